/*
 * Connects the game's QKCommand message bus to a platform login, billing and analytics SDK.
 * InitPlugin must run first: it stores the activity, sets permissions and analytics, and installs
 * a service listener that fills the shared auto-login command with the signed-in account ID and
 * token. That command is sent on a bind success or when ShowLoginUI arrives. RegPlugins subscribes
 * handlers that cache the logged-in user, turn pay orders into billing activities whose outcome
 * comes back through onActivityResult, and turn game data events into analytics events and one-off
 * dialogs. GetPluginParam answers string queries from cached state and opens account dialogs on
 * request.
 */
package com.melnoria.And9SPlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.aldatia.authclient_three.NPCallBackKeys;
import com.aldatia.authclient_three.NPPlayGameKeys;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplayfivestarrate.NPRateBuilder;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.aldatia.niceplaytoollist.NPToolList;
import com.aldatia.niceplaytoollist.AldaTiaToolKeys;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPDialog;
import com.melnoria.obj.IPlugin;
import com.melnoria.obj.QKCommand;
import com.melnoria.obj.QKCommandListener;
import com.melnoria.obj.MELNORIAGameData;
import com.melnoria.obj.MELNORIAPayOrder;
import com.melnoria.obj.MELNORIAReturn;
import com.melnoria.obj.MELNORIAUser;

public class And9SPlayPlugin implements IPlugin{

    /**
     * Set in InitPlugin; every dialog, event logger and billing intent below uses it, so none of
     * them work before InitPlugin has run.
     */
    Activity mActivity;
    /**
     * Filled from the sign-in callback bundle and copied into the auto-login command.
     */
    String GameUID;
    String token ;
    /**
     * Copied from mCurrentUser on each game data event; the transfer dialog and the rate dialog
     * read it.
     */
    String UserId;
    /**
     * Refreshed from each game data event before its Type branch runs, so dialogs always see the
     * last reported server, role and level.
     */
    String ServerId;
    String ServerName;
    String UserName;
    int Level;
    /**
     * Binding flag from the last sign-in callback; it decides whether is9SPalyGuest becomes "0" or
     * "1".
     */
    boolean isGooglePlayBinding;
    /**
     * Replaced only when SDKLoginFinish reports ErrorCode 0; game data handlers read its UserId
     * and GameData, so they expect a successful login to have come first.
     */
    MELNORIAUser mCurrentUser;
    NPPlayGameSDK npPlayGameSDK;
    /**
     * Shared by Types 11, 13 and 15: the first of these sets it and shows the rate dialog, and
     * later ones skip it, so the dialog appears at most once per plugin instance.
     */
    boolean isRateDialog =false;
    /**
     * While false, each Type 0 game data event shows the VIP dialog; the toollist VIP listener
     * (code 1) or any VIP dialog callback sets it to true.
     */
    boolean isVipDialog =false;
    /**
     * Kept as the string "0" or "1" because GetPluginParam returns it unchanged for the
     * "Is9SPalyGuest" query.
     */
    String is9SPalyGuest = "0";
    /**
     * Null until the web account login callback reports code 1, so queries made before then return
     * null.
     */
    String TW9SPlayAccount;
    String TW9SPlayPassWord ;
    /*
     * Google Play 付款公鑰
     */
    String base64 = "YOUR_BASE64_PUBLIC_KEY";
    /*
     * TWSplay 遊戲 ID
     */
    String appid = "YOUR_APP_ID";

    /**
     * One shared instance: the sign-in listener adds its parameters, and both a bind success and
     * the ShowLoginUI handler send this same object. If it is sent before any sign-in callback, no
     * parameters have been added to it.
     */
    QKCommand command = new QKCommand("RequestAutoRegistLogin");

