package com.melnoria.obj;

import android.app.Activity;
import android.content.Intent;

/**
 * A plugin of the game's command bus. The activity that hosts the game initialises it, lets it
 * register its command listeners and forwards its own callbacks to it.
 */
public interface IPlugin {
    void InitPlugin(Activity mActivity);

    void RegPlugins();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onRestart();

    void onStart();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void OnApplicationExit();

    /**
     * Answers the game's question named by message; null when the plugin does not know it.
     */
    String GetPluginParam(String message);
}
