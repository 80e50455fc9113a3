/*
 * Text page whose title and body depend on Constant.setVaule, which the caller sets before
 * starting it. Only value 1 fills in the contact title and its text; any other value keeps the
 * layout's own content. goBack and the first press of the back key both finish the screen.
 */
package com.example.wenyu.userPage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;

public class setContentActivity extends AppCompatActivity {
    public TextView name, textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_content);
        name = findViewById(R.id.name);
        textView = findViewById(R.id.textView);
        if (Constant.setVaule == 1) {
            name.setText("联系我们");
            textView.setText(R.string.set_content_1);
        }
    }
    public void goBack(View view){
        this.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeats from holding the key fall through
        // to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
