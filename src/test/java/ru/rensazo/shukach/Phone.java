package ru.rensazo.shukach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

	/** Checks or unchecks a file in the layers dialog that the button opens, as a tap on its row does. */
	public static void tapFile(Activity screen, int button, int group, String file) {
		screen.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dirList);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			CheckBox row = (CheckBox) adapter.getChildView(group, i, false, null, list);
			if (row.getText().toString().equals(file)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError(file + " is not listed");
	}

	public static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	public static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/**
	 * In the details dialog of the test layer's point 12345: the spoilers show, the photo and the
	 * spoiler open the viewer on their files, and the site button opens the point's page.
	 */
	public static void photosSpoilersAndPageOpen(Activity screen, String mypath) {
		dialogClick(R.id.hideSpoilers);
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.spoiler1).getVisibility());
		dialogClick(R.id.image1);
		Intent photos = shadowOf(screen).getNextStartedActivity();
		assertEquals(SpoilerActivity.class.getName(), photos.getComponent().getClassName());
		assertArrayEquals(new String[] { mypath + "/Shukach/Тайники/GeocachePhotos/5/4/12345/a.jpg" },
				photos.getStringArrayExtra("spoilers"));
		dialogClick(R.id.spoiler1);
		Intent spoilers = shadowOf(screen).getNextStartedActivity();
		assertTrue(spoilers.getStringArrayExtra("spoilers")[0].endsWith("12345/spoilers/s.jpg"));
		assertEquals(0, spoilers.getIntExtra("item", -1));
		dialogClick(R.id.internet_description);
		assertEquals("http://www.shukach.com/ru/node/12345", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	/** A WPT file of 60 cases ("C" points) close together around 50.45, 30.52, in full 24-field lines. */
	public static void manyWaypoints(String path) throws Exception {
		StringBuilder wpt = new StringBuilder("OziExplorer Waypoint File Version 1.1\r\nWGS 84\r\n");
		for (int i = 0; i < 60; i++) {
			wpt.append(i).append(",C").append(500 + i).append(",50.45").append(10 + i).append(",30.52,,0,1,3,0,65535,Ларец ")
					.append(i).append(",0,0,0,-777,6,0,17,0,10.0,2,,,\r\n");
		}
		write(path, wpt.toString(), "Cp1251");
	}

	/** A GPS fix as the location manager hands it to the listeners, 11 s after the last one. */
	public static void fix(double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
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

	/** The phone's media store: it gives the camera a content address for the file it is to write. */
	public static class MediaStoreProvider extends ContentProvider {
		public static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle answer = new Bundle();
			answer.putParcelable(MediaStore.EXTRA_URI, Uri.parse("content://media/external/images/media/1"));
			return answer;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void mediaStore() {
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
	}

	/**
	 * From now on a screen's background work runs to its end before it is started, on its own
	 * thread; what it hands back still waits for the main looper.
	 */
	public static void backgroundWorkDoneAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			Thread thread = new Thread(work);
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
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
