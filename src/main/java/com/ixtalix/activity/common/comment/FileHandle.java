package com.ixtalix.activity.common.comment;

import java.io.File;

/**
 * Files of the picture pickers and uploads.
 */
public class FileHandle
{
	/** Deletes the file at path; true when it is gone. */
	public boolean delSDFile(String path)
	{
		if (path == null)
		{
			return false;
		}
		File file = new File(path);
		return !file.exists() || file.delete();
	}
}
