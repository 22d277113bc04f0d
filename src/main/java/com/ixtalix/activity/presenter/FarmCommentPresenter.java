/*
 * Connects the farm comment, sign, and consult screens to FarmCommentModel, and sends comment
 * image uploads to CommonModel with the UPLOAD_COMMENT kind. Each request builds a listener that
 * casts the success payload for one stored view; warnings and errors go to that view's short
 * displays. The view fields come from the setters and must be set before the callbacks run. Except
 * for loadComment and a successful uploadCommentImage, every outcome also closes the process
 * dialog through the static BaseActivity call, after the view has been notified.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.ConsultBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.FarmCommentModel;
import com.ixtalix.activity.view.farm.CommentAll;
import com.ixtalix.activity.view.farm.CommentWrite;
import com.ixtalix.activity.view.farm.Consult;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.farm.SignMembers;
import com.ixtalix.activity.view.farm.SignSuccess;

import java.util.List;
import java.util.Map;

public class FarmCommentPresenter {
    private FarmCommentModel mComment = new FarmCommentModel();
    private CommonModel mCommon = new CommonModel();

    private CommentAll commentAll;
    private CommentWrite commentWrite;
    private SignMembers signMembers;
    private SignSuccess signSuccess;
    private Detail detail;
    private Consult consult;

    // --------------------------------------------------   评论

    public void loadComment(String farmhouseId, String filter, String image, Integer pageNum, Integer pageCount) {
        // The farmhouse id, filter, image flag and paging values go to the model as given. The
        // success map goes to loadCommentAll, and no outcome here touches the process dialog.
        mComment.loadComment(farmhouseId, filter, image, pageNum, pageCount, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                commentAll.loadCommentAll((Map<String, Object>)resultList);
            }

            @Override
            public void onWarn(String warn) {
                commentAll.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                commentAll.showShortError(error);
            }
        });
    }

    // --------------------------------------------------   上传评论照片

    public void uploadCommentImage(List<String> imagePathList) {
        // On success, onUploadSuccess receives the uploaded list and the process dialog stays
        // open; warn and error close it. saveComment closes it on every outcome, so if a save
        // follows, its outcome ends the dialog.
        mCommon.uploadImageMultiple(CommonModel.UPLOAD_COMMENT, imagePathList, "0", new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                commentWrite.onUploadSuccess((List<String>) resultList);
            }

            @Override
            public void onWarn(String warn) {
                commentWrite.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                commentWrite.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    public void saveComment(String farmhouseId, String farmhouseName, String content,
                            String image, String food, String environmental, String service) {
        // The seven strings, including the image string and the food, environmental and service
        // values, are forwarded in the same order. The String payload reaches onSaveSuccess before
        // the dialog is closed.
        mComment.saveComment(farmhouseId, farmhouseName, content, image, food, environmental, service, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                commentWrite.onSaveSuccess((String) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                commentWrite.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                commentWrite.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    // --------------------------------------------------   签到

    public void signFarmhouse(String farmhouseId) {
        // The sign result is reported on the Detail view through onSignSuccess with a map payload;
        // the Detail slot here belongs to this presenter, separate from any Detail set on
        // FarmDetailPresenter.
        mComment.signFarmhouse(farmhouseId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                detail.onSignSuccess((Map<String, Object>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                detail.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                detail.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    public void loadSign(String farmhouseId) {
        // Loads the sign records for a farmhouse into SignMembers as a map; the process dialog is
        // closed after every outcome.
        mComment.loadSign(farmhouseId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                signMembers.onSuccess((Map<String, Object>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                signMembers.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                signMembers.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    // --------------------------------------------------   咨询

    public void sendConversation(String farmhouseId, String fromid, String toid, String content) {
        // fromid and toid are passed as given, so the caller fixes the direction of the message.
        // The sent ConsultBean returns through onSendSuccess on the same Consult view that
        // loadConversation fills.
        mComment.sendConversation(farmhouseId, fromid, toid, content, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                consult.onSendSuccess((ConsultBean) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                consult.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                consult.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    public void loadConversation(String farmhouseId, String fromid, String toid, String createTime) {
        // createTime is forwarded together with the farmhouse and the two ids. The result is cast
        // unchecked to List<ConsultBean>, so a wrong element type surfaces only when Consult reads
        // an item.
        mComment.loadConversation(farmhouseId, fromid, toid, createTime, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                consult.onLoadSuccess((List<ConsultBean>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                consult.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                consult.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    //----------------------------------------------------

    public void setCommentAll(CommentAll commentAll) {
        // Setters only store the reference and replace any earlier view in that slot; each must
        // run before a callback that uses the slot fires.
        this.commentAll = commentAll;
    }

    public void setCommentWrite(CommentWrite commentWrite) {
        this.commentWrite = commentWrite;
    }

    public void setSignSuccess(SignSuccess signSuccess) {
        this.signSuccess = signSuccess;
    }

    public void setSignMembers(SignMembers signMembers) {
        this.signMembers = signMembers;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public void setConsult(Consult consult) {
        this.consult = consult;
    }
}
