/*
 * Shows a map whose markers come from .gpx, .wpt and .xml files under MYPATH/Shukach/<group
 * folder>, toggled through checkbox rows in three expandable-list dialogs. Tapping a marker's info
 * window records it in tmpMarker, loc, id and related fields and opens a description dialog. The
 * dialog buttons (route, direction, compass, camera, save) then read that shared state, so
 * onInfoWindowClick or the search flow must run before them. Location fixes update the position
 * label and, while a line or route mode is on, redraw it toward tmpMarker and refresh the
 * distance. Each camera change hides file markers below zoom 12 and otherwise shows those inside
 * the visible region, with at most 50 WPT markers shown.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.GoogleMap.InfoWindowAdapter;
import pl.mg6.android.maps.extensions.GoogleMap.OnCameraChangeListener;
import pl.mg6.android.maps.extensions.GoogleMap.OnInfoWindowClickListener;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.Polyline;
import pl.mg6.android.maps.extensions.PolylineOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

import ru.rensazo.shukach.controls.Alert;
import ru.rensazo.shukach.controls.GpxPointReader;
import ru.rensazo.shukach.controls.MarkerCreator;
import ru.rensazo.shukach.controls.OnRouteCalcCompleted;
import ru.rensazo.shukach.controls.RouteHandler;
import ru.rensazo.shukach.controls.google.MyMarkers;
import ru.rensazo.shukach.controls.google.WptDataLoader;
import ru.rensazo.shukach.helper.CoordinateConvector;
import ru.rensazo.shukach.objs.ChildFile;
import ru.rensazo.shukach.objs.FileGroup;
import ru.rensazo.shukach.objs.GpxPoint;
import ru.rensazo.shukach.objs.Wpt;
import ru.rensazo.shukach.objs.WptPoint;

/**
 * Acts as its own listener for location fixes, camera moves, clicks from the main screen and from
 * every dialog it builds, info-window taps and route results, so most state lives in fields shared
 * between these callbacks. Dialog views are looked up again each time a dialog is built, so the
 * view fields refer to the most recently built dialog.
 */
