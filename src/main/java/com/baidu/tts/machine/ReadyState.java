/*
 * State after the engine is created. Each operation delegates to the matching engine call on the
 * machine, and destroy returns the machine to its initial state.
 */
package com.baidu.tts.machine;

import android.os.Bundle;

import com.baidu.tts.client.TtsMode;

import java.util.List;

public class ReadyState extends BaseState {

	public ReadyState(SpeechSynthesizerMachine machine) {
		super(machine);
	}

	@Override
	public int create(TtsMode mode) {
		// The engine already exists, so a repeat create reports success without recreating it.
		return 0;
	}

	@Override
	public int loadModel(String key, String value) {
		return machine.loadVoiceModel(key, value);
	}

	@Override
	public int loadEnglishModel(String key, String value) {
		return machine.loadEnglishVoiceModel(key, value);
	}

	@Override
	public int loadResource(String sourcePath) {
		return machine.loadCustomResource(sourcePath);
	}

	@Override
	public int speak(String text, String utteranceId, Bundle params) {
		return machine.speakAsync(text, utteranceId, params);
	}

	@Override
	public int speakBatch(List bags) {
		return machine.submitBatch(bags);
	}

	@Override
	public int synthesize(String text, String utteranceId, Bundle params) {
		return machine.synthesizeAsync(text, utteranceId, params);
	}

	@Override
	public int pause() {
		return machine.pauseEngine();
	}

	@Override
	public int resume() {
		return machine.resumeEngine();
	}

	@Override
	public int stop() {
		return machine.stopEngine();
	}

	@Override
	public int destroy() {
		int result = machine.destroyEngine();
		// Only a successful teardown drops back to the initial state. As shown, destroyEngine
		// always returns 0, after which only create does work again.
		if (result == 0) {
			setState(machine.getInitialState());
		}

		return result;
	}

	@Override
	public int freeCustomResource() {
		return machine.releaseCustomResource();
	}
}
