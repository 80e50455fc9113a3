/*
 * A LitePal-persisted, Serializable record describing one speech engine: display name, package,
 * install source and settings activity path.
 */
package com.example.wenyu.homePage;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class ttsData extends LitePalSupport implements Serializable {
    public String mingCheng;
    /**
     * Package compared against Constant.DefaultEngine by the adapter; must be non-null there.
     */
    public String baoMing;
    /**
     * Text containing "http" is opened as a download link; anything else is passed to installAPK.
     */
    public String installPath;

    public void setBaoMing(String baoMing) {
        this.baoMing = baoMing;
    }

    public void setMingCheng(String mingCheng) {
        this.mingCheng = mingCheng;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public void setActivityPath(String activityPath) {
        this.activityPath = activityPath;
    }

    /**
     * The value "no" means the engine has no settings screen to open.
     */
    public String activityPath;

    public String getBaoMing() {
        return baoMing;
    }

    public String getMingCheng() {
        return mingCheng;
    }

    public String getInstallPath() {
        return installPath;
    }

    public String getActivityPath() {
        return activityPath;
    }
}
