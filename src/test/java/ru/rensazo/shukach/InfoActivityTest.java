/*
 * Checks that the info screen shows its Russian feature list, and that four of its text views each
 * carry exactly one link whose tap starts a view of the expected page.
 */
package ru.rensazo.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void aboutTextsHaveWorkingLinks() {
		// setup() runs create, start and resume, so the layout is inflated before findViewById is
		// called.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Основные возможности приложения:", ((TextView) info.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.text2)).getText().toString().startsWith("- Просмотр точек"));

		// ids and urls are parallel arrays: index i pairs a text view with the only address it may
		// link to.
		int[] ids = { R.id.text1, R.id.support, R.id.forumTV, R.id.rules };
		String[] urls = { "http://www.shukach.com", "http://www.shukach.com/ru/node/29063",
				"http://www.shukach.com/ru/node/26018", "http://www.shukach.com/ru/node/209" };
		for (int i = 0; i < ids.length; i++) {
			TextView view = (TextView) info.findViewById(ids[i]);
			// Without LinkMovementMethod, taps on the text would never reach its URLSpan, so the
			// link would look right but do nothing.
			assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
			Spanned text = (Spanned) view.getText();
			URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
			assertEquals(1, links.length);
			assertEquals(urls[i], links[0].getURL());
			// The span's click starts a view intent, which Robolectric records instead of
			// launching; getNextStartedActivity takes it off the queue, so each pass checks only
			// its own link.
			links[0].onClick(view);
			assertEquals(urls[i], shadowOf(info).getNextStartedActivity().getDataString());
		}
	}
}
