/*
 * Callback handed to PayloadManager's ensureRunning, receiving a raw Map result.
 */
package com.talletia.feedback.exception.sdk;

import java.util.Map;

public abstract interface ExceptionSendResult
{
  @SuppressWarnings("rawtypes")
  public abstract void result(Map map);
}
