/*
 * Robolectric checks of saving the editor's synthesized voice as a named work. Each test first
 * runs synth(), which opens ttsContentActivity on the stored draft, answers the engine's init by
 * hand, registers a 2000 ms media entry for the voice path and taps play until a media player
 * exists. saveAs then fills the name dialog and polls until the points balance reaches the
 * expected value. The balance is the only completion signal used, since the save finishes off the
 * calling step. The editor reads static flags in Constant and ttsConstant and the work folders on
 * disk, so setUp must reset both before every test.
 */
package com.example.wenyu.homePage;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Process;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.chushiDialog;
import com.example.wenyu.app.ttsConstant;
import com.example.wenyu.app.utils;
import com.example.wenyu.userPage.vipActivity;

import jaygoo.library.converter.MP3Converter;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: saving a synthesized voice from the editor. */
@RunWith(RobolectricTestRunner.class)
public class SaveVoiceTest {
    // Two pieces of text and a 2 s pause between them: the voice is 2 s of sound.
    static final String TEXT = "你好 世界\n第二行[#2秒]结束";
    /**
     * Every shadow, preference helper and permission grant below goes through this one application
     * object.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These are static fields that outlive a single test, so each one the editor reads is set
        // explicitly here rather than relying on defaults.
        Constant.hideData = false;
        Constant.hwbaocun = false;
        Constant.isVip = false;
        Constant.isKP = false;
        Constant.isCP = false;
        Constant.DefaultEngine = null;
        Constant.hideQudao = "huawei";
        ttsConstant.musiceName = "未添加";
        ttsConstant.musiceVolume = 10;
        ttsConstant.speedVaule = 10;
        // The four work folders are created and emptied so that files from an earlier test cannot
        // satisfy a later assertion, such as the empty txt folder count.
        for (String p : new String[]{Constant.pcmPath, Constant.txtPath, Constant.cutPath, Constant.apkPath}) {
            new File(p).mkdirs();
            for (File f : new File(p).listFiles()) f.delete();
        }
        // Only plain files are removed from the save folder; subfolders are left in place.
        for (File f : new File(Constant.baocunPath).listFiles()) if (f.isFile()) f.delete();
        // Write permission, an external dir and the all-files-access app op are all granted so the
        // editor's storage checks pass; without them play shows the permission dialog instead of
        // synthesizing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sd"); // isExternalStorageManager() reads the first one
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The shadow engine reports Chinese (China) as available, so the editor's language setup
        // on init sees a supported locale.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
    }

    /**
     * Each round advances the main looper 500 ms of fake time, then sleeps 20 ms of real time so
     * background threads can progress. 400 rounds allow up to 200 s of fake time, and the final
     * assert turns a timeout into a failure rather than a silent return.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The editor with TEXT (the kept draft) and its engine started; play is tapped until loaded. */
    ttsContentActivity synth() throws Exception {
        // The draft is stored first because the editor fills its text box from it when it is
        // built.
        utils.setContent(TEXT, app);
        // The engine must be chosen before the activity is built, since the editor starts the
        // default engine while opening.
        Constant.DefaultEngine = "com.iflytek.speechsuite";
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        // The shadow engine never calls its init listener itself, so SUCCESS is delivered by hand
        // here.
        shadowOf(a.mTextToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The 2000 ms entry lets the shadow player prepare the voice file; it matches the 2 s
        // pause in TEXT.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.voicePath), new ShadowMediaPlayer.MediaInfo(2000, 0));
        a.playImageView.performClick();
        // A non-null media player is the sign that synthesis finished and the voice was loaded.
        waitFor(() -> a.mediaPlayer != null);
        return a;
    }

    static nameDialog saveDialog(ttsContentActivity a) {
        // The cast below throws if the tap showed something else, for example the points gate.
        a.saveTextView.performClick();
        return (nameDialog) ShadowDialog.getLatestDialog();
    }

    static void enter(nameDialog d, String name) {
        d.et.setText(name);
        d.enterView.performClick();
    }

    /**
     * The expected balance after the save is what ends the wait. Starting from 9 points, one save
     * waits for 6.
     */
    void saveAs(ttsContentActivity a, String name, int pointsAfter) throws Exception {
        enter(saveDialog(a), name);
        waitFor(() -> utils.getIntegralNumber(app) == pointsAfter);
    }

    static double seconds(String path) throws Exception {
        // The length comes from the audio header read by jaudiotagger, in seconds as a double.
        return AudioFileIO.read(new File(path)).getAudioHeader().getPreciseTrackLength();
    }

    @Test
    public void wavSaveCopiesVoiceAndTextAndTakesThreePoints() throws Exception {
        ttsContentActivity a = synth();
        // The balance goes from 9 to 6, so a WAV save costs 3 points.
        saveAs(a, "作品", 6);
        byte[] wav = Files.readAllBytes(new File(Constant.baocunPath + "作品.wav").toPath());
        assertArrayEquals(Files.readAllBytes(new File(Constant.pcmPath + "tts.wav").toPath()), wav);
        // 64044 bytes = a 44-byte header + 2 s × 16000 samples/s × 2 bytes; the text pieces add no
        // sound, so the file is the pause alone.
        assertEquals(64044, wav.length);
        // The text file of the same name is read back through utils.getTXT and compared with the
        // stored form of TEXT.
        assertEquals("你好다世界비第二行[#2秒]结束", utils.getTXT(Constant.txtPath + "作品.txt").toString());
        // After the save, a ttsDialog with the success text is the latest dialog and is still
        // showing.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof ttsDialog && done.isShowing());
        assertEquals("保存成功", ((ttsDialog) done).textView.getText().toString());
    }

    @Test
    public void nameChecks() throws Exception {
        ttsContentActivity a = synth();
        // One taken name ends in .wav and one in .mp3, so both extensions count when checking
        // whether a name exists.
        new File(Constant.baocunPath + "旧甲.wav").createNewFile();
        new File(Constant.baocunPath + "旧乙.mp3").createNewFile();
        nameDialog d = saveDialog(a);
        // The order of checks shows in the expected toasts: a comma or a dot counts as a symbol,
        // blanks alone count as empty, and the last name has 16 characters, one over the limit.
        String[][] cases = {{"好，的", "名称不能有空格或者符号！"}, {"a.b", "名称不能有空格或者符号！"}, {"   ", "名称不能为空！"},
                {"旧甲", "名称已存在，请重新填写！"}, {"旧乙", "名称已存在，请重新填写！"},
                {"一二三四五六七八九十一二三四五六", "名称不能超过15个字！"}};
        for (String[] c : cases) {
            enter(d, c[0]);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // A rejected name leaves the dialog open, so the same dialog is reused for every case.
            assertTrue(d.isShowing());
        }
        // Three seconds of fake time pass so that any save wrongly started would have written its
        // text file and taken points.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, new File(Constant.txtPath).list().length);
        assertEquals(9, utils.getIntegralNumber(app));
        // Fifteen characters are allowed; spaces are dropped from the name.
        enter(d, "一二三四五六七八九十 一二三四五");
        // The entered name is 15 characters plus a space; the space is dropped, the name passes
        // and the balance drops from 9 to 6.
        waitFor(() -> utils.getIntegralNumber(app) == 6);
        assertTrue(new File(Constant.baocunPath + "一二三四五六七八九十一二三四五.wav").exists());
    }

    @Test
    public void mp3SaveHasTheVoiceLengthAndWithMusicIsEncodedFromTheMix() throws Exception {
        ttsContentActivity a = synth();
        saveAs(a, "甲", 6);
        nameDialog d = saveDialog(a);
        // The second option in the name dialog switches the format to MP3. That save takes the
        // balance from 6 to 3.
        d.textView2.performClick(); // MP3
        enter(d, "乙");
        waitFor(() -> utils.getIntegralNumber(app) == 3);
        double wav = seconds(Constant.baocunPath + "甲.wav");
        assertEquals(2.0, wav, 0.01);
        // The MP3 encoding may pad the length, so it only has to match the WAV within 0.1 s.
        assertEquals(wav, seconds(Constant.baocunPath + "乙.mp3"), 0.1);
        assertEquals("你好다世界비第二行[#2秒]结束", utils.getTXT(Constant.txtPath + "乙.txt").toString());

        // Background music: 3 s of a tone beside its MP3, as the music screens leave it.
        byte[] pcm = new byte[96000];
        // 96000 bytes hold 48000 16-bit samples, which is 3 s at 16000 Hz. Each sample is a sine
        // of amplitude 12000.
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (12000 * Math.sin(i / 8.0));
            // Low byte first, then high byte, which is little-endian 16-bit PCM.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        // The editor takes the music PCM from this static path when it mixes.
        ttsConstant.musicePcmPath = Constant.cutPath + "bg.pcm";
        Files.write(new File(ttsConstant.musicePcmPath).toPath(), pcm);
        // The converter is initialized before encoding the tone to bg.mp3, the MP3 file that sits
        // beside bg.pcm.
        MP3Converter.init(16000, 1, 3, 44100, 96, 9);
        MP3Converter.convertMp3(ttsConstant.musicePcmPath, Constant.cutPath + "bg.mp3");
        // Setting the name to bg is enough for a newly built editor to show music as added.
        ttsConstant.musiceName = "bg";
        ttsContentActivity b = synth();
        assertEquals("已加音乐", b.musicTextView.getText().toString());
        // mix.pcm exists after synthesis, so the voice was mixed with the tone.
        assertTrue(new File(Constant.pcmPath + "mix.pcm").exists());
        // The third save takes the balance from 3 to 0.
        saveAs(b, "丙", 0);
        byte[] voiceOnly = Files.readAllBytes(new File(Constant.baocunPath + "乙.mp3").toPath());
        byte[] mixed = Files.readAllBytes(new File(Constant.baocunPath + "丙.mp3").toPath());
        assertFalse(Arrays.equals(voiceOnly, mixed));
        assertEquals(wav, seconds(Constant.baocunPath + "丙.mp3"), 0.1);
    }

    @Test
    public void underThreePointsTheGateLeadsToVip() throws Exception {
        // Five points allow one save (5 → 2), after which the balance is under the 3 a save costs.
        utils.setIntegralNumber(5, app);
        utils.setUserName("张三", app);
        utils.setHideInfor(true, app);
        utils.setDenglu(true, app);
        ttsContentActivity a = synth();
        saveAs(a, "最后", 2);
        // After the save, the stored user name and hide flag read back as these values rather than
        // the ones set above.
        assertEquals("文字转语音", utils.getUserName(app));
        assertFalse(utils.getHideInfor(app));
        // With 2 points, tapping save shows the chushiDialog gate instead of the name dialog.
        a.saveTextView.performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof chushiDialog && gate.isShowing());
        // The gate's play button closes it and starts vipActivity; no points are taken.
        gate.findViewById(R.id.play).performClick();
        assertFalse(gate.isShowing());
        assertEquals(vipActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, utils.getIntegralNumber(app));
    }

