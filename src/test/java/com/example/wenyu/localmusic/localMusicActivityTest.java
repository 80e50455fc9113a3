/*
 * Robolectric tests for picking background music and turning it into 16 kHz mono PCM. Music comes
 * either from the device's music folder through localMusicActivity or from the cut folder's
 * history through cutMusicActivity. setUp puts the static settings in Constant and ttsConstant
 * back to a known start, empties both folders and registers a pass-through "audio/mpeg" decoder. A
 * test fakes a track by writing a placeholder file and registering extractor data with track()
 * under the path in Constant.cutPath that is to be decoded. Decoding results arrive
 * asynchronously, so waitFor keeps idling the main looper until the screen finishes or the failure
 * toast shows.
 */
package com.example.wenyu.localmusic;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaFormat;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.ttsConstant;
import com.example.wenyu.homePage.ttsContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class localMusicActivityTest {
    /**
     * Public music folder, emptied in setUp; files put here are the ones localMusicActivity is
     * expected to list.
     */
    File musicDir;

    @Before
    public void setUp() throws Exception {
        // These statics outlive one test, so each test starts from them again; the failure tests
        // rely on musiceName still holding the value set here.
        Constant.hideData = false;
        Constant.isBigEnding = false;
        Constant.DefaultEngine = null;
        ttsConstant.musiceName = "未添加";
        ttsConstant.musicePcmPath = null;
        File cut = new File(Constant.cutPath);
        // mkdirs comes first because listFiles returns null for a folder that does not exist, and
        // the loop would then throw.
        cut.mkdirs();
        for (File f : cut.listFiles()) f.delete();
        musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        musicDir.mkdirs();
        for (File f : musicDir.listFiles()) f.delete();
        // The decoder copies each input buffer to its output unchanged, so the decoded samples are
        // exactly the bytes that track() wrote.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    /** Registers for path a track of little-endian frames (8- or 16-bit) repeating the channel values. */
    static void track(String path, int rate, int bitWidth, int frames, int... ch) {
        // The MIME type must match the decoder registered in setUp, or no codec is found for the
        // track.
        MediaFormat f = MediaFormat.createAudioFormat("audio/mpeg", rate, ch.length);
        // Duration in microseconds, computed in long to avoid int overflow: 22050 frames at 44100
        // Hz gives 500000.
        f.setLong("durationUs", frames * 1000000L / rate);
        // A bitWidth of 0 leaves the key out of the format, but the samples below are still
        // written as 16-bit.
        if (bitWidth > 0) f.setInteger("bit-width", bitWidth);
        // Buffer size is frames × channels × bytes per sample, so 22050 stereo 16-bit frames take
        // 88200 bytes.
        ByteBuffer b = ByteBuffer.allocate(frames * ch.length * (bitWidth == 8 ? 1 : 2)).order(ByteOrder.LITTLE_ENDIAN);
        // Frames are interleaved, with every channel's value written in order for each frame.
        for (int i = 0; i < frames; i++)
            for (int v : ch) if (bitWidth == 8) b.put((byte) v); else b.putShort((short) v);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), f, b.array());
    }

    /**
     * Gives up after 250 rounds of about 20 ms each (roughly 5 s) without failing, so the
     * assertion that follows reports any timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs callbacks posted after the final check.
        shadowOf(getMainLooper()).idle();
    }

    static short[] pcm(String path) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Reads the file as little-endian 16-bit samples, and an odd trailing byte is dropped.
        short[] s = new short[b.remaining() / 2];
        b.asShortBuffer().get(s);
        return s;
    }

    static View row(Activity a, int i) {
        RecyclerView re = a.findViewById(R.id.re);
        // Idling lets the RecyclerView bind and lay out its rows, so getChildAt finds the
        // on-screen row at that position.
        shadowOf(getMainLooper()).idle();
        return re.getChildAt(i);
    }

    static View panelButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog was already dismissed.
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    @Test
    public void editorAddsLocalMusicAndRemovesIt() throws Exception {
        // The distinctive content is compared byte for byte in the cut folder later, which proves
        // the file was copied there.
        Files.write(new File(musicDir, "song.mp3").toPath(), "ID3song".getBytes());
        // A non-music file that must not be listed, which is why the item count is 1.
        new FileOutputStream(new File(musicDir, "note.txt")).close();
        // One second of 44.1 kHz stereo with channel values 1000 and 3000, so the expected output
        // is 16000 samples of 2000.
        track(Constant.cutPath + "song.mp3", 44100, 0, 44100, 1000, 3000);

        ActivityController<ttsContentActivity> editor = Robolectric.buildActivity(ttsContentActivity.class).setup();
        TextView musicText = editor.get().findViewById(R.id.musicTextView);
        assertEquals("未加音乐", musicText.getText().toString());
        ((View) musicText.getParent()).performClick();
        panelButton(R.id.bendiTextView).performClick();
        assertEquals(localMusicActivity.class.getName(), shadowOf(editor.get()).getNextStartedActivity().getComponent().getClassName());
        panelButton(R.id.lishiTextView).performClick();
        assertEquals(cutMusicActivity.class.getName(), shadowOf(editor.get()).getNextStartedActivity().getComponent().getClassName());
        // The editor is paused now and resumed after the pick, as it would be on returning from
        // the picker.
        editor.pause();

        localMusicActivity music = Robolectric.buildActivity(localMusicActivity.class).setup().get();
        assertEquals(1, music.mRecyclerView.getAdapter().getItemCount());
        TextView r = (TextView) row(music, 0);
        assertEquals("song.mp3", r.getText().toString());
        r.performClick();
        // The conversion finishes off the main thread, and the activity finishing marks success.
        waitFor(music::isFinishing);
        assertTrue(music.isFinishing());
        assertFalse(music.pd.isShowing());
        assertEquals("song", ttsConstant.musiceName);
        assertEquals(Constant.cutPath + "song.pcm", ttsConstant.musicePcmPath);
        assertEquals("ID3song", new String(Files.readAllBytes(new File(Constant.cutPath + "song.mp3").toPath())));
        short[] s = pcm(ttsConstant.musicePcmPath);
        // The tolerance of 1 allows for rounding: 44100 frames resampled to 16 kHz give 16000
        // samples, give or take one.
        assertEquals(16000, s.length, 1);
        // (1000 + 3000) / 2 = 2000, the two channels averaged.
        assertEquals(2000, s[0]);

        editor.resume();
        assertEquals("已加音乐", musicText.getText().toString());
        ((View) musicText.getParent()).performClick();
        // The close option must clear the chosen music and reset the label.
        panelButton(R.id.guanbiTextView).performClick();
        assertEquals("未加音乐", musicText.getText().toString());
        assertEquals("未添加", ttsConstant.musiceName);
    }

    @Test
    public void unreadableMusicSaysSoAndKeepsTheScreen() throws Exception {
        // An empty file is listed, while its extractor data declares an image MIME type, so
        // reading it must fail.
        new FileOutputStream(new File(musicDir, "bad.mp3")).close();
        MediaFormat f = new MediaFormat();
        f.setString(MediaFormat.KEY_MIME, "image/jpeg");
        f.setLong("durationUs", 1000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(Constant.cutPath + "bad.mp3"), f, new byte[64]);

        localMusicActivity music = Robolectric.buildActivity(localMusicActivity.class).setup().get();
        row(music, 0).performClick();
        waitFor(() -> "音乐读取失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("音乐读取失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(music.pd.isShowing());
        assertFalse(music.isFinishing());
        assertEquals("未添加", ttsConstant.musiceName);
    }

    @Test
    public void historyListsOnlyMusicWithItsPcm() throws Exception {
        // Only a has both files: b lacks its pcm and c lacks its mp3, so the history shows one
        // row.
        for (String n : new String[]{"a.mp3", "a.pcm", "b.mp3", "c.pcm"})
            new FileOutputStream(Constant.cutPath + n).close();
        cutMusicActivity cut = Robolectric.buildActivity(cutMusicActivity.class).setup().get();
        assertEquals("历史音乐", cut.name.getText().toString());
        assertEquals(1, cut.mRecyclerView.getAdapter().getItemCount());
        TextView r = (TextView) row(cut, 0);
        assertEquals("a.mp3", r.getText().toString());
        r.performClick();
        // No waitFor here, because the pcm already exists and picking the row finishes the screen
        // at once.
        assertTrue(cut.isFinishing());
        assertEquals("a", ttsConstant.musiceName);
        assertEquals(Constant.cutPath + "a.pcm", ttsConstant.musicePcmPath);
    }

    /** 44.1 kHz stereo becomes 16 kHz mono of the same duration, channels averaged; 8-bit is widened. */
    @Test
    public void convertsToSixteenKiloHertzMono() throws Exception {
        String in = Constant.cutPath + "st.mp3", out = Constant.cutPath + "st.pcm";
        new FileOutputStream(in).close();
        // Half a second (22050 frames at 44.1 kHz) becomes 8000 samples at 16 kHz.
        track(in, 44100, 16, 22050, 1000, 3000);
        // ok[0] marks success and ok[1] marks failure; an array lets the anonymous callback set
        // them.
        boolean[] ok = new boolean[2];
        DecodeOperateInterface cb = new DecodeOperateInterface() {
            public void decodeSuccess() { ok[0] = true; }
            public void decodeFail() { ok[1] = true; }
        };
        assertTrue(mp3Topcm.getInstance().convertMusicFileToPcmFile(in, out, cb));
        // The callback has already run when the call returns, so the conversion is checked as
        // synchronous.
        assertTrue(ok[0]);
        short[] s = pcm(out);
        assertEquals(8000, s.length, 1);
        for (short v : s) assertEquals(2000, v);

        String in8 = Constant.cutPath + "b8.mp3", out8 = Constant.cutPath + "b8.pcm";
        new FileOutputStream(in8).close();
        // 8-bit mono at 16 kHz needs no resampling, so the 1600 frames stay 1600 samples; 64 and
        // -32 average to 16, and 16 widened by 256 gives 4096.
        track(in8, 16000, 8, 1600, 64, -32);
        assertTrue(mp3Topcm.getInstance().convertMusicFileToPcmFile(in8, out8, null));
        s = pcm(out8);
        assertEquals(1600, s.length);
        for (short v : s) assertEquals(4096, v);

        // No file and no track exist for none.mp3, so the call returns false and must reach
        // decodeFail.
        assertFalse(mp3Topcm.getInstance().convertMusicFileToPcmFile(Constant.cutPath + "none.mp3", out, cb));
        assertTrue(ok[1]);
    }

    /** A decoder that hands each buffer out one call late still gives the whole track; one that fails ends the load with its message. */
    @Test
    public void lateDecoderKeepsTheTailAndFailingDecoderSaysSo() throws Exception {
        // The one-element array lets the lambda keep the previous input between calls.
        ByteBuffer[] held = {ByteBuffer.allocate(0)};
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            out.put(held[0]);
            // flip makes the copied buffer readable from its start when the next call hands it
            // out; the last buffer is emitted only if the converter keeps draining after end of
            // stream.
            held[0] = (ByteBuffer) ByteBuffer.allocate(in.remaining()).put(in).flip();
        }));
        String in = Constant.cutPath + "late.mp3", out = Constant.cutPath + "late.pcm";
        new FileOutputStream(in).close();
        track(in, 16000, 16, 16000, 1000);
        assertTrue(mp3Topcm.getInstance().convertMusicFileToPcmFile(in, out, null));
        // 16000 samples show that the held-back final buffer was still written.
        assertEquals(16000, pcm(out).length);

        // Replaces the pass-through decoder with one that throws on every buffer.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 4096, (i, o) -> { throw new IllegalStateException(); }));
        new FileOutputStream(new File(musicDir, "err.mp3")).close();
        track(Constant.cutPath + "err.mp3", 16000, 16, 1600, 1000);
        localMusicActivity music = Robolectric.buildActivity(localMusicActivity.class).setup().get();
        row(music, 0).performClick();
        waitFor(() -> "音乐读取失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("音乐读取失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(music.pd.isShowing());
        assertEquals("未添加", ttsConstant.musiceName);
    }
}
