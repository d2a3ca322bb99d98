/*
 * Posted on cameraHandler every 100 ms by checkDisplayOrientation, which repeats the check and
 * reschedules it within the five-second window.
 */
package com.yo.voicetranslate.activity;

class OrientationCheckTask implements Runnable {
    final CameraUiController controller;

    OrientationCheckTask(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.checkDisplayOrientation();
    }
}
