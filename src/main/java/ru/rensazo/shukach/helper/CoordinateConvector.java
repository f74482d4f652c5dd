/*
 * Formats a coordinate pair given in decimal degrees as degrees and decimal minutes, prefixed with
 * N and E. Both conver overloads hand each value to convertPoint.
 */
package ru.rensazo.shukach.helper;

import java.text.DecimalFormat;

public class CoordinateConvector {

	public static String conver(double sl, double st){
		// The default separator between the two parts is a single space.
		return conver(sl, st, " ");
	}
	
	public static String conver(double sl, double st, String devider){
		
		String cSl = convertPoint(sl);
		String cSt = convertPoint(st);
		
		// The N and E prefixes are fixed, whatever the sign of the inputs.
		return "N " + cSl + devider + "E " + cSt;
	}
	
	public static String convertPoint(double value) {
	    // The cast truncates toward zero, so 37.5 gives 37 and 30.000 minutes, and -37.5 gives -37
	    // and -30.000, with the sign on both parts.
	    int degrees = (int) value;
	    double minutes = (value - degrees) * 60;
	    // Three decimals; the locale sets the separator, and minutes under one keep their leading
	    // zero (56°0.600').
	    DecimalFormat df2 = new DecimalFormat("0.000");
	    String two = df2.format(minutes);
	    String degrees_string = String.valueOf(degrees);
	    String converted_string = degrees_string + "°" + two + "\'";
	    return converted_string;
	}
	
}
