/*
 * Reads a waypoint text file in the background and turns each line beginning with a digit into a
 * WptPoint appended to mWptObj.wptPoints. Fields are split on commas: the second yields id and
 * type, the third and fourth give latitude and longitude, and the eleventh gives the name.
 * onPostExecute then hands mWptObj to the activity's drawWptMarkers on the UI thread.
 */
package ru.rensazo.shukach.controls.yandex;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import ru.rensazo.shukach.YandexMapActivity;
import ru.rensazo.shukach.objs.WptPoint;
import ru.rensazo.shukach.objs.WptYandex;

	public class WptDataLoaderYandex extends AsyncTask<List<WptPoint>, Void, List<WptPoint>>{
		
		File mWptFile;
		WptYandex mWptObj;
		YandexMapActivity mYma;
		
		public  WptDataLoaderYandex(File mWptFile, WptYandex mWptObj, YandexMapActivity mYma){
			this.mWptFile = mWptFile;
			this.mWptObj = mWptObj;
			this.mYma = mYma;
		}
		
		@Override
		protected List<WptPoint> doInBackground(List<WptPoint>... params) {
			WptPoint tmpWptPoint;
			
			String str;
			// A field is stored only when its comma arrives, so text after the last comma is
			// dropped. Fields past the 18th are not kept.
			String[] data = new String[18];
			String tmpString;
			int i, k;
			
			String id = "";
			String type = "";
			
			try {

				FileInputStream fstream1 = new FileInputStream(mWptFile);
				// Get the object of DataInputStream
				DataInputStream in = new DataInputStream(fstream1);
				// Decodes the file as Windows-1251, the Cyrillic code page.
				BufferedReader br = new BufferedReader(new InputStreamReader(in, "Cp1251"));
			
				while ((str = br.readLine()) != null) {	
					
					// Waypoint lines start with a digit; fields are comma-separated
					if(str.length() > 0 && Character.isDigit(str.charAt(0))){
						
						// data is reused across lines, so a line with fewer fields keeps the
						// values left by an earlier line.
						tmpString = "";
						for(i=0, k=0;i<str.length();i++){	
							if(str.charAt(i) == ','){
								if (k < data.length) data[k] = tmpString;
								tmpString = "";
								k++;
							}
							else{
								tmpString+=str.charAt(i);
							}
						}
						
						// Second field holds the id digits mixed with the type letters
						id = "";
						type = "";
						// Digits and other characters are split wherever they appear, so "12a3b"
						// gives id "123" and type "ab".
						for(i=0;i<data[1].length();i++){
							if(Character.isDigit(data[1].charAt(i))){
								id += data[1].charAt(i);
							}
							else{
								type+=data[1].charAt(i);
							}
						}
						
						tmpWptPoint = new WptPoint();
											
						tmpWptPoint.setID(id);
						tmpWptPoint.setType(type);
						tmpWptPoint.setLat(Double.parseDouble(data[2]));
						tmpWptPoint.setLon(Double.parseDouble(data[3]));
						tmpWptPoint.setName(data[10]);
						
						mWptObj.wptPoints.add(tmpWptPoint);
					}
				}
				br.close();
			} catch (IOException e) {
				// Only IOException is caught here, and points added before a read error are kept.
				e.printStackTrace();
			}
			
			// The result is the same list held by mWptObj, which onPostExecute reads instead of
			// its argument.
			return mWptObj.wptPoints;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
        protected void onPostExecute(List<WptPoint> cases) {
			super.onPostExecute(cases);
			mYma.drawWptMarkers(mWptObj);
			System.gc();
		}
	}
