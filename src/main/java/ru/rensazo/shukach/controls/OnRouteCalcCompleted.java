/*
 * Callback that signals when a route calculation starts and delivers its result.
 */
package ru.rensazo.shukach.controls;

import java.util.ArrayList;

public interface OnRouteCalcCompleted {
	void onRouteCalcBegin();
	void onRouteCompleted(ArrayList routePoints);
}
