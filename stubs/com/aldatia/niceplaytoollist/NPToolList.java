package com.aldatia.niceplaytoollist;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aldatia.authclient_three.NPPlayGameSDK;

/**
 * Stand-in for the platform's tool list, a sign-in service that is not rebuilt here. It asks a
 * bound account for its web account and password: code 1 carries both, -11 answers a guest at
 * once, and -1 an empty field.
 */
public class NPToolList {
    public interface onToolListListener {
        void onEvent(int code, String msg, Bundle bundle);
    }

    public void getWebAccountLogin(Activity activity, String appId, String appKey, onToolListListener listener) {
        Bundle bundle = new Bundle();
        if (NPPlayGameSDK.getInstance().isGuest()) {
            listener.onEvent(-11, "A guest account has no web account", bundle);
            return;
        }
        EditText account = new EditText(activity);
        account.setId(android.R.id.text1);
        account.setHint("Account");
        EditText password = new EditText(activity);
        password.setId(android.R.id.text2);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(account);
        fields.addView(password);
        new AlertDialog.Builder(activity).setTitle("Web account").setView(fields)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String a = account.getText().toString();
                    String p = password.getText().toString();
                    if (a.isEmpty() || p.isEmpty()) {
                        listener.onEvent(-1, "Account and password are required", bundle);
                        return;
                    }
                    bundle.putString(AldaTiaToolKeys.Account.toString(), a);
                    bundle.putString(AldaTiaToolKeys.Password.toString(), p);
                    listener.onEvent(1, "OK", bundle);
                }).show();
    }
}