    @Override
    public void InitPlugin(Activity mActivity) {
        this.mActivity = mActivity;

        // Declares the runtime permissions with their rationale text before the service listener
        // is installed; permission results come back through onRequestPermissionsResult.
        NPPlayGameSDK.getInstance().setGamePermission(
                new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                "啟動讀寫文件權限：" +
                        "遊戲內容更新，需要該權 限來啟動讀取更新資源。\n" +
                        "相機權限：" +
                        "遊戲內可掃描QRCode登入官網，需要該權限來啟動相機。\n " +
                        "讀取外部儲存權限：" +
                        "遊戲內可上傳圖片至客服回報，需要該權限來啟動相簿。"
        );

        // Starts app-event logging for the whole application, not only this activity.
        AppEventsLogger.activateApp(this.mActivity.getApplication());
        // The instance is not kept; each game data event builds its own AldaTiaEvent.
        new AldaTiaEvent(this.mActivity) ;
        npPlayGameSDK = NPPlayGameSDK.getInstance();
        npPlayGameSDK.setPlayGameServiceListener(new NPPlayGameSDK.onNPServiceListener() {
            @Override
            public void event(String GamePackageName, int status, String msg, Bundle bundle) {
                // Turns the raw status int into an enum key so that the cases below can match on
                // names.
                NPCallBackKeys key = NPCallBackKeys.valueOf(status);
                switch (key){
                    // The five success keys fall through to one shared block; only the checks
                    // inside it tell them apart.
                    case NPSignInSuccess:
                    case InformalLoginSuccess:
                    case BindindSuccess:
                    case AccountTransferSuccess:
                    case SwitchAccountSuccess:
                        // 切換、轉移或非正式登入時先登出目前帳號
                        if(key == NPCallBackKeys.SwitchAccountSuccess
                                || key == NPCallBackKeys.AccountTransferSuccess
                                || key == NPCallBackKeys.InformalLoginSuccess)
                            new QKCommand("RequestLoginOut").Send();
                        // Account and Password both receive GameUID, so with GameUID "u1" the
                        // command carries Account=u1, Password=u1, GameUID=u1 and the token.
                        GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                        token = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                        isGooglePlayBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());
                        command.AddParam("Account", GameUID);
                        command.AddParam("Password", GameUID);
                        command.AddParam("FromType", "TW9SPlay");
                        command.AddParam("GameUID", GameUID);
                        command.AddParam("Token", token);
                        // is9SPalyGuest becomes "1" on a plain sign-in without Google Play
                        // binding, or on code -11 from billing or web login. A sign-in success
                        // that reports a binding, as a Bind does, sets it back to "0".
                        if(key == NPCallBackKeys.NPSignInSuccess && !isGooglePlayBinding)
                            is9SPalyGuest ="1";
                        else if(isGooglePlayBinding)
                            is9SPalyGuest ="0";
                        // Only a bind success sends the command right away; other sign-ins leave
                        // it filled and wait for ShowLoginUI to send it.
                        if(key == NPCallBackKeys.BindindSuccess){
                            command.Send();
                        }
                        break;
                    case GooglePlaySignInSuccess:
                        bundle.getString(NPPlayGameKeys.ICONIMAGEURL.toString());
                        bundle.getString(NPPlayGameKeys.DISPLAYNAME.toString());
                        break;
                    default:
                        break;
                }
            }

        });

