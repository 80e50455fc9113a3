/*
 * Tests the launcher mainActivity: the first-run agreement dialog, the storage permission request
 * and the folders it creates. It also covers the home list of saved works, the bottom tabs, update
 * settings read from a local AppUpdate table, one-time seeding of the text library and the
 * save-format dialog. The static helpers here (P, idle, byText, click, started) are reused by the
 * other test classes. setUp resets shared Constant flags and deletes the whole home folder,
 * because both outlive a single test.
 */
package com.example.wenyu.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.homePage.localVoiceContentActivity;
import com.example.wenyu.homePage.ttsGeshiDialog;
import com.example.wenyu.homePage.voiceHwActivity;
import com.pritatra.wenyu.WenBen;

import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class mainActivityTest {
    /**
     * The two storage permissions, in the order the launcher is expected to request them.
     */
    static final String[] P = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Constant.isKP = true;
        Constant.hwbaocun = false;
        Constant.hideData = false;
        Constant.isUpdate = false;
        Constant.serverVersion = 0;
        del(new File(Constant.homePath));
    }

    /**
     * Deletes the children before the folder itself, since File.delete removes only an empty
     * directory. A plain file or a missing path gives null from listFiles and is simply deleted.
     */
    static void del(File f) {
        File[] fs = f.listFiles();
        if (fs != null) for (File c : fs) del(c);
        f.delete();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals t. Returns null when none
     * matches, in which case click throws a NullPointerException.
     */
    public static View byText(View v, String t) {
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = byText(((ViewGroup) v).getChildAt(i), t);
            if (r != null) return r;
        }
        return null;
    }

    public static void click(Activity a, String text) {
        byText(a.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check consecutive
     * launches.
     */
    static void started(Activity a, Class<?> c) {
        assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Creates empty files in the works folder, making its parent folders first.
     */
    static void works(String... names) throws Exception {
        new File(Constant.baocunPath).mkdirs();
        for (String n : names) new File(Constant.baocunPath, n).createNewFile();
    }

    @Test
    public void launcherShowsAgreementSplashWorksAndUserTab() throws Exception {
        shadowOf(app).grantPermissions(P);
        works("b.wav", "a.mp3", "c.txt");
        ActivityController<mainActivity> c = Robolectric.buildActivity(mainActivity.class).setup();
        mainActivity a = c.get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof agreementDialog && d.isShowing());
        // pay2 dismisses the dialog and leads to the splash being started in automatic mode 0.
        d.findViewById(R.id.pay2).performClick();
        assertFalse(d.isShowing());
        started(a, adActivity.class);
        assertEquals(0, Constant.adDialogVaule);
        for (String p : new String[]{Constant.pcmPath, Constant.apkPath})
            assertTrue(p, new File(p).isDirectory());
        idle();
        RecyclerView re = a.re;
        // Three files were made, but only the two audio files are listed, so the .txt is left out.
        // a.mp3 is expected first.
        assertEquals(2, re.getChildCount());
        assertEquals("a.mp3", ((TextView) re.getChildAt(0)).getText().toString());
        re.getChildAt(0).performClick();
        // Tapping a row stores the full path and the name without its extension in Constant before
        // the content screen opens.
        assertEquals(new File(Constant.baocunPath, "a.mp3").getPath(), Constant.voicePath);
        assertEquals("a", Constant.voiceName);
        started(a, localVoiceContentActivity.class);
        // a save in the hidden mode adds a row that opens voiceHwActivity
        Constant.hwbaocun = true;
        // Pausing and resuming makes the activity rebuild the list under the changed flag.
        c.pause().resume();
        idle();
        assertEquals(3, re.getChildCount());
        re.getChildAt(2).performClick();
        started(a, voiceHwActivity.class);
        assertEquals("", Constant.voicePath); // its export must not send a.mp3
        // The tabs are found by their label text and switch which of the home view and
        // userFragment is shown.
        click(a, "我的");
        assertEquals(View.GONE, a.homeView.getVisibility());
        assertTrue(a.userFragment.isVisible());
        click(a, "首页");
        assertEquals(View.VISIBLE, a.homeView.getVisibility());
        assertTrue(a.userFragment.isHidden());
    }

    @Test
    public void storageAskedThenFoldersMadeOnlyWhenAllGranted() throws Exception {
        shadowOf(app).grantPermissions(P[0]);
        mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // With only READ granted, the launcher still asks for both permissions, under request code
        // 1.
        assertEquals(1, r.requestCode);
        assertArrayEquals(P, r.requestedPermissions);
        works("x.wav");
        // A null result array and a partly denied one must both leave the folders uncreated and
        // the list empty. Only an all-granted result creates the folders and lists x.wav.
        a.onRequestPermissionsResult(1, P, null);
        a.onRequestPermissionsResult(1, P, new int[]{0, -1});
        assertFalse(new File(Constant.pcmPath).exists());
        assertEquals(0, a.re.getAdapter().getItemCount());
        a.onRequestPermissionsResult(1, P, new int[]{0, 0});
        assertTrue(new File(Constant.pcmPath).isDirectory());
        assertEquals(1, a.re.getAdapter().getItemCount());
    }

    void table(String json) throws Exception {
        // The launch reads its update settings from this JSON array of rows under the app's files
        // dir, so writing the file before setup decides what it loads.
        File f = new File(app.getFilesDir(), "bmob/AppUpdate.json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes("UTF-8"));
        Robolectric.buildActivity(mainActivity.class).setup();
        idle();
    }

    @Test
    public void updateSettingsReadFromAppUpdateTable() throws Exception {
        // Giving hideVaule the app's own Constant.hideVaule is what turns hideData on.
        table("[{\"isUpdate\":true,\"serverVersion\":300,\"updateDescription\":\"修复\",\"updateVaule\":\"2\","
                + "\"apkUrl\":\"http://u\",\"tongzhi\":\"通知\",\"hideVaule\":\"" + Constant.hideVaule + "\"}]");
        assertTrue(Constant.isUpdate);
        assertEquals(300, Constant.serverVersion);
        assertEquals("修复", Constant.updateDescription);
        assertEquals("2", Constant.updateVaule);
        assertEquals("http://u", Constant.apkUrl);
        assertEquals("通知", Constant.tongzhi);
        assertTrue(Constant.hideData);
        // absent Boolean/Integer columns keep their values; another hideVaule clears hideData
        table("[{\"hideVaule\":\"xiaomi1\"}]");
        assertTrue(Constant.isUpdate);
        assertEquals(300, Constant.serverVersion);
        assertFalse(Constant.hideData);
    }

    @Test
    public void textLibrarySeededOnce() {
        String[] s = app.getResources().getStringArray(R.array.wenben_samples);
        // Two launches must still leave exactly one row per resource string, each with type "0"
        // and in resource order. This shows the seeding runs only once.
        Robolectric.buildActivity(mainActivity.class).setup();
        Robolectric.buildActivity(mainActivity.class).setup();
        List<WenBen> rows = LitePal.findAll(WenBen.class);
        assertEquals(s.length, rows.size());
        for (int i = 0; i < s.length; i++) {
            assertEquals("0", rows.get(i).type);
            assertEquals(s[i], rows.get(i).content);
        }
    }

    @Test
    public void formatDialogFromHomeStoresTheChoice() {
        Constant.isKP = false;
        // newInfor set to true is the state that answering the first-run dialog leaves behind (see
        // agreementActivityTest), so the home opens without that dialog.
        utils.setNewInfor(true, app);
        mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
        click(a, "保存格式");
        ttsGeshiDialog d = (ttsGeshiDialog) ShadowDialog.getLatestDialog();
        d.mp3TextView.performClick();
        // The choice is stored on each tap, before confirming: mp3 as 1, wav as 0.
        assertEquals(1, utils.getGeshi(app));
        d.wavTextView.performClick();
        assertEquals(0, utils.getGeshi(app));
        d.mp3TextView.performClick();
        d.enterTextView.performClick();
        assertFalse(d.isShowing());
        click(a, "保存格式");
        d = (ttsGeshiDialog) ShadowDialog.getLatestDialog();
        // Reopening the dialog shows the stored mp3 choice in the accent colour and wav in another
        // colour.
        int accent = app.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, d.mp3TextView.getCurrentTextColor());
        assertNotEquals(accent, d.wavTextView.getCurrentTextColor());
    }
}
