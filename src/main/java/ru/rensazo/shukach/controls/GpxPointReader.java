/*
 * Reads point data from XML files with the DOM parser. getPoints turns each child element of a
 * list file into a map marker. parseFile reads a single marker. parseDescriptionFile and
 * parseMyGpxFile fill a full point record. parseDescriptionFile also collects photo and spoiler
 * paths from a folder layout derived from the point id. External entities resolve to empty input.
 * The full-record parsers share the static point field, replace it on each call and return null
 * after showing a toast on any failure.
 */
package ru.rensazo.shukach.controls;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ru.rensazo.shukach.objs.GpxPoint;
import ru.rensazo.shukach.objs.MarkerObj;

public class GpxPointReader {
    /**
     * Replaced at the start of each parseDescriptionFile or parseMyGpxFile call, so it holds only
     * the latest point, including its error flag after a failure.
     */
    public static GpxPoint point;

    // Resolves every external entity to empty content so parsed files cannot pull in outside resources
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };
    
    /**
     * The points argument is only returned if the failure comes before the new list is made. A
     * failure inside the loop returns the markers added so far.
     */
    public static List<MarkerObj> getPoints(File gpxFile,List<MarkerObj> points) {
        try {
        	DocumentBuilderFactory dbFactory =
                DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Applied before parsing so DOCTYPE entity references read empty input instead of
            // outside files.
            dBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);
            FileInputStream fis;
            Document dom;
            Element root;
    		fis = new FileInputStream(gpxFile);
			// The stream is closed even when parsing throws.
			try {
				dom = dBuilder.parse(fis);
			} finally {
				fis.close();
			}
            root = dom.getDocumentElement();

            
            NodeList items = root.getChildNodes();
            points = new ArrayList<MarkerObj>();
            MarkerObj pointToAdd;
            
            // Only direct children of the root are read. Each must hold lat, lon, id and name
            // somewhere inside it, or parsing throws and ends the loop.
            for (int i = 0; i < items.getLength();i++){
                     // Text between the points, such as indentation, is skipped.
                     if (!(items.item(i) instanceof Element)) continue;
                     Element item = (Element)items.item(i);
                     Log.d("1Point","id " + getIntValue(item,"id")+ "  Name "+ getTextValue(item,"name"));
                     pointToAdd = new MarkerObj(getDoubleValue(item,"lat"),
                    		 getDoubleValue(item,"lon"),
                    		 getIntValue(item,"id"),
                    		 getTextValue(item,"name"));
                     points.add(pointToAdd);
                 }            
    }
    catch (Exception e) {
        Log.e(GpxPointReader.class.getSimpleName(), "Exception", e);
    }
       	
    return points;
}
    
    
    /**
     * Unlike the other readers it logs nothing on failure and lets parser, file and number-format
     * errors reach the caller.
     */
    public static MarkerObj parseFile(File file)throws ParserConfigurationException, SAXException,IOException{
    	
            DocumentBuilderFactory dbFactory =
                DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            dBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);
            FileInputStream fis;
            Document dom;
            Element root;
    		fis = new FileInputStream(file);
			try {
				dom = dBuilder.parse(fis);
			} finally {
				fis.close();
			}

            root = dom.getDocumentElement();
            // Uses latitude and longitude tags, whereas getPoints reads lat and lon.
            MarkerObj markerToReturn = new MarkerObj(getDoubleValue(root,"latitude"),
            		getDoubleValue(root,"longitude"),
            		getIntValue(root,"id"),
            		getTextValue(root,"name"));
			Log.d("GOT",""+getIntValue(root,"id"));
			Log.d("GOT",""+getDoubleValue(root,"latitude"));
			Log.d("GOT",""+getDoubleValue(root,"longitude"));

			return markerToReturn;
    }
    
    /**
     * path is the base folder for the GeocachePhotos tree. Images and spoilers are set only when
     * the matching folders exist and are otherwise left as the new point holds them.
     */
    public static GpxPoint parseDescriptionFile(File file, String path, Context context){
    point = new GpxPoint();

	try {
		DocumentBuilderFactory dbFactory =
			DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		dBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		FileInputStream fis;
		Document dom;
		Element root;
			fis = new FileInputStream(file);
		try {
			dom = dBuilder.parse(fis);
		} finally {
			fis.close();
		}
		root = dom.getDocumentElement();
		
		
		point.setId(getTextValue(root,"id"));
		point.setName(getTextValue(root,"name"));
		point.setLat(getDoubleValue(root,"latitude"));
		point.setLon(getDoubleValue(root,"longitude"));
		point.setPublished_date(getTextValue(root,"published_date"));
		point.setDescription(getTextValue(root,"description"));
		point.setPublisher_name(getTextValue(root,"publisher_name"));
		point.setPublisher_avatar(getTextValue(root,"publisher_avatar"));
		point.setLocation(getTextValue(root,"location"));
		point.setReportvoting(getTextValue(root,"reportvoting"));
		point.setUser(getTextValue(root,"user"));
		point.setType(getTextValue(root,"type"));
		
		List<String> tags = new ArrayList<String>();
		// Finds tag elements at any depth under the root, in document order.
		NodeList children = root.getElementsByTagName("tag");
		int length =children.getLength();
		
		for (int i = 0; i < length; i++){
			Element tag = (Element)children.item(i);
			// An empty tag element has no child, which throws and ends the whole parse with null.
			tags.add(tag.getFirstChild().getNodeValue());
		}
		point.setTags(tags);
		
		String ID = String.valueOf(point.getId());
		
		// The folder uses the last id character first, then the one before it. Id "1234" gives
		// path/GeocachePhotos/4/3/1234. An id under two characters throws and goes to the catch.
		Character lastChar = ID.charAt(ID.length()-1);
		Character beforeLast = ID.charAt(ID.length()-2);
		
		String photosPath = path+"/GeocachePhotos/"+lastChar+"/"+beforeLast+"/"+ID;
		File photos = new File(photosPath);
				
		if (photos.exists()&&photos.isDirectory()){
			List<String> imagesList = new ArrayList<String>();
			for (String child : photos.list()) {
				// Only regular files are kept, so the spoilers subfolder is not listed as an
				// image.
				if (new File(photosPath, child).isFile())
					imagesList.add(photosPath+"/"+child);
			}
			point.setImages(imagesList);
			

			File spoilers = new File(photosPath , "spoilers");
			if (spoilers.exists()){
				
				List<String> spoilerList = new ArrayList<String>();
				
				// Every entry is taken without a file check and without sorting, in whatever order
				// list returns.
				for (String spoiler : spoilers.list()){
					spoilerList.add(spoilers.getAbsolutePath()+"/"+spoiler);
				}
				point.setSpoilers(spoilerList);
			}
		}

			} catch (Exception e) {
		    	Log.e(GpxPointReader.class.getSimpleName(), "Exception", e);
		    	// The error flag goes on the static point, but the caller receives null.
		    	point.setError(true);
		    	Toast.makeText(context, "Ошибка чтения файла или файл поврежден", Toast.LENGTH_LONG).show();
		    	return null;
		    }
	    	
	    	return point;
	    }
	    
	    /**
	     * Reads a user-made point file. fileName becomes the point's name and name becomes its
	     * publisher name. No tags, images or spoilers are set.
	     */
	    public static GpxPoint parseMyGpxFile(File file,Context context){
	    	point = new GpxPoint();

			try {
				DocumentBuilderFactory dbFactory =
					DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				dBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);
				FileInputStream fis;
				Document dom;
				Element root;
					fis = new FileInputStream(file);
				try {
					dom = dBuilder.parse(fis);
				} finally {
					fis.close();
				}
				root = dom.getDocumentElement();
						
						
				point.setName(getTextValue(root,"fileName"));
				point.setId(getTextValue(root,"id"));
				point.setPublisher_name(getTextValue(root,"name"));
				point.setLat(getDoubleValue(root,"latitude"));
				point.setLon(getDoubleValue(root,"longitude"));
				point.setDescription(getTextValue(root,"description"));
				point.setLocation(getTextValue(root,"location"));
				point.setType(getTextValue(root,"type"));
				

					} catch (Exception e) {
				    	Log.e(GpxPointReader.class.getSimpleName(), "Exception", e);
				    	point.setError(true);
				    	Toast.makeText(context, "Ошибка чтения файла или файл поврежден", Toast.LENGTH_LONG).show();
				    	return null;
				    }
			    	
			    	return point;
			    }
    /**
     * Returns the text of the first matching element anywhere below ele, or null if none exists.
     * An empty element such as <name/> has no first child and throws a NullPointerException.
     */
    private static String getTextValue(Element ele, String tagName) {
        String textVal = null;
        NodeList nl = ele.getElementsByTagName(tagName);
        
        if(nl != null && nl.getLength() > 0) {
            Element el = (Element)nl.item(0);
            textVal = el.getFirstChild().getNodeValue();

        }

        return textVal;
    }

    private static int getIntValue(Element ele, String tagName) {
        // A missing tag passes null to parseInt, which throws NumberFormatException.
        return Integer.parseInt(getTextValue(ele,tagName));
    }

    private static double getDoubleValue (Element ele, String tagName){
    	// A missing tag passes null to parseDouble, which throws NullPointerException.
    	return Double.parseDouble(getTextValue(ele, tagName));
    }
    
}
