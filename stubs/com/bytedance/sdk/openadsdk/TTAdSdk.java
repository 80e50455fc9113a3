// Stand-in for the ByteDance ad SDK's entry point: init and start always succeed; its ad loads answer
// that there is no ad (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Ignores context and config, unlike the SDK.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    /** Calls callback.success() at once (callback may be null). */
    public static void start(Callback callback) {
        if (callback != null) callback.success();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
