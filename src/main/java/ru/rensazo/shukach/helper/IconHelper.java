/*
 * Turns a waypoint group name into a map marker icon. getIcon asks getIconResourceId for a
 * drawable ID and builds a BitmapDescriptor from that resource. The constructor stores a Context
 * in a static field shared by every instance.
 */
package ru.rensazo.shukach.helper;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import ru.rensazo.shukach.R;

public class IconHelper {

	private static Context context;

	public IconHelper(Context context){
		// Each new instance overwrites the shared static context.
		IconHelper.context = context;
	}
	
	public static BitmapDescriptor getIcon(String groupName){
		
		int iconId = getIconResourceId(groupName);
		BitmapDescriptor marker;
		
		// An ID of -1 selects the library's default marker instead of a drawable.
		if(iconId != -1){
		 marker = BitmapDescriptorFactory.fromResource(iconId);
		}else{
			marker = BitmapDescriptorFactory.defaultMarker();
		}
		
		return marker;
	}
	
	public static int getIconResourceId(String groupName){
		
		// Any name that matches none of the cases below keeps this icon, the same one used for
		// Тайники.
		int resID = R.drawable.icon_drop;
		 
		// Matching ignores case, and a null groupName throws NullPointerException here.
		if(groupName.equalsIgnoreCase("Тайники")){
			resID = R.drawable.icon_drop;
			}
		else if(groupName.equalsIgnoreCase("Достопримечательности")){
			resID = R.drawable.icon_places;
			} 
		
		else if(groupName.equalsIgnoreCase("Ларцы")){
			resID = R.drawable.icon_case;
			} 
		else if(groupName.equalsIgnoreCase("Клады")){
			resID = R.drawable.icon_attractions;
			} 
		
		else if(groupName.equalsIgnoreCase("Точка")){
			resID = R.drawable.icon_points;
			} 
		
		else if(groupName.equalsIgnoreCase("Квесты")){
			resID = R.drawable.icon_quests;
			} 
		 else if(groupName.equalsIgnoreCase("Пересечения")){
			resID = R.drawable.icon_crossing;
			} 
		 
		 else if(groupName.equalsIgnoreCase("События")){
			resID = R.drawable.icon_events;
			} 
		 else if(groupName.equalsIgnoreCase("Встречи")){
			resID = R.drawable.icon_meeting;
			} 
		 
		 else if(groupName.equalsIgnoreCase("Путешествия")){
			resID = R.drawable.icon_travels;
			} 
		 else if(groupName.equalsIgnoreCase("Геодезия")){
				resID = R.drawable.icon_geo;
				} 
		
		 // The chain checks eleven names in order, and the first match sets the result.
		 return resID;
		
	}
	
}
