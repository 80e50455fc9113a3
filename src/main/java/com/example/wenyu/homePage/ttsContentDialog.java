/*
 * A bottom-anchored TTS settings dialog that shows one of four option panels chosen by the int
 * passed to the constructor. Taps on typeface, music and "more" entries are reported to the
 * OnCloseListener as integer codes 7 to 18. The volume and speed sliders write straight into the
 * shared ttsConstant fields and persist them through ttsUtils. Typeface taps also store the choice
 * through utils.setZiti and call back into the hosting ttsContentActivity.
 */
package com.example.wenyu.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.ttsConstant;
import com.example.wenyu.app.ttsUtils;
import com.example.wenyu.app.utils;

public class ttsContentDialog extends Dialog implements View.OnClickListener {
    /**
     * Host activity; typeface clicks cast it to ttsContentActivity, so the dialog must be created
     * from that activity or those clicks throw ClassCastException.
     */
    public Activity context;
    public LinearLayout l1, l2, l4, l5;
    public LinearLayout volumeLayout;
    public EditText musiceNameTextView;
    public TextView more1, more2, more3, more4;
    public TextView bendiTextView, lishiTextView, vTextView, guanbiTextView;
    public TextView typeface1, typeface2, typeface3, typeface4, typeface5;
    public SeekBar seek1;
    public TextView speed;
    /**
     * Panel selector read once in onCreate: 4 shows l1, 2 shows l2, 3 shows l4, 1 hides all four
     * panels, and any other value shows l5.
     */
    public int dialogVaule;
    public SeekBar vSeek;

    /**
     * Stores the selector and listener before show(), because onCreate reads both.
     */
    public ttsContentDialog(Activity context, int vaule, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.context = context;
        this.dialogVaule = vaule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content_tts);
        // Only outside taps cancel it; no listener code is sent, so callers see a dismissal
        // without a code.
        setCanceledOnTouchOutside(true);


        l1 = findViewById(R.id.l1);
        l2 = findViewById(R.id.l2);
        l4 = findViewById(R.id.l4);
        l5 = findViewById(R.id.l5);
        volumeLayout = findViewById(R.id.volumeLayout);
        musiceNameTextView = findViewById(R.id.musiceNameTextView);
        typeface1 = findViewById(R.id.typeface1);
        typeface2 = findViewById(R.id.typeface2);
        typeface3 = findViewById(R.id.typeface3);
        typeface4 = findViewById(R.id.typeface4);
        typeface5 = findViewById(R.id.typeface5);
        // Every clickable view registers this dialog, and onClick tells them apart by view id.
        typeface1.setOnClickListener(this);
        typeface2.setOnClickListener(this);
        typeface3.setOnClickListener(this);
        typeface4.setOnClickListener(this);
        typeface5.setOnClickListener(this);


        bendiTextView = findViewById(R.id.bendiTextView);
        lishiTextView = findViewById(R.id.lishiTextView);
        vTextView = findViewById(R.id.vTextView);
        guanbiTextView = findViewById(R.id.guanbiTextView);
        bendiTextView.setOnClickListener(this);
        lishiTextView.setOnClickListener(this);
        vTextView.setOnClickListener(this);
        guanbiTextView.setOnClickListener(this);

        speed = findViewById(R.id.speed);
        seek1 = findViewById(R.id.seek1);

