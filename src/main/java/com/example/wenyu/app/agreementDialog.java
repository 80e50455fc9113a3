/*
 * A consent dialog that cannot be dismissed without a choice. Its two buttons report decline
 * (pay1) or accept (pay2) to the listener, and its two text links open agreementActivity on the
 * privacy or user-agreement page. The dialog never dismisses itself, so the listener must do so.
 * Declining, or opening either link, stores the hide flag through utils, which adActivity reads to
 * skip the ad.
 */
package com.example.wenyu.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.wenyu.R;

public class agreementDialog extends Dialog implements View.OnClickListener {
   public TextView privacyText,userAgreementText,pay1,pay2;
   public Activity context;


   public agreementDialog(Activity context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.context = context;
        this.listener=listener;

    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
    /**
     * May be null, in which case the buttons do nothing.
     */
    public OnCloseListener listener;
       @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_dialog);
        // With both turned off, only a button press can answer the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        privacyText = findViewById(R.id.a);
         userAgreementText = findViewById(R.id.b);
         pay1=findViewById(R.id.pay1);
         pay2=findViewById(R.id.pay2);
        pay1.setOnClickListener(this);
        pay2.setOnClickListener(this);
        privacyText.setOnClickListener(this);
         userAgreementText.setOnClickListener(this);
         // Runs each time the dialog is created, before the user makes any choice.
         utils.setNewInfor(true,context);
    }


    @Override
    public void onClick(View v) {
        // pay1 sets the hide flag and reports false. pay2 reports true and leaves the flag alone.
        if (v.getId() == R.id.pay1) {
            utils.setHideInfor(true,context);
            if (listener != null) {
                listener.onClick(this, false);
            }
        } else if (v.getId() == R.id.pay2) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        }
        else if (v.getId() == R.id.a) {
            utils.setHideInfor(true,context);
            // Set before startActivity because agreementActivity reads it in onCreate to pick the
            // page.
            Constant.agreementNumber=0;
            Intent intent = new Intent(getContext(), agreementActivity.class);
            context.startActivity(intent);
        }
        else if (v.getId() == R.id.b) {
            utils.setHideInfor(true,context);
              Constant.agreementNumber=1;
              Intent intent = new Intent(getContext(), agreementActivity.class);
             context.startActivity(intent);
        }
    }

}
