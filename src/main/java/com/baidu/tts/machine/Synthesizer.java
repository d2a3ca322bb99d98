/*
 * Operations shared by the state machine and each of its states, so the machine can forward any
 * call to whichever state is current. Each returns an int status: the shown implementations use 0
 * for success and -1 when no engine has been created.
 */
package com.baidu.tts.machine;

import android.os.Bundle;

import com.baidu.tts.client.TtsMode;

import java.util.List;

/**
 * 合成器的基本操作，由状态机及其各个状态实现
 */
public interface Synthesizer {
	/**
	 * 初始化合成引擎
	 * 
	 * */
	public int create(TtsMode ttsMode);

	public int destroy();

	/**
	 * 加载模型
	 * */
	public int loadModel(String key, String value);

	/**
	 * 加载英文模型
	 * */
	public int loadEnglishModel(String key, String value);

	/**
	 * 加载自定义资源
	 * 
	 * @param sourcePath
	 *            资源文件路径
	 */
	public int loadResource(String sourcePath);

	/**
	 * 释放由loadResource载入的资源
	 */
	public int freeCustomResource();

	/**
	 * 合成并播放文本
	 */
	public int speak(String text, String utteranceId, Bundle params);

	/**
	 * 合成并播放多个段的文本
	 */
	public int speakBatch(List bags);

	/**
	 * 合成文本
	 */
	public int synthesize(String text, String utteranceId, Bundle params);

	/**
	 * 暂停
	 */
	public int pause();

	/**
	 * 恢复播放
	 */
	public int resume();

	/**
	 * 停止
	 */
	public int stop();
}
