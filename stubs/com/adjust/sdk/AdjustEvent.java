package com.adjust.sdk;

/** Stand-in for the Adjust SDK's event (not the real SDK): an event token. */
public class AdjustEvent {

    final String mEventToken;

    public AdjustEvent(String eventToken) {
        mEventToken = eventToken;
    }
}
