/*
 * Checks the conversion of decimal degrees to degrees and decimal minutes with three decimals,
 * singly and as an N/E pair with a chosen separator.
 */
package ru.rensazo.shukach.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinateConvectorTest {

	@Test
	public void degreesBecomeDegreesAndMinutes() {
		assertEquals("55°45.000'", CoordinateConvector.convertPoint(55.75));
		// 0.4512 × 60 = 27.072 minutes. For 30.01, 0.01 × 60 gives 0.600, and the minutes get no
		// leading zero.
		assertEquals("50°27.072'", CoordinateConvector.convertPoint(50.4512));
		assertEquals("30°0.600'", CoordinateConvector.convertPoint(30.01));
		assertEquals("N 55°45.000' E 37°30.000'", CoordinateConvector.conver(55.75, 37.5));
		assertEquals("N 55°45.000'\nE 37°30.000'", CoordinateConvector.conver(55.75, 37.5, "\n"));
	}
}
