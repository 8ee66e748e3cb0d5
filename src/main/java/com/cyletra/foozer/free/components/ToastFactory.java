/*
 * Builds a Toast whose view is the app's own toast layout, with the message placed in its text
 * view. The caller still has to call show.
 */
package com.cyletra.foozer.free.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.foozer.R;

/**
 * Creates Toast objects for Foozer UI.
 */
public class ToastFactory {

    public static Toast makeToast(final Context context, final CharSequence message, final int duration) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root gets no parent layout parameters.
        View layout = inflater.inflate(R.layout.lay_toast_foozer, null);

        TextView text = layout.findViewById(R.id.toast_message);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);

        return toast;
    }
}
