package com.aldatia.vip_three;

/**
 * Stand-in for the platform's VIP dialog (part of a sign-in service, not rebuilt here): only its
 * orientation constant and listener type. NPPlayGameSDK.showVIPDialog shows the dialog.
 */
public class NPVIPDialog {
    public static final int NP_LANDSCAPE_ORIENTATION = 0;

    public interface OnVIPBindingListener {
        void onEvent(int code, String msg);
    }
}
