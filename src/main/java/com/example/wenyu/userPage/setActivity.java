/*
 * Settings screen that shows the app version, resets local account state after a confirmation
 * dialog, and opens the agreement pages or an external filing site in a browser. The report row is
 * shown only for one distribution channel, and only when utils.getHideInfor returns true.
 */
package com.example.wenyu.userPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.agreementActivity;
import com.example.wenyu.app.utils;

public class setActivity extends AppCompatActivity {
    public TextView textView,zhuxiaoView;
    public LinearLayout jubaoLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        textView = findViewById(R.id.textView);
        zhuxiaoView = findViewById(R.id.zhuxiaoView);
        jubaoLayout = findViewById(R.id.jubaoLayout);
        // getVersionName returns an empty string when the package lookup fails, so the label then
        // reads just v.
        textView.setText("v"+getVersionName());

        // Visible only when Constant.hideQudao equals one specific channel string and
        // utils.getHideInfor is true; otherwise the row is removed from the layout.
        if(Constant.hideQudao.equals("huawei")&&utils.getHideInfor(this))jubaoLayout.setVisibility(View.VISIBLE);
        else jubaoLayout.setVisibility(View.GONE);
    }
    public void jubao(View view){
        // Only shows a toast; this method takes no other action.
        utils.setToast("举报已发送！",this);
    }
    public String getVersionName() {
        String name = "";
        try {
            name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }
    public void zhuxiao(View view){
        new AlertDialog.Builder(this)
                .setTitle("是否注销账号？")
                .setMessage("注销账号将会删除您的所有信息，请您谨慎选择！")
                .setNegativeButton("不注销",null)
                .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming clears the account state stored on the device: VIP off, the
                        // default user name, VIP date 0000 and the logged-out flag, all set
                        // through Constant and utils.
                        Constant.isVip = false;
                        utils.setUserName("文字转语音",setActivity.this);
                        utils.setVipdate("0000",setActivity.this);
                        utils.setDenglu(false,setActivity.this);
                        utils.setToast("注销成功！",setActivity.this);
                    }
                }).show();
    }
    public void openUserAgreement(View view){
        // The choice reaches agreementActivity through the static Constant.agreementNumber, so it
        // must be set before startActivity; 1 selects the user agreement and 0 privacy.
        Constant.agreementNumber = 1;
        Intent intent = new Intent(this, agreementActivity.class);
        startActivity(intent);
    }
    public void openPrivacyPolicy(View view){
        Constant.agreementNumber = 0;
        Intent intent = new Intent(this, agreementActivity.class);
        startActivity(intent);
    }
    public void beianClick(View view) {
        // Opens the filing site with ACTION_VIEW; startActivity throws ActivityNotFoundException
        // if no app can handle the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://beian.miit.gov.cn"));
        startActivity(intent);
    }
    public void goBack(View view){
        this.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the screen and returns false; repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
