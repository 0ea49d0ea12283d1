package com.jalnozo.app.firevoca;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a push message is turned into a notification. The lock releases
 * itself after a timeout, so no caller has to release it.
 */
public class PushWakeLock {
    private static final long TIMEOUT_MS = 10 * 1000;

    public static void acquireCpuWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "firevoca:push");
        wakeLock.acquire(TIMEOUT_MS);
    }
}
