/*
 * Shows a blocking dialog for two storage permissions: write access to external storage and, on
 * API 30 and later, all-files access. setQx checks both, greys out and disables each button whose
 * permission is held, and records the result in writeState and manageState. A button click
 * rechecks first and asks the listener (code 1 or 2) only if the permission is still missing;
 * imageView sends code 0. Requesting the permissions and dismissing the dialog are left to the
 * listener.
 */
package com.example.wenyu.homePage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.utils;

public class qxDialog extends Dialog implements View.OnClickListener {
    public OnCloseListener listener;
    public Activity context;


    public qxDialog(Activity context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.context = context;
    }

    public TextView textView1, textView2;

    //初次初始化xml布局文件时，需要重写该方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qx);


        textView1 = findViewById(R.id.textView1);
        textView1.setOnClickListener(this);

        textView2 = findViewById(R.id.textView2);
        textView2.setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);//设置点击外部不可取消
        // With both back-press and outside-tap cancelling disabled, leaving the dialog depends on
        // the listener.
        setCancelable(false);

        setQx();
    }

    // writeState为1表示已有写存储权限，manageState为2表示已有所有文件访问权限
    public int writeState = 0, manageState = 0;

    /**
     * Called from onCreate and before each button action, so the states reflect permissions
     * granted since the dialog opened. A missing permission only resets the state and leaves the
     * button's appearance as it was.
     */
    public void setQx() {
        if (utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            textView1.setText("已开启");
            textView1.setBackgroundResource(R.drawable.bg_wei);
            textView1.setTextColor(context.getResources().getColor(R.color.black));
            textView1.setClickable(false);
            writeState = 1;
        } else {
            writeState = 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                textView2.setText("已开启");
                textView2.setBackgroundResource(R.drawable.bg_wei);
                textView2.setTextColor(context.getResources().getColor(R.color.black));
                textView2.setClickable(false);
                manageState = 2;
            } else {
                manageState = 0;
            }
        } else {
            // Below API 30 there is no separate all-files grant to check, so the second button is
            // always shown as granted and manageState becomes 2.
            textView2.setText("已开启");
            textView2.setBackgroundResource(R.drawable.bg_wei);
            textView2.setTextColor(context.getResources().getColor(R.color.black));
            textView2.setClickable(false);
            manageState = 2;
        }
    }

    public ImageView imageView;

    //对控件的点击事件监听
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView) {
            if (listener != null) {
                listener.onClick(this, 0);
            }
        } else if (v.getId() == R.id.textView1) {

            setQx();
            // For example, if write access was granted in system settings in the meantime, this
            // tap only updates the button and sends nothing.
            if (writeState != 1) {
                if (listener != null) {
                    listener.onClick(this, 1);
                }
            }
        } else if (v.getId() == R.id.textView2) {
            setQx();
            if (manageState != 2) {
                if (listener != null) {
                    listener.onClick(this, 2);
                }
            }
        }
    }

    //点击事件监听器
    public interface OnCloseListener {
        void onClick(Dialog dialog, int requestCode);
    }
}
