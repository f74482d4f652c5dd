/*
 * Holds the name string of the app's custom maps permission.
 */
package ru.rensazo.shukach;

public final class Manifest
{
	public static final class permission
	{
		public static final String MAPS_RECEIVE = "ru.rensazo.shukach.permission.MAPS_RECEIVE";
	}
}
