/*
 * Robolectric checks of ttsContentActivity, the editor that turns text into one WAV. The text is
 * split into parts at whitespace runs, pause markers and the engine's chunk size. Each part is
 * synthesized, and the parts are merged with silence for the pauses into a 16 kHz mono 16-bit WAV,
 * optionally mixed with background music. engine() fakes an installed TTS service, ready() builds
 * the editor and answers the engine's init, and voice() writes tts.pcm and tts.wav directly so
 * mixing and playback can run without synthesis. pcmOf() predicts what each shadow chunk file
 * contributes after its 44-byte header is dropped. setUp resets the shared statics and grants
 * storage access before each test.
 */
package com.example.wenyu.homePage;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.ttsConstant;
import com.example.wenyu.app.ttsUtils;
import com.example.wenyu.app.utils;
import com.example.wenyu.userPage.dengluActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jaygoo.library.converter.MP3Converter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's synthesis: text, engine, play; splitting, merge with pauses, mixing, load failure. */
@RunWith(RobolectricTestRunner.class)
public class ttsContentActivityTest {
    /**
     * XF is the package used as the chosen engine; it is also the first predefined row in the
     * engine table.
     */
    static final String XF = "com.iflytek.speechsuite";
    Application app;
    ShadowLooper main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Posted work runs only when this shadow looper is idled or advanced, so every step that
        // waits on the editor goes through it.
        main = shadowOf(Looper.getMainLooper());
        Constant.hideData = false;
        Constant.DefaultEngine = null;
        ttsConstant.musiceName = "未添加";
        ttsConstant.musiceVolume = 10;
        ttsConstant.speedVaule = 10;
        new File(Constant.pcmPath).mkdirs();
        new File(Constant.cutPath).mkdirs();
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        // Storage access is granted in full because without it play shows the permission dialog,
        // as the last test checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * engine() answers the TTS service intent with a ResolveInfo whose label is the engine's shown
     * name, and installs a package of the same name so the editor sees the engine as installed.
     */
    void engine(String pkg, String label, int priority) {
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = pkg;
        ri.serviceInfo.name = pkg + ".Tts";
        ri.serviceInfo.nonLocalizedLabel = label;
        ri.priority = priority;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), ri);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** The editor opened with its engine started (the engine's init answer given). */
    ttsContentActivity ready(String engine) {
        // The engine is set before building because the editor starts the default engine while
        // opening.
        Constant.DefaultEngine = engine;
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        init(a);
        return a;
    }

    static void init(ttsContentActivity a) {
        // The shadow engine never reports init by itself, so SUCCESS is delivered by hand.
        shadowOf(a.mTextToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of up to 120 rounds advances 1 s of fake time and sleeps 20 ms so synthesis threads
        // can run; the final assert fails the test on a timeout.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            main.idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Bytes the host engine's chunk file leaves after wavTopcm drops a 44-byte header. */
    static byte[] pcmOf(String chunk) {
        // The shadow engine's chunk file is taken to hold the text and a newline in UTF-8. For the
        // 16-character phrase below, that is 16 × 3 + 1 = 49 bytes, so 5 bytes remain after the
        // header. Text shorter than 44 bytes would make copyOfRange throw.
        byte[] b = (chunk + "\n").getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOfRange(b, 44, b.length);
    }

    @Test
    public void typedTextWithChosenEngineIsSynthesizedLoadedAndToggled() throws Exception {
        engine(XF, "讯飞", 1);
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        String words = "今天天气很好我们一起去公园散步吧";
        a.et.setText(words);
        // Before any engine is picked, the engine label reads 未选.
        assertEquals("未选", text(a.zhuboTextView));

        a.findViewById(R.id.fayinrenLayout).performClick();
        // The picker dialog fills its list on the looper, so it is idled before the rows are read.
        main.idle();
        ttsEngineDialog d = (ttsEngineDialog) ShadowDialog.getLatestDialog();
        d.recyclerView.getChildAt(0).performClick();
        assertEquals(XF, Constant.DefaultEngine);
        // Confirming in the picker restarts the engine, which is why init is answered again before
        // the label turns to 已选.
        d.playView.performClick();
        init(a);
        assertEquals("已选", text(a.zhuboTextView));

        String wav = Constant.pcmPath + "tts.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(2000, 0));
        a.playImageView.performClick();
        waitFor(() -> a.mediaPlayer != null);
        byte[] out = Files.readAllBytes(new File(wav).toPath());
        // With a single part, the WAV body after its 44-byte header is exactly that part's chunk
        // bytes.
        assertArrayEquals(pcmOf(words), Arrays.copyOfRange(out, 44, out.length));
        // The 2000 ms media entry gives the total 00:02.
        assertEquals("00:00/00:02", text(a.timeTextView));
        assertFalse(a.pd.isShowing());

        // The first tap starts playback and the second pauses it, leaving state 2.
        a.playImageView.performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        a.playImageView.performClick();
        assertEquals(2, a.state);
        assertFalse(a.mediaPlayer.isPlaying());
    }

    /** Parts of 17 characters: the host engine's 52-byte chunk files leave 8 bytes each. */
    @Test
    public void pausesBecomeSilenceBetweenPartsOfOneWav() throws Exception {
        // Each part is 17 characters: 17 × 3 + 1 = 52 bytes, so 8 bytes per part remain after the
        // 44-byte header.
        ttsContentActivity a = ready(XF);
        String p1 = "一二三四五六七八九十一二三四五六七", p2 = "甲乙丙丁戊己庚辛壬癸甲乙丙丁戊己庚";
        a.et.setText(p1 + "[#2秒]" + p2);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.voicePath), new ShadowMediaPlayer.MediaInfo(2000, 0));
        a.playImageView.performClick();
        waitFor(() -> a.mediaPlayer != null);
        ByteBuffer w = ByteBuffer.wrap(Files.readAllBytes(new File(a.voicePath).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The data length is 8 bytes for part one, 64000 bytes of silence for 2 s (2 × 16000 × 2)
        // and 8 bytes for part two.
        int data = 8 + 64000 + 8;
        assertEquals(44 + data, w.capacity());
        assertEquals("RIFF", new String(w.array(), 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size is the file length minus 8, which is 36 + data.
        assertEquals(36 + data, w.getInt(4));
        assertEquals("WAVEfmt ", new String(w.array(), 8, 8, StandardCharsets.US_ASCII));
        // The format fields are PCM 1, mono, 16000 Hz, byte rate 16000 × 2 = 32000, block align 2
        // and 16 bits.
        assertEquals(1, w.getShort(20));
        assertEquals(1, w.getShort(22));
        assertEquals(16000, w.getInt(24));
        assertEquals(32000, w.getInt(28));
        assertEquals(2, w.getShort(32));
        assertEquals(16, w.getShort(34));
        assertEquals("data", new String(w.array(), 36, 4, StandardCharsets.US_ASCII));
        assertEquals(data, w.getInt(40));
        byte[] b = w.array();
        // The layout is part one at bytes 44–52, zeros at 52–64052, then part two at 64052–64060.
        assertArrayEquals(pcmOf(p1), Arrays.copyOfRange(b, 44, 52));
        assertArrayEquals(new byte[64000], Arrays.copyOfRange(b, 52, 64052));
        assertArrayEquals(pcmOf(p2), Arrays.copyOfRange(b, 64052, 64060));
    }

    @Test
    public void dragWhilePausedIsWherePlayResumes() throws Exception {
        ttsContentActivity a = ready(XF);
        a.et.setText("你好");
        // voice() writes 16000 samples, while the 3000 ms media entry sets the length the player
        // reports.
        voice(a, 16000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.voicePath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Message 0 to voiceHandler handles the written voice as a finished synthesis and loads it
        // into the player.
        a.voiceHandler.sendEmptyMessage(0);
        main.idle();
        a.playImageView.performClick();
        main.idleFor(Duration.ofMillis(500));
        a.playImageView.performClick();
        SeekBar.OnSeekBarChangeListener l = shadowOf(a.seek).getOnSeekBarChangeListener();
        // Dragging runs between the start and stop tracking callbacks while playback is paused.
        l.onStartTrackingTouch(a.seek);
        a.seek.setProgress(2000);
        l.onStopTrackingTouch(a.seek);
        a.playImageView.performClick();
        main.idle();
        // The next play resumes at the dragged 2000 ms rather than at the 500 ms where it paused.
        assertEquals(2000, a.mediaPlayer.getCurrentPosition());
    }

    static List<Object> shape(List<String> chunks) {
        // Markers are kept as text and other parts become their lengths, for example [500, 100,
        // "#3秒", 500].
        List<Object> r = new ArrayList<>();
        for (String c : chunks) r.add(c.startsWith("#") ? c : (Object) c.length());
        return r;
    }

    @Test
    public void textIsSplitOnWhitespaceMarkersAndEngineChunkSize() {
        ttsContentActivity a = ready(XF);
        String p = Constant.pcmPath;
        // The runs of newlines, spaces and tabs collapse to one space. Each [#n秒] marker becomes
        // its own item without brackets, the punctuation-only piece between markers is dropped,
        // and " abc" keeps its leading space.
        a.et.setText("你好\n\n \t世界[#1秒][#10秒]！！，[#2秒] abc");
        a.playImageView.performClick();
        assertEquals(asList("你好 世界", "#1秒", "#10秒", "#2秒", " abc"), a.listContentArray);
        // Text parts get the PCM path numbered by their position in the list (0 and 4), while
        // markers are carried through unchanged.
        assertEquals(asList(p + "0.pcm", "#1秒", "#10秒", "#2秒", p + "4.pcm"), a.pcmPathArray);
        // indexArray lists the positions of the text parts only.
        assertEquals(asList(0, 4), a.indexArray);

        a.et.setText(new String(new char[600]).replace('\0', '字') + "[#3秒]" + new String(new char[500]).replace('\0', '音'));
        a.playImageView.performClick();
        // With XF, parts are cut at 500 characters: 600 becomes 500 + 100.
        assertEquals(asList(500, 100, "#3秒", 500), shape(a.listContentArray));
        // The chunk size is read at play time, so switching the static engine without rebuilding
        // takes effect. Any other engine cuts at 250, and the text parts then sit at positions 0,
        // 1, 2, 4 and 5.
        Constant.DefaultEngine = "com.other.tts";
        a.playImageView.performClick();
        assertEquals(asList(250, 250, 100, "#3秒", 250, 250), shape(a.listContentArray));
        assertEquals(asList(0, 1, 2, 4, 5), a.indexArray);
    }

    void assertLoadFailed(ttsContentActivity a) throws InterruptedException {
        // A failed load ends with isTTS false. The engine label and icon are then reset, vaule is
        // -1, the progress dialog is closed and a ttsDialog with 加载失败 is shown; pay1 closes that
        // dialog.
        waitFor(() -> !a.isTTS);
        assertEquals("未选", text(a.zhuboTextView));
        assertEquals(app.getResources().getColor(R.color.red), a.zhuboTextView.getCurrentTextColor());
        assertEquals(R.mipmap.fayinren1, shadowOf(a.zhuboImageView.getDrawable()).getCreatedFromResId());
        assertEquals(-1, a.vaule);
        assertFalse(a.pd.isShowing());
        ttsDialog d = (ttsDialog) ShadowDialog.getLatestDialog();
        assertEquals("加载失败", text(d.textView));
        d.pay1.performClick();
        assertFalse(d.isShowing());
    }

    /** Engine started on opening (no picker): under 3 merged bytes fails; writing nothing, with no stop between, fails after 5 empty ticks. */
    @Test
    public void engineWritingNothingOrTooLittleFailsTheLoad() throws Exception {
        // The editor is opened with its engine started, with no picker involved.
        ttsContentActivity a = ready(XF);
        // 你好 plus a newline is 7 bytes, all inside the 44-byte header, so the merged tts.pcm is
        // empty and falls under the 3-byte minimum.
        a.et.setText("你好");
        a.playImageView.performClick();
        assertLoadFailed(a);
        assertEquals(0, new File(Constant.pcmPath + "tts.pcm").length());
        // The engine's init is answered again before the second attempt.
        init(a);
        String off = "robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression";
        // This property stops the shadow engine from writing its file. Synthesis then produces
        // nothing, and cn counts the empty ticks up to at least 5 before the load fails.
        System.setProperty(off, "true");
        try {
            a.playImageView.performClick();
            assertLoadFailed(a);
            assertTrue(a.cn >= 5);
        } finally {
            // The property is cleared in finally so that later tests get chunk files written
            // again.
            System.clearProperty(off);
        }
    }

    /**
     * V is a four-sample voice cycle and M is a music cycle. Their peaks overflow when added:
     * 30000 + 20000 / 2 = 40000 clips to 32767, and -30000 - 10000 clips to -32768.
     */
    static final int[] V = {1000, 30000, -30000, -1000}, M = {2000, 20000, -20000, -4000};

    static byte[] pcm(int n, int[] cycle) {
        // n samples are written as 16-bit little-endian, repeating the cycle every four samples.
        ByteBuffer b = ByteBuffer.allocate(2 * n).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) b.putShort((short) cycle[i % 4]);
        return b.array();
    }

    /** The voice as synthesis leaves it: tts.pcm and tts.wav. */
    void voice(ttsContentActivity a, int n) throws Exception {
        // Writing tts.pcm and converting it with utils.PcmToWav leaves the same two files that
        // synthesis does.
        Files.write(new File(Constant.pcmPath + "tts.pcm").toPath(), pcm(n, V));
        utils.PcmToWav(Constant.pcmPath + "tts.pcm", a.voicePath);
    }

    /** Mixed samples: voice at 100 %, music at 50 % (first `music` samples), clipped to 16 bits. */
    static void assertMix(int n, int music) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(Constant.pcmPath + "mix.pcm").toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        // The mix must have exactly n samples (2n bytes), so music never lengthens the voice.
        assertEquals(2 * n, b.capacity());
        for (int i = 0; i < n; i++) {
            // Sample 0, for example, is 1000 + 2000 / 2 = 2000. Past the first music samples, the
            // voice value is kept unchanged.
            int e = V[i % 4] + (i < music ? M[i % 4] / 2 : 0);
            assertEquals("sample " + i, Math.max(-32768, Math.min(32767, e)), b.getShort(2 * i));
        }
    }

    @Test
    public void musicIsMixedLoopedAndClipped() throws Exception {
        String m = Constant.cutPath + "m.pcm";
        // 4000 samples are 0.25 s at 16000 Hz.
        Files.write(new File(m).toPath(), pcm(4000, M));
        // The converter is initialized before encoding the music PCM to m.mp3.
        MP3Converter.init(16000, 1, 3, 16000, 32, 9);
        MP3Converter.convertMp3(m, Constant.cutPath + "m.mp3");
        ttsConstant.musiceName = "m.mp3";
        ttsConstant.musicePcmPath = m;
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        // The editor sees the music as added as soon as it is built.
        assertEquals("已加音乐", text(a.musicTextView));
        bar(a, 0).performClick();
        ttsContentDialog d = (ttsContentDialog) ShadowDialog.getLatestDialog();
        assertEquals("音乐：m.mp3", text(d.musiceNameTextView));
        // The volume of 50 set here is the 50 % that assertMix applies to the music samples.
        d.vSeek.setProgress(50);
        assertEquals(50, ttsUtils.getMusiceVolume(app));
        d.bendiTextView.performClick();
        assertEquals(com.example.wenyu.localmusic.localMusicActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.voicePath), new ShadowMediaPlayer.MediaInfo(1000, 0));

        // 0.25 s of music under 1 s of voice: looped (mp.pcm) to cover the voice
        voice(a, 16000);
        // 1 s of voice (16000 samples) against 4000 music samples: the music repeats four times,
        // so every voice sample is mixed.
        a.voiceHandler.sendEmptyMessage(0);
        main.idle();
        assertMix(16000, 16000);
        // The voice WAV stays 44 + 32000 bytes after mixing.
        assertEquals(44 + 32000, new File(a.voicePath).length());
        assertEquals("00:00/00:01", text(a.timeTextView));

        // music whose PCM ends before the voice (its MP3 is longer): the rest of the voice is copied
        String n = Constant.cutPath + "n.pcm";
        // Here the music PCM holds 1600 samples while the voice has 3200, so only the first 1600
        // voice samples are mixed.
        Files.write(new File(n).toPath(), pcm(1600, M));
        Files.copy(new File(Constant.cutPath + "m.mp3").toPath(), new File(Constant.cutPath + "n.mp3").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        ttsConstant.musicePcmPath = n;
        voice(a, 3200);
        a.voiceHandler.sendEmptyMessage(0);
        main.idle();
        assertMix(3200, 1600);
        // The close button drops the music, and both the name and the label return to their
        // not-added values.
        d.guanbiTextView.performClick();
        assertEquals("未添加", ttsConstant.musiceName);
        assertEquals("未加音乐", text(a.musicTextView));
    }

    @Test
    public void engineTableKeepsPredefinedRowsAndAddsInstalledOnesUpToGoogle() {
        // A row saved before the picker opens does not survive the rebuild of the table.
        ttsData old = new ttsData();
        old.setBaoMing("old.engine");
        old.save();
        engine(XF, "讯飞X", 5);
        engine("com.new.tts", "新引擎", 4);
        engine("com.google.android.tts", "谷歌", 3);
        engine("com.after.tts", "之后", 1);
        Constant.DefaultEngine = "com.new.tts";
        // The engines are registered with priorities 5, 4, 3 and 1.
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        a.findViewById(R.id.fayinrenLayout).performClick();
        main.idle();
        List<ttsData> rows = LitePal.findAll(ttsData.class);
        // The table ends with three rows. XF and the not-installed com.xiaomi.mibrain.speech keep
        // their predefined names and install paths, and of the other engines only com.new.tts is
        // added, with "no" in both path columns. com.google.android.tts and com.after.tts get no
        // row.
        assertEquals(3, rows.size());
        assertEquals(asList(XF, "讯飞语音引擎", Constant.apkPath + "讯飞语音引擎.apk", "com.iflytek.speechsuite.system.DownloadVoiceData"), row(rows.get(0)));
        assertEquals(asList("com.xiaomi.mibrain.speech", "小爱语音引擎", Constant.apkPath + "小爱语音引擎.apk", "no"), row(rows.get(1)));
        assertEquals(asList("com.new.tts", "新引擎", "no", "no"), row(rows.get(2)));

        ttsEngineDialog d = (ttsEngineDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, d.recyclerView.getChildCount());
        // Only the third row (com.new.tts) shows its button area; the first row's is hidden.
        assertEquals(View.VISIBLE, d.recyclerView.getChildAt(2).findViewById(R.id.ButtonLayout).getVisibility());
        assertEquals(View.GONE, d.recyclerView.getChildAt(0).findViewById(R.id.ButtonLayout).getVisibility());
        // Tapping the engine that is not installed asks to install it and leaves the default
        // engine unchanged.
        d.recyclerView.getChildAt(1).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("小爱语音引擎未安装", shadowOf(ask).getMessage().toString());
        assertEquals("安装", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("com.new.tts", Constant.DefaultEngine);

        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), "com.google.android.tts");
        // Even after the Google engine is removed and a new engine is registered, reopening the
        // picker still leaves three rows.
        engine("org.nobody.sgtts", "搜狗", 2);
        a.findViewById(R.id.fayinrenLayout).performClick();
        assertEquals(3, LitePal.findAll(ttsData.class).size());
    }

    static List<String> row(ttsData d) {
        return asList(d.getBaoMing(), d.getMingCheng(), d.getInstallPath(), d.getActivityPath());
    }

    static View bar(ttsContentActivity a, int i) {
        // Bar children are reached by index from the pause label's parent. In these tests, 0 opens
        // music, 1 speed, 2 font and 4 the text tools.
        return ((ViewGroup) a.tingdunTextView.getParent()).getChildAt(i);
    }

    @Test
    public void pauseMarkersAreCountedAndPutAtTheCursor() {
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        a.et.setText("甲乙");
        ViewGroup panel = a.tingdunLinear;
        a.tingdunTextView.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("隐藏停顿", text(a.tingdunTextView));
        // Child 0 lowers the pause count to 1, and child 2 raises it, stopping at 10 after twelve
        // taps.
        panel.getChildAt(0).performClick();
        assertEquals("1", text(a.tingdunNumber));
        for (int i = 0; i < 12; i++) panel.getChildAt(2).performClick();
        assertEquals("10", text(a.tingdunNumber));
        assertEquals("停顿10秒", text(a.tindunEnterTextView));
        a.et.setSelection(1);
        // The marker is inserted at the cursor: after one character here, then at the end.
        a.tindunEnterTextView.performClick();
        panel.getChildAt(0).performClick();
        assertEquals("停顿9秒", text(a.tindunEnterTextView));
        a.et.setSelection(a.et.length());
        a.tindunEnterTextView.performClick();
        assertEquals("甲[#10秒]乙[#9秒]", a.et.getText().toString());
        // The count includes the markers: 2 + 6 for [#10秒] + 5 for [#9秒] = 13.
        assertEquals("13字", text(a.zishuTextView));
        a.tingdunTextView.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("设置停顿", text(a.tingdunTextView));
    }

    @Test
    public void textToolsSpeedFontAndDraftAreKept() {
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        a.et.setText("一\n二\n三");
        // The newlines count as characters: 3 + 2 = 5.
        assertEquals("5字", text(a.zishuTextView));
        bar(a, 4).performClick();
        ttsContentDialog d = (ttsContentDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.l5.getVisibility());
        // more4 removes the line breaks and closes the dialog; more3 clears the text.
        d.more4.performClick();
        assertEquals("一二三", a.et.getText().toString());
        assertEquals("3字", text(a.zishuTextView));
        assertFalse(d.isShowing());
        bar(a, 4).performClick();
        ((ttsContentDialog) ShadowDialog.getLatestDialog()).more3.performClick();
        assertEquals("", a.et.getText().toString());
        assertEquals("0字", text(a.zishuTextView));

        bar(a, 1).performClick();
        d = (ttsContentDialog) ShadowDialog.getLatestDialog();
        // A progress of 15 is shown as 1.5 and stored both in the static value and in the
        // preferences.
        d.seek1.setProgress(15);
        assertEquals("1.5", text(d.speed));
        assertEquals(15, ttsConstant.speedVaule);
        assertEquals(15, ttsUtils.getSpeedVaule(app));

        bar(a, 2).performClick();
        d = (ttsContentDialog) ShadowDialog.getLatestDialog();
        // typeface3 is highlighted as the current font until typeface5 picks font 4. The editor's
        // text size becomes 28 sp converted to pixels by the scaled density.
        assertEquals(0xff013bd4, d.typeface3.getCurrentTextColor());
        d.typeface5.performClick();
        assertEquals(4, utils.getZiti(app));
        assertEquals(0xff000000, d.typeface3.getCurrentTextColor());
        assertEquals(28 * app.getResources().getDisplayMetrics().scaledDensity, a.et.getTextSize(), 0.01);

        // The first child beside the save label finishes the editor and keeps the typed text as
        // the draft, so a new editor opens with it.
        a.et.setText("草稿");
        ((ViewGroup) a.saveTextView.getParent()).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        ttsContentActivity b = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        assertEquals("草稿", b.et.getText().toString());
        assertEquals("2字", text(b.zishuTextView));
        b.et.setText("返回键");
        // The back key also keeps the typed text as the draft before finishing.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
        assertEquals("返回键", Robolectric.buildActivity(ttsContentActivity.class).setup().get().et.getText().toString());
    }

    @Test
    public void onlinePreviewNeedsLoginAndStreamsShortText() {
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        a.et.setText("在线试听");
        a.langduButton.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without a login, confirming the alert starts dengluActivity1 and no player is made.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.idle();
        assertEquals(dengluActivity1.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(a.mediaPlayer);

        utils.setDenglu(true, app);
        a.et.setText(new String(new char[501]).replace('\0', '字'));
        a.langduButton.performClick();
        assertEquals("不能超过500字，请删减再重新试一下！", ShadowToast.getTextOfLatestToast());
        a.et.setText("在线试听");
        // The shadow player only prepares registered sources, so this URL must match exactly what
        // the editor builds for 在线试听.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://dds.dui.ai/runtime/v1/synthesize?voiceId=smjief"
                + "&speed=0.9&volume=50&text=" + Uri.encode("在线试听")), new ShadowMediaPlayer.MediaInfo(900, 0));
        a.langduButton.performClick();
        main.idle();
        assertTrue(a.mediaPlayer.isPlaying());
    }

    @Test
    public void missingStoragePermissionShowsDialogWhoseRequestCreatesTheFolders() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        // mixPath is deleted so that only a granted permission request can recreate it.
        new File(Constant.mixPath).delete();
        a.playImageView.performClick();
        qxDialog q = (qxDialog) ShadowDialog.getLatestDialog();
        assertEquals("去开启", text(q.textView1));
        assertEquals("已开启", text(q.textView2));
        assertFalse(new File(Constant.mixPath).exists());

        q.textView1.performClick();
        // A granted answer creates the work folders and stores 0 for the write permission.
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(new File(Constant.mixPath).isDirectory());
        assertEquals(0, ttsUtils.getPermissionWrite(a));

        q.textView1.performClick();
        // A denied answer stores 1, after which the same button opens the app's details settings
        // instead of asking again.
        answer(a, PackageManager.PERMISSION_DENIED);
        assertEquals(1, ttsUtils.getPermissionWrite(a));
        q.textView1.performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.wenyu", settings.getDataString());

        // With all-files access no longer allowed, the second button opens that access screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        q.textView2.performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(a).getNextStartedActivity().getAction());
        q.imageView.performClick();
        assertFalse(q.isShowing());
    }

    void answer(ttsContentActivity a, int result) {
        // The permission request appears as a pending start-for-result, so its intent is taken
        // from there.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // The reply carries the permission names and results as the platform's request-permissions
        // extras; the looper is then idled so the editor handles it.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        main.idle();
    }
}
