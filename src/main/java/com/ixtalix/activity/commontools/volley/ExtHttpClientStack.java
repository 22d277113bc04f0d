package com.ixtalix.activity.commontools.volley;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.client.HttpClient;

/**
 * Volley HttpStack that sends the requests through the given Apache HttpClient (e.g. an
 * SslHttpClient); Volley's own HttpClientStack does the work.
 */
public class ExtHttpClientStack extends HttpClientStack {

	public ExtHttpClientStack(HttpClient client) {
		super(client);
	}
}
