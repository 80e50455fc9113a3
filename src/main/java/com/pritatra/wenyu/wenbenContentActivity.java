/*
 * Shows the content of the single WenBen record whose id is held in Constant.wenbenId, in an
 * editable field. The but handler copies whatever the field currently holds to the system
 * clipboard.
 */
package com.pritatra.wenyu;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;

import java.util.List;

import org.litepal.LitePal;

/**
 * wenbenContentActivity
 */
public class wenbenContentActivity extends AppCompatActivity {

    public EditText et;

    public List<WenBen> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wenben_content);

        et=findViewById(R.id.et);

        // Constant.wenbenId must be set before this screen opens. Appending "" turns it into the
        // string the placeholder needs. The lookup must match at least one row, since an empty
        // list makes get(0) throw.
        list = LitePal.where("id= ?",Constant.wenbenId+"").find(WenBen.class);

        et.setText(list.get(0).getContent());

    }

    /**
     * 复制文本
     * @param view
     */
    public void but(View view) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
             // Copies the text as it now stands in the field, including the user's edits, not the
             // stored content.
             clip.setText(et.getText().toString()); // 复制

        Toast.makeText(wenbenContentActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
    }
    public void goBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first Back press finishes the screen. Held-key repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
