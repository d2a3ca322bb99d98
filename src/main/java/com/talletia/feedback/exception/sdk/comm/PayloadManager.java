/*
 * Uploads stored exception records on a background thread and reports one result per record type
 * to a caller-supplied callback. ensureRunning stores the callback and starts a worker thread
 * unless a pass is already in flight; if one is, it answers BUSY for every type at once. run
 * clears the shared resultMap and handles the EXCEPTION type through exceptType. exceptType picks
 * a storage source, loads each record's JSON by id, posts it through send and deletes it only if
 * the post succeeded. The static running flag gates ensureRunning and is cleared when run
 * finishes.
 */
package com.talletia.feedback.exception.sdk.comm;

import com.talletia.feedback.exception.sdk.ExceptionSendResult;
import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.feedback.exception.sdk.db.ExcepDDM;
import com.talletia.feedback.exception.sdk.db.ExceptDao;
import com.talletia.feedback.exception.sdk.db.ProviderDao;
import com.talletia.feedback.sdk.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayloadManager implements Runnable {

	/**
	 * Set under the monitor in ensureRunning before the thread starts and cleared in run's finally
	 * block, so overlapping calls get BUSY instead of a second thread.
	 */
	private static volatile boolean running;
	private static PayloadManager instance;
	private static ExceptionSendResult sendResult=null;
	/**
	 * Maps RecordType to RESULT for the current pass; the callback receives this same map object,
	 * which the next pass clears.
	 */
	private Map resultMap = new HashMap();

	private PayloadManager() {
	}

	/**
	 * 发送指定的一个或多个类型历史记录,发送后将删除对应的记录
	 * 
	 * @param type
	 *            指定发送类型
	 */
	private void comType(ConstantDefine.RecordType type) {

		String json = genEffectivePayLoad(type);
		if (json.length() > 0) {// 有内容才发送
			if (send(json, type)) {
				deleteRecord(type);
				resultMap.put(type, RESULT.OK);// 发送成功
			} else
				resultMap.put(type, RESULT.ERR);// 发送失败
		} else
			resultMap.put(type, RESULT.EMP);
	}

	/**
	 * 按类型删除记录，目前没有需要处理的类型
	 * 
	 * @param type
	 *            发送类型
	 */
	private String deleteRecord(ConstantDefine.RecordType type) {

		switch (type) {
		case EXCEPTION:
			break;
		default:
			break;
		}

		return "";
	}

	/**
	 * 发送异常信息
	 * 
	 * @param type
	 *            发送类型
	 * @return void
	 */
	private void exceptType(ConstantDefine.RecordType type) {
		// Any single failed post turns the whole type into ERR, but records that did post are
		// still deleted; for example, with ids [3, 7] where only 7 fails, 3 is removed, 7 stays
		// for the next pass, and the result is ERR.
		boolean OKType = true;
		ExcepDDM exceptDao;
		// When GeneralUtils.isInstallByread is true for the feedback package, records are read
		// through the content provider; otherwise they come from the local SQLite table.
		if (GeneralUtils.isInstallByread("com.talletia.feedback"))
			exceptDao = new ProviderDao();
		else
			exceptDao = new ExceptDao();

		ArrayList<Integer> idList = exceptDao.getExceptionCount();

		// An empty list gives EMP; ExceptDao also returns an empty list when its query throws, so
		// a database error is reported as EMP too.
		if (idList.size() != 0) {
			Iterator<Integer> it = idList.iterator();

			while (it.hasNext()) {
				Integer id = it.next();
				String json = exceptDao.getJsonString(id);

				if (send(json, type)) {
					// Deletion happens only after a successful post, so failed records are retried
					// on a later pass.
					exceptDao.deleteRecord(id);
				} else
					OKType = false;
			}

			if (OKType == true) {
				resultMap.put(type, RESULT.OK);// 发送成功
			} else
				resultMap.put(type, RESULT.ERR);// 发送失败
		} else
			resultMap.put(type, RESULT.EMP);
	}

	/**
	 * 生成该类型要发送的json，没生成返回为“”
	 * 
	 * @param type
	 *            指定
	 * @return 要发送的json串
	 */
	private String genEffectivePayLoad(ConstantDefine.RecordType type) {
		String json = "";

		switch (type) {
		case EXCEPTION:

			break;
		default:

			break;

		}
		return json;
	}

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized PayloadManager getInstance() {
		if (instance == null) {
			instance = new PayloadManager();
		}

		return instance;
	}

	/**
	 * 指定type发送信息
	 * 
	 * @param json
	 *            发送的json串
	 * @return 是否发送成功
	 */
	private boolean send(String json, ConstantDefine.RecordType type) {
		// postJSON returns the HTTP status code, or -1 when the request failed.
		int result = new ZTEHttpClient().postJSON(json);
		Log.i("http type = " + type.getTypeValue() + ", result =" + result);

		boolean success = true;
		// Example outcomes: 201 gives true; 403 or 404 gives false; any other code from 400 to 500
		// also gives false; 503 or -1 (request error) gives false.
		if (result >= 200 && result < 300) {// 成功
			// success
		} else if (result >= 400 && result <= 500) {// 失败
			switch (result) {
			case 403:
			case 404:
				success = false;
				break;
			default:
				Log.i("Server error 403,404");
				success = false;
				break;
			}
		} else {
			Log.d("Unable to send JSON.");
			success = false;
		}
		return success;
	}

	/**
	 * 启动发送线程，已在运行时所有类型返回BUSY
	 * 
	 * @param sendResult
	 *            发送结果回调
	 * 
	 */

	public synchronized void ensureRunning(ExceptionSendResult sendResult) {

		Log.w("ensureRunning = " + running);
		// The static callback is stored before the checks and before the thread starts, because
		// run reads it from the worker thread.
		this.sendResult = sendResult;

		if (GlobalInfo.context == null || this.sendResult == null) {
			Log.w("ensureRunning context or param is null ");
			return;
		}

		if (running) {
			// A fresh map is used here so the in-flight pass's resultMap is left untouched.
			Map rMap = new HashMap();
			for (ConstantDefine.RecordType t : ConstantDefine.RecordType
					.values()) {
				rMap.put(t, RESULT.BUSY);
			}
			this.sendResult.result(rMap);
			return;
		}
		// Setting the flag inside the synchronized method, before start, makes a concurrent call
		// see the pass as running.
		running = true;
		Thread t = new Thread(this);
		t.start();
	}

	public void run() {

		// Clearing first keeps stale entries out and lets the catch block tell whether this pass
		// already recorded a result.
		resultMap.clear();
		try {
			for (ConstantDefine.RecordType t : ConstantDefine.RecordType
					.values()) {
				if (t.equals(ConstantDefine.RecordType.EXCEPTION))
					if (t.equals(ConstantDefine.RecordType.EXCEPTION)) {
						exceptType(t);
					}
			}
			sendResult.result(resultMap);
		} catch (Exception e) {
			Log.e(e.getMessage());
			// Told here only when the pass failed before reporting; a callback that threw was told already.
			if (!resultMap.containsKey(ConstantDefine.RecordType.EXCEPTION)) {
				resultMap.put(ConstantDefine.RecordType.EXCEPTION, RESULT.ERR);
				sendResult.result(resultMap);
			}
		} finally {
			// Cleared in finally so that a failed pass still allows the next ensureRunning call to
			// start a new thread.
			running = false;
		}

		Log.w("run() running = " + running);
	}
}
