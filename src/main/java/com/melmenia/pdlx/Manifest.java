/*
 * Holds the app's custom push-message permission name as a compile-time string constant.
 */
package com.melmenia.pdlx;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melmenia.pdlx.permission.JPUSH_MESSAGE";
    }
}