    @Test
    public void noVoiceNoSaveAndHideModeShowsTheSaveWithoutWriting() throws Exception {
        // A freshly opened editor has no synthesized voice yet, so save only toasts and opens no
        // name dialog.
        Robolectric.buildActivity(ttsContentActivity.class).setup().get().saveTextView.performClick();
        assertEquals("请先试听，再来保存语音！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof nameDialog);
        // In hide mode, save needs a login first; the login prompt is an alert whose message view
        // holds the text.
        Constant.hideData = true;
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        a.saveTextView.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("使用功能前，请先用户登录！",
                ((TextView) login.findViewById(android.R.id.message)).getText().toString());
        // Without a login, the hide-mode save flag stays unset.
        assertFalse(Constant.hwbaocun);
        utils.setDenglu(true, app);
        a.saveTextView.performClick();
        // Once logged in, save raises the static hwbaocun flag at once, with no voice synthesized.
        assertTrue(Constant.hwbaocun);
        // After 2 s of fake time the success toast appears, but no text file, no audio file and no
        // point change follow.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(Constant.txtPath).list().length);
        for (String f : new File(Constant.baocunPath).list()) assertFalse(f, f.endsWith(".wav") || f.endsWith(".mp3"));
        assertEquals(9, utils.getIntegralNumber(app));
    }
}
