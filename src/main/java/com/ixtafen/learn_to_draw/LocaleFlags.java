/*
 * Static flags shared by every screen; both stay false until code assigns them.
 */
package com.ixtafen.learn_to_draw;

/**
 * Locale of the device, set by StartActivity on every launch.
 */
public class LocaleFlags {
    public static boolean isChinese = false;
    public static boolean isTraditionalChinese = false;
}
