/*
 * Posts one JSON string to a fixed endpoint built from GlobalInfo.URL_BASE and returns the HTTP
 * status code, or -1 when the request fails. postJSON chooses the path: an HttpsURLConnection when
 * the base URL contains "https:", otherwise an Apache DefaultHttpClient with short timeouts. Both
 * paths read the response body fully before they read the status. Neither lets an expected I/O
 * failure escape; each logs it and returns -1.
 */
package com.talletia.feedback.exception.sdk.comm;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ZTEHttpClient {
	/**
	 * Evaluated once when the class is initialised, so every post from this class goes to this one
	 * URL.
	 */
	private static final String ENDPOINT_BASE = GlobalInfo.URL_BASE
			+ "exception/do?cmd=saveData";

	private int postHttpJSON(String json) {
		BasicHttpParams httpParams = new BasicHttpParams();
		// Stays -1 unless a response status line is actually read.
		int result_code = -1;
		// Connect and read timeouts of 3000 ms each; a stalled server ends in an IOException,
		// which returns -1.
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 3000);
		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(
				httpParams);

		HttpPost httpPost = new HttpPost(ENDPOINT_BASE);
		httpPost.setHeader("Content-Type", "application/json");
		httpPost.setHeader("Accept", "application/json");

		StringBuilder sb = new StringBuilder();
		InputStream entityInputStream = null;
		try {
			Log.i("Posting JSON: " + json);

						
			httpPost.setEntity(new StringEntity(json));
			Util.setCompressedEntity(GlobalInfo.context, json, httpPost);
			HttpResponse response = httpclient.execute(httpPost);
			entityInputStream = response.getEntity().getContent();
			byte[] buffer = new byte[1024];
			int populated;
			// Reads the body in chunks of up to 1024 bytes until read returns -1, only so it can
			// be logged.
			do {
				populated = entityInputStream.read(buffer);// 读取字节流
				if (populated == -1) {
					break;
				}
				sb.append(new String(buffer, 0, populated));
			} while (true);
			Log.d(response.getStatusLine().toString());
			Log.v("- %s", sb.toString());
			result_code = response.getStatusLine().getStatusCode();
		} catch (IOException ioe) {
			Log.w("Error posting JSON: " + ioe.getClass().getCanonicalName()
					+ ": " + ioe.getMessage());
		} finally {
			if (null != entityInputStream) {
				try {
					entityInputStream.close();
				} catch (Exception ex) {
					// Whatever
				}
			}
			// The connection manager is shut down after every call, so no connection is reused
			// between posts.
			httpclient.getConnectionManager().shutdown();
		}

		return result_code;
	}

	private int postHttpsJSON(String jsonData) {
		int result_code = -1;
		SSLContext sslContext;
		javax.net.ssl.HttpsURLConnection con = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			sslContext.init(null, null, new SecureRandom());
			// This replaces the default socket factory for every HttpsURLConnection in the
			// process, not only this one.
			javax.net.ssl.HttpsURLConnection
					.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

			URL url = new URL(ENDPOINT_BASE);
			con = (javax.net.ssl.HttpsURLConnection) url
					.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept", "application/json");
			con.setRequestProperty("Crypt", "NO");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.connect();

			OutputStream output = con.getOutputStream();
			// The body is sent as UTF-8 bytes.
			output.write(jsonData.getBytes("UTF-8"));
			output.flush();
			output.close();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					(con.getInputStream())));
			String line = null;

			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			// The status is read after the body has been drained.
			result_code = con.getResponseCode();

		} catch (Exception err) {
			Log.e(this.getClass().getName(), err.getMessage());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		return result_code;
	}

	/**
	 * post JSON
	 * 
	 * @param jsonPayload
	 *            : json数据字符串，结果(返回HTTP响应码 -1请求异常出错)
	 * @return
	 */
	public int postJSON(String jsonPayload) {
		// A substring test, so "https:" anywhere in URL_BASE selects the HTTPS path.
		if (GlobalInfo.URL_BASE.contains("https:")) {
			return postHttpsJSON(jsonPayload);
		} else {
			Log.d("not https url");
			return postHttpJSON(jsonPayload);
		}
	}
}
