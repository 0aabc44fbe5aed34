package standin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Part of the ad SDK stand-ins (AppLovin, IronSource, Unity Ads; not the real SDKs): the ad
 * screen, one solid view in the SDK's colour with the word "Ad", marked with the content
 * description "Ad". Full-screen ads show it in a plain dialog.
 */
public final class AdScreen {

    public static final int APPLOVIN = 0xFF1565C0;
    public static final int IRONSOURCE = 0xFF2E7D32;
    public static final int UNITY = 0xFF212121;

    private AdScreen() {
    }

    /** The solid "Ad" view; a tap on it is the ad's click. */
    public static TextView view(Context context, int colour, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setContentDescription("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Opens a full-screen dialog filled with the "Ad" view; dismissing it is the ad's close. */
    public static void show(Context context, int colour, View.OnClickListener onClick, DialogInterface.OnDismissListener onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(context, colour, onClick));
        dialog.setOnDismissListener(onClose);
        dialog.show();
    }
}
