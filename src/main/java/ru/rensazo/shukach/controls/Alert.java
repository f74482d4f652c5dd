/*
 * Static helpers that build and show modal alert dialogs. An error dialog can optionally close the
 * calling activity. A location dialog can open the system location settings. An about dialog shows
 * a fixed Russian description of the app. Each call builds a fresh builder from the given context
 * and shows the dialog immediately, so it must run where dialogs can be shown.
 */
package ru.rensazo.shukach.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import ru.rensazo.shukach.R;

public class Alert {
    
    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static void showErrorDialog(final Context context, int messageRes, boolean toClose) {showErrorDialog(context,context.getString(messageRes),toClose);}
    /**
     * When toClose is true, the context must be an Activity, because OK casts it and calls finish
     * on it.
     */
    public static void showErrorDialog(final Context context, String message, boolean toClose){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.error));
        dialog.setMessage(message);
        // A null listener still dismisses the dialog on OK but does nothing else.
        if (!toClose) dialog.setPositiveButton(android.R.string.ok, null);
        else{
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity)context).finish();
				}
			});
        	
        }
        dialog.create().show();    	
    }
    
   /**
    * Yes opens the system location settings. Context must be an Activity, which gets the result
    * back under request code 1000.
    */
   public static void showGpsErrorDialog(final Context context,String message){
       AlertDialog.Builder dialog = new AlertDialog.Builder(context);
       dialog.setTitle(context.getString(R.string.error));
       dialog.setMessage(message);
       // No just dismisses the dialog and leaves location settings unchanged.
       dialog.setNegativeButton(android.R.string.no, null);
       dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int button){
			((Activity)context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),1000);
				}
		});
       dialog.create().show();    	  
   }
   
    /**
     * The title and message are hard-coded Russian text rather than string resources, so they are
     * not localized.
     */
    public static void showAboutDialog(final Context context){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle("О приложении");
        dialog.setMessage("Мобильный клиент для шукачей и геокэширов." +
                " Работает с порталом www.shukach.com, а именно с «GPX Android» файлом под платформу Android.\n" +
                "Версия: 1.1\n" +
                 "- Частично независимы от интернета. Оплата будет только за загрузку карты и только по вашим тарифам мобильной связи.\n" + 
                 "- Просматривать на карте точки, подгружаемые из вашей SD памяти.\n" +
                 "- Просматривать текст и фотографии точки. \n" +
                 "- Определять Ваше местоположение на карте.\n"+
                 	"- Загружать несколько файлов на SD память вашего мобильного с возможностью выбора запуска нескольких.");

        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.create().show();    	    	
    }
    
    
    }
