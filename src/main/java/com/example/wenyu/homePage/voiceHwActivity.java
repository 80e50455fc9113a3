/*
 * Screen that shows saved text in an editable view and can read it aloud by streaming audio that a
 * remote synthesis request returns for that text. It also offers copying the text, share/export
 * and font-size options through a localVoiceDialog, and an interstitial ad that loads only when
 * the ad flags allow it. A second player, m, drives a separate set of controls: play/pause through
 * a small state machine, a seek bar kept current by polling threads, and repeat handling when
 * playback completes. The state, isChanging and xunhuanNumber fields are shared by setVoice, the
 * seek-bar listener, the completion listener and SeekBarThread, and isChanging is what stops the
 * polling loops.
 */
package com.example.wenyu.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.TTAdManagerHolder;
import com.example.wenyu.app.utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.TagException;

public class voiceHwActivity extends AppCompatActivity {

    //    收到消息后替换占位字符显示内容，并关闭加载框
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            et.setText(content.replaceAll("\ub2e4", " ").replaceAll("\ube44", "\n"));
            utils.disimissProgressDialog(pd);
        }
    };
//    系统一些组件声明
    public MediaPlayer m, mediaPlayer;
    public ProgressDialog pd;
    public Activity context;

    //控件
    public ImageView image;
    public SeekBar seek;
    public TextView timeView, name, et;
    /**
     * Text shown after the slash in timeView while seeking.
     */
    public String totalTime;

    //    广告
    public TTAdNative mTTAdNative;
    public TTNativeExpressAd mTTAd;

    //    String 关键字符
    public String voiceTxtPath = "", oldPath = "";
    public String content = "";

    //    数字声明
    public int time, dialogVaule = 0, typeface = 0, state = 0;

    //    bool 真假标识
    public boolean flage = false, isChanging = false;
    /**
     * Counts plays in the fixed-count repeat mode; it starts at 1 and returns to 1 once the count
     * is reached.
     */
    public int xunhuanNumber = 1;

    //    循环读取当前播放进度并更新进度条
    class SeekBarThread implements Runnable {
        @Override
        public void run() {
            while (!isChanging) {
                if (m != null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }//每个一段时间获取的当前的播放进度

                    int currentPosition = m.getCurrentPosition();
                    // Positions beyond the bar's maximum are skipped rather than pushed into the
                    // bar.
                    if (currentPosition <= seek.getMax()) {
                        seek.setProgress(currentPosition);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_hw);
        context = this;
//        一些关键控件的实例化
        name = findViewById(R.id.name);
        timeView = findViewById(R.id.timeView);
        seek = findViewById(R.id.seek);
        image = findViewById(R.id.image);
        pd = new ProgressDialog(this);
        et = findViewById(R.id.et);
        // The editable text starts from the content saved through utils.getContent.
        et.setText(utils.getContent(context));
    }

//    加载插屏飘窗广告位
    public void loadCp(String codeid) {
        // Starts from Constant.isCP, and any one of the hidden-info setting, VIP status or the
        // ad-hiding flag turns the request off.
        boolean isCp = Constant.isCP;
        if (utils.getHideInfor(context) || Constant.isVip || Constant.hideAd) {
            isCp = false;
        }
        if (!isCp) {
//            不符合展示条件取消申请广告
            return;
        }
        // The ad SDK is initialised lazily the first time an ad is wanted.
        if (!Constant.isInit) {
//            还没初始化先初始化
            TTAdManagerHolder.init(getApplicationContext());
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(voiceHwActivity.this);
        // Asks for a single interaction ad, with a 300x300 template view and a 640x320 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeid) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求1条广告
                .setExpressViewAcceptedSize(300, 300) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves mTTAd as it was and shows nothing.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {

                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Toast toast = Toast.makeText(context, "\n\n" +
                                "        这是广告内容，与本软件无关        \n" +
                                "        这是广告内容，与本软件无关        \n" +
                                "        这是广告内容，与本软件无关        \n" +
                                "        这是广告内容，与本软件无关        \n\n", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The ad is shown only after rendering succeeds; the render() call below
                        // is what leads to this callback.
                        if (mTTAd == null) {
                            return;
                        }
                        //返回view的宽高
                        mTTAd.showInteractionExpressAd(context);
                    }
                });
                //调用render开始渲染广告
                mTTAd.render();
            }
        });

    }

    //    停止播放
    public void stopVoice() {
        // Setting isChanging ends any running polling thread; state is left as it was.
        if (m != null) {
            m.stop();
        }
        isChanging = true;
    }

    //    播放与暂停切换
    public void setVoice() {
        if (m != null) {
            // Example: the first tap goes 0→1 and starts playback; the second goes 1→2, pauses and
            // saves, say, 4200 ms into time; the third goes 2→1, restarts and seeks back to 4200
            // ms if that is within the duration.
            switch (state) {
                case 0:
                    state = 1;
                    isChanging = false;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.pauseicon));
                    if (m != null) {
                        m.start();
                    }
                    break;
                case 1:
                    state = 2;
                    isChanging = true;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.playicon));
                    if (m != null) {
                        m.pause();
                        time = m.getCurrentPosition();
                    }
                    break;
                case 2:
                    state = 1;
                    isChanging = false;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.pauseicon));
                    if (m != null) {
                        m.start();
                        if (time <= m.getDuration()) {
                            m.seekTo(time);
                        }
                    }
                    break;
            }
            // A polling thread starts on every tap; after a pause it exits at once because
            // isChanging is already true.
            new Thread(new SeekBarThread()).start();
        } else {
            utils.setToast("播放失败，请退出重试！", context);
        }
    }

    //    按钮点击播放和关闭
    public void play(View v) {
        setVoice();
    }

    //    延时
    private void delay(int ms) {
        // Blocks whichever thread calls it for ms milliseconds.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //    获取当前音频时间
    public String ShowTime(long time) {
        // At one hour or more the pattern includes hours, otherwise only minutes and seconds.
        // Formatting in GMT makes the millisecond count read as elapsed time: 3723000 gives
        // 01:02:03 and 83000 gives 01:23.
        if (time > (60 * 60 * 1000) || time == (60 * 60 * 1000)) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            return formatter.format(time);
        } else {
            Date date = new Date(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            return simpleDateFormat.format(date);
        }
    }

    //    自定义分享
    public void share(String packageName, String className) {
        // A hidden-mode save writes no file, so there may be nothing to send.
        if (!new File(Constant.voicePath).isFile()) {
            utils.setToast("语音文件不存在！", context);
            return;
        }
        // An empty packageName leaves the intent without a component, so the chooser lists every
        // app that accepts an audio send.
        ComponentName comp = new ComponentName(packageName, className);
//        定义一个新的intent
        Intent intent = new Intent();
//        判断传入的包名是否存在
        if (!(packageName.equals(""))) {
            intent.setComponent(comp);
        }
        intent.setAction(Intent.ACTION_SEND);
//      包装控件的一些信息，需要处理的数据
        intent.setType("audio/*");
        // The stream extra carries the Uri that utils.getFileUri builds for the file at
        // Constant.voicePath.
        intent.putExtra(Intent.EXTRA_STREAM, utils.getFileUri(context, new File(Constant.voicePath)));
        // Even with a component set, the intent goes through a chooser titled with
        // Constant.voiceName.
        startActivity(Intent.createChooser(intent, Constant.voiceName));

    }


    //    将可编辑内容转化为听书音频
    public void bf(View v) {
        // Text longer than 500 characters or empty text is rejected before any request; exactly
        // 500 characters is accepted.
        if (et.getText().toString().length() > 500) {
            utils.setToast("不能超过500字，请删减再重新试一下！", context);
        } else if (et.getText().toString().equals("")) {
            utils.setToast("请填写文字！", context);
        } else {
            utils.setToast("正在加载中...", context);
            // The text is encoded with Uri.encode and appended as the text parameter of a fixed
            // request whose voice, speed and volume never change.
            String path = "https://dds.dui.ai/runtime/v1/synthesize?voiceId=smjief&speed=0.9&volume=50&text=" + Uri.encode(et.getText().toString());
            try {
                // A previous reading is let go before the next one starts.
                if (mediaPlayer != null) {
                    // Any earlier player is released first, so only one reading plays at a time.
                    mediaPlayer.release();
                }
                //实例化MediaPlayer并传递Web源
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);

                // 通过异步的方式装载媒体资源
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }

                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.release();
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false means the framework goes on to call the completion
                        // listener, which releases the player.
                        return false;
                    }
                });
            } catch (IOException e) {
            }
        }
    }

    //    弹出分享、导出及字号设置对话框
    public void onClick(View v) {
        // If the clicked view is none of the three rows, dialogVaule keeps its last value, which
        // starts at 0.
        switch (v.getId()) {
            case R.id.linear2:
                dialogVaule = 1;
                break;
            case R.id.linear3:
                dialogVaule = 2;
                break;
            case R.id.linear4:
                dialogVaule = 3;
                break;
        }

        localVoiceDialog dialog = new localVoiceDialog(context, dialogVaule, R.style.dialog, new localVoiceDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int type) {
                // Type codes: 0–1 share and 3–4 export to one specific app after checking it is
                // installed; 2 and 13 open the system chooser; 5 opens the export help screen;
                // 6–10 set the text size from 13 to 28.
                switch (type) {
                    case 0:
                        if (isAvilible(context, "com.tencent.mm")) {
                            utils.setToast("正在拉取分享页面...", context);
                            share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            // The dialog closes only when sharing goes ahead; if the app is
                            // missing it stays open after the toast.
                            dialog.dismiss();
                        } else {
                            utils.setToast("您手机没有安装微信，无法分享！", context);
                        }
                        break;
                    case 1:
                        if (isAvilible(context, "com.tencent.mobileqq")) {
                            utils.setToast("正在拉取分享页面...", context);
                            share("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                            dialog.dismiss();
                        } else {
                            utils.setToast("您手机没有安装QQ，无法分享！", context);
                        }
                        break;
                    case 2:
//                        系统自主的分享组件
                        utils.setToast("正在拉取分享页面...", context);
                        share("", "");
                        dialog.dismiss();
                        break;
                    case 3:
                        if (isAvilible(context, "com.tencent.mm")) {
                            utils.setToast("正在拉取导出页面...", context);
                            share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            dialog.dismiss();
                        } else {
                            utils.setToast("您手机没有安装微信，无法分享！", context);
                        }
                        break;
                    case 4:
                        if (isAvilible(context, "com.tencent.mobileqq")) {
                            utils.setToast("正在拉取导出页面...", context);
                            share("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                            dialog.dismiss();
                        } else {
                            utils.setToast("您手机没有安装QQ，无法分享！", context);
                        }
                        break;
                    case 5:
                        // The dialog is not dismissed here, so it stays open behind the help
                        // screen.
                        startActivity(new Intent(context, exportHelpActivity.class));
                        break;
                    case 6://小
                        et.setTextSize(13);
                        break;
                    case 7://小中
                        et.setTextSize(15);
                        break;
                    case 8://中
                        et.setTextSize(18);
                        break;
                    case 9://大中
                        et.setTextSize(23);
                        break;
                    case 10://大
                        et.setTextSize(28);
                        break;
                    case 13:
                        share("", "");
                        dialog.dismiss();
                        break;
                }

            }
        });
        dialog.show();
    }

    //    判断是否安装某种软件
    public boolean isAvilible(Context context, String packageName) {
        // Scans every installed package and returns false when none matches, including when the
        // list is empty.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
        // 逐一比较包名（忽略大小写）
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    //  复制（全部复制）
    public void copy(View v) {
        // Replaces the clipboard with the whole text of et, not with a selection.
        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(et.getText().toString());
        utils.setToast("复制成功！", context);

    }

    //    回退界面
    public void goBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    //    返回键直接关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event finishes the screen; repeats from a held back key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Drag start sets isChanging so polling stops and does not overwrite the thumb; release seeks
     * m and starts a fresh polling thread.
     */
    public class seeklistener implements SeekBar.OnSeekBarChangeListener {

        //        段落改变时动作
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
//          获取到进度显示
            timeView.setText(ShowTime(progress) + "/" + totalTime);

        }

//        开始拖动动作

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isChanging = true;
        }

