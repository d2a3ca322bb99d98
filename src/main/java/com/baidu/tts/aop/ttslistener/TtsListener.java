/*
 * Callbacks for a synthesis request's life, from synthesis through playback to the finish or an
 * error; each gets the request's TtsResponse.
 */
package com.baidu.tts.aop.ttslistener;

import com.baidu.tts.data.TtsResponse;

/**
 * 引擎事件回调
 */
public interface TtsListener {
    void onSynthesizeStart(TtsResponse response);

    void onSynthesizeDataArrived(TtsResponse response);

    void onSynthesizeFinished(TtsResponse response);

    void onPlayStart(TtsResponse response);

    void onPlayProgressUpdate(TtsResponse response);

    void onPlayFinished(TtsResponse response);

    void onError(TtsResponse response);
}
