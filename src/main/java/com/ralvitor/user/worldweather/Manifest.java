/*
 * Declares the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.ralvitor.user.worldweather;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.ralvitor.user.worldweather.permission.C2D_MESSAGE";
    }
}
