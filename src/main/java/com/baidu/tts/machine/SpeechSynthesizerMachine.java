/*
 * Front object for text-to-speech: each public operation is forwarded to the volatile current
 * state, which either rejects it (initial) or calls back into this class's package-private engine
 * methods (ready). Speak, synthesize and batch requests are wrapped in tasks and submitted to a
 * lazily created thread pool, so those calls return a status at once and their outcome arrives
 * through the listener. An inner adapter turns engine events from the shared proxy into client
 * listener calls. Stop and destroy shut the pool down before stopping the proxy, and a later
 * submit builds a new pool.
 */
package com.baidu.tts.machine;

import android.content.Context;
import android.os.Bundle;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.aop.tts.TtsProxy;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.baidu.tts.concurrent.TtsThreadPoolExecutor;
import com.baidu.tts.constants.ErrorEnum;
import com.baidu.tts.constants.ParamKeyEnum;
import com.baidu.tts.constants.TimeoutEnum;
import com.baidu.tts.data.CustomResourceParams;
import com.baidu.tts.data.EnglishModelParams;
import com.baidu.tts.data.ModelParams;
import com.baidu.tts.data.TextParams;
import com.baidu.tts.data.TtsResponse;
import com.baidu.tts.info.version.VersionInfo;
import com.baidu.tts.util.TextChecker;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 语音合成状态机，按当前状态分发各项调用
 */
public class SpeechSynthesizerMachine implements Synthesizer {
	/**
	 * Client callbacks that the adapter below forwards engine events to; while it is null, events
	 * are dropped.
	 */
	SpeechSynthesizerListener listener;
	TtsProxy ttsProxy;
	private InitialState initialState;
	private ReadyState readyState;
	/**
	 * Volatile, so a state change made on one thread is seen by calls dispatched from any other.
	 */
	private volatile BaseState state;
	/**
	 * Created on first submit and cleared by shutdownExecutor; guarded by this object's monitor.
	 */
	private ThreadPoolExecutor executor;

	public SpeechSynthesizerMachine() {
		ttsProxy = TtsProxy.getInstance();
		initialState = new InitialState(this);
		readyState = new ReadyState(this);

		state = initialState;

		// ttsListener is a field initializer, which Java runs before this constructor body, so it
		// is already set when registered here.
		ttsProxy.setTtsListener(ttsListener);
	}

	
	/**
	 * If the checker reports an error for the text, its code is returned and nothing is queued;
	 * only text that passes is submitted.
	 */
	private int submitKeyed(String key, Callable callable) {
		ErrorEnum exception = TextChecker.check(key);
		if (exception != null) {
			return exception.getCode();
		}

		return submitTask(callable);
	}

	private int submitTask(Callable callable) {
		int result;
		try {
			// Holding the lock across getExecutor and submit keeps shutdownExecutor from swapping
			// the pool out between the two steps.
			synchronized (this) {
				getExecutor().submit(callable);
			}
			result = 0;
		} catch (RejectedExecutionException exception) {
			result = SpeechSynthesizer.ERROR_QUEUE_IS_FULL;
		}
		return result;
	}

	private TtsListener ttsListener = new TtsListener() {
		@Override
		public void onError(TtsResponse event) {
			// Each callback reads the listener once into a local, so a concurrent change cannot
			// turn it null between the check and the call.
			SpeechSynthesizerListener current = listener;
			if (current == null) {
				return;
			}
			String utteranceId = getUtteranceId(event);
			SpeechError speechError = toSpeechError(event);
			current.onError(utteranceId, speechError);
		}

		@Override
		public void onPlayFinished(TtsResponse event) {
			SpeechSynthesizerListener current = listener;
			if (current == null) {
				return;
			}
			String utteranceId = getUtteranceId(event);
			current.onSpeechFinish(utteranceId);
		}

		@Override
		public void onPlayProgressUpdate(TtsResponse event) {
			SpeechSynthesizerListener current = listener;
			if (current == null) {
				return;
			}
			String utteranceId = getUtteranceId(event);
			int curPosition = event.getProgress();
			current.onSpeechProgressChanged(utteranceId, curPosition);
		}

		@Override
		public void onPlayStart(TtsResponse event) {
			SpeechSynthesizerListener current = listener;
			if (current == null) {
				return;
			}
			String utteranceId = getUtteranceId(event);
			current.onSpeechStart(utteranceId);
		}

		@Override
		public void onSynthesizeDataArrived(TtsResponse event) {
			SpeechSynthesizerListener current = listener;
			if (current == null) {
				return;
			}
			String utteranceId = getUtteranceId(event);
			byte[] data = event.getAudioData();
			int curPosition = event.getProgress();
			current.onSynthesizeDataArrived(utteranceId, data, curPosition);
		}

		@Override
		public void onSynthesizeFinished(TtsResponse event) {
			SpeechSynthesizerListener current = listener;
			if (current == null) {
				return;
			}
			String utteranceId = getUtteranceId(event);
			current.onSynthesizeFinish(utteranceId);
		}

		@Override
		public void onSynthesizeStart(TtsResponse event) {
			SpeechSynthesizerListener current = listener;
			if (current == null) {
				return;
			}
			String utteranceId = getUtteranceId(event);
			current.onSynthesizeStart(utteranceId);
		}
	};

