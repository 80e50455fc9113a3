/*
 * A non-cancelable engine picker that loads every stored ttsData row from LitePal and lists them
 * in a one-column grid through ttsEngineAdapter. The two buttons report to the listener with true
 * for imageView and false for playView. The dialog never dismisses itself, so the listener decides
 * what happens next.
 */
package com.example.wenyu.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wenyu.R;

import java.util.List;

import org.litepal.LitePal;

/**
 * 选择引擎Dialog
 */
public class ttsEngineDialog extends Dialog implements View.OnClickListener {
    public Activity context;
    public RecyclerView recyclerView;
    public List<ttsData> list;
    public ttsEngineAdapter mAdapter;
    public ImageView imageView;
    public TextView playView;

    public ttsEngineDialog(Activity context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_engine_tts);
        // Back and outside taps are disabled, so imageView and playView are the only exits.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        playView = findViewById(R.id.playView);
        playView.setOnClickListener(this);
        // Loaded once per onCreate, so engines saved after the dialog is created do not appear
        // until it is created again.
        list = LitePal.findAll(ttsData.class);
        mAdapter = new ttsEngineAdapter(context, list, this);

        recyclerView = findViewById(R.id.re);
        // A grid with span 1 lays out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(mAdapter);
    }


    public OnCloseListener listener;

    @Override
    public void onClick(View v) {
        // If listener is null, both buttons do nothing and the dialog stays open.
        if (v.getId() == R.id.imageView) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        } else if (v.getId() == R.id.playView) {
            if (listener != null) {
                listener.onClick(this, false);
            }
        }

    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean vaule);
    }
}
