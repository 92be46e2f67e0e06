/*
 * Holds a custom permission name as a string constant.
 */
package com.alvirio.app;

public final class Manifest {
    public static final class permission {
        public static final String app="getui.permission.GetuiService.com.alvirio.app";
    }
}
