/*
 * Holds one update-settings record loaded through the Bmob SDK, which this class extends. It
 * carries the server version, the APK and share links, the update text, the force and check flags,
 * a notice, an ad string, a project name and a hidden-feature marker. Fields are public and read
 * through getters, and only shareUrl, serverName and updateVaule also have setters.
 */
package com.example.wenyu.app;

import cn.bmob.v3.BmobObject;

/********************************************
 * 功能说明: 检测版本更新用
 ********************************************/
public class AppUpdate extends BmobObject {

    /**
     * Boxed Boolean, so a value missing from the record stays null, and unboxing it in a condition
     * throws NullPointerException.
     */
    public Boolean isForceUpdate;// 是否强制更新
    public String hideVaule;//隐藏功能标识
    public Boolean isUpdate;// 是否检测更新
    public String updateVaule;// 更新标识
    public String apkUrl;// 新版apk安装包路径
    public String shareUrl;//分享连接
    public String updateDescription;// 更新说明
    /**
     * Integer rather than int, so it is null when unset and must be checked before comparing it
     * with an int version code.
     */
    public Integer serverVersion;// 服务器版本
    public String tongzhi;// 通知
    public String ad;// 广告
    public String serverName;// 工程名
    public void setShareUrl(String shareUrl){
        this.shareUrl=shareUrl;
    }
    public String getShareUrl(){
        return shareUrl;
    }
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setUpdateVaule(String updateVaule) {
        this.updateVaule = updateVaule;
    }

    public String getHideVaule() {
        return hideVaule;
    }

    public String getUpdateVaule() {
        return updateVaule;
    }

    public String getAd() {
        return ad;
    }

    public String getTongzhi() {
        return tongzhi;
    }

    public Integer getServerVersion() {
        return serverVersion;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public Boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public Boolean getIsUpdate() {
        return isUpdate;
    }
}
