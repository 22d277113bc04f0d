package com.ixtalix.service;

import com.ixtalix.model.MVideo;
import com.ixtalix.model.MView;

/**
 * 视频类
 */
public class VideoService {
	
	/**
	 * 获得景点的视频
	 * @param view 景点
	 * @return 返回景点的视频
	 */
	public MVideo getVideoOfView(MView view){//根据景点获得视频信息
		// Returns null for a null view instead of throwing.
		if(view == null){
			return null;
		}else{
			return view.getVideo();
		}
	}
}
