package com.yo.voicetranslate.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Keeps the latest accelerometer and magnetic readings on the activity, which works out from them
 * whether the device lies flat and how it is turned.
 */
class CameraSensorListener implements SensorEventListener {
    final CameraActivity activity;

    CameraSensorListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, activity.accelValues, 0, 3);
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, activity.magValues, 0, 3);
        } else {
            return;
        }
        activity.calculateOrientation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
