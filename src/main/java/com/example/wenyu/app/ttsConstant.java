/*
 * In-memory audio choices shared across screens: the music name, its PCM path, the volume and the
 * speed.
 */
package com.example.wenyu.app;

public class ttsConstant {
    public static String musiceName = "未添加";
    public static String musicePcmPath = "";
    public static int musiceVolume = 10;
    public static int speedVaule = 10;
}
