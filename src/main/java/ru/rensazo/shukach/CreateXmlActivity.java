/*
 * Form for making a marker file: the user types latitude (n1..n3) and longitude (e1..e3) as whole
 * degrees, minutes and a fractional part of the minutes, plus a file name and optional details.
 * Save turns each coordinate into decimal degrees and passes everything as strings to
 * MarkerCreator.saveMyMarker under the MYPATH folder from the Intent. Each GPS fix stores the
 * formatted latitude and longitude in sLat/sLon and sets isLoacationFound. The find button then
 * splits those strings into digit groups to fill the coordinate fields.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ru.rensazo.shukach.controls.MarkerCreator;
import ru.rensazo.shukach.helper.CoordinateConvector;

public class CreateXmlActivity extends Activity implements OnClickListener,
		SensorEventListener, LocationListener {
	/**
	 * Static, so its value is shared by all instances and replaced each time onCreate runs.
	 */
	public static String MYPATH;
	EditText e1, e2, e3, n1, n2, n3, fileNameET, creatorET, locationET,
			typeET, descriptionET;
	Button saveBtn, find;
	TextView eO, nO;
	String sLat, sLon;
	String[] latArray, lonArray;
	byte language;

	private SensorManager mSensorManager;
	/**
	 * Stays false until the first fix, so find shows a wait message instead of filling the fields.
	 */
	boolean isLoacationFound = false;
	double tmpLat;
	double tmpLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_xml_menu);
		Intent intent = getIntent();
		MYPATH = intent.getStringExtra("MYPATH");
		language = intent.getByteExtra("language", (byte) 1);
		nO = (TextView) findViewById(R.id.n_o);
		eO = (TextView) findViewById(R.id.e_o);
		nO.setText(Html.fromHtml("<sup><small>o</sup></small>"));
		eO.setText(Html.fromHtml("<sup><small>o</sup></small>"));
		e1 = (EditText) findViewById(R.id.e1);
		e2 = (EditText) findViewById(R.id.e2);
		e3 = (EditText) findViewById(R.id.e3);
		n1 = (EditText) findViewById(R.id.n1);
		n2 = (EditText) findViewById(R.id.n2);
		n3 = (EditText) findViewById(R.id.n3);
		fileNameET = (EditText) findViewById(R.id.fileNameET);

		creatorET = (EditText) findViewById(R.id.creatorET);
		locationET = (EditText) findViewById(R.id.locationET);
		typeET = (EditText) findViewById(R.id.typeET);
		descriptionET = (EditText) findViewById(R.id.descriptionET);

		saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		find = (Button) findViewById(R.id.find);
		find.setOnClickListener(this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Listener updates at most every 5000 ms or after 20 m; they feed onLocationChanged.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				5000, 20, CreateXmlActivity.this);

	}

	/**
	 * A zero-length AlphaAnimation with fillAfter holds the view at the given alpha without
	 * changing its alpha property.
	 */
	private void setAlphaForView(View v, float alpha) {
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		int i, j, k;
		switch (v.getId()) {
		case R.id.saveBtn:

			// Degrees take 1-2 characters, and minutes and their fraction take 1-3 each, for both
			// coordinates.
			if (e1.length() > 0 && e2.length() > 0 && e3.length() > 0
					&& e1.length() < 3 && e2.length() < 4 && e3.length() < 4
					&& n1.length() > 0 && n2.length() > 0 && n3.length() > 0
					&& n1.length() < 3 && n2.length() < 4 && n3.length() < 4) {
				if (fileNameET.length() > 0) {
					// Degrees plus "minutes.fraction" over 60, e.g. e1=37, e2=36, e3=5 gives 37 +
					// 36.5/60 = 37.60833.
					tmpLong = Double.parseDouble(e1.getText().toString())
							+ Double.parseDouble(e2.getText().toString() + "."
									+ e3.getText().toString()) / 60;
					tmpLat = Double.parseDouble(n1.getText().toString())
							+ Double.parseDouble(n2.getText().toString() + "."
									+ n3.getText().toString()) / 60;

					// Math.random is in [0,1), so the number is from 1 to 100000, e.g. "W4821".
					String id = "W" + (int) (1 + Math.random() * 100000);
					// Empty optional fields get placeholder text so every value passed to
					// saveMyMarker is non-empty.
					String fileName = id, creator, type, location, description;
					if (fileNameET.length() > 0)
						fileName = fileNameET.getText().toString();
					if (creatorET.length() > 0)
						creator = creatorET.getText().toString();
					else
						creator = "Аноним";
					if (descriptionET.length() > 0)
						description = descriptionET.getText().toString();
					else
						description = " - ";

					if (locationET.length() > 0)
						location = locationET.getText().toString();
					else
						location = " - ";
					if (typeET.length() > 0)
						type = typeET.getText().toString();
					else
						type = " - ";
					// Coordinates are passed as decimal strings built by concatenating a double
					// with "".
					MarkerCreator.saveMyMarker(MYPATH, CreateXmlActivity.this,
							fileName, id, tmpLat + "", tmpLong + "", creator,
							description, location, type);
				} else
					Toast.makeText(this, "Введите название файла.",
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, "Проверте правильность координат.",
						Toast.LENGTH_SHORT).show();

			break;

		case R.id.find:
			if (isLoacationFound) {

				j = 0;
				k = 0;
				// Four slots: every non-digit character moves on to the next slot, so the digit
				// runs of a formatted value end up in order.
				latArray = new String[] { "", "", "", "" };
				lonArray = new String[] { "", "", "", "" };
				// split the formatted coordinates into their digit groups
				for (i = 0; i < sLat.length(); i++) {
					if (Character.isDigit(sLat.charAt(i)))
						latArray[j] += sLat.charAt(i);
					else
						j++;

				}
				for (i = 0; i < sLon.length(); i++) {
					if (Character.isDigit(sLon.charAt(i)))
						lonArray[k] += sLon.charAt(i);
					else
						k++;

				}
				// Only non-empty groups overwrite a field, so an empty group leaves the user's
				// text in place; the fourth slot is never used.
				if (latArray[0].length() > 0)
					n1.setText(latArray[0]);
				if (latArray[1].length() > 0)
					n2.setText(latArray[1]);
				if (latArray[2].length() > 0)
					n3.setText(latArray[2]);
				if (lonArray[0].length() > 0)
					e1.setText(lonArray[0]);
				if (lonArray[1].length() > 0)
					e2.setText(lonArray[1]);
				if (lonArray[2].length() > 0)
					e3.setText(lonArray[2]);
			} else
				Toast.makeText(this,
						"Подождите пока идет поиск Вашего местоположения.",
						Toast.LENGTH_LONG).show();
			Log.d("", isLoacationFound + "");
			break;

		default:
			break;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Keeps only the latest fix, as formatted strings, until the user presses find.
		isLoacationFound = true;
		sLat = CoordinateConvector.convertPoint(location.getLatitude());
		sLon = CoordinateConvector.convertPoint(location.getLongitude());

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

	@Override
	protected void onResume() {
		super.onResume();
		// for the system's orientation sensor registered listeners
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER,
				5000, 20, this);

	}

	@Override
	protected void onPause() {
		// Unregisters the sensor and stops GPS updates while the form is not in the foreground;
		// onResume starts them again.
		super.onPause();
		// to stop the listeners and save battery
		mSensorManager.unregisterListener(this);
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}
}
