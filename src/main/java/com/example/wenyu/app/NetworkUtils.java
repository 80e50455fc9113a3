/*
 * Two static helpers return a device IP address as text, one from the Wi-Fi connection info and
 * one from a local host lookup. Either can return null.
 */
package com.example.wenyu.app;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.InetAddress;

public class NetworkUtils {

    /**
     * 获取WiFi地址
     *
     * @param context context
     * @return ip
     */
    public static String getWiFiIPAddress(Context context) {
        String ipAddress = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            int ipAsInt = wifiManager.getConnectionInfo().getIpAddress();
            ipAddress = Formatter.formatIpAddress(ipAsInt);
        }
        return ipAddress;
    }

    /**
     * 获取运营商网络地址
     *
     * @param context context
     * @return ip
     */
    public static String getMobileIPAddress(Context context) {
        try {
            InetAddress ia = InetAddress.getLocalHost();
            return ia.getHostAddress();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
