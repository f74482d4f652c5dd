/*
 * Drives the settings screen. The flag switches the labels and the flag image between Russian and
 * Ukrainian. Choices are written to the activity's preferences on pause and restored by the next
 * instance. Back starts the screen named by the home extra (1 menu, 2 Google map, 3 Yandex map),
 * passing the current choices and MYPATH along. Every test builds its own activity, and only
 * savedChoicesComeBackOnTheNextStart depends on preferences left behind by an earlier instance.
 */
package ru.rensazo.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	/**
	 * One key-down back event is shared by every test, since onKeyDown only reads it.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	private String text(Options options, int id) {
		return ((TextView) options.findViewById(id)).getText().toString();
	}

	@Test
	public void flagTogglesLanguage() {
		// Language byte 1 gives Russian labels and the flag_rus background.
		Options options = Robolectric.buildActivity(Options.class, new Intent().putExtra("language", (byte) 1)).setup().get();
		assertEquals("Язык интерфейса:", text(options, R.id.language));
		// getCreatedFromResId shows which drawable resource the background was loaded from, so the
		// flag image can be compared by resource id.
		assertEquals(R.drawable.flag_rus, shadowOf(options.findViewById(R.id.flag).getBackground()).getCreatedFromResId());

		// Each click flips the language, so two clicks bring back the Russian labels.
		options.findViewById(R.id.flag).performClick();
		assertEquals("Мова інтерфейсу:", text(options, R.id.language));
		assertEquals("Піший", text(options, R.id.radio0));
		assertEquals(R.drawable.flag_ua, shadowOf(options.findViewById(R.id.flag).getBackground()).getCreatedFromResId());

		options.findViewById(R.id.flag).performClick();
		assertEquals("Частота обновления GPS:", text(options, R.id.movementTypeTv));
	}

	@Test
	public void choicesAreSavedOnPauseAndHandedBackToTheMenu() {
		ActivityController<Options> controller = Robolectric.buildActivity(Options.class,
				new Intent().putExtra("language", (byte) 1).putExtra("home", 1)).setup();
		Options options = controller.get();
		// radio1 selects 5000 for updateFrequency. The compass box starts checked, so one click
		// clears it.
		options.findViewById(R.id.radio1).performClick();
		options.findViewById(R.id.compassScreenOnCheck).performClick();
		options.findViewById(R.id.flag).performClick();
		// Choices are saved only when the activity pauses, so the preferences are read after this
		// call.
		controller.pause();

		SharedPreferences saved = options.getPreferences(Options.MODE_PRIVATE);
		assertEquals(5000, saved.getInt("updateFrequency", 0));
		assertFalse(saved.getBoolean("isCompassScreenOn", true));
		assertTrue(saved.getBoolean("isRouteScreenOn", false));
		// Language is stored as an int in preferences but handed to the menu as a byte extra.
		assertEquals(2, saved.getInt("language", 0));

		// radio2 is chosen after the save, yet the menu receives 1000, so back sends the current
		// choices and not the saved ones.
		options.findViewById(R.id.radio2).performClick();
		assertTrue(options.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		Intent menu = shadowOf(options).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		assertEquals(1000, menu.getIntExtra("updateFrequency", 0));
		assertEquals(2, menu.getByteExtra("language", (byte) 0));
		assertFalse(menu.getBooleanExtra("isCompassScreenOn", true));
		// The direction screen was never touched, so its default of on is passed along.
		assertTrue(menu.getBooleanExtra("isDirectionScreenOn", false));
	}

	@Test
	public void savedChoicesComeBackOnTheNextStart() {
		ActivityController<Options> first = Robolectric.buildActivity(Options.class).setup();
		first.get().findViewById(R.id.radio2).performClick();
		first.get().findViewById(R.id.directionScreenOnCheck).performClick();
		// Full teardown. A new instance of the same class reads the same activity preferences,
		// which is the only path by which the choices can return.
		first.pause().stop().destroy();

		Options options = Robolectric.buildActivity(Options.class).setup().get();
		// The direction box starts checked; the single click in the first instance left it
		// unchecked, and that state was restored.
		assertTrue(((android.widget.RadioButton) options.findViewById(R.id.radio2)).isChecked());
		assertFalse(((android.widget.CheckBox) options.findViewById(R.id.directionScreenOnCheck)).isChecked());
	}

	@Test
	public void backReturnsToTheMapItCameFrom() {
		// home 2 returns to the Google map and home 3 to the Yandex map, each receiving the given
		// MYPATH unchanged.
		Options fromGoogle = Robolectric.buildActivity(Options.class,
				new Intent().putExtra("home", 2).putExtra("MYPATH", "/sdcard")).setup().get();
		fromGoogle.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		Intent google = shadowOf(fromGoogle).getNextStartedActivity();
		assertEquals(GoogleMapActivity.class.getName(), google.getComponent().getClassName());
		assertEquals("/sdcard", google.getStringExtra("MYPATH"));

		Options fromYandex = Robolectric.buildActivity(Options.class,
				new Intent().putExtra("home", 3).putExtra("MYPATH", "/sdcard")).setup().get();
		fromYandex.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		Intent yandex = shadowOf(fromYandex).getNextStartedActivity();
		assertEquals(YandexMapActivity.class.getName(), yandex.getComponent().getClassName());
		assertEquals("/sdcard", yandex.getStringExtra("MYPATH"));
	}
}
