/*
 * Lets the user tune the start or stop shake sensitivity while watching shakes counted live. The
 * "start" extra picks which preference the seek bar edits, and every move is stored at once.
 * Readings are judged by the same ShakeToRecordService.isShake test the service uses, so the count
 * shows what would trigger it. The accelerometer is listened to only between onResume and onPause.
 */
package com.norvilor.killervoicerecorderfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

public class ShakeSensitivityTest extends Activity implements SensorEventListener {

	private SensorManager sensorManager;
	private SeekBar sensitivityBar;
	private TextView shakeCountLabel;
	private int shakeCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_test);
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String key = getIntent().hasExtra("start") ? "prefShakeStartSensitivity" : "prefShakeStopSensitivity";

		shakeCountLabel = (TextView) findViewById(R.id.shakeCount);
		sensitivityBar = (SeekBar) findViewById(R.id.sensitivity);
		// Set before the listener is attached, so loading the stored value (5 when unset) writes
		// nothing back.
		sensitivityBar.setProgress(sharedPrefs.getInt(key, 5));
		sensitivityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so setProgress from code is stored too.
				sharedPrefs.edit().putInt(key, progress).commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (ShakeToRecordService.isShake(event.values, sensitivityBar.getProgress()))
			shakeCountLabel.setText("Shakes: " + ++shakeCount);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