//    拖动后动作

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();

            timeView.setText(ShowTime(progress) + "/" + totalTime);

//            设置媒体播放位置
            if (m != null) {
                // The seek happens only when progress is below the duration; dragging to the exact
                // end leaves the play position unchanged.
                if (progress < m.getDuration()) {
                    m.seekTo(progress);
                }
            }
//            让媒体状态恢复为播放状态
            isChanging = false;
            new Thread(new SeekBarThread()).start();
        }

    }

    //    播放实现玩后动作
    public class completionlistener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Repeat mode from utils.getLoop: 0 plays up to utils.getXunnumber times, 1 repeats
            // with no end, 2 stops after one play, and other values do nothing. Example: with a
            // count of 3, the first two completions raise xunhuanNumber to 2 and 3 and restart,
            // and the third resets it to 1 and shows the play icon.
            if (utils.getLoop(context) == 0) {
//                按设定次数循环
                if (xunhuanNumber < utils.getXunnumber(context)) {
                    // No restart happens while the user has paused, stopped or is dragging, and in
                    // that case the counter does not advance.
                    if (!isChanging) {
                        xunhuanNumber++;
                        // A 300 ms pause comes between the end of one play and the start of the
                        // next.
                        delay(300);

                        seek.setProgress(0);//更新播放进度
                        m.start();//开始播放
                    }
                } else {
//                    完成并且修改按钮图标
                    xunhuanNumber = 1;
                    state = 0;
                    isChanging = true;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.playicon));

                }

            } else if (utils.getLoop(context) == 1) {
//                单曲循环
                if (!isChanging) {
                    delay(300);

                    seek.setProgress(0);//更新播放进度
                    m.start();//开始播放
                }
            } else if (utils.getLoop(context) == 2) {
//                播放完不循环
                state = 0;
                isChanging = true;
                image.setImageDrawable(getResources().getDrawable(R.mipmap.playicon));

            }
        }
    }


    // 根据资源文件地址来取得播放时长。
    public int getRingDuring(String path) {
        //新建一个MP3文件解释器
        MP3File mp3File = null;
        // Estimates length from the file size and the bit rate in the MP3 header; any exception
        // while parsing leaves mp3File null, and the method then returns 0.
        try {
            mp3File = new MP3File(path);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TagException e) {
            e.printStackTrace();
        } catch (ReadOnlyFileException e) {
            e.printStackTrace();
        } catch (InvalidAudioFrameException | CannotReadException e) {
            e.printStackTrace();
        }
        // A file that can't be read as MP3 has no length.
        if (mp3File == null) {
            return 0;
        }
        //获得MP3文件的头部信息
        MP3AudioHeader MP3Header = (MP3AudioHeader) mp3File.getAudioHeader();
        //读取MP3文件的比特码（可变比特率的文字形如“~96”，故取其数值）
        int bit = (int) MP3Header.getBitRateAsNumber();
        // A reported rate of 128 is replaced by the fixed divisor 42600; other rates are
        // multiplied by 1000. Example: a 320000-byte file at 64 gives 320000 × 8 × 1024 / 64000 =
        // 40960.
        if (bit == 128) {
            bit = 42600;
        } else {
            bit = bit * 1000;
        }
        Log.i("dtdt", MP3Header.getBitRate() + "--");
        // 获得播放时长
        return (int) ((getFileLength(path) * 8 * 1024) / bit);
    }


    /**
     * 获得当前文件的长度。
     */
    public static long getFileLength(String filename) {
        File file = new File(filename);
        long size = 0;
        // A missing path or a directory yields 0 and a log line instead of an exception.
        if (file.exists() && file.isFile()) {
            size = file.length();
        } else {
            Log.e("getFileSize", "file doesn't exist or is not a file");
        }
        return size;
    }
}
