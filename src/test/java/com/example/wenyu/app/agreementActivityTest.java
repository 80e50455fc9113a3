/*
 * Tests agreementActivity, the web page screen behind the privacy, user and membership agreement
 * links and the ICP record. page() builds an agreementActivity from the last intent another
 * activity started. It returns the page title with the URL its WebView loaded, so each link click
 * can be checked as one string.
 */
package com.example.wenyu.app;

import android.app.Activity;
import android.app.Dialog;

import com.example.wenyu.R;
import com.example.wenyu.userPage.vipActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class agreementActivityTest {

    @Before
    public void setUp() {
        Constant.isKP = false;
        Constant.isVip = false;
    }

    public static String page(Activity a) {
        agreementActivity p = Robolectric.buildActivity(agreementActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        return p.name.getText() + " " + shadowOf(p.mWebView).getLastLoadedUrl();
    }

    @Test
    public void firstRunDialogLinksOpenTheirPagesAndRefuseCloses() {
        mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
        // Launching may already have queued a started activity. Clearing the queue makes page()
        // read only the intent from the link clicked next.
        shadowOf(a).clearNextStartedActivities();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.a).performClick();
        assertEquals("隐私政策 file:///android_asset/yinsi.html", page(a));
        d.findViewById(R.id.b).performClick();
        assertEquals("用户协议 file:///android_asset/user.html", page(a));
        assertTrue(d.isShowing());
        // Per the test name, this button refuses the agreement. The dialog closes, and both
        // first-run flags read true afterwards.
        d.findViewById(R.id.pay1).performClick();
        assertFalse(d.isShowing());
        assertTrue(utils.getHideInfor(a));
        assertTrue(utils.getNewInfor(a));
    }

    @Test
    public void icpPageAndTheMembershipPageLink() {
        // Constant.agreementNumber picks which page a directly built agreementActivity shows. The
        // value 2 yields the ICP record page, with JavaScript enabled.
        Constant.agreementNumber = 2;
        agreementActivity p = Robolectric.buildActivity(agreementActivity.class).setup().get();
        assertEquals("ICP备案 https://beian.miit.gov.cn/", p.name.getText() + " " + shadowOf(p.mWebView).getLastLoadedUrl());
        assertTrue(p.mWebView.getSettings().getJavaScriptEnabled());
        vipActivity v = Robolectric.buildActivity(vipActivity.class).setup().get();
        mainActivityTest.click(v, "《会员服务协议》");
        assertEquals("会员服务协议 file:///android_asset/vip.html", page(v));
        assertFalse(Constant.isVip);
    }
}
