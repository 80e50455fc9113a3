/*
 * Robolectric checks of voiceHwActivity, the work screen shown in hide mode, where the work has no
 * audio file behind it. setUp turns on hideData and hwbaocun, clears the static voice path and
 * empties the save folder. open() stores a draft and builds the screen from it, so every test
 * reads the text through the same stored-draft path. The tests cover reaching the work from the
 * home list, copying the text, online playback of the draft, the font, loop and export dialogs,
 * and the length reported for a file that cannot be read.
 */
package com.example.wenyu.homePage;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.mainActivity;
import com.example.wenyu.app.utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the hide-mode work (a save shown without a file). */
@RunWith(RobolectricTestRunner.class)
public class VoiceHwActivityTest {
    /**
     * The draft holds a space and a newline, and it must come back unchanged in the text box and
     * the clipboard.
     */
    static final String DRAFT = "这是一款 文字转语音软件！\n第二行";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Constant.isKP = false;
        Constant.isCP = false;
        Constant.hideData = true;
        Constant.hwbaocun = true;
        // With an empty voice path there is no file to play or export, which the tests rely on.
        Constant.voicePath = "";
        new File(Constant.baocunPath).mkdirs();
        for (File f : new File(Constant.baocunPath).listFiles()) if (f.isFile()) f.delete();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    voiceHwActivity open(String draft) {
        utils.setContent(draft, app);
        return Robolectric.buildActivity(voiceHwActivity.class).setup().get();
    }

    /**
     * The action bar is reached through the parent of linear2; the index depends on the order of
     * children in the layout.
     */
    static View bar(voiceHwActivity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.linear2).getParent()).getChildAt(i);
    }

    @Test
    public void hideModeWorkFromHomeShowsTheDraftAndCopiesIt() {
        utils.setContent(DRAFT, app);
        mainActivity home = Robolectric.buildActivity(mainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // In hide mode, the home list shows one item whose text is Constant.name.
        assertEquals(1, home.re.getAdapter().getItemCount());
        assertEquals(Constant.name, text(home.re.getChildAt(0)));
        home.re.getChildAt(0).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(voiceHwActivity.class.getName(), i.getComponent().getClassName());
        // The intent the home screen started is passed on, so the work screen gets the same extras
        // it would in the app.
        voiceHwActivity a = Robolectric.buildActivity(voiceHwActivity.class, i).setup().get();
        assertEquals(DRAFT, text(a.et));
        ((ViewGroup) a.name.getParent()).getChildAt(2).performClick(); // 复制文本
        assertEquals(DRAFT, app.getSystemService(ClipboardManager.class).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        // Tapping the play image with no voice file shows the failure toast instead of starting a
        // player.
        a.image.performClick(); // there is no file to play
        assertEquals("播放失败，请退出重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlinePlaybackOfTheDraft() {
        // An empty draft is refused before any request is built.
        bar(open(""), 0).performClick();
        assertEquals("请填写文字！", ShadowToast.getTextOfLatestToast());
        // 501 characters exceed the 500-character limit for online playback.
        bar(open(new String(new char[501]).replace('\0', '字')), 0).performClick();
        assertEquals("不能超过500字，请删减再重新试一下！", ShadowToast.getTextOfLatestToast());
        // Merely opening the screen creates no media player.
        assertNull(open(DRAFT).mediaPlayer);

        voiceHwActivity a = open(DRAFT);
        // The shadow player only prepares sources registered beforehand, so this URL must match
        // the one the screen builds exactly, including Uri.encode of the draft.
        String url = "https://dds.dui.ai/runtime/v1/synthesize?voiceId=smjief&speed=0.9&volume=50&text=" + Uri.encode(DRAFT);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        bar(a, 0).performClick();
        assertEquals("正在加载中...", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertTrue(a.mediaPlayer.isPlaying());
        // Advancing 2100 ms, past the 2000 ms duration, lets playback complete; the player ends in
        // the END state, meaning it was released.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mediaPlayer).getState());
    }

    @Test
    public void dialogs() {
        voiceHwActivity a = open(DRAFT);
        // linear3, linear4 and linear2 each open the same localVoiceDialog type with a different
        // section (l3, l4, l2) visible.
        a.findViewById(R.id.linear3).performClick();
        localVoiceDialog d = (localVoiceDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.l3.getVisibility());
        // The two font buttons set the editor's text size to 28 and to 13.
        d.but11.performClick();
        assertEquals(28, a.et.getTextSize(), 0.01);
        d.but7.performClick();
        assertEquals(13, a.et.getTextSize(), 0.01);

        a.findViewById(R.id.linear4).performClick();
        d = (localVoiceDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.l4.getVisibility());
        d.image2.performClick();
        // The loop option stores 1 in the loop preference.
        assertEquals(1, utils.getLoop(app));

        a.findViewById(R.id.linear2).performClick();
        d = (localVoiceDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.l2.getVisibility());
        // The help button starts exportHelpActivity.
        d.but6.performClick();
        assertEquals(exportHelpActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // No file stands behind this work: exporting it must not bring the app down.
        d.but_qita.performClick();
        // Exporting with no file behind the work starts nothing and only shows a toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("语音文件不存在！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableMp3HasNoLength() throws Exception {
        File bad = new File(Constant.baocunPath + "坏.mp3");
        // One hundred zero bytes do not form a readable MP3, so getRingDuring reports 0.
        Files.write(bad.toPath(), new byte[100]);
        assertEquals(0, open(DRAFT).getRingDuring(bad.getPath()));
    }
}
