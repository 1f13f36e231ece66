package com.aldatia.niceplaygb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldatia.authclient_three.NPPlayGameSDK;

/**
 * Stand-in for the platform's Google Play billing screen, a billing service that is not rebuilt
 * here. It reads the order from its extras and answers unpaid: code -11 while the signed-in
 * account is a guest, otherwise a billing error. It never answers code 1 (paid).
 */
public class AldaTiaGBillingV3 extends Activity {
    public static final String base64EncodedPublicKey = "base64EncodedPublicKey";
    public static final String ItemID = "ItemID";
    public static final String User_ID_9s = "User_ID_9s";
    public static final String Server = "Server";
    public static final String DebugMode = "DebugMode";
    public static final String APPID = "APPID";
    public static final String Order = "Order";
    public static final String code = "code";
    public static final String message = "message";
    public static final String Tradeid = "Tradeid";
    public static final int GBilling_REQUEST = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle order = getIntent().getExtras();
        Intent result = new Intent();
        if (NPPlayGameSDK.getInstance().isGuest()) {
            result.putExtra(code, -11);
            result.putExtra(message, "A guest account must be bound before it pays");
        } else {
            result.putExtra(code, -1);
            result.putExtra(message, "Billing is unavailable: " + order.getString(ItemID)
                    + " of order " + order.getString(Order) + " was not bought");
        }
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
