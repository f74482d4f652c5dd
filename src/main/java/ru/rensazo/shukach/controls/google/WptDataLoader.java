/*
 * Reads a comma-separated waypoint file on a background thread into the point list of a Wpt, then
 * hands that object to the activity to draw and set marker visibility. Only lines starting with a
 * digit are taken. Field 1 gives the id and type, fields 2 and 3 the latitude and longitude, and
 * field 10 the name.
 */
package ru.rensazo.shukach.controls.google;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import ru.rensazo.shukach.GoogleMapActivity;
import ru.rensazo.shukach.objs.Wpt;
import ru.rensazo.shukach.objs.WptPoint;

public class WptDataLoader extends AsyncTask<List<WptPoint>,Void,List<WptPoint>>{
	
	File mWptFile;
	Wpt mWptObj;
	GoogleMapActivity mGma;
	
	public WptDataLoader(File wptFile, Wpt wptObj, GoogleMapActivity gma) {
		mWptFile = wptFile;
		mWptObj = wptObj;
		mGma = gma;
	}

	
	@Override
	protected List<WptPoint> doInBackground(List<WptPoint>... params) {
		// Shared by all lines: a line with fewer fields leaves earlier values in the higher slots.
		// Fields past the 18th are not kept.
		String[] data = new String[18];
		
	try {

		FileInputStream fileIn = new FileInputStream(mWptFile); //файл *.wpt
		DataInputStream in = new DataInputStream(fileIn); 
		// The file is decoded as Windows-1251 text.
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "Cp1251")); 
		String line;
		int i, k;
		String tmpString;

		while ((line = br.readLine()) != null) { //читаем строку в файле

			if(!line.isEmpty() && Character.isDigit(line.charAt(0))) { //если строка начинается с цифры

				tmpString="";
				k = 0;

				// A field is stored only when a comma ends it, so text after the last comma on a
				// line is not kept; for example, "1,A5,55.7,37.6" fills slots 0 to 2 and leaves
				// "37.6" out.
				for(i = 0; i < line.length(); i++){ 
					if(line.charAt(i)==',') {
						if (k < data.length) data[k] = tmpString;
						k++;
						tmpString=""; 
					}else tmpString+=line.charAt(i); 
				} 

				String id = "", type = "";

				// Digits of field 1 form the id and all other characters the type, each in order;
				// for example, "A1B2" gives id "12" and type "AB".
				for (i = 0; i < data[1].length(); i++) {
					if (Character.isDigit(data[1].charAt(i))) {
						id += data[1].charAt(i);
					}else type += data[1].charAt(i);
				}

				WptPoint wptPoint = new WptPoint();
				wptPoint.setID(id);
				wptPoint.setType(type);
				wptPoint.setLat(Double.parseDouble(data[2]));
				wptPoint.setLon(Double.parseDouble(data[3]));
				wptPoint.setName(data[10]);
				// Points go straight into the Wpt's own list, which is also what this method
				// returns.
				mWptObj.wptPoints.add(wptPoint);

			} 

		} 
		br.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return mWptObj.wptPoints;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(List<WptPoint> result) {
		super.onPostExecute(result);
        
		// Runs on the UI thread after parsing and draws from mWptObj, not from result.
		mGma.drawWptMarkers(mWptObj);
		mGma.setWptMarkersVisibilityFirstTime(mGma.mMap, GoogleMapActivity.wptMarkers);
		
        System.gc();
	}
}
