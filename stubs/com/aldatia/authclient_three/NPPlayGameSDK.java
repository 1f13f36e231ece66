package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.aldatia.auth.util.NPCustomDialogFragment;
import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the platform SDK, a sign-in and billing service that is not rebuilt here. It keeps
 * the game's permissions and listeners, signs guests in under fresh ids and shows its account
 * dialogs with the project's NPCustomDialogFragment.
 */
public class NPPlayGameSDK {
    public interface onNPServiceListener {
        void event(String GamePackageName, int status, String msg, Bundle bundle);
    }

    private static final NPPlayGameSDK instance = new NPPlayGameSDK();
    private static final int PERMISSION_REQUEST = 9001;

    private String[] permissions = new String[0];
    private String permissionExplanation = "";
    private onNPServiceListener listener;
    private Activity activity;
    private String gameUid;
    private boolean bound;

    public static NPPlayGameSDK getInstance() {
        return instance;
    }

    public void setGamePermission(String[] permissions, String explanation) {
        this.permissions = permissions;
        this.permissionExplanation = explanation;
    }

    public void setPlayGameServiceListener(onNPServiceListener listener) {
        this.listener = listener;
    }

    public void setToollistVIPListener(OnToollistVIPListener listener) {
        NPGameInfo.toollistVIPListener = listener;
    }

    public void setToolListInfo(String userId, String serverId) {
        NPGameInfo.roleid = userId;
        NPGameInfo.serverid = serverId;
    }

    /**
     * Asks for the permissions not granted yet, then signs a new guest in.
     */
    public void init(Activity activity) {
        this.activity = activity;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        if (!missing.isEmpty())
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
        signIn(NPCallBackKeys.NPSignInSuccess, UUID.randomUUID().toString(), false);
    }

    /**
     * True while the signed-in account is a guest that has not been bound.
     */
    public boolean isGuest() {
        return !bound;
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(activity).setMessage(permissionExplanation)
                        .setPositiveButton(android.R.string.ok, null).show();
                return;
            }
        }
    }

    /**
     * The stand-in starts no activity of its own, so no result is its to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showSwitchAndBindDialog() {
        show("SwitchAndBind", "Switch to a new guest, or bind this account to keep it.", "Switch", "Bind",
                () -> signIn(NPCallBackKeys.SwitchAccountSuccess, UUID.randomUUID().toString(), false),
                () -> signIn(NPCallBackKeys.BindindSuccess, gameUid, true));
    }

    public void showTransferCustomDialog(String userId, String level) {
        show("Transfer", "Transfer account " + userId + " (level " + level + ") to a new id?", "Cancel", "Transfer",
                () -> { },
                () -> signIn(NPCallBackKeys.AccountTransferSuccess, UUID.randomUUID().toString(), bound));
    }

    public void showVIPDialog(Activity activity, int orientation, NPVIPDialog.OnVIPBindingListener vipListener) {
        show("VIP", "Bind this account for VIP service.", "Later", "Bind",
                () -> vipListener.onEvent(0, "Later"),
                () -> {
                    vipListener.onEvent(1, "Bound");
                    if (NPGameInfo.toollistVIPListener != null)
                        NPGameInfo.toollistVIPListener.onEvent(1, "Bound");
                });
    }

    private void signIn(NPCallBackKeys key, String uid, boolean bound) {
        gameUid = uid;
        this.bound = bound;
        Bundle bundle = new Bundle();
        bundle.putString(NPPlayGameKeys.NPGameUid.toString(), uid);
        bundle.putString(NPPlayGameKeys.TOKEN.toString(), UUID.randomUUID().toString());
        bundle.putBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString(), bound);
        listener.event(activity.getPackageName(), key.getCode(), key.toString(), bundle);
    }

    /**
     * The right button is dismissed by the dialog itself; the left one closes it here.
     */
    private void show(String tag, String message, String left, String right, Runnable onLeft, Runnable onRight) {
        NPCustomDialogFragment.newInstance()
                .setIcon((BitmapDrawable) activity.getDrawable(activity.getApplicationInfo().icon))
                .setMessage(message)
                .setNegativeButtonTxt(left)
                .setPositiveButtonTxt(right)
                .setNegativeButtonListener(new Press(() -> {
                    ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).dismiss();
                    onLeft.run();
                }))
                .setPositiveButtonListener(new Press(onRight))
                .show(activity.getFragmentManager(), tag);
    }

    /**
     * A button's action. It is kept in memory across a recreation, not written to the parcel.
     */
    private static class Press implements NPCustomDialogFragment.onPositiveButtonListener,
            NPCustomDialogFragment.onNegativeButtonListener {
        private final Runnable action;

        Press(Runnable action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            action.run();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }
    }
}
