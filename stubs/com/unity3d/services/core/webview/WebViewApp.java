package com.unity3d.services.core.webview;

/**
 * Stand-in for the Unity Ads web app (not the real SDK): there is a current app once UnityAds has
 * been initialized, none before.
 */
public class WebViewApp {

    private static WebViewApp sCurrentApp;

    public static WebViewApp getCurrentApp() {
        return sCurrentApp;
    }

    /** Stand-in plumbing for UnityAds.initialize. */
    public static void setCurrentApp(WebViewApp app) {
        sCurrentApp = app;
    }
}
