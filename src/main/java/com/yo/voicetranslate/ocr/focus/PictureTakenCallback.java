/*
 * Saves a captured JPEG to the manager's pictureUri path and reports the outcome to the manager's
 * handler as message 2, with arg1 -1 on success and 1 on a file error. Nothing is written or sent
 * when the activity is not resumed, the format is not JPEG, or no pictureUri is set.
 */
package com.yo.voicetranslate.ocr.focus;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照后回调
 *
 */
class PictureTakenCallback implements Camera.PictureCallback
{
    final CameraManager mManager;

    PictureTakenCallback(CameraManager cameraManager)
    {
        this.mManager = cameraManager;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        if (mManager.activity.isResumed())
        {
            // The format comes from the camera's current parameters, not from the data bytes.
            int pictureFormat = camera.getParameters().getPictureFormat();
            if (pictureFormat == ImageFormat.JPEG && mManager.pictureUri != null)
            {
                File mPictureFile = new File(mManager.pictureUri.getPath());
                int errorCode = -1;
                try
                {
                    // The inner finally closes the stream even when write fails, and the outer
                    // handlers then receive the IOException.
                    FileOutputStream outputStream = new FileOutputStream(mPictureFile);
                    try
                    {
                        outputStream.write(data);
                    }
                    finally
                    {
                        outputStream.close();
                    }
                }
                catch (FileNotFoundException e)
                {
                    errorCode = 1;
                    Log.d("CameraManager", "File not found: " + e.getMessage());
                }
                catch (IOException e)
                {
                    errorCode = 1;
                    Log.d("CameraManager", "Error accessing file: " + e.getMessage());
                }
                finally
                {
                    // Runs after success and after a caught failure alike; it is skipped when
                    // close() has already nulled the handler.
                    if (mManager.handler != null)
                    {
                        Message msg = mManager.handler.obtainMessage(2, errorCode, 0);
                        mManager.handler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
