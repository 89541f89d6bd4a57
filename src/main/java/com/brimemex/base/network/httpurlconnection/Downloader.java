/*
 * Fetches JSON text over HttpURLConnection. getJsonContentGZip merges the stored user's id and
 * token into the parameters. It encodes them as UTF-8 form data and sends them as a POST body or
 * as an appended query, returning the decoded body or null on any failure. The two checkError
 * overloads bracket a request: one runs before sending and one checks the returned text, and both
 * mark the Result with ERROR_NET.
 */
package com.brimemex.base.network.httpurlconnection;

import android.content.Context;
import android.text.TextUtils;

import com.androidplus.net.NetworkUtil;
import com.brimemex.base.network.Result;
import com.brimemex.base.user.UserManager;
import com.brimemex.base.user.info.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Sends the requests through HttpURLConnection: method 1 posts the parameters as a form, any
 * other method puts them in the query string. The logged-in user's userid and token go along
 * with every request. Answers are read as UTF-8 text, gzip accepted.
 */
public class Downloader {

	/**
	 * Any other short value sends the parameters in the query string.
	 */
	public static final short METHOD_POST = 1;

	/**
	 * May be null; withUser then adds no user parameters.
	 */
	private Context mContext;

	public Downloader(Context context) {
		mContext = context;
	}

	/**
	 * Before a request: true, with ERROR_NET set, when there is no network.
	 */
	public boolean checkError(Result<?> result) {
		if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
			result.setErrorCode(Result.ERROR_NET);
			return true;
		}
		return false;
	}

	/**
	 * After a request: true, with ERROR_NET set, when nothing came back.
	 */
	public boolean checkError(Result<?> result, String content) {
		if (TextUtils.isEmpty(content)) {
			result.setErrorCode(Result.ERROR_NET);
			return true;
		}
		return false;
	}

	/**
	 * Every IOException, timeouts and unreachable hosts included, becomes null, which
	 * checkError(result, content) then treats as no answer.
	 */
	public String getJsonContentGZip(String url, Map<String, String> params, short method) {
		try {
			return request(url, withUser(params), method);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same request path as getJsonContentGZip, under a separate entry for forum requests.
	 */
	public String getJsonContentFromForum(String url, Map<String, String> params, short method) {
		return getJsonContentGZip(url, params, method);
	}

	/**
	 * Without a context (the user requests give theirs themselves) only the given parameters go.
	 */
	private Map<String, String> withUser(Map<String, String> params) {
		UserInfo user = mContext == null ? null : UserManager.getInstance(mContext).getUser();
		// An empty token counts as logged out, and the map is passed on as given.
		if (user == null || TextUtils.isEmpty(user.getToken())) {
			return params;
		}
		// A new map, so the caller's map is never changed; caller entries go in last and win on a
		// key clash, e.g. an explicit "userid" replaces the stored one.
		Map<String, String> all = new HashMap<String, String>();
		all.put("userid", user.getUserId());
		all.put("token", user.getToken());
		if (params != null) {
			all.putAll(params);
		}
		return all;
	}

	private static String request(String url, Map<String, String> params, short method)
			throws IOException {
		// Null or empty params give "", which adds nothing to the URL or the body.
		String query = encode(params);
		boolean post = method == METHOD_POST;
		if (!post && query.length() > 0) {
			// Joins with & when the URL already has a query: "a?x=1" plus "k=v" gives "a?x=1&k=v".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten seconds to connect and fifteen between reads; going past either throws, which
			// the caller turns into null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Accept-Encoding", "gzip");
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The body has to be written before getResponseCode, which completes the request.
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 gives null, without the body being read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			// The server may ignore the gzip offer, so the response header decides whether to
			// unwrap.
			if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The whole body is held in memory and decoded as UTF-8, whatever charset the response
			// declares.
			return bytes.toString("UTF-8");
		} finally {
			// Runs on every exit, including the early null return and thrown exceptions.
			connection.disconnect();
		}
	}

	/**
	 * Builds key=value pairs joined by &, each side URL-encoded as UTF-8; a null value gives
	 * "key=" with nothing after it. The order follows the map's iteration.
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		}
		return query.toString();
	}
}