        more1 = findViewById(R.id.more1);
        more2 = findViewById(R.id.more2);
        more3 = findViewById(R.id.more3);
        more4 = findViewById(R.id.more4);
        more1.setOnClickListener(this);
        more2.setOnClickListener(this);
        more3.setOnClickListener(this);
        more4.setOnClickListener(this);
        // Panel setup happens only here, so changing dialogVaule after the dialog is first created
        // has no effect.
        if (dialogVaule == 4) {
            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
            l5.setVisibility(View.GONE);
            // Highlights the stored typeface index; values outside 0 to 4 leave all five in their
            // layout color.
            if (utils.getZiti(context) == 0) {
                typeface1.setTextColor(Color.parseColor("#013bd4"));
            } else if (utils.getZiti(context) == 1) {
                typeface2.setTextColor(Color.parseColor("#013bd4"));
            } else if (utils.getZiti(context) == 2) {
                typeface3.setTextColor(Color.parseColor("#013bd4"));
            } else if (utils.getZiti(context) == 3) {
                typeface4.setTextColor(Color.parseColor("#013bd4"));
            } else if (utils.getZiti(context) == 4) {
                typeface5.setTextColor(Color.parseColor("#013bd4"));
            }
        } else if (dialogVaule == 2) {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            l4.setVisibility(View.GONE);
            l5.setVisibility(View.GONE);
            // The sentinel 未添加 is compared with equals, so ttsConstant.musiceName must be non-null
            // when this panel opens.
            musiceNameTextView.setText("音乐：" + ttsConstant.musiceName);
            // With no music the close entry and volume row are hidden; INVISIBLE keeps the row's
            // space so the panel height does not change.
            if (ttsConstant.musiceName.equals("未添加")) {
                guanbiTextView.setVisibility(View.GONE);
                volumeLayout.setVisibility(View.INVISIBLE);
            } else {
                guanbiTextView.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);
            }
            // vSeek is looked up only in this branch, so it stays null for every other
            // dialogVaule.
            vSeek = findViewById(R.id.vSeek);
            vTextView.setText(ttsConstant.musiceVolume + "");
            // setProgress may fire onProgressChanged once the listener below is attached; it is
            // set first so the initial value is not written back.
            vSeek.setProgress(ttsConstant.musiceVolume);
            vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every slider step updates the shared value, saves it and refreshes the
                    // label, so the stored volume always matches the last position.
                    ttsConstant.musiceVolume = progress;
                    ttsUtils.setMusiceVolume(ttsConstant.musiceVolume, context);
                    vTextView.setText(ttsConstant.musiceVolume + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else if (dialogVaule == 1) {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
            l5.setVisibility(View.GONE);


        } else if (dialogVaule == 3) {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            l4.setVisibility(View.VISIBLE);
            l5.setVisibility(View.GONE);
            // Progress is shown as tenths, e.g. speedVaule 15 displays 1.5 and 10 displays 1.0.
            speed.setText(ttsConstant.speedVaule / 10.0f + "");
            seek1.setProgress(ttsConstant.speedVaule);
            seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same write-through as the volume slider: shared field, then persisted, then
                    // label.
                    ttsConstant.speedVaule = progress;
                    ttsUtils.setSpeedVaule(ttsConstant.speedVaule, context);
                    speed.setText(ttsConstant.speedVaule / 10.0f + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
            l5.setVisibility(View.VISIBLE);
        }

        // Places the dialog full-width with content height at the bottom, with y set to the
        // activity's root view height.
        Window win = this.getWindow();
        if (win != null) {
            win.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams params = win.getAttributes();
            params.x = 0;
            // Reads the activity's laid-out height, so it is 0 if the activity has not been
            // measured yet.
            params.y = context.getWindow().getDecorView().getRootView().getHeight();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Pushes the edited params to the window so the position and size take effect.
            this.onWindowAttributesChanged(params);

        }


    }

    /**
     * Receives the action codes; when it is null, typeface taps change nothing at all, not even
     * the stored choice.
     */
    public OnCloseListener listener;

    @Override
    public void onClick(View view) {
        // Each case maps a view to a fixed code: more1 to more4 send 12 to 15, bendi sends 16,
        // lishi 17, guanbi 18, and typeface1 to typeface5 send 7 to 11.
        switch (view.getId()) {

            case R.id.more1:
                if (listener != null) {
                    listener.onClick(this, 12);
                }
                break;
            case R.id.more2:
                if (listener != null) {
                    listener.onClick(this, 13);
                }
                break;
            case R.id.more3:
                if (listener != null) {
                    listener.onClick(this, 14);
                }
                break;
            case R.id.more4:
                if (listener != null) {
                    listener.onClick(this, 15);
                }
                break;
            case R.id.bendiTextView:
                if (listener != null) {
                    listener.onClick(this, 16);
                }
                break;
            case R.id.lishiTextView:
                if (listener != null) {
                    listener.onClick(this, 17);
                }
                break;
            case R.id.guanbiTextView:
                if (listener != null) {
                    // The listener is told first, then the panel is reset to the empty-music look
                    // from onCreate; ttsConstant.musiceName itself is not changed here.
                    listener.onClick(this, 18);
                    musiceNameTextView.setText("音乐：未添加");
                    guanbiTextView.setVisibility(View.GONE);
                    volumeLayout.setVisibility(View.INVISIBLE);

                }
                break;
            // Order matters in each typeface case: the old index is read before setZiti so its
            // label can be reset to black, then the new index is saved, the activity reapplies it
            // and the new label is highlighted. Re-tapping the current typeface skips the reset
            // and just re-highlights it.
            case R.id.typeface1:
                if (listener != null) {
                    if (utils.getZiti(context) != 0) {
                        setTextColor(utils.getZiti(context));
                    }
                    utils.setZiti(0, context);
                    ((ttsContentActivity) context).setZiti();
                    typeface1.setTextColor(Color.parseColor("#013bd4"));
                    // The listener is called only after the new typeface is stored, so it can read
                    // the updated value.
                    listener.onClick(this, 7);
                }
                break;
            case R.id.typeface2:
                if (listener != null) {
                    if (utils.getZiti(context) != 1) {
                        setTextColor(utils.getZiti(context));
                    }
                    utils.setZiti(1, context);
                    ((ttsContentActivity) context).setZiti();
                    typeface2.setTextColor(Color.parseColor("#013bd4"));
                    listener.onClick(this, 8);
                }
                break;
            case R.id.typeface3:
                if (listener != null) {
                    if (utils.getZiti(context) != 2) {
                        setTextColor(utils.getZiti(context));
                    }
                    utils.setZiti(2, context);
                    ((ttsContentActivity) context).setZiti();
                    typeface3.setTextColor(Color.parseColor("#013bd4"));
                    listener.onClick(this, 9);
                }
                break;
            case R.id.typeface4:
                if (listener != null) {
                    if (utils.getZiti(context) != 3) {
                        setTextColor(utils.getZiti(context));
                    }
                    utils.setZiti(3, context);
                    ((ttsContentActivity) context).setZiti();
                    typeface4.setTextColor(Color.parseColor("#013bd4"));
                    listener.onClick(this, 10);
                }
                break;
            case R.id.typeface5:
                if (listener != null) {
                    if (utils.getZiti(context) != 4) {
                        setTextColor(utils.getZiti(context));
                    }
                    utils.setZiti(4, context);
                    ((ttsContentActivity) context).setZiti();
                    typeface5.setTextColor(Color.parseColor("#013bd4"));
                    listener.onClick(this, 11);
                }
                break;

        }

    }

    /**
     * Sets the typeface label at the given index (0 to 4) back to black; other values do nothing.
     */
    public void setTextColor(int val) {
        if (val == 0) {
            typeface1.setTextColor(Color.parseColor("#000000"));
        } else if (val == 1) {
            typeface2.setTextColor(Color.parseColor("#000000"));
        } else if (val == 2) {
            typeface3.setTextColor(Color.parseColor("#000000"));
        } else if (val == 3) {
            typeface4.setTextColor(Color.parseColor("#000000"));
        } else if (val == 4) {
            typeface5.setTextColor(Color.parseColor("#000000"));
        }
    }


    /**
     * Callback for dialog actions; the int is one of the action codes listed in onClick.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int vaule);
    }

}
