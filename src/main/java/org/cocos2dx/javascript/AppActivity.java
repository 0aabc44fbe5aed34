package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it hands itself to the ad SDK and passes on the permission result and its
 * lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HippoAdManager.setContext(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == HippoAdManager.READ_PHONE_STATE) {
            HippoAdManager.initHippoSDK();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HippoAdManager.onAppResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HippoAdManager.onAppPause(this);
    }
}
