/*
 * Membership screen. openVipAgreement sets Constant.agreementNumber to 3 just before starting
 * agreementActivity, so the value is in place when that screen is created. goBack and the first
 * back press both close the screen.
 */
package com.example.wenyu.userPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.agreementActivity;

public class vipActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
    }
    public void openVipAgreement(View view){
        Constant.agreementNumber = 3;
        startActivity(new Intent(this, agreementActivity.class));
    }
    public void goBack(View view){
        this.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeats from holding the key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
