/*
 * Tests a TagData through matches, returning true for tags it accepts.
 */
package com.lorratec;

public interface TagFilter {
    public boolean matches( TagData tag );
}
