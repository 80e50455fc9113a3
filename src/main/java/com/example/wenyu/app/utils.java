/*
 * Shared helpers for the app. They cover preference getters and setters over one private
 * SharedPreferences file, toast and progress-dialog wrappers, file and asset copying, and raw
 * audio handling. PcmToWav puts a 44-byte WAV header in front of PCM data, using Constant's export
 * channel count, sample rate and bytes per sample. wavTopcm strips those 44 bytes, and mergePcm
 * joins PCM files and silence markers into one output. All of these stream through copy. Most I/O
 * errors are printed and swallowed; doCopy and copy pass them on to the caller.
 */
package com.example.wenyu.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.jaudiotagger.audio.AudioFileIO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class utils {

    /**
     * Every preference helper here and in ttsUtils reads and writes this single file named
     * "wenyu".
     */
    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("wenyu", Context.MODE_PRIVATE);
    }

    public static void setToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog cannot be cancelled, so it stays up until disimissProgressDialog closes it.
     */
    public static void setProgressDialog(String text, ProgressDialog pd) {
        pd.setMessage(text);
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * The dialog is dismissed only while it is showing, so calling this when it is already closed
     * does nothing.
     */
    public static void disimissProgressDialog(ProgressDialog pd) {
        if (pd.isShowing()) pd.dismiss();
    }

    /**
     * Defaults apply when a key was never stored: integralNumber reads 9, xunnumber 1, ziti 2,
     * vipdate "0000", and the other numbers 0.
     */
    public static void setContent(String v, Context c) { sp(c).edit().putString("content", v).apply(); }
    public static String getContent(Context c) { return sp(c).getString("content", ""); }
    public static void setDenglu(boolean v, Context c) { sp(c).edit().putBoolean("denglu", v).apply(); }
    public static boolean getDenglu(Context c) { return sp(c).getBoolean("denglu", false); }
    public static void setGeshi(int v, Context c) { sp(c).edit().putInt("geshi", v).apply(); }
    public static int getGeshi(Context c) { return sp(c).getInt("geshi", 0); }
    public static void setHideInfor(boolean v, Context c) { sp(c).edit().putBoolean("hideInfor", v).apply(); }
    public static boolean getHideInfor(Context c) { return sp(c).getBoolean("hideInfor", false); }
    public static void setIntegralNumber(int v, Context c) { sp(c).edit().putInt("integralNumber", v).apply(); }
    public static int getIntegralNumber(Context c) { return sp(c).getInt("integralNumber", 9); }
    public static void setLoop(int v, Context c) { sp(c).edit().putInt("loop", v).apply(); }
    public static int getLoop(Context c) { return sp(c).getInt("loop", 0); }
    public static void setNewInfor(boolean v, Context c) { sp(c).edit().putBoolean("newInfor", v).apply(); }
    public static boolean getNewInfor(Context c) { return sp(c).getBoolean("newInfor", false); }
    public static void setUserName(String v, Context c) { sp(c).edit().putString("userName", v).apply(); }
    public static String getUserName(Context c) { return sp(c).getString("userName", "文字转语音"); }
    public static void setVipdate(String v, Context c) { sp(c).edit().putString("vipdate", v).apply(); }
    public static String getVipdate(Context c) { return sp(c).getString("vipdate", "0000"); }
    public static void setXunnumber(int v, Context c) { sp(c).edit().putInt("xunnumber", v).apply(); }
    public static int getXunnumber(Context c) { return sp(c).getInt("xunnumber", 1); }
    public static void setZiti(int v, Context c) { sp(c).edit().putInt("ziti", v).apply(); }
    public static int getZiti(Context c) { return sp(c).getInt("ziti", 2); }

    public static void createFile(String path) {
        File file = new File(path);
        // The parent folders are made first so that createNewFile can succeed; an existing file is
        // left untouched rather than emptied.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void deleteFolderFiles(String folder, Context context) {
        // Only plain files directly inside the folder are deleted; subfolders and their contents
        // stay.
        for (File file : new File(folder).listFiles()) {
            if (file.isFile()) file.delete();
        }
    }

    public static boolean isHaveFile(String path) {
        return new File(path).exists();
    }

    public static boolean isFileExist(String path, Boolean flag) {
        return new File(path).exists();
    }

    /**
     * The whole file is decoded as UTF-8. After a read error the result holds whatever was read
     * before it, which may be empty.
     */
    public static StringBuilder getTXT(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new StringBuilder(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    /**
     * Each space and each newline is swapped for one of two fixed substitute characters before the
     * text is written as UTF-8; getTXT returns the stored text as it is and does not undo this.
     */
    public static void saveTXT(String path, String text) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.replace(" ", "다").replace("\n", "비").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each entry listed under the asset folder into dir under the same name, overwriting
     * files already there. dir is not created here, and I/O errors reach the caller.
     */
    public static void doCopy(Context context, String assetFolder, String dir) throws IOException {
        for (String name : context.getAssets().list(assetFolder)) {
            try (InputStream in = context.getAssets().open(assetFolder + "/" + name);
                 OutputStream out = new FileOutputStream(new File(dir, name))) {
                copy(in, out);
            }
        }
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".bmobUpdateFileProvider", and it has to match a
        // FileProvider declared for the app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".bmobUpdateFileProvider", file);
    }

    public static void updateVoice(Context context, String path) {
        // Asks the media scanner to index the file so that it appears in other apps' media
        // listings.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void PcmToWav(String pcmPath, String wavPath) {
        // The whole PCM file is the data chunk, and the header stores its size in 32-bit fields.
        int dataLen = (int) new File(pcmPath).length();
        int channels = Constant.ExportChannelNumber, rate = Constant.ExportSampleRate, bytes = Constant.ExportByteNumber;
        // Canonical little-endian WAV header: the RIFF size is 36 plus the data length, the byte
        // rate is rate*channels*bytes, and the block align is channels*bytes. Example: 16000 Hz, 1
        // channel and 2 bytes give a byte rate of 32000, a block align of 2 and 16 bits.
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * bytes).putShort((short) (channels * bytes)).putShort((short) (bytes * 8))
                .put("data".getBytes()).putInt(dataLen);
        // The header is written first, then the PCM bytes unchanged.
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
            out.write(h.array());
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void wavTopcm(String wavPath, String pcmPath) {
        try (InputStream in = new FileInputStream(wavPath); OutputStream out = new FileOutputStream(pcmPath)) {
            // Drops a fixed 44 bytes, the header size that PcmToWav writes, without reading the
            // header itself.
            in.skip(44);
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries are written in order. An entry containing "#N秒" becomes N times rate*channels*bytes
     * zero bytes of silence in the export format, and any other entry is read as a PCM file path.
     * Example: "#2秒" at 16000 Hz, 1 channel and 2 bytes writes 64000 zero bytes. If a file fails
     * to open, the merge stops there and keeps the output written so far.
     */
    public static void mergePcm(List<String> entries, String outPath, Context context) {
        try (OutputStream out = new FileOutputStream(outPath)) {
            for (String entry : entries) {
                Matcher pause = Pattern.compile("#(\\d+)秒").matcher(entry);
                if (pause.find()) {
                    out.write(new byte[Integer.parseInt(pause.group(1)) * Constant.ExportSampleRate * Constant.ExportChannelNumber * Constant.ExportByteNumber]);
                } else {
                    try (InputStream in = new FileInputStream(entry)) {
                        copy(in, out);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static long getAudioFileVoiceTime(String path) {
        try {
            // jaudiotagger gives the track length in seconds, which is scaled to milliseconds and
            // truncated; any failure returns 0.
            return (long) (AudioFileIO.read(new File(path)).getAudioHeader().getPreciseTrackLength() * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until the end of the stream. Neither stream is closed here, so
        // callers keep ownership of both.
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
    }
}