	/**
	 * Returns null, after logging, when the event or its text params are missing.
	 */
	private String getUtteranceId(TtsResponse event) {
		if (event != null) {
			TextParams dataInfo = event.getTextParams();
			if (dataInfo != null) {
				return dataInfo.getUtteranceId();
			}
		}

		LoggerProxy.d("SpeechSynthesizerMachine", "getUtteranceId null");
		return null;
	}

	/**
	 * Copies the engine's detail code and message. When the event or its error is missing, the
	 * result falls back to the unknown-error code and description.
	 */
	private SpeechError toSpeechError(TtsResponse event) {
		SpeechError speechError;
		if (event != null) {
			TtsError error = event.getTtsError();
			if (error != null) {
				int code = error.getDetailCode();
				String description = error.getDetailMessage();
				speechError = new SpeechError();
				speechError.code = code;
				speechError.description = description;
				return speechError;
			}
			LoggerProxy.d("SpeechSynthesizerMachine", "ttsError is null");
		}

		speechError = new SpeechError();
		speechError.code = ErrorEnum.TTS_ERROR_UNKNOW.getCode();
		speechError.description = ErrorEnum.TTS_ERROR_UNKNOW.getDescription();

		return speechError;
	}

	/**
	 * Synchronized lazy creation: the first submit after construction or after a shutdown creates
	 * a fresh pool.
	 */
	private synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = new TtsThreadPoolExecutor(1000, "SpeechSynthesizerPoolThread",
					new ThreadPoolExecutor.AbortPolicy());
		}
		return executor;
	}

	/**
	 * Detaches the pool under the lock first, so new submits go to a new pool. It then interrupts
	 * and waits outside the lock, so submitting threads are not held up by the wait.
	 */
	private void shutdownExecutor() {
		// 关闭线程池
		ThreadPoolExecutor executor;
		synchronized (this) {
			executor = this.executor;
			this.executor = null;
		}
		if (executor != null) {
			if (!executor.isShutdown()) {
				executor.shutdownNow();
			}
			try {
				// Waits up to the default timeout for running tasks to end. The result is only
				// logged, and an interrupt while waiting is also only logged.
				boolean isTerminated = executor.awaitTermination(TimeoutEnum.DEFAULT.getMillis(), TimeUnit.MILLISECONDS);
				LoggerProxy.d("SpeechSynthesizerMachine", "isTerminated=" + isTerminated);
			} catch (InterruptedException e) {
				LoggerProxy.d("SpeechSynthesizerMachine", "InterruptedException");
			}
		}
	}

	/**
	 * 加载自定义资源
	 * 
	 * @param sourcePath
	 *            资源文件路径
	 */
	@Override
	public int loadResource(String sourcePath) {
		return state.loadResource(sourcePath);
	}

	/**
	 * 设置合成参数
	 */
	public int setParam(String key, String value) {
		return state.setParam(key, value);
	}

	/**
	 * 合成并播放文本
	 */
	@Override
	public int speak(String text, String utteranceId, Bundle params) {
		return state.speak(text, utteranceId, params);
	}

	/**
	 * 合成并播放多个段的文本
	 */
	@Override
	public int speakBatch(List bags) {
		return state.speakBatch(bags);
	}

	/**
	 * 鉴权服务
	 */
	public AuthInfo authenticate(TtsMode mode) {
		return state.authenticate(mode);
	}

	public InitialState getInitialState() {
		return initialState;
	}

	public void setAppContext(Context context) {
		state.setContext(context);
	}

	public void setListener(SpeechSynthesizerListener listener) {
		state.setListener(listener);
	}

	public void setState(BaseState state) {
		this.state = state;
	}

	@Override
	public int pause() {
		return state.pause();
	}

	void setContext(Context context) {
		ttsProxy.setContext(context);
	}

	/**
	 * At most 100 bags are queued, as one task. For example, 100 bags are accepted, while 101
	 * return the too-long error without queueing anything.
	 */
	int submitBatch(List bags) {
		if (bags.size() <= 100) {
			return submitTask(new SpeakBatchTask(this, bags));
		} else {
			return SpeechSynthesizer.ERROR_LIST_IS_TOO_LONG;
		}
	}

	void updateListener(SpeechSynthesizerListener listener) {
		if (this.listener != listener) {
			this.listener = listener;
		}
	}

	/**
	 * 初始化合成引擎
	 */
	@Override
	public int create(TtsMode mode) {
		return state.create(mode);
	}

	/**
	 * 按指定模式创建引擎
	 */
	int createEngine(TtsMode mode) {
		// The mode is set on the proxy before create is called, so create sees it.
		ttsProxy.setMode(mode.getTtsEnum());
		ttsProxy.create();

		return 0;
	}

	@Override
	public int loadModel(String key, String value) {
		return state.loadModel(key, value);
	}

	int loadCustomResource(String sourcePath) {
		CustomResourceParams customResource = new CustomResourceParams();
		customResource.setPath(sourcePath);
		return ttsProxy.loadCustomResource(customResource);
	}

	@Override
	public int synthesize(String text, String utteranceId, Bundle params) {
		return state.synthesize(text, utteranceId, params);
	}

	@Override
	public int resume() {
		return state.resume();
	}

	@Override
	public int loadEnglishModel(String key, String value) {
		return state.loadEnglishModel(key, value);
	}

	@Override
	public int stop() {
		return state.stop();
	}

	@Override
	public int destroy() {
		return state.destroy();
	}

	@Override
	public int freeCustomResource() {
		return state.freeCustomResource();
	}

	/**
	 * The text is checked before queueing. A 0 result means only that the task was queued;
	 * playback progress and errors arrive through the listener.
	 */
	int speakAsync(String text, String utteranceId, Bundle params) {
		return submitKeyed(text, new SpeakTask(this, text, utteranceId));
	}

	int synthesizeAsync(String text, String utteranceId, Bundle params) {
		return submitKeyed(text, new SynthesizeTask(this, text, utteranceId));
	}

	int applyParam(String key, String value) {
		// The key must be a ParamKeyEnum constant name. valueOf throws IllegalArgumentException
		// for any other string, so that case returns no status code.
		ParamKeyEnum engineParam = ParamKeyEnum.valueOf(key);
		ttsProxy.setParam(engineParam, value);
		return 0;
	}

	AuthInfo doAuthenticate(TtsMode mode) {
		return ttsProxy.auth(mode.getTtsEnum());
	}

	int loadVoiceModel(String key, String value) {
		ModelParams model = new ModelParams();
		model.setKey(key);
		model.setValue(value);

		return ttsProxy.loadModel(model);
	}

	/**
	 * 加载英文模型
	 */
	int loadEnglishVoiceModel(String key, String value) {
		EnglishModelParams model = new EnglishModelParams();
		model.setKey(key);
		model.setValue(value);
		return ttsProxy.loadEnglishModel(model);
	}

	public ReadyState getReadyState() {
		return readyState;
	}

	int notReady() {
		return -1;
	}

	public String getVersion() {
		return state.getVersion();
	}

	String readVersion() {
		return VersionInfo.getInstance().getVersion();
	}

	int pauseEngine() {
		ttsProxy.pause();
		return 0;
	}

	int resumeEngine() {
		ttsProxy.resume();
		return 0;
	}

	int stopEngine() {
		// 停止engine前先停止线程池
		shutdownExecutor();

		// Tasks still queued were dropped by shutdownNow and running ones interrupted, so a batch
		// stops feeding text before this proxy stop.
		ttsProxy.stop();
		return 0;
	}

	int destroyEngine() {
		// Same pool shutdown as stopEngine, done before the proxy is destroyed so that queued
		// tasks are discarded first.
		shutdownExecutor();

		ttsProxy.destroy();
		return 0;
	}

	int releaseCustomResource() {
		return ttsProxy.freeCustomResource(null);
	}

}
