/*
 * Shows the app's main menu: it reads display options from the activity's preferences, lets values
 * in the launching intent replace them, saves the result back, and labels the menu in one of two
 * languages. On creation it picks a storage root, either from an existing folder layout or through
 * a choice dialog. It then builds a fixed tree of working folders under that root and copies
 * bundled assets into one of them. The chosen root is kept in static fields and passed as an extra
 * to the screens this menu starts. The map buttons do nothing until a root has been selected, and
 * Back asks for confirmation before closing.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainMenu extends Activity implements View.OnClickListener {

	/**
	 * Evaluated once when the class loads, so it holds the primary external storage root at that
	 * moment; two of the second-card candidates in createDirections are built from the same call.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory().toString();
	/**
	 * Stays empty until createDirections finds one of the known secondary card directories; the
	 * dialog's second choice uses whatever value it holds then.
	 */
	public static String EXTSDPATH = "";
	/**
	 * Root under which the Shukach tree is built; null until createDirections or the dialog sets
	 * it, and forwarded to the map and create screens.
	 */
	public static String MYPATH = null;

	ImageButton googleMap, yandexMap, search, settings, news,
			forum, blog, info, create;

	// OPTIONS
	SharedPreferences sPref;

	/**
	 * Same value as the fallback used for both the preference read and the intent extra.
	 */
	int updateFrequency = 10000;
	boolean isDirectionScreenOn=true, isRouteScreenOn=true, isCompassScreenOn=true;

	/**
	 * 1 selects the first label set and the first set of web pages, 2 the second label set; any
	 * other value keeps the layout's own labels and the second set of web pages.
	 */
	byte language = 1;

	// TEXTS
	TextView googletxt, yandexMaptxt, osmandtxt, papertxt, newstxt, forumtxt,
			blogtxt, searchtxt, settingstxt, reporttxt, infotxt, createtxt;

	/**
	 * Set once a storage root is fixed; while false, the two map buttons ignore clicks.
	 */
	boolean isDirectionSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_menu);

		// OPTIONS

		sPref = getPreferences(MODE_PRIVATE);

		if (sPref != null) {

			// Stored as an int and narrowed back to byte, so only values in the byte range come
			// back unchanged.
			language = (byte) sPref.getInt("language", 1);
			updateFrequency = sPref.getInt("updateFrequency", 10000);

			isDirectionScreenOn = sPref.getBoolean("isDirectionScreenOn", true);
			isRouteScreenOn = sPref.getBoolean("isRouteScreenOn", true);
			isCompassScreenOn = sPref.getBoolean("isCompassScreenOn", true);

		}

		// ---- GETTING OPTIONS FROM INTENT

		Intent intent = getIntent();
		// Intent extras take precedence over the values just read; a missing extra falls back to
		// the same default that the preference read uses.
		language = intent.getByteExtra("language", (byte) 1);
		updateFrequency = intent.getIntExtra("updateFrequency", 10000);
		isDirectionScreenOn = intent.getBooleanExtra("isDirectionScreenOn",  true);
		isRouteScreenOn = intent.getBooleanExtra("isRouteScreenOn",  true);
		isCompassScreenOn = intent.getBooleanExtra("isCompassScreenOn", true);
		
		// ----- SAVE OPTIONS
		
		SharedPreferences.Editor ed = sPref.edit();
		
		// Writes back whatever the intent supplied so later reads of these preferences see it;
		// commit() writes synchronously.
		ed.putBoolean("isDirectionScreenOn", isDirectionScreenOn);
		ed.putBoolean("isRouteScreenOn", isRouteScreenOn);
		ed.putBoolean("isCompassScreenOn", isCompassScreenOn);
		ed.putInt("updateFrequency", updateFrequency);
		ed.putInt("language", language);
		ed.commit();
		
		// TEXTS
		
		googletxt = (TextView) findViewById(R.id.googletxt);
		yandexMaptxt = (TextView) findViewById(R.id.yandexMaptxt);
		osmandtxt = (TextView) findViewById(R.id.osmandtxt);
		papertxt = (TextView) findViewById(R.id.papertxt);
		newstxt = (TextView) findViewById(R.id.newstxt);
		forumtxt = (TextView) findViewById(R.id.forumtxt);
		blogtxt = (TextView) findViewById(R.id.blogtxt);
		searchtxt = (TextView) findViewById(R.id.searchtxt);
		settingstxt = (TextView) findViewById(R.id.settingstxt);
		reporttxt = (TextView) findViewById(R.id.reporttxt);
		infotxt = (TextView) findViewById(R.id.infotxt);
		createtxt = (TextView) findViewById(R.id.createtxt);

		if (language == 1) {
			googletxt.setText("Карта Google");
			yandexMaptxt.setText("Карта Yandex");
			osmandtxt.setText("Карта Osm");
			papertxt.setText("Растровая карта");
			newstxt.setText("Новости");
			forumtxt.setText("Форум");
			blogtxt.setText("Блог");
			searchtxt.setText("Местоположение");
			settingstxt.setText("Настройки");
			reporttxt.setText("Отчет");
			infotxt.setText("Инфо");
			createtxt.setText("Создать");

		} else if (language == 2) {
			googletxt.setText("Мапа Google");
			yandexMaptxt.setText("Мапа Yandex");
			osmandtxt.setText("Мапа Osm");
			papertxt.setText("Растрова мапа");
			newstxt.setText("Новини");
			forumtxt.setText("Форум");
			blogtxt.setText("Блог");
			searchtxt.setText("Місце розташування");
			settingstxt.setText("Налаштування");
			reporttxt.setText("Звiт");
			infotxt.setText("Iнфо");
			createtxt.setText("Створити");
		}

		// Each button routes to this activity's onClick, which dispatches on the view id.
		googleMap = (ImageButton) findViewById(R.id.googleMap);
		googleMap.setOnClickListener(this);

		yandexMap = (ImageButton) findViewById(R.id.yandexMap);
		yandexMap.setOnClickListener(this);

		settings = (ImageButton) findViewById(R.id.settings);
		settings.setOnClickListener(this);

		news = (ImageButton) findViewById(R.id.news);
		news.setOnClickListener(this);

		forum = (ImageButton) findViewById(R.id.forum);
		forum.setOnClickListener(this);

		blog = (ImageButton) findViewById(R.id.blog);
		blog.setOnClickListener(this);

		info = (ImageButton) findViewById(R.id.info);
		info.setOnClickListener(this);

		search = (ImageButton) findViewById(R.id.search);
		search.setOnClickListener(this);

		create = (ImageButton) findViewById(R.id.create);
		create.setOnClickListener(this);
		
		// Runs after the listeners are attached; it may open the folder dialog, and until a choice
		// is made the map buttons stay inert.
		createDirections();

	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.googleMap:
			// Both map screens receive the storage root and all five options as extras.
			if (isDirectionSelected) {
				Intent gm = new Intent(this, GoogleMapActivity.class);
				gm.putExtra("MYPATH", MYPATH);
				gm.putExtra("language", language);
				gm.putExtra("updateFrequency", updateFrequency);
				gm.putExtra("isDirectionScreenOn", isDirectionScreenOn);
				gm.putExtra("isRouteScreenOn", isRouteScreenOn);
				gm.putExtra("isCompassScreenOn", isCompassScreenOn);
				startActivity(gm);
			} 
			break;

		case R.id.yandexMap:
			if (isDirectionSelected) {
				Intent ym = new Intent(this, YandexMapActivity.class);
				ym.putExtra("MYPATH", MYPATH);
				ym.putExtra("language", language);
				ym.putExtra("updateFrequency", updateFrequency);
				ym.putExtra("isDirectionScreenOn", isDirectionScreenOn);
				ym.putExtra("isRouteScreenOn", isRouteScreenOn);
				ym.putExtra("isCompassScreenOn", isCompassScreenOn);
				startActivity(ym);
			}
			break;

		case R.id.news:
			String newsUrl;

			// Language 1 opens the first-language section of the site; every other value,
			// including 2, opens the second.
			if (language == 1) {
				newsUrl = "http://www.shukach.com/ru/taxonomy/term/290936";

			} else {
				newsUrl = "http://www.shukach.com/uk/taxonomy/term/290936";
			}

			Intent news = new Intent(Intent.ACTION_VIEW);
			news.setData(Uri.parse(newsUrl));
			startActivity(news);
			break;

		case R.id.forum:
			String forumUrl;

			if (language == 1) {
				forumUrl = "http://www.shukach.com/ru/forum";

			} else {
				forumUrl = "http://www.shukach.com/uk/forum";
			}

			Intent forum = new Intent(Intent.ACTION_VIEW);
			forum.setData(Uri.parse(forumUrl));
			startActivity(forum);
			break;

		case R.id.blog:
			String blogUrl;

			if (language == 1) {
				blogUrl = "http://www.shukach.com/ru/taxonomy/term/296811";

			} else {
				blogUrl = "http://www.shukach.com/uk/taxonomy/term/296811";
			}

			Intent blog = new Intent(Intent.ACTION_VIEW);
			blog.setData(Uri.parse(blogUrl));
			startActivity(blog);
			break;

		case R.id.settings:

			// Options gets the language and a home flag of 1; this menu finishes itself, and
			// startActivity still launches the settings screen after finish().
			Intent op = new Intent(this, Options.class);
			op.putExtra("language", language);
			op.putExtra("home", 1);
			finish();
			startActivity(op);
			break;

		case R.id.info:

			Intent info = new Intent(this, InfoActivity.class);
			info.putExtra("language", language);
			startActivity(info);
			break;

		case R.id.create:

			// The create screen receives the storage root as well as the language, unlike the info
			// screen.
			Intent search = new Intent(this, CreateXmlActivity.class);
			search.putExtra("language", language);
			search.putExtra("MYPATH", MYPATH);
			startActivity(search);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		// Back is consumed: result stays true, so the system does not close the activity and the
		// dialog decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Dialog dialog = new Dialog(this);
			// Touching outside or pressing Back again only dismisses the dialog, leaving the menu
			// open.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.exit_dialog);
			dialog.setTitle(" Выйти?");

			Button exit = (Button) dialog.findViewById(R.id.exit_dialog);

			exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Closes the menu activity itself.
					finish();
				}
			});

			Button cancel = (Button) dialog.findViewById(R.id.cancel_dialog);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			dialog.show();
		} else {
			// Every other key keeps the platform's default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Candidate second-card paths are checked in order and each existing one overwrites the
	 * previous, so the last match wins: with both /mnt/extSdCard and /storage/extSdCard present,
	 * EXTSDPATH ends as /storage/extSdCard.
	 */
	private void createDirections() {

		if (new File(Environment.getExternalStorageDirectory().toString() + "/external_sd").isDirectory()) {
			EXTSDPATH = Environment.getExternalStorageDirectory().toString() + "/external_sd";
		}
		if (new File("/mnt/extSdCard").isDirectory()) {
			EXTSDPATH = "/mnt/extSdCard";
		}
		
		if (new File("/storage/extSdCard").isDirectory()) {
			EXTSDPATH = "/storage/extSdCard";
		}
		if (new File(Environment.getExternalStorageDirectory().toString() + "/ex_sdcard").isDirectory()) {
			EXTSDPATH = Environment.getExternalStorageDirectory().toString() + "/ex_sdcard";
		}

		// A root is taken without asking when a Shukach folder already exists on the card, then on
		// primary storage; if the card exists but neither has the folder, the dialog is shown and
		// MYPATH is left unchanged here.
		if (new File(EXTSDPATH).isDirectory()) {
			if (new File(EXTSDPATH + "/Shukach").isDirectory()) {
				MYPATH = EXTSDPATH;
				isDirectionSelected = true;
			} else {
				if (new File(SDPATH + "/Shukach").isDirectory()) {
					MYPATH = SDPATH;
					isDirectionSelected = true;
				} else {
					showDirectoryDialog(this);

				}
			}
		} else {

			// With no usable card directory, primary storage is used without asking, even if no
			// Shukach folder exists there yet.
			MYPATH = SDPATH;
			isDirectionSelected = true;
		}

		// Skipped when the dialog path was taken and no root had been set; the dialog's handler
		// then builds the same tree itself.
		if (MYPATH != null) {

			// create working directory

			// 0.SHUKACH
			File mainFolder = new File(MYPATH + "/Shukach");
			// mkdir creates a single level and reports failure by returning false, so the Shukach
			// folder must exist before any of the subfolders below can be made.
			if (!mainFolder.isDirectory()) {
				mainFolder.mkdir();
			}

			// 1.ТАЙНИКИ
			File dropFolder = new File(MYPATH + "/Shukach/" + "Тайники");
			if (!dropFolder.isDirectory()) {
				dropFolder.mkdir();
			}

			// 2.ДОСТОПРИМЕЧАТЕЛЬНОСТИ
			File placesFolder = new File(MYPATH + "/Shukach/"
					+ "Достопримечательности");
			if (!placesFolder.isDirectory()) {
				placesFolder.mkdir();
			}

			// 3.ЛАРЦЫ
			File caseFolder = new File(MYPATH + "/Shukach/" + "Ларцы");
			if (!caseFolder.isDirectory()) {
				caseFolder.mkdir();
			}

			// 4.КЛАДЫ
			File attractionsFolder = new File(MYPATH + "/Shukach/" + "Клады");
			if (!attractionsFolder.isDirectory()) {
				attractionsFolder.mkdir();
			}

			// 5.ТОЧКИ
			File pointsFolder = new File(MYPATH + "/Shukach/" + "Точки");
			if (!pointsFolder.isDirectory()) {
				pointsFolder.mkdir();
			}

			// 6.КВЕСТЫ
			File questsFolder = new File(MYPATH + "/Shukach/" + "Квесты");
			if (!questsFolder.isDirectory()) {
				questsFolder.mkdir();
			}

			// 7. ПЕРЕСЕЧЕНИЯ
			File crossingsFolder = new File(MYPATH + "/Shukach/" + "Пересечения");
			if (!crossingsFolder.isDirectory()) {
				crossingsFolder.mkdir();
			}

			// 8. СОБЫТИЯ
			File eventsFolder = new File(MYPATH + "/Shukach/" + "События");
			if (!eventsFolder.isDirectory()) {
				eventsFolder.mkdir();
			}

			// 9. ВСТРЕЧИ
			File meetingsFolder = new File(MYPATH + "/Shukach/" + "Встречи");
			if (!meetingsFolder.isDirectory()) {
				meetingsFolder.mkdir();
			}

			// 10. ПУТЕШЕСТВИЯ
			File travelsFolder = new File(MYPATH + "/Shukach/" + "Путешествия");
			if (!travelsFolder.isDirectory()) {
				travelsFolder.mkdir();
			}

			
			// 10. ГЕОДЕЗИЯ
			File geoFolder = new File(MYPATH + "/Shukach/" + "Геодезия");
			if (!geoFolder.isDirectory()) {
				geoFolder.mkdir();
			}
			
			// 11.ДОП.GPX

			File extraGpxFolder = new File(MYPATH + "/Shukach/" + "Доп.GPX");
			// File.delete removes a directory only when it is empty, so this clears the folder
			// only if nothing is stored in it; the result is ignored.
			extraGpxFolder.delete();

			// 12. СОХРАНЕННЫЕ ПОЛЬЗОВАТЕЛЬСКИЕ
			File savedXML = new File(MYPATH + "/Shukach/"
					+ "Сохраненные XML");
			if (!savedXML.isDirectory()) {
				savedXML.mkdir();
			}

			// 12. МОИ GPX

			File myGpxFolder = new File(MYPATH + "/Shukach/" + "Мои GPX");
			// Same as above: removed only when empty, with the outcome ignored.
			myGpxFolder.delete();

			// 13. WPT ФАЙЛЫ

			File wptGpx = new File(MYPATH + "/Shukach/" + "WPT файлы");
			if (!wptGpx.isDirectory()) {
				wptGpx.mkdir();
			}

			// 14. ФОТО ДЛЯ ОТЧЕТА

			File cameraFolder = new File(MYPATH + "/Shukach/" + "Фото для отчета");
			if (!cameraFolder.isDirectory()) {
				cameraFolder.mkdir();
			}

			// 15. ФОТО ШУКАЧ

			File shukachPhotoFolder = new File(MYPATH + "/Shukach/" + "Фото шукач");
			// Removed only when empty; the report photo folder below is kept and created instead.
			shukachPhotoFolder.delete();

			// Nested inside the report photo folder, so it has to come after that folder is
			// created.
			File cameraResizedFolder = new File(MYPATH + "/Shukach/"
					+ "Фото для отчета" + "/" + "Сжатые фото");
			if (!cameraResizedFolder.isDirectory()) {
				cameraResizedFolder.mkdir();
			}

			// .NOMEDIA

			File noMedia = new File(MYPATH + "/Shukach/" + ".nomedia");
			// .nomedia is an empty marker file; on failure the error is shown with Crouton instead
			// of being rethrown, and asset copying still runs.
			if (!noMedia.isFile()) {
				try {
					noMedia.createNewFile();
				} catch (IOException e) {

					e.printStackTrace();
					
					Crouton.makeText(this, "Ошибка при создании файла .nomedia", Style.ALERT).show();
				}

			}
			
			// Runs on every creation that reaches this point, so bundled assets overwrite files of
			// the same name each time the menu starts.
			copyAssets();
			
		}
	}

	

/**
 * Offers two roots: index 0 is primary storage, any other index the second-card path found
 * earlier. No item starts selected (-1), and a tap applies at once and closes the dialog.
 */
public void showDirectoryDialog(Context context) {

	// DIRECTORY DIALOG

	final String[] directionList = new String[] {"Телефон - внешняя память", "SD Card" };

	AlertDialog.Builder ad = new AlertDialog.Builder(context);
	ad.setTitle("Выберите папку"); 

	ad.setSingleChoiceItems(directionList, -1, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,
				int whichButton) {
			
			if (whichButton == 0) {
				MYPATH = SDPATH;
			} else {
				MYPATH = EXTSDPATH;
			}
			
			// MYPATH has just been set from SDPATH or EXTSDPATH; this block builds the same folder
			// tree as createDirections, so any change to the tree has to be made in both places.
			if (MYPATH != null) {

				// create working directory

				// 0.SHUKACH
				File mainFolder = new File(MYPATH + "/Shukach");
				if (!mainFolder.isDirectory()) {
					mainFolder.mkdir();
				}

				// 1.ТАЙНИКИ
				File dropFolder = new File(MYPATH + "/Shukach/" + "Тайники");
				if (!dropFolder.isDirectory()) {
					dropFolder.mkdir();
				}

				// 2.ДОСТОПРИМЕЧАТЕЛЬНОСТИ
				File placesFolder = new File(MYPATH + "/Shukach/"
						+ "Достопримечательности");
				if (!placesFolder.isDirectory()) {
					placesFolder.mkdir();
				}

				// 3.ЛАРЦЫ
				File caseFolder = new File(MYPATH + "/Shukach/" + "Ларцы");
				if (!caseFolder.isDirectory()) {
					caseFolder.mkdir();
				}

				// 4.КЛАДЫ
				File attractionsFolder = new File(MYPATH + "/Shukach/" + "Клады");
				if (!attractionsFolder.isDirectory()) {
					attractionsFolder.mkdir();
				}

				// 5.ТОЧКИ
				File pointsFolder = new File(MYPATH + "/Shukach/" + "Точки");
				if (!pointsFolder.isDirectory()) {
					pointsFolder.mkdir();
				}

				// 6.КВЕСТЫ
				File questsFolder = new File(MYPATH + "/Shukach/" + "Квесты");
				if (!questsFolder.isDirectory()) {
					questsFolder.mkdir();
				}

				// 7.ПЕРЕСЕЧЕНИЯ
				File crossingFolder = new File(MYPATH + "/Shukach/" + "Пересечения");
				if (!crossingFolder.isDirectory()) {
					crossingFolder.mkdir();
				}
				
				// 8. СОБЫТИЯ
				File eventsFolder = new File(MYPATH + "/Shukach/" + "События");
				if (!eventsFolder.isDirectory()) {
					eventsFolder.mkdir();
				}


				// 9. ВСТРЕЧИ
				File meetingsFolder = new File(MYPATH + "/Shukach/" + "Встречи");
				if (!meetingsFolder.isDirectory()) {
					meetingsFolder.mkdir();
				}

				// 10. ПУТЕШЕСТВИЯ
				File travelsFolder = new File(MYPATH + "/Shukach/" + "Путешествия");
				if (!travelsFolder.isDirectory()) {
					travelsFolder.mkdir();
				}

				
				// 10. ГЕОДЕЗИЯ
				File geoFolder = new File(MYPATH + "/Shukach/" + "Геодезия");
				if (!geoFolder.isDirectory()) {
					geoFolder.mkdir();
				}
				
				// 11.ДОП.GPX

				File extraGpxFolder = new File(MYPATH + "/Shukach/" + "Доп.GPX");
				extraGpxFolder.delete();

				// 12. СОХРАНЕННЫЕ ПОЛЬЗОВАТЕЛЬСКИЕ
				File savedXML = new File(MYPATH + "/Shukach/"
						+ "Сохраненные XML");
				if (!savedXML.isDirectory()) {
					savedXML.mkdir();
				}

				// 12. МОИ GPX

				File myGpxFolder = new File(MYPATH + "/Shukach/" + "Мои GPX");
				myGpxFolder.delete();

				// 13. WPT ФАЙЛЫ
				File wptGpx = new File(MYPATH + "/Shukach/" + "WPT файлы");
				if (!wptGpx.isDirectory()) {
					wptGpx.mkdir();
				}

				// 14. ФОТО ДЛЯ ОТЧЕТА
				File cameraFolder = new File(MYPATH + "/Shukach/" + "Фото для отчета");
				if (!cameraFolder.isDirectory()) {
					cameraFolder.mkdir();
				}

				// 15. ФОТО ШУКАЧ

				File shukachPhotoFolder = new File(MYPATH + "/Shukach/" + "Фото шукач");
				shukachPhotoFolder.delete();

				File cameraResizedFolder = new File(MYPATH + "/Shukach/"
						+ "Фото для отчета" + "/" + "Сжатые фото");
				if (!cameraResizedFolder.isDirectory()) {
					cameraResizedFolder.mkdir();
				}

				// .NOMEDIA
				File noMedia = new File(MYPATH + "/Shukach/" + ".nomedia");
				if (!noMedia.isFile()) {
					try {
						noMedia.createNewFile();
					} catch (IOException e) {

						e.printStackTrace();
						// Unlike createDirections, this path reports the .nomedia failure with a
						// Toast.
						Toast.makeText(getApplicationContext(),
								"Ошибка при создании файла .nomedia",
								Toast.LENGTH_SHORT).show();
					}

				}

				// WPT
				copyAssets();
			}
			
			
			// Set after the creation attempt whatever its outcome, which enables the map buttons.
			isDirectionSelected = true;
			dialog.dismiss();
		}
	});

	AlertDialog alr = ad.create();

	alr.show();
}


