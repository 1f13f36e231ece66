package com.a2.one.iq2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldatia.authclient_three.NPPlayGameSDK;
import com.appsflyer.AppsFlyerLib;
import com.melnoria.And9SPlay.And9SPlayPlugin;
import com.melnoria.obj.IPlugin;

/**
 * The launcher. It joins the plugin to the game's command bus, hands itself to the platform SDK,
 * which asks for the permissions and signs in, and forwards its callbacks to the plugin. It has no
 * layout: the game draws its own screen.
 */
public class MainActivity extends Activity {

    /**
     * The game asks the plugin for its parameters through this.
     */
    public IPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plugin = new And9SPlayPlugin();
        plugin.InitPlugin(this);
        plugin.RegPlugins();
        NPPlayGameSDK.getInstance().init(this);
        openDeepLink(getIntent());
    }

    private void openDeepLink(Intent intent) {
        if (intent.getData() != null)
            AppsFlyerLib.getInstance().openDeepLink(this, intent.getData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        plugin.onNewIntent(intent);
        openDeepLink(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        plugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        plugin.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        plugin.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        plugin.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugin.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        plugin.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        plugin.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        plugin.onDestroy();
        if (isFinishing())
            plugin.OnApplicationExit();
    }
}
