/*
 * Shows a one-button alert dialog with an optional title and message. The button can also finish
 * the calling activity.
 */
package br.com.talrivel.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class DialogMaker {

    public static final void dialogOK(final Context context, String title, String message, final boolean isClose){

        // With a null context nothing is built or shown.
        if(context != null){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            if(title != null){
                alertDialog.setTitle(title);
            }
            if(message != null){
                alertDialog.setMessage(message);
            }
            // The OK handler dismisses the dialog first, then closes the screen only when isClose
            // is true.
            alertDialog.setNeutralButton("OK", (dialog, which) -> {
                dialog.dismiss();
                if(isClose){
                    ((AppCompatActivity) context).finish();
                }
            });
            alertDialog.show();
        }

    }
}
