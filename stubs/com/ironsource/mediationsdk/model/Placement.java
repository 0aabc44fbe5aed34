package com.ironsource.mediationsdk.model;

/**
 * Stand-in for the IronSource SDK's rewarded placement (not the real SDK). The callers only pass
 * it on, so it carries nothing.
 */
public class Placement {
}
