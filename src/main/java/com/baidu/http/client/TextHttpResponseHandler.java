/*
 * Adapts AsyncHttpResponseHandler's byte-array callbacks to string callbacks. Both byte overrides
 * decode the body with the handler's charset, UTF-8 unless another is given. They then pass the
 * text to the abstract onSuccess and onFailure methods that subclasses implement.
 */
package com.baidu.http.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class   TextHttpResponseHandler extends AsyncHttpResponseHandler {
	public TextHttpResponseHandler() {
		this("UTF-8");
	}
	public TextHttpResponseHandler(String charset) {
		setCharset(charset);
	}
	public abstract void onSuccess(int statusCode,
			Header[] headers, String responseString);
	public abstract void onFailure(int statusCode,
			Header[] headers, String responseString,
			Throwable throwable);

	/**
	 * Returns null for a null body, or after logging for an unsupported charset name; otherwise
	 * the decoded text. For example, a byte order mark followed by the byte for "a" decodes in
	 * UTF-8 to "a".
	 */
	public static String decodeString(byte[] bytes, String charset) {
		String result = null;
		try {
			if (bytes == null) {
				return result;
			}
			String decoded =  new String(bytes, charset);
			result = decoded;
			// a leading byte order mark is stripped from the result
			if (decoded != null && decoded.startsWith("\uFEFF")) {
				return decoded.substring(1);
			}
		}catch (UnsupportedEncodingException e) {
			AsyncHttpClient.log.e("TextHttpRH", "Encoding response into string failed",
					  e);

		}
		return result;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		onSuccess(statusCode, headers, decodeString(
				responseBody, getCharset()));
	}
	/**
	 * Failure bodies are decoded too, so subclasses get the error text, or null when there was no
	 * body.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable throwable) {
		onFailure(statusCode, headers, decodeString(
				responseBody, getCharset()), throwable);
	}
}
