/*
 * Logs in with a phone number and an SMS code checked through BmobSMS, after the user ticks the
 * agreement toggle. startCountdown requests a code and disables the resend button for
 * countdownTime seconds. denglu verifies the entered code and reports the outcome to mhandler as
 * message 0, 1 or 2; these show a shared progress dialog and, two seconds after the result,
 * dismiss it. On success the login flag and phone number are stored through utils and the screen
 * closes.
 */
package com.example.wenyu.userPage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.agreementActivity;
import com.example.wenyu.app.utils;

public class dengluActivity1 extends AppCompatActivity {
    public ImageView image;
    public TextView startView;
    public EditText et,et1;
    public boolean isTongyi = false;
    public Activity context;
    /**
     * Created in mhandler for message 0 and dismissed by the delayed runnables for messages 1 and
     * 2, so message 0 must be handled before either of them.
     */
    public ProgressDialog progressDialog;
    /**
     * Resend lockout in seconds, turned into milliseconds for the CountDownTimer.
     */
    public int countdownTime = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denglu1);
        image = findViewById(R.id.image);
        startView = findViewById(R.id.startView);
        et = findViewById(R.id.et);
        et1 = findViewById(R.id.et1);
        context = this;
        if(isTongyi)image.setImageResource(R.mipmap.tongyi);
        else image.setImageResource(R.mipmap.butongyi);
    }
    public void startCountdown (View view){
        if(et.getText().toString().equals("")){
            utils.setToast("请输入手机号码！",context);
        }else{
            // The SMS request is asynchronous; the button is disabled and the countdown starts
            // right away, whether or not the send later succeeds.
            BmobSMS.requestSMSCode(et.getText().toString(), "免费文字转语音", new QueryListener<Integer>() {
                @Override
                public void done(Integer smsId, BmobException ex) {
                    if(ex==null){
                        utils.setToast("发送验证码成功！",context);
                    }else{
                        utils.setToast("发送验证码失败，请重新发送！",context);
                    }
                }
            });
            startView.setEnabled(false);
            new CountDownTimer(countdownTime*1000,1000) {
                //                每隔1秒回调这个方法,millisUntilFinished 剩余毫秒数
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division turns the remaining milliseconds into whole seconds, e.g.
                    // 29500 ms shows 29.
                    startView.setText(millisUntilFinished / 1000 + "秒后重新获取");
                }

                //当毫秒数减为0的时候,会调用这个方法
                @Override
                public void onFinish() {
                    startView.setEnabled(true);
                    startView.setText("获取验证码");
                }
            }.start();
        }

    }
    /**
     * Results from the verification callback pass through this Handler, which is bound to the
     * thread that built the activity, so the dialog and toasts are touched from that thread.
     */
    public Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("用户验证中...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }else if(msg.what==1){
                // On success, two more seconds pass before the login flag and the number as user
                // name are stored and the screen finishes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        utils.setDenglu(true,context);
                        utils.setUserName(et.getText().toString(),context);
                        utils.setToast("用户验证成功！",context);
                        progressDialog.dismiss();
                        context.finish();
                    }
                }, 2000);
            }else if(msg.what==2){
                // On failure the dialog is dismissed and the screen stays open so the user can
                // enter the code again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        utils.setToast("验证码错误，请重新验证！",context);
                        progressDialog.dismiss();
                    }
                }, 2000);
            }
        }
    };
    public void denglu(View view){
        if(isTongyi){
            if(et.getText().toString().equals("")){
                utils.setToast("请输入手机号码！",context);
            }else{
                if(et1.getText().toString().equals("")){
                    utils.setToast("请输入验证码！",context);
                }else{
                    // Message 0 is queued before verification starts and result messages queue on
                    // the same Handler, so the dialog exists before message 1 or 2 is handled.
                    mhandler.sendEmptyMessage(0);
                    BmobSMS.verifySmsCode(et.getText().toString(), et1.getText().toString(), new UpdateListener() {
                        public void done(BmobException ex) {
                            if(ex==null){
                                mhandler.sendEmptyMessage(1);
                            }else{
                                mhandler.sendEmptyMessage(2);
                            }
                        }
                    });
                }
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
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The first back press finishes the screen and returns false; repeats from a held key
            // fall through to the default handling.
            context.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }




}
