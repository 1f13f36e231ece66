/*
 * Runs MainActivity under Robolectric from a deep link and acts as the game. send builds a command
 * from alternating key and value arguments, prints it, sends it and drains the main looper. press
 * clicks a view of the latest dialog, found by its resource name. play registers the game's
 * listeners and the attribution listener before building the activity, because onCreate opens the
 * link at once. It then walks login, role events, a purchase, the bind dialog and the account
 * dialog, each step relying on the state the one before left.
 */
package com.a2.one.iq2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AttributionListener;
import com.melnoria.obj.QKCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.TreeMap;

/**
 * The start example: Android starts MainActivity with a deep link, and this plays the game's
 * side of the command bus against it, printing what the app sends, logs and shows. The README's
 * start command runs it; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Kept so that press can resolve ids in the app's package and later steps can query the
     * plugin.
     */
    private MainActivity activity;

    /**
     * Runs the tasks queued on the main looper, so dialogs and results the app posts exist before
     * the next step looks for them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments pair up as key then value, so send("X", "Type", "0") adds Type=0; an odd count
     * fails on params[i + 1].
     */
    private static void send(String name, String... params) {
        QKCommand command = new QKCommand(name);
        for (int i = 0; i < params.length; i += 2)
            command.AddParam(params[i], params[i + 1]);
        // TreeMap sorts the keys, so the printed line does not depend on HashMap order.
        System.out.println("game sends " + name + " " + new TreeMap<>(command.getParams()));
        // Listeners run synchronously, so a reply sent from inside one prints before this send
        // returns.
        command.Send();
        idle();
    }

    private void press(String button) {
        // Throws if no dialog has been shown or the named view is not in it.
        ShadowDialog.getLatestDialog().findViewById(NPUtil.getIDFromID(activity, button)).performClick();
        idle();
    }

    @Test
    public void play() {
        // Routes android.util.Log output to stdout, so the app's log lines appear between the
        // game's lines.
        ShadowLog.stream = System.out;
        QKCommand.RegListener("RequestLoginOut", command -> System.out.println("game receives RequestLoginOut"));
        QKCommand.RegListener("RequestAutoRegistLogin", command -> {
            System.out.println("game receives RequestAutoRegistLogin " + new TreeMap<>(command.getParams()));
            // Answers as the server would: ErrorCode 0, and Content holding the user JSON as a
            // string, which is why it is escaped twice. UserId is the GameUID the plugin sent, and
            // GameData is empty, so the user has no roles.
            send("SDKLoginFinish", "Result", "{\"ErrorCode\":0,\"Content\":\"{\\\"UserId\\\":\\\""
                    + command.getParam("GameUID") + "\\\",\\\"GameData\\\":[]}\"}");
        });
        // Registered before the activity exists, because onCreate opens the deep link right away.
        AppsFlyerLib.getInstance().registerConversionListener(new AttributionListener() {
            @Override
            public void onAttribution(Map<String, String> attribution) {
                System.out.println("attribution delivered " + new TreeMap<>(attribution));
            }

            @Override
            public void onAttributionFailure(String error) {
                System.out.println("attribution failed: " + error);
            }
        });

        // setup() runs the lifecycle through resume, so by the next line onCreate has initialised
        // the plugin and handed the link's data on.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?campaign=winter&media=mail"))).setup().get();
        // Prints null when no attribution was saved.
        System.out.println("saved deeplinkAttribution " + PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("deeplinkAttribution", null));

        // Makes the plugin send RequestAutoRegistLogin, which the listener above answers with
        // SDKLoginFinish.
        send("ShowLoginUI");

        // Uses the same field names as MELNORIAGameData, so the plugin can parse it.
        String role = "{\"ServerId\":\"s1\",\"ServerName\":\"First\",\"RoleName\":\"hero\",\"Level\":7}";
        // Type selects the event the plugin logs; the role data goes with every type.
        send("GameDataChangeEvent", "Type", "0", "Data", role);
        send("GameDataChangeEvent", "Type", "9", "Data", role, "valueToSum", "30", "Amount", "60");
        send("GameDataChangeEvent", "Type", "11", "Data", role, "valueToSum", "150", "Amount", "300");
        // Custom dialogs carry an np_content text view; for any other dialog, such as an
        // AlertDialog, its title is printed instead.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = dialog.findViewById(NPUtil.getIDFromID(activity, "np_content"));
            System.out.println("dialog shown: " + (content != null ? content.getText() : shadowOf(dialog).getTitle()));
        }

        // A pay order makes the plugin start the billing activity for a result, with the product
        // id mapped to a store item id.
        send("CreatePayOrderSuccess", "Order",
                "{\"OrderId\":\"o1\",\"ProductId\":\"com.qikuai.yq2.gold2\",\"Account\":\"acc\",\"ServerId\":\"s1\"}");
        // Robolectric records the started activity instead of launching it, so it is taken here
        // and run by hand below.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("billing item " + started.intent.getStringExtra(AldaTiaGBillingV3.ItemID));
        AldaTiaGBillingV3 billing = Robolectric.buildActivity(AldaTiaGBillingV3.class, started.intent).setup().get();
        Intent answer = shadowOf(billing).getResultIntent();
        // The result goes back through MainActivity.onActivityResult, which forwards it to the
        // plugin.
        shadowOf(activity).receiveResult(started.intent, shadowOf(billing).getResultCode(), answer);
        // Prints 0 if the answer carries no code.
        System.out.println("billing answers " + answer.getIntExtra(AldaTiaGBillingV3.code, 0) + ": "
                + answer.getStringExtra(AldaTiaGBillingV3.message));

        // Asking for this param shows the switch-and-bind dialog; its right button binds the
        // guest.
        System.out.println("game asks ShowSwitchAndBindUI: " + activity.plugin.GetPluginParam("ShowSwitchAndBindUI"));
        idle();
        press("np_r_button");

        // Shows an AlertDialog with two text fields; its positive button stores what was typed,
        // which the last line reads back.
        System.out.println("game asks ShowTWAccountPassUI: " + activity.plugin.GetPluginParam("ShowTWAccountPassUI"));
        AlertDialog web = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) web.findViewById(android.R.id.text1)).setText("player@example.com");
        ((EditText) web.findViewById(android.R.id.text2)).setText("secret");
        web.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("TW9SPlayAccount " + activity.plugin.GetPluginParam("TW9SPlayAccount")
                + ", TW9SPlayPassWord " + activity.plugin.GetPluginParam("TW9SPlayPassWord"));
    }
}
