package ru.rensazo.shukach.controls;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks a directions web service in the background for a road route and hands its points to the
 * listener. The service address is the system property "shukach.directions", by default the
 * Google Directions API.
 */
public class RouteHandler {

	OnRouteCalcCompleted listener;
	/**
	 * Length of the last route in km, 0 until a route has arrived.
	 */
	double distance = 0;

	public RouteHandler(OnRouteCalcCompleted listener) {
		this.listener = listener;
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * Mode 1 asks for a walking route, any other for a driving one.
	 */
	public void calculateRoute(double fromLat, double fromLon, double toLat, double toLon, int mode) {
		final String url = System.getProperty("shukach.directions", "http://maps.googleapis.com/maps/api/directions/json")
				+ "?origin=" + fromLat + "," + fromLon + "&destination=" + toLat + "," + toLon
				+ "&sensor=true&mode=" + (mode == 1 ? "walking" : "driving");
		listener.onRouteCalcBegin();
		new AsyncTask<Void, Void, ArrayList<LatLng>>() {
			@Override
			protected ArrayList<LatLng> doInBackground(Void... params) {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
					StringBuilder answer = new StringBuilder();
					String line;
					while ((line = in.readLine()) != null) {
						answer.append(line);
					}
					in.close();
					// The route's points are the ends of its steps, its length the sum of its legs.
					JSONArray legs = new JSONObject(answer.toString()).getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
					ArrayList<LatLng> points = new ArrayList<LatLng>();
					long meters = 0;
					for (int i = 0; i < legs.length(); i++) {
						meters += legs.getJSONObject(i).getJSONObject("distance").getLong("value");
						JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
						for (int j = 0; j < steps.length(); j++) {
							if (points.isEmpty()) {
								points.add(toLatLng(steps.getJSONObject(j).getJSONObject("start_location")));
							}
							points.add(toLatLng(steps.getJSONObject(j).getJSONObject("end_location")));
						}
					}
					distance = meters / 1000.0;
					return points;
				} catch (Exception e) {
					Log.e(RouteHandler.class.getSimpleName(), "Exception", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<LatLng> points) {
				if (points != null) {
					listener.onRouteCompleted(points);
				}
			}
		}.execute();
	}

	private static LatLng toLatLng(JSONObject location) throws Exception {
		return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
	}

}
