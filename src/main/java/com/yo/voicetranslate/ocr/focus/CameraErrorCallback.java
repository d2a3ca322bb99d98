/*
 * On a camera error, releases and clears the manager's camera if one is held, then sends message
 * 107 to the manager's handler.
 */
package com.yo.voicetranslate.ocr.focus;

import android.hardware.Camera;
import android.os.Message;

/**
 * 摄像头错误回调
 *
 */
class CameraErrorCallback implements Camera.ErrorCallback
{
    final CameraManager mManager;

	CameraErrorCallback(CameraManager manager)
	{
		this.mManager = manager;
	}

	@Override
	public void onError(int error, Camera camera)
	{
		if (mManager.camera != null)
		{
			mManager.camera.release();
			mManager.camera = null;
		}

		Message mMessage = new Message();
		mMessage.what = 107;
		mManager.handler.sendMessage(mMessage);

	}
}
