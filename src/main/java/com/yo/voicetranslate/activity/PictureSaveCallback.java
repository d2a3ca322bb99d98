/*
 * Writes the captured JPEG bytes to the path of the controller's output Uri. The outcome goes to
 * cameraHandler as message 2, which UiHandler turns into finishWithCode on the activity.
 */
package com.yo.voicetranslate.activity;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaveCallback implements Camera.PictureCallback {
    final CameraUiController controller;

    PictureSaveCallback(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onPictureTaken(byte[] jpegData, Camera camera) {
        // Nothing is saved or reported once the activity is no longer resumed.
        if (!controller.cameraActivity.isResumed()) {
            return;
        }

        // -1: saved, 1: save failed
        int result = -1;
        // A non-JPEG format or a null output Uri returns without sending message 2, so the
        // activity is not finished.
        if (camera.getParameters().getPictureFormat() == ImageFormat.JPEG) {
            if (controller.outputUri == null)
                return;

            File fileTmp = new File(controller.outputUri.getPath());
            try {
                FileOutputStream fos = new FileOutputStream(fileTmp);
                // The inner finally closes the stream even when the write throws; a failure while
                // closing is caught below as an IOException.
                try {
                    fos.write(jpegData);
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                result = 1;
                Log.d("CameraUIController", "File not found: " + e.getMessage());
            } catch (IOException e) {
                result = 1;
                Log.d("CameraUIController", "Error accessing file: " + e.getMessage());
            } finally {
                // Runs after success and failure alike, so once a write was attempted the activity
                // gets the code in arg1.
                if (controller.cameraHandler != null) {
                    Message message = controller.cameraHandler.obtainMessage(2, result, 0);
                    controller.cameraHandler.sendMessage(message);
                }
            }
        }
    }
}
