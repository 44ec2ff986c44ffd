/*
 * Checks bundled helper code directly, with no screen: code lookups on two enums, digit parsing
 * and distance formatting in UString, and one step of KalmanFilter.
 */
package com.bratatia.bratatia_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.bratatia.bratatia_sensor.gogo_control_db.UString;

import kr.lantevo.lib.api.validation.Validation;
import kr.lantevo.lib.type.WORK_SE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Library code that the app carries without calling it keeps its own rules. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void codeLookupsTakeTheFirstMatchAndRefuseUnknownCodes() {
        // Code 606 maps to this constant and 4102 to the WORK_SE constant below; a code with no
        // constant throws IllegalArgumentException instead of returning null.
        assertEquals(Validation.INVALID_DLVR_STTUS_ALREADY_ALLOCATE, Validation.valueOf(606));
        assertThrows(IllegalArgumentException.class, () -> Validation.valueOf(9999));
        assertEquals(WORK_SE.휴직, WORK_SE.valueOf(4102));
        assertThrows(IllegalArgumentException.class, () -> WORK_SE.valueOf(4104));
    }

    @Test
    public void stringRulesParseOnlyDigitsAndFormatDistances() {
        assertEquals(42, UString.convertToInt("42"));
        // Only plain digit strings parse: a sign gives 0, and 2147483648, one past
        // Integer.MAX_VALUE, also gives 0 instead of wrapping.
        assertEquals(0, UString.convertToInt("-5"));
        assertEquals(0, UString.convertToInt("2147483648"));
        // Metres become kilometres with two decimals, so 1234 gives 1.23; formatKillo drops the
        // leading zero, so 500 gives .5.
        assertEquals("1.23 Km", UString.formatDistance(1234));
        assertEquals(".5", UString.formatKillo(500));
    }

    @Test
    public void kalmanFilterMovesMostOfTheWayToAMeasurement() {
        KalmanFilter filter = new KalmanFilter(0);
        // From a start of 0 the gain k is about 0.999, so update(10) returns about 9.990.
        double k = (1 + 0.00001) / (1 + 0.00001 + 0.001);
        assertEquals(10 * k, filter.update(10), 1e-12);
    }
}
