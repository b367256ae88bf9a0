/*
 * Builds the toolbar greeting from the logged-in user's name and point balance plus the stored
 * last access. setToolbarUserData reads the user from DevAppSingleton and passes it to
 * makeUserTitleString, which loads the last access from DevAppPreferencesManager and formats
 * points with thousandFormat. Also provides HTML-to-text conversion and a reflection trick that
 * makes a Toolbar title scroll as a marquee.
 */
package br.com.talrivel.util;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import br.com.talrivel.R;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class GeneralUtilities {

    public static String makeUserTitleString(Context context,
                                             String userName,
                                             Integer points,
                                             String message){
        String stringPoints;
        // Unboxing points here and in the comparison below requires a non-null Integer.
        Long limPoints = Long.valueOf(points);
        // Picks the singular label for values below 2 (0, 1 and negatives) and the plural label
        // from 2 up.
        if(points < 2){
            stringPoints = context.getResources().getString(R.string.general_point);
        } else{
            stringPoints = context.getResources().getString(R.string.general_points);
        }

        String lastAccess = "" + DevAppPreferencesManager.loadString(context, "last_access");
        String lastAccessStr = ".";
        // An empty stored value yields just a closing period; otherwise the last-access text is
        // appended after a dash.
        if(lastAccess.length() > 0){
            lastAccessStr = " - Último acesso: " + lastAccess + ".";
        }

        // Example: 1500 points becomes "<name>, <message> 1.500 <plural label> - Último acesso:
        // <value>."
        return userName + ", " + message + " " + thousandFormat(limPoints) + " " + stringPoints + lastAccessStr;
    }


    public static void applyMarqueeToolbar(Toolbar toolbar) {
        try {
            // getDeclaredField looks only at the runtime class, so a Toolbar subclass or a renamed
            // private field raises NoSuchFieldException; that is logged and the title is left
            // unchanged.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            try {
                TextView title = (TextView) f.get(toolbar);
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                title.setFocusable(true);
                title.setFocusableInTouchMode(true);
                // A marquee only scrolls while the TextView is focused and selected, hence the
                // focus request and setSelected(true).
                title.requestFocus();
                title.setSingleLine(true);
                title.setSelected(true);
                // -1 makes the marquee repeat indefinitely.
                title.setMarqueeRepeatLimit(-1);
            } catch (IllegalAccessException e) {
                Log.d("applyMarqueeToolbar", e.getMessage());
            }
        } catch (NoSuchFieldException e) {
            Log.d("applyMarqueeToolbar", e.getMessage());
        }
    }

    public static String thousandFormat(Long toFormat){

        String numero;

        // The US pattern groups digits by three; swapping the grouping separator to '.' turns
        // 1234567 into "1.234.567", and a Long never produces a decimal part.
        DecimalFormat formatador = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols simbolos = formatador.getDecimalFormatSymbols();

        simbolos.setGroupingSeparator('.');
        formatador.setDecimalFormatSymbols(simbolos);

        try {
            numero = formatador.format(toFormat);
        } catch (Exception e) {
            // If formatting throws, the number is returned as plain digits.
            numero = "" + toFormat;
        }
        return numero;
    }

    public static String fromHtml(String text) {
        // A null input gives an empty string; otherwise tags are stripped and entities decoded to
        // plain text.
        if(text == null){
            return "";
        } else {
            return Html.fromHtml(text).toString();
        }
    }

    public static void setToolbarUserData(Toolbar toolbarUserData, Context context){
        // Does nothing when either argument is null; otherwise it assumes the singleton already
        // holds a login model with a name and points.
        if(toolbarUserData != null && context != null){
            toolbarUserData.setTitle(GeneralUtilities.makeUserTitleString(context,
                    DevAppSingleton.getInstance().getLoginModel().getName(),
                    DevAppSingleton.getInstance().getLoginModel().getPoints(),
                    context.getResources().getString(R.string.general_youve)));
        }
    }

}
