/*
 * Shows a Yandex MapKit map, lets the user pick GPX and WPT point files from folders under
 * MYPATH/Shukach, and draws their points as markers. Checking a file in one of the two layer
 * dialogs runs CheckUpdateListener, which loads the file into markers or wptFiles. Tapping a
 * marker balloon stores the chosen destination in shared fields (tmpLat, tmpLong, loc,
 * tmpBalloonName, id) and opens one of three description dialogs. The buttons in those dialogs,
 * handled in onClick, use these fields to draw a direction line, open a compass screen, start a
 * route in a navigation app or take report photos. Map pan and zoom events re-filter which markers
 * are visible around the map centre unless a direction is being shown. Display flags and language
 * pass from the launching intent into preferences, and session facts go to Flurry analytics.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.rensazo.shukach.controls.GpxPointReader;
import ru.rensazo.shukach.controls.yandex.MyMarkersYa;
import ru.rensazo.shukach.controls.yandex.OverlayRect;
import ru.rensazo.shukach.helper.CoordinateConvector;
import ru.rensazo.shukach.objs.ChildFile;
import ru.rensazo.shukach.objs.FileGroup;
import ru.rensazo.shukach.objs.GpxPoint;
import ru.rensazo.shukach.objs.WptPoint;
import ru.rensazo.shukach.objs.WptYandex;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.balloon.OnBalloonListener;
import ru.yandex.yandexmapkit.overlay.location.MyLocationItem;
import ru.yandex.yandexmapkit.overlay.location.OnMyLocationListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * The activity is its own listener for balloons, location updates, clicks, dialog dismissal, map
 * events and touch, so the fields below are the only state these callbacks share.
 */
