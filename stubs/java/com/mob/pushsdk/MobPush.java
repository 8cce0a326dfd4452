package com.mob.pushsdk;

/**
 * Stand-in for the push SDK's entry class: there is no push service here, it only keeps the
 * alias the app sets.
 */
public class MobPush {

    private static String alias;

    public static void setAlias(String value) {
        alias = value;
    }
}
