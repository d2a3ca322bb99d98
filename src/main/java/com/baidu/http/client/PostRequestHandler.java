/*
 * An AsyncHttpClient subclass whose requests run to completion on the calling thread. sendRequest
 * sets the Content-Type header when one is given and switches the response handler to synchronous
 * mode, so its callbacks fire on this thread. It then runs the request and returns a RequestHandle
 * with no request behind it, so that handle cannot cancel anything.
 */
package com.baidu.http.client;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class PostRequestHandler extends AsyncHttpClient {
	public PostRequestHandler() {
		// AsyncHttpClient's constructor takes the fixNoHttpResponseException flag and the HTTP and
		// HTTPS ports, here false, 80 and 443.
		super(false, 80, 443);
	}
	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client,
										HttpContext httpContext, HttpUriRequest request,
										String contentType, ResponseHandlerInterface requestOptions,
										Context context) {
		if (contentType != null)
			request.addHeader("Content-Type", contentType);
		// Must be set before the request runs; otherwise the handler would post its callbacks
		// elsewhere instead of calling them on this thread.
		requestOptions.setUseSynchronousMode(true);
		// runs the request on the calling thread
		newAsyncHttpRequest(client, httpContext,
				request, contentType,
				requestOptions, context).run();
		return new RequestHandle(null);
	}
}
