/*
 * Robolectric tests of the screen that creates a saved point file. They cover saving valid input,
 * refusing bad coordinates or an empty name without writing anything, and filling the coordinate
 * fields from a location fix, which must be ignored while the screen is paused.
 */
package ru.rensazo.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.rensazo.shukach.controls.GpxPointReader;
import ru.rensazo.shukach.objs.GpxPoint;

@RunWith(RobolectricTestRunner.class)
public class CreateXmlActivityTest {

	String mypath;
	ActivityController<CreateXmlActivity> controller;
	CreateXmlActivity create;

	/**
	 * Each test opens the screen on the path from Phone.storage, with language byte 1.
	 */
	@Before
	public void setUp() throws Exception {
		mypath = Phone.storage();
		controller = Robolectric.buildActivity(CreateXmlActivity.class,
				new Intent().putExtra("MYPATH", mypath).putExtra("language", (byte) 1)).setup();
		create = controller.get();
	}

	private void type(int id, String text) {
		((EditText) create.findViewById(id)).setText(text);
	}

	private String field(int id) {
		return ((EditText) create.findViewById(id)).getText().toString();
	}

	/**
	 * Minutes are split into a whole part and a fraction typed as the digits after the point: 27
	 * and 6 make 27.6', and 31 and 404 make 31.404'. The save test converts these as 50 + 27.6/60.
	 */
	private void typeCoordinates(String n1, String e1) {
		type(R.id.n1, n1);
		type(R.id.n2, "27");
		type(R.id.n3, "6");
		type(R.id.e1, e1);
		type(R.id.e2, "31");
		type(R.id.e3, "404");
	}

	@Test
	public void saveWritesThePointFile() {
		typeCoordinates("50", "30");
		type(R.id.fileNameET, "Дуб");
		type(R.id.creatorET, "Петро");
		type(R.id.typeET, "Тайник");
		create.findViewById(R.id.saveBtn).performClick();

		assertEquals("Точка сохранена: Дуб", ShadowToast.getTextOfLatestToast());
		GpxPoint point = GpxPointReader.parseMyGpxFile(new File(mypath + "/Shukach/Сохраненные XML/Дуб.xml"),
				RuntimeEnvironment.getApplication());
		assertEquals("Дуб", point.getName());
		assertEquals("Петро", point.getPublisher_name());
		assertEquals("Тайник", point.getType());
		// Location and description were left empty, and the saved file is expected to carry " - "
		// for each.
		assertEquals(" - ", point.getLocation());
		assertEquals(" - ", point.getDescription());
		assertEquals(50 + 27.6 / 60, point.getLat(), 1e-9);
		assertEquals(30 + 31.404 / 60, point.getLon(), 1e-9);
		assertEquals('W', point.getId().charAt(0));
	}

	@Test
	public void wrongCoordinateOrEmptyNameIsRefused() {
		// A latitude degree of 500, and then an empty longitude degree, both get the coordinate
		// message; an empty name gets its own message.
		typeCoordinates("500", "30");
		type(R.id.fileNameET, "Дуб");
		create.findViewById(R.id.saveBtn).performClick();
		assertEquals("Проверте правильность координат.", ShadowToast.getTextOfLatestToast());

		typeCoordinates("50", "");
		create.findViewById(R.id.saveBtn).performClick();
		assertEquals("Проверте правильность координат.", ShadowToast.getTextOfLatestToast());

		typeCoordinates("50", "30");
		type(R.id.fileNameET, "");
		create.findViewById(R.id.saveBtn).performClick();
		assertEquals("Введите название файла.", ShadowToast.getTextOfLatestToast());
		// The folder stays empty, which shows that none of the three refused attempts wrote a
		// file.
		assertEquals(0, new File(mypath + "/Shukach/Сохраненные XML").list().length);
	}

	@Test
	public void findFillsTheFieldsFromTheGpsFix() {
		create.findViewById(R.id.find).performClick();
		assertEquals("Подождите пока идет поиск Вашего местоположения.", ShadowToast.getTextOfLatestToast());
		assertFalse(field(R.id.n1).length() > 0);

		// 0.4512 × 60 = 27.072 minutes, shown as 27 and 072, and 0.5234 × 60 = 31.404. For the
		// second fix, 0.01 × 60 = 0.6 gives 0 and 600, so the fraction is padded to three digits.
		Phone.fix(50.4512, 30.5234);
		create.findViewById(R.id.find).performClick();
		assertEquals("50", field(R.id.n1));
		assertEquals("27", field(R.id.n2));
		assertEquals("072", field(R.id.n3));
		assertEquals("30", field(R.id.e1));
		assertEquals("31", field(R.id.e2));
		assertEquals("404", field(R.id.e3));

		Phone.fix(56.01, 38.10);
		create.findViewById(R.id.find).performClick();
		assertEquals("56", field(R.id.n1));
		assertEquals("0", field(R.id.n2));
		assertEquals("600", field(R.id.n3));

		// A fix sent while paused leaves the fields at 56; only after resume does the same fix
		// give 50.
		controller.pause();
		Phone.fix(50.4512, 30.5234);
		create.findViewById(R.id.find).performClick();
		assertEquals("56", field(R.id.n1));
		controller.resume();
		Phone.fix(50.4512, 30.5234);
		create.findViewById(R.id.find).performClick();
		assertEquals("50", field(R.id.n1));
	}
}
