// Stand-in for Google Play Services' ConnectionResult (not served here): only the code the project reads.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
