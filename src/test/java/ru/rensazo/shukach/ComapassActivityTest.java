/*
 * Robolectric tests of the compass screen, opened with the extras the map screen sends. One test
 * checks the coordinate and distance texts, the arrow's drawing, turning on orientation sensor
 * events, and that location fixes are ignored between pause and resume. The other checks that,
 * with every location provider off, a dialog leads to the location settings.
 */
package ru.rensazo.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ComapassActivityTest {

	/**
	 * The point is at 50.45, 30.52 and the user at 50.44, 30.5; the coordinate assertions below
	 * follow from these, for example 0.44 × 60 = 26.4 minutes gives "N 50°26.400'".
	 */
	private static Intent fromMap() {
		return new Intent().putExtra("markerLatitude", 50.45).putExtra("markerLongitude", 30.52)
				.putExtra("myLatitude", 50.44).putExtra("myLongitude", 30.5).putExtra("destinationName", "Клад")
				.putExtra("isCompassScreenOn", true);
	}

	private static String text(ComapassActivity compass, int id) {
		return ((TextView) compass.findViewById(id)).getText().toString();
	}

	/**
	 * The reference distance comes from the platform's own calculation, so the test does not rely
	 * on a hand-computed figure.
	 */
	private static float meters(double lat1, double lon1, double lat2, double lon2) {
		float[] result = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, result);
		return result[0];
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsPointAndTurnsWithTheSensor() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is added before the activity is built, so the screen finds it
		// when it registers its listener.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		ActivityController<ComapassActivity> controller = Robolectric.buildActivity(ComapassActivity.class, fromMap()).setup();
		ComapassActivity compass = controller.get();

		assertEquals("Клад", text(compass, R.id.destinationName));
		assertEquals("N 50°26.400'\nE 30°30.000'", text(compass, R.id.myLoc));
		assertEquals("N 50°27.000'\nE 30°31.200'", text(compass, R.id.pointLoc));
		assertTrue(compass.findViewById(R.id.compass_direction).getKeepScreenOn());
		View arrow = compass.findViewById(R.id.compass_direction);
		Bitmap atRest = Bitmap.createBitmap(arrow.getWidth(), arrow.getHeight(), Bitmap.Config.ARGB_8888);
		arrow.draw(new Canvas(atRest));
		// Before any sensor event, the arrow is expected to be opaque at 7/8 of its width and
		// transparent at 1/8, both at mid height, so its shape sits on the right side.
		assertTrue(Color.alpha(atRest.getPixel(arrow.getWidth() * 7 / 8, arrow.getHeight() / 2)) > 0);
		assertEquals(0, Color.alpha(atRest.getPixel(arrow.getWidth() / 8, arrow.getHeight() / 2)));

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 30, 0, 0 }).build());
		// Azimuth 30 from the first event value is shown as "30'". The distance is metres rounded
		// and then divided by 1000, so 1234.6 m would read "1.235км".
		assertEquals("30'", text(compass, R.id.azimutTv));
		assertEquals(Math.round(meters(50.44, 30.5, 50.45, 30.52)) / 1000.0 + "км", text(compass, R.id.distanceTv));
		assertTrue(compass.findViewById(R.id.compass).getAnimation() instanceof RotateAnimation);
		assertTrue(compass.findViewById(R.id.compass_direction).getAnimation() instanceof RotateAnimation);

		Phone.fix(50.40, 30.45);
		assertEquals("N 50°24.000'\nE 30°27.000'", text(compass, R.id.myLoc));
		assertEquals(Math.round(meters(50.40, 30.45, 50.45, 30.52)) / 1000.0 + "км", text(compass, R.id.distanceTv));

		// While paused, a fix at 50.41 must not change the text; after resume the same fix gives
		// 0.41 × 60 = 24.6 minutes, shown as "N 50°24.600'".
		controller.pause();
		Phone.fix(50.41, 30.45);
		assertEquals("N 50°24.000'\nE 30°27.000'", text(compass, R.id.myLoc));
		controller.resume();
		Phone.fix(50.41, 30.45);
		assertEquals("N 50°24.600'\nE 30°27.000'", text(compass, R.id.myLoc));
	}

	@Test
	public void gpsOffAsksToTurnItOn() {
		// All three providers are turned off, so the screen finds no location source when it
		// starts.
		shadowOf(Phone.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Phone.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(Phone.locationManager()).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		ComapassActivity compass = Robolectric.buildActivity(ComapassActivity.class, fromMap()).setup().get();

		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Включить GPS", dialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(compass).getNextStartedActivity().getAction());
	}
}
