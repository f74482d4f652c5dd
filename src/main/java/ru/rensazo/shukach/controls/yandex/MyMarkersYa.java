/*
 * Holds one overlay and a list of its marker items for the Yandex map. The loader task fills the
 * list from a file under myPath/Shukach in the background, adds the items to both the list and the
 * overlay, and registers the overlay with the activity's overlay manager. The other methods toggle
 * visibility, drop items from the overlay, or reload from the stored paths.
 */
package ru.rensazo.shukach.controls.yandex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.rensazo.shukach.YandexMapActivity;
import ru.rensazo.shukach.objs.MarkerObj;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

	public class MyMarkersYa {
		public List<OverlayItem> markers;
		
		public Overlay overlay;
		Context mContext;
		
		String filePath;
		String myPath;
		
		
		public MyMarkersYa(YandexMapActivity yma){
			this.mContext = yma.getApplicationContext();
			
			this.markers = new ArrayList<OverlayItem>();
			
			// The overlay is bound to the activity's map controller here, but it is only shown
			// once the loader's onPostExecute adds it to the overlay manager.
			overlay = new Overlay(yma.mMapController);
		}
		
		public int getMarkersLength(){
			return this.markers.size();
		}
		
		public void getMarkersFromGpxFile(String myPath, String filePath, YandexMapActivity yma){
			
			this.myPath = myPath;
			this.filePath = filePath;
			
			File gpxFile = new File(myPath + "/Shukach/" + filePath);
			
			Log.v("getMarkersFromGpxFile", "IN");
			
			if(gpxFile.isFile()){
				Log.v("getMarkersFromGpxFile", "gpxFile.isFile() " + gpxFile.isFile());
				// Returns at once and markers is filled later on the UI thread, so
				// getMarkersLength called right after still gives the old count. Each call appends
				// without clearing earlier items.
				new GpxDataLoaderYa(this, filePath, myPath, mContext, yma).execute((List<MarkerObj>) null);	
			}
			else{
				Log.d("NO GPX FILE", "NO GPX FILE");
			}
			
		}
		
		// Shows only markers within 0.2 degrees of the given point
		public void setMarkersVisibility(GeoPoint gp){
			int i;
			int size = this.markers.size();
			
			for(i=size; i>0; i--){	
				
				OverlayItem oi = this.markers.get(size-i);	
				
				// The bounds are strict: with gp at latitude 55.0, a marker at 55.15 is shown and
				// one at exactly 55.2 is hidden.
				if(oi.getGeoPoint().getLat() < gp.getLat() + 0.2 && oi.getGeoPoint().getLon() > gp.getLon() - 0.2 && oi.getGeoPoint().getLat() > gp.getLat() - 0.2 && oi.getGeoPoint().getLon() < gp.getLon() + 0.2){
					oi.setVisible(true);
				}
				else{
					oi.setVisible(false);
				}
			}
		}
		
		
		public void deletMarkers(YandexMapActivity yma){
			int i;
			int size = this.markers.size();
			
			for(i=size; i>0; i--){
				// Items stay in markers, so getMarkersLength still counts them after this.
				overlay.removeOverlayItem(this.markers.get(size-i));
			}
		}
		
		public void setMarkersInvisible(){
			int i;
			int size = this.markers.size();
			
			for(i=size; i>0; i--){
				this.markers.get(size-i).setVisible(false);
			}
		}
		
		public void setMarkersVisible(){
			int i;
			int size = this.markers.size();
			
			for(i=size; i>0; i--){
				this.markers.get(size-i).setVisible(true);
			}
		}
		
		public void restoreMarkers(YandexMapActivity yma){
			// Uses the paths saved by the last getMarkersFromGpxFile call.
			File gpxFile = new File(myPath + "/Shukach/" + filePath);
			
			Log.v("getMarkersFromGpxFile", "IN");
			
			if(gpxFile.isFile()){
				Log.v("getMarkersFromGpxFile", "gpxFile.isFile() " + gpxFile.isFile());
				new GpxDataLoaderYa(this, filePath, myPath, mContext, yma).execute((List<MarkerObj>) null);	
			}
			else{
				Log.d("NO GPX FILE", "NO GPX FILE");
			}	
		}
	}