        // Code 1 marks the VIP dialog as already handled, so later Type 0 events stop showing it.
        NPPlayGameSDK.getInstance().setToollistVIPListener(new OnToollistVIPListener() {
            @Override
            public void onEvent(int code, String s) {
                if(code == 1)
                    isVipDialog = true;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results to the SDK, which asked for the permissions set in InitPlugin.
        NPPlayGameSDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    @Override
    public void RegPlugins() {
        // Handlers only receive commands after this runs, and the sign-in listener's
        // RequestLoginOut command relies on the registration below.
        QKCommand.RegListener("ShowLoginUI", onShowLoginUI);
        QKCommand.RegListener("SDKLoginFinish", onSDKLoginFinish);
        QKCommand.RegListener("CreatePayOrderSuccess", onCreatePayOrderSuccess);
        QKCommand.RegListener("GameDataChangeEvent", OnGameDataChangeEvent);
        QKCommand.RegListener("RequestLoginOut", OnRequestLoginOut);
    }

    private QKCommandListener OnRequestLoginOut = new QKCommandListener() {
        @Override
        public void OnCommand(QKCommand command) {
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the SDK first, before the extras check, so the SDK sees
        // results that carry no billing extras.
        npPlayGameSDK.onActivityResult(requestCode,resultCode,data);
        // Results without extras cannot be billing results, so nothing more is read from them.
        if(data == null || data.getExtras() == null)
            return;
        // Bundle.getInt gives 0 for a missing key, so a result without a code matches neither
        // branch below and changes nothing.
        int code = data.getExtras().getInt(AldaTiaGBillingV3.code);
        data.getExtras().getString(AldaTiaGBillingV3.message);
        if(code == 1)//代表付款成功
        {
            data.getExtras().getString(AldaTiaGBillingV3.Tradeid);
            data.getExtras().getBundle("Data");
        }else if(code == -11)
        {
            // Code -11 marks the player as a guest, the same as in the web account login callback.
            is9SPalyGuest ="1";
        }
    }

    @Override
    public void OnApplicationExit() {

    }

    @Override
    public String GetPluginParam(String message) {
        // Each query string maps to one case; any other string falls through to the final return
        // null.
        switch(message){
            case "Is9SPalyGuest":
                return is9SPalyGuest;
            case "ShowTWAccountPassUI":
                // Returns "OK" at once, while the account and password arrive later in the
                // callback, so an immediate TW9SPlayAccount query still returns the old value or
                // null.
                NPToolList npToolList = new NPToolList();
                npToolList.getWebAccountLogin(mActivity, "YOUR_APP_ID", "YOUR_APP_KEY", new NPToolList.onToolListListener() {
                    @Override
                    public void onEvent(int code, String msg, Bundle bundle) {
                        switch(code){
                            case 1:
                                TW9SPlayAccount = bundle.getString(AldaTiaToolKeys.Account.toString());
                                TW9SPlayPassWord = bundle.getString(AldaTiaToolKeys.Password.toString());
                                break;
                            case -11:
                                is9SPalyGuest ="1";
                                break;
                        }
                    }
                });
                return "OK";
            case "ShowSwitchAndBindUI":
                // The dialog is posted to the UI thread because Android views may only be touched
                // there, and this method can be called from another thread.
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        npPlayGameSDK.showSwitchAndBindDialog();
                    }
                });
                return "OK";
            case "TW9SPlayAccount":
                return TW9SPlayAccount;
            case "TW9SPlayPassWord":
                return TW9SPlayPassWord;
            case "ShowTransferCustomDialog":	//顯示轉移帳號自定義帳號

                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        // Uses UserId and Level cached by the last game data event; before any
                        // event they are null and 0, so the level is sent as "0".
                        npPlayGameSDK.showTransferCustomDialog(UserId ,String.valueOf(Level));
                    }
                });
                return "OK";
        }
        return null;
    }

    private QKCommandListener onShowLoginUI = new QKCommandListener() {
        @Override
        public void OnCommand(QKCommand command) {
            // Sends the shared auto-login command built by the sign-in listener; the incoming
            // command is ignored.
            And9SPlayPlugin.this.command.Send();
        }
    };


    private QKCommandListener onSDKLoginFinish = new QKCommandListener() {
        @Override
        public void OnCommand(QKCommand command) {
            // On a non-zero ErrorCode, mCurrentUser keeps its previous value, which may be null.
            MELNORIAReturn Result = MELNORIAReturn.Parse(command.getParam("Result"));
            if(Result.ErrorCode == 0){
                mCurrentUser = MELNORIAUser.Parse(Result.Content);
            }
        }
    };

    private QKCommandListener onCreatePayOrderSuccess = new QKCommandListener() {
        @Override
        public void OnCommand(QKCommand command) {
            // The order is parsed before posting to the UI thread and captured as final so the
            // Runnable can read it.
            final MELNORIAPayOrder tempOrder = MELNORIAPayOrder.Parse((String) command.getParams().get("Order"));
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // 將遊戲商品 ID 對應到 TWSplay 商品 ID
                            String PID ="iq2.a2.5990nt.tw";
                            String ProductId = tempOrder.ProductId;

                            // equalsIgnoreCase compares whole strings regardless of case, so
                            // "COM.QIKUAI.YQ2.GOLD3" maps like gold3, and "gold10" never matches
                            // the gold1 branch.
                            if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold1"))
                                PID ="iq2.a2.30nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold2"))
                                PID ="iq2.a2.150nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold3"))
                                PID ="iq2.a2.300nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold4"))
                                PID ="iq2.a2.490nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold5"))
                                PID ="iq2.a2.990nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold6"))
                                PID ="iq2.a2.1490nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold7"))
                                PID ="iq2.a2.1990nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold8"))
                                PID ="iq2.a2.2990nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold9"))
                                PID ="iq2.a2.5990nt.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold10"))
                                PID ="iq2.a2.30spe.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold11"))
                                PID ="iq2.a2.150spe.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold12"))
                                PID ="iq2.a2.300spe.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold13"))
                                PID ="iq2.a2.490spe.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold14"))
                                PID ="iq2.a2.990spe.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold15"))
                                PID ="iq2.a2.1490spe.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold16"))
                                PID ="iq2.a2.1990spe.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold17"))
                                PID ="iq2.a2.2990spe.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold18"))
                                PID ="iq2.a2.30growth.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold109"))
                                PID ="iq2.a2.gift1.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold110"))
                                PID ="iq2.a2.gift2.tw";
                            else if(ProductId.equalsIgnoreCase("com.qikuai.yq2.gold111"))
                                PID ="iq2.a2.gift3.tw";

                            // Launches the billing activity for a result; its outcome returns
                            // through onActivityResult under GBilling_REQUEST, where code 1 means
                            // paid.
                            Intent intent = new Intent(mActivity, AldaTiaGBillingV3.class);
                            Bundle b = new Bundle();
                            b.putString(AldaTiaGBillingV3.base64EncodedPublicKey, base64);
                            b.putString(AldaTiaGBillingV3.ItemID, PID);
                            b.putString(AldaTiaGBillingV3.User_ID_9s, tempOrder.Account);
                            b.putString(AldaTiaGBillingV3.Server, tempOrder.ServerId);
                            b.putBoolean(AldaTiaGBillingV3.DebugMode, true);
                            b.putString(AldaTiaGBillingV3.APPID, appid);
                            b.putString(AldaTiaGBillingV3.Order, tempOrder.OrderId);
                            intent.putExtras(b);
                            mActivity.startActivityForResult(intent, AldaTiaGBillingV3.GBilling_REQUEST);
                        }
                    }
            );
        }
    };

    private QKCommandListener OnGameDataChangeEvent = new QKCommandListener(){
        @Override
        public void OnCommand(QKCommand command) {

            // Types are numeric codes compared as strings, so a value such as "00" or " 0" matches
            // no branch.
            String Type = command.getParam("Type");
            MELNORIAGameData GameData = MELNORIAGameData.Parse(command.getParam("Data"));
            // These fields are cached for every Type before any branching, so even Types with
            // empty branches update server, role and level.
            ServerId = GameData.ServerId;
            ServerName= GameData.ServerName;
            UserId = mCurrentUser.UserId;
            UserName = GameData.RoleName;
            Level = GameData.Level;
            // Type 0 logs a game start with the server ID, passes the user and server to the tool
            // list, and shows the VIP dialog while it is not yet flagged.
            if("0".equalsIgnoreCase(Type)){
                AldaTiaEvent event = new AldaTiaEvent(mActivity) ;
                Bundle b = new Bundle();
                b.putString("ServerID", ServerId);
                event.logEvent("EventGameStart", b);

                NPPlayGameSDK.getInstance().setToolListInfo(UserId, ServerId);
                /*
                 * VipDialog 僅需呼叫一次
                 */
                if(!isVipDialog) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            npPlayGameSDK.showVIPDialog(mActivity, NPVIPDialog.NP_LANDSCAPE_ORIENTATION, new NPVIPDialog.OnVIPBindingListener() {
                                @Override
                                public void onEvent(int code, String msg) {
                                    // Any callback code, success or not, marks the dialog done, so
                                    // it is not shown again.
                                    isVipDialog = true;
                                }
                            });
                        }
                    });
                }

            }else if("1".equalsIgnoreCase(Type)){
                AldaTiaEvent event = new AldaTiaEvent(mActivity) ;
                Bundle b = new Bundle();
                b.putString("Type", "1");
                event.logEvent("EventRoleCreate", b);

                // When the logged-in user had no game data yet, the role is treated as the first
                // one and a second event with Type "2" is logged.
                if(mCurrentUser.GameData.size() == 0){
                    Bundle b1 = new Bundle();
                    b1.putString("Type", "2");
                    event.logEvent("EventRoleCreate", b1);
                }
            }else if("2".equalsIgnoreCase(Type)){
                AldaTiaEvent event = new AldaTiaEvent(mActivity) ;

                Bundle b = new Bundle();
                b.putString("Type", "0");
                // Level is the value just cached from this event's data.
                b.putString("Amount", String.valueOf(Level));
                event.logEvent("EventGetLevel", b);

            }else if("9".equalsIgnoreCase(Type)){
                Log.e("获得商城币", "获得商城币");
                //9.獲得商城幣
                String valueToSum = command.getParam("valueToSum"); 	//獲得幣的等值台幣
                String quantity = command.getParam("Amount");	//獲得幣的數量
                AldaTiaEvent event = new AldaTiaEvent(mActivity) ;
                Bundle b = new Bundle();
                b.putString("Type", "1");
                b.putString("Amount", quantity);
                b.putString("Currency", "TWD");

                // valueToSum must be a decimal integer string: "150" logs 150, while null or "1.5"
                // makes Long.parseLong throw NumberFormatException.
                event.logEvent("EventGetStoreCoin", Long.parseLong(valueToSum),b);
            }else if("10".equalsIgnoreCase(Type)){
                AldaTiaEvent event = new AldaTiaEvent(mActivity) ;
                Bundle b = new Bundle();
                b.putString("Amount", "1");
                event.logEvent("EventDailyCheck", b);
            }else if("11".equalsIgnoreCase(Type)){
                String valueToSum = command.getParam("valueToSum"); 	//獲得幣的等值台幣
                String Amount = command.getParam("Amount");	//獲得幣的數量
                AldaTiaEvent event = new AldaTiaEvent(mActivity) ;
                Bundle b = new Bundle();
                b.putString("Currency", "TWD");
                b.putString("Amount", Amount);
                // Same parsing rule as Type 9: a non-integer valueToSum throws before the rate
                // dialog step is reached.
                event.logEvent("EventFirstPay", Long.parseLong(valueToSum),b);
                // The flag is set before the dialog is posted, so a second event that arrives
                // before the UI thread runs does not queue another dialog.
                if(!isRateDialog) {
                    isRateDialog = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new NPRateBuilder(mActivity, 1, appid, ServerId,UserId)
                                    .setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {
                                        @Override
                                        public void onEvent(int code, int msg, String des) {

                                        }
                                    }).create().show();
                        }
                    });
                }
            }else if("12".equalsIgnoreCase(Type)){

            }else if("13".equalsIgnoreCase(Type)){
                // Types 13 and 16 log the same mission event and differ only in Status, "1" here
                // and "0" for Type 16.
                AldaTiaEvent event = new AldaTiaEvent(mActivity) ;
                Bundle b = new Bundle();
                b.putString("Type", "0");
                b.putString("Status", "1");
                b.putString("MID", "0");
                event.logEvent("EventMission", b);
                if(!isRateDialog) {
                    isRateDialog = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new NPRateBuilder(mActivity, 1, appid, ServerId,UserId)
                                    .setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {
                                        @Override
                                        public void onEvent(int code, int msg, String des) {

                                        }
                                    }).create().show();
                        }
                    });
                }
            }else if("14".equalsIgnoreCase(Type)){

            }else if("15".equalsIgnoreCase(Type)){
                // Type 15 logs nothing and only offers the rate dialog, under the same once-only
                // flag.
                if(!isRateDialog) {
                    isRateDialog = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new NPRateBuilder(mActivity, 1, appid, ServerId,UserId)
                                    .setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {
                                        @Override
                                        public void onEvent(int code, int msg, String des) {

                                        }
                                    }).create().show();
                        }
                    });
                }
            }else if("16".equalsIgnoreCase(Type)){
                // Logs the mission event with Status "0" and shows no dialog.
                AldaTiaEvent event = new AldaTiaEvent(mActivity) ;
                Bundle b = new Bundle();
                b.putString("Type", "0");
                b.putString("Status", "0");
                b.putString("MID", "0");
                event.logEvent("EventMission", b);
            }
        }

    };

}
