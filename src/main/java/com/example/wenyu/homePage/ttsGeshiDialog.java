/*
 * Shows a modal dialog where the user picks one of two output formats for synthesized speech and
 * then confirms. The stored choice is read through utils.getGeshi when the dialog is built. It is
 * written back through utils.setGeshi as soon as an option is tapped, so the setting persists
 * whatever the confirm callback does. The two option rows are recoloured so that exactly one
 * carries the accent colour, and the confirm row only forwards to the OnCloseListener with confirm
 * set to true.
 */
package com.example.wenyu.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.utils;

public class ttsGeshiDialog extends Dialog implements View.OnClickListener {

    //    声明控件及相关变量
    public TextView enterTextView, wavTextView, mp3TextView;
    /**
     * Receives confirm taps together with this dialog; when null, confirm taps do nothing.
     */
    private OnCloseListener listener;
    public Activity context;


    public ttsGeshiDialog(Activity context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_geshi_tts);
//       获取控件实例
        enterTextView = findViewById(R.id.enterTextView);
        enterTextView.setOnClickListener(this);

        wavTextView = findViewById(R.id.wavTextView);
        wavTextView.setOnClickListener(this);

        mp3TextView = findViewById(R.id.mp3TextView);
        mp3TextView.setOnClickListener(this);

        // With both turned off, neither an outside touch nor the back key closes the dialog, so it
        // ends only when code dismisses it, such as the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A stored value of 0 highlights the first option; any other value highlights the second,
        // so an unexpected value still shows one active choice.
        if (utils.getGeshi(context) == 0) {
            wavTextView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            mp3TextView.setTextColor(getContext().getResources().getColor(R.color.black));
        } else {
            mp3TextView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            wavTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enterTextView) {
            if (listener != null) {
                // The dialog is not dismissed here; the listener receives it and decides whether
                // to close it.
                listener.onClick(this, true);
            }
        } else if (v.getId() == R.id.wavTextView) {
            // The choice is saved on tap, before and independent of any confirm, and the colours
            // are swapped to match.
            utils.setGeshi(0, context);
            wavTextView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            mp3TextView.setTextColor(getContext().getResources().getColor(R.color.black));

        } else if (v.getId() == R.id.mp3TextView) {
            utils.setGeshi(1, context);
            mp3TextView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            wavTextView.setTextColor(getContext().getResources().getColor(R.color.black));

        }
    }

    /**
     * 确认按钮的回调
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

}
