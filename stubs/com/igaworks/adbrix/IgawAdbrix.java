/*
 * Stand-in for the IGAWorks adbrix analytics class of this name, which is not available here. The
 * ad/analytics service is not rebuilt: the events are dropped, so the app runs without it.
 */
package com.igaworks.adbrix;

public class IgawAdbrix {

    /** Would report a first-time-experience event; does nothing here. */
    public static void firstTimeExperience(String name) {
    }

    /** Would report a retention event; does nothing here. */
    public static void retention(String name) {
    }
}
