package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the platform's rating dialog, part of a service that is not rebuilt here: a plain
 * dialog of one to five stars whose choice goes to its listener.
 */
public class NPRateBuilder {
    public interface OnFiveStarDialogListener {
        void onEvent(int code, int msg, String des);
    }

    private final Activity activity;
    private OnFiveStarDialogListener listener;

    public NPRateBuilder(Activity activity, int type, String appId, String serverId, String userId) {
        this.activity = activity;
    }

    public NPRateBuilder setFiveStarDialogListener(OnFiveStarDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        final String[] stars = {"★", "★★", "★★★", "★★★★", "★★★★★"};
        return new AlertDialog.Builder(activity).setTitle("Rate the game")
                .setItems(stars, (dialog, which) -> listener.onEvent(1, which + 1, stars[which]))
                .create();
    }
}
