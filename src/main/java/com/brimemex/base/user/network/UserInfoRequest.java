/*
 * Calls the user API by name: each method builds a parameter map and posts it through a
 * context-free Downloader to the API base plus the method name, returning the answer text or null.
 * Because that Downloader has no context it adds no stored user data, so methods that need
 * identity take userId and token explicitly. getChangeAvatar writes its own multipart body over
 * HttpURLConnection and throws IOException instead of returning null.
 */
package com.brimemex.base.user.network;

import com.brimemex.base.network.httpurlconnection.Downloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The requests of the user API. Each returns the server's JSON text, or null when no answer came.
 */
public class UserInfoRequest {

	/**
	 * Base to which each request appends its method name, e.g. base plus "bind_phone".
	 */
	private static final String USER_API = "http://api.helper.example/mhxy/user_api/";

	/**
	 * The user's public details ({"info":{...,"phone":...}}) by user name.
	 */
	public String getCheckNameRequest(String username, String timestamp) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("timestamp", timestamp);
		return post("check_name", params);
	}

	/**
	 * Sets the gender of the user given by the id, authorised by that user's token.
	 */
	public String getSetGender(String userId, String gender, String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("gender", gender);
		params.put("token", token);
		return post("set_gender", params);
	}

	/**
	 * Asks the server to send a code to the phone.
	 */
	public String getSendPhoneCode(String userId, String token, String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("token", token);
		params.put("phone", phone);
		return post("send_phone_code", params);
	}

	/**
	 * The code is the one sent through getSendPhoneCode; the screen has already checked it is six
	 * digits.
	 */
	public String getBindPhone(String userId, String token, String phone, String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("token", token);
		params.put("phone", phone);
		params.put("code", code);
		return post("bind_phone", params);
	}

	/**
	 * A new account for a third-party login (appname "qq"), with the third party's openid.
	 */
	public String getThirdRegister(String userName, String password, String openId, String icon,
			String gender, String appName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", password);
		params.put("openid", openId);
		params.put("icon", icon);
		params.put("gender", gender);
		params.put("appname", appName);
		return post("third_register", params);
	}

	/**
	 * Binds a third-party login to an existing account.
	 */
	public String getThirdBind(String userName, String password, String openId, String appName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", password);
		params.put("openid", openId);
		params.put("appname", appName);
		return post("third_bind", params);
	}

	/**
	 * Uploads the picture file as the user's avatar, as multipart/form-data.
	 */
	public String getChangeAvatar(String userId, String token, String filePath)
			throws IOException {
		// The clock makes the boundary differ per call, so it is unlikely to appear inside the
		// file bytes.
		String boundary = "----user" + System.currentTimeMillis();
		HttpURLConnection connection = (HttpURLConnection) new URL(USER_API
				+ "change_avatar").openConnection();
		try {
			connection.setConnectTimeout(10000);
			// Thirty-second read timeout, longer than Downloader's fifteen seconds.
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			writeField(out, boundary, "userid", userId);
			writeField(out, boundary, "token", token);
			File file = new File(filePath);
			// Header of the file part: the content type is always image/jpeg, whatever the file
			// holds, and the filename is the file's last path segment.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			// A missing file throws here, after the text fields are already written; the outer
			// finally still disconnects.
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The closing boundary with its trailing "--" ends the body, so it must come after the
			// file bytes.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// A non-200 answer gives null like the other requests, while an I/O error propagates
			// to the caller.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream answer = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(answer, bytes);
			answer.close();
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * With a null context, Downloader adds no stored userid or token, so only the given params are
	 * sent.
	 */
	private static String post(String name, Map<String, String> params) {
		return new Downloader(null).getJsonContentGZip(USER_API + name, params,
				Downloader.METHOD_POST);
	}

	private static void writeField(OutputStream out, String boundary, String name, String value)
			throws IOException {
		// One text part; a null value is sent as an empty field.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"\r\n\r\n" + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}

	/**
	 * Copies until read returns a value not above 0, and closes neither stream, leaving that to
	 * the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}
}
