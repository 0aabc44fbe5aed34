package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Part of the AppLovin stand-in (not the real SDK): the ad screen, one solid view with the word
 * "Ad", marked with the content description "Ad". Full-screen ads show it in a plain dialog.
 */
final class AdScreen {

    private static final int COLOUR = 0xFF1565C0;

    private AdScreen() {
    }

    /** The solid "Ad" view; a tap on it is the ad's click. */
    static TextView view(Context context, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setContentDescription("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLOUR);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Opens a full-screen dialog filled with the "Ad" view; dismissing it is the ad's close. */
    static void show(Context context, View.OnClickListener onClick, DialogInterface.OnDismissListener onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(context, onClick));
        dialog.setOnDismissListener(onClose);
        dialog.show();
    }
}
