/*
 * Builds a long-duration Snackbar on the given view with the accent color as background and
 * returns it without showing it, so the caller must call show().
 */
package it.tornetro.pratyca.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

import it.tornetro.pratyca.R;

public class MessageUtils {
    public static Snackbar getMessage(View view, String messaggio) {
        Snackbar snackbar = Snackbar.make(view, messaggio, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundResource(R.color.colorAccent);
        return snackbar;
    }
}
