/*
 * Drives ShakeToRecordService and ShakeSensitivityTest with synthetic accelerometer readings
 * through Robolectric's shadow SensorManager. The tests rely on the default sensitivity 5, a 2.2 g
 * threshold, and on SystemClock.sleep moving the clock the service reads for its 2 s gap.
 */
package com.norvilor.killervoicerecorderfree;

import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.open;
import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.prefs;
import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void addAccelerometer() {
		// Without this the shadow SensorManager has no default accelerometer, so the code under
		// test would register for a null sensor.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(accelerometer);
	}

	// A reading along one axis of the given force in g.
	private void shake(float g) {
		// Reaches every listener registered at that moment; the service times its gap with
		// elapsedRealtime, not this fixed timestamp.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(1)
						.setValues(new float[] {0, 0, g * SensorManager.GRAVITY_EARTH}).build());
	}

	@Test
	public void shakeStartsThenStopsRecording() {
		RecorderPreference activity = open();
		tap(activity, "prefShakeToRecord");
		Intent intent = shadowOf(activity).getNextStartedService();
		ShakeToRecordService service = Robolectric.buildService(ShakeToRecordService.class, intent).create().startCommand(0, 1).get();

		// 3 g is over the 2.2 g start threshold at the default sensitivity.
		shake(3);
		String path = shadowOf(service.recorder).getOutputPath();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(service.recorder).getState());
		assertTrue(path.startsWith(activity.pathLabel.getText().toString()) && path.endsWith(".3gp"));
		assertTrue(new File(path).getParentFile().isDirectory());
		assertEquals("Recording started", ShadowToast.getTextOfLatestToast());

		// After exactly 2000 ms now equals ignoreUntil, so "now < ignoreUntil" is false and this
		// shake stops the recording.
		SystemClock.sleep(2000);
		shake(3);
		assertNull(service.recorder);
		assertEquals("Recording saved: " + path, ShadowToast.getTextOfLatestToast());

		tap(activity, "prefShakeToRecord");
		assertEquals(ShakeToRecordService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void weakReadingsAndReadingsInsideTheGapDoNothing() {
		ShakeToRecordService service = Robolectric.buildService(ShakeToRecordService.class).create().get();
		// 2.1 g is under 2.2 g and is ignored; 2.3 g starts a recording.
		shake(2.1f);
		assertNull(service.recorder);
		shake(2.3f);
		assertNotNull(service.recorder);
		// At 1999 ms the gap is still open, so a 3 g shake that would stop the recording is
		// dropped.
		SystemClock.sleep(1999);
		shake(3);
		assertNotNull(service.recorder);
	}

	@Test
	public void eachShakeTestSavesItsOwnSettingAndCountsShakes() {
		RecorderPreference activity = open();
		String[][] entries = {{"prefShakeTest", "start", "prefShakeStartSensitivity"}, {"prefShakeTestStop", "stop", "prefShakeStopSensitivity"}};
		for (String[] entry : entries) {
			tap(activity, entry[0]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertTrue(intent.hasExtra(entry[1]));
			ShakeSensitivityTest screen = Robolectric.buildActivity(ShakeSensitivityTest.class, intent).setup().get();
			SeekBar bar = (SeekBar) screen.findViewById(R.id.sensitivity);
			assertEquals(5, bar.getProgress());
			// setProgress from code goes through the listener, which stores it under the screen's
			// key.
			bar.setProgress(8);
			assertEquals(8, prefs().getInt(entry[2], 0));

			// Sensitivity 8 gives 1.2 + 2 × 0.2 = 1.6 g, so 1.7 g counts and 1.5 g does not.
			shake(1.7f);
			shake(1.5f);
			// Only this screen's label is checked; the screen from the first round is never paused
			// and also receives these readings.
			assertEquals("Shakes: 1", ((TextView) screen.findViewById(R.id.shakeCount)).getText().toString());
		}
	}
}
