/*
 * Builds a Volley request from a RequestParams map and hands the response bytes unparsed to the
 * listener. The same params serve two encodings. formBody produces URL-encoded key=value pairs,
 * used as the GET query or as a non-GET body. multipartBody writes one part per value, separated
 * by a boundary fixed for each request. hasFiles chooses both the body and the content type, so
 * the two agree as long as the params do not change between those calls.
 */
package com.ixtalix.activity.commontools.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Request whose answer is handed on as raw bytes. The params become the query (GET) or the body
 * (other methods): application/x-www-form-urlencoded, or multipart/form-data when a File or a
 * List of Files is among them. Every URL goes through serverUrl.
 */
public class ByteArrayRequest extends Request<byte[]> {

	/** System property that points the app's *.example hosts at another server. */
	public static final String SERVER_PROPERTY = "ixtalix.server";

	/**
	 * Used both for URL encoding and for turning header text and values into bytes.
	 */
	private static final String CHARSET = "UTF-8";

	private final Response.Listener<byte[]> listener;
	private final RequestParams params;
	/**
	 * Random per request so that it is unlikely to occur inside an uploaded file.
	 */
	private final String boundary = "----ixtalix" + UUID.randomUUID().toString().replace("-", "");

	public ByteArrayRequest(int method, String url, RequestParams params,
							Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		// A null params object is replaced by an empty one, so the other methods need no null
		// checks.
		this.params = params == null ? new RequestParams() : params;
		// Responses are not stored in Volley's cache.
		setShouldCache(false);
	}

	/**
	 * When the system property ixtalix.server is set (e.g. "http://127.0.0.1:8123"), a URL whose
	 * host ends in ".example" gets that scheme, host and port instead of its own; path and query
	 * stay. Unset, or for other hosts, the URL is returned as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			return url;
		}
		int hostStart = schemeEnd + 3;
		int hostEnd = hostStart;
		// The host part runs up to the first '/', '?' or '#', or to the end of the URL.
		while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
			hostEnd++;
		}
		String host = url.substring(hostStart, hostEnd);
		int colon = host.indexOf(':');
		if (colon >= 0) {
			// The port is dropped only for the suffix check; the replacement server brings its
			// own.
			host = host.substring(0, colon);
		}
		if (!host.toLowerCase(Locale.ROOT).endsWith(".example")) {
			return url;
		}
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(hostEnd);
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		if (getMethod() == Method.GET && !params.getParams().isEmpty()) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + new String(formBody(), java.nio.charset.Charset.forName(CHARSET));
		}
		return serverUrl(url);
	}

	@Override
	public String getBodyContentType() {
		if (params.hasFiles()) {
			return "multipart/form-data; boundary=" + boundary;
		}
		return "application/x-www-form-urlencoded; charset=" + CHARSET;
	}

	@Override
	public byte[] getBody() {
		if (getMethod() == Method.GET) {
			// A GET sends its params in the URL, so it has no body.
			return null;
		}
		return params.hasFiles() ? multipartBody() : formBody();
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Cache headers are parsed, although setShouldCache(false) keeps the response from being
		// stored.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		listener.onResponse(response);
	}

	byte[] formBody() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
			if (entry.getValue() instanceof List) {
				// A list is sent as repeated keys: tags=[a, b] gives "tags=a&tags=b".
				for (Object item : (List<?>) entry.getValue()) {
					appendField(sb, entry.getKey(), item);
				}
			} else {
				appendField(sb, entry.getKey(), entry.getValue());
			}
		}
		try {
			return sb.toString().getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void appendField(StringBuilder sb, String key, Object value) {
		// Null entries, including null items in a list, are skipped without adding a separator.
		if (value == null) {
			return;
		}
		// The separator goes before every field except the first.
		if (sb.length() > 0) {
			sb.append('&');
		}
		try {
			sb.append(URLEncoder.encode(key, CHARSET)).append('=')
					.append(URLEncoder.encode(String.valueOf(value), CHARSET));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	byte[] multipartBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
				if (entry.getValue() instanceof List) {
					for (Object item : (List<?>) entry.getValue()) {
						writePart(out, entry.getKey(), item);
					}
				} else {
					writePart(out, entry.getKey(), entry.getValue());
				}
			}
			// The closing delimiter is the boundary followed by two dashes.
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		} catch (IOException e) {
			// NetworkDispatcher turns this into an error answer
			throw new IllegalStateException("cannot build the multipart body: " + e.getMessage(), e);
		}
		return out.toByteArray();
	}

	private void writePart(ByteArrayOutputStream out, String key, Object value) throws IOException {
		if (value == null) {
			return;
		}
		out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
		if (value instanceof File) {
			File file = (File) value;
			// The content type is guessed from the file name alone; an unknown name falls back to
			// application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"\r\n")
					.getBytes(CHARSET));
			out.write(("Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
					.getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} else {
			out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes(CHARSET));
			out.write(String.valueOf(value).getBytes(CHARSET));
		}
		// The CRLF ends the part's content, so the next delimiter starts on its own line.
		out.write("\r\n".getBytes(CHARSET));
	}
}
