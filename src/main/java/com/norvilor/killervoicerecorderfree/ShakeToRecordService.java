/*
 * Listens to the accelerometer in the background and toggles a recording on each strong enough
 * shake. onSensorChanged compares a reading with the start or stop sensitivity, chosen by whether
 * recorder is set, then calls startRecording or stopRecording. A 2 s gap after each accepted shake
 * keeps one shake from starting and at once stopping. onDestroy stops any recording still running.
 */
package com.norvilor.killervoicerecorderfree;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShakeToRecordService extends Service implements SensorEventListener {

	public static boolean isRunning;
	private SensorManager sensorManager;
	MediaRecorder recorder;
	private String recordingPath;
	private long ignoreUntil; //readings within 2 s after a shake that acted are ignored

	/** A reading is a shake when its force in g exceeds 1.2 + (10 - sensitivity) * 0.2, sensitivity 0 to 10. */
	static boolean isShake(float[] values, int sensitivity) {
		// Length of the acceleration vector in g; gravity is included, so a phone at rest reads
		// about 1. Sensitivity 5 gives a threshold of 2.2 g, 8 gives 1.6 g, 0 gives 3.2 g.
		double force = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]) / SensorManager.GRAVITY_EARTH;
		return force > 1.2 + (10 - sensitivity) * 0.2;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding: the service is only started and stopped.
		return null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.elapsedRealtime();
		// Preferences are read on every reading, so a change made in ShakeSensitivityTest applies
		// at once.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String key = recorder == null ? "prefShakeStartSensitivity" : "prefShakeStopSensitivity";
		if (now < ignoreUntil || !isShake(event.values, sharedPrefs.getInt(key, 5)))
			return;
		// Set before acting, so a start that fails still blocks readings for 2 s.
		ignoreUntil = now + 2000;
		if (recorder == null)
			startRecording(sharedPrefs);
		else
			stopRecording();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void startRecording(SharedPreferences sharedPrefs) {
		// With "prefChosenDir" unset, the settings screen's default dir, built as in its setDefaultDir.
		String root = String.join("", RecordingActivity.getSdCardPathParts());
		if (!root.contains("/") || root.contains("]"))
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		File dir = new File(sharedPrefs.getString("prefChosenDir", root
				+ (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? "/Android/data/" + getPackageName() : "") + "/KillerVoiceRecordings/"));
		dir.mkdirs();
		recordingPath = new File(dir, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".3gp").getAbsolutePath();

		recorder = new MediaRecorder();
		// Stored as a string, as list preferences keep values; "0" is
		// MediaRecorder.AudioSource.DEFAULT. MediaRecorder needs source, format, encoder, file and
		// prepare in this order.
		recorder.setAudioSource(Integer.parseInt(sharedPrefs.getString("prefAudioSource", "0")));
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(recordingPath);
		try {
			recorder.prepare();
			recorder.start();
			Toast.makeText(this, "Recording started", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			// Cleared so the next shake tries to start again, judged by the start sensitivity.
			recorder = null;
		}
	}

	private void stopRecording() {
		recorder.stop();
		recorder.release();
		recorder = null;
		Toast.makeText(this, "Recording saved: " + recordingPath, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		// Unregistered first so no reading can start a new recording during teardown.
		sensorManager.unregisterListener(this);
		if (recorder != null)
			stopRecording();
		super.onDestroy();
	}
}
