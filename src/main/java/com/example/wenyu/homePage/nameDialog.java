/*
 * Shows a dialog with a text field prefilled from the constructor and two format choices. Each tap
 * goes to OnCloseListener together with the EditText, so the caller reads the typed text itself.
 * The format choice is stored through utils.setGeshi and read back with getGeshi in onCreate to
 * color the selected option. The dialog does not dismiss itself; closing is left to the listener.
 */
package com.example.wenyu.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.utils;

public class nameDialog extends Dialog implements View.OnClickListener {
    public OnCloseListener listener;
    /**
     * Copied into the EditText only in onCreate, so changing it after the dialog is first shown
     * has no effect on the field.
     */
    public String initialText;
    public Activity context;


    //初次初始化xml布局文件时，需要重写该方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_name);
        et = findViewById(R.id.et);
        cancelView = findViewById(R.id.cancelView);
        enterView = findViewById(R.id.enterView);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        cancelView.setOnClickListener(this);
        enterView.setOnClickListener(this);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        et.setText(initialText);


        // A getGeshi value of 0 accents textView1; any other value accents textView2.
        if (utils.getGeshi(context) == 0) {
            textView1.setTextColor(context.getResources().getColor(R.color.colorAccent));
            textView2.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            textView1.setTextColor(context.getResources().getColor(R.color.black));
            textView2.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

    }

    //通过构造方法，传入上下文对象、输入框的初始文字、样式、按钮事件的监听
    //themeResId相当于样式
    public nameDialog(Activity context, String initialText, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.context = context;
        this.initialText = initialText;
    }

    public TextView cancelView, enterView, textView1, textView2;
    public EditText et;

    //对控件的点击事件监听
    @Override
    public void onClick(View v) {
        // The codes are 0 for cancel, 1 for confirm, and 2 and 3 for the two formats. The format
        // taps store the choice and recolor the options before calling the listener, and they do
        // nothing at all when no listener is set.
        if (v.getId() == R.id.cancelView) {
            if (listener != null) {
                listener.onClick(this, 0, et);
            }
        } else if (v.getId() == R.id.enterView) {
            if (listener != null) {
                listener.onClick(this, 1, et);
            }
        } else if (v.getId() == R.id.textView1) {
            if (listener != null) {

                utils.setGeshi(0, context);
                textView1.setTextColor(context.getResources().getColor(R.color.colorAccent));
                textView2.setTextColor(context.getResources().getColor(R.color.black));
                listener.onClick(this, 2, et);

            }
        } else if (v.getId() == R.id.textView2) {
            if (listener != null) {

                utils.setGeshi(1, context);
                textView2.setTextColor(context.getResources().getColor(R.color.colorAccent));
                textView1.setTextColor(context.getResources().getColor(R.color.black));
                listener.onClick(this, 3, et);
            }
        }
    }

    //点击事件监听器
    public interface OnCloseListener {
        void onClick(Dialog dialog, int requestCode, EditText et);
    }
}
