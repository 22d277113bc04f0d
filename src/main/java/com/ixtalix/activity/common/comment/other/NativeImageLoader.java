package com.ixtalix.activity.common.comment.other;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.commontools.App;

import java.util.ArrayList;

/**
 * State of the picture picker: the paths chosen so far (shared by the picker screens and the
 * screens that start them), the most that may be chosen, and the loading of the thumbnails,
 * which Glide does for the application context (ChildAdapter): lock() pauses it while the grid
 * is flung, unlock() resumes it.
 */
public class NativeImageLoader
{
	public static int allPicNum = 9;
	public static ArrayList<String> mSelectList = new ArrayList<String>();

	private static final NativeImageLoader instance = new NativeImageLoader();

	private boolean locked;

	private NativeImageLoader()
	{
	}

	public static NativeImageLoader getInstance()
	{
		return instance;
	}

	public static int getSelectSize()
	{
		return mSelectList.size();
	}

	/** A new grid starts loading at once. */
	public void setFirst()
	{
		unlock();
	}

	public void lock()
	{
		if (!locked)
		{
			locked = true;
			Glide.with(App.getContext()).pauseRequests();
		}
	}

	public void unlock()
	{
		locked = false;
		Glide.with(App.getContext()).resumeRequests();
	}

	/**
	 * Positions of the grid now in view. Glide loads the cells the grid binds, which are the ones
	 * in view, so the range needs no keeping here.
	 */
	public void setLoadLimit(int start, int end)
	{
	}
}
