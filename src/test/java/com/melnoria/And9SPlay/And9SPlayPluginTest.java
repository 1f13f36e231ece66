/*
 * Drives the plugin through the game's command bus. start empties the static listener map and
 * registers the game's two listeners, which record logins and logouts in received. It then builds
 * the activity, so the plugin registers its own listeners afterwards. send, param and press drain
 * the main looper after acting, so posted dialogs and results are in place before an assertion.
 * pay runs the billing round trip, and events reads the app's event log lines.
 */
package com.melnoria.And9SPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a2.one.iq2.MainActivity;
import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.melnoria.obj.QKCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plays the game's side of the command bus against the app as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class And9SPlayPluginTest {
    /**
     * Records, in arrival order, "login <GameUID>" for each RequestAutoRegistLogin and "out" for
     * each RequestLoginOut.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * The last login command, kept so that tests can read its params.
     */
    private QKCommand login;
    /**
     * The billing activity's result intent from the last pay.
     */
    private Intent answer;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The bus is static: drop the listeners of the apps that earlier tests started.
        Field listeners = QKCommand.class.getDeclaredField("listeners");
        // The field is private, so reflection has to open it before the map can be cleared.
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
        QKCommand.RegListener("RequestAutoRegistLogin", command -> {
            login = command;
            received.add("login " + command.getParam("GameUID"));
        });
        QKCommand.RegListener("RequestLoginOut", command -> received.add("out"));
        // Built last: onCreate lets the plugin register its listeners, and clearing the map after
        // this line would drop them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Uses the same key-then-value pairing as the game does; an odd count fails.
     */
    private void send(String name, String... params) {
        QKCommand command = new QKCommand(name);
        for (int i = 0; i < params.length; i += 2)
            command.AddParam(params[i], params[i + 1]);
        command.Send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after asking, because some params open a dialog instead of only returning a value.
     */
    private String param(String message) {
        String answer = activity.plugin.GetPluginParam(message);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private void press(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(String button) {
        press(ShadowDialog.getLatestDialog().findViewById(NPUtil.getIDFromID(activity, button)));
    }

    /**
     * result is MELNORIAReturn JSON whose Content is MELNORIAUser JSON as a string; ErrorCode 0
     * with UserId u1 signs u1 in.
     */
    private void loginFinish(String result) {
        send("SDKLoginFinish", "Result", result);
    }

    /**
     * Sends a fixed role on s1 at level 7, with valueToSum 150 and Amount 10. These numbers
     * reappear in the expected event lines, such as Amount=7 for EventGetLevel.
     */
    private void gameData(String type) {
        send("GameDataChangeEvent", "Type", type, "Data",
                "{\"ServerId\":\"s1\",\"RoleName\":\"hero\",\"Level\":7}", "valueToSum", "150", "Amount", "10");
    }

    /**
     * Messages logged under AldaTiaEvent, in log order.
     */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AldaTiaEvent"))
            names.add(item.msg);
        return names;
    }

    /**
     * Sends a pay order, runs the billing activity that it starts and hands the answer back.
     */
    private Intent pay(String productId) {
        send("CreatePayOrderSuccess", "Order", "{\"ProductId\":\"" + productId
                + "\",\"Account\":\"acc\",\"ServerId\":\"s1\",\"OrderId\":\"o1\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The plugin must start billing with GBilling_REQUEST.
        assertEquals(AldaTiaGBillingV3.GBilling_REQUEST, started.requestCode);
        // Robolectric only records started activities, so the billing activity is run here from
        // the recorded intent.
        AldaTiaGBillingV3 billing = Robolectric.buildActivity(AldaTiaGBillingV3.class, started.intent).setup().get();
        answer = shadowOf(billing).getResultIntent();
        // Goes through MainActivity.onActivityResult to the plugin.
        shadowOf(activity).receiveResult(started.intent, shadowOf(billing).getResultCode(), answer);
        return started.intent;
    }

    @Test
    public void startActivatesEventsAsksPermissionsAndSignsAGuestIn() {
        // At start: one AppEventsLogger log entry, CAMERA among the requested permissions, no
        // login sent yet, and the user is a guest ("1").
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.CAMERA));
        assertTrue(received.isEmpty());
        assertEquals("1", param("Is9SPalyGuest"));
    }

    @Test
    public void showLoginUISendsTheStoredLogin() {
        send("ShowLoginUI");
        assertEquals(1, received.size());
        // GameUID, Account and Password all carry the same value.
        String uid = login.getParam("GameUID");
        assertNotNull(uid);
        assertEquals(uid, login.getParam("Account"));
        assertEquals(uid, login.getParam("Password"));
        assertEquals("TW9SPlay", login.getParam("FromType"));
        assertNotNull(login.getParam("Token"));
    }

    @Test
    public void bindSendsLoginAtOnceWhileSwitchLogsOutFirst() {
        send("ShowLoginUI");
        String guest = login.getParam("GameUID");
        param("ShowSwitchAndBindUI");
        // The right button binds: the same guest is sent again at once, with no logout.
        press("np_r_button");
        assertEquals(Arrays.asList("login " + guest, "login " + guest), received);

        param("ShowSwitchAndBindUI");
        // The left button switches: it closes the dialog and sends RequestLoginOut, and the next
        // login carries a new GameUID.
        press("np_l_button");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("login " + guest, "login " + guest, "out"), received);
        send("ShowLoginUI");
        assertNotEquals(guest, login.getParam("GameUID"));
    }

    @Test
    public void failedLoginFinishKeepsTheCurrentUser() {
        // ErrorCode 3 and text that is not JSON, which parses to ErrorCode -1, both count as
        // failures, so u1 stays the current user. roleid comes from UserId and serverid from the
        // role data.
        loginFinish("{\"ErrorCode\":0,\"Content\":\"{\\\"UserId\\\":\\\"u1\\\"}\"}");
        loginFinish("{\"ErrorCode\":3,\"Content\":\"{\\\"UserId\\\":\\\"u2\\\"}\"}");
        loginFinish("not json");
        gameData("0");
        assertEquals("u1", NPGameInfo.roleid);
        assertEquals("s1", NPGameInfo.serverid);
    }

    @Test
    public void payOrderMapsItsProductAndBillingAnswersUnpaid() {
        // For a guest, the uppercase product id still maps to its item, the order fields pass
        // through as extras, and billing answers -11.
        Intent guest = pay("COM.QIKUAI.YQ2.GOLD3");
        assertEquals("iq2.a2.300nt.tw", guest.getStringExtra(AldaTiaGBillingV3.ItemID));
        assertEquals("acc", guest.getStringExtra(AldaTiaGBillingV3.User_ID_9s));
        assertEquals("s1", guest.getStringExtra(AldaTiaGBillingV3.Server));
        assertEquals("o1", guest.getStringExtra(AldaTiaGBillingV3.Order));
        assertEquals(-11, answer.getIntExtra(AldaTiaGBillingV3.code, 0));
        assertEquals("1", param("Is9SPalyGuest"));

        // After the guest binds, an unknown product id maps to the item checked below. Billing
        // then answers with a code that is neither 1 nor -11, plus a message.
        param("ShowSwitchAndBindUI");
        press("np_r_button");
        assertEquals("iq2.a2.5990nt.tw", pay("unknown").getStringExtra(AldaTiaGBillingV3.ItemID));
        int code = answer.getIntExtra(AldaTiaGBillingV3.code, 1);
        assertTrue(code != 1 && code != -11);
        assertNotNull(answer.getStringExtra(AldaTiaGBillingV3.message));
    }

    @Test
    public void gameDataEventsAreLoggedAndRatingIsShownOnce() {
        loginFinish("{\"ErrorCode\":0,\"Content\":\"{\\\"UserId\\\":\\\"u1\\\",\\\"GameData\\\":[]}\"}");
        // The eleven types produce the nine lines below, in order. 150 and 10 come from gameData's
        // valueToSum and Amount, and 7 from the role's Level.
        for (String type : new String[]{"0", "1", "2", "9", "10", "11", "12", "13", "14", "15", "16"})
            gameData(type);
        assertEquals(Arrays.asList(
                "EventGameStart Bundle[{ServerID=s1}]",
                "EventRoleCreate Bundle[{Type=1}]",
                "EventRoleCreate Bundle[{Type=2}]",
                "EventGetLevel Bundle[{Type=0, Amount=7}]",
                "EventGetStoreCoin 150 Bundle[{Type=1, Currency=TWD, Amount=10}]",
                "EventDailyCheck Bundle[{Amount=1}]",
                "EventFirstPay 150 Bundle[{Currency=TWD, Amount=10}]",
                "EventMission Bundle[{Status=1, MID=0, Type=0}]",
                "EventMission Bundle[{Status=0, MID=0, Type=0}]"), events());
        // The VIP dialog and one rating dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The second shown dialog, the rating one, is an AlertDialog; only two dialogs after
        // eleven events means the rating is asked once.
        assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof AlertDialog);

        // After u2 signs in with a role already on s1, type 1 adds exactly one event line, ten in
        // all.
        loginFinish("{\"ErrorCode\":0,\"Content\":\"{\\\"UserId\\\":\\\"u2\\\",\\\"GameData\\\":[{\\\"ServerId\\\":\\\"s1\\\"}]}\"}");
        gameData("1");
        assertEquals(10, events().size());
    }

    @Test
    public void toolListCodeOneStopsTheVipOffer() {
        loginFinish("{\"ErrorCode\":0,\"Content\":\"{\\\"UserId\\\":\\\"u1\\\"}\"}");
        // After code 2 the game data still brings up the VIP dialog, so one dialog is shown.
        NPGameInfo.toollistVIPListener.onEvent(2, "");
        gameData("0");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // After code 1 no further dialog appears, and the count stays at one.
        NPGameInfo.toollistVIPListener.onEvent(1, "");
        gameData("0");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pluginParamsShowTheAccountDialogs() {
        // An unknown param gives null, ShowTWAccountPassUI answers "OK", and a guest has no stored
        // account.
        assertNull(param("Unknown"));
        assertEquals("OK", param("ShowTWAccountPassUI"));
        assertNull(param("TW9SPlayAccount"));

        param("ShowSwitchAndBindUI");
        press("np_r_button");
        param("ShowTWAccountPassUI");
        // After binding, confirming with empty fields still stores no account.
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(param("TW9SPlayAccount"));
        param("ShowTWAccountPassUI");
        AlertDialog web = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) web.findViewById(android.R.id.text1)).setText("web");
        ((EditText) web.findViewById(android.R.id.text2)).setText("secret");
        // Filled fields are stored and returned as TW9SPlayAccount and TW9SPlayPassWord.
        press(web.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("web", param("TW9SPlayAccount"));
        assertEquals("secret", param("TW9SPlayPassWord"));

        send("ShowLoginUI");
        String before = login.getParam("GameUID");
        loginFinish("{\"ErrorCode\":0,\"Content\":\"{\\\"UserId\\\":\\\"u1\\\"}\"}");
        // Type 12 after u1 signs in; the transfer dialog's text must then contain u1 and the level
        // 7 from gameData.
        gameData("12");
        param("ShowTransferCustomDialog");
        String shown = ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(NPUtil.getIDFromID(activity, "np_content"))).getText().toString();
        assertTrue(shown, shown.contains("u1") && shown.contains("7"));
        // Its right button logs out, and the next login carries a new GameUID.
        press("np_r_button");
        assertEquals("out", received.get(received.size() - 1));
        send("ShowLoginUI");
        assertNotEquals(before, login.getParam("GameUID"));
    }

    @Test
    public void refusedPermissionIsExplained() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // All zeros mean PERMISSION_GRANTED for every permission, and then no alert is shown.
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        granted[0] = PackageManager.PERMISSION_DENIED;
        // Denying the first permission brings up an alert, which the test recognises by text in
        // its message.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("相機權限"));
    }
}
