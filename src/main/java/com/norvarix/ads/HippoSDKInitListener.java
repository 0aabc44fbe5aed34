/*
 * Simpleton.init calls one of these: success once config.json parses, otherwise failure with the
 * parse message.
 */
package com.norvarix.ads;

public interface HippoSDKInitListener {

    void onInitSuccess();

    void onInitFailed(String message);
}
