/*
 * Lists the WenBen records stored with type "0" in a RecyclerView through wenbenAdapter, loading
 * them once when the screen is created. Both the goBack handler and the Back key close the screen.
 */
package com.pritatra.wenyu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.example.wenyu.R;

import java.util.List;

import org.litepal.LitePal;

/**
 * wenbenActivity
 */
public class wenbenActivity extends AppCompatActivity {

    public Activity context;

    public List<WenBen> list;

    public RecyclerView mRecyclerView;
    public wenbenAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wenben);

        context=wenbenActivity.this;

        mRecyclerView=findViewById(R.id.re);

        // A span count of 1 makes the grid behave as a single vertical column.
        GridLayoutManager gm = new GridLayoutManager(this,1);
        mRecyclerView.setLayoutManager(gm);

        // The type is matched against the string "0". The result is read only here, so rows
        // changed later only show up once the activity is created again.
        list = LitePal.where("type = ?","0").find(WenBen.class);

        mAdapter = new wenbenAdapter(this,list);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 返回上一步
     * @param view
     */
    public void goBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) closes the screen. Repeats from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
