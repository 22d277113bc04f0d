/*
 * Pairs a keyword list with a keyword type list. Both stay null until their setters run, and
 * nothing links entries between them.
 */
package com.ixtalix.model;

import java.util.List;

/**
 * 关键字与类型json解析
 */
public class MKeywordAndType {

	private List<MKeyword> listKeyword;
	private List<MKeywordType> listKeywordType;
	public List<MKeyword> getListKeyword() {
		return listKeyword;
	}
	public void setListKeyword(List<MKeyword> listKeyword) {
		this.listKeyword = listKeyword;
	}
	public List<MKeywordType> getListKeywordType() {
		return listKeywordType;
	}
	public void setListKeywordType(List<MKeywordType> listKeywordType) {
		this.listKeywordType = listKeywordType;
	}
	
}
