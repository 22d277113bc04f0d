/*
 * Plain holder of five text fields, each with one getter and one setter that read or replace it
 * without checks.
 */
package com.ixtalix.activity.bean;

public class PhotoBean {
    private String userName;
    /**
     * Votes are text, so raising the tally means parsing it, e.g. Integer.parseInt("12") + 1, and
     * storing the result back as a string.
     */
    private String votes;
    private String workId;
    private String workPic;
    private String workSub;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getWorkPic() {
        return workPic;
    }

    public void setWorkPic(String workPic) {
        this.workPic = workPic;
    }

    public String getWorkSub() {
        return workSub;
    }

    public void setWorkSub(String workSub) {
        this.workSub = workSub;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
