/*
 * State before an engine exists. Only create does work, and on success it switches the machine to
 * its ready state. Destroy has nothing to release and reports success, and every other operation
 * returns the machine's not-ready code of -1.
 */
package com.baidu.tts.machine;

import android.os.Bundle;

import com.baidu.tts.client.TtsMode;

import java.util.List;

public class InitialState extends BaseState {
	public InitialState(SpeechSynthesizerMachine machine) {
		super(machine);
	}

	@Override
	public int create(TtsMode mode) {
		int result = machine.createEngine(mode);
		// createEngine as shown always returns 0, so each create call makes the switch. A nonzero
		// result would keep the machine in this state.
		if (result == 0) {
			ReadyState readyState = machine.getReadyState(); 
			setState(readyState);
		}

		return result;
	}

	@Override
	public int destroy() {
		return 0;
	}

	@Override
	public int loadResource(String sourcePath) {
		return machine.notReady();
	}

	@Override
	public int speak(String text, String utteranceId, Bundle params) {
		return machine.notReady();
	}

	@Override
	public int speakBatch(List bags) {
		return machine.notReady();
	}

	@Override
	public int synthesize(String text, String utteranceId, Bundle params) {
		return machine.notReady();
	}

	@Override
	public int pause() {
		return machine.notReady();
	}

	@Override
	public int resume() {
		return machine.notReady();
	}

	@Override
	public int stop() {
		return machine.notReady();
	}

	@Override
	public int freeCustomResource() {
		return machine.notReady();
	}

	@Override
	public int loadModel(String key, String value) {
		return machine.notReady();
	}

	@Override
	public int loadEnglishModel(String key, String value) {
		return machine.notReady();
	}
}
