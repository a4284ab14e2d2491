/*
 * Checks the password screen as reached from the settings screen and on its own, using the helpers
 * from RecorderPreferenceTest. The first test follows the set-then-change flow; the second feeds
 * one bad attempt per rule and checks that nothing is stored.
 */
package com.norvilor.killervoicerecorderfree;

import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.open;
import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.prefs;
import static com.norvilor.killervoicerecorderfree.RecorderPreferenceTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagePasswordTest {

	/**
	 * Fills all three fields, even currentPass when it is hidden, and clicks the save button as a
	 * user would.
	 */
	private static void save(ManagePassword screen, String current, String newPass, String confirm) {
		((EditText) screen.findViewById(R.id.currentPass)).setText(current);
		((EditText) screen.findViewById(R.id.newPass)).setText(newPass);
		((EditText) screen.findViewById(R.id.confirmPass)).setText(confirm);
		screen.findViewById(R.id.savePass).performClick();
	}

	@Test
	public void setPasswordThenItMustBeChanged() {
		RecorderPreference settings = open();
		tap(settings, "prefEditPass");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertTrue(intent.hasExtra("setPass"));
		ManagePassword screen = Robolectric.buildActivity(ManagePassword.class, intent).setup().get();
		save(screen, "", "1234", "1234");
		assertTrue(prefs().getBoolean("prefSetPass", false));
		assertEquals("Password saved", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		// A freshly opened settings screen reads prefSetPass, so it now offers "Change password"
		// and sends the changePass extra.
		settings = open();
		assertEquals("Change password", settings.findPreference("prefEditPass").getTitle().toString());
		tap(settings, "prefEditPass");
		assertTrue(shadowOf(settings).getNextStartedActivity().hasExtra("changePass"));
	}

	@Test
	public void refusesEmptyMismatchedOrWrongCurrentPassword() {
		prefs().edit().putString("prefPassword", "1234").commit();
		ManagePassword screen = Robolectric.buildActivity(ManagePassword.class, new Intent().putExtra("changePass", "")).setup().get();
		// Each attempt breaks one rule in savePassword's order: an empty new password with the
		// right current one, then a mismatch, then a wrong current password with matching new
		// ones.
		String[][] attempts = {{"1234", "", "", "Enter a new password"}, {"1234", "ab", "ba", "The passwords do not match"},
				{"9999", "ab", "ab", "Wrong current password"}};
		for (String[] attempt : attempts) {
			save(screen, attempt[0], attempt[1], attempt[2]);
			assertEquals(attempt[3], ShadowToast.getTextOfLatestToast());
		}
		assertEquals("1234", prefs().getString("prefPassword", null));
		// Only prefPassword was seeded, so the flag stays false when every attempt is refused.
		assertFalse(prefs().getBoolean("prefSetPass", false));
		assertFalse(screen.isFinishing());
	}
}
