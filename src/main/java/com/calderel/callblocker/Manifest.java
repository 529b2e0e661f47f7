/*
 * Declares a custom permission name as a string constant for use in code.
 */
package com.calderel.callblocker;

public final class Manifest {
    public static final class permission {
        public static final String bridge="com.calderel.callblocker.andpermission.bridge";
    }
}
