/*
 * Robolectric tests of the map screen. They cover camera persistence, the GPS prompt, loading
 * layer, waypoint and saved point files from the layer dialogs, marker visibility by region and
 * zoom, point details, coordinate search with saving, direction lines, routes from a local
 * directions server, the compass hand-off, report photos, map controls and icon choice. setUp
 * writes the files the tests use under the storage path and stores a last camera position before
 * opening the screen. Tests then read markers, polylines and camera state straight from the map
 * object.
 */
package ru.rensazo.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import directions.DirectionsServer;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.Polyline;
import ru.rensazo.shukach.controls.GpxPointReader;
import ru.rensazo.shukach.controls.GpxPointReaderTest;
import ru.rensazo.shukach.objs.GpxPoint;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {

	/**
	 * Three points: two lie near the stored camera at 50.45, 30.52 and one far away at 49.0, 24.0,
	 * which is used to check that only markers inside the visible region show.
	 */
	static final String LAYER = "<gpx><wpt><id>12345</id><name>Дуб</name><lat>50.452</lat><lon>30.525</lon></wpt>"
			+ "<wpt><id>12346</id><name>Клен</name><lat>50.448</lat><lon>30.515</lon></wpt>"
			+ "<wpt><id>12347</id><name>Далеко</name><lat>49.0</lat><lon>24.0</lon></wpt></gpx>";
	/**
	 * A saved point: fileName becomes the marker title, name is the author, and type decides the
	 * icon.
	 */
	static final String SAVED = "<point><fileName>Береза</fileName><id>W77</id><name>Петро</name><latitude>50.451</latitude>"
			+ "<longitude>30.521</longitude><description>У пня</description><location>Парк</location><type>тайник</type></point>";

	String mypath;
	ActivityController<GoogleMapActivity> controller;
	GoogleMapActivity screen;
	GoogleMap map;

	@Before
	public void setUp() throws Exception {
		mypath = Phone.storage();
		Phone.write(mypath + "/Shukach/Тайники/kyiv.gpx", LAYER);
		// The description's coordinates are moved to the layer's 50.452, 30.525. The trailing "<"
		// makes each replace match only the whole value, not a longer number that starts with the
		// same digits.
		Phone.write(mypath + "/Shukach/Тайники/descriptions/12345.xml",
				GpxPointReaderTest.DESCRIPTION.replace("50.45<", "50.452<").replace("30.52<", "30.525<"));
		Phone.write(mypath + "/Shukach/Тайники/GeocachePhotos/5/4/12345/a.jpg", "a");
		Phone.write(mypath + "/Shukach/Тайники/GeocachePhotos/5/4/12345/spoilers/s.jpg", "s");
		Phone.write(mypath + "/Shukach/Сохраненные XML/Береза.xml", SAVED);
		// This is the preferences file that Activity.getPreferences uses for GoogleMapActivity, so
		// the screen starts on this camera. No zoom is stored, and the first test expects 13.
		RuntimeEnvironment.getApplication().getSharedPreferences("GoogleMapActivity", Context.MODE_PRIVATE).edit()
				.putFloat("lat", 50.45f).putFloat("lon", 30.52f).commit();
		reopen();
	}

	/** Opens the map screen as the main menu's button does, on the files written so far. */
	private void reopen() {
		// Frequency 1000 is later expected back in the saved preferences, and direction screen-on
		// set to false keeps directionOnMap from holding the screen on.
		controller = Robolectric.buildActivity(GoogleMapActivity.class, new Intent().putExtra("MYPATH", mypath)
				.putExtra("language", (byte) 1).putExtra("updateFrequency", 1000).putExtra("isDirectionScreenOn", false))
				.setup();
		screen = controller.get();
		map = screen.mMap;
	}

	/**
	 * Group 1 of the dialog opened by dialogPusher lists the Тайники folder, where kyiv.gpx was
	 * written. Loading runs in the background, so the test waits until all three markers exist.
	 */
	private void loadLayer() throws Exception {
		Phone.tapFile(screen, R.id.dialogPusher, 1, "kyiv.gpx");
		Phone.idleUntil(() -> map.markers.size() == 3);
	}

	/**
	 * Returns null when no marker has the title, which lets tests assert that a marker was
	 * removed.
	 */
	private Marker marker(String title) {
		for (Marker marker : map.markers) {
			if (title.equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}


	/**
	 * Consumes the next started intent, and gives null when nothing was started.
	 */
	private Intent started() {
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void startsOnTheLastCameraAndSavesItOnPause() {
		assertEquals(13, map.getCameraPosition().zoom, 0);
		assertEquals(50.45, map.getCameraPosition().target.latitude, 1e-5);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType);
		assertTrue(map.myLocationEnabled);
		assertFalse(screen.findViewById(R.id.directionOnMap).getKeepScreenOn());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.slidingMenu).getVisibility());

		Phone.fix(50.45, 30.52);
		// 0.45 × 60 = 27 and 0.52 × 60 = 31.2 minutes give the position text, here without N and E
		// prefixes.
		assertEquals("50°27.000'\n30°31.200'", ((TextView) screen.findViewById(R.id.currentPosition)).getText().toString());

		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.5, 30.6), 14));
		// Pausing saves the camera, moved to 50.5, 30.6 at zoom 14, together with the update
		// frequency. A fix during the pause leaves the position text unchanged, and after resume
		// 50.5 and 30.6 read as 30.000' and 36.000'.
		controller.pause();
		SharedPreferences saved = screen.getPreferences(Activity.MODE_PRIVATE);
		assertEquals(50.5f, saved.getFloat("lat", 0), 0);
		assertEquals(30.6f, saved.getFloat("lon", 0), 0);
		assertEquals(14f, saved.getFloat("zoom", 0), 0);
		assertEquals(1000, saved.getInt("updateFrequency", 0));
		TextView position = (TextView) screen.findViewById(R.id.currentPosition);
		Phone.fix(50.5, 30.6);
		assertEquals("50°27.000'\n30°31.200'", position.getText().toString());
		controller.resume();
		Phone.fix(50.5, 30.6);
		assertEquals("50°30.000'\n30°36.000'", position.getText().toString());

		// Back is consumed and opens the main menu, passing the language byte on.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent menu = started();
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		assertEquals(1, menu.getByteExtra("language", (byte) 0));
	}

	@Test
	public void gpsOffAsksToTurnItOn() {
		LocationManager locations = Phone.locationManager();
		// Every provider is disabled, and the screen is opened without the usual extras.
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		GoogleMapActivity gpsOff = Robolectric.buildActivity(GoogleMapActivity.class, new Intent().putExtra("MYPATH", mypath)).setup().get();
		assertEquals("Включить GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(gpsOff).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// GPS is enabled before the settings screen returns; even with RESULT_CANCELED, the screen
		// must then start showing fixes.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(gpsOff).receiveResult(settings, Activity.RESULT_CANCELED, null);
		Phone.fix(50.45, 30.52);
		assertEquals("50°27.000'\n30°31.200'", ((TextView) gpsOff.findViewById(R.id.currentPosition)).getText().toString());
	}

	@Test
	public void layerFileGivesMarkersInTheVisibleRegion() throws Exception {
		screen.findViewById(R.id.dialogPusher).performClick();
		ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dirList);
		// The dialog lists 11 folder groups. Expanding group 0 shows a toast instead of files, and
		// after group 1 expands, the close button must still be laid out and on screen.
		assertEquals(11, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		assertEquals("Скачайте необходимый файл с сайта www.shukach.com", ShadowToast.getTextOfLatestToast());
		list.expandGroup(1);
		ShadowLooper.idleMainLooper();
		View close = ShadowDialog.getLatestDialog().findViewById(R.id.closeDialog);
		assertTrue(close.getHeight() > 0 && close.getGlobalVisibleRect(new Rect()));

		loadLayer();
		for (Marker marker : map.markers) {
			assertEquals(R.drawable.icon_drop, marker.icon.resourceId);
		}
		// Marker data joins the folder name and the point id with a comma. At zoom 13 around
		// 50.45, 30.52, the two near points show and the one at 49.0, 24.0 does not.
		assertEquals("Тайники,12345", marker("Дуб").getData());
		assertTrue(marker("Дуб").isVisible());
		assertTrue(marker("Клен").isVisible());
		assertFalse(marker("Далеко").isVisible());

		// At zoom 11 a toast asks to zoom in and the markers hide; at zoom 13 over the far point,
		// only that one shows.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.45, 30.52), 11));
		assertEquals("Приблизьте карту для отображения точек.", ShadowToast.getTextOfLatestToast());
		assertFalse(marker("Дуб").isVisible());
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.0, 24.0), 13));
		assertTrue(marker("Далеко").isVisible());
		assertFalse(marker("Дуб").isVisible());

		// Tapping the checked file again unchecks it and removes all its markers.
		Phone.tapFile(screen, R.id.dialogPusher, 1, "kyiv.gpx");
		assertTrue(map.markers.isEmpty());
	}

	@Test
	public void wptFileGivesMarkersByType() throws Exception {
		// Group 0 of the waypoint dialog lists shukach.wpt. A wait toast appears at once and the
		// four markers arrive later, each with its icon chosen by waypoint type and its data
		// holding the waypoint id.
		Phone.tapFile(screen, R.id.wpt_layers, 0, "shukach.wpt");
		assertEquals("Ожидайте.", ShadowToast.getTextOfLatestToast());
		Phone.idleUntil(() -> map.markers.size() == 4);
		assertEquals(R.drawable.icon_drop, marker("Тайник на Владимирской горке").icon.resourceId);
		assertEquals("10021", marker("Тайник на Владимирской горке").getData());
		assertEquals(R.drawable.icon_places, marker("Золотые ворота").icon.resourceId);
		assertEquals(R.drawable.icon_attractions, marker("Клад у Лавры").icon.resourceId);
		assertEquals(R.drawable.icon_quests, marker("Квест на Подоле").icon.resourceId);
		assertTrue(marker("Золотые ворота").isVisible());
		assertFalse(marker("Клад у Лавры").isVisible());

		Phone.tapFile(screen, R.id.wpt_layers, 0, "shukach.wpt");
		assertTrue(map.markers.isEmpty());
	}

	@Test
	public void filesUncheckedWhileLoadingGiveNoMarkers() throws Exception {
		// A waypoint file and a layer file are both unchecked before their results come back;
		// after the main looper runs, those late results must add no marker.
		Phone.backgroundWorkDoneAtOnce();
		Phone.tapFile(screen, R.id.wpt_layers, 0, "shukach.wpt");
		uncheckFirstFileAtOnce(0);
		Phone.tapFile(screen, R.id.dialogPusher, 1, "kyiv.gpx");
		uncheckFirstFileAtOnce(1);
		ShadowLooper.idleMainLooper();
		assertTrue(map.markers.isEmpty());
	}

	/** Unchecks in the open layers dialog, before the file's loading has handed its points back. */
	private void uncheckFirstFileAtOnce(int group) {
		ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dirList);
		// Builds the row view for child 0 of the group and clicks it, the same as tapping that row
		// in the still-open dialog.
		list.getExpandableListAdapter().getChildView(group, 0, false, null, list).performClick();
	}

	@Test
	public void atMostFiftyWaypointsShow() throws Exception {
		Phone.manyWaypoints(mypath + "/Shukach/WPT файлы/many.wpt");
		Phone.tapFile(screen, R.id.wpt_layers, 0, "many.wpt");
		// The generated file yields 60 markers, but only 50 may be visible at once.
		Phone.idleUntil(() -> map.markers.size() == 60);
		int shown = 0;
		for (Marker marker : map.markers) {
			shown += marker.isVisible() ? 1 : 0;
		}
		assertEquals(50, shown);
		assertEquals(R.drawable.icon_case, map.markers.get(0).icon.resourceId);
	}

	@Test
	public void savedPointAppearsWithTheCameraOnIt() throws Exception {
		// A file that is not XML is written and the screen reopened so its list includes the file.
		// Tapping it must give the error toast and no marker.
		Phone.write(mypath + "/Shukach/Сохраненные XML/сломанная.xml", "не XML");
		reopen();
		Phone.tapFile(screen, R.id.my_layers, 0, "сломанная.xml");
		assertEquals("Ошибка чтения файла или файл поврежден", ShadowToast.getTextOfLatestToast());
		assertTrue(map.markers.isEmpty());

		Phone.tapFile(screen, R.id.my_layers, 0, "Береза.xml");
		Marker saved = marker("Береза");
		// The lower-case saved type gets the same icon as the Тайники folder, and the camera
		// centres on the point at zoom 15.
		assertEquals(R.drawable.icon_drop, saved.icon.resourceId);
		assertEquals(50.451, saved.getPosition().latitude, 0);
		assertEquals(50.451, map.getCameraPosition().target.latitude, 0);
		assertEquals(15, map.getCameraPosition().zoom, 0);

		// The details dialog shows the saved file's name, description and location; tapping the
		// file again removes its marker.
		map.onInfoWindowClickListener.onInfoWindowClick(saved);
		assertEquals("Береза", Phone.dialogText(R.id.name));
		assertEquals("У пня", Phone.dialogText(R.id.description));
		assertEquals("Парк", Phone.dialogText(R.id.location));

		Phone.tapFile(screen, R.id.my_layers, 0, "Береза.xml");
		assertNull(marker("Береза"));
	}

	@Test
	public void sitePointDetailsWithPhotosAndSpoilers() throws Exception {
		loadLayer();
		map.onInfoWindowClickListener.onInfoWindowClick(marker("Дуб"));
		assertEquals("Название места: Дуб", Phone.dialogText(R.id.name));
		// For 50.452, 0.452 × 60 = 27.12 minutes, shown as "N: 50°27.120'". Tags are listed one
		// per line, each ending in a newline.
		assertEquals("N: 50°27.120'", Phone.dialogText(R.id.lat));
		assertEquals("Создано: 2013-05-01", Phone.dialogText(R.id.published_date));
		assertEquals("Создал(-а): Петро", Phone.dialogText(R.id.publisher_name));
		assertEquals("лес\nрека\n", Phone.dialogText(R.id.tags));
		assertEquals("Оценка: 5", Phone.dialogText(R.id.reportvoting));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The one photo fills image1 only, and the spoiler slot stays hidden at first.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.image1).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.image2).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.spoiler1).getVisibility());
		Phone.photosSpoilersAndPageOpen(screen, mypath);
	}

	@Test
	public void brokenDescriptionBringsTheMarkersBack() throws Exception {
		loadLayer();
		// The description for 12346 is replaced by unclosed XML and the marker is hidden first;
		// the failed details request must bring the marker back.
		Phone.write(mypath + "/Shukach/Тайники/descriptions/12346.xml", "<point>");
		marker("Клен").setVisible(false);
		map.onInfoWindowClickListener.onInfoWindowClick(marker("Клен"));
		assertEquals("Ошибка чтения файла или файл поврежден", ShadowToast.getTextOfLatestToast());
		assertTrue(marker("Клен").isVisible());
	}

	@Test
	public void waypointDetailsOpenItsPage() throws Exception {
		Phone.tapFile(screen, R.id.wpt_layers, 0, "shukach.wpt");
		Phone.idleUntil(() -> map.markers.size() == 4);
		map.onInfoWindowClickListener.onInfoWindowClick(marker("Золотые ворота"));
		assertEquals("Золотые ворота", Phone.dialogText(R.id.name));
		// A waypoint's dialog hides the description, and its internet button opens the point's web
		// page.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.description).getVisibility());
		Phone.dialogClick(R.id.internet_description);
		assertEquals("http://www.shukach.com/ru/node/10457", started().getDataString());
	}

	private void search(String e1, String n1) {
		screen.findViewById(R.id.search).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first argument goes into e1 and the second into n1, with minutes 27.0 and 31.200.
		// For ("50", "30") the test expects 50 + 27/60 = 50.45 and 30 + 31.2/60 = 30.52.
		String[][] fields = { { "e1", e1 }, { "e2", "27" }, { "e3", "0" }, { "n1", n1 }, { "n2", "31" }, { "n3", "200" } };
		int[] ids = { R.id.e1, R.id.e2, R.id.e3, R.id.n1, R.id.n2, R.id.n3 };
		for (int i = 0; i < ids.length; i++) {
			((EditText) dialog.findViewById(ids[i])).setText(fields[i][1]);
		}
		dialog.findViewById(R.id.find).performClick();
	}

	@Test
	public void coordinateSearchPutsAMarkerThatCanBeSavedAndDeleted() {
		// Removing the saved point first leaves the saved-files group holding only the file this
		// test writes.
		new File(mypath + "/Shukach/Сохраненные XML/Береза.xml").delete();
		reopen();
		// A degree of 500 is refused without adding a marker. A valid search adds a marker titled
		// with both coordinates, centres the camera on it and shows the delete button.
		search("500", "30");
		assertEquals("Проверте правильность координат.", ShadowToast.getTextOfLatestToast());
		assertTrue(map.markers.isEmpty());

		search("50", "30");
		Marker found = marker("N: 50°27.000'\nE: 30°31.200'");
		assertEquals(50.45, found.getPosition().latitude, 1e-9);
		assertEquals(30.52, found.getPosition().longitude, 1e-9);
		assertEquals(50.45, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_markers).getVisibility());
		// A second search adds another marker, so the delete button later has more than one to
		// remove.
		search("48", "2");

		// Saving under the same name twice must succeed both times and leave a single file, as the
		// group count of 1 at the end confirms.
		for (int save = 0; save < 2; save++) {
			map.onInfoWindowClickListener.onInfoWindowClick(found);
			assertEquals("N: 50°27.000'", Phone.dialogText(R.id.lat));
			Phone.dialogClick(R.id.save_my_marker);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fileNameET)).setText("Найденная");
			Phone.dialogClick(R.id.saveBtn);
			assertEquals("Точка сохранена: Найденная", ShadowToast.getTextOfLatestToast());
		}
		GpxPoint saved = GpxPointReader.parseMyGpxFile(new File(mypath + "/Shukach/Сохраненные XML/Найденная.xml"), screen);
		assertEquals(50.45, saved.getLat(), 1e-9);
		assertEquals(30.52, saved.getLon(), 1e-9);

		// Deleting removes every search marker and hides the button; the saved file still loads at
		// the searched latitude.
		screen.findViewById(R.id.delete_markers).performClick();
		assertTrue(map.markers.isEmpty());
		assertEquals(View.GONE, screen.findViewById(R.id.delete_markers).getVisibility());
		Phone.tapFile(screen, R.id.my_layers, 0, "Найденная.xml");
		assertEquals(50.45, marker("Найденная").getPosition().latitude, 1e-9);
		ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dirList);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void withoutAFixDirectionRouteAndCompassSayToWait() throws Exception {
		loadLayer();
		// Without any fix, each of the three buttons only shows the waiting toast: no line is
		// drawn and no screen is started.
		for (int button : new int[] { R.id.direction, R.id.route, R.id.compass }) {
			map.onInfoWindowClickListener.onInfoWindowClick(marker("Дуб"));
			Phone.dialogClick(button);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Подождите пока устанавливается Ваше место положени"));
			assertTrue(map.polylines.isEmpty());
			assertNull(started());
		}
	}

	@Test
	public void directionLineFollowsTheFixesUntilStopped() throws Exception {
		loadLayer();
		Phone.fix(50.44, 30.50);
		map.onInfoWindowClickListener.onInfoWindowClick(marker("Дуб"));
		Phone.dialogClick(R.id.direction);
		// The direction line is green and runs from the fix to the point; the distance text reads
		// like "~1.5 км" while the other markers hide.
		Polyline line = map.polylines.get(0);
		assertEquals(Color.GREEN, line.color);
		assertEquals(50.44, line.points.get(0).latitude, 0);
		assertEquals(50.452, line.points.get(1).latitude, 0);
		TextView distance = (TextView) screen.findViewById(R.id.directionOnMapTv);
		String first = distance.getText().toString();
		assertTrue(first, first.matches("~\\d+\\.\\d+ км"));
		assertFalse(marker("Клен").isVisible());

		// A new fix redraws the line rather than adding one: there is still one polyline, now
		// starting at 50.45, with a different distance text.
		Phone.fix(50.45, 30.52);
		assertEquals(1, map.polylines.size());
		assertEquals(50.45, map.polylines.get(0).points.get(0).latitude, 0);
		assertFalse(first.equals(distance.getText().toString()));

		map.onInfoWindowClickListener.onInfoWindowClick(marker("Дуб"));
		// Stop removes the line, hides the distance text and shows the other markers again.
		Phone.dialogClick(R.id.stop);
		assertTrue(map.polylines.isEmpty());
		assertEquals(View.INVISIBLE, distance.getVisibility());
		assertTrue(marker("Клен").isVisible());
	}

	@Test
	public void routeComesFromTheDirectionsService() throws Exception {
		// Port 0 lets the system pick a free port. The property points RouteHandler at this
		// server, and the finally block clears it so later tests are unaffected.
		HttpServer service = DirectionsServer.start(0);
		System.setProperty("shukach.directions",
				"http://127.0.0.1:" + service.getAddress().getPort() + "/maps/api/directions/json");
		try {
			loadLayer();
			Phone.fix(50.44, 30.50);
			map.onInfoWindowClickListener.onInfoWindowClick(marker("Дуб"));
			Phone.dialogClick(R.id.route);
			Phone.idleUntil(() -> !map.polylines.isEmpty());
			Polyline route = map.polylines.get(0);
			// The route is blue with three points and turns at 50.44, 30.525. Its km text must
			// match the two legs, east then north, as measured by the platform, within 0.01 km.
			assertEquals(Color.BLUE, route.color);
			assertEquals(3, route.points.size());
			assertEquals(30.525, route.points.get(1).longitude, 1e-9);
			assertEquals(50.452, route.points.get(2).latitude, 1e-9);
			float[] across = new float[1], up = new float[1];
			android.location.Location.distanceBetween(50.44, 30.50, 50.44, 30.525, across);
			android.location.Location.distanceBetween(50.44, 30.525, 50.452, 30.525, up);
			String km = ((TextView) screen.findViewById(R.id.directionOnMapTv)).getText().toString();
			assertEquals((across[0] + up[0]) / 1000, Double.parseDouble(km.replaceAll("[^0-9.]", "")), 0.01);

			map.onInfoWindowClickListener.onInfoWindowClick(marker("Дуб"));
			Phone.dialogClick(R.id.stop);
			assertTrue(map.polylines.isEmpty());
		} finally {
			System.clearProperty("shukach.directions");
			service.stop(0);
		}
	}

	@Test
	public void compassGetsThePointAndTheFix() throws Exception {
		loadLayer();
		Phone.fix(50.44, 30.50);
		map.onInfoWindowClickListener.onInfoWindowClick(marker("Дуб"));
		Phone.dialogClick(R.id.compass);
		// The compass screen receives the point's and the fix's coordinates, the point's name, and
		// screen-on set to true.
		Intent compass = started();
		assertEquals(ComapassActivity.class.getName(), compass.getComponent().getClassName());
		assertEquals(50.452, compass.getDoubleExtra("markerLatitude", 0), 0);
		assertEquals(30.525, compass.getDoubleExtra("markerLongitude", 0), 0);
		assertEquals(50.44, compass.getDoubleExtra("myLatitude", 0), 0);
		assertEquals("Дуб", compass.getStringExtra("destinationName"));
		assertTrue(compass.getBooleanExtra("isCompassScreenOn", false));
	}

	/**
	 * Native graphics mode lets Bitmap compress and decode real pixels, which the size checks
	 * need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reportPhotoIsSavedDownscaled() throws Exception {
		loadLayer();
		Phone.mediaStore();
		// An existing 12345.jpg makes the camera output 12345 (1).jpg, which the test expects in
		// MediaStoreProvider.scanned.
		Phone.write(mypath + "/Shukach/Фото для отчета/12345.jpg", "taken before");
		map.onInfoWindowClickListener.onInfoWindowClick(marker("Дуб"));
		Phone.dialogClick(R.id.camera);
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String output = mypath + "/Shukach/Фото для отчета/12345 (1).jpg";
		assertEquals(output, Phone.MediaStoreProvider.scanned);

		// A 1000 × 900 JPEG is written to that output; after RESULT_OK, the compressed copy must
		// be 500 × 450, half the size on each side.
		Bitmap photo = Bitmap.createBitmap(1000, 900, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(output);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Bitmap small = BitmapFactory.decodeFile(mypath + "/Shukach/Фото для отчета/Сжатые фото/12345.jpg");
		assertEquals(500, small.getWidth());
		assertEquals(450, small.getHeight());
	}

	@Test
	public void mapStyleMapCompassAndSlidingMenu() {
		View style = screen.findViewById(R.id.mapStyle);
		// Each tap switches between the hybrid and normal map types and swaps the button's
		// drawable.
		style.performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType);
		assertEquals(R.drawable.sattelite, shadowOf(style.getBackground()).getCreatedFromResId());
		style.performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType);
		assertEquals(R.drawable.sattelite_white, shadowOf(style.getBackground()).getCreatedFromResId());

		View compass = screen.findViewById(R.id.mapCompass);
		compass.performClick();
		assertEquals(R.drawable.compass_icon_pressed, shadowOf(compass.getBackground()).getCreatedFromResId());
		// With compass mode on, a fix due north gives bearing 0, and the camera follows the fix
		// with tilt 65.5. A fix due east then turns the bearing to about 90.
		Phone.fix(50.44, 30.50);
		Phone.fix(50.45, 30.50);
		assertEquals(0, map.getCameraPosition().bearing, 0.5);
		assertEquals(50.45, map.getCameraPosition().target.latitude, 1e-5);
		assertEquals(65.5, map.getCameraPosition().tilt, 0);
		Phone.fix(50.45, 30.52);
		assertEquals(90, map.getCameraPosition().bearing, 1);
		compass.performClick();
		assertEquals(R.drawable.compass_icon_white, shadowOf(compass.getBackground()).getCreatedFromResId());

		// Opening the sliding menu hides its opener and the zoom controls; closing it restores the
		// opener and the my-location button.
		screen.findViewById(R.id.slidingMenuActivate).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.slidingMenu).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.slidingMenuActivate).getVisibility());
		assertFalse(map.getUiSettings().zoomControlsEnabled);
		screen.findViewById(R.id.slidingMenuDisactivate).performClick();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.slidingMenu).getVisibility());
		assertTrue(map.getUiSettings().myLocationButtonEnabled);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.slidingMenuActivate).getVisibility());
	}

	@Test
	public void iconByFolderWaypointTypeAndSavedType() {
		String[] folders = { "Встречи", "Достопримечательности", "Тайники", "Квесты", "Клады", "Геодезия", "Ларцы",
				"Пересечения", "Путешествия", "События", "Точки", "Доп.GPX" };
		String[] types = { "Вс", "P", "H", "Q", "T", "B", "C", "Con", "Пу", "Со", "Po", "h" };
		String[] saved = { "встреча", "Достопримечательность", "тайник", "Квест", "клад", "геодезия", "Ларец",
				"пересечение", "Путешествие", "событие", "точка", "Прочее" };
		int[] icons = { R.drawable.icon_meeting, R.drawable.icon_places, R.drawable.icon_drop, R.drawable.icon_quests,
				R.drawable.icon_attractions, R.drawable.icon_geo, R.drawable.icon_case, R.drawable.icon_crossing,
				R.drawable.icon_travels, R.drawable.icon_events, R.drawable.icon_points, 0 };
		// Index i of the folder, waypoint type and saved type tables must give the same icon, and
		// the last row gives resource 0.
		for (int i = 0; i < icons.length; i++) {
			screen.checkIcon(folders[i]);
			assertEquals(folders[i], icons[i], screen.bmp.resourceId);
			screen.checkIconWpt(types[i]);
			assertEquals(types[i], icons[i], screen.bmp.resourceId);
			screen.checkIconMyGpx(saved[i]);
			assertEquals(saved[i], icons[i], screen.bmp.resourceId);
		}
	}

	@Test
	public void waypointFileSkipsOtherLinesAndSplitsIdFromType() throws Exception {
		// The three header lines are skipped. "Con42" splits into type Con, which gives the
		// crossing icon, and id 42, which becomes the marker data; the file is Cp1251-encoded.
		Phone.write(mypath + "/Shukach/WPT файлы/types.wpt", "OziExplorer Waypoint File Version 1.1\r\nWGS 84\r\n\r\n"
				+ "1,Con42,50.45,30.52,,0,1,3,0,65535,Перекресток,0,0,0,-777,6,0,17\r\n"
				+ "2,Po7,50.451,30.521,,0,1,3,0,65535,Точка,0,0,0,-777,6,0,17\r\n", "Cp1251");
		Phone.tapFile(screen, R.id.wpt_layers, 0, "types.wpt");
		Phone.idleUntil(() -> map.markers.size() == 2);
		assertEquals(R.drawable.icon_crossing, marker("Перекресток").icon.resourceId);
		assertEquals("42", marker("Перекресток").getData());
		assertEquals(R.drawable.icon_points, marker("Точка").icon.resourceId);
		assertEquals(50.451, marker("Точка").getPosition().latitude, 0);
	}

	@Test
	public void indentedLayerGivesEveryPoint() throws Exception {
		// Newlines and indentation between wpt elements must not lose any point. Group 6 holds the
		// Клады folder, whose icon is icon_attractions.
		Phone.write(mypath + "/Shukach/Клады/spaced.gpx", LAYER.replace("</wpt><wpt>", "</wpt>\n  <wpt>"));
		Phone.tapFile(screen, R.id.dialogPusher, 6, "spaced.gpx");
		Phone.idleUntil(() -> map.markers.size() == 3);
		assertEquals(R.drawable.icon_attractions, marker("Далеко").icon.resourceId);
		assertEquals("Клады,12347", marker("Далеко").getData());
	}
}
