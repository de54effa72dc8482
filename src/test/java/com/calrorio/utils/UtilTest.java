/*
 * Unit checks of Util.isPhone and Util.isPassword, using inputs on each side of the length and
 * character limits.
 */
package com.calrorio.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone and password checks of the login screens.
 */
public class UtilTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(Util.isPhone("13800138000"));
        assertFalse(Util.isPhone("23800138000"));
        // Ten digits, one short of eleven.
        assertFalse(Util.isPhone("1380013800"));
        assertFalse(Util.isPhone("138 0013 8000"));
        assertFalse(Util.isPhone(""));
    }

    @Test
    public void passwordIsSixToSixteenVisibleCharacters() {
        assertTrue(Util.isPassword("abc123"));
        // Sixteen characters, the upper bound, with symbols allowed.
        assertTrue(Util.isPassword("Abc!@#123456789x"));
        assertFalse(Util.isPassword("abc12"));
        // Seventeen characters, one over the limit.
        assertFalse(Util.isPassword("abcdefgh123456789"));
        assertFalse(Util.isPassword("abc 123"));
        assertFalse(Util.isPassword("密码密码密码"));
    }
}
