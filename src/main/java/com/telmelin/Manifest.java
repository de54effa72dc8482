/*
 * Holds the app's custom permission names as string constants, grouped in a nested class named
 * permission.
 */
package com.telmelin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.telmelin.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.telmelin.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.telmelin.permission.MIPUSH_RECEIVE";
    }
}
