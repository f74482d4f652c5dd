/*
 * Shows a screen of fixed Russian text about the project, with four web links. onCreate hides the
 * window title, inflates the layout, binds six TextViews and fills them through setRuText. Each
 * linked text is parsed from HTML and passed through underlineText, which turns its URLSpans into
 * URLSpanNoUnderline. It is then given LinkMovementMethod so the links respond to taps.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Window;
import android.widget.TextView;

public class InfoActivity extends Activity
{

	TextView text1, title, text2, support, forumTV, rules;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView; requesting it after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_activity);

		text1 = (TextView) findViewById(R.id.text1);
		title = (TextView) findViewById(R.id.title);
		text2 = (TextView) findViewById(R.id.text2);
		support = (TextView) findViewById(R.id.support);
		forumTV = (TextView) findViewById(R.id.forumTV);
		rules = (TextView) findViewById(R.id.rules);

		setRuText();

	}

	/**
	 * Replaces every URLSpan in the text with a URLSpanNoUnderline that has the same range and
	 * URL, so links keep working but draw without an underline. The cast assumes the Spanned it
	 * gets is also Spannable. getSpans returns an array, so removing spans inside the loop does
	 * not disturb the iteration.
	 */
	public Spannable underlineText(Spanned spanned)
	{
		Spannable s = (Spannable) spanned;
		URLSpan[] old = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : old)
		{
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			URLSpan noUnderlineSpan = new URLSpanNoUnderline(span.getURL());
			// Start and end are read before removal, because a span that has been removed no
			// longer reports its positions.
			s.setSpan(noUnderlineSpan, start, end, 0);
		}
		return s;

	}

	public void setRuText()
	{
		// The inner underlineText result is joined into the HTML string with +, so only its
		// characters, not its spans, reach the outer fromHtml; the link itself comes from the a
		// tag.
		text1.setText(underlineText(Html.fromHtml("В основе проекта «Шукач» лежит поисковый туризм. Участники проекта называют себя шукачами (от украинского «шукати» - искать). С помощью приложения «Шукач OC Android» можно вести поиск кладов, ларцов, тайников, географических пересечений, проходить квесты и посещать достопримечательности. Приложение поможет с выбором маршрута поиска, именно с местами назначения, которые находятся на сайте <a href=\"http://www.shukach.com\">"
				+ underlineText((Html.fromHtml("www.shukach.com")))
				+ "</a> ")));
		// Without LinkMovementMethod the URLSpans would be drawn, but taps on them would not open
		// the link.
		text1.setMovementMethod(LinkMovementMethod.getInstance());

		title.setText("Основные возможности приложения:");
		text2.setText("- Просмотр точек (мест назначения) офлайн и онлайн. \n- Создание своих личных точек GPX. \n- Выбор просмотра через карту Google, Яндекс, Osm и растровых (.map). \n- Определение местоположения на карте в формате координат WGS-84. \n- Запись маршрута (трека) и отображение его на карте. \n- Компас, прокладка маршрута, указатель направления с вычислением расстояния. \n- Отображение фотографий с GPS привязкой на карте. \n- Ввод логина и пароля для создания отчета онлайн.");

		support.setText(underlineText(Html.fromHtml("Техпомощь: <a href=\"http://www.shukach.com/ru/node/29063\">"
				+ underlineText((Html.fromHtml("www.shukach.com/ru/node/29063")))
				+ "</a> ")));
		support.setMovementMethod(LinkMovementMethod.getInstance());

		forumTV.setText(underlineText(Html.fromHtml("Тема форума: <a href=\"http://www.shukach.com/ru/node/26018\">"
				+ underlineText((Html.fromHtml("www.shukach.com/ru/node/26018")))
				+ "</a> ")));
		forumTV.setMovementMethod(LinkMovementMethod.getInstance());

		rules.setText(underlineText(Html.fromHtml("Правила Шукача: <a href=\"http://www.shukach.com/ru/node/209\">"
				+ underlineText((Html.fromHtml("www.shukach.com/ru/node/209")))
				+ "</a> ")));
		rules.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public class URLSpanNoUnderline extends URLSpan
	{
		public URLSpanNoUnderline(String url)
		{
			super(url);
		}

		/**
		 * super.updateDrawState sets the link colour and the underline, so the underline is turned
		 * off after it; swapping the two calls would bring the underline back.
		 */
		@Override
		public void updateDrawState(TextPaint ds)
		{
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

}
