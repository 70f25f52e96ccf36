// Stand-in for the rate-us dialog library (com.gardevia.rateus.base): a message with "Rate" (opens the store page) and "Later".
package com.gardevia.rateus.base;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RateUsDialog extends AlertDialog implements RateUsDialogContract {

    private RateUsListener listener;

    public RateUsDialog(final Context context, CharSequence message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "Rate", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStorePage(context);
            }
        });
        setButton(BUTTON_NEGATIVE, "Later", (OnClickListener) null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onDismiss();
            }
        });
    }

    @Override
    public void dismissRate() {
        dismiss();
    }

    @Override
    public void setListener(RateUsListener listener) {
        this.listener = listener;
    }

    /** The market app when there is one, else the store's web page. */
    private static void openStorePage(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