/**
 * Copies each top-level asset into the WPT folder under its own name, replacing any existing file.
 * One fixed file is deleted from that folder first. If the folder is missing, opening the output
 * stream throws, and that asset only gets a log entry.
 */
private void copyAssets() {
	AssetManager assetManager = getAssets();
	String[] files = null;
	
	File del = new File(MYPATH + "/Shukach/" + "WPT файлы/shukach 26.01.14.wpt");
	del.delete();
	
	try {
		files = assetManager.list("");
	} catch (IOException e) {
		Log.e("tag", "Failed to get asset file list.", e);
	}
	// Each asset is handled independently: a failure on one is logged and the loop moves on to the
	// next.
	for (String filename : files) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(filename);
			File outFile = new File(MYPATH + "/Shukach/" + "WPT файлы/", filename);
			out = new FileOutputStream(outFile);
			copyFile(in, out);
			// Streams are closed and nulled on success so the finally block does not close them
			// again; after an exception, finally closes whichever is still open and swallows close
			// errors.
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + filename, e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}

private void copyFile(InputStream in, OutputStream out) throws IOException {
	// Copies in 1024-byte chunks until read returns -1, writing only the count read, so a
	// 2500-byte asset goes out as 1024, 1024 and 452 bytes; neither stream is closed here, which
	// is left to the caller.
	byte[] buffer = new byte[1024];
	int read;
	while((read = in.read(buffer)) != -1){
		out.write(buffer, 0, read);
	}
}
}
