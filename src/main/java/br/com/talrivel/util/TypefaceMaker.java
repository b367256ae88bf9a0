/*
 * Loads Roboto typefaces from the app's assets under "fonts/". The nested enum maps each weight to
 * its file name.
 */
package br.com.talrivel.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceMaker {

    public static Typeface createTypeFace(Context mContext, FontFamily mTypeName) {
        Typeface result = null;
        // A null context returns null instead of a typeface; mTypeName must be non-null because
        // its file name is read.
        if (mContext != null) {
            result = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mTypeName.getFontDescription());
        }
        return result;
    }

    public enum FontFamily {
        RobotoBlack("Roboto-Black.ttf"),
        RobotoBold("Roboto-Bold.ttf"),
        RobotoLight("Roboto-Light.ttf"),
        RobotoMedium("Roboto-Medium.ttf"),
        RobotoThin("Roboto-Thin.ttf"),

        RobotoRegular("Roboto-Regular.ttf");

        /**
         * File name relative to the fonts folder, fixed per constant by the constructor.
         */
        private String fontDescription;

        FontFamily(String fontFamily) {
            fontDescription = fontFamily;
        }

        public String getFontDescription() {
            return fontDescription;
        }
    }
}
