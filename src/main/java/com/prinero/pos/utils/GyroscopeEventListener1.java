/*
 * Turns accelerometer readings into two tilt angles in whole degrees and hands them to a
 * registered SensorListener. The constructor registers at the UI rate and joins the given
 * lifecycle, so updates stop at ON_STOP and restart at ON_RESUME. ON_DESTROY drops the callback.
 * stopListener and restartListener do the same unregistering and registering by hand. Each reading
 * gives an angle in the X-Y plane and one in the Y-Z plane, and the callback runs only when both
 * are valid.
 */
package com.prinero.pos.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class GyroscopeEventListener1 implements SensorEventListener, LifecycleObserver {
	private SensorManager mSensorManager;
	private Sensor mSensor;
	// X、Y、Z轴数组索引
	private final static int _DATA_X = 0;
	private final static int _DATA_Y = 1;
	private final static int _DATA_Z = 2;

	private SensorListener sensorListener;

	public void setSensorListener(SensorListener sensorListener) {
		this.sensorListener = sensorListener;
	}

	public GyroscopeEventListener1(Context context, Lifecycle lifecycle) {
		// 获取传感器管理器的实例
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// 加速度传感器
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Listening starts here, before any lifecycle event arrives.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		lifecycle.addObserver(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop(LifecycleOwner lifecycle) {
		mSensorManager.unregisterListener(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume(LifecycleOwner lifecycle) {
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy(LifecycleOwner lifecycle) {
		// This only clears the callback; unregistering from the sensor happens in onStop.
		sensorListener=null;

	}

	public void stopListener() {
		mSensorManager.unregisterListener(this);
	}

	public void restartListener(){
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 读取传感器的三轴数据，referenceAcceleration[_DATA_X]X轴数据值，referenceAcceleration[_DATA_Y]Y轴数据值，[_DATA_Z]Z轴数据值
		float[] referenceAcceleration = new float[]{
				-event.values[_DATA_X],
				-event.values[_DATA_Y],
				-event.values[_DATA_Z]
		};
		float f = referenceAcceleration[_DATA_X] * referenceAcceleration[_DATA_X] +
				referenceAcceleration[_DATA_Y] * referenceAcceleration[_DATA_Y];
		float g = referenceAcceleration[_DATA_Z] * referenceAcceleration[_DATA_Z];
		int xAngle = -1;
		int yAngle = -1;
		// 4(x²+y²) >= z² means the X-Y part of gravity is at least half the Z part; with less, the
		// angle is unstable and xAngle stays -1.
		if (4.f * f >= g) {
			// The atan2 result is turned from radians into degrees and subtracted from 90. For
			// example, negated x=0, y=-9.8 gives atan2(9.8, 0)=90°, so i=0.
			int i = 90 - Math.round(
					(float) Math.atan2(-referenceAcceleration[_DATA_Y],
							referenceAcceleration[_DATA_X]) * 57.29577957855f);
			// i starts between -90 and 270, so these loops only fold it into 0..359. For example,
			// -90 becomes 270.
			while (i >= 360) {
				i -= 360;
			}
			while (i < 0) {
				i += 360;
			}
			xAngle = i;
		}

		f = referenceAcceleration[_DATA_Y] * referenceAcceleration[_DATA_Y] +
				referenceAcceleration[_DATA_Z] * referenceAcceleration[_DATA_Z];
		g = referenceAcceleration[_DATA_X] * referenceAcceleration[_DATA_X];
		// The same test and formula as for xAngle, with the Y-Z plane checked against X.
		if (4.f * f >= g) {
			int i = 90 - Math.round(
					(float) Math.atan2(-referenceAcceleration[_DATA_Y],
							referenceAcceleration[_DATA_Z]) * 57.29577957855f);
			while (i >= 360) {
				i -= 360;
			}
			while (i < 0) {
				i += 360;
			}
			yAngle = i;
		}
		// 垂直角度的处理（0为垂直向下90为垂直 180倒立 270 垂直向上）
		if (sensorListener != null && xAngle != -1 && yAngle != -1) {
			sensorListener.sensorChange(xAngle, yAngle);
		}
	}

	public interface SensorListener {
		//单位：度
		void sensorChange(int xAngle, int yAngle);
	}
}
