package com.example.wenyu.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.wenyu.R;

/**
 * A dialog built on the dialog_buyvip layout in which only the play view responds, always
 * reporting false to the listener. The dialog does not dismiss itself, so the listener decides
 * what happens next.
 */
public class chushiDialog extends Dialog implements View.OnClickListener {
   public TextView play;
    public int vaule;
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
    public OnCloseListener listener;

    public chushiDialog(Context context, int vaule,int theme, OnCloseListener listener) {
        super(context, theme);
        this.listener = listener;
        this.vaule=vaule;
    }
   public  TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setContentView(R.layout.dialog_buyvip);

        play = findViewById(R.id.play);
        play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onCreate wires only play to this handler, so every click here reports false. With a null
        // listener a click does nothing.
        if (listener != null) {
            listener.onClick(this, false);
        }
    }

}
