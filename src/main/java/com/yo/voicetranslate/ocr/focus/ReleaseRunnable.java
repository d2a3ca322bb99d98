package com.yo.voicetranslate.ocr.focus;

/**
 * Posted by CameraManager.releaseDelayed. Releases the camera and clears the field, so the next
 * openDriver opens a fresh camera instead of reusing a released one.
 */
class ReleaseRunnable implements Runnable {
    final CameraManager manager;

    ReleaseRunnable(CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.camera != null) {
            manager.camera.release();
            manager.camera = null;
        }
    }
}
