/*
 * Help screen that tells the user the works folder, using Constant.savejia as the folder name, and
 * how to send a work to another app. goBack and the first press of the back key both finish the
 * activity.
 */
package com.example.wenyu.homePage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;

public class exportHelpActivity extends AppCompatActivity {
    public TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_help);
        textView = findViewById(R.id.textView);
        textView.setText("语音作品保存在手机存储的“" + Constant.savejia + "”文件夹中。\n\n发送到其他应用：打开作品，点击“分享”，选择“其他”，再选择要发送到的应用。");
    }
    public void goBack(View view){
        this.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the screen; repeats from holding the key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
