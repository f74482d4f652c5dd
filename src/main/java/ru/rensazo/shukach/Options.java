/*
 * Lets the user pick the interface language, a GPS update frequency and whether the screen stays
 * on during direction, route and compass modes. onCreate loads saved values from this activity's
 * private preferences, then takes language, home and MYPATH from the launching intent. It sets the
 * controls to match and labels them in Russian or Ukrainian. Listeners keep the fields in step
 * with the controls, onPause saves the fields, and the back key starts the screen named by home
 * with the settings passed as extras.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class Options extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	TextView languageTV, movementTypeTv, screenOnTv, directionScreenOnTv, routeScreenObTv, compassScreenOnTv;
	ImageButton flag;
	RadioGroup radiogroup;
	RadioButton walk, bicycle, car;
	CheckBox directionScreenOnCheck, routeScreenOnCheck, compassScreenOnCheck;

	/**
	 * 1 selects the Russian labels and 2 the Ukrainian ones; the flag button toggles between them.
	 */
	byte language = 1;
	/**
	 * The values 10000, 5000 and 1000 match the walk, bicycle and car radio buttons.
	 */
	int updateFrequency = 10000;
	/**
	 * Chooses where the back key goes: 1 is the main menu, 2 is the Google map screen, and any
	 * other value is the Yandex map screen.
	 */
	int home = 1;

	/**
	 * Static and taken from the launching intent; it is passed on only to the map screens.
	 */
	public static String MYPATH = null;

	boolean isDirectionScreenOn, isRouteScreenOn, isCompassScreenOn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_activity);

		sPref = getPreferences(MODE_PRIVATE);

		directionScreenOnCheck = (CheckBox) findViewById(R.id.directionScreenOnCheck);
		// Each box is checked before its listener is attached, so these defaults fire no callback;
		// the saved values are applied further down.
		directionScreenOnCheck.setChecked(true);
		directionScreenOnCheck.setOnCheckedChangeListener(this);

		routeScreenOnCheck = (CheckBox) findViewById(R.id.routeScreenObCheck);
		routeScreenOnCheck.setChecked(true);
		routeScreenOnCheck.setOnCheckedChangeListener(this);

		compassScreenOnCheck = (CheckBox) findViewById(R.id.compassScreenOnCheck);
		compassScreenOnCheck.setChecked(true);
		compassScreenOnCheck.setOnCheckedChangeListener(this);

		if (sPref != null)
		{
			language = (byte) sPref.getInt("language", 1);
			updateFrequency = sPref.getInt("updateFrequency", 10000);
			isDirectionScreenOn = sPref.getBoolean("isDirectionScreenOn", true);
			isRouteScreenOn = sPref.getBoolean("isRouteScreenOn", true);
			isCompassScreenOn = sPref.getBoolean("isCompassScreenOn", true);
		}

		Intent intent = getIntent();
		// The extra replaces the language just read from preferences; when the caller sends none,
		// language falls back to 1.
		language = intent.getByteExtra("language", (byte) 1);
		home = intent.getIntExtra("home", 1);
		MYPATH = intent.getStringExtra("MYPATH");

		flag = (ImageButton) findViewById(R.id.flag);
		flag.setOnClickListener(this);

		languageTV = (TextView) findViewById(R.id.language);
		movementTypeTv = (TextView) findViewById(R.id.movementTypeTv);

		walk = (RadioButton) findViewById(R.id.radio0);
		bicycle = (RadioButton) findViewById(R.id.radio1);
		car = (RadioButton) findViewById(R.id.radio2);

		screenOnTv = (TextView) findViewById(R.id.screenOnTv);
		directionScreenOnTv = (TextView) findViewById(R.id.directionScreenOnTv);
		routeScreenObTv = (TextView) findViewById(R.id.routeScreenObTv);
		compassScreenOnTv = (TextView) findViewById(R.id.compassScreenOnTv);

		// Any saved value other than 10000 or 5000 selects the car button. The group listener is
		// attached only later, so this first check does not change updateFrequency.
		if (updateFrequency == 10000)
		{
			walk.setChecked(true);
		} else if (updateFrequency == 5000)
		{
			bicycle.setChecked(true);
		} else
		{
			car.setChecked(true);
		}

		// The listener is now attached, so a change of state calls onCheckedChanged, which writes
		// the same value back into the field.
		if (isDirectionScreenOn)
		{
			directionScreenOnCheck.setChecked(true);
		} else
		{
			directionScreenOnCheck.setChecked(false);
		}

		if (isRouteScreenOn)
		{
			routeScreenOnCheck.setChecked(true);
		} else
		{
			routeScreenOnCheck.setChecked(false);
		}

		if (isCompassScreenOn)
		{
			compassScreenOnCheck.setChecked(true);
		} else
		{
			compassScreenOnCheck.setChecked(false);
		}

		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// -1 means the group was cleared, which resets the walking value; unknown ids
				// leave updateFrequency unchanged.
				switch (checkedId)
				{
				case -1:
					updateFrequency = 10000;
					break;
				case R.id.radio0:
					updateFrequency = 10000;
					break;
				case R.id.radio1:
					updateFrequency = 5000;
					break;
				case R.id.radio2:
					updateFrequency = 1000;
					break;
				default:
					break;
				}
			}
		});

		if (language == 1)
		{
			isRu();
		} else if (language == 2)
		{
			isUa();
		}
	}

	SharedPreferences sPref;

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// commit writes to storage before it returns. language is widened from byte to int here,
		// matching the getInt read in onCreate.
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("isDirectionScreenOn", isDirectionScreenOn);
		ed.putBoolean("isRouteScreenOn", isRouteScreenOn);
		ed.putBoolean("isCompassScreenOn", isCompassScreenOn);
		ed.putInt("updateFrequency", updateFrequency);
		ed.putInt("language", language);
		ed.commit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	public void isRu()
	{
		language = 1;
		flag.setBackgroundResource(R.drawable.flag_rus);
		languageTV.setText("Язык интерфейса:");
		movementTypeTv.setText("Частота обновления GPS:");

		walk.setText("Пеший");
		bicycle.setText("Вело");
		car.setText("Автомобильный");

		screenOnTv.setText("Не отключать экран:");
		directionScreenOnTv.setText("-Во время включенного направления");
		routeScreenObTv.setText("-Во время включенного маршрута");
		compassScreenOnTv.setText("-Во время включенного компаса");
	}

	public void isUa()
	{
		language = 2;
		flag.setBackgroundResource(R.drawable.flag_ua);
		languageTV.setText("Мова інтерфейсу:");
		movementTypeTv.setText("Частота оновлення GPS:");

		walk.setText("Піший");
		bicycle.setText("Вело");
		car.setText("Автомобільний");

		screenOnTv.setText("Не відключати екран:");
		directionScreenOnTv.setText("-Під час включеного напрямки");
		routeScreenObTv.setText("-Під час включеного маршруту");
		compassScreenOnTv.setText("-Під час включеного компаса");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.flag:
			// Any language other than 1 switches to Russian, so an unexpected value still ends in
			// a valid state.
			if (language == 1)
			{
				isUa();
			} else
			{
				isRu();
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean pressBack = false;

		// Back starts the screen chosen by home instead of just closing. The settings travel as
		// extras, and only the map screens also receive MYPATH.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			pressBack = true;
			if (home == 1)
			{
				Intent mm = new Intent(this, MainMenu.class);
				mm.putExtra("language", language);
				mm.putExtra("updateFrequency", updateFrequency);
				mm.putExtra("isDirectionScreenOn", isDirectionScreenOn);
				mm.putExtra("isRouteScreenOn", isRouteScreenOn);
				mm.putExtra("isCompassScreenOn", isCompassScreenOn);
				startActivity(mm);
			} else if (home == 2)
			{
				Intent mm = new Intent(this, GoogleMapActivity.class);
				mm.putExtra("language", language);
				mm.putExtra("updateFrequency", updateFrequency);
				mm.putExtra("isDirectionScreenOn", isDirectionScreenOn);
				mm.putExtra("isRouteScreenOn", isRouteScreenOn);
				mm.putExtra("isCompassScreenOn", isCompassScreenOn);
				mm.putExtra("MYPATH", MYPATH);
				startActivity(mm);
			} else
			{
				Intent mm = new Intent(this, YandexMapActivity.class);
				mm.putExtra("language", language);
				mm.putExtra("updateFrequency", updateFrequency);
				mm.putExtra("isDirectionScreenOn", isDirectionScreenOn);
				mm.putExtra("isRouteScreenOn", isRouteScreenOn);
				mm.putExtra("isCompassScreenOn", isCompassScreenOn);
				mm.putExtra("MYPATH", MYPATH);
				startActivity(mm);
			}

		}
		// For the back key, true is returned without calling the superclass, which marks the key
		// as handled here; other keys get the default handling.
		if (!pressBack)
			pressBack = super.onKeyDown(keyCode, event);
		return pressBack;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Each box writes its state straight into the matching field, which onPause saves and
		// onKeyDown passes on.
		switch (buttonView.getId())
		{
		case R.id.directionScreenOnCheck:
			if (isChecked)
				isDirectionScreenOn = true;
			else
				isDirectionScreenOn = false;
			break;
		case R.id.routeScreenObCheck:
			if (isChecked)
				isRouteScreenOn = true;
			else
				isRouteScreenOn = false;
			break;
		case R.id.compassScreenOnCheck:
			if (isChecked)
				isCompassScreenOn = true;
			else
				isCompassScreenOn = false;
			break;
		}
	}
}
