/*
 * Plays one audio file whose path and title come from Constant, shows the text saved with it, and
 * lets the user share the audio, copy the text or change the text size. onCreate builds the
 * MediaPlayer, works out the total length, sets up the seek bar and loads the text from the first
 * of two txt paths that exists. setVoice moves through states 0, 1 and 2, and each call starts a
 * SeekBarThread that polls the player every 100 ms. The shared isChanging flag stops that polling;
 * stopVoice, pausing, touching the seek bar, the end of playback and onDestroy all set it. When a
 * track ends, completionlistener replays it or stops, depending on the loop mode read from utils.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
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
import com.example.wenyu.app.adActivity;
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

public class localVoiceContentActivity extends AppCompatActivity {
    /**
     * Created once in onCreate and released in onDestroy; it stays null when the file cannot be
     * opened, so every use checks it first.
     */
    public MediaPlayer m;
    public Activity context;
    public String voiceTxtPath="";
    public String oldPath="";
    public String content="";
    public TextView et;
    /**
     * Records which of the four rows (linear1 to linear4) was tapped, and is passed to
     * localVoiceDialog to choose what it shows.
     */
    public int dialogVaule=0;
    public int typeface=0;//默认字体大小
    public TextView name;
    public SeekBar seek;
    public TextView timeView;
    public ImageView image;
    /**
     * Position in ms that setVoice seeks back to on resume; a drag on the seek bar also sets it.
     */
    public int time;
    /**
     * The formatted total length, shown after the slash in timeView.
     */
    public String totalTime;
    public int state=0;//0为没点过，1为开始了，2为暂停了
    public boolean  flage= false;
    public boolean isChanging=false;//互斥变量，防止进度条冲突
    public ProgressDialog pd;
    /**
     * Reset to 1 once the configured count is reached.
     */
    public int xunhuanNumber=1;//当前已循环次数
    public TTAdNative mTTAdNative;
    public TTNativeExpressAd mTTAd;
    //刷新文本显示并关闭进度框
    public Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The saved text marks a space with 다 and a line break with 비; both are turned back
            // into real characters for display, as in onCreate.
            et.setText(content.replaceAll("다"," ").replaceAll("비","\n"));
            utils.disimissProgressDialog(pd);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_voice_content);
        context=this;

        name=findViewById(R.id.name);
        timeView=findViewById(R.id.timeView);
        seek=findViewById(R.id.seek);
        image=findViewById(R.id.image);
        pd = new ProgressDialog(this);
        et=findViewById(R.id.et);

        // The path under Constant.homePath is tried first, and the one under the external storage
        // root is tried only when the first is missing.
        voiceTxtPath=Constant.homePath+"txt/"+Constant.voiceName+".txt";
        oldPath = Environment.getExternalStorageDirectory()+ "/1文字转语音的文本txt/"+ Constant.voiceName+".txt";
        Boolean checkFlag=false;
        // Reset each time this page opens.
        Constant.adDialogVaule=0;


        // MediaPlayer.create returns null if the file cannot be opened; setVoice then says so.
        m=MediaPlayer.create(context, Uri.parse(Constant.voicePath));
        int mDuration=0;
        // Only a .wav path asks the player for its length; any other path is parsed as MP3 by
        // getRingDuring. A .wav that fails to open keeps 0, which gives a total of 00:00 and a
        // seek bar max of 0.
        if(Constant.voicePath.contains(".wav")){
            if(m!=null) mDuration = m.getDuration();
        }else{
            mDuration = getRingDuring(Constant.voicePath);
        }
        totalTime=ShowTime(mDuration);
        timeView.setText("00:00"+"/"+totalTime);


        if(m!=null) m.setOnCompletionListener(new completionlistener());
        seek.setOnSeekBarChangeListener(new seeklistener());
        // The bar's range is in milliseconds, so its progress can be compared directly with the
        // player position.
        seek.setMax(mDuration);

        //歌曲名称的显示
        name.setText(Constant.voiceName);
        //文本大小读取
        typeface=utils.getZiti(this);
        // Saved setting 0 to 4 maps to 13, 15, 18, 23 or 28 sp, the same sizes as dialog choices 6
        // to 10; any other value keeps the layout's size.
        if(typeface==0){
            et.setTextSize(13);
        }else if(typeface==1){
            et.setTextSize(15);
        }else if(typeface==2){
            et.setTextSize(18);
        }else if(typeface==3){
            et.setTextSize(23);
        }else if(typeface==4){
            et.setTextSize(28);
        }

        //设置文本显示
        if (utils.isFileExist(voiceTxtPath,checkFlag)){
            content= utils.getTXT(voiceTxtPath).toString();
            et.setText(content.replaceAll("다"," ").replaceAll("비","\n"));
        }else if (utils.isFileExist(oldPath,checkFlag)){
            content= utils.getTXT(oldPath).toString();
            et.setText(content.replaceAll("다"," ").replaceAll("비","\n"));
        }else{
            et.setText("文本记录已丢失！");
        }
        et.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Runs after the views are set up, so the ad page opens over a screen that is already
        // filled in.
        loadAd();
    }




    //加载广告
    public void loadAd(){
        // Ads are turned off when utils.getHideInfor is true, when the user is VIP or when
        // Constant.hideAd is set. Otherwise the ad SDK is set up if Constant.isInit is false, and
        // adActivity is opened.
        boolean isCp= Constant.isCP;
        if(utils.getHideInfor(context)||Constant.isVip||Constant.hideAd){
            isCp=false;
        }
        if(isCp) {
            if(!Constant.isInit){
                TTAdManagerHolder.init(this.getApplicationContext());
                TTAdManagerHolder.start(this.getApplicationContext());

            }

            Intent AdIntent = new Intent(context,adActivity.class);
            startActivity(AdIntent);
        }
    }

    /**
     * Uses the same gate as loadAd and asks for one interaction express ad with the given code id.
     * The ad is rendered once it loads and shown only after rendering succeeds. Load and render
     * errors are ignored.
     */
    public void loadCp(String codeId){
        boolean isCp= Constant.isCP;
        if(utils.getHideInfor(context)||Constant.isVip||Constant.hideAd){
            isCp=false;
        }
        if(isCp){
            if(!Constant.isInit) {
                //创建TTAdManager对象
                TTAdManagerHolder.init(this.getApplicationContext());
            }
            //创建TTAdNative对象
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(300,300)
                    .setImageAcceptedSize(640,320)
                    .build();

            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
                    // An empty or null result ends quietly with no ad.
                    if (adList == null || adList.size() == 0) {
                        return;
                    }
                    // Only the first ad is used, because the request asks for one.
                    mTTAd =adList.get(0);
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                        }

                        @Override
                        public void onAdClicked(View view, int i) {
                            // Leading spaces and line breaks pad the notice so it stands out at
                            // the center of the screen.
                            Toast toast = Toast.makeText(context, "\n\n        这是广告内容，与本软件无关        \n        " +
                                    "这是广告内容，与本软件无关        \n        " +
                                    "这是广告内容，与本软件无关        \n        " +
                                    "这是广告内容，与本软件无关        \n\n", Toast.LENGTH_LONG);
                            //设置toast显示位置，居中
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            // mTTAd could have been cleared before rendering finished, so it is
                            // checked again here.
                            if (mTTAd == null) {
                                return;
                            }
                            mTTAd.showInteractionExpressAd(context);
                        }
                    });
                    mTTAd.render();
                }
            });
        }
    }
    /**
     * Setting isChanging ends any running SeekBarThread and stops completionlistener from
     * replaying the track.
     */
    public void stopVoice(){
        //关闭音乐
        if(m!=null){
            m.stop();
        }
        isChanging=true;
    }
    /**
     * State 0 starts playback from the beginning. State 1 pauses and stores the position in time.
     * State 2 starts again and seeks to time if it is within the duration, so a pause at 42000 ms
     * resumes at 42000 ms. The icon always shows the action the next tap will take.
     */
    public void setVoice(){
        if(m!=null){
            switch(state){
                case 0:
                    state=1;
                    isChanging=false;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.pauseicon));
                    if(m!=null){
                        m.start();
                    }
                    break;
                case 1:
                    state=2;
                    isChanging=true;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.playicon));
                    if(m!=null){
                        m.pause();
                        time=m.getCurrentPosition();
                    }
                    break;
                case 2:
                    state=1;
                    isChanging=false;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.pauseicon));
                    if(m!=null){
                        m.start();
                        if(time<=m.getDuration()){
                            m.seekTo(time);
                        }
                    }
                    break;
            }
            //启动seekBar线程,为了实时跟新播放条
            new Thread(new SeekBarThread()).start();
        }else{
            // Shown when MediaPlayer.create returned null in onCreate.
            utils.setToast("播放失败，请退出重试！",context);
        }
    }
    /**
     * Loop mode 0 plays the track a set number of times. With a count of 3, the first two ends
     * raise xunhuanNumber to 2 and then 3 and restart the track. The third end resets the counter
     * and returns to state 0. Mode 1 replays without end, and mode 2 stops after one play. A
     * replay is skipped while isChanging is set.
     */
    public class completionlistener implements MediaPlayer.OnCompletionListener{
        @Override
        public void onCompletion(MediaPlayer mp) {
            //当音乐结束时，就应该考虑到循环播放的问题
            if(utils.getLoop(context)==0){//按次数循环
                if(xunhuanNumber<utils.getXunnumber(context)){
                    if(!isChanging){
                        xunhuanNumber=xunhuanNumber+1;
                        // Waits 300 ms on the thread that delivers this callback before the track
                        // plays again.
                        delay(300);
                        seek.setProgress(0);
                        m.start();
                    }
                }else{
                    xunhuanNumber=1;
                    // Going back to state 0 makes the next tap start playback from the beginning.
                    state=0;
                    isChanging=true;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.playicon));
                }
            }else if(utils.getLoop(context)==1){//单曲循环
                if(!isChanging){
                    delay(300);
                    seek.setProgress(0);
                    m.start();
                }
            }else if(utils.getLoop(context)==2){//顺序播放
                state=0;
                isChanging=true;
                image.setImageDrawable(getResources().getDrawable(R.mipmap.playicon));
            }
        }
    }
    //刷新进度条
    class SeekBarThread implements Runnable{
        /**
         * Loops while isChanging is false, copying the player position into the bar every 100 ms.
         * A position above the bar's maximum is skipped, which can happen when the MP3 length from
         * getRingDuring is shorter than the real one.
         */
        @Override
        public void run() {
            //用while一直刷新
            while(!isChanging){
                //播放或播放暂停的时候。。。
                if(m!=null){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int position=m.getCurrentPosition();
                    if(position<=seek.getMax()){
                        seek.setProgress(position);
                    }
                }
            }
        }

    }
    //播放按钮设置
    public void play(View view){
        setVoice();
    }

    /**
     * Blocks whichever thread calls it; any interruption is only logged.
     */
    private void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    //时间格式
    public String ShowTime(long time){
        if (time<60*60*1000&&time!=60*60*1000) {
            SimpleDateFormat mmss = new SimpleDateFormat("mm:ss");
            mmss.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Date date = new Date(time);
            return mmss.format(date);
        } else {//大于一小时的时间显示
            SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
            HHmmss.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            // DateFormat.format accepts the boxed long as a Number, so no Date is built here.
            return HHmmss.format(time);
        }
    }
    public class seeklistener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs both for drags and for updates from SeekBarThread, so the label follows
            // playback too.
            timeView.setText(ShowTime(progress)+"/"+totalTime);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Ends the polling thread so it does not move the thumb while the user drags it.
            isChanging=true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int moveProgress=seekBar.getProgress();
            timeView.setText(ShowTime(moveProgress)+"/"+totalTime);
            if(m!=null){
                // A target at or beyond the duration is ignored, and the player stays where it
                // was.
                if(moveProgress<m.getDuration()){
                    m.seekTo(moveProgress);
                    // A paused track resumes from here, not from where it was paused.
                    time=moveProgress;
                }
            }
            // The polling thread restarts even when playback is paused, and it keeps reporting the
            // unchanged position.
            isChanging=false;
            //启动seekBar线程,为了实时跟新播放条
            new Thread(new SeekBarThread()).start();
        }
    }
    //分享页面
    public void share(String packageName,String className){
        //启动分享
        ComponentName comp = new ComponentName(packageName,className);
        Intent share = new Intent();
        if(!packageName.equals("")){
            share.setComponent(comp);
        }
        //设置为发送模式
        share.setAction(Intent.ACTION_SEND);
        //为了使分享的文件信息适配多种信息，看文本，图片等说明的是什么，所有设置为*
        share.setType("audio/*");//此处可发送多种文件
        //向系统中传入需要分享的文件信息
        share.putExtra(Intent.EXTRA_STREAM, utils.getFileUri(this.context, new File(Constant.voicePath)));
        startActivity(Intent.createChooser(share, Constant.voiceName));
    }
    public void onClick(View view){
        // Playback is paused first when it is running, so the dialog opens over paused audio.
        if(state==1){
            setVoice();
        }
        // An id outside the four rows leaves dialogVaule at its previous value.
        switch (view.getId()){
            case R.id.linear1://分享
                dialogVaule=0;
                break;
            case R.id.linear2:
                dialogVaule=1;
                break;
            case R.id.linear3:
                dialogVaule=2;
                break;
            case R.id.linear4:
                dialogVaule=3;
                break;
        }
        localVoiceDialog dialog2=new localVoiceDialog(context,dialogVaule,R.style.dialog,
                new localVoiceDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int clickDialog) {
                        // Codes 0 and 3 go to the same share target, and so do 1 and 4, each only
                        // if its package is installed. Codes 2 and 13 open the open chooser. Code
                        // 5 opens the help page. Codes 6 to 10 resize the text for this view only,
                        // and nothing here stores the choice.
                        switch (clickDialog){
                            case 0:
                                if(isAvilible(context,"com.tencent.mm")){
                                    utils.setToast("正在拉取分享页面...",context);
                                    share("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                                    dialog.dismiss();
                                }else{
                                    utils.setToast("您手机没有安装微信，无法分享！",context);
                                }
                                break;
                            case 1:
                                if(isAvilible(context,"com.tencent.mobileqq")){
                                    utils.setToast("正在拉取分享页面...",context);
                                    share("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                                    dialog.dismiss();
                                }else{
                                    utils.setToast("您手机没有安装QQ，无法分享！",context);
                                }
                                break;
                            case 2:
                                utils.setToast("正在拉取分享页面...",context);
                                share("","");
                                dialog.dismiss();
                                break;
                            case 3://导出到微信
                                if(isAvilible(context,"com.tencent.mm")){
                                    utils.setToast("正在拉取导出页面...",context);
                                    share("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                                    dialog.dismiss();
                                }else{
                                    utils.setToast("您手机没有安装微信，无法分享！",context);
                                }
                                break;
                            case 4://导出到QQ
                                if(isAvilible(context,"com.tencent.mobileqq")){
                                    utils.setToast("正在拉取导出页面...",context);
                                    share("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                                    dialog.dismiss();
                                }else{
                                    utils.setToast("您手机没有安装QQ，无法分享！",context);
                                }
                                break;
                            case 5:
                                Intent intent0=new Intent(context, exportHelpActivity.class);
                                startActivity(intent0);
                                break;
                            case 6:
                                et.setTextSize(13);
                                break;
                            case 7:
                                et.setTextSize(15);
                                break;
                            case 8:
                                et.setTextSize(18);
                                break;
                            case 9:
                                et.setTextSize(23);
                                break;
                            case 10:
                                et.setTextSize(28);
                                break;
                            case 13://其他方式分享
                                share("","");
                                dialog.dismiss();
                                break;
                        }
                    }
                });
        dialog2.show();
    }
    //检测软件是否安装
    public boolean isAvilible(Context context, String packageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);//获取所有已安装程序的包信息
        //逐一比较包名，忽略大小写
        for(int i = 0; i < pinfo.size(); i++){
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)){
                return true;
            }
        }
        return false;
    }


    //复制到剪贴板
    public void copy(View view){
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String text = et.getText().toString();//要复制的内容获取
        myClipboard.setText(text);

        utils.setToast("复制成功！",context);
    }
    //返回主页面
    public void goBack(View view){
        // stopVoice runs before finish, so the audio stops and the polling thread ends as the page
        // closes.
        stopVoice();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh thread is ended before the player is let go.
        isChanging=true;
        if(m!=null){
            m.release();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press acts, because auto-repeated back key events are passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            stopVoice();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //读取MP3格式的文件的播放时长
    public int getRingDuring(String mUri){
        MP3File f = null;
        try {
            f = new MP3File( mUri );
        }catch (IOException e) {
            e.printStackTrace();
        } catch (TagException e) {
            e.printStackTrace();
        } catch (ReadOnlyFileException e) {
            e.printStackTrace();
        } catch (InvalidAudioFrameException | CannotReadException e) {
            e.printStackTrace();
        }
        // If new MP3File failed, the exceptions above are only logged and the length is 0.
        if(f==null){
            return 0;
        }
        // The cast holds because the file was opened with MP3File, which reads an MP3 header.
        MP3AudioHeader audioHeader = (MP3AudioHeader)f.getAudioHeader();
        // A variable bitrate reads as "~96" in text, so the number is taken.
        int bitRate = (int)audioHeader.getBitRateAsNumber();
        if (bitRate == 128) {
            //我们对固定比特率的mp3对应的时间长度手动处理
            bitRate = 42600;
        } else {
            bitRate = bitRate*1000;
        }
        // Logs the text form of the bitrate, which can differ from the number used above.
        Log.i("dtdt",audioHeader.getBitRate()+"--");
        //通过文件大小和比特率估算时间长度
        return (int)(getFileLength(mUri) * 8L * 1024L / bitRate);
    }
    /**
     * 取得文件大小
     */
    public static long getFileLength(String path) {
        long size = 0;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            size = file.length();
        } else {
            Log.e("getFileSize", "file doesn't exist or is not a file");
        }
        return size;
    }

}
