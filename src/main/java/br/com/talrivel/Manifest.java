package br.com.talrivel;

/**
 * Holds the app's custom permission names as string constants.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required for receiving push notifications.
         */
        public static final String C2D_MESSAGE = "br.com.talrivel.permission.C2D_MESSAGE";
    }
}
