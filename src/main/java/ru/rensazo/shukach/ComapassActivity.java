/*
 * Shows a compass rose and an arrow pointing from the user's position to a marker, plus the
 * distance and both positions. onCreate reads the marker and a starting position from the Intent
 * extras. onResume registers the orientation sensor, and GPS updates come from onCreate and
 * onResume. Each sensor event rotates both images from the angles saved on the previous event.
 * Until the first GPS fix arrives, bearing and distance come from the starting position. After
 * that, onLocationChanged sets myLocation and keeps bearing, distance and the shown position up to
 * date.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import ru.rensazo.shukach.controls.Alert;
import ru.rensazo.shukach.helper.CoordinateConvector;

public class ComapassActivity extends Activity implements SensorEventListener,
		LocationListener {

	private ImageView image;
	// record the compass picture angle turned
	private float currentDegree = 0f;
	/**
	 * Rotation last applied to the arrow; the next arrow animation starts here so the turns follow
	 * on from each other.
	 */
	private float currentArrowDegree = 0f;
	// device sensor manager
	private SensorManager mSensorManager;
	int language;
	TextView distanceTv;
	TextView currentPosition;
	TextView markerPosition;
	/**
	 * Position passed in by the caller, used for bearing and distance only while myLocation is
	 * still null.
	 */
	Location myTmpLoc;

	TextView tvHeading;

	private ImageView compassDirection;

	/**
	 * Degrees east of true north from the current position to the marker, as given by
	 * Location.bearingTo.
	 */
	float bearing;
	Location loc;
	float angle;
	Location myLocation;

	GoogleMap mMap;

	double myLat, myLon;

	boolean isCompassScreenOn = true;

	SharedPreferences sPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass_activity);
		// our compass image
		image = (ImageView) findViewById(R.id.compass);
		compassDirection = (ImageView) findViewById(R.id.compass_direction);

		tvHeading = (TextView) findViewById(R.id.azimutTv);
		distanceTv = (TextView) findViewById(R.id.distanceTv);
		currentPosition = (TextView) findViewById(R.id.myLoc);
		markerPosition = (TextView) findViewById(R.id.pointLoc);
		// initialize your android device sensor capabilities
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Updates come at most every 5000 ms and only after moving at least 20 m; this activity
		// receives them in onLocationChanged.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				5000, 20, this);
		sPref = getPreferences(Activity.MODE_PRIVATE);
		if (sPref != null) {
			int savedLang = sPref.getInt("language", 1);
			// The byte cast keeps only the low 8 bits, so a stored 300 would come back as 44.
			language = (byte) savedLang;

		}
		Intent intent = getIntent();
		isCompassScreenOn = intent.getBooleanExtra("isCompassScreenOn", true);
		// Missing extras default to 0, so an absent marker or start position becomes latitude 0,
		// longitude 0.
		double latMarker = intent.getDoubleExtra("markerLatitude", 0);
		double lonMarker = intent.getDoubleExtra("markerLongitude", 0);
		double myTmpLat = intent.getDoubleExtra("myLatitude", 0);
		double myTmpLon = intent.getDoubleExtra("myLongitude", 0);
		String destinationName = intent.getStringExtra("destinationName");

		TextView destinationNameTV = (TextView) findViewById(R.id.destinationName);
		// String concatenation turns a missing name into the text "null".
		destinationNameTV.setText("" + destinationName);
		String cp = "N " + CoordinateConvector.convertPoint(myTmpLat) + "\n"
				+ "E " + CoordinateConvector.convertPoint(myTmpLon);
		currentPosition.setText(cp);
		cp = "N " + CoordinateConvector.convertPoint(latMarker) + "\n" + "E "
				+ CoordinateConvector.convertPoint(lonMarker);
		markerPosition.setText(cp);

		loc = new Location("marker");
		loc.setLatitude(latMarker);
		loc.setLongitude(lonMarker);
		myTmpLoc = new Location("myTmpLoc");
		myTmpLoc.setLatitude(myTmpLat);
		myTmpLoc.setLongitude(myTmpLon);
		compassDirection.setKeepScreenOn(isCompassScreenOn);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// for the system's orientation sensor registered listeners
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);

		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();

		// With enabledOnly true this returns null when no provider is enabled, which is the case
		// that opens the GPS dialog.
		String provider = locationManager.getBestProvider(criteria, true);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 20, this);

		if (provider == null) {

			Alert.showGpsErrorDialog(this, "Включить GPS");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the language to this activity's own preferences so that onCreate can read it back
		// next time.
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("language", language);
		ed.commit();
		// to stop the listeners and save battery
		mSensorManager.unregisterListener(this);
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// get the angle around the z-axis rotated
		float degree = Math.round(event.values[0]);
		tvHeading.setText("" + (int) degree + "'");
		// There is no GPS fix yet, so bearing and distance are worked out from the position given
		// in the Intent.
		if (myLocation == null) {
			bearing = myTmpLoc.bearingTo(loc);
			// Meters are rounded before dividing, giving kilometres with at most three decimals,
			// e.g. 1234.6 m -> 1235 -> 1.235.
			distanceTv.setText(Math.round(myTmpLoc.distanceTo(loc))
					/ (double) 1000 + "км");
		}
		angle = event.values[0];

		// Example: heading 30, bearing 60 gives 30 - 60 + 90 = 60, so the arrow is turned to -60
		// degrees.
		float direction = angle - bearing + 90;
		RotateAnimation directionArrow = new RotateAnimation(currentArrowDegree,
				-direction, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		directionArrow.setDuration(300);

		// set the animation after the end of the reservation status
		directionArrow.setFillAfter(true);

		// Start the animation
		compassDirection.startAnimation(directionArrow);
		// Saved as the start angle of the next arrow animation.
		currentArrowDegree = -direction;
		// create a rotation animation (reverse turn degree degrees)
		RotateAnimation ra = new RotateAnimation(currentDegree, -degree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		// how long the animation will take place
		ra.setDuration(210);

		// set the animation after the end of the reservation status
		ra.setFillAfter(true);

		// Start the animation
		image.startAnimation(ra);
		// Negated so that the rose turns against the heading; it is also the start angle of the
		// next rose animation.
		currentDegree = -degree;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Once this is set, onSensorChanged stops using myTmpLoc and uses the bearing set here.
		myLocation = location;
		bearing = myLocation.bearingTo(loc);
		distanceTv.setText(Math.round(myLocation.distanceTo(loc)) / (double) 1000
				+ "км");
		Log.d("Location listener",
				Math.round(myLocation.distanceTo(loc)) / (double) 1000 + "км");
		String cp = "N " + CoordinateConvector.convertPoint(location.getLatitude()) + "\n"
				+ "E " + CoordinateConvector.convertPoint(location.getLongitude());
		currentPosition.setText(cp);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
