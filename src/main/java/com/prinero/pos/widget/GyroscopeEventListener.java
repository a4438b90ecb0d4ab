/*
 * Forwards device orientation angles to the context that created it and separately tracks whether
 * the orientation sensor's pitch is in a set range. The context is held through a WeakReference,
 * so this listener does not keep it alive; onOrientationChanged forwards only while it still
 * exists. The sensor listener is registered at construction and in enable() and unregistered in
 * disable(). setState switches the orientation callbacks and the sensor listener on or off
 * together.
 */
package com.prinero.pos.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * 传感器帮助类
 */
public class GyroscopeEventListener extends OrientationEventListener {

    boolean state = false;
    WeakReference<IScreenOrientation> screenOrientationWeakRefrence;

    /**
     * The bound makes callers pass a Context that also implements IScreenOrientation, so one
     * object both supplies the system services and receives the angles.
     */
    public <T extends Context & IScreenOrientation> GyroscopeEventListener(T context, int rate) {
        super(context, rate);
        screenOrientationWeakRefrence = new WeakReference<IScreenOrientation>(context);
        //获取SensorManager 对象
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Registering here lets isYAxisOK update even before enable() is called.
        mSensorManager.registerListener(yListener, mSensor, SensorManager.SENSOR_DELAY_GAME);//注册
    }

    @Override
    public void enable() {
        super.enable();
        mSensorManager.registerListener(yListener, mSensor, SensorManager.SENSOR_DELAY_GAME);//注册
    }

    @Override
    public void disable() {
        super.disable();
        mSensorManager.unregisterListener(yListener);//销毁
    }

    /**
     * Stores the flag, then enables or disables both the orientation callbacks and the Y-axis
     * sensor listener.
     */
    public void setState(boolean isStart) {
        this.state = isStart;
        if (isStart)
            enable();
        else
            disable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        IScreenOrientation screenOrientation = screenOrientationWeakRefrence.get();
        if (screenOrientation != null) {
            screenOrientation.returnOrientaion(orientation);
        }
    }

    private SensorManager mSensorManager;
    private Sensor mSensor;

    /**
     * Written from the sensor callback and readable by any caller as the latest pitch check.
     */
    public boolean isYAxisOK = false;

    //SensorEventListener用于监听方向传感器的Y轴
    private SensorEventListener yListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float Y = values[1];
                // values[1] is pitch in degrees; the check is strict, so -90 gives true while
                // exactly -45 or -135 gives false.
                isYAxisOK = (Y < -45 && Y > -135);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
