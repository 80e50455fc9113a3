/*
 * Drives a user profile screen and an in-app update flow. onCreateView binds views and click
 * handlers, and onResume shows or hides the profile, login and membership views from static
 * Constant flags and values read through utils. Tapping the update row calls setUpdateDialog. It
 * compares a server version code with the installed one, then opens a URL in a browser, opens an
 * app-store page, or enqueues the APK with DownloadManager. After enqueueing, mReceiver waits for
 * completion, checkStatus reads the status by downloadId, and installAPK starts the installer only
 * when the file's package name and signatures match the installed app.
 */
package com.example.wenyu.app;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wenyu.R;
import com.example.wenyu.userPage.dengluActivity1;
import com.example.wenyu.userPage.setActivity;
import com.example.wenyu.userPage.setContentActivity;
import com.example.wenyu.userPage.vipActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class userFragment extends Fragment {
    public ProgressDialog pd;
    /**
     * Id returned by enqueue in Download; checkStatus filters its query by it, so only the most
     * recently enqueued download is tracked.
     */
    private long downloadId;
    /**
     * Null until Download runs; checkStatus queries through it, and onDestroy treats a non-null
     * value as the sign that mReceiver was registered.
     */
    private DownloadManager mDownloadManager;
    public long serverVersion = 0;
    public String apkUrl=null;
    public String updateDescription=null;
    public boolean isForceUpdate=false;
    public boolean isUpdate=false;
    public TextView tishiView;
    public LinearLayout userLayout;
    public ImageView vipImageView;
    public TextView jifenView,buyView;
    public TextView dengluView;
    public TextView nameView;
    public TextView vipTimeView;
    /**
     * Registered in Download for ACTION_DOWNLOAD_COMPLETE; a completed download of any app fires
     * it, but checkStatus looks only at downloadId, so other downloads just cause a re-read of
     * this one's status.
     */
    public BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_user, container, false);
        LinearLayout guan = v.findViewById(R.id.guan);
        LinearLayout lian = v.findViewById(R.id.lian);
        LinearLayout jian = v.findViewById(R.id.jian);
        vipImageView=v.findViewById(R.id.vipImageView);
        jifenView=v.findViewById(R.id.jifenView);
        buyView=v.findViewById(R.id.buyView);
        dengluView=v.findViewById(R.id.dengluView);
        nameView=v.findViewById(R.id.nameView);
        vipTimeView=v.findViewById(R.id.vipTimeView);
        tishiView=v.findViewById(R.id.tishiView);
        userLayout=v.findViewById(R.id.userLayout);
        jifenView.setText("积分："+ utils.getIntegralNumber(getActivity()));
        // When utils.getNewInfor returns true the points view is hidden here, and onResume never
        // makes it visible again.
        if (utils.getNewInfor(getActivity())){
            jifenView.setVisibility(View.GONE);
        }
        dengluView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), dengluActivity1.class));
            }
        });
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), vipActivity.class));
            }
        });
        guan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), setActivity.class));
            }
        });
        lian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value goes into static Constant state before the launch rather than into the
                // Intent, so it stays set after this screen is left.
                Constant.setVaule=1;
                startActivity(new Intent(getContext(), setContentActivity.class));
            }
        });
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The update data comes from the static Constant values, not from the
                // serverVersion, apkUrl and similar fields of this fragment.
                setUpdateDialog(Constant.isUpdate, Constant.isForceUpdate, Constant.updateVaule, Constant.serverVersion, Constant.serverName, Constant.updateDescription,Constant.apkUrl);
            }
        });
        TextView tz= v.findViewById(R.id.tongzhi);
        tz.setText(Constant.tongzhi);
        return v;
    }

    public void onResume() {
        super.onResume();
        // With neither hide flag set, the points count and VIP state decide what shows; with data
        // hidden but Constant.hideQudao equal to one of the two channel names, the name and login
        // link show without VIP info; otherwise the profile block is hidden.
        if (!utils.getHideInfor(getContext())&&!Constant.hideData){
        // Fewer than 3 points shows the full profile block: a count of 2 shows it, while 3 or more
        // hides it.
        if (utils.getIntegralNumber(getActivity())<3){
            userLayout.setVisibility(View.VISIBLE);
            dengluView.setVisibility(View.GONE);
            nameView.setText(utils.getUserName(getContext()));
            vipTimeView.setVisibility(View.VISIBLE);
            buyView.setVisibility(View.VISIBLE);
        }else {
            userLayout.setVisibility(View.GONE);
        }
        if (Constant.isVip){
            vipImageView.setVisibility(View.VISIBLE);
            buyView.setVisibility(View.GONE);
            tishiView.setVisibility(View.VISIBLE);
            vipTimeView.setText("会员有效期至"+ utils.getVipdate(getActivity()));
            vipTimeView.setTextColor(Color.parseColor("#844E13"));
        }else if (Constant.isGuoqi&&!utils.getVipdate(getContext()).equals("0000")){
            vipTimeView.setText("会员已过期");
            vipTimeView.setTextColor(Color.parseColor("#d81e06"));
            vipImageView.setVisibility(View.GONE);
        }
        }else if (Constant.hideQudao.equals("huawei")||Constant.hideQudao.equals("vivo")){
            userLayout.setVisibility(View.VISIBLE);
            dengluView.setVisibility(View.VISIBLE);
            nameView.setText(utils.getUserName(getContext()));
            vipTimeView.setVisibility(View.GONE);
            buyView.setVisibility(View.GONE);
        }else {
            userLayout.setVisibility(View.GONE);
        }
        // Runs after every branch above, so any stored user name other than this literal hides the
        // login link, even where a branch just made it visible.
        if (!utils.getUserName(getContext()).equals("文字转语音")){
            dengluView.setVisibility(View.GONE);
        }
    }

    /**
     * When isUpdate says no update applies, only its toast appears. The button label and action
     * both follow updateVaule: "2" means the browser, "3" means a store app if getPackageName
     * finds one, and any other value means a DownloadManager download.
     */
    public void setUpdateDialog(boolean isUpdate, boolean isForceUpdate, String updateVaule, final int serverVersion, String serverName, String updateDescription,final String url){
        // 是否需要更新
        if (isUpdate(isUpdate, serverVersion)) {
            String marketStr, cancelStr;
            if (updateVaule.equals("2") || updateVaule.equals("3")) {
                if (updateVaule.equals("2")) {
                    marketStr = "去浏览器下载新版";
                } else {
                    // The result is kept in static Constant.marketPkg so the click handler below
                    // reuses the same lookup instead of scanning installed packages again.
                    Constant.marketPkg = getPackageName(getActivity());
                    if (!Constant.marketPkg.equals("")) {
                        marketStr = "去应用商店下载新版";
                    } else {
                        marketStr = "去浏览器下载新版";
                    }
                }
            } else {
                marketStr = "下载新版";
            }
            // A forced update gets an empty negative label, which leaves only the positive button;
            // with setCancelable(false), back presses and outside taps do not close the dialog
            // either.
            if (!isForceUpdate) {
                cancelStr = "取消";
            } else {
                cancelStr = "";
            }
            new AlertDialog.Builder(getActivity()).setTitle("发现新版本").setMessage(""+ updateDescription).setCancelable(false)
                    .setNegativeButton(cancelStr, null).setPositiveButton(marketStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // Repeats the label logic above so the label and the action stay in step; for
                    // "3", an empty marketPkg falls back to the browser just as the label did.
                    if (updateVaule.equals("2") || updateVaule.equals("3")) {
                        if (updateVaule.equals("2")) {
                            liulanqi(url);
                        } else if (!Constant.marketPkg.equals("")){
                            launchAppDetail(Constant.appPkg, Constant.marketPkg);
                        }else {
                            liulanqi(url);
                        }
                    } else {
                        Download(url, serverVersion);
                    }
                }
            }).show();
        }
    }

    /**
     * Returns the first installed package, in the order getInstalledPackages lists them, whose
     * name is one of the four in appPkg, so array order sets no priority. Returns an empty string
     * when none is installed or the list is null, and callers read that as no store.
     */
    public static String getPackageName(Context context) {
        String appPkg[]={"com.bbk.appstore","com.xiaomi.market","com.heytap.market","com.huawei.appmarket"};
        int len=appPkg.length;
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        if (packs==null){
            return "";
        }
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            String pn=p.packageName;
            for (int j=0;j<len;j++){
                if (appPkg[j].equals(pn)){
                    return pn;
                }
            }
        }
        return "";
    }
    /**
     * Opens url with ACTION_VIEW in whatever app handles it; unlike launchAppDetail, no exception
     * is caught here.
     */
    public void liulanqi(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
    public void launchAppDetail(String pkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(pkg))
                return;
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 判断是否需要更新
    public boolean isUpdate(boolean isUpdate, int serverVersion) {
        boolean isU;
        // Needs both the server flag and a strictly higher version code: server 12 against
        // installed 11 updates, 11 against 11 does not. If getAppVersionCode fails it returns 0,
        // so any positive server version counts as newer.
        if (isUpdate&&serverVersion>getAppVersionCode(getActivity())) {
            isU=true;
        }else {
            isU=false;
        }
        // Every false result shows the no-update toast, so callers show no message of their own.
        if (!isU){
            utils.setToast("暂无新版本！",getActivity());
        }
        return isU;
    }

    /**
     * The new file name is stored in static Constant.updateApkName first because installAPK
     * rebuilds the path from it; a second call replaces it, so installAPK then looks for the newer
     * file.
     */
    public void Download(String url,int serverVersion){
        //获取当前时间用于设置文件名
        Constant.updateApkName=Constant.updateName+getDateTime();
        // 1. 获取DownloadManager对象
        mDownloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        //2. 设置下载路径和 请求对象
        Uri uri = Uri.parse(url); //你要下载的文件的路径
        DownloadManager.Request req = new DownloadManager.Request(uri);
        //设置漫游状态下是否可以下载
        req.setAllowedOverRoaming(false);
        // Saves to <updateApkName>.apk in the public Downloads folder, the same path installAPK
        // opens.
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,Constant.updateApkName+".apk");//文件的保存路径

        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // The APK MIME type lets the Downloads UI and the installer treat the file as a package.
        req.setMimeType("application/vnd.android.package-archive");    //下载文件的类型
        //设置状态栏中显示Notification
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The notification title is the app label from getAppName, or its fallback text when the
        // label can't be read.
        req.setTitle(getAppName(getActivity()));
        req.setDescription("正在下载中...");
        req.setVisibleInDownloadsUi(true);
        // 3.获取下载Id
        downloadId = mDownloadManager.enqueue(req);     //开始下载
        // Registered after enqueue so downloadId is already set when a completion broadcast
        // reaches checkStatus.
        getActivity().registerReceiver(mReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The completion receiver is registered only once a download was started.
        if (mDownloadManager != null) getActivity().unregisterReceiver(mReceiver);
    }
    /**
     * Called from checkStatus once the download reports success; the path is rebuilt from
     * Constant.updateApkName, so it must match what Download set.
     */
    public void installAPK() {


        File fileApk = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS),
                Constant.updateApkName+".apk");
        // Stops with the failure toast if the archive can't be parsed or differs from the running
        // app in package name or signatures.
        if (!matchesInstalledSigning(fileApk)) {
            Toast.makeText(getContext(),"下载失败",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //由于没有在Activity环境下启动Activity,设置下面的标签
        //适配安卓7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authorities;
            //参数2:清单文件中provider节点里面的authorities ; 参数3:共享的文件,即apk包的file类
            authorities = getActivity().getPackageName()+".bmobUpdateFileProvider";
            Uri contentUri = FileProvider.getUriForFile(getActivity(),
                    authorities, fileApk);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            // Below Android 7.0 the installer accepts a plain file URI.
            intent.setDataAndType(Uri.fromFile(fileApk), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }


    /**
     * Arrays.equals needs the same certificates in the same order. A null or empty signature array
     * on either side, a different package name, or the own package not being found all give false.
     */
    private boolean matchesInstalledSigning(File apk) {
        PackageManager pm = getActivity().getPackageManager();
        String ownPkg = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !ownPkg.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(ownPkg, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs on every completion broadcast. With no row for downloadId nothing happens; paused,
     * pending and running are ignored, success installs and failure shows the toast. The cursor is
     * closed after either branch.
     */
    public void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor c = mDownloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    installAPK();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(getContext(),"下载失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        c.close();
    }
//获取当前时间用于设置文件名字
    public String getDateTime(){
        // Stripping the space and colons leaves eight date digits followed by six time digits, 14
        // characters in all; hh is the 12-hour field and no AM/PM marker is added.
        SimpleDateFormat simpleDateFormat  =new SimpleDateFormat("yyyyMMdd hh:mm:ss");
        Date data  =new Date(System.currentTimeMillis());
        String time=simpleDateFormat.format(data);
        time=time.replace(" ","");
        time=time.replace(":","");
        return time;
    }
    //获取版本号
    public  long getAppVersionCode(Context context) {
        // Stays 0 if the package lookup fails, and isUpdate compares against that value.
        long appVersionCode= 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From API 28, getLongVersionCode also carries the versionCodeMajor high bits; older
            // releases only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            }else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }
    private String getAppName(Context context) {
        String name = "未知";
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // labelRes is 0 when the label is not a resource, and getString then throws; the catch
            // keeps the fallback name in that case.
            int labelRes = packageInfo.applicationInfo.labelRes;
            name = context.getResources().getString(labelRes);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return name;
    }

}
