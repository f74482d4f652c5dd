/*
 * Exercises the main menu against a new temporary directory given to it as SDPATH before each
 * test. Starting the menu picks the working path MYPATH, builds the Shukach folder tree there,
 * removes obsolete entries and copies the bundled waypoint file. The tests then check the labels
 * in each language, the intents and extras that each button starts, the exit dialog on back, and
 * the folder question when an external card has no Shukach folder. MainMenu keeps its paths in
 * static fields, so they survive from one activity start to the next within a test, and the last
 * test relies on this.
 */
package ru.rensazo.shukach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Storage root for the current test, created fresh in setUp.
	 */
	File sd;

	@Before
	public void setUp() throws Exception {
		// The path fields are static and outlive a single test, so each test resets them: MYPATH
		// is cleared so the menu has to choose a path again, and EXTSDPATH is emptied.
		sd = Files.createTempDirectory("sdcard").toFile();
		MainMenu.SDPATH = sd.getPath();
		MainMenu.MYPATH = null;
		MainMenu.EXTSDPATH = "";
	}

	/**
	 * Extras in the intent are in place before onCreate runs, so they decide the language and the
	 * settings for the whole test.
	 */
	private MainMenu start(Intent intent) {
		return Robolectric.buildActivity(MainMenu.class, intent).setup().get();
	}

	private String text(MainMenu menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void startBuildsFolderTreeCopiesAssetAndLabelsInRussian() throws Exception {
		// Obsolete folders and an extra WPT file are created first, so the test can show that
		// starting the menu deletes them.
		new File(sd, "Shukach/Доп.GPX").mkdirs();
		new File(sd, "Shukach/Мои GPX").mkdirs();
		new File(sd, "Shukach/Фото шукач").mkdirs();
		Phone.write(sd + "/Shukach/WPT файлы/shukach 26.01.14.wpt", "old");

		MainMenu menu = start(new Intent());

		// With no card folder under external storage, the menu takes SDPATH itself as MYPATH.
		assertEquals(sd.getPath(), MainMenu.MYPATH);
		for (String folder : new String[] { "Тайники", "Достопримечательности", "Ларцы", "Клады", "Точки", "Квесты",
				"Пересечения", "События", "Встречи", "Путешествия", "Геодезия", "Сохраненные XML", "WPT файлы",
				"Фото для отчета/Сжатые фото" }) {
			assertTrue(folder, new File(sd, "Shukach/" + folder).isDirectory());
		}
		assertTrue(new File(sd, "Shukach/.nomedia").isFile());
		for (String obsolete : new String[] { "Доп.GPX", "Мои GPX", "Фото шукач", "WPT файлы/shukach 26.01.14.wpt" }) {
			assertFalse(obsolete, new File(sd, "Shukach/" + obsolete).exists());
		}
		// The copied file must match the bundled shukach.wpt asset byte for byte.
		byte[] asset = RuntimeEnvironment.getApplication().getAssets().open("shukach.wpt").readAllBytes();
		assertArrayEquals(asset, Files.readAllBytes(new File(sd, "Shukach/WPT файлы/shukach.wpt").toPath()));
		// No language extra is given here, so Russian labels are expected.
		assertEquals("Карта Google", text(menu, R.id.googletxt));
		assertEquals("Карта Yandex", text(menu, R.id.yandexMaptxt));
		assertEquals("Настройки", text(menu, R.id.settingstxt));
		assertEquals("Создать", text(menu, R.id.createtxt));
	}

	@Test
	public void labelsInUkrainian() {
		// Language travels as a byte extra, hence the cast: an int extra would not be found by
		// getByteExtra. Value 2 selects Ukrainian.
		MainMenu menu = start(new Intent().putExtra("language", (byte) 2));
		assertEquals("Мапа Google", text(menu, R.id.googletxt));
		assertEquals("Налаштування", text(menu, R.id.settingstxt));
		assertEquals("Створити", text(menu, R.id.createtxt));
	}

	@Test
	public void buttonsOpenTheirScreensWithSettings() {
		// Only two settings are passed in. The assertions below show that both are forwarded to
		// the map screens and written to the menu's preferences, while settings that were not
		// passed get their defaults.
		MainMenu menu = start(new Intent().putExtra("updateFrequency", 5000).putExtra("isRouteScreenOn", false));

		menu.findViewById(R.id.googleMap).performClick();
		Intent map = shadowOf(menu).getNextStartedActivity();
		assertEquals(GoogleMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(sd.getPath(), map.getStringExtra("MYPATH"));
		// Language defaults to 1 (Russian) when the extra is absent, and compass defaults to on.
		assertEquals(1, map.getByteExtra("language", (byte) 0));
		assertEquals(5000, map.getIntExtra("updateFrequency", 0));
		assertFalse(map.getBooleanExtra("isRouteScreenOn", true));
		assertTrue(map.getBooleanExtra("isCompassScreenOn", false));
		// getPreferences is private to the activity class, so these values are only readable
		// through a MainMenu instance.
		assertEquals(5000, menu.getPreferences(Activity.MODE_PRIVATE).getInt("updateFrequency", 0));
		assertFalse(menu.getPreferences(Activity.MODE_PRIVATE).getBoolean("isRouteScreenOn", true));

		menu.findViewById(R.id.yandexMap).performClick();
		Intent yandex = shadowOf(menu).getNextStartedActivity();
		assertEquals(YandexMapActivity.class.getName(), yandex.getComponent().getClassName());
		assertEquals(sd.getPath(), yandex.getStringExtra("MYPATH"));
		assertEquals(5000, yandex.getIntExtra("updateFrequency", 0));

		menu.findViewById(R.id.news).performClick();
		// News, forum and blog open site pages in the /ru/ section while the language is Russian.
		assertEquals("http://www.shukach.com/ru/taxonomy/term/290936", shadowOf(menu).getNextStartedActivity().getDataString());
		menu.findViewById(R.id.forum).performClick();
		assertEquals("http://www.shukach.com/ru/forum", shadowOf(menu).getNextStartedActivity().getDataString());
		menu.findViewById(R.id.blog).performClick();
		Intent blog = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, blog.getAction());
		assertEquals("http://www.shukach.com/ru/taxonomy/term/296811", blog.getDataString());

		menu.findViewById(R.id.info).performClick();
		assertEquals(InfoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.create).performClick();
		Intent create = shadowOf(menu).getNextStartedActivity();
		assertEquals(CreateXmlActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(sd.getPath(), create.getStringExtra("MYPATH"));

		// Only the settings button finishes the menu; it also tells Options, through home=1, to
		// come back here.
		menu.findViewById(R.id.settings).performClick();
		Intent options = shadowOf(menu).getNextStartedActivity();
		assertEquals(Options.class.getName(), options.getComponent().getClassName());
		assertEquals(1, options.getIntExtra("home", 0));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void webPagesInUkrainian() {
		MainMenu menu = start(new Intent().putExtra("language", (byte) 2));
		menu.findViewById(R.id.forum).performClick();
		// The Ukrainian language switches the site section from /ru/ to /uk/.
		assertEquals("http://www.shukach.com/uk/forum", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeExit() {
		MainMenu menu = start(new Intent());

		// Back is consumed (onKeyDown returns true) and opens a confirmation dialog instead of
		// closing the menu; its title starts with a space.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(" Выйти?", shadowOf(dialog).getTitle().toString());
		// Cancel only dismisses the dialog, so the menu keeps running.
		dialog.findViewById(R.id.cancel_dialog).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		// A second back opens a new dialog, and its exit button finishes the menu.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void asksForFolderWhenCardHasNoShukachFolder() {
		// A card directory without a Shukach folder leaves the menu unable to pick a path: MYPATH
		// stays null, and the map button starts nothing and asks for a folder.
		File card = new File(Environment.getExternalStorageDirectory(), "external_sd");
		card.mkdirs();

		MainMenu menu = start(new Intent());
		assertNull(MainMenu.MYPATH);
		menu.findViewById(R.id.googleMap).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());

		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Выберите папку", dialog.getTitle().toString());
		// Item 1 of the choice dialog is the card, and choosing it builds the full tree and copies
		// the waypoint file there.
		dialog.clickOnItem(1);

		assertEquals(card.getPath(), MainMenu.MYPATH);
		assertTrue(new File(card, "Shukach/Фото для отчета/Сжатые фото").isDirectory());
		assertTrue(new File(card, "Shukach/WPT файлы/shukach.wpt").isFile());
		menu.findViewById(R.id.googleMap).performClick();
		assertEquals(card.getPath(), shadowOf(menu).getNextStartedActivity().getStringExtra("MYPATH"));

		// A card that already has a Shukach folder is taken on the next start without a question,
		// even though external_sd now has one too.
		File exCard = new File(Environment.getExternalStorageDirectory(), "ex_sdcard");
		new File(exCard, "Shukach").mkdirs();
		start(new Intent());
		assertEquals(exCard.getPath(), MainMenu.MYPATH);
	}
}
