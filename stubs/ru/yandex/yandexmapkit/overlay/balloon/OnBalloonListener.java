// Stand-in for Yandex MapKit's OnBalloonListener (not served).
package ru.yandex.yandexmapkit.overlay.balloon;

import android.view.View;

/**
 * Hears balloon taps, show, hide and animation.
 */
public interface OnBalloonListener {
	void onBalloonViewClick(BalloonItem balloonItem, View view);

	void onBalloonShow(BalloonItem balloonItem);

	void onBalloonHide(BalloonItem balloonItem);

	void onBalloonAnimationStart(BalloonItem balloonItem);

	void onBalloonAnimationEnd(BalloonItem balloonItem);
}
