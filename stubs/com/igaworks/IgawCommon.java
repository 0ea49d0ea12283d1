/*
 * Stand-in for the IGAWorks analytics SDK class of this name, which is not available here. The
 * ad/analytics service is not rebuilt: session tracking does nothing, so the app runs without it.
 */
package com.igaworks;

import android.app.Application;

public class IgawCommon {

    /** Would track app sessions for analytics; does nothing here. */
    public static void autoSessionTracking(Application application) {
    }
}
