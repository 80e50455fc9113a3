/*
 * Sets up the TTAdSdk and hands out its ad manager. init builds the SDK config from
 * Constant.ttappid and Constant.appName and sets Constant.isInit. start launches the SDK, does
 * nothing on success and logs the code and message through LogUtil on failure. get returns the
 * SDK's ad manager for callers that load ads.
 */
package com.example.wenyu.app;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(Constant.ttappid).appName(Constant.appName).build());
        Constant.isInit = true;
    }

    public static void start(Context context) {
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.e("TTAdSdk start fail: " + code + " " + msg);
            }
        });
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
