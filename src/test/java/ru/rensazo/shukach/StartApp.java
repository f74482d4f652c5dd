/*
 * Starts the app's launcher activity under Robolectric, prints the texts on its screen and the
 * folders it made, and saves a picture of the screen. It points external storage at target/sdcard,
 * resolves the launcher activity from the package manager, and starts it with the launcher intent.
 * After the main looper runs its pending work, it walks the view tree to print texts, draws the
 * decor view into a bitmap, and lists what was created under Shukach.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the app's launcher activity under Robolectric the way the
 * launcher does, with target/sdcard as the phone's storage; prints the texts the screen shows and
 * the folders it made, and writes the screen to target/main_menu.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		File storage = new File("target/sdcard").getAbsoluteFile();
		storage.mkdirs();
		// The storage path is set before the activity starts, so any folders the app creates on
		// start land under target/sdcard, where the end of this method lists them.
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first activity that answers the launcher intent. If the manifest
		// declares none, this throws.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo;
		// The class name is set on the intent as well, so the activity sees the same
		// component-targeted intent a launcher would send.
		launch.setClassName(info.packageName, info.name);
		Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
				.setup().get();
		// Runs work the activity posted during start-up, so the printed texts and the picture show
		// the settled screen rather than the first frame.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + info.name + "; the screen shows:");
		printTexts(screen);
		// The bitmap takes the decor view's laid-out size. Bitmap.createBitmap refuses a zero
		// width or height, so this relies on setup() having laid the window out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream("target/main_menu.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screen written to target/main_menu.png; folders under " + storage + "/Shukach:");
		for (File file : new File(storage, "Shukach").listFiles()) {
			System.out.println("  " + file.getName());
		}
	}

	/**
	 * Prints the text of every visible TextView (Buttons and EditTexts are TextViews too) in
	 * depth-first order. A view that is INVISIBLE or GONE stops the walk, so nothing beneath it is
	 * printed, even children marked visible.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so blank labels and empty fields add no lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
