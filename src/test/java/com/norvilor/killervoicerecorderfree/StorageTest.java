/*
 * Tests the storage part of the settings screen: hiding recordings from file managers, browsing
 * for a folder, resetting to the default, and the folder chooser. AsyncTask work runs inline on
 * the test thread, and idling the main looper then delivers the results the screen posts back, so
 * each move has finished before the asserts. The chooser is driven through the latest AlertDialog,
 * since each folder level opens a new one.
 */
package com.norvilor.killervoicerecorderfree;

import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.open;
import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.prefs;
import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private final File root = Environment.getExternalStorageDirectory();

	@Before
	public void runTransfersInline() {
		// Replaces the AsyncTask executor so background work runs at once on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void reset() {
		// Restores the default executor so the override does not reach other test classes.
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Clicks every entry whose text equals name in the newest dialog; a missing name clicks
	 * nothing and the test fails later on its asserts.
	 */
	private static void openItem(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (name.equals(items.getItem(i)))
				shadowOf(dialog).clickOnItem(i);
		}
	}

	// Hides with an empty storage dir, then leaves a recording in the hidden dir.
	private static File hideRecording(RecorderPreference activity) throws IOException {
		// The storage folder is empty, so hiding moves nothing; createNewFile below fails unless
		// this tap has created the hidden folder.
		tap(activity, "prefHideFromManagers");
		File recording = new File(activity.hiddenDirName, "old.3gp");
		recording.createNewFile();
		return recording;
	}

	@Test
	public void hideThenUnhideMovesRecordings() throws IOException {
		RecorderPreference activity = open();
		File visible = new File(activity.pathLabel.getText().toString());
		visible.mkdirs();
		new File(visible, "a.3gp").createNewFile();

		tap(activity, "prefHideFromManagers");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(activity.hiddenDirName, "a.3gp").exists());
		assertFalse(new File(visible, "a.3gp").exists());
		// Hiding also makes the hidden folder the recording target.
		assertEquals(activity.hiddenDirName, prefs().getString("prefChosenDir", null));
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertEquals("Recordings moved", ShadowToast.getTextOfLatestToast());
		activity = open();
		// A reopened screen shows "Hidden" instead of the hidden folder's path.
		assertEquals("Hidden", activity.pathLabel.getText().toString());

		tap(activity, "prefHideFromManagers");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(visible, "a.3gp").exists());
		assertFalse(new File(activity.hiddenDirName, "a.3gp").exists());
		// Unhiding restores the visible path with a trailing slash, as the default folder is
		// written.
		assertEquals(visible.getAbsolutePath() + "/", prefs().getString("prefChosenDir", null));

		// A third tap checks that hiding works again after an unhide.
		tap(activity, "prefHideFromManagers");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(activity.hiddenDirName, "a.3gp").exists());
	}

	@Test
	public void browsePicksDirAndUnhidesInto() throws IOException {
		File music = new File(root, "Music");
		music.mkdirs();
		RecorderPreference activity = open();
		File recording = hideRecording(activity);

		activity.browseButton.performClick();
		openItem("Music");
		// OK hands the chooser's current folder, here Music, to the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(music.getAbsolutePath(), activity.pathLabel.getText().toString());
		assertEquals(music.getAbsolutePath(), prefs().getString("prefChosenDir", null));
		// The chosen folder is stored without a trailing slash, as getAbsolutePath gives it;
		// browsing also turns hiding off and moves the hidden recording in.
		assertEquals(music.getAbsolutePath(), prefs().getString("prefSavedDir", null));
		assertFalse(prefs().getBoolean("prefHideFromManagers", true));
		assertTrue(new File(music, "old.3gp").exists());
		assertFalse(recording.exists());
	}

	@Test
	public void resetGoesBackToDefaultDirAndUnhides() throws IOException {
		// Seeded so that reset has a non-default folder to go back from.
		prefs().edit().putString("prefChosenDir", new File(root, "Music").getAbsolutePath()).commit();
		RecorderPreference activity = open();
		String defaultDir = root.getAbsolutePath() + "/Android/data/com.norvilor.killervoicerecorderfree/KillerVoiceRecordings/";
		File recording = hideRecording(activity);

		activity.resetButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(defaultDir, activity.pathLabel.getText().toString());
		assertEquals(defaultDir, prefs().getString("prefChosenDir", null));
		assertTrue(new File(defaultDir, "old.3gp").exists());
		assertFalse(recording.exists());
	}

	@Test
	public void chooserGoesIntoFoldersAndUpAndCancelHandsNothingOn() {
		new File(root, "Music/Live").mkdirs();
		final String[] chosen = {null};
		new DirectoryChooserDialog(RuntimeEnvironment.getApplication(), dir -> chosen[0] = dir).chooseDirectory(root.getAbsolutePath());
		openItem("Music");
		openItem("Live");
		// ".." from Live goes back up, so the title shows Music.
		openItem("..");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(new File(root, "Music").getAbsolutePath(), shadowOf(dialog).getTitle().toString());

		// Cancel has no listener, so closing the dialog must leave chosen null.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(chosen[0]);
	}
}
