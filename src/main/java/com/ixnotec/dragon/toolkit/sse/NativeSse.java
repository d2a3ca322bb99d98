package com.ixnotec.dragon.toolkit.sse;

/**
 * Simple API to process audio/mic samples with SSE.
 */
public interface NativeSse {

  /**
   * Create native sse handle
   * @return true if created successfully. false otherwise.
   */
  public boolean create();

  /**
   * Initialize the sse engine before use
   * @param sampleRate Input audio sampling rate in Hz
   * @param channelNum Number of channels in input audio.
   * @param frameShift shift of sse engine sliding window in samples.
   * @param enableEchoCancel enable echo cancelling
   * @param enableNoiseCancel enable noise reduction
   * @param enableMultiMic enable beam forming
   * @param enableSelfBeamingCancel enable self-beam cancelling
   * @param enableAlertDrop enable PIC processing
   * @param tuningBuffer (Optional) pass tuning data to initialize the sse engine.
   * @return true if successfully initialized. false otherwise.
   */
  public boolean initialize(int sampleRate, int channelNum, int frameShift, boolean enableEchoCancel, boolean enableNoiseCancel, boolean enableMultiMic, boolean enableSelfBeamingCancel,
      boolean enableAlertDrop, byte[] tuningBuffer);

  /**
   * Process audio through SSE
   * @param primary primary input audio
   * @param ref (optional) reference signal input to remove from primary audio
   * @return processed audio data, null if processing fails.
   */
  public short[] process(short[] primary, short[] ref);

  /**
   * Process multi-channel audio through SSE
   * @param audio input multi-channel audio data array which has definitive length
   * @return processed audio data, null if processing fails.
   */
  public short[] processPic(short[][] audio);

  /**
   * Destroy native sse handle
   */
  public void destroy();

  /**
   * Get SSE configuration that can be passed on to Vocon to initialize ASR.
   * @return opaque byte data, null if SSE is not initialized correctly
   */
  public byte[] getVoconConfiguration();

  /**
   * Get current version of the SSE engine.
   * @return version string of the SSE.
   */
  public String getVersion();

  /**
   * Get current frameshift of the sse.
   * @return current frame shift size in samples.
   */
  public int getFrameShift();

}
