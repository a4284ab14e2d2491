/*
 * Carries a storage helper that ShakeToRecordService uses to find the removable card's root.
 */
package com.norvilor.killervoicerecorderfree;

import android.app.Activity;

public class RecordingActivity extends Activity {

	/**
	 * The removable card's root split into its parts ("/mnt", "/ext" for /mnt/ext), from the first
	 * entry of SECONDARY_STORAGE; empty when that is unset or empty.
	 */
	static String[] getSdCardPathParts() {
		String secondaryStorage = System.getenv("SECONDARY_STORAGE");
		if (secondaryStorage == null || secondaryStorage.isEmpty())
			return new String[0];
		// Splits before each slash, keeping it; the match at index 0 adds no empty first part.
		return secondaryStorage.split(":")[0].split("(?=/)");
	}
}
