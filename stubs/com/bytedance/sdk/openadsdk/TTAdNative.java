// Stand-in for the ByteDance ad SDK's TTAdNative: every load answers, on the main thread, that there is no ad.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Each load ignores its slot and timeout and only posts a no-ad failure on the main thread, where
 * the real SDK fetches ads.
 */
public class TTAdNative {
    private static final int NO_AD = 20001;

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeoutMillis) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad"));
            }
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onError(NO_AD, "no ad");
            }
        });
    }
}
