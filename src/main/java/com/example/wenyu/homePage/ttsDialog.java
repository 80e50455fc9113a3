/*
 * A modal status dialog that shows one of three fixed messages picked by vaule and reports its
 * single button pay1 to the listener with code 0. Back and outside taps are both disabled, and the
 * dialog never dismisses itself, so the listener has to close it.
 */
package com.example.wenyu.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wenyu.R;

public class ttsDialog extends Dialog implements View.OnClickListener {
    public Activity context;
    public TextView textView;
    public TextView textView2;
    public ImageView imageView1;
    public TextView pay1;
    /**
     * Values other than 0, 1 and 2 leave the layout's default texts and image.
     */
    public int vaule = 0;// =0提示加载失败，=1提示保存成功，=2提示加载成功，点击播放

    public ttsDialog(Activity context, int vaule, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.vaule = vaule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tts);
        // Both cancel paths are off, so pay1 and the listener are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        linear1 = findViewById(R.id.linear1);
        textView = findViewById(R.id.textView);
        textView2 = findViewById(R.id.textView2);
        imageView1 = findViewById(R.id.imageView1);
        pay1 = findViewById(R.id.pay1);
        pay1.setOnClickListener(this);
        // Case 0 sets text only and keeps the layout's default image.
        if (vaule == 0) {
            textView.setText("加载失败");
            textView2.setText("请重新选择语音引擎");
        } else if (vaule == 1) {
            textView.setText("保存成功");
            textView2.setText("在首页里查看语音作品");
            imageView1.setBackgroundResource(R.mipmap.baocunwancheng);
        } else if (vaule == 2) {
            textView.setText("加载成功");
            textView2.setText("在下面点击播放");
            imageView1.setBackgroundResource(R.mipmap.jiazaiwancheng);
        }


    }

    public LinearLayout linear1;
    public OnCloseListener listener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.pay1:
                if (listener != null) {
                    // Code 0 is the only action this dialog sends; dismissing is left to the
                    // listener.
                    listener.onClick(this, 0);
                }
                break;

        }

    }


    public interface OnCloseListener {
        void onClick(Dialog dialog, int vaule);
    }
}
