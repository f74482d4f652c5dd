/*
 * Drives YandexMapActivity end to end under Robolectric, against a fake phone storage set up by
 * the Phone helper. setUp writes a layer file, a description with photos and a spoiler for point
 * 12345, then starts the map with language 1 and both screen-on flags off. The helpers load files
 * through the activity's file dialogs, find overlay items by balloon text, and tap balloons by
 * calling their listener directly. The tests check which items and waypoint markers are visible as
 * the centre and zoom change, and the dialogs, toasts, overlays and started intents each action
 * produces. Intents are read from a queue that started() empties one at a time, so each test reads
 * them in the order the actions happened.
 */
package ru.rensazo.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.rensazo.shukach.controls.GpxPointReaderTest;
import ru.rensazo.shukach.controls.yandex.OverlayRect;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

@RunWith(RobolectricTestRunner.class)
public class YandexMapActivityTest {

	/**
	 * The same point as the first fix the tests use, 50.45, 30.52. Centring the map here brings
	 * the near fixture points into the visible box.
	 */
	static final GeoPoint KYIV = new GeoPoint(50.45, 30.52);

	String mypath;
	YandexMapActivity screen;

	@Before
	public void setUp() throws Exception {
		// The description for 12345 is written with its latitude and longitude moved to 50.452 and
		// 30.525, so direction, route and compass tests can show the target comes from the
		// description file and not from the layer's own coordinates.
		mypath = Phone.storage();
		Phone.write(mypath + "/Shukach/Тайники/kyiv.gpx", GoogleMapActivityTest.LAYER);
		Phone.write(mypath + "/Shukach/Тайники/descriptions/12345.xml",
				GpxPointReaderTest.DESCRIPTION.replace("50.45<", "50.452<").replace("30.52<", "30.525<"));
		Phone.write(mypath + "/Shukach/Тайники/GeocachePhotos/5/4/12345/a.jpg", "a");
		Phone.write(mypath + "/Shukach/Тайники/GeocachePhotos/5/4/12345/spoilers/s.jpg", "s");
		// The language byte 1 is checked again when Back opens the main menu. Both screen-on flags
		// are false, and later tests check that each is passed on.
		screen = Robolectric.buildActivity(YandexMapActivity.class, new Intent().putExtra("MYPATH", mypath)
				.putExtra("language", (byte) 1).putExtra("isDirectionScreenOn", false).putExtra("isCompassScreenOn", false))
				.setup().get();
	}

	private void loadLayer() throws Exception {
		// Taps kyiv.gpx in group 1 of the file dialog. The items appear only after loading
		// finishes, so it idles until the balloon "Далеко" exists.
		Phone.tapFile(screen, R.id.dialogPusher, 1, "kyiv.gpx");
		Phone.idleUntil(() -> item("Далеко") != null);
	}

	private void loadWaypoints(String file, int count) throws Exception {
		// Waypoint files live in group 0 of a separate dialog and land in the static wptMarkers
		// map, so waiting is done on its size.
		Phone.tapFile(screen, R.id.wpt_layers, 0, file);
		Phone.idleUntil(() -> YandexMapActivity.wptMarkers.size() == count);
	}

