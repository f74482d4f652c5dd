// Stand-in for the Google Maps GoogleMap type, which ComapassActivity only declares as a field.
package com.google.android.gms.maps;

public class GoogleMap {
}
