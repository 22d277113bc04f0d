/*
 * Describes one document by number, file name and path. The JSON constructor requires wordNumber
 * and wordPath, and builds a file name from the number when wordName is absent or null.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MWord implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer wordNumber;
	private String wordName;
	private String wordPath;

	public MWord() {

	}

	public MWord(Integer wordNumber) {
		super();
		this.wordNumber = wordNumber;
	}

	/**
	 * getInt and getString throw JSONException when wordNumber or wordPath is missing. For
	 * wordNumber 3 with no wordName, the name becomes word_3.pdf.
	 */
	public MWord(JSONObject jo) throws JSONException {
		this.wordNumber = jo.getInt("wordNumber");
		if (!jo.isNull("wordName")) {
			this.wordName = jo.getString("wordName");
		} else {
			this.wordName = "word_" + wordNumber + ".pdf";
		}
		this.wordPath = jo.getString("wordPath");
	}

	public MWord(Integer wordNumber, String wordName, String wordPath) {
		super();
		this.wordNumber = wordNumber;
		this.wordName = wordName;
		this.wordPath = wordPath;
	}

	public Integer getWordNumber() {
		return wordNumber;
	}

	public void setWordNumber(Integer wordNumber) {
		this.wordNumber = wordNumber;
	}

	public String getWordName() {
		return wordName;
	}

	public void setWordName(String wordName) {
		this.wordName = wordName;
	}

	public String getWordPath() {
		return wordPath;
	}

	public void setWordPath(String wordPath) {
		this.wordPath = wordPath;
	}

}
