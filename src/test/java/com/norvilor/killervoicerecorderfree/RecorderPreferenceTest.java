/*
 * Tests the settings screen, RecorderPreference, and holds the helpers the other test classes
 * import: open builds and resumes a fresh activity, tap clicks a preference as the list would, and
 * prefs gives the default shared preferences the app's screens read and write. Each test acts
 * through a preference, a button or a key, then checks the screen, the stored values or the intent
 * started.
 */
package com.norvilor.killervoicerecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecorderPreferenceTest {

	static RecorderPreference open() {
		return Robolectric.buildActivity(RecorderPreference.class).setup().get();
	}

	static void tap(RecorderPreference activity, String key) {
		// performClick with the screen runs the preference's own click handling, so a checkbox
		// toggles and its change listener can refuse the new value.
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void opensWithSettingsAndStorageFooters() {
		RecorderPreference activity = open();
		assertEquals(9, activity.getPreferenceScreen().getPreferenceCount());
		assertEquals(4, activity.getListView().getFooterViewsCount());
		assertEquals("STORAGE", activity.storageLabel.getText().toString());
		// Without a chosen folder the path shows the default under the app's Android/data folder.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/com.norvilor.killervoicerecorderfree/KillerVoiceRecordings/", activity.pathLabel.getText().toString());
	}

	@Test
	public void proButtonOpensStorePage() {
		RecorderPreference activity = open();
		activity.proButton.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.norvilor.killervoicerecorder", intent.getDataString());
	}

	@Test
	public void lockStaysOnOnlyWithPassword() {
		RecorderPreference activity = open();
		CheckBoxPreference lock = (CheckBoxPreference) activity.findPreference("prefLockApp");
		tap(activity, "prefLockApp");
		// With no password set the tap is refused and the box stays clear.
		assertFalse(lock.isChecked());
		assertEquals("Set a password first", ShadowToast.getTextOfLatestToast());

		// prefSetPass is read at tap time, so the same activity now accepts the tap.
		prefs().edit().putBoolean("prefSetPass", true).commit();
		tap(activity, "prefLockApp");
		assertTrue(lock.isChecked());
	}

	@Test
	public void audioSourceStaysOnFirstEntry() {
		RecorderPreference activity = open();
		tap(activity, "prefAudioSource");
		// Idling lets the list dialog show, and after the click lets the choice be handled.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Picking item 1 is refused: the value stays "0" in the preference and in storage.
		assertEquals("0", ((ListPreference) activity.findPreference("prefAudioSource")).getValue());
		assertEquals("0", prefs().getString("prefAudioSource", null));
	}

	@Test
	public void hideFromPlayersTogglesNomedia() {
		RecorderPreference activity = open();
		File nomedia = new File(activity.pathLabel.getText().toString(), ".nomedia");
		tap(activity, "prefHideFromPlayers");
		assertTrue(nomedia.exists());
		tap(activity, "prefHideFromPlayers");
		assertFalse(nomedia.exists());
	}

	@Test
	public void keepsScreenOnUntilTurnedOff() {
		int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		RecorderPreference activity = open();
		assertEquals(flag, activity.getWindow().getAttributes().flags & flag);
		tap(activity, "prefKeepScreenOn");
		// A newly opened screen no longer sets the flag.
		assertEquals(0, open().getWindow().getAttributes().flags & flag);
	}

	@Test
	public void backOpensRecordingScreen() {
		RecorderPreference activity = open();
		// Back does not just close: it starts RecordingActivity with a slide-in animation and
		// finishes this screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(RecordingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertTrue(activity.isFinishing());
	}
}
