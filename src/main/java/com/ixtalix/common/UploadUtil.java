/*
 * Builds a multipart/form-data POST by hand: upload opens the connection and sets the headers,
 * writeBody streams the text fields and then the file parts under one random boundary, and the
 * whole response is read back as UTF-8. post and postIdCard turn that body into the "success"
 * boolean of its JSON, while postFood returns it unchanged. A status other than 200 throws
 * IOException instead of returning a body.
 */
package com.ixtalix.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipart form POSTs: the params as text fields, then each non-null FormFile as a file part.
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";
	private static final int TIME_OUT = 15000;

	/** True when the server's envelope says success. */
	public static boolean post(String url, Map<String, Object> params, FormFile[] files)
			throws IOException {
		return isSuccess(upload(url, params, files));
	}

	/** As post; files may be null or hold null slots. */
	public static boolean postIdCard(String url, Map<String, Object> params, FormFile[] files)
			throws IOException {
		return isSuccess(upload(url, params, files));
	}

	/** The server's answer as it came. */
	public static String postFood(String url, Map<String, Object> params, FormFile[] files)
			throws IOException {
		return upload(url, params, files);
	}

	private static boolean isSuccess(String body) {
		try {
			// A body that is not JSON, or has no usable "success" value, gives false rather than
			// an exception.
			return new JSONObject(body).getBoolean("success");
		} catch (JSONException e) {
			return false;
		}
	}

	static String upload(String url, Map<String, Object> params, FormFile[] files)
			throws IOException {
		// A random boundary is unlikely to occur inside field values or file bytes, where it would
		// cut a part short.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The body must be fully written and closed before getResponseCode, which waits for
			// the server's answer.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeBody(out, boundary, params, files);
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("Error Response: " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// The bytes are gathered whole and decoded once, so multi-byte UTF-8 characters split
			// across reads stay intact.
			return body.toString("UTF-8");
		} finally {
			// Runs on every exit, including the non-200 throw and any write failure.
			conn.disconnect();
		}
	}

	static void writeBody(DataOutputStream out, String boundary, Map<String, Object> params,
			FormFile[] files) throws IOException {
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Null values are left out entirely; others are written as their toString text.
				if (entry.getValue() == null) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
						.append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue()).append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (FormFile file : files) {
				if (file == null) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
						.append("\"; filename=\"").append(file.getFilename()).append("\"")
						.append(LINE_END);
				sb.append("Content-Type: ").append(file.getContentType()).append(LINE_END);
				sb.append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
				// A missing or unreadable file throws here and aborts the whole upload.
				InputStream in = new FileInputStream(file.getFile());
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// This CRLF ends the file part before the next boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		// The closing delimiter is written even with no parts, giving a body of just "--" +
		// boundary + "--\r\n".
		out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
	}
}
