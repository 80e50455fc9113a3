/*
 * Tests the user tab of mainActivity: points, the notice, and the buttons that open other screens.
 * It checks how the account panel follows points, VIP state and hidden mode, and it walks each
 * branch of the update check. setUp fixes the static Constant fields the tab reads, including a
 * pending update to server version 300. open() launches the activity, switches to the tab and
 * keeps the controller, activity and fragment in fields for the other helpers. check() opens the
 * update dialog for a given updateVaule and verifies its texts; choose() presses its positive
 * button and returns the next started intent.
 */
package com.example.wenyu.app;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.userPage.dengluActivity1;
import com.example.wenyu.userPage.setActivity;
import com.example.wenyu.userPage.setContentActivity;
import com.example.wenyu.userPage.vipActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static com.example.wenyu.app.mainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class userFragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<mainActivity> c;
    mainActivity a;
    userFragment f;

    @Before
    public void setUp() {
        Constant.isKP = false;
        Constant.isVip = false;
        Constant.isGuoqi = false;
        Constant.hideData = false;
        Constant.hideQudao = "huawei";
        Constant.isUpdate = true;
        Constant.isForceUpdate = false;
        Constant.serverVersion = 300;
        Constant.updateDescription = "修复问题";
        Constant.apkUrl = "http://a/new.apk";
        Constant.tongzhi = "今晚维护";
        // Marks the first-run dialog as answered, so no dialog is showing when a test looks up the
        // latest one.
        utils.setNewInfor(true, app);
    }

    userFragment open() {
        shadowOf(app).grantPermissions(P);
        c = Robolectric.buildActivity(mainActivity.class).setup();
        a = c.get();
        click(a, "我的");
        return f = a.userFragment;
    }

    void tap(int id) {
        // Looks the id up in the fragment's own view, so views outside the tab are not matched.
        f.getView().findViewById(id).performClick();
    }

    @Test
    public void userTabShowsPointsNoticeAndOpensScreens() {
        utils.setIntegralNumber(2, app);
        open();
        assertEquals("积分：2", f.jifenView.getText().toString());
        assertEquals("今晚维护", ((TextView) f.getView().findViewById(R.id.tongzhi)).getText().toString());
        assertEquals(View.VISIBLE, f.buyView.getVisibility());
        f.buyView.performClick();
        started(a, vipActivity.class);
        f.dengluView.performClick();
        started(a, dengluActivity1.class);
        tap(R.id.guan);
        started(a, setActivity.class);
        // Reset first, so the assertion proves that the contact button set it to 1.
        Constant.setVaule = 0;
        tap(R.id.lian);
        assertEquals(1, Constant.setVaule);
        setContentActivity s = Robolectric.buildActivity(setContentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("联系我们", s.name.getText().toString());
        assertEquals(app.getString(R.string.set_content_1), s.textView.getText().toString());
    }

    @Test
    public void accountPanelFollowsPointsVipAndHideMode() {
        open();
        // On a fresh launch the account panel starts out gone.
        assertEquals(View.GONE, f.userLayout.getVisibility());
        utils.setIntegralNumber(2, app);
        Constant.isVip = true;
        utils.setVipdate("2030-01-01", app);
        // The panel is refreshed on resume, so a pause and resume are needed before the new points
        // and VIP date show.
        c.pause().resume();
        assertEquals(View.VISIBLE, f.vipImageView.getVisibility());
        assertEquals(View.GONE, f.buyView.getVisibility());
        assertEquals("会员有效期至2030-01-01", f.vipTimeView.getText().toString());
        // hidden mode on the huawei channel: login shown until a user name is set
        Constant.hideData = true;
        c.pause().resume();
        assertEquals(View.VISIBLE, f.dengluView.getVisibility());
        assertEquals(View.GONE, f.buyView.getVisibility());
        utils.setUserName("138", app);
        c.pause().resume();
        assertEquals(View.GONE, f.dengluView.getVisibility());
        assertEquals("138", f.nameView.getText().toString());
    }

    AlertDialog check(String vaule) {
        Constant.updateVaule = vaule;
        tap(R.id.jian);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("修复问题", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    Intent choose(AlertDialog d, String label) {
        Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(label, b.getText().toString());
        b.performClick();
        idle();
        assertFalse(d.isShowing());
        // Returns null when the button started no activity, as with the forced in-app download.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void updateCheckBranches() {
        open();
        // Version 202 is not treated as newer: the tap shows only a toast and no dialog at all.
        Constant.serverVersion = 202;
        tap(R.id.jian);
        assertEquals("暂无新版本！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        Constant.serverVersion = 300;
        // With the update flag off, no dialog appears even though version 300 is newer.
        Constant.isUpdate = false;
        tap(R.id.jian);
        assertNull(ShadowDialog.getLatestDialog());
        Constant.isUpdate = true;

        // updateVaule picks the download route. 2 goes to the browser, 3 prefers an installed app
        // store and otherwise falls back to the browser, and 1 downloads inside the app.
        AlertDialog d = check("2");
        assertEquals("取消", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Intent i = choose(d, "去浏览器下载新版");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Constant.apkUrl, i.getDataString());
        // store wanted but none installed: browser
        assertEquals(Constant.apkUrl, choose(check("3"), "去浏览器下载新版").getDataString());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.xiaomi.market";
        // Installing a package named com.xiaomi.market makes the store route available. The intent
        // then targets that package with a market URI for this app.
        shadowOf(app.getPackageManager()).installPackage(p);
        i = choose(check("3"), "去应用商店下载新版");
        assertEquals("market://details?id=com.example.wenyu", i.getDataString());
        assertEquals("com.xiaomi.market", i.getPackage());
        // forced: no way out but the download
        Constant.isForceUpdate = true;
        d = check("1");
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // No activity is started. The APK is queued with the system DownloadManager instead,
        // checked through the first request its shadow recorded.
        assertNull(choose(d, "下载新版"));
        ShadowDownloadManager.ShadowRequest r = Shadow.extract(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0));
        assertEquals(Constant.apkUrl, r.getUri().toString());
        // finished download that is no APK signed as this app: refused, nothing installed
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
