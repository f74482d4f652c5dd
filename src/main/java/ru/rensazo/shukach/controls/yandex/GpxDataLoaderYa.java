package ru.rensazo.shukach.controls.yandex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.rensazo.shukach.R;
import ru.rensazo.shukach.YandexMapActivity;
import ru.rensazo.shukach.controls.GpxPointReader;
import ru.rensazo.shukach.objs.MarkerObj;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

	/**
	 * Background task that parses myPath/Shukach/filePath as XML and makes one overlay item with a
	 * balloon for each element child of the root; onPostExecute adds them to mm.
	 */
	public class GpxDataLoaderYa extends AsyncTask<List<MarkerObj>, Void, List<MarkerObj>>{
		
		MyMarkersYa mm;
		String filePath, myPath;
		Context mContext;
		YandexMapActivity yma;
		
		int iconID;
		
		// Read in the background, handed to the map on the UI thread.
		List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
		Map<String, String> descriptions = new HashMap<String, String>();
		
		
		public  GpxDataLoaderYa(MyMarkersYa mm, String filePath, String myPath, Context mContext, YandexMapActivity yma){
			this.mm = mm;
			this.filePath =  filePath;
			this.myPath = myPath;
			this.mContext = mContext;
			this.yma = yma;
			// Runs here so iconID is set from filePath before doInBackground reads it.
			checkIcon();
		}
		
		// Returns the part of the path before the first slash
		private String separatePath(String filePath){
			int endIndex = filePath.indexOf("/");
			// filePath must contain a slash; with none, indexOf gives -1 and substring throws.
			// Example: "cat/a.gpx" drops "/a.gpx" and gives "cat".
			String toBeRaplaced = filePath.substring(endIndex, filePath.length());
			return filePath.replace(toBeRaplaced, "");
		}
		
		@Override
		protected List<MarkerObj> doInBackground(List<MarkerObj>... params) {
			File gpxFile = new File(myPath + "/Shukach/" + filePath);
			
			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					// Rejecting any DOCTYPE stops entity declarations; parsers without this
					// feature skip it and rely on the line below.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
					// feature not supported by this parser
				}
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				FileInputStream fis = new FileInputStream(gpxFile);
				Document dom;
				try {
					dom = builder.parse(fis);
				} finally {
					fis.close();
				}
				Element root = dom.getDocumentElement();
				// Text between the root's children, such as indentation, is skipped below.
				NodeList items = root.getChildNodes();
				
				int size = items.getLength();
				// i runs from size down to 1, so size-i visits indexes 0 to size-1 in document
				// order.
				for(int i=size;i>0;i--){
					if (!(items.item(size-i) instanceof Element)) continue;
					Element item = (Element) items.item(size-i);
	    			
					// Any failure here or below jumps to the catch and ends the loop; items read
					// before it still reach mm.
					OverlayItem oi = new OverlayItem(new GeoPoint(getDoubleValue(item, "lat"), getDoubleValue(item, "lon")), mContext.getResources().getDrawable(iconID));
					
					BalloonItem balloon = new BalloonItem(yma, oi.getGeoPoint());
					// A missing name becomes the text "null" through the string concatenation.
					balloon.setText(""+getTextValue(item, "name"));
					
					// Value is "category,id". Example: "cat/a.gpx" with id 7 gives "cat,7".
					descriptions.put(""+getTextValue(item, "name"), separatePath(filePath)+","+getIntValue(item, "id"));
					
					balloon.setOnBalloonListener(yma);
					oi.setBalloonItem(balloon);
					overlayItems.add(oi);
	    		}
	    	}
	        catch (Exception e) {
	    		Log.e(GpxPointReader.class.getSimpleName(), "Exception", e);
	    	}

	    	System.gc();
			// Always null; the markers reach the map in onPostExecute, not through the result.
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
        protected void onPostExecute(List<MarkerObj> cases) {
			super.onPostExecute(cases);
			// Runs on the UI thread after doInBackground, so the map never changes under a draw.
			yma.descriptionGetter.putAll(descriptions);
			for (OverlayItem oi : overlayItems) {
				mm.markers.add(oi);
				mm.overlay.addOverlayItem(oi);
			}
			yma.mOverlayManager.addOverlay(mm.overlay);
			Log.d("YANDEX LOADER", "happened");
		}
		
		private String getTextValue(Element ele, String tagName) {
			String textVal = null;
		    NodeList nl = ele.getElementsByTagName(tagName);
		    if (nl != null && nl.getLength() > 0) {
		        Element el = (Element)nl.item(0);
		        // Reads the first matching element only; an empty element has no first child and
		        // throws NullPointerException.
		        textVal = el.getFirstChild().getNodeValue();
		    }
		    return textVal;
		}
		
		// Picks the marker icon by the category prefix of the file path
		public void checkIcon(){
			// Prefixes are tested in order and the first match wins; any other prefix gets
			// def_marker.
			if(filePath.startsWith("Вс")){
				iconID = R.drawable.icon_meeting; 
			}
			else if(filePath.startsWith("Дос")){
				iconID = R.drawable.icon_places; 
			}
			else if(filePath.startsWith("Та")){
				iconID = R.drawable.icon_drop; 
			}
			else if(filePath.startsWith("Кв")){
				iconID = R.drawable.icon_quests; 
			}
			else if(filePath.startsWith("Кл")){
				iconID = R.drawable.icon_attractions; 
			}
			else if(filePath.startsWith("Ге")){
				iconID = R.drawable.icon_geo; 
			}
			else if(filePath.startsWith("Ла")){
				iconID = R.drawable.icon_case; 
			}
			else if(filePath.startsWith("Пе")){
				iconID = R.drawable.icon_crossing; 
			}
			else if(filePath.startsWith("Пу")){
				iconID = R.drawable.icon_travels; 
			}
			else if(filePath.startsWith("Со")){
				iconID = R.drawable.icon_events; 
			}
			else if(filePath.startsWith("То")){
				iconID = R.drawable.icon_points; 
			}
			else if(filePath.startsWith("Доп")){
				iconID = R.drawable.def_marker; 
			}
			
			else{
				iconID = R.drawable.def_marker;
			}
		}
		
	    /**
	     * A missing tag passes null, and Integer.parseInt throws NumberFormatException.
	     */
	    private int getIntValue(Element ele, String tagName) throws NumberFormatException{
	        return Integer.parseInt(getTextValue(ele,tagName));
	    }
		
		private double getDoubleValue(Element ele, String tagName) throws NumberFormatException {
	        // A missing tag passes null, and Double.parseDouble throws NullPointerException.
	        return Double.parseDouble(getTextValue(ele,tagName));
	    }
	}
