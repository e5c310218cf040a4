/*
 * Counts push-ups from three Android sensors and publishes the total through LiveData. The
 * accelerometer listener decides whether the phone lies flat, and the linear-acceleration listener
 * decides whether it is moving. The proximity listener adds one for a near reading only while the
 * phone is flat and still, and those two flags are the state the listeners share. Lifecycle
 * callbacks look up the sensors on create, register the listeners on resume and unregister them on
 * pause, while stopSensors ends counting for good.
 */
package galbenor.pushupsperfect.observer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class PushUpCounterObserver extends ViewModel implements LifecycleObserver {

    private final SensorManager sensorManager;
    private Sensor proximitySensor;
    private Sensor accelerometer;
    private Sensor linearAccelerationSensor;

    private MutableLiveData<Integer> pushUpCount;
    /**
     * Starts true so proximity events still count on a device with no accelerometer to update it.
     */
    private boolean inPosition = true;
    /**
     * Set only by stopSensors; once true, startCounting no longer registers any listener.
     */
    private boolean stopped;
    private boolean moving;


    private final SensorEventListener proximityListener;

    private final SensorEventListener accelerometerListener;

    private final SensorEventListener linearAccelerationListener;

    public PushUpCounterObserver(SensorManager sensorManager) {
        super();
        this.sensorManager = sensorManager;
        pushUpCount = new MutableLiveData<Integer>();
        proximityListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (inPosition && !moving) {
                    float distance = sensorEvent.values[0];
                    // A reading below the proximity sensor's maximum range counts as near, and
                    // each such event adds one when the flags allow it.
                    if (distance < (proximitySensor != null ? proximitySensor.getMaximumRange() : 0.0F)) {
                        Integer count = PushUpCounterObserver.this.getPushUpCount().getValue();
                        // A null count stays null, so increments only take effect after initialize
                        // has set the count to 0.
                        PushUpCounterObserver.this.getPushUpCount().setValue(count != null ? count + 1 : null);
                    }
                }

            }
        };
        accelerometerListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                float[] val = sensorEvent.values;
                // Normalises the acceleration vector in place in the event's own values array, so
                // val[2] becomes the cosine of the angle between the phone's z axis and the
                // measured acceleration.
                double magnitude = Math.sqrt(val[0] * val[0] + val[1] * val[1] + val[2] * val[2]);
                    for (int i = 0; i <= 2; i++) {
                        val[i] = (float) (val[i] / magnitude);
                    }
                    // phone lies roughly flat when the tilt from the z axis is below 25 or above 155 degrees
                    long inclinationFormPhone = Math.round(Math.toDegrees(Math.acos(val[2])));
                    // For example, a normalised z of 0.95 gives acos of about 18.2 degrees,
                    // rounded to 18, so the phone counts as flat; an all-zero reading makes the
                    // magnitude 0, the angle NaN and the rounded value 0, which also counts as
                    // flat.
                    setInPosition(inclinationFormPhone < 25 || inclinationFormPhone > 155);

            }
        };
        linearAccelerationListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                float[] val = sensorEvent.values;
                double magnitude = Math.sqrt(val[0] * val[0] + val[1] * val[1] + val[2] * val[2]);
                // Linear acceleration excludes gravity, so a magnitude above 1 m/s² marks the
                // phone as moving; for example (0.6, 0.6, 0.6) gives about 1.04 and blocks
                // counting.
                setMoving(magnitude > 1);
            }
        };
    }

    public final void setInPosition(boolean inPosition) {
        this.inPosition = inPosition;
    }

    public final MutableLiveData<Integer> getPushUpCount() {
        return this.pushUpCount;
    }

    public final void setMoving(boolean moving) {
        this.moving = moving;
    }

    public final Sensor getProximitySensor() {
        return this.proximitySensor;
    }

    public final boolean isInPosition() {
        return this.inPosition;
    }

    public final boolean isMoving() {
        return this.moving;
    }


    /**
     * Unlike stopCounting, this also sets stopped, so a later ON_RESUME does not register the
     * listeners again.
     */
    public final void stopSensors() {
        stopped = true;
        if (proximitySensor != null) {
            sensorManager.unregisterListener(proximityListener);
        }

        sensorManager.unregisterListener(accelerometerListener);

        sensorManager.unregisterListener(linearAccelerationListener);
        Log.e("Sensor :", "Pause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void initialize() {
        // Any of them may be null on devices without that sensor.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // Starts the count at 0 each time the owner is created.
        pushUpCount.setValue(0);
        Log.e("Sensor :", "Created");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void startCounting() {
        // Registers only listeners whose sensor exists, each at SENSOR_DELAY_NORMAL; initialize
        // must have run first, or all three sensors are still null and nothing is registered.
        if (!stopped) {
            if (proximitySensor != null) {
                sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (accelerometer != null) {
                sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (linearAccelerationSensor != null) {
                sensorManager.registerListener(linearAccelerationListener, linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void stopCounting() {
        if (proximitySensor != null) {
            sensorManager.unregisterListener(proximityListener);
        }

        sensorManager.unregisterListener(accelerometerListener);

        sensorManager.unregisterListener(linearAccelerationListener);
        Log.e("Sensor :", "Pause");
    }
}
