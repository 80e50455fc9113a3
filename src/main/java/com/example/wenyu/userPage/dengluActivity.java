/*
 * Login screen where the user must tick an agreement toggle before logging in with a phone number.
 * Login makes no remote check: after a one-second progress dialog it stores the logged-in flag and
 * the entered number as user name through utils and closes the screen. The other handlers open the
 * user or privacy agreement through a shared Constant field, or close the screen.
 */
package com.example.wenyu.userPage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.agreementActivity;
import com.example.wenyu.app.utils;

public class dengluActivity extends AppCompatActivity {
    public ImageView image;
    public TextView startView;
    public EditText et,et1;
    /**
     * Agreement state; it starts false on every creation, so onCreate always shows the butongyi
     * image.
     */
    public boolean isTongyi = false;
    public Activity context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denglu);
        image = findViewById(R.id.image);
        startView = findViewById(R.id.startView);
        et = findViewById(R.id.et);
        et1 = findViewById(R.id.et1);
        context = this;
        if(isTongyi)image.setImageResource(R.mipmap.tongyi);
        else image.setImageResource(R.mipmap.butongyi);
    }
    public void denglu(View view){
        if(isTongyi){
            // Only an empty number is rejected; any other text goes straight to the delayed login.
            if(et.getText().toString().equals("")){
                utils.setToast("请输入手机号码！",this);
            }else{
                final ProgressDialog progressDialog=new ProgressDialog(this);
                progressDialog.setMessage("验证中...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The delayed Runnable reads et when it fires, so the stored user name is whatever
                // the field holds one second later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        utils.setDenglu(true,context);
                        utils.setUserName(et.getText().toString(),context);
                        utils.setToast("登录成功！",context);
                        progressDialog.dismiss();
                        context.finish();
                    }
                }, 1000);

            }
        }else utils.setToast("请点击下面同意用户协议！",this);

    }
/*
 協議勾選
 */
    public void toggleAgreement(View view){
        if (isTongyi){
            isTongyi = false;
            image.setImageResource(R.mipmap.yuanquan);
        }else{
            isTongyi = true;
            image.setImageResource(R.mipmap.tongyi);
        }
    }

    /*
    前往用戶協議
     */
    public void openUserAgreement(View view){
        // The choice reaches agreementActivity through the static Constant.agreementNumber rather
        // than an intent extra, so it must be set before startActivity; 1 selects the user
        // agreement and 0 privacy.
        Constant.agreementNumber = 1;
        Intent intent = new Intent(this, agreementActivity.class);
        startActivity(intent);
    }
    /*
    前往隐私协议
     */
    public void openPrivacyPolicy(View view){
        Constant.agreementNumber = 0;
        Intent intent = new Intent(this, agreementActivity.class);
        startActivity(intent);
    }
    public void goBack(View view){
        context.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the screen and returns false; repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            context.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }




}
