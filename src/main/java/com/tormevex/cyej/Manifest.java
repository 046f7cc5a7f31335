/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.tormevex.cyej;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String JPUSH_MESSAGE = "com.tormevex.cyej.permission.JPUSH_MESSAGE";

    }

}
