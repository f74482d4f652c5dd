/*
 * Counterpart of Wpt for the Yandex map screen. setRowList starts a WptDataLoaderYandex task with
 * this object and the YandexMapActivity, and stopWptLoad cancels that task. The marker methods
 * show, hide or remove every marker in a key-to-marker map owned by the caller. Unlike Wpt, it has
 * no visibility test against a map region.
 */
package ru.rensazo.shukach.objs;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.mg6.android.maps.extensions.Marker;

import ru.rensazo.shukach.YandexMapActivity;
import ru.rensazo.shukach.controls.yandex.WptDataLoaderYandex;

public class WptYandex {

	String fileName; // wpt file name

	WptDataLoaderYandex wptDL; // wpt data loader

	Context context; // app context

	public List<WptPoint> wptPoints; // list of way points

	
	
	
	
	public WptYandex(Context context) {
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
	public void setRowList(File wptFile, YandexMapActivity ma) {
		// The task is kept in wptDL so that stopWptLoad can cancel it. Calling again replaces that
		// reference.
		wptDL = new WptDataLoaderYandex(wptFile, this, ma);
		wptDL.execute((List<WptPoint>) null);

	}

	

	/**
	 * Stop load way points
	 */
	public void stopWptLoad() {
		// Before setRowList has run, wptDL is null and the call does nothing.
		if (wptDL != null) {
			wptDL.cancel(true);
		}
	}



	public List<WptPoint> getWptMarkers() {
		return wptPoints;
	}
	
	
	public void deletWptMarkers(Map<String, Marker> waypointsMarkers){
		Set<String> keys = waypointsMarkers.keySet();
		for (String key : keys) {
		Marker mark = waypointsMarkers.get(key);
		// Markers are removed from the map, but the entries stay in waypointsMarkers.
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
	
	public void restoreWptMarkers(File wptFile, WptYandex wpt,
			YandexMapActivity ma) {
		// This task is not kept in wptDL, so stopWptLoad cannot cancel it, and it is handed the
		// wpt argument instead of this.
		WptDataLoaderYandex wptLoader = new WptDataLoaderYandex(
				wptFile, wpt, ma);
		wptLoader.execute((List<WptPoint>) null);
	}

	
}
