/*
 * Tests GpxPointReader on files written to a fresh temporary folder named after a category.
 * Description files yield a full GpxPoint whose photo and spoiler lists come from the
 * GeocachePhotos folder that matches the id. In the fixtures, id 12345 maps to
 * GeocachePhotos/5/4/12345, its last and next-to-last characters. Broken or missing files yield
 * null plus an error toast. Layer and saved-point files yield MarkerObj values with numeric ids.
 */
package ru.rensazo.shukach.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.rensazo.shukach.Phone;
import ru.rensazo.shukach.objs.GpxPoint;
import ru.rensazo.shukach.objs.MarkerObj;

@RunWith(RobolectricTestRunner.class)
public class GpxPointReaderTest {

	/**
	 * A complete description for point 12345. YandexMapActivityTest reuses it, moving its
	 * coordinates.
	 */
	public static final String DESCRIPTION = "<point><id>12345</id><name>Дуб</name><latitude>50.45</latitude>"
			+ "<longitude>30.52</longitude><published_date>2013-05-01</published_date><description>Под корнями</description>"
			+ "<publisher_name>Петро</publisher_name><location>Киев</location><reportvoting>5</reportvoting>"
			+ "<user>petro</user><type>Тайник</type><tag>лес</tag><tag>река</tag></point>";

	String category;
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// createTempDirectory adds a random suffix to the prefix, so category is a new absolute
		// folder path in each test.
		category = Files.createTempDirectory("Тайники").toString();
	}

	@Test
	public void descriptionWithPhotosAndSpoilers() throws Exception {
		File description = Phone.write(category + "/descriptions/12345.xml", DESCRIPTION);
		String photos = category + "/GeocachePhotos/5/4/12345";
		Phone.write(photos + "/a.jpg", "a");
		Phone.write(photos + "/b.jpg", "b");
		Phone.write(photos + "/spoilers/s.jpg", "s");

		GpxPoint point = GpxPointReader.parseDescriptionFile(description, category, context);
		assertEquals("12345", point.getId());
		assertEquals("Дуб", point.getName());
		assertEquals(50.45, point.getLat(), 0);
		assertEquals(30.52, point.getLon(), 0);
		assertEquals("2013-05-01", point.getPublished_date());
		assertEquals("Под корнями", point.getDescription());
		assertEquals("Петро", point.getPublisher_name());
		assertEquals("Киев", point.getLocation());
		assertEquals("5", point.getReportvoting());
		assertEquals("Тайник", point.getType());
		assertEquals(Arrays.asList("лес", "река"), point.getTags());
		List<String> images = point.getImages();
		// Sorted first because the order in which photo files are read is not part of the expected
		// result.
		Collections.sort(images);
		assertEquals(Arrays.asList(photos + "/a.jpg", photos + "/b.jpg"), images);
		// Spoiler paths are built from the absolute spoilers folder plus the file name, unlike
		// images, which match the plain folder strings.
		assertEquals(Collections.singletonList(new File(photos, "spoilers").getAbsolutePath() + "/s.jpg"), point.getSpoilers());
	}

	@Test
	public void descriptionWithoutPhotosHasEmptyLists() throws Exception {
		GpxPoint point = GpxPointReader.parseDescriptionFile(Phone.write(category + "/descriptions/12345.xml", DESCRIPTION),
				category, context);
		assertTrue(point.getImages().isEmpty());
		assertTrue(point.getSpoilers().isEmpty());
	}

	@Test
	public void brokenFilesGiveNullAndToast() throws Exception {
		assertNull(GpxPointReader.parseDescriptionFile(Phone.write(category + "/descriptions/1.xml", "<point><id>1"),
				category, context));
		assertEquals("Ошибка чтения файла или файл поврежден", ShadowToast.getTextOfLatestToast());
		// The toast is reset after each case, so the next assertion sees a toast raised by its own
		// call and not the one left from before.
		ShadowToast.reset();
		// An id shorter than two characters has no photo folder path.
		assertNull(GpxPointReader.parseDescriptionFile(
				Phone.write(category + "/descriptions/7.xml", DESCRIPTION.replace("12345", "7")), category, context));
		assertEquals("Ошибка чтения файла или файл поврежден", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A file that does not exist also gives null with the same toast.
		assertNull(GpxPointReader.parseMyGpxFile(new File(category, "missing.xml"), context));
		assertEquals("Ошибка чтения файла или файл поврежден", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void layerAndSavedPointFiles() throws Exception {
		File layer = Phone.write(category + "/a.gpx", "<gpx>\n  <wpt><id>1</id><name>A</name><lat>50.1</lat><lon>30.1</lon></wpt>\n"
				+ "  <wpt><id>2</id><name>B</name><lat>50.2</lat><lon>30.2</lon></wpt>\n  <wpt><id>3</id></wpt>\n</gpx>");
		// The indentation is skipped; reading stops at the point with no position.
		List<MarkerObj> points = GpxPointReader.getPoints(layer, null);
		assertEquals(2, points.size());
		assertEquals("B", points.get(1).getName());
		// getId is numeric here, 2 and not "2", unlike GpxPoint's string id.
		assertEquals(2, points.get(1).getId());
		assertEquals(50.2, points.get(1).getLat(), 0);
		assertEquals(30.2, points.get(1).getLon(), 0);

		MarkerObj saved = GpxPointReader.parseFile(Phone.write(category + "/p.xml",
				"<point><id>9</id><name>Ларец</name><latitude>50.3</latitude><longitude>30.3</longitude></point>"));
		assertEquals(9, saved.getId());
		assertEquals("Ларец", saved.getName());
		assertEquals(30.3, saved.getLon(), 0);
	}
}
