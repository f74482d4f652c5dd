/*
 * Loads points from an XML file under myPath/Shukach/ on a background thread and places them on
 * the map as hidden markers owned by a MyMarkers. The constructor picks one icon for the whole
 * file from its name's prefix. doInBackground parses each element child of the root into a
 * MarkerObj in moList. onPostExecute turns moList into markers, appends them to mm.markers, clears
 * moList and then asks MyMarkers to show only the markers inside the current visible region.
 */
package ru.rensazo.shukach.controls.google;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;

import ru.rensazo.shukach.R;
import ru.rensazo.shukach.controls.GpxPointReader;
import ru.rensazo.shukach.objs.MarkerObj;

/**
 * The task's params are ignored; callers pass null, and all inputs come through the constructor.
 */
public class GpxDataLoader extends AsyncTask<List<MarkerObj>,Void,List<MarkerObj>>{
	
	List<MarkerObj> moList;
	/**
	 * Icon shared by every marker this loader adds, set once by checkIcon before the task runs.
	 */
	BitmapDescriptor bmp = null;
	GoogleMap map;
	MyMarkers mm;
	String filePath, myPath;
	
	
	public GpxDataLoader(MyMarkers mm, String filePath, String myPath, GoogleMap map) {
		this.mm = mm;
		this.filePath = filePath;
		this.myPath = myPath;
		this.map = map;
		checkIcon();
	}
	
	/**
	 * Returns the text before the first slash, used as the group part of each marker's data; for
	 * example "abc/p.gpx" gives endIndex 3, removes "/p.gpx" and returns "abc".
	 */
	private String separatePath(String filePath){
		
		int endIndex = filePath.indexOf("/");
		String toBeRaplaced = filePath.substring(endIndex, filePath.length());
		return filePath.replace(toBeRaplaced, "");
	}

	@Override
	protected List<MarkerObj> doInBackground(List<MarkerObj>... params) {
		// Same path that MyMarkers checks with isFile before starting this task.
		File gpxFile = new File(myPath + "/Shukach/" + filePath);
		
        try {
            Log.v("doInBackground", "IN");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            FileInputStream fis = new FileInputStream(gpxFile); 
            // create a Document from the XML file 
            Document dom;
            try {
                dom = builder.parse(fis);
            } finally {
                // Closed in finally so the stream is released whether parsing succeeds or throws.
                fis.close();
            }
            // get the root elememt
            Element root = dom.getDocumentElement();
            // Text between the root's children, such as indentation, is skipped.
            NodeList items = root.getChildNodes();
            
            // Created only after parsing succeeds, so a file that cannot be read or parsed leaves
            // moList null, which onPostExecute treats as no points.
            moList = new ArrayList<MarkerObj>();
            for (int j = 0; j < items.getLength(); j++){
                if (!(items.item(j) instanceof Element)) continue;
                Element item = (Element)items.item(j);
	            // Each child must hold lat, lon, id and name elements; a missing or non-numeric
	            // value throws, the catch below ends the loop, and points read before it stay in
	            // moList.
	            MarkerObj mo = new MarkerObj(
	            		
	            	getDoubleValue(item, "lat"),
		            getDoubleValue(item, "lon"),
		            getIntValue(item,"id"), 
		            getTextValue(item,"name")
		            );       
	            
	            moList.add(mo);
            }

        }
        
        catch(Exception e) {
        	// Failures are only logged, and whatever moList holds at this point is returned.
        	Log.e(GpxPointReader.class.getSimpleName(), "Exception", e);
        }
		return moList;

	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	
	/**
	 * Compares the start of filePath against a fixed list of prefixes in order and uses the first
	 * match's drawable; a name that matches none gets the default marker. Runs from the
	 * constructor, on the thread that creates the task.
	 */
	public void checkIcon(){
		if(filePath.startsWith("Вс")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_meeting);
		}
		else if(filePath.startsWith("Дос")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_places);
		}
		else if(filePath.startsWith("Та")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_drop);
		}
		else if(filePath.startsWith("Кв")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_quests);
		}
		else if(filePath.startsWith("Кл")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_attractions);
		}
		else if(filePath.startsWith("Ге")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
			
		}
		else if(filePath.startsWith("Ла")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_case);
			
		}
		else if(filePath.startsWith("Пе")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_crossing);
			
		}
		else if(filePath.startsWith("Пу")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_travels);
			
		}
		else if(filePath.startsWith("Со")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_events);
			
		}
		else if(filePath.startsWith("То")){
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_points);
		}
		else if(filePath.startsWith("Доп")){
			bmp = BitmapDescriptorFactory.defaultMarker();
		}
		else{
			bmp = BitmapDescriptorFactory.defaultMarker();
		}
	}
	
	@Override
	protected void onPostExecute(List<MarkerObj> result) {
		super.onPostExecute(result);
		// файл не удалось разобрать - точек нет
		if (moList == null) {
			return;
		}
        //размещаем на гугл-мап метки из загруженных точек
        int size = moList.size();
        
        // One options object is reused; position, title and icon are overwritten on each pass
        // before addMarker.
        MarkerOptions mmo = new MarkerOptions();
        // i counts down from size to 1, so size-i walks indices 0 to size-1 in file order.
        for (int i = size; i>0; i--){
        	
        	mmo.position(new LatLng(
        			moList.get(size-i).getLat(), 
        			moList.get(size-i).getLon()));
        	mmo.title(moList.get(size-i).getName());
        	mmo.icon(bmp);
        	
        	
        	Marker marker = map.addMarker(mmo);
        	// Added hidden; the visibility pass below decides which ones show.
        	marker.setVisible(false);
        	// Tags the marker as "group,id"; for example, group "abc" and id 7 give "abc,7".
        	marker.setData(separatePath(filePath) + "," + moList.get(size-i).getId());
	        mm.markers.add(marker);
        	
        }
        // Dropped once the markers exist, so this task no longer holds the parsed points.
        moList = null;
        
        // Checks every marker in mm.markers, including ones from earlier loads, against the map's
        // current visible region.
        mm.setMarkersVisibilityFirstTime(map);

        
        System.gc();
        
		Log.d("DROPLOADER", "happened");
	}
	
	/**
	 * Searches all descendants of ele, not only direct children, and takes the first match's first
	 * child node value. It returns null when no such element exists, and an element with no child
	 * throws instead.
	 */
	private String getTextValue(Element ele, String tagName) {
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if(nl != null && nl.getLength() > 0) {
			Element el = (Element)nl.item(0);
			textVal = el.getFirstChild().getNodeValue();
		}
	
		return textVal;
	}
	
	// Извлекаем из документа целое значение
	private int getIntValue(Element ele, String tagName) throws NumberFormatException {
		//in production application you would catch the exception
		return Integer.parseInt(getTextValue(ele,tagName));
		}
	
	//Извлекаем из документа значение типа double
	private double getDoubleValue(Element ele, String tagName) throws NumberFormatException {
		// Double.parseDouble(null) throws a NullPointerException, not a NumberFormatException; the
		// catch in doInBackground handles both.
		return Double.parseDouble(getTextValue(ele,tagName));
	}
}
