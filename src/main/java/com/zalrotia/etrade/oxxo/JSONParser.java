/*
 * Sends form-encoded POST requests and turns the reply body into a JSON object or array. Both
 * public methods share the private Post, which builds the body, opens a new connection, writes the
 * body, reads the whole reply and disconnects. Each call blocks until the reply arrives or a
 * 10-second timeout passes, so callers run it on a worker thread, as MainActivity does.
 */
package com.zalrotia.etrade.oxxo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the shop's web service: POSTs the params form-encoded in UTF-8 to the url and parses
 * the answer's body as JSON.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) throws Exception {
		return new JSONObject(Post(url, params));
	}

	public JSONArray getJSONArrayFromUrl(String url, List<NameValuePair> params) throws Exception {
		return new JSONArray(Post(url, params));
	}

	private String Post(String url, List<NameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (NameValuePair param : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as an empty field, so ("a", null) becomes "a=" and the pair is
			// not dropped.
			String value = param.getValue() == null ? "" : param.getValue();
			body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();

			// For status 400 and up the error stream is read instead of the input stream, so a
			// JSON error body still reaches the parser and getInputStream does not throw.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// This runs in finally, so the connection is released even when writing, reading or
			// getResponseCode throws.
			connection.disconnect();
		}
	}
}
