/*
 * Holds the waypoints read from one wpt file for the Google map screen and controls the visibility
 * of their markers. setRowList starts a WptDataLoader task that receives this object, and
 * stopWptLoad cancels that task. The marker methods take a key-to-marker map owned by the caller
 * and show, hide or remove the markers in it. Three of them decide visibility by comparing each
 * marker's position against the far-left and near-right corners of a visible region.
 */
package ru.rensazo.shukach.objs;

import android.content.Context;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;

import ru.rensazo.shukach.GoogleMapActivity;
import ru.rensazo.shukach.controls.google.WptDataLoader;

public class Wpt {

	String fileName; // wpt file name

	WptDataLoader wptDL; // wpt data loader

	Context context; // app context

	public List<WptPoint> wptPoints; // list of way points

	
	
	
	
	public Wpt(Context context) {
		this.context = context;
		wptPoints = new ArrayList<WptPoint>();

	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/*
	 * create wpt points list from wpt file
	 */
	public void setRowList(File wptFile, GoogleMapActivity ma) {
		// The task is kept in wptDL so that stopWptLoad can cancel it. A second call replaces the
		// reference, after which the earlier task can no longer be cancelled here.
		wptDL = new WptDataLoader(wptFile, this, ma);
		// The cast makes null a single element of the varargs array rather than the array itself.
		wptDL.execute((List<WptPoint>) null);

	}

	

	/**
	 * Stop load way points
	 */
	public void stopWptLoad() {
		// Before setRowList has run, wptDL is null and this method does nothing.
		if (wptDL != null) {
			wptDL.cancel(true);
		}
	}



	public List<WptPoint> getWptMarkers() {
		return wptPoints;
	}

	
	/*
	 * show only the way points markers inside the visible region
	 */
	public void setWptMarkersVisibility(VisibleRegion vr,
			Map<String, Marker> waypointsMarkers) {
		Set<String> keys = waypointsMarkers.keySet();
		for (String key : keys) {
			Marker mark = waypointsMarkers.get(key);
			// A marker is shown only when it lies strictly inside the corners. For example, with
			// farLeft (56.0, 37.0) and nearRight (55.0, 38.0), a marker at (55.5, 37.5) is shown
			// and one at (56.0, 37.5) is hidden.
			if (mark.getPosition().latitude < vr.farLeft.latitude
					&& mark.getPosition().longitude > vr.farLeft.longitude
					&& mark.getPosition().latitude > vr.nearRight.latitude
					&& mark.getPosition().longitude < vr.nearRight.longitude) {
				mark.setVisible(true);
			} else {
				mark.setVisible(false);
			}
		}
	}
	
	
	/*
	 * same as above, with a 0.2 degree margin around the visible region
	 */
	public void setWptMarkersVisibilityOnRotation(VisibleRegion vr,
			Map<String, Marker> waypointsMarkers) {
		Set<String> keys = waypointsMarkers.keySet();
		for (String key : keys) {
			Marker mark = waypointsMarkers.get(key);
			// Each bound is widened by 0.2 degrees. With farLeft latitude 56.0, a marker at
			// latitude 56.1 stays visible.
			if (mark.getPosition().latitude < vr.farLeft.latitude + 0.2
					&& mark.getPosition().longitude > vr.farLeft.longitude - 0.2
					&& mark.getPosition().latitude > vr.nearRight.latitude - 0.2
					&& mark.getPosition().longitude < vr.nearRight.longitude + 0.2) {
				mark.setVisible(true);
			} else {
				mark.setVisible(false);
			}
		}
	}
	
	/*
	 * set way points markers visible on parent map for first time
	 */
	public void setWptMarkersVisibilityFirstTime(GoogleMap mMap, Map<String, Marker> waypointsMarkers) {
		// The region comes from the map's current projection, and then the same strict test as in
		// setWptMarkersVisibility is applied.
		Projection projection = mMap.getProjection();
		VisibleRegion vr = projection.getVisibleRegion();
		Set<String> keys = waypointsMarkers.keySet();
		for (String key : keys) {
			Marker mark = waypointsMarkers.get(key);
			if (mark.getPosition().latitude < vr.farLeft.latitude
					&& mark.getPosition().longitude > vr.farLeft.longitude
					&& mark.getPosition().latitude > vr.nearRight.latitude
					&& mark.getPosition().longitude < vr.nearRight.longitude) {
				mark.setVisible(true);
			} else {
				mark.setVisible(false);
			}
		}
	}
	
	
	public void deletWptMarkers(Map<String, Marker> waypointsMarkers){
		Set<String> keys = waypointsMarkers.keySet();
		for (String key : keys) {
		Marker mark = waypointsMarkers.get(key);
		// Each marker is removed from the map, but its entry stays in waypointsMarkers.
		mark.remove();
		}
	}
	
	
	/**
	 * Set wpt markers invisible
	 */
	public void setWptMarkersInvisible(Map<String, Marker> waypointsMarkers){
		Set<String> keys = waypointsMarkers.keySet();
		for (String key : keys) {
		Marker mark = waypointsMarkers.get(key);
		mark.setVisible(false);
		}
		
	}
	
	
	public void setWptMarkersVisible(Map<String, Marker> waypointsMarkers){
		Set<String> keys = waypointsMarkers.keySet();
		for (String key : keys) {
		Marker mark = waypointsMarkers.get(key);
		mark.setVisible(true);
		}
		
	}
	
	public void restoreWptMarkers(File wptFile, Wpt wpt,
			GoogleMapActivity ma) {
		// Unlike setRowList, this task is not stored in wptDL, so stopWptLoad cannot cancel it. It
		// is also given the wpt argument rather than this.
		WptDataLoader wptLoader = new WptDataLoader(
				wptFile, wpt, ma);
		wptLoader.execute((List<WptPoint>) null);
	}

	
}
