// Stand-in for the face SDK's orientation helper: the device's quarter turn from the accelerometer (0 upright, 1 left, 2 upside down, 3 right).
package com.camera.face.detect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class FaceDetectionHelper implements SensorEventListener {

    /** Quarter turn of the device: 0 upright, 1 turned left, 2 upside down, 3 turned right. */
    public int orientation = 0;
    /** Kind of face model in use; 0 is the landmark model of the stand-in. */
    public int type = 0;

    public FaceDetectionHelper(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        if (Math.abs(x) > Math.abs(y)) {
            orientation = x > 0 ? 1 : 3;
        } else {
            orientation = y > 0 ? 0 : 2;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
