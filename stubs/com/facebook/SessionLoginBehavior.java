package com.facebook;

/**
 * Stand-in for the Facebook SDK's login behaviours. The stand-in has one login screen, so the
 * behaviour asked for does not change it.
 */
public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
