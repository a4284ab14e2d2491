/*
 * Lets the user walk the folder tree one level per dialog and hands the folder finally shown to a
 * ChosenDirectoryListener. chooseDirectory picks the start folder, then showDirectory builds a
 * list dialog; tapping an entry closes it and calls showDirectory again for the parent or a child,
 * so each level is a fresh dialog. Only OK reports a choice.
 */
package com.norvilor.killervoicerecorderfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DirectoryChooserDialog {

	public interface ChosenDirectoryListener {
		void onChosenDir(String chosenDir);
	}

	/**
	 * Read when the object is built; with startAtDefault set, chooseDirectory ignores its argument
	 * and starts here.
	 */
	public String initialDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	private Context context;
	private ChosenDirectoryListener chosenDirectoryListener;
	private boolean startAtDefault;

	public DirectoryChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
		this.context = context;
		this.chosenDirectoryListener = chosenDirectoryListener;
	}

	public void setStartAtDefault(boolean startAtDefault) {
		this.startAtDefault = startAtDefault;
	}

	public void chooseDirectory(String dir) {
		if (startAtDefault)
			dir = initialDir;
		showDirectory(dir);
	}

	// An AlertDialog titled with the path that lists ".." and its subfolders; a tapped entry opens.
	private void showDirectory(final String dir) {
		final ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null for an unreadable path or a non-folder, which leaves only ".." to
		// show.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					names.add(file.getName());
			}
		}
		Collections.sort(names);
		// Sorted first so ".." stays at index 0, the index the click handler treats as the parent.
		names.add(0, "..");

		new AlertDialog.Builder(context)
				.setTitle(dir)
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// At the top of the tree getParentFile is null, so the same folder is
						// shown again.
						File next = which == 0 ? new File(dir).getParentFile() : new File(dir, names.get(which));
						showDirectory(next == null ? dir : next.getAbsolutePath());
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chosenDirectoryListener.onChosenDir(dir);
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
