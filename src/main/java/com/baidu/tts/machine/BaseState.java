/*
 * Common base for the machine's states. Operations that behave the same in every state
 * (parameters, authentication, version, context, listener) forward straight to the owning machine,
 * and subclasses decide the state-dependent ones.
 */
package com.baidu.tts.machine;

import android.content.Context;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

public abstract class BaseState implements Synthesizer {
	protected SpeechSynthesizerMachine machine;

	public BaseState(SpeechSynthesizerMachine machine) {
		this.machine = machine;
	}

	public int setParam(String key, String value) {
		return machine.applyParam(key, value);
	}

	public AuthInfo authenticate(TtsMode mode) {
		return machine.doAuthenticate(mode);
	}

	public String getVersion() {
		return machine.readVersion();
	}

	public void setContext(Context context) {
		machine.setContext(context);
	}

	public void setListener(SpeechSynthesizerListener listener) {
		machine.updateListener(listener);
	}

	/**
	 * Replaces the machine's current state, so later calls dispatch through the new one.
	 */
	public void setState(BaseState state) {
		machine.setState(state);
	}
}
