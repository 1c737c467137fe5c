package com.privaria.bff.mobile.client.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Heights in feet carry the inches in two digits after the point, so 5 ft 1 in and 5 ft 10 in differ. */
public class UnitValueTest {
    @Test
    public void feetAndInchesKeepOneAndTenInchesApartBothWays() {
        assertEquals(5.01f, new UnitValue(UnitValue.CENTIMETER, 155f).in(UnitValue.FEET).getValue(), 0.0001f);
        assertEquals(5.10f, new UnitValue(UnitValue.CENTIMETER, 178f).in(UnitValue.FEET).getValue(), 0.0001f);

        assertEquals(154.94f, new UnitValue(UnitValue.FEET, 5.01f).in(UnitValue.CENTIMETER).getValue(), 0.01f);
        assertEquals(177.8f, new UnitValue(UnitValue.FEET, 5.10f).in(UnitValue.CENTIMETER).getValue(), 0.01f);
    }
}