public class YandexMapActivity extends Activity implements OnBalloonListener, OnMyLocationListener, OnClickListener,
        OnDismissListener, OnMapListener, OnTouchListener {
	TextView currentPosition;
	
	ImageButton mapCompass;
	ImageButton direction;
	ImageButton route;
	ImageButton stop;
	ImageButton internetDescription;
	ImageButton compass;
	ImageButton slidingMenuActivate;
	ImageButton slidingMenuDisactivate;
	ExpandableListView gpxDirList;
	ExpandableListView wptDirList;
	ExpandableListView myGpxDirList;
	ImageButton deleteMarkers;
	ScrollView slidingMenu;
	ImageView directionOnMap;
	TextView directionOnMapTv;
	TextView goToOnMapTv;
	ImageButton mapStyle;
	ImageView search;
	ImageButton dialogPusher;
	ImageButton wptDialogPusher;
	ImageButton saveMyMarker;
	Dialog coordDialog;
	CheckBox point;
	CheckBox drop;
	CheckBox event;
	CheckBox quest;
	CheckBox travel;
	CheckBox place;
	CheckBox attraction;
	CheckBox cases;
	CheckBox meeting;
	CheckBox crossing;
	CheckBox geo;
	MyExpandableListAdapter mAdapter;
	/**
	 * Coordinate inputs of the search dialog. In each trio the first holds whole degrees and the
	 * second and third hold the integer and fractional parts of the minutes. They are reassigned
	 * every time showSearchDialog builds a new dialog.
	 */
	EditText e1, e2, e3, n1, n2, n3;
	Button closeDialog;
	/**
	 * Each layer dialog is built on first use and afterwards only shown again, so the checkbox
	 * state kept in its ChildFile objects survives closing it.
	 */
	Dialog dialog;
	Dialog wptDialog;
	/**
	 * Rebuilt by each of the three show*InfoDialog methods; the route, direction, stop and image
	 * cases of onClick dismiss whichever one is current.
	 */
	Dialog infoDialog;
	public OverlayManager mOverlayManager;
	public OverlayItem tmpOverlayItem;
	/**
	 * One overlay holds the coordinate-search markers, the WPT markers and the direction
	 * destination marker; it is handed to the overlay manager again after items are added.
	 */
	public Overlay overlay;
	/**
	 * Horizontal distance between the first two touch pointers, written by onTouch during a
	 * multi-touch move.
	 */
	public double bearing;
	Location myLocation;
	/**
	 * Coordinates of the selected destination. Balloon taps, coordinate search and showInfoDialog
	 * write them; the compass, route, direction and info dialogs read them.
	 */
	public double tmpLat;
	public double tmpLong;
	String destinationName;
	CheckBox clusterCheckbox;
	/**
	 * Static map from waypoint name to its overlay item. Because the name is the key, a later
	 * waypoint with an equal name replaces the earlier entry.
	 */
	public static Map<String, OverlayItem> wptMarkers;
	/**
	 * Loaded WPT files keyed by file name; unchecking a file looks its points up here.
	 */
	Map<String, WptYandex> wptFiles;
	/**
	 * Line from the user's position to the destination. At most one is on the map, because the old
	 * one is removed before a new one is added.
	 */
	OverlayRect overlayRect;
	/**
	 * Last location item from onMyLocationChange; null until the first location fix.
	 */
	public MyLocationItem tmpMyLOcation;
	/**
	 * True while a direction is shown. Location updates then redraw the line, and map events skip
	 * refreshing marker visibility.
	 */
	boolean toRedrawLine = false;
	/**
	 * True while the distance label is refreshed on each location change. The stop and delete
	 * cases also use it to decide whether GPX markers must be shown again.
	 */
	boolean countDirection = false;
	MapView mapView;
	public Resources res;
	public MapController mMapController;
	/**
	 * Written by checkIconWpt and read right after it in drawWptMarkers.
	 */
	int iconID;
	Display display;
	/**
	 * Base storage directory taken from the launching intent. Every file path in this class starts
	 * with MYPATH + "/Shukach/".
	 */
	public static String MYPATH = null;
	ImageView listDescription;
	/**
	 * Half-width in degrees of the square window around the map centre in which WPT markers may be
	 * shown; set by setZoomFactor.
	 */
	public double gpFactor;

	// INFO Dialog
	TextView name;
	TextView publishedDate;
	TextView publisherName;
	TextView description;
	TextView location;
	TextView type;
	TextView tags;
	TextView reportvoting;
	TextView latitude;
	TextView longitude;
	TextView user;
	ImageButton camera;
	private static final int TAKE_PICTURE = 1;
	/**
	 * File handed to the camera app, kept so onActivityResult can find the photo once the camera
	 * returns.
	 */
	private Uri imageUri;
	/**
	 * Paths sent to SpoilerActivity when a description image is tapped; filled by showImages.
	 */
	String[] images;
	ImageView image1, image2, image3;

	TextView spoilerTV;
	ImageView hideSpoilers;
	/**
	 * Paths sent to SpoilerActivity when a spoiler image is tapped; filled by showImages.
	 */
	String[] spoilers;
	ImageView spoiler1;
	ImageView spoiler2;
	ImageView spoiler3;

	// Overlay item search
	public OverlayItem searchOverlayItem;
	public Drawable tmpDrawable;
	private Animation alpha;
	private Animation alphaGone;
	/**
	 * Keep-screen-on flags for this and later screens. They come from the intent, are stored in
	 * preferences and are passed on to the compass screen.
	 */
	boolean isDirectionScreenOn = true;
	boolean isRouteScreenOn = true;
	boolean isCompassScreenOn = true;
	/**
	 * Set by zoomChecker while the zoom is below 10; while it is true, both visibility refresh
	 * methods do nothing.
	 */
	boolean isFar = false;
	boolean isShown = false;

	/**
	 * Time in milliseconds at onStart, used by onStop to log the session length.
	 */
	private long start;

	// Data from gpx
	int id = 0;
	/**
	 * 0 means map layer 0 is shown and 1 means map layer 1; toggled by the mapStyle button.
	 */
	byte mapStyleIndex = 0;
	/**
	 * Maps a marker name to its description key. For WPT markers this is the WPT ID; for other
	 * markers it is a "path,id" string, split in onBalloonViewClick.
	 */
	public Map<String, String> descriptionGetter;
	/**
	 * 1 selects the first language for links and button labels; 2 selects the second button label.
	 */
	byte language = 1;
	/**
	 * Number of WPT markers made visible in the current refresh. onMapActionEvent resets it to 0
	 * before each pass so the cap of 50 counts again from zero.
	 */
	byte wptCount = 0;
	public String tmpBalloonName = "";
	String[] layersNames;
	String[] wptlayersNames;
	/**
	 * GPX marker sets keyed by "group/fileName", the same key CheckUpdateListener uses to add and
	 * remove them.
	 */
	Map<String, MyMarkersYa> markers;
	/**
	 * Coordinate-search markers keyed by their balloon text, which is the formatted "N: ...\nE:
	 * ..." string.
	 */
	Map<String, OverlayItem> customMarkers;
	SharedPreferences sPref;
	boolean isCleared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yandex_map);
		display = getWindowManager().getDefaultDisplay();
		// Values read from preferences are only provisional, because the intent extras below
		// replace each of them with the same defaults.
		sPref = getPreferences(MODE_PRIVATE);
		if (sPref != null) {
			language = (byte) sPref.getInt("language", 1);
			isDirectionScreenOn = sPref.getBoolean("isDirectionScreenOn", true);
			isRouteScreenOn = sPref.getBoolean("isRouteScreenOn", true);
			isCompassScreenOn = sPref.getBoolean("isCompassScreenOn", true);

		}

		Intent intent = getIntent();
		MYPATH = intent.getStringExtra("MYPATH");
		language = intent.getByteExtra("language", (byte) 1);
		isDirectionScreenOn = intent.getBooleanExtra("isDirectionScreenOn", true);
		isRouteScreenOn = intent.getBooleanExtra("isRouteScreenOn", true);
		isCompassScreenOn = intent.getBooleanExtra("isCompassScreenOn", true);

		currentPosition = (TextView) findViewById(R.id.currentPosition);

		// The intent-derived values are written back at once, so preferences hold the settings of
		// the latest launch.
		Editor ed = sPref.edit();
		ed.putBoolean("isDirectionScreenOn", isDirectionScreenOn);
		ed.putBoolean("isRouteScreenOn", isRouteScreenOn);
		ed.putBoolean("isCompassScreenOn", isCompassScreenOn);
		ed.putInt("language", language);
		ed.commit();

		// wptMarkers is static, so creating it here also drops any entries left by an earlier
		// instance of this activity.
		markers = new HashMap<String, MyMarkersYa>();
		customMarkers = new HashMap<String, OverlayItem>();
		descriptionGetter = new HashMap<String, String>();
		wptMarkers = new HashMap<String, OverlayItem>();
		wptFiles = new HashMap<String, WptYandex>();

		setUpMap();
		// The overlay is built from mMapController, so it has to wait until setUpMap has set that
		// field.
		overlay = new Overlay(mMapController);

		directionOnMap = (ImageView) findViewById(R.id.directionOnMapy);
		// The direction arrow and distance label start hidden and appear only after the direction
		// button is pressed.
		directionOnMap.setVisibility(View.INVISIBLE);

		directionOnMapTv = (TextView) findViewById(R.id.directionOnMapTvy);
		directionOnMapTv.setVisibility(View.INVISIBLE);
		directionOnMap.setKeepScreenOn(isDirectionScreenOn);
		// The shortcut that reopens the destination's description is visible only while a
		// direction is active.
		listDescription = (ImageView) findViewById(R.id.listDescriptionYa);
		listDescription.setOnClickListener(this);
		listDescription.setVisibility(View.INVISIBLE);
		res = getResources();
		alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		alphaGone = AnimationUtils.loadAnimation(this, R.anim.alpha_gone);
		slidingMenuDisactivate = (ImageButton) findViewById(R.id.slidingMenuDisactivate);
		slidingMenuDisactivate.setOnClickListener(this);
		slidingMenuActivate = (ImageButton) findViewById(R.id.slidingMenuActivate);
		slidingMenuActivate.setOnClickListener(this);
		deleteMarkers = (ImageButton) findViewById(R.id.delete_markers);
		deleteMarkers.setOnClickListener(this);
		// The delete button stays hidden until a coordinate search adds a marker.
		deleteMarkers.setVisibility(View.GONE);
		dialogPusher = (ImageButton) findViewById(R.id.dialogPusher);
		dialogPusher.setOnClickListener(this);
		slidingMenu = (ScrollView) findViewById(R.id.slidingMenu);
		slidingMenu.setOnClickListener(this);
		slidingMenu.setVisibility(View.INVISIBLE);
		mapStyle = (ImageButton) findViewById(R.id.mapStyle);
		mapStyle.setOnClickListener(this);
		search = (ImageButton) findViewById(R.id.search);
		search.setOnClickListener(this);
		wptDialogPusher = (ImageButton) findViewById(R.id.wpt_layers);
		wptDialogPusher.setOnClickListener(this);
		slidingMenuActivate = (ImageButton) findViewById(R.id.slidingMenuActivate);
		slidingMenuActivate.setOnClickListener(this);
		slidingMenuDisactivate = (ImageButton) findViewById(R.id.slidingMenuDisactivate);
		slidingMenuDisactivate.setOnClickListener(this);
		slidingMenuDisactivate.setVisibility(View.GONE);
		// These group names are also folder names: fillChildData lists MYPATH/Shukach/<name> for
		// each one.
		layersNames = new String[] { "Точки", "Тайники", "Квесты", "События", "Путешествия", "Достопримечательности",
				"Клады", "Ларцы", "Пересечения", "Встречи", "Геодезия", "Сохраненные XML" };
		// Single group for the WPT dialog, whose folder is read the same way.
		wptlayersNames = new String[] { "WPT файлы" };
	}

	/**
	 * Binds the MapView, registers this activity for map events and location changes, and enables
	 * the my-location layer. It must run before anything uses mMapController or mOverlayManager.
	 */
	public void setUpMap() {
		mapView = (MapView) findViewById(R.id.ya_map);
		mapView.showBuiltInScreenButtons(true);
		mMapController = mapView.getMapController();
		mMapController.addMapListener(this);
		mMapController.setEnabled(true);
		
		mOverlayManager = mMapController.getOverlayManager();
		mOverlayManager.getMyLocation().setEnabled(true);
		mMapController.getOverlayManager().getMyLocation().addMyLocationListener(this);
		mMapController.getMapRotator().a(true);
		GeoPoint geoPoint = mMapController.getMapCenter();
		OverlayItem overlayItem = new OverlayItem(geoPoint, null);
		mMapController.getMapRotator().a(overlayItem.getPoint());

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setCaptureUncaughtExceptions(true);
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		FlurryAgent.setLogEvents(true);
		FlurryAgent.logEvent(getDeviceName());
		FlurryAgent.logEvent(Build.VERSION.RELEASE + "");
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		FlurryAgent.logEvent("maxMemory: " + maxMemory);
		start = System.currentTimeMillis();

	}

	@Override
	protected void onStop() {
		super.onStop();
		long end = System.currentTimeMillis();
		FlurryAgent.logEvent("Yandex session time " + TimeUnit.MILLISECONDS.toSeconds(end - start));
		FlurryAgent.onEndSession(this);

	}

	/**
	 * If the model already starts with the manufacturer, only the capitalized model is returned.
	 * For example, manufacturer "acme" with model "acme Z1" gives "Acme Z1", and with model "Z1"
	 * it gives "Acme Z1".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Returns "" for null or empty input and upper-cases only the first character, so "acme"
	 * becomes "Acme" and "Acme" is returned as it is.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GeoPoint geo = mMapController.getMapCenter();
		mMapController.getScreenPoint(geo);
		Editor ed = sPref.edit();
		ed.putFloat("lat", (float) geo.getLat());
		ed.putFloat("lon", (float) geo.getLon());
		ed.putFloat("zoom", mMapController.getZoomCurrent());
		ed.putBoolean("isDirectionScreenOn", isDirectionScreenOn);
		ed.putBoolean("isRouteScreenOn", isRouteScreenOn);
		ed.putBoolean("isCompassScreenOn", isCompassScreenOn);
		ed.putInt("language", language);
		ed.commit();
		Log.d("DOUBLE FLOAT", geo.getLat() + " " + (float) geo.getLat());
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBalloonAnimationEnd(BalloonItem arg0) {

	}

	@Override
	public void onBalloonAnimationStart(BalloonItem arg0) {

	}

	@Override
	public void onBalloonHide(BalloonItem arg0) {

	}

	@Override
	public void onBalloonShow(BalloonItem arg0) {

	}

	@Override
	public void onBalloonViewClick(BalloonItem balloonItem, View view) {
		if (customMarkers.containsKey(balloonItem.getText())) {
			destinationName = balloonItem.getText().toString();
			// loc is the destination that onMyLocationChange and the direction case measure the
			// distance to.
			loc = new Location("marker");
			loc.setLatitude(balloonItem.getGeoPoint().getLat());
			loc.setLongitude(balloonItem.getGeoPoint().getLon());
			tmpLat = balloonItem.getGeoPoint().getLat();
			tmpLong = balloonItem.getGeoPoint().getLon();
			tmpBalloonName = balloonItem.getText().toString();

			showSearchInfoDialog();

		} else if (wptMarkers.containsKey(balloonItem.getText())) {
			destinationName = balloonItem.getText().toString();
			loc = new Location("marker");
			loc.setLatitude(balloonItem.getGeoPoint().getLat());
			loc.setLongitude(balloonItem.getGeoPoint().getLon());
			tmpLat = balloonItem.getGeoPoint().getLat();
			tmpLong = balloonItem.getGeoPoint().getLon();
			tmpBalloonName = balloonItem.getText().toString();
			// The stored WPT ID must be an integer, because it goes through Integer.parseInt.
			id = Integer.parseInt(descriptionGetter.get(balloonItem.getText()));
			showWptInfoDialog();

		} else {
			// description entry has the form "path,id"
			String s = "" + descriptionGetter.get(balloonItem.getText());
			// Example: s = "dir,42" gives index 3, id "42" and tmpPath "dir", so the file read is
			// MYPATH/Shukach/dir/descriptions/42.xml. A missing key makes s the string "null",
			// because of the "" + concatenation.
			String tmpPath;
			String id;
			int index = s.indexOf(",");
			id = s.substring(index + 1, s.length());
			tmpPath = s.replace("," + id, "");
			destinationName = balloonItem.getText().toString();
			loc = new Location("marker");
			loc.setLatitude(balloonItem.getGeoPoint().getLat());
			loc.setLongitude(balloonItem.getGeoPoint().getLon());
			tmpLat = balloonItem.getGeoPoint().getLat();
			tmpLong = balloonItem.getGeoPoint().getLon();
			tmpBalloonName = balloonItem.getText().toString();
			// The icon is kept so the direction case can redraw this marker with the same
			// drawable.
			tmpDrawable = balloonItem.getOverlayItem().getDrawable();

			File neededFile = new File(MYPATH + "/Shukach/" + tmpPath + "/descriptions/" + id + ".xml");
			// Without a description file no dialog opens, but id is still updated below.
			if (neededFile.isFile()) {
				GpxPoint gp = GpxPointReader.parseDescriptionFile(neededFile, MYPATH + "/Shukach/" + tmpPath, this);
				showInfoDialog(gp.getLat(), gp.getLon(), gp.getName(), gp.getPublished_date(), gp.getPublisher_name(),
						gp.getDescription(), gp.getLocation(), gp.getType(), gp.getReportvoting(), gp.getTags(),
						gp.getImages(), gp.getSpoilers());
			}
			// this.id is needed because the local String id shadows the field; the part after the
			// comma must parse as an integer.
			this.id = Integer.parseInt(id);
		}
	}

	Location loc;

	@Override
	public void onMyLocationChange(MyLocationItem myLocationItem) {
		currentPosition.setText(CoordinateConvector.convertPoint(myLocationItem.getGeoPoint().getLat()) + "\n"
				+ CoordinateConvector.convertPoint(myLocationItem.getGeoPoint().getLon()));
		myLocation = new Location("myLoc");
		myLocation.setLatitude(myLocationItem.getGeoPoint().getLat());
		myLocation.setLongitude(myLocationItem.getGeoPoint().getLon());
		tmpMyLOcation = myLocationItem;

		// In direction mode the line is rebuilt from the new position, because OverlayRect takes
		// the location item when it is constructed.
		if (toRedrawLine) {
			mOverlayManager.removeOverlay(overlayRect);
			overlayRect = new OverlayRect(mMapController, tmpMyLOcation, tmpLat, tmpLong);
			mMapController.getOverlayManager().addOverlay(overlayRect);

		}
		if (countDirection) {
			// distanceTo returns metres, which are rounded and divided by 1000.0. For example,
			// 1234.6 m rounds to 1235 and shows "~1.235 км".
			directionOnMapTv.setText("~" + Math.round(myLocation.distanceTo(loc)) / 1000.0 + " км");
		}

	}

	public void slidingMenuActivate() {
		slidingMenu.setVisibility(View.VISIBLE);
		slidingMenuActivate.setVisibility(View.GONE);
		slidingMenuDisactivate.setVisibility(View.VISIBLE);
		isShown = true;

	}

	public void slidingMenuDisactivate() {
		slidingMenu.setVisibility(View.INVISIBLE);
		slidingMenuActivate.setVisibility(View.VISIBLE);
		slidingMenuDisactivate.setVisibility(View.GONE);

		isShown = false;

	}

	/**
	 * Closes the sliding menu and builds a fresh coordinate dialog each time, rebinding e1..n3 and
	 * find to its views.
	 */
	public void showSearchDialog() {
		slidingMenuDisactivate();
		coordDialog = new Dialog(this);
		coordDialog.setContentView(R.layout.search_dialog_new);
		coordDialog.setTitle("Введите координаты:");

		TextView nO = (TextView) coordDialog.findViewById(R.id.n_o);
		TextView eO = (TextView) coordDialog.findViewById(R.id.e_o);
		// Both labels show a small superscript "o" as a degree sign.
		nO.setText(Html.fromHtml("<sup><small>o</sup></small>"));
		eO.setText(Html.fromHtml("<sup><small>o</sup></small>"));
		e1 = (EditText) coordDialog.findViewById(R.id.e1);
		e2 = (EditText) coordDialog.findViewById(R.id.e2);
		e3 = (EditText) coordDialog.findViewById(R.id.e3);
		n1 = (EditText) coordDialog.findViewById(R.id.n1);
		n2 = (EditText) coordDialog.findViewById(R.id.n2);
		n3 = (EditText) coordDialog.findViewById(R.id.n3);

		find = (Button) coordDialog.findViewById(R.id.find);
		find.setOnClickListener(this);

		coordDialog.show();

	}

	Button find;

	/**
	 * Creates one hidden overlay item per waypoint, with an icon chosen by its type and a balloon
	 * that reports taps here. It records name to ID in descriptionGetter and name to item in
	 * wptMarkers, then lets setWptMarkersVisibility show those near the map centre.
	 */
	public void drawWptMarkers(WptYandex wpt) {
		List<WptPoint> wptPoints = wpt.getWptMarkers();
		int size = wptPoints.size();
		// size - i walks the list forward: with size 3, i goes 3, 2, 1 and the index goes 0, 1, 2.
		for (int i = size; i > 0; i--) {
			// Must run before the drawable lookup, because it sets iconID.
			checkIconWpt(wptPoints.get(size - i).getType());
			OverlayItem oi = new OverlayItem(new GeoPoint(wptPoints.get(size - i).getLat(), wptPoints.get(size - i)
					.getLon()), getResources().getDrawable(iconID));
			BalloonItem balloon = new BalloonItem(this, oi.getGeoPoint());
			balloon.setText(wptPoints.get(size - i).getName());
			descriptionGetter.put(wptPoints.get(size - i).getName(), wptPoints.get(size - i).getID());
			balloon.setOnBalloonListener(this);
			oi.setBalloonItem(balloon);
			// Items start hidden so that only the visibility window and its cap of 50 decide which
			// ones appear.
			oi.setVisible(false);
			overlay.addOverlayItem(oi);
			wptMarkers.put(wptPoints.get(size - i).getName(), oi);

		}
		mOverlayManager.addOverlay(overlay);
		setWptMarkersVisibility(mMapController.getMapCenter());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.compass:
			// Needs a location fix, because the compass screen gets both the destination and the
			// current position along with the screen-on flag and name.
			if (myLocation != null) {
				Intent compass = new Intent(YandexMapActivity.this, ComapassActivity.class);
				compass.putExtra("markerLatitude", tmpLat);
				compass.putExtra("markerLongitude", tmpLong);
				compass.putExtra("myLatitude", tmpMyLOcation.getGeoPoint().getLat());
				compass.putExtra("myLongitude", tmpMyLOcation.getGeoPoint().getLon());
				compass.putExtra("isCompassScreenOn", isCompassScreenOn);
				compass.putExtra("destinationName", destinationName);
				startActivity(compass);
			} else {
				Toast.makeText(getApplicationContext(), "Подождите пока устанавливается Ваше место положение.",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.find:
			// Degrees need 1 to 2 digits, and the integer and fractional minute parts need 1 to 3
			// digits each, in both trios.
			if ((e1.length() > 0) && (e2.length() > 0) && (e3.length() > 0) && (e1.length() < 3) && (e2.length() < 4)
					&& (e3.length() < 4) && (n1.length() > 0) && (n2.length() > 0) && (n3.length() > 0)
					&& (n1.length() < 3) && (n2.length() < 4) && (n3.length() < 4)) {
				// Degrees plus decimal minutes divided by 60. For example, 55, 45 and 123 give 55
				// + 45.123 / 60 = 55.75205.
				tmpLat = (Double.parseDouble(e1.getText().toString()))
						+ (Double.parseDouble(e2.getText().toString() + "." + e3.getText().toString())) / 60;
				tmpLong = (Double.parseDouble(n1.getText().toString()))
						+ (Double.parseDouble(n2.getText().toString() + "." + n3.getText().toString())) / 60;
				searchOverlayItem = new OverlayItem(new GeoPoint(tmpLat, tmpLong),
						getResources().getDrawable(R.drawable.def_marker));

				BalloonItem balloon = new BalloonItem(this, searchOverlayItem.getGeoPoint());
				// This balloon text is also the customMarkers key, which lets onBalloonViewClick
				// recognise the marker as a search result.
				balloon.setText("N: " + CoordinateConvector.convertPoint(tmpLat) + "\n" + "E: "
						+ CoordinateConvector.convertPoint(tmpLong));
				balloon.setOnBalloonListener(this);
				searchOverlayItem.setBalloonItem(balloon);
				overlay.addOverlayItem(searchOverlayItem);
				mOverlayManager.addOverlay(overlay);
				coordDialog.dismiss();
				mMapController.setPositionAnimationTo(balloon.getGeoPoint());
				customMarkers.put(balloon.getText().toString(), searchOverlayItem);
				deleteMarkers.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, "Проверте правильность координат.", Toast.LENGTH_SHORT).show();
			}
			break;
		// Both layer dialogs use this button id, so whichever one is showing is dismissed.
		case R.id.closeDialog:
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();

				}
			}
			if (wptDialog != null) {
				if (wptDialog.isShowing()) {
					wptDialog.dismiss();

				}
			}
			break;
		case R.id.slidingMenu:
			slidingMenuDisactivate();
			isShown = false;
			break;

		case R.id.wpt_layers:
			// The dialog is created only once; later taps show the same instance with its checkbox
			// state.
			if (wptDialog == null) {
				showWptDialogOnStart(wptlayersNames);
			} else {
				wptDialog.show();
			}
			break;

		case R.id.dialogPusher:
			if (dialog == null) {
				showGpxDialogOnStart(layersNames);
			} else {
				dialog.show();
			}
			break;

		case R.id.mapStyle:
			// Switches between entries 0 and 1 of the map layer list and changes the button icon
			// to match.
			if (mapStyleIndex == 0) {
				mapStyleIndex = 1;
				mapStyle.setBackgroundResource(R.drawable.sattelite);
				List<MapLayer> list = mMapController.getListMapLayer();
				mMapController.setCurrentMapLayer(list.get(1));
			} else {
				mapStyle.setBackgroundResource(R.drawable.sattelite_white);
				mapStyleIndex = 0;
				List<MapLayer> list = mMapController.getListMapLayer();
				mMapController.setCurrentMapLayer(list.get(0));
			}
			break;
		case R.id.search:
			showSearchDialog();
			break;
		case R.id.slidingMenuActivate:
			slidingMenuActivate();
			isShown = true;
			break;
		case R.id.slidingMenuDisactivate:
			slidingMenuDisactivate();
			isShown = false;
			break;
		// Clears the direction state the same way the stop case does, and also removes all
		// searched markers and the direction's copy of the destination.
		case R.id.delete_markers:
			for (String key : customMarkers.keySet()) {
				overlay.removeOverlayItem(customMarkers.get(key));
			}
			// tmpOverlayItem is the destination marker added by the direction case.
			if (tmpOverlayItem != null) {
				overlay.removeOverlayItem(tmpOverlayItem);
			}
			customMarkers.clear();
			deleteMarkers.setVisibility(View.GONE);

			toRedrawLine = false;
			if (overlayRect != null) {
				mOverlayManager.removeOverlay(overlayRect);
			}
			if (tmpMyLOcation != null) {
				mMapController.setPositionAnimationTo(tmpMyLOcation.getGeoPoint());
			}
			// GPX markers are hidden only while a direction is active, so they are restored only
			// in that case.
			if (countDirection) {
				for (String key : markers.keySet()) {
					markers.get(key).setMarkersVisible();
				}
			}

			countDirection = false;
			listDescription.setVisibility(View.GONE);
			directionOnMap.setVisibility(View.INVISIBLE);
			directionOnMapTv.setVisibility(View.INVISIBLE);
			break;

		case R.id.camera:
			takePhoto();
			break;

		case R.id.route:
			// The info dialog is closed before handing off to the navigation app.
			if (myLocation != null) {

				infoDialog.dismiss();
				buildRoute();
			} else {
				Toast.makeText(getApplicationContext(), "Подождите пока устанавливается Ваше место положение.",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.direction:
			// Starts direction mode. It replaces any earlier line and destination marker, animates
			// to the user's position, shows the distance, hides all GPX markers and re-adds the
			// destination alone with its saved icon and name. Setting toRedrawLine and
			// countDirection makes onMyLocationChange keep the line and distance current.
			if (myLocation != null) {
				toRedrawLine = true;
				if (tmpOverlayItem != null) {
					overlay.removeOverlayItem(tmpOverlayItem);
				}
				infoDialog.dismiss();
				if (overlayRect != null) {
					mOverlayManager.removeOverlay(overlayRect);
				}
				overlayRect = new OverlayRect(mMapController, tmpMyLOcation, tmpLat, tmpLong);
				mMapController.getOverlayManager().addOverlay(overlayRect);

				mMapController.setPositionAnimationTo(tmpMyLOcation.getGeoPoint());
				directionOnMap.setVisibility(View.VISIBLE);
				directionOnMapTv.setVisibility(View.VISIBLE);
				directionOnMapTv.setText("~" + Math.round(myLocation.distanceTo(loc)) / 1000.0 + " км");
				countDirection = true;
				// GPX markers are hidden so that only the destination marker remains; stop and
				// delete show them again.
				for (String key : markers.keySet()) {
					markers.get(key).setMarkersInvisible();
				}
				tmpOverlayItem = new OverlayItem(new GeoPoint(tmpLat, tmpLong), tmpDrawable);

				BalloonItem balloon = new BalloonItem(this, tmpOverlayItem.getGeoPoint());
				balloon.setText(tmpBalloonName);
				balloon.setOnBalloonListener(this);
				tmpOverlayItem.setBalloonItem(balloon);
				overlay.addOverlayItem(tmpOverlayItem);
				mOverlayManager.addOverlay(overlay);
				listDescription.setVisibility(View.VISIBLE);

			} else {
				Toast.makeText(getApplicationContext(), "Подождите пока устанавливается Ваше место положение.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.stop:
			// Ends direction mode in the same way as the delete case but keeps the markers; the
			// line is removed and the view returns to the user's position.
			infoDialog.dismiss();
			toRedrawLine = false;
			if (overlayRect != null) {
				mOverlayManager.removeOverlay(overlayRect);
			}
			if (tmpMyLOcation != null) {
				mMapController.setPositionAnimationTo(tmpMyLOcation.getGeoPoint());
			}
			if (countDirection) {
				for (String key : markers.keySet()) {
					markers.get(key).setMarkersVisible();
				}
			}

			countDirection = false;
			listDescription.setVisibility(View.GONE);
			directionOnMap.setVisibility(View.INVISIBLE);
			directionOnMapTv.setVisibility(View.INVISIBLE);
			break;

		// Used by the WPT description dialog: the link ends with the WPT ID stored for
		// tmpBalloonName, and language 1 picks the first locale path while any other value picks
		// the second.
		case R.id.internet_description:
			String url;
			if (language == 1) {
				url = "http://www.shukach.com/ru/node/" + descriptionGetter.get(tmpBalloonName);
			} else {
				url = "http://www.shukach.com/uk/node/" + descriptionGetter.get(tmpBalloonName);
			}

			Intent news = new Intent(Intent.ACTION_VIEW);
			news.setData(Uri.parse(url));
			startActivity(news);
			break;
		case R.id.image1:
			// Each image tap passes the whole path array and the tapped slot index (0, 1 or 2) to
			// SpoilerActivity.
			if (images != null) {
				Intent image = new Intent(YandexMapActivity.this, SpoilerActivity.class);
				Log.d("On Sending1", images.length + "");
				image.putExtra("spoilers", images);
				image.putExtra("item", 0);
				startActivity(image);
			} else {
				infoDialog.dismiss();
			}
			break;
		case R.id.image2:
			Intent image2 = new Intent(YandexMapActivity.this, SpoilerActivity.class);
			Log.d("On Sending2", images.length + "");
			image2.putExtra("spoilers", images);
			image2.putExtra("item", 1);
			startActivity(image2);
			break;
		case R.id.image3:
			Intent image3 = new Intent(YandexMapActivity.this, SpoilerActivity.class);
			Log.d("On Sending3", images.length + "");
			image3.putExtra("spoilers", images);
			image3.putExtra("item", 2);
			startActivity(image3);
			break;
		// Fades out the spoiler hint and fades in the spoiler images prepared by showImages.
		case R.id.hideSpoilers:
			hideSpoilers.startAnimation(alphaGone);
			hideSpoilers.setVisibility(View.GONE);
			if (spoiler1 != null) {
				spoiler1.setVisibility(View.VISIBLE);
				spoiler1.startAnimation(alpha);
			}
			if (spoiler2 != null) {
				spoiler2.setVisibility(View.VISIBLE);
				spoiler2.startAnimation(alpha);
			}
			if (spoiler3 != null) {
				spoiler3.setVisibility(View.VISIBLE);
				spoiler3.startAnimation(alpha);
			}
			break;
		case R.id.spoiler1:
			// Spoiler taps work like image taps but pass the spoilers array.
			Intent spoiler = new Intent(YandexMapActivity.this, SpoilerActivity.class);
			spoiler.putExtra("spoilers", spoilers);
			spoiler.putExtra("item", 0);
			startActivity(spoiler);
			break;
		case R.id.spoiler2:
			Intent spoiler2 = new Intent(YandexMapActivity.this, SpoilerActivity.class);
			spoiler2.putExtra("spoilers", spoilers);
			spoiler2.putExtra("item", 1);
			startActivity(spoiler2);
			break;
		case R.id.spoiler3:
			Intent spoiler3 = new Intent(YandexMapActivity.this, SpoilerActivity.class);
			spoiler3.putExtra("spoilers", spoilers);
			spoiler3.putExtra("item", 2);
			startActivity(spoiler3);
			break;

		// Reopens the current destination's description using the same three-way dispatch as
		// onBalloonViewClick, but from the saved name and coordinates instead of a balloon.
		case R.id.listDescriptionYa:
			if (customMarkers.containsKey(tmpBalloonName)) {
				showSearchInfoDialog();
			} else if (wptMarkers.containsKey(tmpBalloonName)) {
				showWptInfoDialog();

			} else {
				String s = "" + descriptionGetter.get(tmpBalloonName);
				String id;
				String tmpPath;
				int index = s.indexOf(",");
				id = s.substring(index + 1, s.length());
				tmpPath = s.replace("," + id, "");
				destinationName = tmpBalloonName;
				loc = new Location("marker");
				loc.setLatitude(tmpLat);
				loc.setLongitude(tmpLong);

				File neededFile = new File(MYPATH + "/Shukach/" + tmpPath + "/descriptions/" + id + ".xml");
				if (neededFile.isFile()) {
					GpxPoint gp = GpxPointReader.parseDescriptionFile(neededFile, MYPATH + "/Shukach/" + tmpPath, this);
					showInfoDialog(gp.getLat(), gp.getLon(), gp.getName(), gp.getPublished_date(),
							gp.getPublisher_name(), gp.getDescription(), gp.getLocation(), gp.getType(),
							gp.getReportvoting(), gp.getTags(), gp.getImages(), gp.getSpoilers());
				}
				this.id = Integer.parseInt(id);
			}
			break;

		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	private void uncheckAll() {
		point.setChecked(false);
		drop.setChecked(false);
		event.setChecked(false);
		quest.setChecked(false);
		travel.setChecked(false);
		place.setChecked(false);
		attraction.setChecked(false);
		cases.setChecked(false);
		crossing.setChecked(false);
		meeting.setChecked(false);
		geo.setChecked(false);
	}

	public void showSearchInfoDialog() {
		// Builds the description dialog for a coordinate-search marker: only the coordinates and
		// the action buttons stay visible, and every text, image and spoiler view is hidden. The
		// buttons are rebound because each call creates a new dialog.
		infoDialog = new Dialog(this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");

		camera = (ImageButton) infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);

		route = (ImageButton) infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);

		direction = (ImageButton) infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);

		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);

		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);

		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: " + CoordinateConvector.convertPoint(tmpLat));
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: " + CoordinateConvector.convertPoint(tmpLong));

		internetDescription = (ImageButton) infoDialog.findViewById(R.id.internet_description);
		internetDescription.setVisibility(View.GONE);
		name = (TextView) infoDialog.findViewById(R.id.name);
		name.setVisibility(View.GONE);
		publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		publishedDate.setVisibility(View.GONE);
		publisherName = (TextView) infoDialog.findViewById(R.id.publisher_name);
		publisherName.setVisibility(View.GONE);
		description = (TextView) infoDialog.findViewById(R.id.description);
		description.setVisibility(View.GONE);
		location = (TextView) infoDialog.findViewById(R.id.location);
		location.setVisibility(View.GONE);
		type = (TextView) infoDialog.findViewById(R.id.type);
		type.setVisibility(View.GONE);
		tags = (TextView) infoDialog.findViewById(R.id.tags);
		tags.setVisibility(View.GONE);
		reportvoting = (TextView) infoDialog.findViewById(R.id.reportvoting);
		reportvoting.setVisibility(View.GONE);
		image1 = (ImageView) infoDialog.findViewById(R.id.image1);
		image1.setVisibility(View.GONE);
		image2 = (ImageView) infoDialog.findViewById(R.id.image2);
		image2.setVisibility(View.GONE);
		image3 = (ImageView) infoDialog.findViewById(R.id.image3);
		image3.setVisibility(View.GONE);
		spoilerTV = (TextView) infoDialog.findViewById(R.id.spoilerTV);
		spoilerTV.setVisibility(View.GONE);

		hideSpoilers = (ImageView) infoDialog.findViewById(R.id.hideSpoilers);
		hideSpoilers.setVisibility(View.GONE);

		spoiler1 = (ImageView) infoDialog.findViewById(R.id.spoiler1);
		spoiler1.setVisibility(View.GONE);
		spoiler2 = (ImageView) infoDialog.findViewById(R.id.spoiler2);
		spoiler2.setVisibility(View.GONE);
		spoiler3 = (ImageView) infoDialog.findViewById(R.id.spoiler3);
		spoiler3.setVisibility(View.GONE);

		infoDialog.show();
		Log.d("DIALOG", "OPENED");

	}

	public void showWptInfoDialog() {
		// Builds the description dialog for a WPT marker: it shows the name and coordinates, hides
		// the save button and other details, and sends the web-link button to onClick, which looks
		// up the WPT ID.
		infoDialog = new Dialog(this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");

		camera = (ImageButton) infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);

		route = (ImageButton) infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);

		direction = (ImageButton) infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);

		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);

		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);

		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: " + CoordinateConvector.convertPoint(tmpLat));
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: " + CoordinateConvector.convertPoint(tmpLong));
		name = (TextView) infoDialog.findViewById(R.id.name);
		name.setText(tmpBalloonName);

		saveMyMarker = (ImageButton) infoDialog.findViewById(R.id.save_my_marker);
		saveMyMarker.setVisibility(View.GONE);

		internetDescription = (ImageButton) infoDialog.findViewById(R.id.internet_description);
		internetDescription.setOnClickListener(this);
		publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		publishedDate.setVisibility(View.GONE);
		publisherName = (TextView) infoDialog.findViewById(R.id.publisher_name);
		publisherName.setVisibility(View.GONE);
		description = (TextView) infoDialog.findViewById(R.id.description);
		description.setVisibility(View.GONE);
		location = (TextView) infoDialog.findViewById(R.id.location);
		location.setVisibility(View.GONE);
		type = (TextView) infoDialog.findViewById(R.id.type);
		type.setVisibility(View.GONE);
		tags = (TextView) infoDialog.findViewById(R.id.tags);
		tags.setVisibility(View.GONE);
		reportvoting = (TextView) infoDialog.findViewById(R.id.reportvoting);
		reportvoting.setVisibility(View.GONE);
		image1 = (ImageView) infoDialog.findViewById(R.id.image1);
		image1.setVisibility(View.GONE);
		image2 = (ImageView) infoDialog.findViewById(R.id.image2);
		image2.setVisibility(View.GONE);
		image3 = (ImageView) infoDialog.findViewById(R.id.image3);
		image3.setVisibility(View.GONE);

		spoilerTV = (TextView) infoDialog.findViewById(R.id.spoilerTV);
		spoilerTV.setVisibility(View.GONE);

		hideSpoilers = (ImageView) infoDialog.findViewById(R.id.hideSpoilers);
		hideSpoilers.setVisibility(View.GONE);

		spoiler1 = (ImageView) infoDialog.findViewById(R.id.spoiler1);
		spoiler1.setVisibility(View.GONE);
		spoiler2 = (ImageView) infoDialog.findViewById(R.id.spoiler2);
		spoiler2.setVisibility(View.GONE);
		spoiler3 = (ImageView) infoDialog.findViewById(R.id.spoiler3);
		spoiler3.setVisibility(View.GONE);

		infoDialog.show();

	}

	/**
	 * Fills the description dialog from a parsed GPX description. It also sets tmpLat and tmpLong
	 * from the parsed point, replacing the balloon's coordinates. Images are loaded through
	 * showImages, and spoilers stay behind the hint until it is tapped.
	 */
	public void showInfoDialog(double lat, double lon, String _name, String date, String pName, String descrip,
			String loc, String _type, String report, List<String> _tags, List<String> imagePath, List<String> spoilerPath) {
		infoDialog = new Dialog(this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");
		route = (ImageButton) infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);

		direction = (ImageButton) infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);

		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);

		camera = (ImageButton) infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);

		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);

		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: " + CoordinateConvector.convertPoint(lat));
		tmpLat = lat;
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: " + CoordinateConvector.convertPoint(lon));
		tmpLong = lon;
		name = (TextView) infoDialog.findViewById(R.id.name);
		name.setText("Название места: " + _name);

		saveMyMarker = (ImageButton) infoDialog.findViewById(R.id.save_my_marker);
		saveMyMarker.setVisibility(View.GONE);

		internetDescription = (ImageButton) infoDialog.findViewById(R.id.internet_description);
		// The listener reads the field id when tapped. Callers assign id right after this method
		// returns, so the link carries that value.
		internetDescription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String url;
				if (language == 1) {
					url = "http://www.shukach.com/ru/node/" + id;
				} else {
					url = "http://www.shukach.com/uk/node/" + id;
				}

				Intent news = new Intent(Intent.ACTION_VIEW);
				news.setData(Uri.parse(url));
				startActivity(news);

			}
		});
		publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		publishedDate.setText("Создано: " + date);
		publisherName = (TextView) infoDialog.findViewById(R.id.publisher_name);
		publisherName.setText("Создал(-а): " + pName);
		location = (TextView) infoDialog.findViewById(R.id.location);
		location.setText("Расположение: " + loc);
		type = (TextView) infoDialog.findViewById(R.id.type);
		type.setText("Тип: " + _type);

		// Each tag is followed by a newline, so ["a", "b"] gives "a\nb\n"; an empty list leaves
		// the view blank.
		String sTags = "";
		for (int i = 0; i < _tags.size(); i++) {
			sTags = sTags + _tags.get(i) + "\n";
		}

		tags = (TextView) infoDialog.findViewById(R.id.tags);
		tags.setText(sTags);

		reportvoting = (TextView) infoDialog.findViewById(R.id.reportvoting);
		reportvoting.setText("Оценка: " + report);

		description = (TextView) infoDialog.findViewById(R.id.description);
		description.setText("Описание: " + descrip);

		image1 = (ImageView) infoDialog.findViewById(R.id.image1);
		image1.setVisibility(View.GONE);
		image1.setOnClickListener(this);
		image2 = (ImageView) infoDialog.findViewById(R.id.image2);
		image2.setVisibility(View.GONE);
		image2.setOnClickListener(this);
		image3 = (ImageView) infoDialog.findViewById(R.id.image3);
		image3.setVisibility(View.GONE);
		image3.setOnClickListener(this);

		spoilerTV = (TextView) infoDialog.findViewById(R.id.spoilerTV);
		hideSpoilers = (ImageView) infoDialog.findViewById(R.id.hideSpoilers);
		// The spoiler hint and its label appear only when at least one spoiler path exists.
		if (spoilerPath.size() > 0) {
			hideSpoilers.setVisibility(View.VISIBLE);
			spoilerTV.setVisibility(View.VISIBLE);
		} else {
			hideSpoilers.setVisibility(View.GONE);
			spoilerTV.setVisibility(View.GONE);
		}
		hideSpoilers.setOnClickListener(this);
		spoiler1 = (ImageView) infoDialog.findViewById(R.id.spoiler1);
		spoiler1.setVisibility(View.GONE);
		spoiler1.setOnClickListener(this);
		spoiler2 = (ImageView) infoDialog.findViewById(R.id.spoiler2);
		spoiler2.setVisibility(View.GONE);
		spoiler2.setOnClickListener(this);
		spoiler3 = (ImageView) infoDialog.findViewById(R.id.spoiler3);
		spoiler3.setVisibility(View.GONE);
		spoiler3.setOnClickListener(this);

		// Must run after the image and spoiler views above are looked up, because showImages
		// writes into them.
		showImages(imagePath, spoilerPath);

		infoDialog.show();
		Log.d("DIALOG", "OPENED");

	}

	public void showImages(List<String> imagePath, List<String> spoilerPath) {
		// Counts only non-null paths, filling slots 1 to 3 in order. For example, [a, null, b]
		// puts a in image1 and b in image2 with imageCheck 2; a fourth path is counted but not
		// shown.
		int imageCheck = 0;
		int spoilerCheck = 0;
		Log.d("Image Path ob start SHOWIMAGES", "SHOW IMAGE HAPPENED");
		for (int i = 0; i < imagePath.size(); i++) {
			Log.d("Image Path ob start SHOWIMAGES", imagePath.get(i) + "");
			if (!(imagePath.isEmpty() || (imagePath.get(i) == null))) {
				switch (++imageCheck) {
				case 1:
					File f = new File("" + imagePath.get(i));
					Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					image1.setImageBitmap(bmp);
					image1.setVisibility(View.VISIBLE);
					break;
				case 2:
					f = new File("" + imagePath.get(i));
					bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					image2.setImageBitmap(bmp);
					image2.setVisibility(View.VISIBLE);
					break;
				case 3:
					f = new File("" + imagePath.get(i));
					bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					image3.setImageBitmap(bmp);
					image3.setVisibility(View.VISIBLE);
					break;

				}
			}

		}
		if (!imagePath.isEmpty()) {
			// The array has one entry per counted path and copies the list's first imageCheck
			// entries.
			images = new String[imageCheck];

			Log.d("Image PATH", "amount: " + imageCheck);
			for (int i = 0; i < imageCheck; i++) {
				images[i] = imagePath.get(i);
				Log.d("Image PATH", "path: " + images[i]);
			}
		}

		for (int i = 0; i < spoilerPath.size(); i++) {
			if (!(spoilerPath.isEmpty() || (spoilerPath.get(i) == null))) {
				// Spoiler bitmaps are decoded now but their views stay hidden until the
				// hideSpoilers case reveals them.
				switch (++spoilerCheck) {
				case 1:

					File f = new File("" + spoilerPath.get(i));
					Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					spoiler1.setImageBitmap(bmp);
					break;
				case 2:

					f = new File("" + spoilerPath.get(i));
					bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					spoiler2.setImageBitmap(bmp);
					break;
				case 3:

					f = new File("" + spoilerPath.get(i));
					bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					spoiler3.setImageBitmap(bmp);
					break;
				}

			}

		}
		if (!spoilerPath.isEmpty()) {
			spoilers = new String[spoilerCheck];
			for (int i = 0; i < spoilerCheck; i++) {
				spoilers[i] = spoilerPath.get(i);
				Log.d("SPOILER PATH", "path: " + spoilers[i]);
			}
		}

	}

	public void showGpxDialogOnStart(String[] layersNames) {
		// Builds the GPX layer dialog with one group per layer name and fills each group with the
		// files found in its folder. Expanding a group without files shows a hint toast; the close
		// button is labelled by language.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog_new);
		dialog.setTitle("Выберите слои:");

		final ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		ArrayList<ChildFile> children = null;
		for (String ln : layersNames) {
			FileGroup fg = new FileGroup();
			fg.setGroupName(ln);
			groups.add(fg);
		}
		fillChildData(groups, children);

		gpxDirList = (ExpandableListView) dialog.findViewById(R.id.dirList);
		mAdapter = new MyExpandableListAdapter(groups, children);
		gpxDirList.setAdapter(mAdapter);
		gpxDirList.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

				// A group has null children when its folder is missing or holds no .gpx or .wpt
				// file.
				if (groups.get(groupPosition).getChildren() == null) {
					if (groups.get(groupPosition).getGroupName().equals("Мои GPX")) {
						Toast.makeText(YandexMapActivity.this.getApplicationContext(),
								"Создайте свои GPX файлы через Поиск", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(YandexMapActivity.this.getApplicationContext(),
								"Скачайте необходимый файл с сайта www.shukach.com", Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
		Button closeDialog = (Button) dialog.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		// Language values other than 1 and 2 keep the label from the layout.
		if (language == 1) {
			closeDialog.setText("Закрыть");
		} else if (language == 2) {
			closeDialog.setText("Зачинити");
		}
		dialog.show();
	}

	public void showWptDialogOnStart(String[] layersNames) {
		// Builds the WPT file dialog in the same way as the GPX dialog, then opens its only group
		// automatically.
		wptDialog = new Dialog(this);
		wptDialog.setContentView(R.layout.custom_dialog_new);
		wptDialog.setTitle("Выберите файлы:");

		final ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		ArrayList<ChildFile> children = null;
		for (String ln : layersNames) {

			FileGroup fg = new FileGroup();
			fg.setGroupName(ln);
			groups.add(fg);

		}
		fillChildData(groups, children);

		wptDirList = (ExpandableListView) wptDialog.findViewById(R.id.dirList);
		mAdapter = new MyExpandableListAdapter(groups, children);
		wptDirList.setAdapter(mAdapter);
		wptDirList.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

				if (groups.get(groupPosition).getChildren() == null) {
					if (groups.get(groupPosition).getGroupName().equals("Мои GPX")) {
						Toast.makeText(YandexMapActivity.this.getApplicationContext(),
								"Создайте свои GPX файлы через Поиск", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(YandexMapActivity.this.getApplicationContext(),
								"Скачайте необходимый файл с сайта www.shukach.com", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		Button closeDialog = (Button) wptDialog.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		if (language == 1) {
			closeDialog.setText("Закрыть");
		} else if (language == 2) {
			closeDialog.setText("Зачинити");
		}
		wptDialog.show();
		// Posted on a Handler and run 20 ms later, after show() has returned, so the list is
		// attached when the group is expanded.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				wptDirList.expandGroup(0);
			}

		}, 20);

	}

	/**
	 * For each group, lists MYPATH/Shukach/<groupName> and gives the group one ChildFile for each
	 * .gpx or .wpt file. The children parameter is not read.
	 */
	public void fillChildData(ArrayList<FileGroup> groups, ArrayList<ChildFile> children) {
		for (int i = 0; i < groups.size(); i++) {
			File root = new File(MYPATH + "/Shukach/" + groups.get(i).getGroupName());
			File[] files = root.listFiles();
			// listFiles returns null for a missing folder, and that group keeps null children.
			if (files == null) {
				continue;
			}
			ArrayList<ChildFile> children1 = new ArrayList<ChildFile>();
			for (File file : files) {

				if (file.getName().endsWith(".gpx") || file.getName().endsWith(".wpt")) {
					ChildFile cf = new ChildFile();
					cf.setFileName(file.getName());
					children1.add(cf);
				}
				// Because this runs inside the file loop, a folder that exists but is empty never
				// sets the group's children, so they stay null.
				groups.get(i).setChildren(children1);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent mm = new Intent(YandexMapActivity.this, MainMenu.class);
			mm.putExtra("language", language);
			startActivity(mm);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Asks the navigation app to build a route from the current position to the destination. If no
	 * activity handles that action, it opens the store page for the app's package instead.
	 */
	public void buildRoute() {
		Intent intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
		intent.setPackage("ru.yandex.yandexnavi");

		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		if (activities == null || activities.size() == 0) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=ru.yandex.yandexnavi"));
		} else {
			// The route case calls this only when myLocation is set, and onMyLocationChange sets
			// tmpMyLOcation in the same call.
			intent.putExtra("lat_from", tmpMyLOcation.getGeoPoint().getLat());
			intent.putExtra("lon_from", tmpMyLOcation.getGeoPoint().getLon());
			intent.putExtra("lat_to", tmpLat);
			intent.putExtra("lon_to", tmpLong);
		}
		startActivity(intent);
	}

	@Override
	public void onMapActionEvent(MapEvent event) {
		switch (event.getMsg()) {
		case 3: {
			if (!toRedrawLine) {
				setMarkersVisibility(mMapController.getMapCenter());
				setZoomFactor(mMapController.getZoomCurrent());
				wptCount = 0;
				setWptMarkersVisibility(mMapController.getMapCenter());
				Log.d("", "wptCount " + wptCount);

			}

			break;
		}
		case 6: {
			if (!toRedrawLine) {
				zoomChecker(mMapController.getZoomCurrent());
				setZoomFactor(mMapController.getZoomCurrent());
				wptCount = 0;
				setWptMarkersVisibility(mMapController.getMapCenter());

			}
			Log.d("ZOOM", gpFactor + " zoom " + mMapController.getZoomCurrent());

			break;
		}
		case 9: {
			if (!toRedrawLine) {
				zoomChecker(mMapController.getZoomCurrent());
				setZoomFactor(mMapController.getZoomCurrent());
				wptCount = 0;
				setWptMarkersVisibility(mMapController.getMapCenter());

			}
			Log.d("ZOOM", gpFactor + " zoom " + mMapController.getZoomCurrent());
			break;
		}

		}
	}

	/**
	 * The window shrinks with the fourth power of the zoom: zoom 10 gives 1000 / 10000 = 0.1
	 * degrees, and zoom 15 gives 1000 / 50625, about 0.0198.
	 */
	public void setZoomFactor(double zoom) {
		gpFactor = 1000 / (zoom * zoom * zoom * zoom);
	}

	/**
	 * A marker is inside when its latitude and longitude are each strictly within gpFactor of the
	 * centre. For example, with centre latitude 55.0 and gpFactor 0.1, only latitudes between 54.9
	 * and 55.1 pass.
	 */
	public void setWptMarkersVisibility(GeoPoint gp) {
		// While zoomed out below 10 everything stays hidden.
		if (wptMarkers != null && !isFar) {

			for (String key : wptMarkers.keySet()) {
				OverlayItem oi = wptMarkers.get(key);
				if (((oi.getGeoPoint().getLat() < (gp.getLat() + gpFactor))
						&& oi.getGeoPoint().getLon() > (gp.getLon() - gpFactor))
						&& ((oi.getGeoPoint().getLat() > (gp.getLat() - gpFactor))) && oi.getGeoPoint().getLon() < (gp.getLon() + gpFactor)) {
					// at most 50 waypoints are shown at once
					if (wptCount < 50) {
						oi.setVisible(true);
						wptCount++;
					}
				} else {
					// Markers outside the window are always hidden, while markers inside it beyond
					// the cap keep their current visibility.
					oi.setVisible(false);
				}
			}
		}
	}

	/**
	 * Each GPX marker set applies its own window around the given centre.
	 */
	public void setMarkersVisibility(GeoPoint gp) {
		if (markers != null && !isFar) {
			for (String key : markers.keySet()) {
				markers.get(key).setMarkersVisibility(gp);
			}
		}
	}

	public void zoomChecker(double zoom) {
		// Below zoom 10 everything is hidden and a hint toast shows on every such event. When the
		// zoom is back at 10 or more after that, everything is shown and isFar is cleared; the
		// caller's following setWptMarkersVisibility then narrows the WPT markers to the window.
		if (zoom < 10) {
			isFar = true;
			for (String key : wptMarkers.keySet()) {
				wptMarkers.get(key).setVisible(false);
			}
			for (String key : markers.keySet()) {
				markers.get(key).setMarkersInvisible();
			}
			Toast.makeText(this, "Приблизте карту для отображения точек.", Toast.LENGTH_SHORT).show();
		} else if (isFar) {
			for (String key : wptMarkers.keySet()) {
				wptMarkers.get(key).setVisible(true);
			}
			for (String key : markers.keySet()) {
				markers.get(key).setMarkersVisible();
			}

			isFar = false;
		}
	}

	/**
	 * Picks the first free name in the report-photo folder: id.jpg, then "id (1).jpg" and so on.
	 * For example, if 42.jpg and "42 (1).jpg" exist, the camera writes "42 (2).jpg".
	 */
	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File original = null;
		int c = 0;
		boolean exists = true;
		while (exists) {
			if (c == 0) {
				original = new File(MYPATH + "/Shukach/" + "Фото для отчета/" + id + ".jpg");
			} else {
				original = new File(MYPATH + "/Shukach/" + "Фото для отчета/" + id + " (" + c + ")" + ".jpg");
			}
			if (original.exists()) {
				c++;
			} else {
				exists = false;
			}

		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(original));
		imageUri = Uri.fromFile(original);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * Reads only the bounds first, then halves the scale until one more halving would take either
	 * side below 400. For example, 3000x2000 gives scale 4 and decodes to about 750x500. Returns
	 * null on an IOException.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int IMAGE_SIZE = 400;
			int scale = 1;
			while (o.outWidth / scale / 2 >= IMAGE_SIZE && o.outHeight / scale / 2 >= IMAGE_SIZE)
				scale *= 2;

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (IOException e) {
		}
		return b;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case TAKE_PICTURE:

			if (resultCode == RESULT_OK) {
				Uri selectedImage = imageUri;

				try {
					File f = new File(selectedImage.getPath());
					Bitmap bitmap = decodeFile(f);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
					int c = 0;
					boolean exists = true;
					while (exists) {
						if (c == 0) {
							f = new File(MYPATH + "/Shukach/" + "Фото для отчета/" + "Сжатые фото/" + id + ".jpg");
						} else {
							f = new File(MYPATH + "/Shukach/" + "Фото для отчета/" + "Сжатые фото/" + id + " (" + c
									+ ")" + ".jpg");
						}
						if (f.exists()) {
							c++;
						} else {
							exists = false;
						}

					}
					f.createNewFile();
					FileOutputStream fo = new FileOutputStream(f);
					fo.write(bytes.toByteArray());
					fo.close();
				} catch (Exception e) {
					Toast.makeText(this, "Не удалось уменьшить фото", Toast.LENGTH_SHORT).show();
					Log.e("Camera", e.toString());
				}

			}
			break;
		}
	}

	/**
	 * Matches the waypoint type exactly and case-sensitively; any type not listed, and an empty
	 * one, gets def_marker.
	 */
	public void checkIconWpt(String type) {

		if (type.equals("Вс")) {
			iconID = R.drawable.icon_meeting;
		} else if (type.equals("P")) {
			iconID = R.drawable.icon_places;
		} else if (type.equals("H")) {
			iconID = R.drawable.icon_drop;
		} else if (type.equals("Q")) {
			iconID = R.drawable.icon_quests;
		} else if (type.equals("T")) {
			iconID = R.drawable.icon_attractions;
		} else if (type.equals("B")) {
			iconID = R.drawable.icon_geo;
		} else if (type.equals("C")) {
			iconID = R.drawable.icon_case;
		} else if (type.equals("Con")) {
			iconID = R.drawable.icon_crossing;
		} else if (type.equals("Пу")) {
			iconID = R.drawable.icon_travels;
		} else if (type.equals("Со")) {
			iconID = R.drawable.icon_events;
		} else if (type.equals("Po")) {
			iconID = R.drawable.icon_points;
		} else {
			iconID = R.drawable.def_marker;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent me) {
		boolean handled = true;
		me.getPointerCount();
		if (me.getAction() == MotionEvent.ACTION_MOVE) {
			if (me.getPointerCount() > 1) {

				bearing = me.getX(0) - me.getX(1);
			}
		} else {
			Log.d("", bearing + "");
			handled = false;
		}
		return handled;

	}

	/**
	 * Loads or unloads the file behind one checkbox row; the row's ChildFile and FileGroup give
	 * the file name and folder.
	 */
	private final class CheckUpdateListener implements OnCheckedChangeListener {
		private final ChildFile child;
		private final FileGroup fg;

		private CheckUpdateListener(ChildFile child, FileGroup fg) {

			this.child = child;
			this.fg = fg;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The checked state is stored on the ChildFile so rows rebuilt by the adapter show it
			// again.
			child.setChecked(isChecked);
			if (isChecked) {
				WptYandex wpt = null;
				if (child.getFileName().endsWith(".gpx")) {
					MyMarkersYa mm = new MyMarkersYa(YandexMapActivity.this);
					mm.getMarkersFromGpxFile(MYPATH, fg.getGroupName() + "/" + child.getFileName(),
							YandexMapActivity.this);
					// The key matches the one used on uncheck, so a GPX file can be removed only
					// after it was added under it.
					markers.put((fg.getGroupName() + "/" + child.getFileName()), mm);

				} else {
					wpt = new WptYandex(YandexMapActivity.this);

					File calledFile = new File(MYPATH, "/Shukach/" + fg.getGroupName() + "/" + child.getFileName());
					wpt.setRowList(calledFile, YandexMapActivity.this);
					wpt.setFileName(child.getFileName());
					// Keyed by file name, which the uncheck branch below uses to find this file's
					// points.
					wptFiles.put(wpt.getFileName(), wpt);

					// The WPT points are drawn later, so the user is told to wait.
					Toast.makeText(YandexMapActivity.this, "Ожидайте.", Toast.LENGTH_LONG).show();
				}
			} else {
				if (child.getFileName().endsWith(".gpx")) {
					if (markers.get(fg.getGroupName() + "/" + child.getFileName()).markers != null) {
						markers.get(fg.getGroupName() + "/" + child.getFileName()).deletMarkers(YandexMapActivity.this);
						markers.remove(fg.getGroupName() + "/" + child.getFileName());

					} else {
						Toast.makeText(YandexMapActivity.this.getApplicationContext(),
								"Скачайте необходимый файл с сайта www.shukach.com", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Removes each of the file's points from the overlay by waypoint name, then
					// drops their wptMarkers entries, then stops any loading still in progress.
					List<WptPoint> wptPoints = wptFiles.get(child.getFileName()).getWptMarkers();
					int size = wptPoints.size();
					for (int i = size; i > 0; i--) {
						overlay.removeOverlayItem(wptMarkers.get(wptPoints.get(size - i).getName()));
					}
					for (int i = size; i > 0; i--) {
						wptMarkers.remove(wptPoints.get(size - i).getName());
					}
					WptYandex wpt = wptFiles.get(child.getFileName());
					if (wpt != null) {
						wpt.stopWptLoad();
					}

				}
			}

		}
	}

	/**
	 * Serves the FileGroup list of a layer dialog: one row per group and one checkbox per
	 * ChildFile.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {
		ArrayList<FileGroup> groups = null;
		ArrayList<ChildFile> children = null;

		private LayoutInflater inflater;

		public MyExpandableListAdapter(ArrayList<FileGroup> groups, ArrayList<ChildFile> children) {
			this.groups = groups;
			this.children = children;
			inflater = LayoutInflater.from(YandexMapActivity.this);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView) {
			FileGroup fg = groups.get(groupPosition);

			final View view = inflater.inflate(R.layout.expandable_list_item, parentView, false);
			((TextView) view.findViewById(R.id.expandable_list_item)).setText(fg.getGroupName());
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parentView) {
			FileGroup fg = groups.get(groupPosition);
			ChildFile child = fg.getChildren().get(childPosition);
			final View view = inflater.inflate(R.layout.list_item, parentView, false);
			CheckBox cb = (CheckBox) view.findViewById(R.id.list_item);
			cb.setText(child.getFileName());
			// The saved state is applied before the listener is attached, so restoring it does not
			// reload the file. The later setChecked calls set the same value, and CompoundButton
			// fires no callback for an unchanged state.
			cb.setChecked(child.isChecked());
			cb.setOnCheckedChangeListener(new CheckUpdateListener(child, fg));
			if (child.isChecked()) {

				cb.setChecked(true);
			} else {

				cb.setChecked(false);
			}
			return view;

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getChildren().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Positions serve as ids, which matches hasStableIds only because the group and child
			// lists do not change while the dialog exists.
			return childPosition;

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			// Groups without files report zero children instead of failing on null.
			if (groups.get(groupPosition).getChildren() != null) {
				size = groups.get(groupPosition).getChildren().size();
			}
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();

		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isEmpty() {
			return ((groups == null) || groups.isEmpty());
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

	}
}
