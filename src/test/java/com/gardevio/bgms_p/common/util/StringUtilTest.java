/*
 * Checks that StringUtil's measuring-type labels map back to types 1 to 8, with 0 and an empty
 * string for unknown input, that placeholder strings count as empty, and that digits are pulled
 * out of mixed text.
 */
package com.gardevio.bgms_p.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void measuringTypeLabelsMapBothWays() {
        for (int type = 1; type <= 8; type++) {
            assertEquals(type, StringUtil.getBgType(StringUtil.getBgValueType(type)));
        }
        assertEquals(0, StringUtil.getBgType("unknown"));
        assertEquals("", StringUtil.getBgValueType(9));
    }

    @Test
    public void placeholdersCountAsEmpty() {
        assertTrue(StringUtil.isNull(" -- "));
        assertTrue(StringUtil.isNull("[]"));
        assertFalse(StringUtil.isStringValid("null"));
        assertTrue(StringUtil.isStringValid("5.6"));
        // The digits of "a1-b2" are joined in order, 1 then 2, giving 12.
        assertEquals(12, StringUtil.getStringNumber("a1-b2"));
        assertEquals(0, StringUtil.getStringNumber("none"));
    }
}
