/*
 * Holds process-wide settings as static fields: app identity, ad switches, update defaults, TTS
 * engine entries, export audio format and storage folders. The folder paths are built once at
 * class load from the external storage root plus savejia. Later changes to homePath or apkPath
 * therefore do not reach paths already derived from them. Most fields are non-final, so any class
 * can overwrite them.
 */
package com.example.wenyu.app;

import android.os.Environment;

public class Constant {

    public static final String appName = "掌培免费文字转语音";
    public static String appPkg = "com.example.wenyu";
    public static final String bmobappkey = "YOUR_BMOB_APP_KEY";//用于检测更新
    public static String marketPkg = "";//应用市场的包名
    public static String updateApkName = "";//分享更新的应用名称
    public static String updateName="文字转语音";//更新下载的文件名称
    public static Boolean isKP =true;//广告
    public static Boolean isCP =true;//广告
    public static Boolean isGuoqi =false;
    public static String hideQudao="huawei";
    public static String hideVaule ="huawei202";//隐藏功能标识
    public static Boolean hwbaocun =false;
    public static String ttappid="YOUR_TT_APP_ID";
    public static String savejia = "1免费文字转语音";

    // 内部存储路径
    public static String homePath = Environment.getExternalStorageDirectory()+ "/"+ savejia + "/";
    public static Boolean isInit =false;//是否初次运行
    /**
     * Evaluated in declaration order after homePath, giving for example <external
     * root>/1免费文字转语音/pcm/.
     */
    public static String pcmPath = homePath + "pcm/";
    public static String mixPath = homePath + "mix/";
    public static String cutPath = homePath + "cut/";
    public static String txtPath = homePath + "txt/";
    public static String rawPath = homePath + "raw/";
    public static String apkPath = homePath + "apk/";
    public static String baocunPath = homePath;
    public static String name = "掌培免费文字转语音";
    public static String ttsUrl = "https://apk.6dmgame.com/apkpage/2914344.apk";
    public static String apk1=apkPath+"讯飞语音引擎.apk";
    public static String apk2=apkPath+"小爱语音引擎.apk";
    public static int wenbenId=0;
    /**
     * Defaults for the values that share names with AppUpdate fields, in effect until something
     * assigns other values.
     */
    public static String updateVaule ="1";// 更新标识
    /**
     * Plain int, so unboxing a null AppUpdate.getServerVersion() into it would throw
     * NullPointerException.
     */
    public static int serverVersion =0;// 服务器版本
    public static String apkUrl = "0";// 新版apk安装包路径
    public static String serverName ="";// 工程名
    public static String updateDescription = "0"; // 更新说明
    public static Boolean isForceUpdate = false; // 是否强制更新
    public static Boolean isUpdate = false; // 是否检测更新
    public static String tongzhi = "暂无提醒！";
    public static int adDialogVaule = 0;//广告对话框
    public static String[] ad_array = {
            "YOUR_AD_SLOT_ID_1",
            "YOUR_AD_SLOT_ID_2",
            "YOUR_AD_SLOT_ID_3",
            "YOUR_AD_SLOT_ID_4",
            "YOUR_AD_SLOT_ID_4"};

    /**
     * Null until assigned, so readers must check it before indexing.
     */
    public static String[] ttsUrl_array = null;


    /**
     * Each entry packs a display name, an engine package name and a local APK path separated by
     * '#', so splitting on '#' yields three parts.
     */
    public static String[] ttsBendi_array = {
            "讯飞语音引擎#com.iflytek.speechsuite#"+apkPath+"apk/讯飞语音引擎.apk",
            "小爱语音引擎#com.xiaomi.mibrain.speech#"+apkPath+"apk/小爱语音引擎.apk"
    };
    public static String DefaultEngine = null;
    public static String voicePath = "";
    public static String voiceName = "";
    public static String musicName = "";// 音频名字
    public static String musicPath = "";// 音频路径
    public static Boolean isMusic = false;

    /**
     * Together these define 16-bit mono PCM at 16 kHz: 16000 samples × 1 channel × 2 bytes = 32000
     * bytes per second of audio.
     */
    public static final int ExportSampleRate = 16000; // 采样率
    public static final int ExportChannelNumber = 1; // 声道
    public static final int ExportByteNumber = 2; // 量化精度
    public static boolean Debug=true;

    public static Boolean hideAd=false;
    public static int agreementNumber = 0;
    public static int setVaule = 0;
    public static boolean isBigEnding =false;
    public static boolean isVip =false;
    public static int month =2;

    public static String engine="org.nobody.sgtts";

    public static final String signingSalt = "YOUR_SIGNING_SALT"; //签名盐
    public static final String signingSecret = "YOUR_SIGNING_SECRET"; //签名秘钥

    public static boolean hideData=false;

}
