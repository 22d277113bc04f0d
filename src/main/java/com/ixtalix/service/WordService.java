package com.ixtalix.service;

import com.ixtalix.model.MView;
import com.ixtalix.model.MWord;

/**
 * 文本信息
 */
public class WordService {	
	/**
	 * 获得景点的说明信息
	 * @param view 景点
	 * @return 返回景点的说明信息
	 */
	public MWord getWordOfView(MView view){
		// Returns null for a null view instead of throwing.
		if(view == null){
			return null;
		}else{
			return view.getWord();
		}
	}
}
