/*
 * Shows the splus_logo drawable in an untitled dialog over the given activity, then closes it
 * about two seconds later on the main thread; no field keeps the dialog.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;

/**
 * The splus logo, shown at start in a dialog that closes by itself.
 */
public class DialogLogo {

    private static final long SHOW_MILLIS = 2000;

    public static void showDialogLogo(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView logo = new ImageView(activity);
        // getIdentifier looks the drawable up by name in the app's own package at run time and
        // gives 0 when none is found.
        logo.setImageResource(activity.getResources().getIdentifier("splus_logo", "drawable", activity.getPackageName()));
        dialog.setContentView(logo);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, SHOW_MILLIS);
    }
}
