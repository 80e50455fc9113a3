/*
 * Tests localVoiceContentActivity, the screen that plays a saved work next to its text, against
 * Robolectric's shadow media player. A work is reached through Constant.voicePath and voiceName
 * set by open(), or through the intent the home list starts. work() creates the file and registers
 * its length with the shadow player. The tests cover play and pause, copying the text, MP3
 * lengths, unreadable files, seeking while paused, release on destroy, loop modes, font sizes, and
 * sharing and export through localVoiceDialog, whose tabs dialog() opens.
 */
package com.example.wenyu.homePage;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.mainActivity;

import jaygoo.library.converter.MP3Converter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a saved work opened from the home list. */
@RunWith(RobolectricTestRunner.class)
public class LocalVoiceContentActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    localVoiceContentActivity a;

    @Before
    public void setUp() {
        Constant.isKP = false;
        Constant.isCP = false;
        Constant.hwbaocun = false;
        Constant.hideData = false;
        new File(Constant.txtPath).mkdirs();
        // Removes works left by earlier tests, so the home list starts empty. Subfolders are kept.
        for (File f : new File(Constant.baocunPath).listFiles()) if (f.isFile()) f.delete();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopPlayer() {
        // Stops playback the test left running. A test that destroys the activity sets a to null
        // so this step is skipped.
        if (a != null) a.stopVoice();
    }

    /** A work file the player knows, with the given length. */
    static File work(File f, int ms) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[100]);
        // The shadow player learns a file's length only through this registration. Files left
        // unregistered, like those in unreadableWorkOpensAndPlayFails, are expected to fail to
        // play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return f;
    }

    localVoiceContentActivity open(File f) {
        Constant.voicePath = f.getPath();
        Constant.voiceName = f.getName().substring(0, f.getName().lastIndexOf('.'));
        return a = Robolectric.buildActivity(localVoiceContentActivity.class).setup().get();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    int icon() {
        // Resource id the play button's current drawable was loaded from, which tells the play and
        // pause icons apart.
        return shadowOf(a.image.getDrawable()).getCreatedFromResId();
    }

    localVoiceDialog dialog(int tab) {
        a.findViewById(tab).performClick();
        return (localVoiceDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void workFromHomePlaysShowsItsTextAndCopiesIt() throws Exception {
        work(new File(Constant.baocunPath + "早安.wav"), 75000);
        // The text file shares the work's base name under txtPath. The expected text below differs
        // from these bytes, so the screen reformats stored text before showing it.
        Files.write(new File(Constant.txtPath + "早安.txt").toPath(), "早上다好비朋友".getBytes("UTF-8"));
        mainActivity home = Robolectric.buildActivity(mainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("早安.wav", text(home.re.getChildAt(0)));
        home.re.getChildAt(0).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        a = Robolectric.buildActivity(localVoiceContentActivity.class, i).setup().get();
        assertEquals("早安", text(a.name));
        assertEquals("早上 好\n朋友", text(a.et));
        // 75000 ms is 75 s, shown as 01:15 after a starting position of 00:00.
        assertEquals("00:00/01:15", text(a.timeView));
        // The button toggles between play and pause, and the icon switches with it.
        a.image.performClick();
        assertTrue(a.m.isPlaying());
        assertEquals(R.mipmap.pauseicon, icon());
        a.image.performClick();
        assertFalse(a.m.isPlaying());
        assertEquals(R.mipmap.playicon, icon());
        a.image.performClick();
        assertTrue(a.m.isPlaying());

        ((ViewGroup) a.name.getParent()).getChildAt(2).performClick(); // 复制文本
        assertEquals("早上 好\n朋友", ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mp3WorkShowsItsLengthAndALostText() throws Exception {
        File pcm = new File(Constant.pcmPath + "3s.pcm");
        pcm.getParentFile().mkdirs();
        // 96000 bytes are three seconds of 16-bit mono samples at 16000 Hz, the input rate given
        // to the converter.
        Files.write(pcm.toPath(), new byte[96000]);
        File mp3 = new File(Constant.baocunPath + "三秒.mp3");
        MP3Converter.init(16000, 1, 3, 44100, 96, 9);
        MP3Converter.convertMp3(pcm.getPath(), mp3.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        open(mp3);
        assertEquals("00:00/00:03", text(a.timeView));
        // The seek bar's maximum is the length in milliseconds, with 150 ms of slack allowed for
        // the encoded file.
        assertEquals(3000, a.seek.getMax(), 150);
        // No text file exists under this name, so the lost-text message is shown.
        assertEquals("文本记录已丢失！", text(a.et));

        // The same frames behind a Xing header read as variable bitrate ("~96").
        byte[] b = Files.readAllBytes(mp3.toPath());
        // Per the MP3 standard, a mono MPEG-1 frame has a 4-byte header and 17 bytes of side
        // information, so the Xing tag starts at offset 21. Flags 3 mark the frame and byte counts
        // as present. 115 frames of 1152 samples at 44100 Hz come to about 3.004 s, and the byte
        // count is the whole file.
        ByteBuffer.wrap(b, 21, 16).put("Xing".getBytes()).putInt(3).putInt(115).putInt(b.length);
        Files.write(mp3.toPath(), b);
        a.stopVoice();
        open(mp3);
        assertEquals("00:00/00:03", text(a.timeView));
    }

    @Test
    public void unreadableWorkOpensAndPlayFails() throws Exception {
        File bad = new File(Constant.baocunPath + "坏.mp3");
        Files.write(bad.toPath(), "不是声音".getBytes("UTF-8"));
        // Covers both a file of non-audio bytes and a file that does not exist. Each opens with a
        // zero length and shows the failure toast when play is tapped.
        for (File f : new File[]{bad, new File(Constant.baocunPath + "无.wav")}) {
            open(f);
            assertEquals("00:00/00:00", text(a.timeView));
            a.image.performClick();
            assertEquals("播放失败，请退出重试！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pausedDragIsKeptAndLeavingReleasesThePlayer() throws Exception {
        open(work(new File(Constant.baocunPath + "拖动.wav"), 10000));
        a.image.performClick();
        // Advances the main looper clock by 2 s during playback, so the position has moved past
        // zero before the pause.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        a.image.performClick();
        a.seek.setProgress(6000);
        // Calling the listener directly mimics releasing a drag, which setProgress alone does not
        // trigger.
        shadowOf(a.seek).getOnSeekBarChangeListener().onStopTrackingTouch(a.seek);
        a.image.performClick();
        shadowOf(getMainLooper()).idle();
        // The seek made while paused is kept when play resumes, rather than restarting from the 2
        // s pause point.
        assertEquals(6000, a.m.getCurrentPosition());
        a.stopVoice();

        // Built without an intent, so the screen opens the work still held in the static
        // Constant.voicePath.
        ActivityController<localVoiceContentActivity> c = Robolectric.buildActivity(localVoiceContentActivity.class);
        a = c.setup().get();
        a.image.performClick();
        c.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.m).getState());
        // The player was released by destroy, so stopPlayer must skip this screen.
        a = null;
    }

    @Test
    public void loopModesAndCounts() throws Exception {
        open(work(new File(Constant.baocunPath + "循环.wav"), 1000));
        localVoiceDialog d = dialog(R.id.linear4);
        assertEquals(View.VISIBLE, d.l4.getVisibility());
        // The asserted counts of 1 and then 2 pin the value whatever it started at, and 2 is the
        // count used below.
        d.jianView.performClick();
        assertEquals("1次循环", text(d.numberView));
        d.addView.performClick();
        d.addView.performClick();
        d.jianView.performClick();
        assertEquals("2次循环", text(d.numberView));
        d.image1.performClick(); // by count: two plays
        d.dismiss();
        a.image.performClick();
        // With a 1 s work set to two plays, playback is still running after 1 s and has stopped
        // after 2 s, leaving state 0 and the play icon.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(a.m.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(a.m.isPlaying());
        assertEquals(0, a.state);
        assertEquals(R.mipmap.playicon, icon());

        dialog(R.id.linear4).image2.performClick(); // repeat
        a.image.performClick();
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(a.m.isPlaying());
        }
        dialog(R.id.linear4).image3.performClick(); // once; opening the dialog paused
        assertFalse(a.m.isPlaying());
        a.image.performClick();
        // Once mode stops after a single 1 s play, so 1.5 s is already past the end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(a.m.isPlaying());
        assertEquals(R.mipmap.playicon, icon());
    }

    @Test
    public void fontSizesAreAppliedAndKept() throws Exception {
        File f = work(new File(Constant.baocunPath + "字体.wav"), 1000);
        open(f);
        localVoiceDialog d = dialog(R.id.linear3);
        assertEquals(View.VISIBLE, d.l3.getVisibility());
        TextView[] b = {d.but7, d.but8, d.but9, d.but10, d.but11};
        // Sizes in sp for the five buttons. At Robolectric's default medium density, the pixel
        // size that getTextSize returns equals these values.
        int[] sizes = {13, 15, 18, 23, 28};
        for (int i = 0; i < 5; i++) {
            b[i].performClick();
            assertEquals(sizes[i], a.et.getTextSize(), 0.01);
        }
        a.stopVoice();
        open(f);
        assertEquals(28, a.et.getTextSize(), 0.01);
    }

    @Test
    public void shareAndExport() throws Exception {
        // Shared files must lie under the external storage root that the file provider serves.
        open(work(new File(Environment.getExternalStorageDirectory(), "分享.wav"), 1000));
        localVoiceDialog d = dialog(R.id.linear1);
        assertEquals(View.VISIBLE, d.l1.getVisibility());
        d.but1.performClick();
        // Without a package named com.tencent.mm, the share is refused with a toast and nothing is
        // started.
        assertEquals("您手机没有安装微信，无法分享！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        d.but1.performClick();
        // The started intent wraps the real send intent in EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI of the app's file provider, whose last path segment
        // is the file name.
        assertEquals("com.example.wenyu.bmobUpdateFileProvider", uri.getAuthority());
        assertEquals("分享.wav", uri.getLastPathSegment());
        assertFalse(d.isShowing());

        d = dialog(R.id.linear2);
        d.but_qita.performClick();
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The other-apps button sends without a fixed component, leaving the choice of app to the
        // user.
        assertNull(send.getComponent());
        dialog(R.id.linear2).but6.performClick();
        assertEquals(exportHelpActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
