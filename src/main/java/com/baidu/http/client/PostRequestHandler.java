package com.baidu.http.client;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class PostRequestHandler extends AsyncRequestBase {
	public PostRequestHandler() {
		super(false, 80, 443);
	}
	@Override
	protected RequestResult sendRequest(DefaultHttpClient client,
										HttpContext httpContext, HttpUriRequest request,
										String contentType, RequestOptions requestOptions,
										Context context) {
		// A null contentType adds no header, leaving any existing one in place.
		if (contentType != null)
			request.addHeader("Content-Type", contentType);
		// Set before the task is built so run() below works in synchronous mode on this thread;
		// the returned result then carries null.
		requestOptions.setUseSynchronousMode(true);
		// runs the request on the calling thread
		newRequestTask(client, httpContext,
				request, contentType,
				requestOptions, context).run();
		return new RequestResult(null);
	}
}
