package ru.rensazo.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void startBuildsFolderTree() throws Exception {
		File root = java.nio.file.Files.createTempDirectory("sd").toFile();
		MainMenu.SDPATH = root.getPath();
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertEquals("Карта Google", ((TextView) menu.findViewById(R.id.googletxt)).getText().toString());
		assertTrue(new File(root, "Shukach/WPT файлы/shukach.wpt").isFile());
	}
}
