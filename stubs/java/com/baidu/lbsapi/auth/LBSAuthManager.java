package com.baidu.lbsapi.auth;

import android.content.Context;

/**
 * Stand-in for the LBS key check, which asks a licence server: not the real SDK.
 * No licence server can be reached here and the key check stays in force, so it always refuses.
 */
public class LBSAuthManager {
    public static final int STATUS_REFUSED = 1;

    /** Checks the key of the context's app: tells the listener and returns the status (never 0 here). */
    public static int authenticate(Context context, LBSAuthManagerListener listener) {
        listener.onAuthResult(STATUS_REFUSED,
                "licence server not reachable, key of " + context.getPackageName() + " not verified");
        return STATUS_REFUSED;
    }
}
