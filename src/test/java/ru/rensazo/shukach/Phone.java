package ru.rensazo.shukach;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests do on the phone: storage prepared by the main menu, files, GPS fixes, waiting.
 */
public class Phone {

	/** A fresh storage root on which the main menu has built its folder tree; returns MYPATH. */
	public static String storage() throws Exception {
		MainMenu.SDPATH = Files.createTempDirectory("sdcard").toString();
		MainMenu.EXTSDPATH = "";
		Robolectric.buildActivity(MainMenu.class).setup();
		return MainMenu.MYPATH;
	}

	public static File write(String path, String text, String charset) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes(charset));
		out.close();
		return file;
	}

	public static File write(String path, String text) throws Exception {
		return write(path, text, "UTF-8");
	}

	/** A GPS fix as the location manager hands it to the listeners. */
	public static void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Runs the main looper until the background work the screen started has shown its result. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("background work did not finish");
	}
}
