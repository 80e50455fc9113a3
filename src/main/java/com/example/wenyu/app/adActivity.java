/*
 * Shows one splash ad from the ad SDK in mSplashContainer, or skips it, depending on flags in
 * Constant and utils. onCreate either skips or starts the SDK and calls loadAd. loadAd requests
 * the ad and keeps the rendered one in mCsjSplashAd. Constant.adDialogVaule picks the flow: with 0
 * the ad appears as soon as it renders and any failure finishes the activity. With 1, jiazaiView
 * is shown and onButView either shows the stored ad or finishes once adFailed is set. Closing the
 * ad finishes the activity, and onDestroy releases the ad's mediation manager.
 */
package com.example.wenyu.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.example.wenyu.R;

public class adActivity extends AppCompatActivity {
   public TTAdNative adNativeLoader;
    public Activity context;
    public TextView dengdaiView;
    public TextView textView;
    public String mCodeId = "YOUR_SPLASH_CODE_ID";
    public LinearLayout jiazaiView;
    public  FrameLayout mSplashContainer;
    public LinearLayout linearLayout;
    public TTAdNative mTTAdNative;
    public  int delay=1400;
    public int counter=0;
   /**
    * Stays null until onSplashRenderSuccess. onButView shows it, and onDestroy releases it.
    */
   public CSJSplashAd mCsjSplashAd;
   /**
    * Set when ads are skipped or loading fails, so that onButView finishes instead of waiting for
    * an ad.
    */
   public boolean adFailed=false;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        context=this;
        dengdaiView=findViewById(R.id.dengdaiView);
        linearLayout=findViewById(R.id.linearLayout);
        jiazaiView=findViewById(R.id.jiazaiView);
        textView=findViewById(R.id.textView);
        mSplashContainer = findViewById(R.id.splash_container);
         // Both values show textView and hide jiazaiView. Any other value leaves the layout's own
         // visibility.
         if (Constant.adDialogVaule==0){
             textView.setVisibility(View.VISIBLE);
             jiazaiView.setVisibility(View.GONE);
         }
        else if (Constant.adDialogVaule==1){
             textView.setVisibility(View.VISIBLE);
             jiazaiView.setVisibility(View.GONE);
         }
         //跳过广告的情况
        if (utils.getHideInfor(context) ||Constant.isVip || Constant.hideAd||!Constant.isCP){
            adFailed=true;
            if (Constant.adDialogVaule==1){
                if (textView!=null){ textView.setVisibility(View.GONE); }
                if (jiazaiView!=null){
                    jiazaiView.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
            // Returning here keeps loadAd from running when the ad is skipped.
            return;
        }

            // The SDK holder is started only when the isInit flag is still false, before loadAd
            // calls TTAdSdk.getAdManager.
            if (!Constant.isInit){
                TTAdManagerHolder.init(getApplicationContext());
                TTAdManagerHolder.start(getApplicationContext());
            }
            loadAd();
    }

    //广告加载
    public void loadAd(){
        adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);
        // Asks for an image 75% of the screen width by 52% of its height, cast down. For example,
        // 1080x2340 px gives 810x1216.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setImageAcceptedSize((int)(UIUtils.getScreenWidthInPx(this)*0.75),(int)(UIUtils.getScreenHeightInPx(this)*0.52))
                .build();
            // The trailing 3500 is passed as the load timeout. The ad is used only after it
            // renders, not when it loads.
            adNativeLoader.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

                }

                @Override
                public void onSplashLoadFail(CSJAdError csjAdError) {
                    // Value 0 closes at once. Value 1 marks the failure and shows jiazaiView, so
                    // the next onButView call finishes.
                    if (Constant.adDialogVaule==0){
                        finish();
                    }
                    if (Constant.adDialogVaule==1){
                        adFailed=true;
                        if (textView!=null){ textView.setVisibility(View.GONE); }
                        if (jiazaiView!=null){
                            jiazaiView.setVisibility(View.VISIBLE);
                        }
                    }


                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                    // Value 0 puts the ad on screen now. Value 1 keeps it in mCsjSplashAd until
                    // onButView.
                    if (textView!=null){ textView.setVisibility(View.GONE); }
                    mCsjSplashAd = csjSplashAd;
                    if (Constant.adDialogVaule==0){
                        showSplashAd(mCsjSplashAd);
                    }
                    if (Constant.adDialogVaule==1){
                        if (textView!=null){ textView.setVisibility(View.GONE); }
                        if (jiazaiView!=null){
                            jiazaiView.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                    // An ad that can't be shown is handled like one that didn't load.
                    onSplashLoadFail(csjAdError);
                }
            },3500);
    }

    /**
     * Takes a View so it can serve as a layout click handler. It does nothing while no ad has
     * rendered and adFailed is still false.
     */
    public void onButView(View view){
        if (adFailed){
            finish();
            return;
        }
        if (mCsjSplashAd!=null){
         if (jiazaiView!=null){jiazaiView.setVisibility(View.GONE);}
         showSplashAd(mCsjSplashAd);
         }
   }

   //广告显示
    public void showSplashAd(CSJSplashAd mCsjSplashAd){
        // The listener is attached before the view is added, so a click or close on the shown ad
        // is always handled.
        mCsjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {

            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.i("wwww","AdClick");
                Toast toast = Toast.makeText(context,
                        "        这是广告内容，与本软件无关        \n" +
                        "        这是广告内容，与本软件无关        \n" +
                        "        这是广告内容，与本软件无关        ",
                        Toast.LENGTH_LONG);

                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); // 垂直居中显示

                toast.show();
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd,int closeType) {
                Log.i("wwww","AdClose");
               // Closing the ad, by skip or countdown, is the normal way this activity ends after
               // an ad is shown.
               finish();
            }
        });
        View mSplashView = mCsjSplashAd.getSplashView();

        // addView throws if the view still has a parent, so it is detached first. The container is
        // cleared so only one splash view is ever inside.
        removeFromParent(mSplashView);
        mSplashContainer.removeAllViews();
        mSplashContainer.addView(mSplashView);
    }
    /**
     * A null child is ignored. Only a ViewGroup parent can remove the child, so the child stays
     * attached under any other kind of parent.
     */
    public static void removeFromParent(View child) {
        if (child == null) {
            return;
        }

        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) parent;
            group.removeView(child);
        }
    }
    /**
     * Sets the fullscreen window flag and hides the navigation and status bars, on API 19 and
     * above only.
     */
    public  void hideStatusBar(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
             //隐藏虚拟按键，并且全屏
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press returns false without calling super, so the default back handling
        // never sees it and the ad cannot be left with back. Repeated presses still go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only when an ad was rendered and the SDK supplies a mediation manager.
        if (mCsjSplashAd != null && mCsjSplashAd.getMediationManager() != null) {
            mCsjSplashAd.getMediationManager().destroy();
        }
    }
}
