/*
 * Keeps the markers loaded from a file and switches them on and off according to what the map
 * shows. getMarkersFromGpxFile records the paths and starts a GpxDataLoader, which later appends
 * markers to markers and calls setMarkersVisibilityFirstTime. The other methods walk the same list
 * to show, hide or remove markers, and restoreMarkers reloads using the paths stored by the last
 * getMarkersFromGpxFile call.
 */
package ru.rensazo.shukach.controls.google;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.VisibleRegion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;

import ru.rensazo.shukach.objs.MarkerObj;

public class MyMarkers {
	
	/**
	 * Filled by GpxDataLoader on the UI thread; each load appends to it.
	 */
	public List<Marker> markers;
	GoogleMap mMap;
	
	Context mContext;
	/**
	 * Holds only the loader started by getMarkersFromGpxFile, so stopGpxLoad cannot reach one
	 * started by restoreMarkers.
	 */
	GpxDataLoader gpxDL;
	String myPath;
	String filePath;
	
	public MyMarkers(Context context, GoogleMap map) {
		mMap = map;
		mContext = context;
		markers = new ArrayList<Marker>();
	}

	public int getMarkersLength(){
		return markers.size();
	}

	public void getMarkersFromGpxFile(String myPath, String filePath) {
		this.myPath = myPath;
		this.filePath = filePath;
		File gpxFile = new File(myPath + "/Shukach/" + filePath);
		
		// No task starts for a missing path or a directory; that case is only logged.
		if (gpxFile.isFile()) {
			 gpxDL = new GpxDataLoader(this, filePath, myPath, mMap);
			 gpxDL.execute((List<MarkerObj>) null);
		}
		else
			Log.d("NO GPX FILE","NO GPX FILE");

	}
	public void stopGpxLoad(){
		if(gpxDL != null)
			gpxDL.cancel(true);
	}
	
	
	/**
	 * Shows a marker only when it lies strictly inside the box whose top is farLeft's latitude,
	 * bottom is nearRight's latitude, left is farLeft's longitude and right is nearRight's
	 * longitude. With farLeft (55.8, 37.5) and nearRight (55.6, 37.7), a marker at (55.7, 37.6) is
	 * shown and one at (55.9, 37.6) is hidden.
	 */
	public void setMarkersVisibility(VisibleRegion vr) {
		int size = markers.size();
		for (int i = size; i>0; i--){
			
			Marker marker = markers.get(size-i);
			if (marker.getPosition().latitude < vr.farLeft.latitude &&
				marker.getPosition().longitude > vr.farLeft.longitude &&
				marker.getPosition().latitude > vr.nearRight.latitude &&
				marker.getPosition().longitude < vr.nearRight.longitude
				) {
				
				marker.setVisible(true);
			}				
			else
				marker.setVisible(false);
		}
	}
	
	/**
	 * Same test with each edge pushed out by 0.2 degrees, so the marker at (55.9, 37.6) above is
	 * shown because 55.9 < 55.8 + 0.2.
	 */
	public void setMarkersVisibilityOnRotation(VisibleRegion vr) {
		int size = markers.size();
		for (int i = size; i>0; i--){
			
			Marker marker = markers.get(size-i);
			if (marker.getPosition().latitude < vr.farLeft.latitude+0.2 &&
				marker.getPosition().longitude > vr.farLeft.longitude-0.2 &&
				marker.getPosition().latitude > vr.nearRight.latitude-0.2 &&
				marker.getPosition().longitude < vr.nearRight.longitude+0.2
				) {
				
				marker.setVisible(true);
			}				
			else
				marker.setVisible(false);
		}
	}
	
	
	
	/**
	 * Same box as setMarkersVisibility, but reads the region from the given map's projection.
	 */
	public void setMarkersVisibilityFirstTime(GoogleMap mMap) {
		VisibleRegion vr =  mMap.getProjection().getVisibleRegion();
		int size = markers.size();
		for (int i = size; i>0; i--){
			
			Marker marker = markers.get(size-i);
			if (marker.getPosition().latitude < vr.farLeft.latitude &&
				marker.getPosition().longitude > vr.farLeft.longitude &&
				marker.getPosition().latitude > vr.nearRight.latitude &&
				marker.getPosition().longitude < vr.nearRight.longitude
				) {
				
				marker.setVisible(true);
			}				
			else
				marker.setVisible(false);
		}
	}
	
	/**
	 * Removes each marker from the map but leaves it in markers, so getMarkersLength is unchanged
	 * afterwards.
	 */
	public void deletMarkers() {
		int size = markers.size();
		for (int i = size; i>0; i--){
			markers.get(size-i).remove();
			
		}	
		
	}
	
	public void setMarkersInvisible() {
		int size = markers.size();
		for (int i = size; i>0; i--){
			markers.get(size-i).setVisible(false);
			
		}	
		
	}
	
	public void setMarkersVisible() {
		int size = markers.size();
		for (int i = size; i>0; i--){
			markers.get(size-i).setVisible(true);
			
		}	
		
	}
	
	/**
	 * Relies on myPath and filePath set by an earlier getMarkersFromGpxFile; the new loader
	 * appends to markers alongside any markers already there.
	 */
	public void restoreMarkers(){
		
		File gpxFile = new File(myPath + "/Shukach/" + filePath);
		Log.v("getMarkersFromGpxFile", "IN");
		if (gpxFile.isFile()) {
			Log.v("getMarkersFromGpxFile", "gpxFile.isFile() " + gpxFile.isFile());
			new GpxDataLoader(this, filePath, myPath, mMap).execute((List<MarkerObj>) null);
		}
		else
			Log.d("NO GPX FILE","NO GPX FILE");
	}
	
	
	

	

}
