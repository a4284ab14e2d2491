/*
 * Stores a new app password after checking what was typed; in change mode the stored password must
 * also be re-entered. savePassword runs the checks in order and reports only the first failure in
 * a toast.
 */
package com.norvilor.killervoicerecorderfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class ManagePassword extends Activity {

	private boolean changePass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_password);
		// "setPass" asks for the new password only; "changePass" also for the current one.
		changePass = getIntent().hasExtra("changePass");
		if (!changePass)
			findViewById(R.id.currentPass).setVisibility(View.GONE);
	}

	public void savePassword(View view) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String newPass = textOf(R.id.newPass);
		String message;
		if (newPass.isEmpty())
			message = "Enter a new password";
		else if (!newPass.equals(textOf(R.id.confirmPass)))
			message = "The passwords do not match";
		else if (changePass && !textOf(R.id.currentPass).equals(sharedPrefs.getString("prefPassword", "")))
			message = "Wrong current password";
		else {
			// prefSetPass marks that a password exists; commit writes before finish closes the
			// screen.
			sharedPrefs.edit().putString("prefPassword", newPass).putBoolean("prefSetPass", true).commit();
			message = "Password saved";
			finish();
		}
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	private String textOf(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}
}
