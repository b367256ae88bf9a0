/*
 * Application subclass that, when the process starts, builds a regular Roboto typeface and writes
 * it into the static SERIF field of Typeface by reflection, so any text drawn with the default
 * serif face gets that font.
 */
package br.com.talrivel.manager;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import br.com.talrivel.util.TypefaceMaker;

import java.lang.reflect.Field;

public class DevAppManager extends Application {

	private Typeface regularTypeface;

	public void onCreate() {
	    super.onCreate();

	    regularTypeface = TypefaceMaker.createTypeFace(this, TypefaceMaker.FontFamily.RobotoRegular);
	    // Must come after the line above, because overrideFont installs whatever regularTypeface
	    // holds at that moment.
	    overrideFont("SERIF");
	}

	// Replaces one of the static default typefaces via reflection
	public void overrideFont(String defaultFontNameToOverride) {
	    try {
	        final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
	        defaultFontTypefaceField.setAccessible(true);
	        // A null target sets the static field; a wrong field name or a refused access only
	        // reaches the debug log and leaves the default face in place.
	        defaultFontTypefaceField.set(null, regularTypeface);
	    }
	    catch(Exception e) {
	        Log.d(DevAppManager.class.getName(), "Exception on overrideFont: "+e.getMessage());
	    }
	}
	
}
