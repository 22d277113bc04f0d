/*
 * Returns a view's picture list, or null when no view is given.
 */
package com.ixtalix.service;

import com.ixtalix.model.MPicture;
import com.ixtalix.model.MView;

import java.util.List;

public class PictureService {
	
	public List<MPicture> getPictureOfView(MView view)
	{
		if(view == null)
			return null;
		return view.getPictures();
	}
	
}
