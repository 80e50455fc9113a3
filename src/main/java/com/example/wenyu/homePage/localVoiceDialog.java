/*
 * Shows a bottom-sheet style dialog that displays one of four panels, chosen by the mode value
 * passed to the constructor. It reports every tap to the caller through OnCloseListener with a
 * fixed request code. Three of the panels also edit settings through utils: the font choice
 * (setZiti/getZiti), the loop mode (setLoop/getLoop) and the loop count
 * (setXunnumber/getXunnumber). onCreate reads the current settings to mark the selected option,
 * and onClick writes the new setting and refreshes the highlight before it notifies the listener.
 * All views are looked up in onCreate, so the public view fields stay null until the dialog is
 * first shown.
 */
package com.example.wenyu.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.utils;

public class localVoiceDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives every tap as (this dialog, request code); when it is null, the taps that change
     * settings do nothing at all, because their updates sit inside the null check.
     */
    public OnCloseListener listener;
    /**
     * Selects the panel: 0 shows l1, 1 shows l2, 2 shows l3 (font), and any other value, negative
     * ones included, shows l4 (loop).
     */
    public int dialogVaule;
    /**
     * Host activity, used for resources, for the utils settings calls and for its window height
     * when this dialog is placed.
     */
    public Activity context;

    /**
     * requestCode identifies the control: 0 to 5 for but1 to but6, 6 to 10 for but7 to but11, 11,
     * 12 and 14 for image1 to image3, 13 for but_qita, 15 for jianView and 16 for addView.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int requestCode);
    }

    public LinearLayout but1, but2, but3, but4, but5, but6;
    public LinearLayout l1, l2, l3, l4;
    public LinearLayout but_qita;
    public TextView name;

    public TextView but7, but8, but9, but10, but11;


    /**
     * Only stores the arguments; the views are built later in onCreate, which runs when the dialog
     * is first shown.
     */
    public localVoiceDialog(Activity context, int dialogVaule, int themeResId, OnCloseListener listener) {
        //themeResId相当于样式
        super(context, themeResId);
        this.listener = listener;
        this.context = context;
        this.dialogVaule = dialogVaule;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_local_voice);
        setCanceledOnTouchOutside(true);//设置点击外部可取消

        name = findViewById(R.id.name);
        name.setText("提示:语音文件保存在“" + Constant.savejia + "”手机文件夹中");
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            // Uses the host activity's root view height as the y offset; getHeight returns 0 if
            // that view has not been laid out yet, and the offset is then 0.
            lp.y = context.getWindow().getDecorView().getRootView().getHeight();//设置距离底部的位置
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置距离左右边的位置为0，即填充满屏幕
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度，根据内容展开
            // Pushes the edited parameters to the window so that the position and size set above
            // take effect.
            onWindowAttributesChanged(lp);
        }
        l1 = findViewById(R.id.l1);
        l2 = findViewById(R.id.l2);
        l3 = findViewById(R.id.l3);
        l4 = findViewById(R.id.l4);

        but_qita = findViewById(R.id.but_qita);
        but1 = findViewById(R.id.but1);
        but2 = findViewById(R.id.but2);
        but3 = findViewById(R.id.but3);
        but4 = findViewById(R.id.but4);
        but5 = findViewById(R.id.but5);
        but6 = findViewById(R.id.but6);

        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        jianView = findViewById(R.id.jianView);
        addView = findViewById(R.id.addView);
        numberView = findViewById(R.id.numberView);

        but7 = findViewById(R.id.but7);
        but8 = findViewById(R.id.but8);
        but9 = findViewById(R.id.but9);
        but10 = findViewById(R.id.but10);
        but11 = findViewById(R.id.but11);

        // Listeners are attached to every control in every mode; the mode only changes which panel
        // is visible.
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        jianView.setOnClickListener(this);
        addView.setOnClickListener(this);
        but1.setOnClickListener(this);
        but2.setOnClickListener(this);
        but3.setOnClickListener(this);
        but4.setOnClickListener(this);
        but5.setOnClickListener(this);
        but6.setOnClickListener(this);
        but7.setOnClickListener(this);
        but8.setOnClickListener(this);
        but9.setOnClickListener(this);
        but10.setOnClickListener(this);
        but11.setOnClickListener(this);
        but_qita.setOnClickListener(this);

        // Exactly one of the four panels is made visible, and the others are set to GONE so they
        // take up no space.
        if (dialogVaule == 0) {

            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
        } else if (dialogVaule == 1) {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            l3.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
        } else if (dialogVaule == 2) {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            l3.setVisibility(View.VISIBLE);
            l4.setVisibility(View.GONE);
            // Reads the saved font index to highlight its button. For example, a stored 2 colors
            // but9, while a value outside 0 to 4 leaves all five buttons uncolored by this code.
            typeface = utils.getZiti(context);
            if (typeface == 0) {
                but7.setTextColor(Color.parseColor("#013bd4"));
            } else if (typeface == 1) {
                but8.setTextColor(Color.parseColor("#013bd4"));
            } else if (typeface == 2) {
                but9.setTextColor(Color.parseColor("#013bd4"));
            } else if (typeface == 3) {
                but10.setTextColor(Color.parseColor("#013bd4"));
            } else if (typeface == 4) {
                but11.setTextColor(Color.parseColor("#013bd4"));
            }
        } else {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            l4.setVisibility(View.VISIBLE);
            // The count label and the loop images start from the saved settings; for example, a
            // stored count of 3 shows 3次循环.
            numberView.setText(utils.getXunnumber(context) + "次循环");
            // A getLoop value of 0 marks image1 with yqs, 1 marks image2, and any other value
            // marks image3; the other two images get yq.
            if (utils.getLoop(context) == 0) {
                image1.setImageResource(R.mipmap.yqs);
                image2.setImageResource(R.mipmap.yq);
                image3.setImageResource(R.mipmap.yq);
            } else if (utils.getLoop(context) == 1) {
                image2.setImageResource(R.mipmap.yqs);
                image1.setImageResource(R.mipmap.yq);
                image3.setImageResource(R.mipmap.yq);
            } else {
                image3.setImageResource(R.mipmap.yqs);
                image1.setImageResource(R.mipmap.yq);
                image2.setImageResource(R.mipmap.yq);
            }
        }
    }

    /**
     * Views for the loop panel, assigned in onCreate like the views above.
     */
    public ImageView image1, image2, image3;
    public TextView jianView, addView, numberView;

    @Override
    public void onClick(View view) {
        // Each case sends the request code listed on OnCloseListener. The selection cases first
        // update the highlight and the stored setting, so the listener already sees the new value.
        switch (view.getId()) {
            // but1 to but6 only report their index, 0 to 5, and change no state.
            case R.id.but1:
                if (listener != null) {
                    listener.onClick(this, 0);
                }
                break;
            case R.id.but2:
                if (listener != null) {
                    listener.onClick(this, 1);
                }
                break;
            case R.id.but3:
                if (listener != null) {
                    listener.onClick(this, 2);
                }
                break;
            case R.id.but4:
                if (listener != null) {
                    listener.onClick(this, 3);
                }
                break;
            case R.id.but5:
                if (listener != null) {
                    listener.onClick(this, 4);
                }
                break;
            case R.id.but6:
                if (listener != null) {
                    listener.onClick(this, 5);
                }
                break;


            case R.id.but7:
                // The font buttons act as a radio group: the tapped one gets colorApp and the rest
                // get b. Its index, 0 to 4, is saved with setZiti before code 6 to 10 is sent.
                // onCreate marks the initial choice with a literal color instead of colorApp.
                if (listener != null) {
                    but7.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but8.setTextColor(context.getResources().getColor(R.color.b));
                    but9.setTextColor(context.getResources().getColor(R.color.b));
                    but10.setTextColor(context.getResources().getColor(R.color.b));
                    but11.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setZiti(0, context);
                    if (listener != null) {
                        listener.onClick(this, 6);
                    }
                }
                break;
            case R.id.but8:
                if (listener != null) {
                    but7.setTextColor(context.getResources().getColor(R.color.b));
                    but8.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but9.setTextColor(context.getResources().getColor(R.color.b));
                    but10.setTextColor(context.getResources().getColor(R.color.b));
                    but11.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setZiti(1, context);
                    if (listener != null) {
                        listener.onClick(this, 7);
                    }
                }
                break;
            case R.id.but9:
                if (listener != null) {
                    but7.setTextColor(context.getResources().getColor(R.color.b));
                    but8.setTextColor(context.getResources().getColor(R.color.b));
                    but9.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but10.setTextColor(context.getResources().getColor(R.color.b));
                    but11.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setZiti(2, context);
                    if (listener != null) {
                        listener.onClick(this, 8);
                    }
                }
                break;
            case R.id.but10:
                if (listener != null) {
                    but7.setTextColor(context.getResources().getColor(R.color.b));
                    but8.setTextColor(context.getResources().getColor(R.color.b));
                    but9.setTextColor(context.getResources().getColor(R.color.b));
                    but10.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but11.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setZiti(3, context);
                    if (listener != null) {
                        listener.onClick(this, 9);
                    }
                }
                break;
            case R.id.but11:
                if (listener != null) {
                    but7.setTextColor(context.getResources().getColor(R.color.b));
                    but8.setTextColor(context.getResources().getColor(R.color.b));
                    but9.setTextColor(context.getResources().getColor(R.color.b));
                    but10.setTextColor(context.getResources().getColor(R.color.b));
                    but11.setTextColor(context.getResources().getColor(R.color.colorApp));
                    utils.setZiti(4, context);
                    if (listener != null) {
                        listener.onClick(this, 10);
                    }
                }
                break;

            case R.id.image1:
                // The loop images work the same way: the tapped one gets yqs and the others get
                // yq. setLoop stores 0, 1 or 2, the same values onCreate reads back.
                if (listener != null) {
                    image1.setImageResource(R.mipmap.yqs);
                    image2.setImageResource(R.mipmap.yq);
                    image3.setImageResource(R.mipmap.yq);
                    utils.setLoop(0, context);
                    if (listener != null) {
                        listener.onClick(this, 11);
                    }
                }
                break;
            case R.id.image2:
                if (listener != null) {
                    image2.setImageResource(R.mipmap.yqs);
                    image1.setImageResource(R.mipmap.yq);
                    image3.setImageResource(R.mipmap.yq);
                    utils.setLoop(1, context);
                    if (listener != null) {
                        listener.onClick(this, 12);
                    }
                }
                break;
            case R.id.image3:
                if (listener != null) {
                    image3.setImageResource(R.mipmap.yqs);
                    image1.setImageResource(R.mipmap.yq);
                    image2.setImageResource(R.mipmap.yq);
                    utils.setLoop(2, context);
                    if (listener != null) {
                        // image3 reports 14, not 13; code 13 belongs to but_qita.
                        listener.onClick(this, 14);
                    }
                }
                break;
            case R.id.but_qita:

                if (listener != null) {
                    // but_qita only reports code 13 and changes nothing here.
                    listener.onClick(this, 13);
                }
                break;
            case R.id.jianView:
                if (listener != null) {
                    // 循环次数最少为1
                    if (utils.getXunnumber(context) != 1) {
                        int number = utils.getXunnumber(context) - 1;
                        numberView.setText(number + "次循环");
                        utils.setXunnumber(number, context);
                    }
                    if (listener != null) {
                        listener.onClick(this, 15);
                    }
                }
                break;
            case R.id.addView:
                if (listener != null) {
                    // No upper bound is applied, so 5 becomes 6. The label and the stored count
                    // are updated together so they stay in step.
                    int number = utils.getXunnumber(context) + 1;
                    numberView.setText(number + "次循环");
                    utils.setXunnumber(number, context);
                    if (listener != null) {
                        listener.onClick(this, 16);
                    }
                }
                break;
        }
    }

    /**
     * Font index read from utils.getZiti in mode 2; it stays 0 in the other modes and the font
     * taps do not update it.
     */
    public int typeface = 0;
}
