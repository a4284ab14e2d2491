/*
 * Renders the launcher screen as a 360×960 dp phone and writes its text to the console and its
 * image to a PNG, to look at the layout rather than to assert anything.
 */
package com.norvilor.killervoicerecorderfree;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app's launcher screen in its host, prints it and saves it to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h960dp")
public class StartApp {

	@Test
	public void start() throws IOException {
		// visible attaches the window so the decor view is laid out with a real size; createBitmap
		// fails on a zero width or height.
		RecorderPreference activity = Robolectric.buildActivity(RecorderPreference.class).setup().visible().get();
		// Runs posted work such as pending layout before reading and drawing.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < activity.getPreferenceScreen().getPreferenceCount(); i++)
			System.out.println("[ ] " + activity.getPreferenceScreen().getPreference(i).getTitle());
		for (TextView footer : new TextView[] {activity.storageLabel, activity.pathLabel, activity.proButton})
			System.out.println(footer.getText());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}
}
