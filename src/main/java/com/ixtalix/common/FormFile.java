package com.ixtalix.common;

import java.io.File;

/**
 * One file part of a multipart upload (see UploadUtil).
 */
public class FormFile {

	/** Name sent as the part's file name; the file's own name when null. */
	private String filename;
	private File file;
	/** Form field name of the part. */
	private String parameterName;
	/** "application/octet-stream" when null. */
	private String contentType;

	public FormFile(String filename, File file, String parameterName, String contentType) {
		this.filename = filename != null ? filename : file.getName();
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType != null ? contentType : "application/octet-stream";
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
