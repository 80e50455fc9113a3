/*
 * Turns text typed into an EditText into speech with the device TextToSpeech engine, plays it back
 * in a MediaPlayer with a SeekBar, can mix in background music, and saves the result as WAV or MP3
 * with the text beside it. playVoice has setListContent split the text into speech segments and
 * pause entries. startTTS then synthesizes the segments one by one to WAV files, driven by a
 * one-second CountDownTimer that restarts itself. The merge step posts codes to voiceHandler,
 * whose messages build the player, mix in the music or report failure. Playback state lives in
 * state, isChanging and time, which the UI thread and SeekBarThread share; ReleasePlayer and the
 * seek poll both lock on the activity. setmTextToSpeech must have initialized an engine before
 * synthesis, and a preview must exist before saveVoice will save.
 */
package com.example.wenyu.homePage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.adActivity;
import com.example.wenyu.app.chushiDialog;
import com.example.wenyu.app.ttsConstant;
import com.example.wenyu.app.ttsUtils;
import com.example.wenyu.app.utils;
import com.example.wenyu.localmusic.cutMusicActivity;
import com.example.wenyu.localmusic.localMusicActivity;
import com.example.wenyu.userPage.dengluActivity1;
import com.example.wenyu.userPage.vipActivity;
import com.mj.permission.DynamicPermissionEmitter;
import com.mj.permission.DynamicPermissionEntity;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jaygoo.library.converter.MP3Converter;

import org.litepal.LitePal;

import static com.example.wenyu.app.Constant.DefaultEngine;
import static com.example.wenyu.app.Constant.apk1;
import static com.example.wenyu.app.Constant.apk2;
import static com.example.wenyu.app.Constant.apkPath;
import static com.example.wenyu.app.Constant.baocunPath;
import static com.example.wenyu.app.Constant.cutPath;
import static com.example.wenyu.app.Constant.homePath;
import static com.example.wenyu.app.Constant.mixPath;
import static com.example.wenyu.app.Constant.pcmPath;
import static com.example.wenyu.app.Constant.txtPath;
import static com.example.wenyu.app.ttsConstant.musiceName;
import static com.example.wenyu.app.ttsConstant.musicePcmPath;
import static com.example.wenyu.app.ttsConstant.musiceVolume;

public class ttsContentActivity extends AppCompatActivity {
    public Activity context;
    public EditText et;
    public TextView tingdunTextView, tindunEnterTextView;
    public TextView tingdunNumber, zishuTextView;//字数
    public TextToSpeech mTextToSpeech;
    public List<TextToSpeech.EngineInfo> engineList;
    public ttsEngineDialog engineDialog;
    public ttsContentDialog td;
    public qxDialog qx;
    public ImageView zhuboImageView;
    public TextView zhuboTextView; //主播
    public TextView timeTextView; //时间
    public ImageView playImageView; //试听
    public TextView saveTextView; //保存
    public TextView musicTextView; //加音乐
    public ProgressDialog pd;
    public LinearLayout tingdunLinear; //隐藏停顿
    public MediaPlayer mediaPlayer; // 定义一个多媒体对象
    /**
     * Text sizes for setZiti, picked by the index utils.getZiti returns, so that index must be 0
     * to 4.
     */
    public int[] zitiArray = {13, 15, 18, 23, 28}; //字体大小
    /**
     * -1 means no engine is ready. setmTextToSpeech sets it on a failed init, and message 1 and
     * but1 also set it; a successful init with Chinese available sets 0. onResume recreates the
     * engine only while it is -1.
     */
    public int vaule = -1; //TTS是否引入
    public static HashMap<String, String> labelHashMap;
    public static HashMap<String, String> pathHashMap;
    public static HashMap<String, String> ActivityHashMap;
    /**
     * Maximum characters per synthesized chunk. playVoice sets 500 or 250 by DefaultEngine before
     * setListContent cuts the text.
     */
    public int num = 500;

    public LinearLayout fayinrenLayout, langduLayout;

    // 分割后的文本
    public List<String> listContentArray;

    //生成的pcm个录音
    public List<String> pcmPathArray;

    //分割后下标
    public List<Integer> indexArray;

    public String totalTime; // 音乐总的时间

    /**
     * Name from the save dialog, with spaces removed. It names the .wav or .mp3 in baocunPath and
     * the .txt in txtPath.
     */
    public String voiceName = ""; //保存语音
    /**
     * playVoice refuses to synthesize until onInit has succeeded and set this true.
     */
    public boolean isTTS = false; //是否选择语音引擎

    public SeekBar seek;
    public boolean p = true;
    /**
     * startTTS compares it with the current file size on each tick: 1 marks a fresh load, -1 a
     * segment that just finished, and any other value is the size seen on the previous tick.
     */
    public long fileLength = -1;//生成wav文件长度
    /**
     * WAV file of the segment being synthesized; startTTS polls its length to tell when the engine
     * has finished writing.
     */
    public File ttsfile; //声音文件
    public int n = 0; //分割后文字下标
    /**
     * Volatile because SeekBarThread reads it on another thread. Setting it true ends that
     * thread's loop, which is how pausing, dragging, completion and stopVoice stop the progress
     * updates.
     */
    public volatile boolean isChanging = false;
    /**
     * Position in milliseconds saved on pause or after a drag; resuming from state 2 seeks back to
     * it.
     */
    public int time;// 拖动进度框的时候，记录播放进度

    //按钮状态：0未播放，1 播放中，2 暂停
    public int state = 0;

    /**
     * File the preview player loads. When music is added, writeBytesToFile replaces it with the
     * mixed audio, so later reads, including the WAV save, get the mix.
     */
    public String voicePath = pcmPath + "tts.wav"; //合成的语音

    /**
     * Percent scale applied to speech samples in mixingAudio; 100 leaves them unchanged.
     */
    public int volume1 = 100; //文字音量
    /**
     * Percent scale for music samples. mixingAudio overwrites it with musiceVolume before each
     * mix, so 10 is only the start value.
     */
    public int volume2 = 10; // 音乐音量

    public Button langduButton;

    int nn = 0;

