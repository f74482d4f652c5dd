/*
 * Checks the icon chosen for each category folder name, that the match ignores case, and that an
 * unknown name falls back to icon_drop.
 */
package ru.rensazo.shukach.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.rensazo.shukach.R;

@RunWith(RobolectricTestRunner.class)
public class IconHelperTest {

	@Test
	public void iconByCategoryName() {
		String[] names = { "Тайники", "Достопримечательности", "Ларцы", "Клады", "Точка", "Квесты", "Пересечения",
				"События", "Встречи", "Путешествия", "Геодезия" };
		int[] icons = { R.drawable.icon_drop, R.drawable.icon_places, R.drawable.icon_case, R.drawable.icon_attractions,
				R.drawable.icon_points, R.drawable.icon_quests, R.drawable.icon_crossing, R.drawable.icon_events,
				R.drawable.icon_meeting, R.drawable.icon_travels, R.drawable.icon_geo };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], icons[i], IconHelper.getIconResourceId(names[i]));
		}
		// The upper-case name gets the same icon as "Квесты".
		assertEquals(R.drawable.icon_quests, IconHelper.getIconResourceId("КВЕСТЫ"));
		assertEquals(R.drawable.icon_drop, IconHelper.getIconResourceId("Прочее"));
		// getIcon returns an object whose resourceId matches getIconResourceId for the same name.
		assertEquals(R.drawable.icon_geo, IconHelper.getIcon("Геодезия").resourceId);
	}
}
