/*
 * Robolectric tests for setActivity: the version label, the agreement, privacy and ICP links, the
 * confirm step before cancelling an account, and when the report row is shown. setUp sets the
 * static channel to "huawei" and clears the VIP flag, because the activity reads these statics.
 * Stored values are seeded and checked through utils with the test application.
 */
package com.example.wenyu.userPage;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.example.wenyu.app.Constant;
import com.example.wenyu.app.utils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.wenyu.app.agreementActivityTest.page;
import static com.example.wenyu.app.mainActivityTest.click;
import static com.example.wenyu.app.mainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class setActivityTest {
    /**
     * The same application context that utils uses for stored values, so values seeded here are
     * the ones the activity reads.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Constant.hideQudao = "huawei";
        Constant.isVip = false;
    }

    setActivity open() {
        return Robolectric.buildActivity(setActivity.class).setup().get();
    }

    @Test
    public void settingsShowVersionAndOpenTheNamedPages() {
        setActivity a = open();
        assertEquals("v20.2", a.textView.getText().toString());
        click(a, "用户协议");
        assertEquals("用户协议 file:///android_asset/user.html", page(a));
        click(a, "隐私政策");
        assertEquals("隐私政策 file:///android_asset/yinsi.html", page(a));
        click(a, "ICP备案查询");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The ICP link opens an external view intent instead of an in-app page.
        assertEquals("https://beian.miit.gov.cn", i.getDataString());
    }

    AlertDialog answer(setActivity a, int button) {
        // Clicking the cancel row must open a confirm dialog instead of acting at once.
        a.zhuxiaoView.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        // Idles so the work triggered by the button runs before the caller asserts.
        idle();
        return d;
    }

    @Test
    public void accountCancelAskedFirst() {
        Constant.isVip = true;
        utils.setUserName("138", app);
        utils.setVipdate("2030-01-01", app);
        utils.setDenglu(true, app);
        setActivity a = open();
        // The negative button leaves the VIP flag and the stored user untouched.
        answer(a, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Constant.isVip);
        assertEquals("138", utils.getUserName(app));
        // The positive button resets everything: VIP off, user name back to its default, VIP date
        // "0000" and login false.
        answer(a, AlertDialog.BUTTON_POSITIVE);
        assertFalse(Constant.isVip);
        assertEquals("文字转语音", utils.getUserName(app));
        assertEquals("0000", utils.getVipdate(app));
        assertFalse(utils.getDenglu(app));
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportOnlyInHuaweiHiddenMode() {
        // Hidden-info mode is off by default, so the row is GONE; after setHideInfor(true) a newly
        // opened screen shows it, with the channel still "huawei" from setUp.
        assertEquals(View.GONE, open().jubaoLayout.getVisibility());
        utils.setHideInfor(true, app);
        setActivity a = open();
        assertEquals(View.VISIBLE, a.jubaoLayout.getVisibility());
        a.jubaoLayout.performClick();
        assertEquals("举报已发送！", ShadowToast.getTextOfLatestToast());
    }
}