    /**
     * Created on the activity's thread, so background threads send codes here for UI work: 0 merge
     * done, 1 failure reset, 3 player ready after mixing, 4 saving started, 5 saving done. Code 2
     * does nothing.
     */
    public Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // With music added, the mix is built first, on this thread, and message 3 finishes
                // the job, or message 1 on failure. Without music the player is built here
                // directly.
                if (musicTextView.getText().toString().equals("已加音乐")) {
                    mergeMusice();
                    try {
                        mixingAudio();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    state = 0;
                    // MediaPlayer.create returns a prepared player, so getDuration is valid at
                    // once, and the SeekBar max becomes that duration in milliseconds.
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(voicePath));
                    int duration = mediaPlayer.getDuration();//获取音频的时间
                    totalTime = ShowTime(duration);//获取音频的总时长
                    timeTextView.setText("00:00"
                            + "/" + totalTime + "");
                    mediaPlayer.setOnCompletionListener(new completionlistener());
                    seek.setOnSeekBarChangeListener(new seeklistener());
                    seek.setMax(duration);
                    Log.i("dddd", "结束加载");
                    // Code 2 makes setTtsDialog call loadAd instead of showing a dialog.
                    setTtsDialog(2);
                    utils.disimissProgressDialog(pd);
                }
            } else if (msg.what == 1) {
                // Synthesis failed: the engine is marked unselected so onResume will create a new
                // one, and the failure dialog is shown with code 0.
                vaule = -1;
                zhuboTextView.setText("未选");
                zhuboTextView.setTextColor(getResources().getColor(R.color.red));
                zhuboImageView.setImageResource(R.mipmap.fayinren1);
                isTTS = false;
                setTtsDialog(0);
                utils.disimissProgressDialog(pd);

            } else if (msg.what == 2) {
            } else if (msg.what == 3) {
                state = 0;
                mediaPlayer = MediaPlayer.create(context, Uri.parse(voicePath));
                int duration = mediaPlayer.getDuration();//获取音频的时间
                totalTime = ShowTime(duration);//获取音频的总时长
                timeTextView.setText("00:00"
                        + "/" + totalTime + "");
                mediaPlayer.setOnCompletionListener(new completionlistener());
                seek.setOnSeekBarChangeListener(new seeklistener());
                seek.setMax(duration);
                Log.i("dddd", "有音乐结束加载");
                setTtsDialog(2);
                utils.disimissProgressDialog(pd);
            } else if (msg.what == 4) {
                utils.setProgressDialog("正在保存中...", pd);
            } else if (msg.what == 5) {
                // Subtracts 3 from the stored count after each save. When fewer than 3 remain, it
                // also sets the user name and the hide flag through utils.
                utils.setIntegralNumber(utils.getIntegralNumber(context) - 3, context);
                if (utils.getIntegralNumber(context) < 3) {
                    utils.setUserName("文字转语音", context);
                    utils.setHideInfor(false, context);
                }
                utils.disimissProgressDialog(pd);
                setTtsDialog(1);
            }
        }
    };

    //停顿符号
    public String[] f1 = new String[]{"[#1秒]", "[#2秒]", "[#3秒]", "[#4秒]", "[#5秒]", "[#6秒]", "[#7秒]", "[#8秒]", "[#9秒]", "[#10秒]"};
    /**
     * f1 holds the pause markers that tingdunClick inserts. f2 is the same set wrapped in ‖, so
     * setListContent can split the text on that character.
     */
    public String[] f2 = new String[]{"‖#1秒‖", "‖#2秒‖", "‖#3秒‖", "‖#4秒‖", "‖#5秒‖", "‖#6秒‖", "‖#7秒‖", "‖#8秒‖", "‖#9秒‖", "‖#10秒‖"};
    /**
     * The bare marker left after splitting. A segment that contains any of these is kept as pause
     * text instead of being synthesized.
     */
    public String[] f3 = new String[]{"#1秒", "#2秒", "#3秒", "#4秒", "#5秒", "#6秒", "#7秒", "#8秒", "#9秒", "#10秒"};

    public static List<String> ttsList;
    public List<String> ttsUrlList;
    public List<String> ttsBaoMingList;

    public TTNativeExpressAd mTTAd;
    public TTAdNative mTTAdNative;

    /**
     * Each entry is an engine label and a package name joined by #.
     */
    public String[] array = {"讯飞语音引擎#com.iflytek.speechsuite", "小爱语音引擎#com.xiaomi.mibrain.speech", "搜狗语音引擎#org.nobody.sgtts"};
    /**
     * Each entry is a package name and an activity class name joined by #.
     */
    public String[] array1 = {"com.iflytek.speechsuite#com.iflytek.speechsuite.system.DownloadVoiceData", "org.nobody.sgtts#org.nobody.sgtts.MainActivity"};

    /**
     * baomingArray, mingChengArray, activityPathArray and installPathArray are parallel: index m
     * gives one engine's package, label, activity and install path, with "no" where there is no
     * activity. setTtsData saves them together.
     */
    public String[] baomingArray = {"com.iflytek.speechsuite", "com.xiaomi.mibrain.speech", "org.nobody.sgtts"};
    public String[] mingChengArray = {"讯飞语音引擎", "小爱语音引擎", "搜狗语音引擎"};
    public String[] activityPathArray = {"com.iflytek.speechsuite.system.DownloadVoiceData", "no", "org.nobody.sgtts.MainActivity"};
    public String[] installPathArray = {Constant.apkPath + "讯飞语音引擎.apk", Constant.apkPath + "小爱语音引擎.apk", Constant.ttsUrl};

    public int cn = 0;

    /**
     * At the end of playback the state returns to 0 and isChanging ends the progress thread. The
     * next tap calls start, which after completion plays from the beginning.
     */
    public class completionlistener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            state = 0;
            isChanging = true;
            playImageView.setBackgroundResource(R.mipmap.play_voice);
        }
    }

    public class seeklistener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) { //进度改变
            timeTextView.setText(ShowTime(i) + "/" + totalTime + "");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {//开始拖动进度
            // Stops the poll thread, so its setProgress calls do not fight the user's drag.
            isChanging = true;
        }

        /**
         * After a drag, the player jumps to the chosen position if that position lies within the
         * duration, and that position becomes the saved pause time, so a resume after a pause
         * starts there. A new polling thread then starts, because the old one exited when
         * isChanging was set.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动进度
            int i = seekBar.getProgress();
            timeTextView.setText(ShowTime(i) + "/" + totalTime + "");
            if (mediaPlayer != null) {
                if (i < mediaPlayer.getDuration()) {
                    mediaPlayer.seekTo(i);
                    time = i;
                }
            }
            isChanging = false;
            new Thread(new SeekBarThread()).start();
        }
    }

    /**
     * Reads the player position every 100 ms and copies it to the SeekBar until isChanging turns
     * true. setVoice and onStopTrackingTouch each start a new one. A position above the SeekBar
     * max is not applied.
     */
    class SeekBarThread implements Runnable {
        @Override
        public void run() {
            while (!isChanging) {
                if (mediaPlayer != null) {
                    try {
                        // 将SeekBar位置设置到当前播放位置
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Locked against ReleasePlayer, so the player cannot be released between the
                    // null check and the position read.
                    synchronized (ttsContentActivity.this) {
                        if (mediaPlayer != null) {
                            int i = mediaPlayer.getCurrentPosition();
                            if (i <= seek.getMax()) {
                                seek.setProgress(i);
                            }
                        }
                    }
                }
            }
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit updates the character count and, when a preview exists, throws it away,
            // so playVoice sees a null player and synthesizes the new text.
            zishuTextView.setText(s.length() + "字");
            if (mediaPlayer != null) {
                stopVoice();
            }
        }
    };


    public short temp1, temp2;
    public int temp3;
    public byte audioData3[];//混音后的pcm数据

    /**
     * Returns true as soon as one character is a CJK ideograph from U+4E00 to U+9FA5, an ASCII
     * letter or a digit: "，。" gives false and "a，" gives true. A pause piece such as "#2秒" passes
     * because of 秒. setListContent uses this to drop pieces made only of spaces and punctuation.
     */
    public static boolean isHaveZi(String str) {
        char[] chars = str.toCharArray();
        boolean isHaveZi = false;
        for (int i = 0; i < chars.length; i++) {
            String vaule = chars[i] + "";
            Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
            Pattern pattern1 = Pattern.compile("[a-zA-Z]");
            Pattern pattern2 = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(vaule);
            Matcher matcher1 = pattern1.matcher(vaule);
            Matcher matcher2 = pattern2.matcher(vaule);
            if (matcher.matches() || matcher1.matches() || matcher2.matches()) {
                isHaveZi = true;
                break;
            }
        }
        return isHaveZi;
    }

    /**
     * Formats milliseconds for the time label. From one hour up it uses HH:mm:ss in GMT, so
     * 3723000 gives 01:02:03. Below that it uses mm:ss, so 65000 gives 01:05.
     */
    public String ShowTime(long time) {
        String showtime;
        if (time > 1 * 60 * 60 * 1000 || time == 1 * 60 * 60 * 1000) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            showtime = formatter.format(time);
        } else {
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            showtime = format.format(date);
        }
        return showtime;
    }

    /**
     * Returns at once in hideData mode. Otherwise it ends the poll thread, releases the player and
     * resets the button, state, saved time and SeekBar. fileLength goes back to 1, the fresh-load
     * value startTTS checks. With the player null, the next playVoice synthesizes again.
     */
    public void stopVoice() {
        if (Constant.hideData)
            return;
        fileLength = 1;
        isChanging = true;
        ReleasePlayer();
        state = 0;
        time = 0; //拖动条初始化
        seek.setProgress(0);
        playImageView.setBackgroundResource(R.mipmap.play_voice);
    }

    /**
     * Synchronized on the activity like the poll thread's read. Setting the field to null makes
     * later null checks skip the released player.
     */
    public synchronized void ReleasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * When the music is shorter than the speech, writes mp.pcm holding the music PCM repeated
     * duration1 / duration + 1 times, enough to cover the speech. Music 30000 against speech 70000
     * gives 2 + 1 = 3 copies, 90000 in all. mp.pcm is deleted first, so when the music is long
     * enough none exists and mixingAudio uses the music PCM itself. The music length is read from
     * the MP3 next to that PCM.
     */
    public void mergeMusice() {
        utils.deleteFile(pcmPath + "mp.pcm");
        long duration = utils.getAudioFileVoiceTime(musicePcmPath.replace(".pcm", ".mp3"));
        long duration1 = utils.getAudioFileVoiceTime(voicePath);
        if (duration < duration1) {
            int number = (int) (duration1 / duration + 1);
            List<String> chaoxianxiArray = new ArrayList<>();
            for (int i = 0; i < number; i++) {
                chaoxianxiArray.add(musicePcmPath);
            }
            utils.createFile(pcmPath + "mp.pcm");
            utils.mergePcm(chaoxianxiArray, pcmPath + "mp.pcm", context);
        }
    }

    /**
     * 把音乐跟语音合成
     */
    public void mixingAudio() {
        volume2 = musiceVolume;
        String musicPath1 = musicePcmPath;
        // mp.pcm is used only when mergeMusice has just built it for this run.
        if (utils.isHaveFile(pcmPath + "mp.pcm"))
            musicPath1 = pcmPath + "mp.pcm";
        //语音 pcm 文件
        byte[] audioData1 = readFile(new File(pcmPath + "tts.pcm"));
        //音乐 pcm 文件
        byte[] audioData2 = readFile(new File(musicPath1));
        // If either file could not be read, readFile returns null. Message 1 then resets the
        // engine state instead of mixing, as it does when the mix cannot be written.
        if (audioData1 != null && audioData2 != null) {
            // The mix has the speech length, so music beyond it is dropped. Where the music is
            // shorter, the rest of the speech samples are copied as they are.
            audioData3 = new byte[audioData1.length];
            for (int i = 0; i < audioData1.length; i += 2) {
                //由于文件采样（精度）为 16 位，所以由 2 个字节组成，低位在前，高位在后
                temp1 = (short) ((audioData1[i] & 0xff) | ((audioData1[i + 1] & 0xff) << 8));

                if (i + 1 < audioData2.length) {
                    temp2 = (short) ((audioData2[i] & 0xff) | ((audioData2[i + 1] & 0xff) << 8));

                    // Each sample is scaled by its percentage. Speech 20000 at 100 plus music
                    // 15000 at 50 gives 20000 + 7500 = 27500.
                    temp1 = (short) (temp1 * volume1 / 100.0f);
                    temp2 = (short) (temp2 * volume2 / 100.0f);

                    temp3 = temp1 + temp2;
                    // The int sum is clamped to the 16-bit range, so speech 30000 plus music 10000
                    // gives 32767 instead of wrapping to a negative sample.
                    if (temp3 > Short.MAX_VALUE) {
                        temp3 = Short.MAX_VALUE;
                    } else if (temp3 < Short.MIN_VALUE) {
                        temp3 = Short.MIN_VALUE;
                    }
                } else {
                    temp3 = temp1;
                }

                //往数组存放数据的时候，要先存低位，再存高位
                audioData3[i] = (byte) (temp3 & 0xff);
                audioData3[i + 1] = (byte) ((temp3 >> 8) & 0xff);
            }

            try {
                // On success writeBytesToFile sends message 3 itself; only its failure sends
                // message 1 here.
                writeBytesToFile(audioData3);
            } catch (IOException e) {
                e.printStackTrace();
                voiceHandler.sendEmptyMessage(1);
            }
        } else {
            voiceHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Writes the mixed samples to mix.pcm in 1 KB chunks and closes both streams even on error. It
     * then rebuilds voicePath as a WAV made from mix.pcm and sends message 3 to build the player.
     * saveVoice's MP3 branch later reads the same mix.pcm.
     */
    public void writeBytesToFile(byte[] bytes) throws IOException {
        OutputStream outputStream = new FileOutputStream(pcmPath + "mix.pcm");
        InputStream inputStream = new ByteArrayInputStream(bytes);
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }

        utils.deleteFile(voicePath);
        utils.createFile(voicePath);
        utils.PcmToWav(pcmPath + "mix.pcm", voicePath);
        voiceHandler.sendEmptyMessage(3);
    }

    /**
     * Reads the whole file into one array sized by its length. If the file cannot be opened, it
     * returns null and only prints the exception. The file is closed in every case.
     */
    public byte[] readFile(File file) {
        byte[] b = null;
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "r");
            b = new byte[(int) accessFile.length()];
            accessFile.readFully(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(accessFile);
        }
        return b;
    }

    /**
     * Close errors are printed and swallowed, so cleanup in finally blocks does not throw.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies j bytes, the source length, from path into path1 with two RandomAccessFiles in
     * 2048-byte blocks, shrinking the buffer for the last partial block. For 5000 bytes it writes
     * 2048, 2048, then 904, and stops once hasRead reaches j. The "rw" mode creates path1 if it
     * does not exist. saveVoice uses this to copy tts.wav to the save folder.
     */
    public void copyData(String path, String path1) {
        RandomAccessFile r = null;
        RandomAccessFile r1 = null;
        try {
            r = new RandomAccessFile(path, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            r1 = new RandomAccessFile(path1, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        File file = new File(path);
        long j = file.length();
        int i = 0;
        byte[] buf = new byte[2048];
        long hasRead = 0;//已经读取的长度
        try {
            while (i != -1) {
                i = r.read(buf);
                if (i == -1) {
                    r.seek(r.length() % 2048 + 30 * 1024);
                    i = r.read(buf);
                }
                r1.write(buf, 0, i);
                hasRead += i;
                if (j - hasRead > 0) {
                    if (j - hasRead < buf.length) {
                        byte[] b = new byte[(int) (j - hasRead)];
                        buf = b;
                    }
                } else {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(r);
            closeQuietly(r1);
        }
    }


    /**
     * Encoder settings: Constant.ExportSampleRate input, mono, 44100 Hz output, 96 kbps, quality 9.
     */
    public void pcmToMp3(String pcmPath, String mp3Path) {
        MP3Converter.init(Constant.ExportSampleRate, Constant.ExportChannelNumber, 0, 44100, 96, 9);
        MP3Converter.convertMp3(pcmPath, mp3Path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextWatcher is attached before setText, so restoring the saved text also runs
        // afterTextChanged; no player exists yet, so that only sets the count.
        setContentView(R.layout.activity_tts_content);

        et = findViewById(R.id.et);
        ttsList = new ArrayList<>();
        ttsUrlList = new ArrayList<>();

        ttsBaoMingList = Arrays.asList(array);
        labelHashMap = new HashMap<>();
        pathHashMap = new HashMap<>();
        ActivityHashMap = new HashMap<>();

        langduButton = findViewById(R.id.langduButton);
        saveTextView = findViewById(R.id.saveTextView);
        zhuboImageView = findViewById(R.id.zhuboImageView);
        zhuboTextView = findViewById(R.id.zhuboTextView);
        playImageView = findViewById(R.id.playImageView);
        timeTextView = findViewById(R.id.timeTextView);
        musicTextView = findViewById(R.id.musicTextView);
        tingdunTextView = findViewById(R.id.tingdunTextView);
        tingdunLinear = findViewById(R.id.tingdunLinear);
        tingdunNumber = findViewById(R.id.tingdunNumber);
        tindunEnterTextView = findViewById(R.id.tindunEnterTextView);
        zishuTextView = findViewById(R.id.zishuTextView);
        fayinrenLayout = findViewById(R.id.fayinrenLayout);
        langduLayout = findViewById(R.id.langduLayout);

        seek = findViewById(R.id.seek);
        context = this;

        Constant.adDialogVaule = 1;
        pcmPathArray = new ArrayList<>();
        listContentArray = new ArrayList<>();
        indexArray = new ArrayList<>();
        pd = new ProgressDialog(this);

        //初始化焦点
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.findFocus();
        et.invalidate(); //刷新文本
        //设置文本监听
        et.addTextChangedListener(mTextWatcher);
        // Restores the text that goBack or the back key stored through utils.setContent.
        et.setText(utils.getContent(context));
        zishuTextView.setText(et.getText().toString().length() + "字");
        et.setSelection(et.getText().toString().length()); // 光标移动到末尾
        setZiti();

        chuShiHua();

    }

    /**
     * Shows a non-cancelable "正在初始化..." dialog and dismisses it from a Handler post two seconds
     * later. In hideData mode nothing is shown.
     */
    public void chuShiHua() {
        if (Constant.hideData) {
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        // 设置ProgressDialog 提示信息
        progressDialog.setMessage("正在初始化...");
        progressDialog.setCancelable(false);
        progressDialog.show(); // 让ProgressDialog显示
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 2000);
    }


    /**
     * Online preview, separate from the local engine path. It requires login and 1 to 500
     * characters, then streams speech for the text from a remote synthesis service, with
     * Uri.encode percent-encoding the text into the query. prepareAsync loads in the background,
     * and playback starts in onPrepared.
     */
    public void bofang(View view) {
        if (!utils.getDenglu(context)) {
            setDengluDialog();
            return;
        }
        if (et.getText().toString().length() > 500) {
            utils.setToast("不能超过500字，请删减再重新试一下！", context);
            return;
        }
        if (et.getText().toString().equals("")) {
            utils.setToast("请填写文字！", context);
            return;
        }

        utils.setToast("正在加载中...", context);
        String url = "https://dds.dui.ai/runtime/v1/synthesize?voiceId=smjief&speed=0.9&volume=50&text=" + Uri.encode(et.getText().toString());
        try {
            // A player left from an earlier preview or synthesis is released before it is replaced.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // 创建出播放器的对象
            mediaPlayer = new MediaPlayer();
            // 设置需要播放的音频的地址
            mediaPlayer.setDataSource(url);
            // 准备播放
            mediaPlayer.prepareAsync();
            // 监听，音频如果准备完毕
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 开始播放
                    mp.start();
                }
            });
            // 监听，音频播放完毕
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 如果音频对象不为空
                    if (mp != null) {
                        // 释放资源
                        mp.release();
                    }
                }
            });
            // 监听，音频播放错误
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning false makes MediaPlayer call the completion listener, which releases
                // the player.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });


        } catch (IOException e) {
            // prepareAsync errors arrive through the listeners; this catch covers setDataSource
            // throwing.
            mediaPlayer.release();
            mediaPlayer = null;
            utils.setToast("播放失败，请退出重试！", context);
        }


    }


    /**
     * Rebuilds the ttsData table each time the engine picker opens. Rows from baomingArray are
     * saved in order until the entry equal to its third package, so two rows come from the fixed
     * arrays. Installed engines from getEngines are then added with "no" paths unless a row with
     * that package exists. That scan stops at the first engine whose name contains the tested
     * substring or equals that third package. mTextToSpeech must already exist.
     */
    public void setTtsData() {
        LitePal.deleteAll(ttsData.class);
        for (int m = 0; m < baomingArray.length; m++) {
            if (baomingArray[m].equals("org.nobody.sgtts")) {
                break;
            }
            ttsData data = new ttsData();
            data.setBaoMing(baomingArray[m]);
            data.setMingCheng(mingChengArray[m]);
            data.setInstallPath(installPathArray[m]);
            data.setActivityPath(activityPathArray[m]);
            data.save();
        }
        engineList = mTextToSpeech.getEngines();
        if (engineList == null || engineList.size() == 0) {
            return;
        }
        for (int k = 0; k < engineList.size(); k++) {
            if (engineList.get(k).name.contains("google")) {
                break;
            }
            if (engineList.get(k).name.equals("org.nobody.sgtts")){
                break;
            }
            ttsData data1 = LitePal.where("baoMing = ?", engineList.get(k).name).findFirst(ttsData.class);
            if (data1 == null) {
                data1 = new ttsData();
                data1.setBaoMing(engineList.get(k).name);
                data1.setMingCheng(engineList.get(k).label);
                data1.setInstallPath("no");
                data1.setActivityPath("no");
                data1.save();
            }
        }
    }

    /**
     * Starts the named activity of another package in a new task; startActivity throws if that
     * component does not exist.
     */
    public void openSetting(String packageName,String activityName ) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 判断APP是否安装
     *
     * @param packageName 包名
     */
    public static boolean checkInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        try {
            // getPackageInfo throws for a package that is not installed, and that becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /**
     * Opens the system installer for the APK at path. From Android 7, file URIs cannot be shared
     * with other apps, so a FileProvider content URI with read permission is used, and its
     * authority must match a provider this app declares.
     */
    public void installAPK(String path) {
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".bmobUpdateFileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }


    /**
     * 手機权限
     */
    public void setQx() {
        // Permission dialog whose buttons report which: 0 closes it, 1 deals with the storage
        // write permission, and 2 opens the all-files access screen on Android 11 and up when that
        // access is missing.
        qx = new qxDialog(context, R.style.dialog, new qxDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                if (which == 0) {
                    dialog.dismiss();
                } else if (which == 1) {
                    // A stored flag of 0 means the runtime request has not been refused yet. After
                    // any refusal, whether or not a rationale would show, the flag becomes 1, and
                    // later taps open this app's settings page instead.
                    if (ttsUtils.getPermissionWrite(context) == 0) {
                        new DynamicPermissionEmitter(ttsContentActivity.this)
                                .emitterPermission(new DynamicPermissionEmitter.ApplyPermissionsCallback() {
                                    @Override
                                    public void applyPermissionResult(Map<String, DynamicPermissionEntity> permissionResult) {
                                        DynamicPermissionEntity permission = permissionResult.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        if (permission.isGranted()) {
                                            createDirs();
                                        } else if (permission.shouldShowRequestPermissionRationable()) {
                                            ttsUtils.setPermissionWrite(1, context);
                                        } else {
                                            ttsUtils.setPermissionWrite(1, context);
                                        }
                                        // Recorded after every answer, granted or not.
                                        ttsUtils.setDianQuanXuan(1, context);
                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                } else if (which == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        qx.show();
    }

    /**
     * Returns true only when write permission is held and, on Android 11 and up, all-files access
     * as well; the working folders are then created on every call. Otherwise it shows setQx and
     * returns false, and the caller stops.
     */
    public Boolean isOpenPermission() {
        Boolean isHavePermission = false;
        if (!utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setQx();
            return isHavePermission;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                setQx();
                return isHavePermission;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager() && utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                createDirs();
                isHavePermission = true;
            }
        } else {
            if (utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                createDirs();
                isHavePermission = true;
            }
        }

        return isHavePermission;

    }


    /**
     * Splits the text into listContentArray and fills pcmPathArray in parallel. Line breaks and
     * runs of whitespace become one space, each [#k秒] marker becomes ‖#k秒‖, and the text is split
     * on ‖. Pieces that are empty or fail isHaveZi are dropped, and pieces longer than num are cut
     * into chunks of num characters.
     */
    public void setListContent() {
        listContentArray.clear();
        pcmPathArray.clear();
        String mawenbenlist = et.getText().toString().replace("\n", " ");
        Pattern pat = Pattern.compile("\\s+");
        Matcher mat = pat.matcher(mawenbenlist);
        mawenbenlist = mat.replaceAll(" ");
        mawenbenlist = mawenbenlist.replace(f1[0], f2[0]);
        mawenbenlist = mawenbenlist.replace(f1[1], f2[1]);
        mawenbenlist = mawenbenlist.replace(f1[2], f2[2]);
        mawenbenlist = mawenbenlist.replace(f1[3], f2[3]);
        mawenbenlist = mawenbenlist.replace(f1[4], f2[4]);
        mawenbenlist = mawenbenlist.replace(f1[5], f2[5]);
        mawenbenlist = mawenbenlist.replace(f1[6], f2[6]);
        mawenbenlist = mawenbenlist.replace(f1[7], f2[7]);
        mawenbenlist = mawenbenlist.replace(f1[8], f2[8]);
        mawenbenlist = mawenbenlist.replace(f1[9], f2[9]);

        // Two adjacent markers produce ‖‖; collapsing it avoids an empty piece between them.
        mawenbenlist = mawenbenlist.replace("‖‖", "‖");
        List<String> resultList = new ArrayList<String>(Arrays.asList(mawenbenlist.split("‖")));//字符串转数组

        for (int j = 0; j < resultList.size(); j++) {
            String longtext = resultList.get(j);
            if (longtext.equals("")) {
                continue;
            }
            boolean isHaveNameZi = isHaveZi(longtext);
            if (!isHaveNameZi) {
                continue;
            }
            int lench = longtext.length();
            // With num 250, a 600-character piece gives 600 / 250 = 2 with remainder 100, so
            // listSize becomes 3 and the chunks are 0-250, 250-500 and 500-600. A 500-character
            // piece divides evenly into 0-250 and 250-500.
            if (lench > num) {//如果指定长度小于字符串真实长度
                int listSize = lench / num;
                boolean chubaiFu;
                if (lench % num != 0) {
                    listSize++;
                    chubaiFu = false;
                } else {
                    chubaiFu = true;
                }
                for (int i = 0; i < listSize; i++) {
                    if (chubaiFu) {
                        String parttext = longtext.substring(num * i, num * (i + 1));//截取字符串
                        listContentArray.add(parttext);
                    } else {
                        if (i == listSize - 1) {
                            String parttext = longtext.substring(num * i, lench);//截取字符串
                            listContentArray.add(parttext);
                        } else {
                            String parttext = longtext.substring(num * i, num * (i + 1));//截取字符串
                            listContentArray.add(parttext);
                        }
                    }
                }
            } else {
                listContentArray.add(longtext);
            }
        }

        // A pause piece goes into pcmPathArray as its marker text. Every other piece k gets the
        // path pcmPath + k + ".pcm", and k is added to indexArray, which playVoice clears
        // beforehand. "你好[#2秒]世界" gives 0.pcm, "#2秒", 2.pcm and indexArray [0, 2].
        for (int k = 0; k < listContentArray.size(); k++) {
            Log.i("ffff", listContentArray.get(k));
            if (listContentArray.get(k).contains(f3[0])
                    || listContentArray.get(k).contains(f3[1])
                    || listContentArray.get(k).contains(f3[2])
                    || listContentArray.get(k).contains(f3[3])
                    || listContentArray.get(k).contains(f3[4])
                    || listContentArray.get(k).contains(f3[5])
                    || listContentArray.get(k).contains(f3[6])
                    || listContentArray.get(k).contains(f3[7])
                    || listContentArray.get(k).contains(f3[8])
                    || listContentArray.get(k).contains(f3[9])) {
                pcmPathArray.add(listContentArray.get(k));
            } else {
                indexArray.add(k);
                pcmPathArray.add(pcmPath + k + ".pcm");
            }
        }

    }


    /**
     * With no player it starts a new synthesis; with a player it only toggles playback through
     * setVoice. First it checks login for one channel and storage permission, and copies the
     * bundled apk assets when either APK file is missing. It also requires a ready engine and 1 to
     * 10000 characters that are not all blank.
     */
    public void playVoice(View view) {
        if (utils.getHideInfor(context) && Constant.hideQudao.equals("huawei")) {
            if (!utils.getDenglu(context)) {
                setDengluDialog();
                return;
            }
        }
        if (!isOpenPermission()) {
            return;
        }
        if (!utils.isHaveFile(apk1) || !utils.isHaveFile(apk2)) {
            try {
                utils.doCopy(getApplicationContext(), "apk", apkPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isTTS) {
            utils.setToast("请选择语音引擎！", this);
            return;
        }
        if (et.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
            utils.setToast("请输入文字！", context);
            return;
        }
        if (et.getText().toString().length() > 10000) {
            utils.setToast("不能超过10000字！", context);
            return;
        }

        // Chunk length depends on the default engine: 500 for the package tested here, 250 for any
        // other.
        if (DefaultEngine.equals("com.iflytek.speechsuite")) {
            num = 500;
            Log.i("dddd", "500");
        } else {
            num = 250;
            Log.i("dddd", "250");
        }

        if (mediaPlayer == null) {
            n = 0;
            indexArray.clear();
            // Old segment files are deleted from pcmPath, so a file from an earlier run is not
            // taken for new output by the length polling.
            utils.deleteFolderFiles(pcmPath, context);
            setListContent();
            // An empty indexArray means no piece needs speech, for example text made only of
            // punctuation.
            if (indexArray.size() == 0) {
                utils.setToast("请输入文字！", context);
                return;
            }
            startTTS();
        } else {
            setVoice();
        }
    }

    /**
     * Toggles playback by state: 0 starts, 1 pauses and saves the position in time, 2 starts again
     * and seeks back to time. A new SeekBarThread starts after every toggle; after a pause
     * isChanging is already true, so that thread ends at once.
     */
    public void setVoice() {
        if (mediaPlayer != null) {
            switch (state) {
                case 0:
                    //未播放-》播放状态
                    state = 1;
                    isChanging = false;
                    playImageView.setBackgroundResource(R.mipmap.pause_voice);
                    if (mediaPlayer != null) {
                        //开始播放
                        mediaPlayer.start();
                    }
                    break;
                case 1:
                    //播放状态-》暂停状态
                    state = 2;
                    isChanging = true;
                    playImageView.setBackgroundResource(R.mipmap.play_voice);
                    if (mediaPlayer != null) {
                        //暂停播放
                        mediaPlayer.pause();
                        //记录当前播放进度
                        time = mediaPlayer.getCurrentPosition();
                    }
                    break;

                case 2:
                    //暂停状态-》继续播放状态
                    state = 1;
                    isChanging = false;
                    playImageView.setBackgroundResource(R.mipmap.pause_voice);
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        if (time <= mediaPlayer.getDuration()) {
                            //设置播放进度
                            mediaPlayer.seekTo(time);
                        }
                    }
                    break;
                default:
                    break;
            }
            new Thread(new SeekBarThread()).start();
        } else {
            utils.setToast("播放失败，请退出重试！", context);
        }
    }

    /**
     * Synthesizes the segments in indexArray one at a time. Each timer run ticks once at its start
     * and finishes about a second later, and onFinish restarts it until every segment is done or
     * five empty ticks were counted. A segment is done when two ticks in a row see the same file
     * length: after a finished segment, 0 bytes changes nothing, 20000 is stored, and a following
     * 20000 advances n and requests the next segment.
     */
    public void startTTS() {
        Log.i("dddd", "开始加载");
        utils.setProgressDialog("正在加载中...", pd);
        cn = 0;
        // Each load starts unsampled, as after stopVoice, so an engine that writes nothing fails it.
        fileLength = 1;
        n = 0;
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
                // Ticks after the last segment do nothing; onFinish then merges.
                if (n >= indexArray.size()) {
                    return;
                }
                boolean icAdd = false;
                if (ttsfile != null) {
                    long lengthPos = ttsfile.length();
                    // fileLength is 1 at start and after stopVoice(). If a file stays empty in that
                    // state, cn goes up, and onFinish treats five or more such ticks as a failed
                    // synthesis.
                    if (fileLength == 1 && lengthPos == 0) {
                        cn++;
                    }
                    if (fileLength == lengthPos) {
                        icAdd = true;
                        Log.i("dddd", fileLength + "==" + lengthPos + "--" + pcmPathArray.get(indexArray.get(n)));
                        fileLength = -1;
                        n++;

                    } else {
                        if (lengthPos > 0) {
                            fileLength = lengthPos;
                        }
                    }
                }
                // The first segment is requested while n is 0; each later one only in the tick
                // that finished the one before it.
                if (n == 0 || icAdd) {
                    //加载声音
                    if (n < indexArray.size()) {
                        // Each segment is written as WAV beside its planned .pcm path, and the
                        // merge step converts it.
                        String path = pcmPathArray.get(indexArray.get(n)).replace(".pcm", ".wav");
                        ttsfile = new File(path);
                        new Thread() {
                            @Override
                            public void run() {
                                // Speech rate is ttsConstant.speedVaule divided by 10, so 10 gives
                                // the normal rate 1.0. The bound on n is checked again inside the
                                // thread.
                                mTextToSpeech.setSpeechRate((float) ttsConstant.speedVaule / 10);
                                if (n < indexArray.size()) {
                                    mTextToSpeech.synthesizeToFile(listContentArray.get(indexArray.get(n)), null, ttsfile, null);
                                }
                            }
                        }.start();
                    }
                }

            }

            @Override
            public void onFinish() {
                if (cn >= 5) {
                    Log.i("dddd", "错误");
                    voiceHandler.sendEmptyMessage(1);
                    return;
                }
                if (n >= indexArray.size()) {
                    //合并
                    new Thread() {
                        @Override
                        public void run() {
                            //先把生成的wav转成pcm
                            for (int i = 0; i < pcmPathArray.size(); i++) {
                                if (pcmPathArray.get(i).contains(".pcm")) {
                                    utils.wavTopcm(pcmPathArray.get(i).replace(".pcm", ".wav"), pcmPathArray.get(i));
                                }
                            }
                            utils.mergePcm(pcmPathArray, pcmPath + "tts.pcm", context);
                            long length = new File(pcmPath + "tts.pcm").length();
                            // A merged file under 3 bytes counts as no speech and reports failure
                            // with message 1.
                            if (length < 3) {
                                Log.i("dddd", "错误");
                                voiceHandler.sendEmptyMessage(1);
                                return;
                            }
                            utils.PcmToWav(pcmPath + "tts.pcm", pcmPath + "tts.wav");
                            voiceHandler.sendEmptyMessage(0);
                        }
                    }.start();
                } else {
                    // Segments remain, so the same timer starts another one-second round.
                    start();
                }
            }
        }.start();
    }


    /**
     * Saves the current preview under a name the user chooses. In hideData mode on the tested
     * channel it only shows a one-second saving dialog and a success toast, and writes no file.
     * Otherwise it needs storage permission and an existing preview player. Non-VIP users also
     * need a count of at least 3; with less, it offers vipActivity.
     */
    public void saveVoice(View view) {
        // && binds before ||, so login is required when the channel matches and either hideInfor
        // or hideData is set.
        if (utils.getHideInfor(context) && Constant.hideQudao.equals("huawei") || Constant.hideQudao.equals("huawei") && Constant.hideData) {
            if (!utils.getDenglu(context)) {
                setDengluDialog();
                return;
            }
        }

        if (Constant.hideQudao.equals("huawei") && Constant.hideData) {
            //提示“保存成功”。
            Constant.hwbaocun = true;
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // 设置ProgressDialog 提示信息
            progressDialog.setMessage("保存中...");
            progressDialog.setCancelable(false);
            progressDialog.show(); // 让ProgressDialog显示
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    utils.setToast("保存成功！", context);
                    progressDialog.dismiss();
                }
            }, 1000);
            return;
        }
        if (!isOpenPermission()) {
            return;
        }
        if (mediaPlayer == null) {
            utils.setToast("请先试听，再来保存语音！", context);
            return;
        }

        if (!Constant.isVip) {
            if (utils.getIntegralNumber(context) < 3) {
                new chushiDialog(context, 1, R.style.dialog, new chushiDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        context.startActivity(new Intent(context, vipActivity.class));
                    }
                }).show();
                return;
            }
        }
        new nameDialog(context, "", R.style.dialog, new nameDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int position, EditText nameEditText) {
                if (position == 0) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == 1) {
                    // Spaces are removed first. Then punctuation, an empty name, a name already
                    // used by a .wav or .mp3 in baocunPath, or more than 15 characters each keep
                    // the dialog open with a toast.
                    voiceName = nameEditText.getText().toString().replaceAll(" ", "");
                    if (voiceName.length() != voiceName.replaceAll("\\p{P}", "").length()) {
                        utils.setToast("名称不能有空格或者符号！", context);
                        return;
                    }
                    if (voiceName.equals("")) {
                        utils.setToast("名称不能为空！", context);
                        return;
                    }
                    if (utils.isHaveFile(baocunPath + voiceName + ".wav") || utils.isHaveFile(baocunPath + voiceName + ".mp3")) {
                        utils.setToast("名称已存在，请重新填写！", context);
                        return;
                    }
                    if (voiceName.length() > 15) {
                        utils.setToast("名称不能超过15个字！", context);
                        return;
                    }
                    dialog.dismiss();
                    // Message 4 shows the saving dialog. The work runs on a new thread after a 500
                    // ms pause and ends with message 5.
                    voiceHandler.sendEmptyMessage(4);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A format setting of 1 saves an MP3 encoded from tts.pcm, or from
                            // mix.pcm when music is added. Any other
                            // value copies tts.wav. Both cases also save the text next to the
                            // audio.
                            if (utils.getGeshi(context) == 1) {
                                //转成mp3存到新目录
                                pcmToMp3(pcmPath + (musicTextView.getText().toString().equals("已加音乐") ? "mix.pcm" : "tts.pcm"), baocunPath + voiceName + ".mp3");
                                //更新媒体库
                                utils.updateVoice(context, baocunPath + voiceName + ".mp3");
                                //存TXT
                                utils.saveTXT(txtPath + voiceName + ".txt", et.getText().toString());
                            } else {
                                //复制到新目录
                                copyData(pcmPath + "tts.wav", baocunPath + voiceName + ".wav");
                                //更新媒体库
                                utils.updateVoice(context, baocunPath + voiceName + ".wav");
                                //存TXT
                                utils.saveTXT(txtPath + voiceName + ".txt", et.getText().toString());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            voiceHandler.sendEmptyMessage(5);
                        }
                    }.start();
                }
            }
        }).show();
    }

    /**
     * Raises the pause length in tingdunNumber by one, up to 10 seconds, the largest marker in f1.
     */
    public void add(View view) {
        int number = Integer.parseInt(tingdunNumber.getText().toString()) + 1;
        if (number <= 10) {
            tingdunNumber.setText(number + "");
            tindunEnterTextView.setText("停顿" + number + "秒");
        }
    }

    /**
     * Lowers the pause length by one, never below 1.
     */
    public void sub(View view) {
        int number = Integer.parseInt(tingdunNumber.getText().toString());
        if (number > 1) {
            tingdunNumber.setText((number - 1) + "");
            tindunEnterTextView.setText("停顿" + (number - 1) + "秒");
        }
    }

    /**
     * Inserts the marker for the chosen seconds, such as [#3秒], at the cursor. With no cursor or
     * the cursor at the end, it appends the marker instead. setListContent later turns it into a
     * pause entry, and the edit runs the TextWatcher, which throws away any preview.
     */
    public void tingdunClick(View view) {
        String tingdunString = "[#" + Integer.parseInt(tingdunNumber.getText().toString()) + "秒]";
        int index = et.getSelectionStart();//获取光标所在位置
        Editable edit = et.getEditableText();//获取EditText的文字
        if (index < 0 || index >= edit.length()) {
            edit.append(tingdunString);
        } else {
            edit.insert(index, tingdunString);//光标所在位置插入文字
        }
    }

    /**
     * utils.getZiti must return 0 to 4, the indexes of zitiArray.
     */
    public void setZiti() {
        et.setTextSize(zitiArray[utils.getZiti(context)]);
    }

    /**
     * Engine picker. It stops playback, requires storage permission, refreshes the ttsData rows,
     * marks no engine as ready and shows ttsEngineDialog. Both outcomes recreate the engine with
     * setmTextToSpeech and show a two-second non-cancelable dialog; only the dialog text differs.
     */
    public void but1(View view) {
        if (utils.getHideInfor(context) && Constant.hideQudao.equals("huawei") ) {
            if (!utils.getDenglu(context)) {
                setDengluDialog();
                return;
            }
        }
        stopVoice();
        if (!isOpenPermission()) {
            return;
        }
        setTtsData();
        vaule = -1;
        engineDialog = new ttsEngineDialog(context, R.style.dialog, new ttsEngineDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean isSuccess) {
                if (!isSuccess) {
                    setmTextToSpeech();
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("正在切换中..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    }, 2000);
                    dialog.dismiss();
                } else {
                    setmTextToSpeech();
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    // 设置ProgressDialog 提示信息
                    progressDialog.setMessage("正在切换中...");
                    progressDialog.setCancelable(false);
                    progressDialog.show(); // 让ProgressDialog显示
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    }, 2000);
                    dialog.dismiss();
                }
            }
        });
        engineDialog.show();
    }

    /**
     * Code 2, preview ready, calls loadAd. Codes 0, failure, and 1, saved, show ttsDialog with
     * that code.
     */
    public void setTtsDialog(int value) {
        if (value == 2) {
            loadAd(); //广告有加载
        }
        if (value != 2) {
            new ttsDialog(context, value, R.style.dialog, new ttsDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, int position) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Music dialog. Position 16 opens localMusicActivity and 17 opens cutMusicActivity. Position
     * 18 removes the music by setting musiceName to "未添加", which onResume maps to the "未加音乐" label
     * that voiceHandler checks before mixing.
     */
    public void but2(View view) {
        stopVoice();
        td = new ttsContentDialog(context, 2, R.style.dialog, new ttsContentDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int position) {
                if (position == 16) {
                    startActivity(new Intent(context, localMusicActivity.class));
                } else if (position == 17) {
                    startActivity(new Intent(context, cutMusicActivity.class));
                } else if (position == 18) {
                    musiceName = "未添加"; //选择音乐名称
                    musicTextView.setText("未加音乐");
                    musicTextView.setTextColor(getResources().getColor(R.color.b));
                }
            }
        });
        td.show();
    }

    /**
     * Stops playback, then opens the dialog in mode 3; its clicks do nothing here.
     */
    public void but3(View view) {
        stopVoice();
        td = new ttsContentDialog(context, 3, R.style.dialog, new ttsContentDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int position) {
            }
        });
        td.show();
    }

    /**
     * Opens the dialog in mode 4 without stopping playback; its clicks do nothing here.
     */
    public void but4(View view) {
        td = new ttsContentDialog(context, 4, R.style.dialog, new ttsContentDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int position) {
            }
        });
        td.show();
    }

    /**
     * The label text records which way the pause panel is toggled, so the label and the panel's
     * visibility change together.
     */
    public void but5(View view) { //停顿
        if (tingdunTextView.getText().toString().equals("隐藏停顿")) {
            tingdunLinear.setVisibility(View.GONE);
            tingdunTextView.setText("设置停顿");
        } else {
            tingdunLinear.setVisibility(View.VISIBLE);
            tingdunTextView.setText("隐藏停顿");
        }
    }

    /**
     * Position 14 clears the text; 15 removes line breaks and moves the cursor to the end. Both go
     * through the TextWatcher, which throws away any preview.
     */
    public void but6(View view) {
        td = new ttsContentDialog(context, 6, R.style.dialog, new ttsContentDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int position) {
                if (position == 14) {
                    et.setText("");
                    zishuTextView.setText("0字");
                    dialog.dismiss();
                } else if (position == 15) {
                    et.setText(et.getText().toString().replaceAll("\n", ""));
                    et.setSelection(et.getText().toString().length());
                    zishuTextView.setText(et.getText().toString().length() + "字");
                    dialog.dismiss();
                }
            }
        });
        td.show();
    }


    /**
     * Also runs after returning from the music screens. It recreates the engine while vaule is -1
     * and refreshes the music dialog and label from musiceName. In hideData mode it hides the
     * engine choice, shows the save control only for the tested channel, and replaces the text
     * with a fixed sample each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (vaule == -1)
            setmTextToSpeech();

        if (td != null) {
            td.musiceNameTextView.setText("音乐：" + musiceName);
            if (musiceName.equals("未添加")) {
                td.guanbiTextView.setVisibility(View.GONE);
                td.volumeLayout.setVisibility(View.INVISIBLE);
            } else {
                td.guanbiTextView.setVisibility(View.VISIBLE);
                td.volumeLayout.setVisibility(View.VISIBLE);
            }
        }

        if (musiceName.equals("未添加")) {
            musicTextView.setText("未加音乐");
            musicTextView.setTextColor(context.getResources().getColor(R.color.b));
        } else {
            musicTextView.setText("已加音乐");
            musicTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

        if (Constant.hideData) {
            zhuboTextView.setVisibility(View.GONE);
            zhuboImageView.setImageResource(R.mipmap.fayinren);
            fayinrenLayout.setClickable(false);

            if (Constant.hideQudao.equals("huawei")) {
                saveTextView.setVisibility(View.VISIBLE);
            } else {
                saveTextView.setVisibility(View.GONE);
            }

            langduButton.setVisibility(View.VISIBLE);
            langduLayout.setVisibility(View.GONE);

            et.setText("这是一款文字转语音软件！");
        }
    }

    /**
     * Creates the seven working folders through ttsUtils. isOpenPermission and the permission
     * callback call this once write access is confirmed.
     */
    public void createDirs() {
        ttsUtils.createDirs(homePath, context);
        ttsUtils.createDirs(pcmPath, context);
        ttsUtils.createDirs(mixPath, context);
        ttsUtils.createDirs(cutPath, context);
        ttsUtils.createDirs(txtPath, context);
        ttsUtils.createDirs(apkPath, context);
        ttsUtils.createDirs(baocunPath, context);
    }

    /**
     * 加载广告
     **/

    private void loadAd() {
        // When an engine exists, it first creates temp.wav and asks the engine to synthesize an
        // empty string into it, then starts adActivity in either case.
        if (mTextToSpeech != null) {
            //创建文件
            utils.createFile(pcmPath + "temp.wav");
            mTextToSpeech.synthesizeToFile("", null, new File(pcmPath + "temp.wav"), null);
        }

        startActivity(new Intent(context, adActivity.class));
    }

    /**
     * Stores the text through utils.setContent so onCreate restores it next time, then stops
     * playback and closes.
     */
    public void goBack(View view) { //主页
        utils.setContent(et.getText().toString(), context);
        stopVoice();
        finish();
    }

    /**
     * Shuts down any previous engine and binds a new one to DefaultEngine. onInit marks the engine
     * ready only when Chinese is supported, and stores the engine's default into DefaultEngine if
     * none was set. On a failed init it resets the labels and sets vaule to -1. When the language
     * data is missing it only shows a toast and leaves the state as it was.
     */
    public void setmTextToSpeech() {
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        mTextToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = mTextToSpeech.setLanguage(Locale.CHINA);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        utils.setToast("语言数据丢失或不支持该语言", context);
                    } else {
                        vaule = 0;
                        zhuboTextView.setText("已选");
                        zhuboTextView.setTextColor(getResources().getColor(R.color.colorApp));
                        zhuboImageView.setImageResource(R.mipmap.fayinren);
                        isTTS = true;
                        if (DefaultEngine == null) {
                            DefaultEngine = mTextToSpeech.getDefaultEngine();
                        }
                        pd.dismiss();
                    }
                } else {
                    vaule = -1;
                    zhuboTextView.setText("未选");
                    zhuboTextView.setTextColor(getResources().getColor(R.color.red));
                    zhuboImageView.setImageResource(R.mipmap.fayinren1);
                    isTTS = false;
                }
            }
        }, DefaultEngine);
    }


    /**
     * Non-cancelable prompt. Its positive button opens dengluActivity1 and its negative button
     * only closes it.
     */
    public void setDengluDialog() {
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("使用功能前，请先用户登录！")
                .setCancelable(false)
                .setNegativeButton("关闭", null)
                .setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(context, dengluActivity1.class));
                    }
                }).show();
    }

    /**
     * Shuts down the engine when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
    }

    /**
     * A first back press saves the text, stops playback and finishes. Repeats of a held key and
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            utils.setContent(et.getText().toString(), context);
            stopVoice();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