	/**
	 * Returns the first item in any overlay whose balloon text equals the given text, or null.
	 * Tests use the null to check that a second tap on a file, or the delete button, removed the
	 * items.
	 */
	private OverlayItem item(String balloonText) {
		for (Overlay overlay : screen.mOverlayManager.overlays) {
			for (OverlayItem item : overlay.items) {
				if (item.getBalloonItem() != null && balloonText.equals(item.getBalloonItem().getText())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Calls the balloon's click listener directly, the path a tap would take, so no touch events
	 * or screen positions are needed. The item must exist, or this throws.
	 */
	private void tapBalloon(String text) {
		BalloonItem balloon = item(text).getBalloonItem();
		balloon.onBalloonListener.onBalloonViewClick(balloon, screen.mapView);
	}


	/**
	 * getNextStartedActivity removes the intent it returns, so each call gives the next one
	 * started since the previous call, or null.
	 */
	private Intent started() {
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Counts visible waypoint markers, the number the visibility rules below are checked against.
	 */
	private int shown() {
		int shown = 0;
		for (OverlayItem item : YandexMapActivity.wptMarkers.values()) {
			shown += item.isVisible() ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void startsWithTheSettingsAndBackOpensTheMenu() {
		assertTrue(screen.mMapController.enabled);
		assertTrue(screen.mapView.builtInScreenButtons);
		assertFalse(screen.findViewById(R.id.directionOnMapy).getKeepScreenOn());
		// 0.45 and 0.52 degrees give 27.000 and 31.200 minutes (0.45 × 60 and 0.52 × 60), hence
		// the text shown.
		Phone.fix(50.45, 30.52);
		assertEquals("50°27.000'\n30°31.200'", ((TextView) screen.findViewById(R.id.currentPosition)).getText().toString());

		// onKeyDown returning true shows the activity handled Back itself, by starting the main
		// menu.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent menu = started();
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		assertEquals(1, menu.getByteExtra("language", (byte) 0));
	}

	@Test
	public void layerFileGivesBalloonItemsAroundTheCentre() throws Exception {
		screen.findViewById(R.id.dialogPusher).performClick();
		ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dirList);
		// The dialog lists 12 folder groups. Expanding group 0 shows the toast with the download
		// prompt.
		assertEquals(12, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		assertEquals("Скачайте необходимый файл с сайта www.shukach.com", ShadowToast.getTextOfLatestToast());

		loadLayer();
		// Points in the Тайники folder get icon_drop, the same mapping IconHelperTest checks for
		// that name. Each value in descriptionGetter is the folder name and the point id, joined
		// by a comma.
		assertEquals(R.drawable.icon_drop, shadowOf(item("Дуб").getDrawable()).getCreatedFromResId());
		assertEquals(screen, item("Дуб").getBalloonItem().onBalloonListener);
		assertEquals("Тайники,12345", screen.descriptionGetter.get("Дуб"));

		screen.mMapController.setPositionAnimationTo(KYIV);
		assertTrue(item("Дуб").isVisible());
		assertTrue(item("Клен").isVisible());
		// "Далеко" lies outside the box around the new centre, so only the two near points show.
		assertFalse(item("Далеко").isVisible());

		// Choosing the same file again removes its items instead of loading it twice.
		Phone.tapFile(screen, R.id.dialogPusher, 1, "kyiv.gpx");
		assertNull(item("Дуб"));
	}

	@Test
	public void indentedLayerReachesTheMapOnlyFromTheMainThread() throws Exception {
		Phone.write(mypath + "/Shukach/Клады/spaced.gpx", GoogleMapActivityTest.LAYER.replace("</wpt><wpt>", "</wpt>\n  <wpt>"));
		// Background work now finishes at once, so the steps that follow show that the parsed
		// points still wait for the main looper before they reach the map.
		Phone.backgroundWorkDoneAtOnce();
		Phone.tapFile(screen, R.id.dialogPusher, 6, "spaced.gpx");
		assertNull(item("Дуб"));
		assertNull(screen.descriptionGetter.get("Дуб"));
		ShadowLooper.idleMainLooper();
		// Group 6 is the Клады folder, whose icon is icon_attractions, and its description key
		// uses that folder's name.
		assertEquals(R.drawable.icon_attractions, shadowOf(item("Далеко").getDrawable()).getCreatedFromResId());
		assertEquals("Клады,12347", screen.descriptionGetter.get("Далеко"));
	}

	@Test
	public void waypointsShowAroundTheCentreAndHideWhenZoomedOut() throws Exception {
		loadWaypoints("shukach.wpt", 4);
		// All four waypoints are loaded, but none shows until the centre is moved near them.
		assertEquals("Ожидайте.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shown());
		screen.mMapController.setPositionAnimationTo(KYIV);
		assertEquals(4, shown());
		assertEquals(R.drawable.icon_places, shadowOf(item("Золотые ворота").getDrawable()).getCreatedFromResId());
		assertEquals("10457", screen.descriptionGetter.get("Золотые ворота"));

		// At zoom 9 every waypoint is hidden with a toast, and moving the centre while zoomed out
		// keeps them hidden. Zoom 12 shows all four again.
		screen.mMapController.setZoomCurrent(9);
		assertEquals("Приблизте карту для отображения точек.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shown());
		screen.mMapController.setPositionAnimationTo(new GeoPoint(50.451, 30.52));
		assertEquals(0, shown());
		screen.mMapController.setZoomCurrent(12);
		assertEquals(4, shown());
		// Zoom 15 narrows the box to 1000 / 15^4 degrees, about 0.02.
		screen.mMapController.setZoomCurrent(15);
		assertEquals(3, shown());
		assertFalse(item("Клад у Лавры").isVisible());

		Phone.tapFile(screen, R.id.wpt_layers, 0, "shukach.wpt");
		assertNull(item("Золотые ворота"));
	}

	@Test
	public void atMostFiftyWaypointsShow() throws Exception {
		// Sixty waypoints are written, all near the centre, yet only fifty are made visible.
		Phone.manyWaypoints(mypath + "/Shukach/WPT файлы/many.wpt");
		loadWaypoints("many.wpt", 60);
		screen.mMapController.setPositionAnimationTo(KYIV);
		assertEquals(50, shown());
		// Waypoint markers take their icon from their type, as iconByWaypointTypeAndZoomFactor
		// checks.
		assertEquals(R.drawable.icon_case, shadowOf(item("Ларец 0").getDrawable()).getCreatedFromResId());
	}

	@Test
	public void balloonTapsOpenTheirDialogs() throws Exception {
		loadLayer();
		tapBalloon("Дуб");
		assertEquals("Название места: Дуб", Phone.dialogText(R.id.name));
		assertEquals("Создано: 2013-05-01", Phone.dialogText(R.id.published_date));
		assertEquals("Описание: Под корнями", Phone.dialogText(R.id.description));
		// Each tag ends with a newline, so two tags give "лес\nрека\n".
		assertEquals("лес\nрека\n", Phone.dialogText(R.id.tags));
		// image1 is visible because a photo exists for 12345 under GeocachePhotos/5/4.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.image1).getVisibility());
		Phone.photosSpoilersAndPageOpen(screen, mypath);

		loadWaypoints("shukach.wpt", 4);
		tapBalloon("Золотые ворота");
		assertEquals("Золотые ворота", Phone.dialogText(R.id.name));
		// 27.168 minutes is 0.4528 degrees (0.4528 × 60), the waypoint's latitude past 50.
		assertEquals("N: 50°27.168'", Phone.dialogText(R.id.lat));
		Phone.dialogClick(R.id.internet_description);
		// The description link is built from the waypoint id, 10457, which descriptionGetter held
		// for this waypoint.
		assertEquals("http://www.shukach.com/ru/node/10457", started().getDataString());
	}

	/**
	 * Fills the search dialog and presses find. e1 to e3 become the 50°27.000' part of the title
	 * and n1 to n3 the 30°31.200' part, as the title asserted after search("50") shows. An empty
	 * e1 gives the check-the-coordinates toast and no item.
	 */
	private void search(String e1) {
		screen.findViewById(R.id.search).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String[] values = { e1, "27", "0", "30", "31", "200" };
		int[] ids = { R.id.e1, R.id.e2, R.id.e3, R.id.n1, R.id.n2, R.id.n3 };
		for (int i = 0; i < ids.length; i++) {
			((EditText) dialog.findViewById(ids[i])).setText(values[i]);
		}
		dialog.findViewById(R.id.find).performClick();
	}

	@Test
	public void coordinateSearchPutsAnItemThatCanBeDeleted() {
		search("");
		assertEquals("Проверте правильность координат.", ShadowToast.getTextOfLatestToast());

		search("50");
		String title = "N: 50°27.000'\nE: 30°31.200'";
		OverlayItem found = item(title);
		assertEquals(50.45, found.getGeoPoint().getLat(), 1e-9);
		// Finding a point also centres the map on it, here at longitude 30.52.
		assertEquals(30.52, screen.mMapController.getMapCenter().getLon(), 1e-9);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_markers).getVisibility());
		tapBalloon(title);
		assertEquals("N: 50°27.000'", Phone.dialogText(R.id.lat));
		// A point made by search has no name, so the dialog hides the name field but keeps the
		// coordinates.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.name).getVisibility());
		Phone.fix(50.44, 30.50);
		tapBalloon(title);
		Phone.dialogClick(R.id.direction);

		screen.findViewById(R.id.delete_markers).performClick();
		assertNull(item(title));
		assertEquals(View.GONE, screen.findViewById(R.id.delete_markers).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void directionLineIsDrawnFromTheFixToThePoint() throws Exception {
		loadLayer();
		tapBalloon("Дуб");
		Phone.dialogClick(R.id.direction);
		// With no position fix yet, direction only shows the wait toast. The second attempt runs
		// after Phone.fix.
		assertEquals("Подождите пока устанавливается Ваше место положение.", ShadowToast.getTextOfLatestToast());

		Phone.fix(50.44, 30.50);
		tapBalloon("Дуб");
		Phone.dialogClick(R.id.direction);
		// Drawing a direction centres the map on the fix, at latitude 50.44.
		assertEquals(50.44, screen.mMapController.getMapCenter().getLat(), 1e-5);
		OverlayRect line = screen.overlayRect;
		assertTrue(screen.mOverlayManager.overlays.contains(line));
		String first = ((TextView) screen.findViewById(R.id.directionOnMapTvy)).getText().toString();
		assertTrue(first, first.matches("~\\d+\\.\\d+ км"));
		// While a direction is shown, other layer items are hidden. Stop shows them again.
		assertFalse(item("Клен").isVisible());

		Bitmap map = Bitmap.createBitmap(screen.mapView.getWidth(), screen.mapView.getHeight(), Bitmap.Config.ARGB_8888);
		screen.mapView.draw(new Canvas(map));
		ScreenPoint from = screen.mMapController.getScreenPoint(new GeoPoint(50.44, 30.50));
		ScreenPoint to = screen.mMapController.getScreenPoint(new GeoPoint(50.452, 30.525));
		// The pixel halfway between the fix and the point at 50.452, 30.525 is green, so the line
		// is actually drawn between the two, not just added as an overlay.
		assertEquals(Color.GREEN, map.getPixel((int) ((from.getX() + to.getX()) / 2), (int) ((from.getY() + to.getY()) / 2)));

		Phone.fix(50.445, 30.51);
		// A new fix replaces the line overlay and updates the distance text, instead of reusing
		// the old line.
		assertNotSame(line, screen.overlayRect);
		assertFalse(screen.mOverlayManager.overlays.contains(line));
		assertFalse(first.equals(((TextView) screen.findViewById(R.id.directionOnMapTvy)).getText().toString()));

		tapBalloon("Дуб");
		Phone.dialogClick(R.id.stop);
		assertFalse(screen.mOverlayManager.overlays.contains(screen.overlayRect));
		assertTrue(item("Клен").isVisible());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.directionOnMapTvy).getVisibility());
	}

	@Test
	public void routeGoesToTheNavigatorOrItsStorePage() throws Exception {
		loadLayer();
		Phone.fix(50.44, 30.50);
		tapBalloon("Дуб");
		Phone.dialogClick(R.id.route);
		// With no navigator installed, route opens the navigator's store page.
		assertEquals("market://details?id=ru.yandex.yandexnavi", started().getDataString());

		ResolveInfo navigator = new ResolveInfo();
		navigator.activityInfo = new ActivityInfo();
		navigator.activityInfo.packageName = "ru.yandex.yandexnavi";
		navigator.activityInfo.name = "ru.yandex.yandexnavi.Navigator";
		// Registering an activity for the navigator's build-route action makes the app send that
		// action instead, with the fix as the start and the description's point as the end.
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
				new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi"), navigator);
		tapBalloon("Дуб");
		Phone.dialogClick(R.id.route);
		Intent route = started();
		assertEquals("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP", route.getAction());
		assertEquals(50.44, route.getDoubleExtra("lat_from", 0), 1e-5);
		assertEquals(30.50, route.getDoubleExtra("lon_from", 0), 1e-5);
		// The end is compared with delta 0 because it must be exactly the description's value,
		// 50.452. The start comes from a fix and allows 1e-5.
		assertEquals(50.452, route.getDoubleExtra("lat_to", 0), 0);
		assertEquals(30.525, route.getDoubleExtra("lon_to", 0), 0);
	}

	@Test
	public void compassGetsThePointTheFixAndTheScreenSetting() throws Exception {
		loadLayer();
		Phone.fix(50.44, 30.50);
		tapBalloon("Дуб");
		Phone.dialogClick(R.id.compass);
		Intent compass = started();
		assertEquals(ComapassActivity.class.getName(), compass.getComponent().getClassName());
		assertEquals(50.452, compass.getDoubleExtra("markerLatitude", 0), 0);
		assertEquals(50.44, compass.getDoubleExtra("myLatitude", 0), 1e-5);
		assertEquals("Дуб", compass.getStringExtra("destinationName"));
		// The default passed here is true, so false proves the activity passed on the
		// isCompassScreenOn false it was started with.
		assertFalse(compass.getBooleanExtra("isCompassScreenOn", true));
	}

	@Test
	public void mapStyleSwitchesTheLayer() {
		View style = screen.findViewById(R.id.mapStyle);
		// Each tap switches between map layers 1 and 0 and changes the button's background to
		// match the layer now shown.
		style.performClick();
		assertEquals(screen.mMapController.getListMapLayer().get(1), screen.mMapController.currentMapLayer);
		assertEquals(R.drawable.sattelite, shadowOf(style.getBackground()).getCreatedFromResId());
		style.performClick();
		assertEquals(screen.mMapController.getListMapLayer().get(0), screen.mMapController.currentMapLayer);
		assertEquals(R.drawable.sattelite_white, shadowOf(style.getBackground()).getCreatedFromResId());

		screen.findViewById(R.id.slidingMenuActivate).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.slidingMenu).getVisibility());
		screen.findViewById(R.id.slidingMenu).performClick();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.slidingMenu).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reportPhotoIsSavedDownscaled() throws Exception {
		// Phone.mediaStore sets up a media provider whose scanned field records the path it was
		// given, as the assertion on output checks.
		Phone.mediaStore();
		loadLayer();
		tapBalloon("Дуб");
		Phone.dialogClick(R.id.camera);
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String output = mypath + "/Shukach/Фото для отчета/12345.jpg";
		assertEquals(output, Phone.MediaStoreProvider.scanned);

		// Stands in for the camera by writing a 900 × 1000 JPEG at the promised path before the
		// result comes back.
		FileOutputStream out = new FileOutputStream(output);
		Bitmap.createBitmap(900, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Bitmap small = BitmapFactory.decodeFile(mypath + "/Shukach/Фото для отчета/Сжатые фото/12345.jpg");
		// The compressed copy is half each side, 450 × 500, and is saved under Сжатые фото with
		// the same file name.
		assertEquals(450, small.getWidth());
		assertEquals(500, small.getHeight());
	}

	@Test
	public void iconByWaypointTypeAndZoomFactor() {
		String[] types = { "Вс", "P", "H", "Q", "T", "B", "C", "Con", "Пу", "Со", "Po", "po" };
		int[] icons = { R.drawable.icon_meeting, R.drawable.icon_places, R.drawable.icon_drop, R.drawable.icon_quests,
				R.drawable.icon_attractions, R.drawable.icon_geo, R.drawable.icon_case, R.drawable.icon_crossing,
				R.drawable.icon_travels, R.drawable.icon_events, R.drawable.icon_points, R.drawable.def_marker };
		for (int i = 0; i < types.length; i++) {
			screen.checkIconWpt(types[i]);
			// Type codes are case sensitive: "Po" gives icon_points, while "po" falls back to
			// def_marker.
			assertEquals(types[i], icons[i], screen.iconID);
		}
		screen.setZoomFactor(10);
		// A zoom factor of 10 gives a gpFactor of 0.1.
		assertEquals(0.1, screen.gpFactor, 1e-12);
	}
}
