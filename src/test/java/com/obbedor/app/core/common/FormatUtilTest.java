/*
 * Checks FormatUtil.isPositiveInteger at its edge: empty text is rejected, a plain two-digit
 * number passes.
 */
package com.obbedor.app.core.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormatUtilTest {

    @Test
    public void emptyTextIsNoPositiveInteger() {
        assertFalse(FormatUtil.isPositiveInteger(""));
        assertTrue(FormatUtil.isPositiveInteger("12"));
    }
}
