/*
 * Checks that the photo viewer opens on the picture asked for in its launch intent. The image
 * helper writes small solid-colour PNGs of different widths to a temporary folder. The test passes
 * their paths as the "spoilers" extra and index 1 as "item", then checks which picture the pager
 * shows.
 */
package ru.rensazo.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.rensazo.shukach.controls.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpoilerActivityTest {

	/**
	 * Writes a PNG of the given width, 20 pixels high, filled with one colour, and returns its
	 * path. Only the width differs between the pictures, so a page's bitmap width tells which file
	 * it came from.
	 */
	static String image(File dir, String name, int width, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void opensTheImagesAtTheGivenItem() throws Exception {
		File dir = Files.createTempDirectory("photos").toFile();
		String[] paths = { image(dir, "1.png", 30, Color.RED), image(dir, "2.png", 40, Color.BLUE) };
		// setup() runs the activity through create, start and resume, so the pager and its adapter
		// are ready when get() returns.
		SpoilerActivity viewer = Robolectric.buildActivity(SpoilerActivity.class,
				new Intent().putExtra("spoilers", paths).putExtra("item", 1)).setup().get();

		ViewPager pager = (ViewPager) shadowOf(viewer).getContentView();
		assertTrue(pager instanceof HackyViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// Item 1 is the second path, the 40-pixel-wide blue picture.
		assertEquals(1, pager.getCurrentItem());
		boolean shown = false;
		// The pager may hold more than one page as children, so the loop only requires that some
		// child shows the 40-pixel bitmap, without fixing its child index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			PhotoView page = (PhotoView) pager.getChildAt(i);
			shown |= ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 40;
		}
		assertTrue(shown);
	}
}