public class GoogleMapActivity extends FragmentActivity implements LocationListener, OnCameraChangeListener, OnClickListener, OnCheckedChangeListener,
OnInfoWindowClickListener, OnRouteCalcCompleted {

	/**
	 * Request code for the camera intent; onActivityResult matches it to know a photo was written
	 * to imageUri.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * File URI handed to the camera as its output; onActivityResult reads the photo from this path
	 * rather than from the returned intent.
	 */
	private Uri imageUri;
	/**
	 * Wall-clock millis taken in onStart; onStop subtracts it to log the session length in whole
	 * seconds.
	 */
	private long start;
	/**
	 * Camera target in degrees, refreshed on every camera change and stored by onPause as "lat"
	 * and "lon", which setUpMap reads when no fix is known yet.
	 */
	float camLat;
	float camLon;
	/**
	 * Root folder taken from the launching intent; every file path here is built as MYPATH +
	 * "/Shukach/" + folder. It is static and read as GoogleMapActivity.MYPATH when a point is
	 * saved.
	 */
	public static String MYPATH = null;
	/**
	 * Language code: 1 picks the "ru" link path and the first close-button label, 2 picks the
	 * second label, and any value but 1 picks the "uk" link path.
	 */
	byte language = 1;
	Display display;
	/**
	 * Minimum time in milliseconds between location updates, passed to requestLocationUpdates
	 * together with a minimum distance of 0.
	 */
	int updateFrequency = 10 * 1000;
	/**
	 * Created by setUpMap; onResume and onPause touch it only when it is non-null.
	 */
	private LocationManager lm;
	// The provider setUpMap asked for updates, asked again on each resume.
	private String provider;
	/**
	 * Tapped marker's position wrapped as a Location so distanceTo can give the straight-line
	 * distance in metres from the current fix.
	 */
	Location loc;
	private Animation alpha;
	private Animation alphaGone;
	SharedPreferences sPref;
	//*--Dialogs--*//
	Dialog infoDialog;
	Dialog dialog;
	Dialog wptDialog;
	Dialog myGpxDialog;
	Dialog coordDialog;
	Dialog internetInfoDialog;
	Dialog saveMyMarkerDialog;
	//--External layout--//
	TextView latitude;
	TextView longitude;
	TextView currentPosition;
	String destinationName;
	TextView name;
	TextView publisherName;
	TextView description;
	TextView location;
	TextView type;
	TextView tags;
	TextView reportvoting;
	TextView publishedDate;
	TextView spoilerTV;
	WebView webView;
	//*--Spoilers--*//
	String[] spoilers;
	ImageView spoiler1;
	ImageView spoiler2;
	ImageView spoiler3;
	//*--Images--*//
	String[] images;
	ImageView image1;
	ImageView image2;
	ImageView image3;
	//*--Buttons--*//
	ImageButton camera;
	ImageButton route;
	ImageButton direction;
	ImageButton compass;
	ImageButton stop;
	Button find;
	ImageButton saveMyMarker;
	ImageButton internetDescription;
	ImageButton deleteNode;
	//--Save my marker--//
	ImageButton wptDialogPusher;
	ImageButton myGpxDialogPusher;
	ImageButton dialogPusher;
	ImageButton mapCompass;
	ImageButton deleteMarkers;
	ImageButton mapStyle;
	ImageButton search;
	Button saveBtn;
	EditText fileNameTV;
	EditText creatorET;
	EditText locationET;
	EditText typeET;
	EditText descriprtionET;
	//*--CheckBoxes--*//
	CheckBox clusterCheckbox;
	CheckBox internet;
	//*--ImageViews--*//
	ImageView directionOnMap;
	TextView distanceOnMapTv;
	ImageView goToOnMap;
	ImageView listDescription;
	ImageView hideSpoilers;
	//*--Search Dialog--*//
	EditText e1;
	EditText e2;
	EditText e3;
	EditText n1;
	EditText n2;
	EditText n3;
	//*--Expandable List--*//
	ExpandableListView gpxDirList;
	ExpandableListView wptDirList;
	ExpandableListView myGpxDirList;
	String [] layersNames;
	String [] wptlayersNames;
	String [] myGpxlayersNames;
	MyExpandableListAdapter mAdapter;
	boolean isProvider;
	public GoogleMap mMap;
	public Map<String, Marker> myMarkers;
	/**
	 * GPX marker sets, one per checked .gpx file, keyed "group/file.gpx"; camera changes and the
	 * route modes walk this map to hide or show them.
	 */
	Map <String, MyMarkers> markers;
	/**
	 * Markers added by the coordinate search, keyed by their title; onInfoWindowClick and the
	 * listDescription case recognise a search marker by finding its title here.
	 */
	Map <String, Marker> customMarkers;
	/**
	 * Loaded .wpt files keyed by file name; unchecking a row finds its points here, and a tapped
	 * WPT marker's icon is looked up across all of them.
	 */
	Map <String, Wpt> wptFiles;
	/**
	 * WPT markers keyed by point name, filled by drawWptMarkers; the visibility methods walk it
	 * and onInfoWindowClick checks a tapped title against its keys.
	 */
	public static Map <String, Marker> wptMarkers;
	/**
	 * Markers of checked saved .xml files keyed by file name, such as "spot.xml";
	 * onInfoWindowClick appends ".xml" to a tapped title, so a match needs the point name to equal
	 * the file's base name.
	 */
	Map <String, Marker> myGpxMarkers;
	UiSettings uiSettings;
	Marker searchMarker;
	Marker visibleMarker;
	Location lastLoc;
	Location myLocation;
	/**
	 * Last camera zoom, reused by updateCamera so compass rotation keeps the current zoom, and
	 * written by onPause as "zoom".
	 */
	double tmpZoom;
	/**
	 * Count of WPT markers made visible since the last camera change; the visibility methods stop
	 * showing more at 50 and onCameraChange resets it to 0.
	 */
	byte wptCount = 0;
	/**
	 * Handler of the latest route request; onRouteCompleted and the route distance label read
	 * getDistance from it.
	 */
	RouteHandler routeHandler;
	//--Locations stuff--//
	Marker tmpMarker;
	/**
	 * Point entered in the search dialog or shown in the full description dialog.
	 */
	double tmpLat;
	double tmpLong;
	/**
	 * Tapped marker's coordinates, passed to the compass screen and written into a saved point by
	 * the save button.
	 */
	double tmpMarkerLat;
	double tmpMarkerLon;
	/**
	 * Node id used in the site link and as the base of photo file names; for a search marker it
	 * becomes the integer part of its latitude.
	 */
	String id;
	/**
	 * 0 means the normal map type and 1 the hybrid one; the mapStyle button flips between them.
	 */
	byte mapStyleIndex = 0;
	boolean isDirectionScreenOn = true;
	boolean isRouteScreenOn = true;
	boolean isCompassScreenOn = true; 
	/**
	 * True while zoom is below 12 and the GPX sets have been hidden; it keeps onCameraChange from
	 * repeating the toast and the hide on every small move at low zoom.
	 */
	boolean isCleared = false;
	/**
	 * When true, each location fix turns the camera to the bearing walked since the previous fix;
	 * the mapCompass button toggles it.
	 */
	boolean isMapComapss = false;
	/**
	 * Set true just before addChildToMyGpxDialog, which clears it again; finding a row of the same
	 * name clears it before the add.
	 */
	private boolean isNewGpx;
	//--Draw--//
	Polyline line;
	/**
	 * When true, every location fix replaces line with one from the new fix to tmpMarker.
	 */
	boolean toRedrawLine = false;
	/**
	 * When true, every fix rewrites the distance label from the straight-line distance to loc.
	 */
	boolean countDirectionDistance = false;
	/**
	 * Blue polyline of the last computed route; removed and replaced whenever a new route arrives.
	 */
	Polyline routeLine;
	/**
	 * When true, every fix starts a new route calculation from the new fix to tmpMarker.
	 */
	boolean toRedrawRoute = false;
	/**
	 * When true, every fix rewrites the distance label from routeHandler's distance.
	 */
	boolean countRoteDistance = false;
	boolean isInternet = false;
	/**
	 * Whether the sliding menu is open; set on each open and close.
	 */
	boolean isShown = false;
	ScrollView slidingMenu;
	ImageButton slidingMenuActivate;
	ImageButton slidingMenuDisactivate;
	/**
	 * Visible region taken on the last camera change; the marker visibility methods test positions
	 * against its corners.
	 */
	VisibleRegion vr;
	String myGpxTmpName;
	/**
	 * Icon for the next marker to be added. The checkIcon methods overwrite it and the code that
	 * adds a marker reads it straight after, so each check must stay right before its addMarker;
	 * it starts as the default marker.
	 */
	BitmapDescriptor bmp = null;



	/**
	 * Builds the screen: loads stored settings, takes the launch settings from the intent, binds
	 * the main-screen controls, creates the marker maps and the saved-XML dialog, then sets up the
	 * map once Play services report success.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.google_map);
		
		// Stored settings are read first; the intent extras below then replace every one of them,
		// each with the same default when the extra is missing.
		sPref = getPreferences(MODE_PRIVATE);
		if(sPref!=null){
		language = (byte) sPref.getInt("language", 1);
		updateFrequency = sPref.getInt("updateFrequency", 10*1000);
		isDirectionScreenOn = sPref.getBoolean("isDirectionScreenOn", true);
		isRouteScreenOn = sPref.getBoolean("isRouteScreenOn", true);
		isCompassScreenOn = sPref.getBoolean("isCompassScreenOn", true);
		}
		Intent intent = getIntent();
		// MYPATH has no stored fallback; without the extra it is null, and string concatenation
		// then builds paths starting with "null/Shukach/".
		MYPATH = intent.getStringExtra("MYPATH");
		language = intent.getByteExtra("language", (byte) 1);
		updateFrequency = intent.getIntExtra("updateFrequency", 10*1000);
		isDirectionScreenOn = intent.getBooleanExtra("isDirectionScreenOn", true);
		isRouteScreenOn = intent.getBooleanExtra("isRouteScreenOn", true);
		isCompassScreenOn = intent.getBooleanExtra("isCompassScreenOn", true);
		
		// The merged values are committed at once so a later launch and onPause start from the
		// same settings.
		Editor ed = sPref.edit();
		ed.putBoolean("isDirectionScreenOn", isDirectionScreenOn);
		ed.putBoolean("isRouteScreenOn", isRouteScreenOn);
		ed.putBoolean("isCompassScreenOn", isCompassScreenOn);
		ed.putInt("updateFrequency", updateFrequency);
		ed.putInt("language", language);
		ed.commit();

		display = getWindowManager().getDefaultDisplay();

		// The menu starts hidden; tapping the open menu itself closes it through onClick.
		slidingMenu = (ScrollView) findViewById(R.id.slidingMenu);
		slidingMenu.setOnClickListener(this);
		slidingMenu.setVisibility(View.INVISIBLE);
		
		slidingMenuActivate = (ImageButton) findViewById(R.id.slidingMenuActivate);
		slidingMenuActivate.setOnClickListener(this);
		
		// The close button shows only while the menu is open; slidingMenuActivate and
		// slidingMenuDisactivate swap the two buttons.
		slidingMenuDisactivate = (ImageButton) findViewById(R.id.slidingMenuDisactivate);
		slidingMenuDisactivate.setOnClickListener(this);
		slidingMenuDisactivate.setVisibility(View.GONE);
		
		wptDialogPusher = (ImageButton) findViewById(R.id.wpt_layers);
		wptDialogPusher.setOnClickListener(this);

		myGpxDialogPusher = (ImageButton) findViewById(R.id.my_layers);
		myGpxDialogPusher.setOnClickListener(this);

		deleteMarkers = (ImageButton) findViewById(R.id.delete_markers);
		deleteMarkers.setOnClickListener(this);
		// Hidden until a coordinate search adds a marker; the find case shows it and the
		// delete_markers case hides it again.
		deleteMarkers.setVisibility(View.GONE);
		
		currentPosition = (TextView) findViewById(R.id.currentPosition);
		dialogPusher = (ImageButton) findViewById(R.id.dialogPusher);
		dialogPusher.setOnClickListener(this);

		mapCompass = (ImageButton) findViewById(R.id.mapCompass);
		mapCompass.setOnClickListener(this);

		directionOnMap = (ImageView) findViewById(R.id.directionOnMap);
		distanceOnMapTv = (TextView) findViewById(R.id.directionOnMapTv);
		// Direction and distance widgets stay hidden until a route or direction mode starts.
		directionOnMap.setVisibility(View.INVISIBLE);
		distanceOnMapTv.setVisibility(View.INVISIBLE);
		// With the preference on, the screen stays awake while this view is shown, that is while a
		// mode runs.
		directionOnMap.setKeepScreenOn(isDirectionScreenOn);

		goToOnMap = (ImageView) findViewById(R.id.goToOnMap);
		goToOnMap.setVisibility(View.INVISIBLE);
		listDescription = (ImageView) findViewById(R.id.listDescription);
		listDescription.setVisibility(View.INVISIBLE);
		listDescription.setOnClickListener(this);
		goToOnMap.setKeepScreenOn(isRouteScreenOn);

		// The maps must exist before any dialog row can be checked or any camera change arrives.
		markers = new HashMap<String, MyMarkers>();
		customMarkers = new HashMap<String, Marker>();
		myGpxMarkers = new HashMap<String, Marker>();
		wptFiles = new HashMap <String, Wpt>();
		wptMarkers = new HashMap <String, Marker>();

		// Each name is both a group title and a folder under MYPATH/Shukach; checkIcon later picks
		// icons by the first letters of these same names.
		layersNames = new String[] {"Точки", "Тайники", "Квесты", "События", "Путешествия", "Достопримечательности", 
				"Клады", "Ларцы", "Пересечения", "Встречи", "Геодезия"};
		wptlayersNames = new String[] {"WPT файлы"};
		myGpxlayersNames = new String[] {"Сохраненные XML"};
		// Builds the saved-XML dialog without showing it, so myGpxDirList exists before a saved
		// point adds a row to it.
		showMyGpxDialogOnStart(myGpxlayersNames);
		mapStyle = (ImageButton) findViewById(R.id.mapStyle);
		mapStyle.setOnClickListener(this);
		search = (ImageButton) findViewById(R.id.search);
		search.setOnClickListener(this);
		//--Animation--//
		alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		alphaGone = AnimationUtils.loadAnimation(this, R.anim.alpha_gone);
		//--Check Services--//
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		if(status!= ConnectionResult.SUCCESS){ 
			Toast.makeText(getApplicationContext(), "Скачайте Сервисы Google Play для работы Google maps", Toast.LENGTH_LONG).show();
			String url = "market://details?id=com.google.android.gms";
			Intent serviceIntent = new Intent(Intent.ACTION_VIEW);
			serviceIntent.setData(Uri.parse(url));
			startActivity(serviceIntent);
		}else{
			setUpMapIfNeeded();
		}
		// Registers the info-window adapter and click listener; it needs mMap and catches the
		// NullPointerException raised when the map is missing.
		setListeners();
		uiSettings = mMap.getUiSettings();
		// Default icon until a checkIcon method replaces it.
		bmp = BitmapDescriptorFactory.defaultMarker();
	}
	/**
	 * Starts an analytics session and logs the device name, the OS release and the heap limit as
	 * separate events, then marks the session start for onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setCaptureUncaughtExceptions(true);
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setLogEvents(true);
		//--Devise parameters--//
		String deviceName = getDeviceName();
		FlurryAgent.logEvent(deviceName);
		FlurryAgent.logEvent(Build.VERSION.RELEASE + "");
		//--Memory parameters--//
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		FlurryAgent.logEvent("maxMemory: " + maxMemory);
		start = System.currentTimeMillis();
	}

	/**
	 * Logs the session length and ends the analytics session; a start of 10 000 ms and an end of
	 * 75 500 ms give 65 seconds, since toSeconds truncates.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		long end = System.currentTimeMillis();
		FlurryAgent.logEvent("Google session time " + TimeUnit.MILLISECONDS.toSeconds(end-start));
		FlurryAgent.onEndSession(this);
	}
	//--Verify mobile name--//
	public String getDeviceName() {
		// Avoids repeating the maker's name: manufacturer "maker" with model "maker M1" gives
		// "Maker M1", and with model "M1" also "Maker M1". The prefix test is case-sensitive.
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	/**
	 * Upper-cases only the first character: "maker" gives "Maker", "Maker" comes back unchanged,
	 * and null or "" give "".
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
	/**
	 * Removes every marker and line from the map under system memory pressure; the marker maps in
	 * this class are left as they are.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMap.clear();
		Toast.makeText(getApplicationContext(), "Память системы переполнена!", Toast.LENGTH_SHORT).show();

	}
	/**
	 * Fetches the extended map from the fragment only while mMap is null, so repeated calls from
	 * onResume do nothing after the first success. Clustering is turned off.
	 */
	private void setUpMapIfNeeded() {
		try{
			if (mMap == null) {
				SupportMapFragment f = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.goo_map));
				mMap = f.getExtendedMap();
				mMap.setMyLocationEnabled(true);
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mMap.getUiSettings().setCompassEnabled(true);
				mMap.setOnCameraChangeListener(this);
				mMap.setClustering(new ClusteringSettings().enabled(false).addMarkersDynamically(true));
				if (mMap != null) {
					setUpMap();
				}
			}
		}catch(NullPointerException e){
			// A missing fragment or map surfaces here as a NullPointerException and sends the user
			// to the services store page.
			Toast.makeText(getApplicationContext(), "Скачайте Сервисы Google Play для работы Google maps", Toast.LENGTH_LONG).show();
			String url = "market://details?id=com.google.android.gms";
			Intent serviceIntent = new Intent(Intent.ACTION_VIEW);
			serviceIntent.setData(Uri.parse(url));
			startActivity(serviceIntent);
		}
	}
	/**
	 * Chooses the best enabled provider with fine accuracy, centres the camera and starts location
	 * updates. It runs from setUpMapIfNeeded and again from onActivityResult on request code 1000.
	 */
	private void setUpMap() {
		provider = null;
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		provider = lm.getBestProvider(criteria, true);
		// No enabled provider: a dialog offers to turn on GPS, and no updates are requested below.
		if (provider == null) {
			Alert.showGpsErrorDialog(this, "Включить GPS");
		}
		// A fix already known is replayed through onLocationChanged so the position label fills at
		// once.
		if(myLocation != null){
			onLocationChanged(myLocation);
			double latitude = myLocation.getLatitude();
			double longitude = myLocation.getLongitude();
			LatLng latLng = new LatLng(latitude, longitude);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
		}else{
			//--Last opened point--//
			if(sPref!=null){
			// Falls back to the camera target onPause stored; when nothing was stored, getFloat
			// returns 0 and the camera goes to 0,0 at zoom 13.
			double lat = sPref.getFloat("lat", 0);
			double lon = sPref.getFloat("lon", 0);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 13));
			}else{
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.437698, 30.526478), 13));
			}
		}
   		// Registered with this activity as listener; onPause removes it and onResume registers it
   		// again.
   		if (provider != null) {
   			lm.requestLocationUpdates(provider, updateFrequency, 0, this);
   		}
   		
	}
    /**
     * Re-registers location updates removed in onPause, then makes sure the map exists; both steps
     * need Play services to report success. While setUpMap has not run, lm and provider are null
     * and no request is made here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    	GooglePlayServicesUtil.isGooglePlayServicesAvailable(GoogleMapActivity.this);
    	int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
    	if(status == ConnectionResult.SUCCESS){ 
    		if(lm != null && provider != null){
    			lm.requestLocationUpdates(provider, updateFrequency, 0, this);
    		}
    		setUpMapIfNeeded();
    	}
    }
	/**
	 * Handles each fix: updates the position label, turns the camera in compass mode, redraws the
	 * line or starts a new route in the active mode, refreshes the distance, and finally stores
	 * the fix as lastLoc for the next bearing.
	 */
	@Override
	public void onLocationChanged(Location location) { 
		myLocation = location;
		String cp = CoordinateConvector.convertPoint(location.getLatitude())+"\n"+
				CoordinateConvector.convertPoint(location.getLongitude());
		currentPosition.setText(cp);
		if(isMapComapss){
			// Bearing needs two fixes, so the first fix only sets lastLoc; moving due north from
			// lastLoc gives about 0 degrees, due east about 90.
			if(myLocation != null && lastLoc != null){
				updateCamera(lastLoc.bearingTo(myLocation));
			}
		}
		// Direction mode: the old line is removed before a new one joins the fresh fix to
		// tmpMarker.
		if(toRedrawLine){
			line.remove();
			line = mMap.addPolyline(new PolylineOptions()
			.add(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(tmpMarker.getPosition().latitude, tmpMarker.getPosition().longitude))
			.color(Color.GREEN)
			.width(3));	
		}
		// Route mode: a new RouteHandler asks for a route on every fix; onRouteCompleted draws the
		// result and replaces routeLine.
		if(toRedrawRoute){
			if(routeLine != null){
				routeLine.remove();
			}


			routeHandler =  new RouteHandler(this);
			routeHandler.calculateRoute(myLocation.getLatitude(), myLocation.getLongitude(), tmpMarker.getPosition().latitude, tmpMarker.getPosition().longitude, 1);
		}
		// Route distance is read from routeHandler, which the route branch above has just replaced
		// with a new handler.
		if(countRoteDistance){
			distanceOnMapTv.setText("~" + routeHandler.getDistance() + " км");
		}
		// distanceTo gives metres; rounding and then dividing by 1000.0 leaves kilometres with
		// three decimals, so 12 345.6 m becomes 12346 and shows as "~12.346 км".
		if(countDirectionDistance){
			distanceOnMapTv.setText("~" + Math.round(location.distanceTo(loc))/1000.0 + " км");
		}
		lastLoc = location;
		
		
	}	
	/**
	 * The provider callbacks only record availability in isProvider.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		isProvider = false;
	}
	@Override
	public void onProviderEnabled(String provider) {
		isProvider = true;
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	/**
	 * Runs after every camera move. It saves target and zoom, checks memory and, unless a line or
	 * route mode is active, hides file markers below zoom 12 or shows those inside the new visible
	 * region.
	 */
	@Override
	public void onCameraChange(CameraPosition cp) {
		vr = mMap.getProjection().getVisibleRegion();
		// Resetting the count lets each camera position show up to 50 WPT markers again.
		wptCount = 0;
		tmpZoom = cp.zoom;
		camLat = (float) cp.target.latitude;
		camLon = (float) cp.target.longitude;
		checkMemory();
		// In line or route mode the visibility of file markers is not touched.
		if(toRedrawLine||toRedrawRoute){
		}else{
			// Zooming from 13 to 11 shows the toast and hides the GPX sets once; moving around at
			// zoom 11 only hides the WPT markers again; zooming back to 12 restores both and
			// clears isCleared.
			if (cp.zoom < 12) {
				if(isCleared==false){
					Toast.makeText(getApplicationContext(),
							"Приблизьте карту для отображения точек.", Toast.LENGTH_SHORT)
							.show();
				}
				if(isCleared == false){
					removeAllMarkers();
				}
				setWptMarkersInvisible(wptMarkers);
				isCleared = true;
			} else {
				if(isCleared==true){
					restoreAllMarkers();
					setWptMarkersVisible(wptMarkers);
				}
				isCleared = false;
			}
			// At zoom 12 or more, visibility is then narrowed to the current region.
			if(isCleared == false&&toRedrawLine==false&&toRedrawRoute==false){
				setMarkersVisibility();
				setWptMarkersVisibility(vr, wptMarkers);
			}
		}
	}
	/**
	 * Lets each GPX set show the markers inside vr; a camera with nonzero bearing uses the set's
	 * rotation variant.
	 */
	public void setMarkersVisibility(){
		if(markers != null){
			if(mMap.getCameraPosition().bearing!=0){
				for (String key : markers.keySet()) {
					markers.get(key).setMarkersVisibilityOnRotation(vr);
				}
			}else{	
				for (String key : markers.keySet()) {
					markers.get(key).setMarkersVisibility(vr);
				}
			}
		}
	}
	/**
	 * Hides every GPX set's markers without removing them, so restoreAllMarkers can show them
	 * again.
	 */
	public void removeAllMarkers(){
		if(markers != null){
			for (String key : markers.keySet()) {
				markers.get(key).setMarkersInvisible();
			}
		}
	}
	public void restoreAllMarkers(){
		if(markers != null){
			for (String key : markers.keySet()) {
				markers.get(key).setMarkersVisible();
			}
		}
	}

	/**
	 * Shows WPT markers inside the visible box and hides those outside. farLeft is the top-left
	 * and nearRight the bottom-right corner, so a marker is inside when its latitude and longitude
	 * lie between theirs. With bearing 0, farLeft 55.80, 37.50 and nearRight 55.70, 37.70, a
	 * marker at 55.75, 37.60 is shown.
	 */
	public void setWptMarkersVisibility(VisibleRegion vr, Map <String, Marker> wptMarkers){
		for (String key : wptMarkers.keySet()) {
			if(wptMarkers.get(key)!=null&&key!=null){
				Marker marker = wptMarkers.get(key);
				if(mMap.getCameraPosition().bearing==0){
					if(marker.getPosition().latitude < vr.farLeft.latitude
							&& marker.getPosition().longitude > vr.farLeft.longitude
							&& marker.getPosition().latitude > vr.nearRight.latitude
							&& marker.getPosition().longitude < vr.nearRight.longitude
							){
						// Once 50 markers are shown, further markers inside the box are left as
						// they were rather than shown.
						if(wptCount<50){
							marker.setVisible(true);
							wptCount++;
						}
					}else{
						marker.setVisible(false);
					}
				}else{
					// With a rotated camera the corners no longer bound an upright view, so the
					// box is widened by 0.2 degrees on every side; the example box becomes 55.50
					// to 56.00 in latitude and 37.30 to 37.90 in longitude.
					if(marker.getPosition().latitude < vr.farLeft.latitude +0.2
							&& marker.getPosition().longitude > vr.farLeft.longitude -0.2
							&& marker.getPosition().latitude > vr.nearRight.latitude -0.2
							&& marker.getPosition().longitude < vr.nearRight.longitude +0.2
							){
						if(wptCount<50){
							marker.setVisible(true);
							wptCount++;
						}
					}else{
						marker.setVisible(false);
					}	
				}
			}
		}
	}
	/**
	 * Same upright-box test for a map passed in, reading the region straight from its projection;
	 * it continues from the current wptCount instead of resetting it.
	 */
	public void setWptMarkersVisibilityFirstTime(GoogleMap mMap, Map <String, Marker> wptMarkers){
		VisibleRegion vr = mMap.getProjection().getVisibleRegion();
		for (String key : wptMarkers.keySet()) {
			if(wptMarkers.get(key)!=null&&key!=null){
				Marker marker = wptMarkers.get(key);
				if(marker.getPosition().latitude < vr.farLeft.latitude
						&& marker.getPosition().longitude > vr.farLeft.longitude
						&& marker.getPosition().latitude > vr.nearRight.latitude
						&& marker.getPosition().longitude < vr.nearRight.longitude){
					if(wptCount<50){
						marker.setVisible(true);
						wptCount++;
					}
				}else{
					marker.setVisible(false);
				}
			}
		}
	}
	/**
	 * Removes WPT markers from the map but leaves their entries in the map passed in.
	 */
	public void deletWptMarkers(Map <String, Marker> wptMarkers){
		if(wptMarkers!=null){
			for (String key : wptMarkers.keySet()) {
				if(wptMarkers.get(key)!=null&&key!=null){
					wptMarkers.get(key).remove();
				}
			}
		}
	}
	/**
	 * Hides every WPT marker; onCameraChange calls it each time zoom is below 12.
	 */
	public void setWptMarkersInvisible(Map <String, Marker> wptMarkers){
		if(wptMarkers!=null){
			for (String key : wptMarkers.keySet()) {
				if(wptMarkers.get(key)!=null&&key!=null){
					wptMarkers.get(key).setVisible(false);
				}
			}
		}
	}
	/**
	 * Shows WPT markers regardless of position until wptCount reaches 50; which ones depends on
	 * HashMap iteration order.
	 */
	public void setWptMarkersVisible(Map <String, Marker> wptMarkers){
		if(wptMarkers!=null){
			for (String key : wptMarkers.keySet()) {
				if(wptMarkers.get(key)!=null&&key!=null){
					if(wptCount<50){
					wptMarkers.get(key).setVisible(true);
					wptCount++;
					}
				}
			}
		}
	}
	/**
	 * Hands the file loading to a WptDataLoader task, started with a null argument.
	 */
	public void restoreWptMarkers(File f, Wpt wpt, GoogleMapActivity gma){
		new WptDataLoader(f, wpt, gma).execute((List<WptPoint>) null);	
	}
	/**
	 * Logs the native heap and clears the whole map when it exceeds one and a half times the Java
	 * heap limit. maxMemory/2*3 divides first: a 64 MB limit gives 32 MB times 3, so clearing
	 * starts above 96 MB.
	 */
	public void checkMemory(){
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		long heapSize = Debug.getNativeHeapSize(); 
		FlurryAgent.logEvent("heapSize: " + heapSize);
		Log.v("HEAP SIZE", "maxMemory: " + maxMemory + "\n" + "heapSize: " + heapSize);
		if(maxMemory/2*3<heapSize){
			mMap.clear();
			Toast.makeText(getApplicationContext(), "Память приложения переполнена!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Holder the info-window adapter looks for in marker data; a marker carrying one shows "Value:
	 * " followed by its number.
	 */
	private static class MutableData {
		private int value;
		private LatLng position;

		public MutableData(int value, LatLng position) {
			this.value = value;
			this.position = position;
		}
	}
	/**
	 * Installs an info-window adapter whose getInfoWindow returns null, so the map keeps its own
	 * frame and only the contents come from getInfoContents, then routes info-window taps to
	 * onInfoWindowClick.
	 */
	private void setListeners() {
		try{
			mMap.setInfoWindowAdapter(new InfoWindowAdapter() {
				// One TextView is reused for every info window; each call overwrites its text.
				private TextView tv = new TextView(GoogleMapActivity.this);
				{
					tv.setTextColor(Color.BLACK);
				}

				private Collator collator = Collator.getInstance();
				// Orders markers by title with the default-locale collator; null titles sort after
				// every titled marker.
				private Comparator<Marker> comparator = new Comparator<Marker>() {
					public int compare(Marker lhs, Marker rhs) {
						String leftTitle = lhs.getTitle();
						String rightTitle = rhs.getTitle();
						if (leftTitle == null && rightTitle == null) {
							return 0;
						}
						if (leftTitle == null) {
							return 1;
						}
						if (rightTitle == null) {
							return -1;
						}
						return collator.compare(leftTitle, rightTitle);
					}
				};
				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}
				@SuppressWarnings("unused")
				@Override
				public View getInfoContents(final Marker marker) {
					// A null marker shows a loader dialog that cannot be cancelled and closes
					// itself after 3000 ms.
					if (marker == null) {
						final Dialog loaderDialog = new Dialog(GoogleMapActivity.this);
						loaderDialog.setContentView(R.layout.loader);
						loaderDialog.setCancelable(false);
						loaderDialog.setTitle("Загрузка...");
						loaderDialog.show();
						final Handler handler = new Handler();
						Runnable runnable = new Runnable() {
				            @Override
				            public void run() {
								loaderDialog.dismiss();
							}
						};
						handler.postDelayed(runnable, 3000);
						return null;
					} else if (marker.isCluster()) {
						// Lists up to three smallest titles, each removed from the list so the
						// next min finds the following one. Titles B, A, D, C, E give
						// "A\nB\nC\nand 2 more..."; titles A, B give "A\nB" with the trailing
						// newline cut.
						List<Marker> markers = marker.getMarkers();
						String title = "";
						for (int i = 0; i < 3; i++) {
							if (markers.size() > 0) {
								Marker m = Collections.min(markers, comparator);
								String t = m.getTitle();
								if (t != null) {
									title += t + "\n";
									markers.remove(m);
								} else {
									// A null title ends the listing, since nulls sort last and
									// every marker still in the list is then untitled.
									break;
								}
							}
						}
						// When the first pick already has no title, the fixed fallback text is
						// used.
						if (title.length() == 0) {
							title = "Markers with mutable data";
						} else if (markers.size() > 0) {
							title += "and " + markers.size() + " more...";
						} else {
							title = title.substring(0, title.length() - 1);
						}
						tv.setText(title);
						return tv;
					}
					Object data = marker.getData();
					if (data instanceof MutableData) {
						MutableData mutableData = (MutableData) data;
						tv.setText("Value: " + mutableData.value);
						return tv;
					}
					// Null makes the map draw its default contents for a plain marker.
					return null;
				}
			});
			
			mMap.setOnInfoWindowClickListener(this);
		}catch(NullPointerException e){
			// Raised when mMap is null; the services store page opens instead.
			Toast.makeText(getApplicationContext(), "Скачайте Сервисы Google Play для работы Google maps", Toast.LENGTH_LONG).show();
			String url = "market://details?id=com.google.android.gms";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}
	/**
	 * Stops location updates and saves camera target, zoom and the launch settings; onResume
	 * registers updates again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(lm != null){
			lm.removeUpdates(this);
		}
		Editor ed = sPref.edit();
		ed.putFloat("lat", camLat);
		ed.putFloat("lon", camLon);
		ed.putFloat("zoom", (float) tmpZoom);
		ed.putBoolean("isDirectionScreenOn", isDirectionScreenOn);
		ed.putBoolean("isRouteScreenOn", isRouteScreenOn);
		ed.putBoolean("isCompassScreenOn", isCompassScreenOn);
		ed.putInt("updateFrequency", updateFrequency);
		ed.putInt("language", language);
		ed.commit();
	}
	/**
	 * Builds a new description dialog from a parsed description file and rebinds every view field
	 * to it. Latitude and longitude are kept in tmpLat and tmpLong, tags are joined one per line,
	 * and the spoiler header and button show only when spoilerPath has entries.
	 */
	public void showInfoDialog(double lat, double lon, String name, String date, String publisherName, String description, String location, 
			String type, String reportvoting, List<String> tags, List<String> imagePath, List<String> spoilerPath){
		infoDialog = new Dialog(this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");
		camera = (ImageButton)infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);
		route = (ImageButton)infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);
		direction = (ImageButton)infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);
		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);
		deleteNode = (ImageButton) infoDialog.findViewById(R.id.delete_node);
		deleteNode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);
		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: "+CoordinateConvector.convertPoint(lat));
		//--Точки для своих маркеров--//
		tmpLat = lat;
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: "+CoordinateConvector.convertPoint(lon));
		//--Точки для своих маркеров--//
		tmpLong = lon;
		this.name = (TextView) infoDialog.findViewById(R.id.name);
		this.name.setText("Название места: "+name);
		saveMyMarker = (ImageButton) infoDialog.findViewById(R.id.save_my_marker);
		// Saving is offered only in the search-result dialog, so the button is hidden here.
		saveMyMarker.setVisibility(View.GONE);
		//--Links to Site--//
		internetDescription = (ImageButton) infoDialog.findViewById(R.id.internet_description);
		// Opens the node's site page; it reads the id field at tap time, which
		// markerDescriptionShower sets from the parsed file right after this method returns.
		internetDescription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String markerUrl = "";
				if(language == 1){
					markerUrl = "http://www.shukach.com/ru/node/"+ id;
				}else{
					markerUrl = "http://www.shukach.com/uk/node/"+ id;
				}
				Intent news = new Intent(Intent.ACTION_VIEW);
				news.setData(Uri.parse(markerUrl));
				startActivity(news);
			}
		});
		this.publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		this.publishedDate.setText("Создано: " + date);
		this.publisherName = (TextView) infoDialog.findViewById(R.id.publisher_name);
		this.publisherName.setText("Создал(-а): "+publisherName);
		this.description = (TextView) infoDialog.findViewById(R.id.description);
		this.description.setText("Описание" + description);
		this.location = (TextView) infoDialog.findViewById(R.id.location);
		this.location.setText("Расположение: "+location);
		this.type = (TextView) infoDialog.findViewById(R.id.type);
		this.type.setText("Тип: "+type);
		// Each tag ends with a newline, so ["a","b"] becomes "a\nb\n".
		String sTags = "";
		for (int i = 0; i < tags.size(); i++) {
			sTags += tags.get(i)+"\n";
		}
		this.tags = (TextView) infoDialog.findViewById(R.id.tags);
		this.tags.setText(sTags);
		this.reportvoting = (TextView)infoDialog.findViewById(R.id.reportvoting);
		this.reportvoting.setText("Оценка: "+reportvoting);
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

		// Spoiler views start hidden; tapping hideSpoilers reveals them with a fade.
		if(spoilerPath.size()<=0){
			hideSpoilers.setVisibility(View.GONE);
			spoilerTV.setVisibility(View.GONE);
		}else{ 
			hideSpoilers.setVisibility(View.VISIBLE);
			spoilerTV.setVisibility(View.VISIBLE);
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
		// Fills the image views and the images and spoilers arrays that the image and spoiler taps
		// pass to the viewer.
		showImages(imagePath, spoilerPath);
		infoDialog.show();
	}
	/**
	 * Same layout for a search marker: only the coordinates from tmpMarker and the route,
	 * direction, compass, camera, stop and save buttons remain, so tmpMarker must be set before
	 * the call.
	 */
	public void showSearchInfoDialog(){
		infoDialog = new Dialog(this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");
		camera = (ImageButton)infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);
		route = (ImageButton)infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);
		direction = (ImageButton)infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);
		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);
		deleteNode = (ImageButton) infoDialog.findViewById(R.id.delete_node);
		deleteNode.setVisibility(View.GONE);
		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);
		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: "+CoordinateConvector.convertPoint(tmpMarker.getPosition().latitude));
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: "+CoordinateConvector.convertPoint(tmpMarker.getPosition().longitude));
		this.name = (TextView) infoDialog.findViewById(R.id.name);
		this.name.setVisibility(View.GONE);
		saveMyMarker = (ImageButton) infoDialog.findViewById(R.id.save_my_marker);
		// The save button opens showSaveDialog through onClick; the site-link button is hidden.
		saveMyMarker.setOnClickListener(this);internetDescription = (ImageButton) infoDialog.findViewById(R.id.internet_description);
		internetDescription.setVisibility(View.GONE);
		this.publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		publishedDate.setVisibility(View.GONE);
		this.publisherName = (TextView) infoDialog.findViewById(R.id.publisher_name);
		publisherName.setVisibility(View.GONE);
		this.description = (TextView) infoDialog.findViewById(R.id.description);
		description.setVisibility(View.GONE);
		this.location = (TextView) infoDialog.findViewById(R.id.location);
		location.setVisibility(View.GONE);
		this.type = (TextView) infoDialog.findViewById(R.id.type);
		type.setVisibility(View.GONE);
		this.tags = (TextView) infoDialog.findViewById(R.id.tags);
		tags.setVisibility(View.GONE);
		this.reportvoting = (TextView)infoDialog.findViewById(R.id.reportvoting);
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
	 * Dialog for a saved .xml point: name, description, location and type come from the parsed
	 * file and the coordinates from tmpMarker.
	 */
	public void showMyGpxInfoDialog(String name, String description, String type, String location){
		infoDialog = new Dialog(this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");
		camera = (ImageButton)infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);
		route = (ImageButton)infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);
		direction = (ImageButton)infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);
		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);
		deleteNode = (ImageButton) infoDialog.findViewById(R.id.delete_node);
		deleteNode.setVisibility(View.GONE);
		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);
		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: "+CoordinateConvector.convertPoint(tmpMarker.getPosition().latitude));
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: "+CoordinateConvector.convertPoint(tmpMarker.getPosition().longitude));
		this.name = (TextView) infoDialog.findViewById(R.id.name);
		this.name.setText(name);
		saveMyMarker = (ImageButton) infoDialog.findViewById(R.id.save_my_marker);
		saveMyMarker.setVisibility(View.GONE);
		//--Links to Site--//
		internetDescription = (ImageButton) infoDialog.findViewById(R.id.internet_description);
		internetDescription.setVisibility(View.GONE);
		this.publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		this.publishedDate.setVisibility(View.GONE);
		this.publisherName = (TextView) infoDialog.findViewById(R.id.publisher_name);
		this.publisherName.setVisibility(View.GONE);
		this.description = (TextView) infoDialog.findViewById(R.id.description);
		this.description.setText(description);
		this.location = (TextView) infoDialog.findViewById(R.id.location);
		this.location.setText(location);
		this.type = (TextView) infoDialog.findViewById(R.id.type);
		this.type.setText(type);
		this.tags = (TextView) infoDialog.findViewById(R.id.tags);
		this.tags.setVisibility(View.GONE);
		this.reportvoting = (TextView)infoDialog.findViewById(R.id.reportvoting);
		this.reportvoting.setVisibility(View.GONE);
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
	 * Dialog for a WPT point showing only its coordinates and tmpMarker's title; its site-link
	 * button goes through onClick, which uses tmpMarker's data as the node id.
	 */
	public void showWptInfoDialog(){
		infoDialog = new Dialog(this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");
		camera = (ImageButton)infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);
		route = (ImageButton)infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);
		direction = (ImageButton)infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);
		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);
		deleteNode = (ImageButton) infoDialog.findViewById(R.id.delete_node);
		deleteNode.setVisibility(View.GONE);
		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);
		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: "+CoordinateConvector.convertPoint(tmpMarker.getPosition().latitude));
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: "+CoordinateConvector.convertPoint(tmpMarker.getPosition().longitude));
		this.name = (TextView) infoDialog.findViewById(R.id.name);
		this.name.setText(tmpMarker.getTitle());
		saveMyMarker = (ImageButton) infoDialog.findViewById(R.id.save_my_marker);
		saveMyMarker.setVisibility(View.GONE);
		//--Links to Site--//
		internetDescription = (ImageButton) infoDialog.findViewById(R.id.internet_description);
		internetDescription.setOnClickListener(this);
		this.publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		this. publishedDate.setVisibility(View.GONE);
		this.publisherName = (TextView) infoDialog.findViewById(R.id.publisher_name);
		this.publisherName.setVisibility(View.GONE);
		this.description = (TextView) infoDialog.findViewById(R.id.description);
		this.description.setVisibility(View.GONE);
		this.location = (TextView) infoDialog.findViewById(R.id.location);
		this.location.setVisibility(View.GONE);
		this.type = (TextView) infoDialog.findViewById(R.id.type);
		this.type.setVisibility(View.GONE);
		this.tags = (TextView) infoDialog.findViewById(R.id.tags);
		this.tags.setVisibility(View.GONE);
		this.reportvoting = (TextView)infoDialog.findViewById(R.id.reportvoting);
		this.reportvoting.setVisibility(View.GONE);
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
	 * Collects name, creator, location, type and description for a new saved point; the saveBtn
	 * case in onClick reads the fields.
	 */
	public void showSaveDialog(){
		saveMyMarkerDialog = new Dialog(this);
		saveMyMarkerDialog.setContentView(R.layout.create_xml_dialog);
		saveMyMarkerDialog.setTitle("Сохрани свою точку");
		fileNameTV = (EditText) saveMyMarkerDialog.findViewById(R.id.fileNameET);
		creatorET = (EditText) saveMyMarkerDialog.findViewById(R.id.creatorET);
		locationET = (EditText) saveMyMarkerDialog.findViewById(R.id.locationET);
		typeET = (EditText) saveMyMarkerDialog.findViewById(R.id.typeET);
		descriprtionET = (EditText) saveMyMarkerDialog.findViewById(R.id.descriptionET);
		saveBtn = (Button) saveMyMarkerDialog.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);

		saveMyMarkerDialog.show();
	}
	/**
	 * Loads image and spoiler bitmaps from file paths into the three views of each kind and keeps
	 * the paths for the full-screen viewer. A file that can't be decoded yields a null bitmap and
	 * an empty view.
	 */
	public void showImages(List<String> imagePath, List<String> spoilerPath){
		int check = 0;
		int checkSpoiler = 0;
		//--The first three non-null paths fill the three image views--//
		for(int i = 0; i<imagePath.size(); i++){
			if(!imagePath.isEmpty() && imagePath.get(i)!=null){
				check++;
				switch (check) {
				case 1:
					File f = new File("" + imagePath.get(i));
					Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					image1.setImageBitmap(bmp);
					image1.setVisibility(View.VISIBLE);
					break;
				case 2:
					File f1 = new File("" + imagePath.get(i));
					Bitmap bmp1 = BitmapFactory.decodeFile(f1.getAbsolutePath());
					image2.setImageBitmap(bmp1);
					image2.setVisibility(View.VISIBLE);
					break;
				case 3:
					File f2 = new File("" + imagePath.get(i));
					Bitmap bmp2 = BitmapFactory.decodeFile(f2.getAbsolutePath());
					image3.setImageBitmap(bmp2);
					image3.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
		// images takes the first check entries of imagePath, one per filled image view.
		if(!imagePath.isEmpty()){
			this.images = new String[check];
			for(int i1 = 0; i1 <check; i1++){
				this.images[i1] = imagePath.get(i1);
			}	
		}
		// Spoiler bitmaps are set but their views stay hidden until hideSpoilers is tapped.
		for(int i = 0; i<spoilerPath.size(); i++){
			if(!spoilerPath.isEmpty() && spoilerPath.get(i)!=null){
				checkSpoiler++;
				switch (checkSpoiler) {
				case 1:
					File f = new File("" + spoilerPath.get(i));
					Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					spoiler1.setImageBitmap(bmp);
					break;
				case 2:
					File f1 = new File("" + spoilerPath.get(i));
					Bitmap bmp1 = BitmapFactory.decodeFile(f1.getAbsolutePath());
					spoiler2.setImageBitmap(bmp1);
					break;
				case 3:
					File f2 = new File("" + spoilerPath.get(i));
					Bitmap bmp2 = BitmapFactory.decodeFile(f2.getAbsolutePath());
					spoiler3.setImageBitmap(bmp2);
					break;
				default:
					break;
				}
			}
		}
		if(!spoilerPath.isEmpty()){
			this.spoilers = new String[checkSpoiler];
			for(int i1 = 0; i1 <checkSpoiler; i1++){
				this.spoilers[i1] = spoilerPath.get(i1);
			}
		}
	}
	/**
	 * Closes the sliding menu and opens coordinate entry: for each axis a degree field and two
	 * minute fields, whole and fractional, which the find case combines.
	 */
	public void showSearchDialog(){
		slidingMenuDisactivate();
		coordDialog = new Dialog(this);
		coordDialog.setContentView(R.layout.search_dialog_new);
		coordDialog.setTitle("Введите координаты:");
		TextView nO = (TextView) coordDialog.findViewById(R.id.n_o);
		TextView eO = (TextView) coordDialog.findViewById(R.id.e_o);
		// Renders a small raised "o" as the degree sign next to the fields.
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
	/**
	 * Builds and shows the layer dialog with one group per name, filled from its folder by
	 * fillChildData. The onClick cases keep the dialog once built and show it again, so folder
	 * contents are read only when it is first built.
	 */
	public void showGpxDialogOnStart(String[] layersNames){
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog_new);
		dialog.setTitle("Выберите слои:");
		final ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		// children stays null; each group carries its own list.
		ArrayList<ChildFile> children = null;
		for (String ln: layersNames) {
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
				// A null child list means the folder had no matching files, so a hint toast
				// appears instead of rows.
				if(groups.get(groupPosition).getChildren()==null){
					if(groups.get(groupPosition).getGroupName().equals("Сохраненные XML")){
						Toast.makeText(getApplicationContext(), "Создайте свои GPX файлы через Поиск", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "Скачайте необходимый файл с сайта www.shukach.com", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		Button closeDialog = (Button) dialog.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		if(language == 1){
			closeDialog.setText("Закрыть");
		}else if(language == 2) {
			closeDialog.setText("Зачинити");
		}
		dialog.show();
	}
	/**
	 * Same construction for the saved-XML folder but without showing; the my_layers case shows it
	 * and expands its group.
	 */
	public void showMyGpxDialogOnStart(String[] layersNames){
		myGpxDialog = new Dialog(this);
		myGpxDialog.setContentView(R.layout.custom_dialog_new);
		myGpxDialog.setTitle("Выберите слои:");
		final ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		ArrayList<ChildFile> children = null;
		for (String ln: layersNames) {
			FileGroup fg = new FileGroup();
			fg.setGroupName(ln);
			groups.add(fg);
		}
		fillChildData(groups, children);
		myGpxDirList = (ExpandableListView) myGpxDialog.findViewById(R.id.dirList);
		mAdapter = new MyExpandableListAdapter(groups, children);
		myGpxDirList.setAdapter(mAdapter);
		myGpxDirList.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				if(groups.get(groupPosition).getChildren()==null){
					if(groups.get(groupPosition).getGroupName().equals("Сохраненные XML")){
						Toast.makeText(getApplicationContext(), "Создайте свои GPX файлы через Поиск", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "Скачайте необходимый файл с сайта www.shukach.com", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		Button closeDialog = (Button) myGpxDialog.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		if(language == 1){
			closeDialog.setText("Закрыть");
		}else if(language == 2) {
			closeDialog.setText("Зачинити");
		}
	}
	public void addChildToMyGpxDialog(String name){
		ChildFile cf = new ChildFile();
		cf.setFileName(name);
		// Adds the new file to the saved-XML group, whose list is null while the folder is empty,
		// unless a row of that name is there already.
		MyExpandableListAdapter adapter = (MyExpandableListAdapter)myGpxDirList.getExpandableListAdapter();
		FileGroup fg = adapter.groups.get(0);
		if(fg.getChildren()==null){
			fg.setChildren(new ArrayList<ChildFile>());
		}
		for (ChildFile child : fg.getChildren()) {
			if(child.getFileName().equals(name)){
				isNewGpx = false;
			}
		}
		if(isNewGpx){
			fg.getChildren().add(cf);
		}
		// Refreshes the list so a new row shows without rebuilding the dialog; isNewGpx is cleared
		// for the next save.
		adapter.notifyDataSetChanged();
		isNewGpx = false;
	}
	/**
	 * Builds and shows the WPT file dialog; its single group is expanded 20 ms later, after the
	 * dialog has been shown.
	 */
	public void showWptDialogOnStart(String[] layersNames){
		wptDialog = new Dialog(this);
		wptDialog.setContentView(R.layout.custom_dialog_new);
		wptDialog.setTitle("Выберите файлы:");
		final ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		ArrayList<ChildFile> children = null;
		for (String ln: layersNames) {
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
				if(groups.get(groupPosition).getChildren()==null){
					if(groups.get(groupPosition).getGroupName().equals("Сохраненные XML")){
						Toast.makeText(getApplicationContext(), "Создайте свои GPX файлы через Поиск", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "Скачайте необходимый файл с сайта www.shukach.com", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		Button closeDialog = (Button) wptDialog.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		if(language == 1){
			closeDialog.setText("Закрыть");
		}else if(language == 2) {
			closeDialog.setText("Зачинити");
		}
		wptDialog.show();
		final Handler handler = new Handler(); 
		Runnable runnable = new Runnable() {
            @Override
            public void run() {
				wptDirList.expandGroup(0);
			}
		};
		handler.postDelayed(runnable, 20);
	}
	/**
	 * Lists MYPATH/Shukach/<group> for each group and keeps .gpx, .wpt and .xml files as rows; a
	 * folder holding "a.gpx", "b.txt" and "c.xml" gives rows a.gpx and c.xml. The list is assigned
	 * inside the file loop, so an empty folder leaves the group's children null. The children
	 * parameter is not read.
	 */
	public void fillChildData(ArrayList<FileGroup> groups,  ArrayList<ChildFile> children) {
		for (int i = 0; i < groups.size(); i++) {
			File root = new File(MYPATH + "/Shukach/" + groups.get(i).getGroupName());
			File[] files = root.listFiles();
			ArrayList<ChildFile> children1 = new ArrayList<ChildFile>();
			for (File file : files) {
				if ((file.getName()).endsWith(".gpx") || (file.getName()).endsWith(".wpt") || (file.getName()).endsWith(".xml")) {
					ChildFile cf = new ChildFile();
					cf.setFileName(file.getName());
					children1.add(cf);
				}
				groups.get(i).setChildren(children1);
			}
		}
	}
	/**
	 * Per-row listener that loads a file's markers when its box is checked and removes them when
	 * unchecked; the file extension decides which loader runs.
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
			// The checked state lives in the ChildFile so rebuilt row views show it again.
			child.setChecked(isChecked);
			MyMarkers mm = null;
			Wpt wpt = null;
			if(isChecked){
				// A .gpx file becomes a MyMarkers set that reads the file and is stored under
				// "group/file".
				if(child.getFileName().endsWith(".gpx")){
					mm = new MyMarkers(GoogleMapActivity.this, mMap);
					mm.getMarkersFromGpxFile(MYPATH, fg.getGroupName()+ "/"+ child.getFileName());
					markers.put(fg.getGroupName()+ "/"+ child.getFileName(), mm);
				} else if (child.getFileName().endsWith(".wpt")){
					// A .wpt file is read into a Wpt stored by file name; the toast asks the user
					// to wait while it loads.
					wpt = new Wpt(GoogleMapActivity.this);
					File f = new File(MYPATH, "/Shukach/" + fg.getGroupName() + "/" + child.getFileName());
					wpt.setRowList(f, GoogleMapActivity.this);
					wpt.setFileName(child.getFileName());
					wptFiles.put(wpt.getFileName(), wpt);
					Toast.makeText(GoogleMapActivity.this, "Ожидайте.", Toast.LENGTH_SHORT).show();
				} else{
					// Any other row is a .xml file holding one point: it gets an icon by type and
					// a marker with the point id as data, and the camera zooms to 15 on it. An
					// unparsable file adds nothing.
					File f = new File(MYPATH, "/Shukach/" + fg.getGroupName() + "/" + child.getFileName());
					GpxPoint gp = GpxPointReader.parseMyGpxFile(f, GoogleMapActivity.this);
					if(gp==null){
						return;
					}
					MarkerOptions mmo = new MarkerOptions();
					mmo.position(new LatLng(gp.getLat(), gp.getLon()));
					mmo.title("" + gp.getName());
					checkIconMyGpx(gp.getType());
					mmo.icon(bmp);
					Marker marker = mMap.addMarker(mmo);
					marker.setVisible(true);
					marker.setData(gp.getId()+ "");
					myGpxMarkers.put(child.getFileName()+ "", marker);
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15));
					Log.d("SET", gp.getId()+ "");
				}
			}else{
				// A set whose marker list is null gets the download hint instead of removal.
				if(child.getFileName().endsWith(".gpx")){
					if(markers.get(fg.getGroupName()+ "/"+ child.getFileName()).markers!=null){
						markers.get(fg.getGroupName()+ "/"+ child.getFileName()).deletMarkers();
						mm = markers.remove(fg.getGroupName()+ "/"+ child.getFileName());
						if(mm!=null){
							mm.stopGpxLoad();
						}	
					}else{
						Toast.makeText(getApplicationContext(), "Скачайте необходимый файл с сайта www.shukach.com", Toast.LENGTH_SHORT).show();
					}
				}else if(child.getFileName().endsWith(".wpt")){
					wpt = wptFiles.get(child.getFileName());
					List<WptPoint> wptPoints = wpt.getWptMarkers();
					int i = 0;
					// Walks the points in their list order (index size-i runs 0..size-1) and
					// removes each marker by point name; a point still loading has none yet. A
					// second loop then drops the entries from the map.
					for (i = wptPoints.size(); i > 0; i--) {
						Marker wptMarker = wptMarkers.get(wptPoints.get(wptPoints.size()-i). getName());
						if(wptMarker!=null){
							wptMarker.remove();
						}
					}
					for (i = wptPoints.size(); i > 0; i--) {
						wptMarkers.remove(wptPoints.get(wptPoints.size()-i).getName());
					}
					if(wpt!=null){
						wpt.stopWptLoad();
					}
				}else{
					// Unchecking a .xml row removes its one marker and its entry.
					if(myGpxMarkers.get(child.getFileName())!=null){
						myGpxMarkers.get(child.getFileName()).remove();
						myGpxMarkers.remove(child.getFileName());
					}	
				}
			}
		}
	}
	/**
	 * Adapter over FileGroup lists; it holds the same groups list the dialog's expand listener
	 * reads, so rows added to it show after notifyDataSetChanged.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter{
		private LayoutInflater inflater;
		public ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		public ArrayList<ChildFile> children = new ArrayList<ChildFile>();


		public MyExpandableListAdapter(ArrayList<FileGroup> groups, ArrayList<ChildFile> children) {
			this.groups = groups;
			this.children = children;
			inflater = LayoutInflater.from(GoogleMapActivity.this);
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parentView) {
			FileGroup fg = groups.get(groupPosition);
			// A fresh view is inflated on every call; convertView is not reused.
			View v = inflater.inflate(R.layout.expandable_list_item, parentView, false);
			TextView tv = (TextView) v.findViewById(R.id.expandable_list_item);
			tv.setText(fg.getGroupName());
			return v;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parentView) {
			FileGroup fg = groups.get(groupPosition);
			ChildFile child = (ChildFile)fg.getChildren().get(childPosition);
			View v = inflater.inflate(R.layout.list_item, parentView, false);
			CheckBox cb = (CheckBox) v.findViewById(R.id.list_item);
			cb.setText(child.getFileName());
			// The state is set before the listener is attached, so redrawing a row does not reload
			// its file; the later setChecked calls repeat the same value, and CompoundButton does
			// not report an unchanged state.
			cb.setChecked(child.isChecked());
			cb.setOnCheckedChangeListener(new CheckUpdateListener(child, fg));
			if(child.isChecked()){
				cb.setChecked(true);
			}else{
				cb.setChecked(false);
			}
			return v;
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getChildren().get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			// A null child list counts as zero rows.
			int size = 0;
			if (groups.get(groupPosition).getChildren() != null)
				size = groups.get(groupPosition).getChildren().size();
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
		public boolean areAllItemsEnabled() {
			return true;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

	/**
	 * One handler for the main screen and every dialog's buttons, dispatched by view id. The
	 * dialog cases read state set when a marker was tapped, chiefly tmpMarker, loc, id and bmp.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.compass:
			// The compass screen needs both ends, so it waits for a first fix.
			if(myLocation != null){
				Intent compass = new Intent(this, ComapassActivity.class);
				compass.putExtra("markerLatitude", tmpMarkerLat);
				compass.putExtra("markerLongitude", tmpMarkerLon);
				compass.putExtra("myLatitude", myLocation.getLatitude());
				compass.putExtra("myLongitude", myLocation.getLongitude());
				compass.putExtra("destinationName", destinationName);
				compass.putExtra("isCompassScreenOn", isCompassScreenOn);
				startActivity(compass);
			}else{
				Toast.makeText(getApplicationContext(), "Подождите пока устанавливается Ваше место положения",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.saveBtn:
			// Math.random() in [0,1) times 100000 plus 1, cast to int, gives 1 to 100000; 0.25
			// yields "W25001". The id is also the file name when the name field is empty.
			String id = "W"+(int)(1 + Math.random() * 100000)+"";
			String fileName;
			String creator;
			String description;
			String location;
			String type;
			if(fileNameTV.length()>0){
				fileName = fileNameTV.getText().toString();
			}else{
				fileName = id;
			}
			if(creatorET.length()>0){
				creator = creatorET.getText().toString();
			}else{
				creator = "Аноним";
			}
			if(descriprtionET.length()>0){
				description = descriprtionET.getText().toString();
			}else{
				description = " - ";
			}
			if(locationET.length()>0){
				location = locationET.getText().toString();
			}else{
				location = " - ";
			}
			if(typeET.length()>0){
				type = typeET.getText().toString();
			}else{
				type = " - ";
			}
			// Empty fields fall back to "Аноним" or " - ". tmpMarkerLat and tmpMarkerLon are the
			// position of the marker whose info window was tapped.
			MarkerCreator.saveMyMarker(GoogleMapActivity.MYPATH, this, fileName, id, tmpMarkerLat+"", tmpMarkerLon+"", creator, description, location, type);
			// Adds a row named fileName plus ".xml" to the saved-XML dialog; both open dialogs
			// then close.
			isNewGpx = true;
			addChildToMyGpxDialog(fileName + ".xml");
			if(infoDialog!=null){
				infoDialog.dismiss();
			}
			if(saveMyMarkerDialog!=null){
				saveMyMarkerDialog.dismiss();
			}

			break;
		case R.id.find:
			// Accepts one- or two-digit degrees and one- to three-character minute and fraction
			// fields for each axis.
			if(e1.length()<=0||e2.length()<=0||e3.length()<=0||e1.length()>=3||e2.length()>=4||e3.length()>=4
			||n1.length()<=0||n2.length()<=0||n3.length()<=0||n1.length()>=3||n2.length()>=4||n3.length()>=4){
				Toast.makeText(this, "Проверте правильность координат.", Toast.LENGTH_SHORT).show();
			}else{
				// Degrees plus decimal minutes over 60: e1 "55", e2 "45", e3 "300" give 55 +
				// 45.300/60 = 55.755. The e fields feed tmpLat and the n fields tmpLong.
				tmpLat = Double.parseDouble(e1.getText().toString())+Double.parseDouble(e2.getText().toString()+"."+e3.getText().toString())/60;
				tmpLong = Double.parseDouble(n1.getText().toString())+Double.parseDouble(n2.getText().toString()+"."+n3.getText().toString())/60;
				Log.v("COORDINATES", "N "+tmpLat+ " E "+tmpLong);
				searchMarker = mMap.addMarker(new MarkerOptions()
				.position(new LatLng(tmpLat, tmpLong))
				.title("N: "+CoordinateConvector.convertPoint(tmpLat)+"\n"+"E: "+ CoordinateConvector.convertPoint(tmpLong)));
				// The title doubles as the key onInfoWindowClick uses to recognise search markers.
				customMarkers.put(searchMarker.getTitle(), searchMarker);
				coordDialog.dismiss();
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tmpLat, tmpLong), 15));
				deleteMarkers.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.closeDialog:
			// The three file dialogs share one close-button id, so whichever is showing is
			// dismissed.
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();	
			}
			if(wptDialog!=null&&wptDialog.isShowing()){
				wptDialog.dismiss();	
			}
			if(myGpxDialog!=null&&myGpxDialog.isShowing()){
				myGpxDialog.dismiss();	
			}
			break;
		case R.id.slidingMenu:
			slidingMenuDisactivate();
			isShown = false;
			break;
		case R.id.wpt_layers:
			// The dialog is built once; later taps show the same instance with the rows and checks
			// it already had.
			if(wptDialog!=null){
				wptDialog.show();
			}else{
				showWptDialogOnStart(wptlayersNames);
			}
			break;
		case R.id.dialogPusher:
			if(dialog!=null){
				dialog.show();
			}else{
				showGpxDialogOnStart(layersNames);
			}
			break;
		case R.id.my_layers:
			if(myGpxDialog!=null){
				myGpxDialog.show();
				// Expanding is posted 20 ms later so it runs after the dialog has been shown.
				final Handler handler = new Handler(); 
				Runnable runnable = new Runnable() {
		            @Override
		            public void run() {
						myGpxDirList.expandGroup(0);
					}
				};
				handler.postDelayed(runnable, 20);
			}else{
				showMyGpxDialogOnStart(myGpxlayersNames);
				myGpxDialog.show();
				final Handler handler = new Handler();
				Runnable runnable = new Runnable() {
		            @Override
		            public void run() {
						myGpxDirList.expandGroup(0);
					}
				};
				handler.postDelayed(runnable, 20);
			}
			break;
		case R.id.mapCompass:
			// Toggles compass mode, read by onLocationChanged; the icon shows the state.
			if(isMapComapss){
				mapCompass.setBackgroundResource(R.drawable.compass_icon_white);
				isMapComapss = false;
			}else{
				mapCompass.setBackgroundResource(R.drawable.compass_icon_pressed);
				isMapComapss = true;
			}
			break;
		case R.id.mapStyle:
			if(mapStyleIndex==0){
				mapStyleIndex=1;
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				mapStyle.setBackgroundResource(R.drawable.sattelite);
			}else{
				mapStyleIndex=0;
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mapStyle.setBackgroundResource(R.drawable.sattelite_white);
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
		case R.id.listDescription:
			// Reopens the description for tmpMarker with the same lookup order as
			// onInfoWindowClick.
			if(customMarkers.containsKey(tmpMarker.getTitle())){
				showSearchInfoDialog();
			}else if(wptMarkers.containsKey(tmpMarker.getTitle())){
				showWptInfoDialog();
			}else if(myGpxMarkers.containsKey(tmpMarker.getTitle()+".xml")){
				myGpxDescriptionShower(tmpMarker);
			}else{
				markerDescriptionShower(tmpMarker);
			}
			break;
		case R.id.delete_markers:
			// Clears search markers and any line or route with its copy of the target, then lets
			// the GPX sets show what is in view again and turns both modes off.
			for (String key : customMarkers.keySet()) {
				customMarkers.get(key).remove();
			}
			customMarkers.clear();
			deleteMarkers.setVisibility(View.GONE);
			if(line!=null){
				line.remove();
				if(visibleMarker!=null){
					visibleMarker.remove();
				}
				visibleMarker = null;
			}
			if(routeLine!=null){
				routeLine.remove();
				if(visibleMarker!=null){
					visibleMarker.remove();
				}
				visibleMarker = null;
			}
			setMarkersVisibility();
			directionOnMap.setVisibility(View.INVISIBLE);
			distanceOnMapTv.setVisibility(View.INVISIBLE);
			goToOnMap.setVisibility(View.INVISIBLE);
			listDescription.setVisibility(View.INVISIBLE);
			countDirectionDistance = false;
			countRoteDistance = false;
			toRedrawLine = false;
			toRedrawRoute = false;
			break;
		case R.id.camera:
			takePhoto();			
			break;
		// Any previous line or route and its flags are cleared first, so only one mode runs at a
		// time.
		case R.id.route:
			//--Remove our line--//
			if(line!=null){
				line.remove();
			}
			//--Remove our route--//
			if(routeLine!=null){
				routeLine.remove();
			}
			directionOnMap.setVisibility(View.INVISIBLE);
			distanceOnMapTv.setVisibility(View.INVISIBLE);
			goToOnMap.setVisibility(View.INVISIBLE);
			countDirectionDistance = false;
			countRoteDistance = false;
			toRedrawLine = false;
			toRedrawRoute = false;
			// With a fix, the dialog closes, the GPX sets are hidden and a copy of the target
			// stays on the map while RouteHandler computes the route; onRouteCompleted draws it
			// and later fixes start new calculations.
			if(myLocation != null){
				infoDialog.dismiss();
				removeAllMarkers();
				// The copy uses bmp, set to the target's icon when its info window was tapped.
				visibleMarker = mMap.addMarker(new MarkerOptions().position(tmpMarker.getPosition()).title(tmpMarker.getTitle()).icon(bmp));
				visibleMarker.setData(tmpMarker.getData());
				routeHandler =  new RouteHandler(this);
				routeHandler.calculateRoute(myLocation.getLatitude(), myLocation.getLongitude(), tmpMarker.getPosition().latitude, tmpMarker.getPosition().longitude, 1);
				Log.v("goToOnMap", goToOnMap+"");
				goToOnMap.setVisibility(View.VISIBLE);
				distanceOnMapTv.setVisibility(View.VISIBLE);
				listDescription.setVisibility(View.VISIBLE);
				toRedrawRoute = true;
				countRoteDistance = true;
			}else{
				Toast.makeText(getApplicationContext(), "Подождите пока устанавливается Ваше место положение." ,Toast.LENGTH_SHORT).show();
			}
			break;
		// Direction mode clears the same state, then draws a green straight line from the fix to
		// the target and shows the straight-line distance to loc.
		case R.id.direction:
			//--Remove our line--//
			if(line!=null){
				line.remove();
			}
			//--Remove our route--//
			if(routeLine!=null){
				routeLine.remove();
			}
			directionOnMap.setVisibility(View.INVISIBLE);
			distanceOnMapTv.setVisibility(View.INVISIBLE);
			goToOnMap.setVisibility(View.INVISIBLE);
			countDirectionDistance = false;
			countRoteDistance = false;
			toRedrawLine = false;
			toRedrawRoute = false;
			if(myLocation != null){
				removeAllMarkers();
				visibleMarker = mMap.addMarker(new MarkerOptions().position(tmpMarker.getPosition()).title(tmpMarker.getTitle()).icon(bmp));
				visibleMarker.setData(tmpMarker.getData());
				infoDialog.dismiss();
				toRedrawLine = true;
				line = mMap.addPolyline(new PolylineOptions()
				.add(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), new LatLng(tmpMarker.getPosition().latitude, tmpMarker.getPosition().longitude))
				.color(Color.GREEN)
				.width(3));

				directionOnMap.setVisibility(View.VISIBLE);
				distanceOnMapTv.setVisibility(View.VISIBLE);
				listDescription.setVisibility(View.VISIBLE);
				distanceOnMapTv.setText("~" + Math.round(myLocation.distanceTo(loc))/1000.0 + " км");
				countDirectionDistance = true;
			}else{
				Toast.makeText(getApplicationContext(), "Подождите пока устанавливается Ваше место положение." ,Toast.LENGTH_SHORT).show();
			}
			break;
		// Ends either mode like delete_markers, but search markers stay on the map.
		case R.id.stop:
			infoDialog.dismiss();
			if(line!=null){
				line.remove();
				if(visibleMarker!=null){
					visibleMarker.remove();
				}
				visibleMarker = null;
			}
			if(routeLine!=null){
				routeLine.remove();
				if(visibleMarker!=null){
					visibleMarker.remove();
				}
				visibleMarker = null;
			}
			setMarkersVisibility();
			directionOnMap.setVisibility(View.INVISIBLE);
			distanceOnMapTv.setVisibility(View.INVISIBLE);
			goToOnMap.setVisibility(View.INVISIBLE);
			listDescription.setVisibility(View.INVISIBLE);
			countDirectionDistance = false;
			countRoteDistance = false;
			toRedrawLine = false;
			toRedrawRoute = false;
			break;
		case R.id.save_my_marker:
			showSaveDialog();
			break;
		// The tapped marker's data is used as the node id in the site link.
		case R.id.internet_description:
			String markerUrl = "";
			if(language == 1){
				markerUrl = "http://www.shukach.com/ru/node/"+ tmpMarker.getData();
			}else{
				markerUrl = "http://www.shukach.com/uk/node/"+ tmpMarker.getData();
			}
			Intent news = new Intent(Intent.ACTION_VIEW);
			news.setData(Uri.parse(markerUrl));
			
			startActivity(news);
			break;
		case R.id.image1:
			// With no image list, the tap just closes the dialog.
			if(images != null){
				Intent image = new Intent(this, SpoilerActivity.class);
				image.putExtra("spoilers", images);
				image.putExtra("item", 0);
				startActivity(image);
			}else{
				infoDialog.dismiss();
			}
			break;
		case R.id.image2:
			// item is the index in the images array at which the viewer opens.
			Intent image2 = new Intent(this, SpoilerActivity.class);
			image2.putExtra("spoilers", images);
			image2.putExtra("item", 1);
			startActivity(image2);
			break;
		case R.id.image3:
			Intent image3 = new Intent(this, SpoilerActivity.class);
			image3.putExtra("spoilers", images);
			image3.putExtra("item", 2);
			startActivity(image3);
			break;
		case R.id.hideSpoilers:
			// The reveal button fades out and every spoiler view fades in.
			hideSpoilers.startAnimation(alphaGone);
			hideSpoilers.setVisibility(View.GONE);
			if(spoiler1!=null){
				spoiler1.setVisibility(View.VISIBLE);
				spoiler1.startAnimation(alpha);
			}
			if(spoiler2!=null){
				spoiler2.setVisibility(View.VISIBLE);
				spoiler2.startAnimation(alpha);
			}
			if(spoiler3!=null){
				spoiler3.setVisibility(View.VISIBLE);
				spoiler3.startAnimation(alpha);
			}
			break;
		// Spoiler taps open the viewer on the spoilers array at index 0, 1 or 2.
		case R.id.spoiler1:
			Intent spoiler = new Intent(this, SpoilerActivity.class);
			spoiler.putExtra("spoilers", spoilers);
			spoiler.putExtra("item", 0);
			startActivity(spoiler);
			break;
		case R.id.spoiler2:
			Intent spoiler2 = new Intent(this, SpoilerActivity.class);
			spoiler2.putExtra("spoilers", spoilers);
			spoiler2.putExtra("item", 1);
			startActivity(spoiler2);
			break;
		case R.id.spoiler3:
			Intent spoiler3 = new Intent(this, SpoilerActivity.class);
			spoiler3.putExtra("spoilers", spoilers);
			spoiler3.putExtra("item", 2);
			startActivity(spoiler3);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.getId();
	}
	/**
	 * Sorts a tapped marker into one of four kinds by title, in this order: search marker, WPT
	 * point, saved .xml point with title plus ".xml" as file key, otherwise a GPX marker. Every
	 * branch stores the marker, its Location, coordinates and title before its dialog opens, since
	 * the dialog buttons read them.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.d("GET", marker.getTitle()+"");
		if(customMarkers.containsKey(marker.getTitle())){
			Log.v("", "customMarkers");
			tmpMarker = marker;
			loc = new Location("marker");
			loc.setLatitude(marker.getPosition().latitude);
			loc.setLongitude(marker.getPosition().longitude);
			tmpMarkerLat = marker.getPosition().latitude;
			tmpMarkerLon = marker.getPosition().longitude;
			destinationName = marker.getTitle();
			// The int cast truncates toward zero: latitude 55.755 gives "55" and -3.7 gives "-3";
			// photo file names use it.
			id = (int) tmpMarker.getPosition().latitude+"";
			bmp = BitmapDescriptorFactory.defaultMarker();
			showSearchInfoDialog();
		}else if(wptMarkers.containsKey(marker.getTitle())){
			Log.v("", "wptMarkers");
			tmpMarker = marker;
			loc = new Location("marker");
			loc.setLatitude(marker.getPosition().latitude);
			loc.setLongitude(marker.getPosition().longitude);
			tmpMarkerLat = marker.getPosition().latitude;
			tmpMarkerLon = marker.getPosition().longitude;
			id = marker.getData()+"";
			destinationName = marker.getTitle();
			// The icon comes from the type of each loaded point with this name across all files;
			// the last match wins.
			for (Wpt file : wptFiles.values()) {
				for (WptPoint point : file.getWptMarkers()) {
					if (point.getName().equals(marker.getTitle())) checkIconWpt(point.getType());
				}
			}
			showWptInfoDialog();
		}else if(myGpxMarkers.containsKey(marker.getTitle()+".xml")){
			Log.v("", "myGPX");
			tmpMarker = marker;
			loc = new Location("marker");
			loc.setLatitude(marker.getPosition().latitude);
			loc.setLongitude(marker.getPosition().longitude);
			tmpMarkerLat = marker.getPosition().latitude;
			tmpMarkerLon = marker.getPosition().longitude;
			destinationName = marker.getTitle();
			myGpxDescriptionShower(marker);
		}else{
			Log.v("", "global");
			tmpMarker = marker;
			loc = new Location("marker");
			loc.setLatitude(marker.getPosition().latitude);
			loc.setLongitude(marker.getPosition().longitude);
			tmpMarkerLat = marker.getPosition().latitude;
			tmpMarkerLon = marker.getPosition().longitude;
			destinationName = marker.getTitle();
			markerDescriptionShower(marker);
		}
	}

	/**
	 * Back opens the main menu with the current language and returns true, so the key does not
	 * also run the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent mm = new Intent(this, MainMenu.class);
			mm.putExtra("language", language);
			startActivity(mm);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);	
		}
	}
	@Override
	public void onRouteCalcBegin() {}
	/**
	 * Draws the finished route as a blue polyline 4 px wide in place of the old one and shows the
	 * distance from routeHandler.
	 */
	@Override
	public void onRouteCompleted(ArrayList route) {
		if(routeLine != null){
			routeLine.remove();
		}
		routeLine = mMap.addPolyline(new PolylineOptions()
		.color(Color.BLUE)
		.width(4)
		.addAll(route)); 
		distanceOnMapTv.setText("~" + routeHandler.getDistance() + " км");
		goToOnMap.setVisibility(View.VISIBLE);
		distanceOnMapTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Centres on the current fix, turns to the given bearing and tilts 65.5 degrees at the saved
	 * zoom; the GPX sets are then re-evaluated against vr.
	 */
	public void updateCamera(float bearing) {
		CameraPosition currentPlace = new CameraPosition.Builder()
		.target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
		.bearing(bearing).tilt(65.5f)
		.zoom((float) tmpZoom)
		.build();
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
		setMarkersVisibility();
	}
	/**
	 * Opening the menu hides the map's my-location and zoom controls; closing it restores them.
	 */
	public void slidingMenuActivate() {
		slidingMenu.setVisibility(View.VISIBLE);
		slidingMenuActivate.setVisibility(View.GONE);
		slidingMenuDisactivate.setVisibility(View.VISIBLE);
		isShown = true;
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
	}
	public void slidingMenuDisactivate() {
		slidingMenu.setVisibility(View.INVISIBLE);
		slidingMenuActivate.setVisibility(View.VISIBLE);
		slidingMenuDisactivate.setVisibility(View.GONE);
		isShown = false;
		uiSettings.setMyLocationButtonEnabled(true);
		uiSettings.setZoomControlsEnabled(true);
	}

	/**
	 * Adds one hidden marker per point of a loaded Wpt, walking indexes 0 to size-1, with the
	 * point's name as title and key and its ID as data; the visibility methods reveal up to 50.
	 * One MarkerOptions is reused, and each point's position, title and icon are set before its
	 * addMarker.
	 */
	public void drawWptMarkers(Wpt wpt) {
		List<WptPoint> wptPoints = wpt.getWptMarkers();
		MarkerOptions mmo = new MarkerOptions();
		int i = 0;
		for (i = wptPoints.size(); i > 0; i--) {
			mmo.position(new LatLng(wptPoints.get(wptPoints.size()-i).getLat(), wptPoints.get(wptPoints.size()-i).getLon()));
			mmo.title(wptPoints.get(wptPoints.size()-i).getName());
			checkIconWpt(wptPoints.get(wptPoints.size()-i).getType());
			mmo.icon(bmp);
			Marker marker = mMap.addMarker(mmo);
			marker.setVisible(false);
			marker.setData(wptPoints.get(wptPoints.size()-i).getID());
			wptMarkers.put(wptPoints.get(wptPoints.size()-i).getName(), marker);
		}
	}

	/**
	 * Opens the full description of a GPX marker from its group's descriptions folder.
	 */
	public void markerDescriptionShower(Marker marker){
		String s = marker.getData() + "";
		String nodeId = "";
		String path = "";
		// Marker data has the form "group,nodeId". For "Тайники,123", nodeId is "123" and path is
		// "Тайники", which names the folder and the description file. With no comma, indexOf gives
		// -1 and both parts become the whole string.
		int endIndex = s.indexOf(",");
		nodeId = s.substring(endIndex+1, s.length());
		path = s.replace(","+nodeId, "");
		//--Icon's check--//
		checkIcon(path);
		// For path "Тайники" and nodeId "123" this reads
		// MYPATH/Shukach/Тайники/descriptions/123.xml.
		File f = new File(MYPATH + "/Shukach/" + path + "/descriptions/" +nodeId +".xml");
		GpxPoint gp = GpxPointReader.parseDescriptionFile(f, MYPATH + "/Shukach/" + path, this);
		// Without a parsed file no dialog opens and the GPX sets are shown again.
		if(gp==null){
			restoreAllMarkers();
		}else{
			showInfoDialog(gp.getLat(), gp.getLon(), gp.getName(), gp.getPublished_date(), 
					gp.getPublisher_name(), gp.getDescription(), gp.getLocation(), 
					gp.getType(), gp.getReportvoting(), gp.getTags(), gp.getImages(), gp.getSpoilers());
			id = gp.getId();
		}
	}
	/**
	 * Reads the saved .xml file named after tmpMarker's title, which each caller sets to the same
	 * marker first; a parse failure shows the GPX sets again.
	 */
	public void myGpxDescriptionShower(Marker marker){
		File f = new File(MYPATH + "/Shukach/Сохраненные XML/" +tmpMarker.getTitle() +".xml");
		GpxPoint gp = GpxPointReader.parseMyGpxFile(f, this);
		if(gp==null){
			restoreAllMarkers();
		}else{
			checkIconMyGpx(gp.getType());
			showMyGpxInfoDialog(gp.getName(), gp.getDescription(), gp.getType(), gp.getLocation());
			id = gp.getId();
		}	
	}
	/**
	 * Picks an icon from the first letters of a layer folder name, testing prefixes in this order;
	 * "Тайники" matches "Та". "Дос" is tested before "Доп", and "Доп" gives the same default icon
	 * as no match.
	 */
	public void checkIcon(String filePath){
		if(filePath.startsWith("Вс")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_meeting);
		}else if(filePath.startsWith("Дос")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_places);
		}else if(filePath.startsWith("Та")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_drop);
		}else if(filePath.startsWith("Кв")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_quests);
		}else if(filePath.startsWith("Кл")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_attractions);
		}else if(filePath.startsWith("Ге")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		}else if(filePath.startsWith("Ла")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_case);
		}else if(filePath.startsWith("Пе")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_crossing);
		}else if(filePath.startsWith("Пу")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_travels);
		}else if(filePath.startsWith("Со")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_events);
		}else if(filePath.startsWith("То")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_points);
		}else if(filePath.startsWith("Доп")){
			bmp = BitmapDescriptorFactory.defaultMarker();
		}else{
			bmp = BitmapDescriptorFactory.defaultMarker();
		}
	}
	/**
	 * Picks an icon by exact, case-sensitive match of a WPT type code, so "Q" matches while "q"
	 * falls to the default.
	 */
	public void checkIconWpt(String type){
		if(type.equals("Вс")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_meeting);
		}else if(type.equals("P")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_places);
		}else if(type.equals("H")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_drop);
		}else if(type.equals("Q")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_quests);
		}else if(type.equals("T")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_attractions);
		}else if(type.equals("B")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		}else if(type.equals("C")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_case);
		}else if(type.equals("Con")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_crossing);
		}else if(type.equals("Пу")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_travels);
		}else if(type.equals("Со")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_events);
		}else if(type.equals("Po")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_points);
		}else{
			bmp = BitmapDescriptorFactory.defaultMarker();
		}
	}
	/**
	 * Like checkIcon but for a saved point's type text, accepting a capital or small first letter,
	 * so "тайник" matches "та". Only "Доп" is matched with a capital alone.
	 */
	public void checkIconMyGpx(String type){
		if(type.startsWith("Вс")||type.startsWith("вс")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_meeting);
		}else if(type.startsWith("Дос")||type.startsWith("дос")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_places);
		}else if(type.startsWith("Та")||type.startsWith("та")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_drop);
		}else if(type.startsWith("Кв")||type.startsWith("кв")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_quests);
		}else if(type.startsWith("Кл")||type.startsWith("кл")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_attractions);
		}else if(type.startsWith("Ге")||type.startsWith("ге")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		}else if(type.startsWith("Ла")||type.startsWith("ла")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_case);
		}else if(type.startsWith("Пе")||type.startsWith("пе")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_crossing);
		}else if(type.startsWith("Пу")||type.startsWith("пу")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_travels);
		}else if(type.startsWith("Со")||type.startsWith("со")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_events);
		}else if(type.startsWith("То")||type.startsWith("то")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_points);
		}else if(type.startsWith("Доп")){
			bmp = BitmapDescriptorFactory.defaultMarker();
		}else{
			bmp = BitmapDescriptorFactory.defaultMarker();
		}
	}
	/**
	 * Finds a free name in the report-photo folder: id.jpg, then "id (1).jpg", "id (2).jpg" and so
	 * on; the camera writes there and imageUri keeps the path.
	 */
	public void takePhoto(){
		File f = null;
		Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		boolean repeated = true;
		int i = 0;
		while(repeated){
			if(i==0){
				f = new File(MYPATH +"/Shukach/Фото для отчета/" + id + ".jpg");
			}else{
				f = new File(MYPATH +"/Shukach/Фото для отчета/" + id + " (" + i + ")" + ".jpg");
			}
			if(f.exists()){
				repeated = true;
				i++;
			}else{
				repeated = false;
			}
		}
		photo.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(f)); 
		imageUri = Uri.fromFile(f);
		startActivityForResult(photo, TAKE_PICTURE);

	}
	//--Decode downscaled photo--//
	private Bitmap decodeFile(File f){
		// Decodes a photo scaled down by a power of two: the first pass reads only the size, the
		// second decodes with that sample size. An IOException yields null.
		BitmapFactory.Options o;
		try {
			//Decode image size			
			o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in,null,o);
			in.close();
			//Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE=400;
			int width_tmp=o.outWidth, height_tmp=o.outHeight;
			int scale=1;
			// Doubles the scale while both halved sides stay at least 400: 3264×2448 stops at
			// scale 4, decoded near 816×612.
			while(true){
				if(width_tmp/scale/2<REQUIRED_SIZE || height_tmp/scale/2<REQUIRED_SIZE)
					break;
				scale*=2;
			}
			//Decode with inSampleSize	
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize=scale;
			in = new FileInputStream(f);
			Bitmap b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return b;
		} catch (IOException e) {}
		return null;
	}
	/**
	 * A taken photo is shrunk by decodeFile and written as JPEG at quality 100 into the compressed
	 * subfolder under the next free name, numbered as in takePhoto. Any failure, including a null
	 * bitmap from decodeFile, ends in the toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// Back from the location settings: the provider check and the update request run again.
			setUpMap();
			break;
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = imageUri;
				try {
					//--Sizing--//
					File f = new File(selectedImage.getPath());
					Bitmap bitmap = decodeFile(f);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
					boolean repeated = true;
					int i = 0;
					while(repeated){
						if(i==0){
							f = new File(MYPATH +"/Shukach/Фото для отчета/Сжатые фото/" + id + ".jpg");
						}else{
							f = new File(MYPATH +"/Shukach/Фото для отчета/Сжатые фото/" + id + " (" + i + ")" + ".jpg");
						}
						if(f.exists()){
							repeated = true;
							i++;
						}else{
							repeated = false;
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
		}
	}
}
