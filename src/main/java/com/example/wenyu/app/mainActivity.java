/*
 * onCreate restores speech settings, may show the agreement dialog or the ad screen, and creates
 * the storage folders when permission is already held. It seeds the text library when it is empty
 * and copies update settings from a Bmob query into Constant. onResume and a granted permission
 * rebuild list from the save folder through readWorks, and workAdapter renders that list. A tap on
 * a work stores its path and name in Constant before opening the player. home and user switch
 * between the home view and a lazily added userFragment.
 */
package com.example.wenyu.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.homePage.localVoiceContentActivity;
import com.example.wenyu.homePage.ttsContentActivity;
import com.example.wenyu.homePage.ttsGeshiDialog;
import com.example.wenyu.homePage.voiceHwActivity;
import com.pritatra.wenyu.WenBen;
import com.pritatra.wenyu.wenbenActivity;

import org.litepal.LitePal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * Launcher: the home (editor, text library, output format, saved works) and the 我的 tab.
 */
public class mainActivity extends AppCompatActivity {
    /**
     * The activity itself, used inside listeners and passed to ttsUtils.createDirs.
     */
    public Activity context;
    public View homeView;
    public RecyclerView re;
    /**
     * Created on the first user() call and afterwards only shown or hidden, so the fragment is
     * added to the container once.
     */
    public userFragment userFragment;
    /**
     * Saved works behind workAdapter; readWorks refills this same list object in place, so the
     * adapter never needs a new list.
     */
    public List<File> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        homeView = findViewById(R.id.homeView);
        re = findViewById(R.id.re);
        re.setLayoutManager(new LinearLayoutManager(this));
        re.setAdapter(new workAdapter());
        // Loads the stored volume and speed into ttsConstant, where other screens read them; each
        // falls back to 10 when never saved.
        ttsConstant.musiceVolume = ttsUtils.getMusiceVolume(this);
        ttsConstant.speedVaule = ttsUtils.getSpeedVaule(this);
        // getNewInfor defaults to false, so the agreement dialog appears on every launch until
        // true is stored under newInfor; its listener here only dismisses it.
        if (!utils.getNewInfor(this)) {
            new agreementDialog(this, R.style.dialog, new agreementDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                }
            }).show();
        }
        // adDialogVaule is reset to 0 before the ad screen starts, so that screen is created with
        // the value already in place.
        if (Constant.isKP) {
            Constant.adDialogVaule = 0;
            startActivity(new Intent(this, adActivity.class));
        }
        // Request code 1. When checkPermission returns true the folders are created at once;
        // otherwise they are created in onRequestPermissionsResult, and only if the grant check
        // passes.
        if (PermissionUtil.checkPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1)) {
            createDirs();
        }
        // Seeding runs only while the WenBen table is empty, so each string in
        // R.array.wenben_samples is stored once, with type "0".
        if (LitePal.findAll(WenBen.class).isEmpty()) {
            for (String s : getResources().getStringArray(R.array.wenben_samples)) {
                WenBen wenBen = new WenBen();
                wenBen.setType("0");
                wenBen.setContent(s);
                wenBen.save();
            }
        }
        // Bmob is initialized with the app key before the AppUpdate query is sent; the query's
        // result arrives later in done.
        Bmob.initialize(this, Constant.bmobappkey);
        new BmobQuery<AppUpdate>().findObjects(new FindListener<AppUpdate>() {
            @Override
            public void done(List<AppUpdate> list, BmobException e) {
                // On an error or an empty result, Constant keeps its current update values.
                if (e != null || list.isEmpty()) {
                    return;
                }
                // Only the first row counts. isUpdate, isForceUpdate and serverVersion overwrite
                // Constant only when not null, while the other fields are copied even when they
                // are null.
                AppUpdate a = list.get(0);
                if (a.isUpdate != null) Constant.isUpdate = a.isUpdate;
                if (a.isForceUpdate != null) Constant.isForceUpdate = a.isForceUpdate;
                if (a.serverVersion != null) Constant.serverVersion = a.serverVersion;
                Constant.updateVaule = a.updateVaule;
                Constant.apkUrl = a.apkUrl;
                Constant.updateDescription = a.updateDescription;
                Constant.tongzhi = a.tongzhi;
                Constant.serverName = a.serverName;
                // True only when the server's hideVaule equals Constant.hideVaule; a null server
                // value gives false.
                Constant.hideData = Constant.hideVaule.equals(a.hideVaule);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The save folder is re-read on every resume, so works saved on other screens appear when
        // the user comes back.
        readWorks();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The folders are created and the list re-read only when the grant check passes.
        if (PermissionUtil.checkGrant(grantResults)) {
            createDirs();
            readWorks();
        }
    }

    public void createDirs() {
        // mkdirs creates any missing parent folders and leaves existing folders as they are, so
        // repeated calls do no harm.
        for (String path : new String[]{Constant.homePath, Constant.pcmPath, Constant.mixPath, Constant.cutPath, Constant.txtPath, Constant.rawPath, Constant.apkPath, Constant.baocunPath}) {
            ttsUtils.createDirs(path, context);
        }
    }

    /**
     * The .wav and .mp3 files in Constant.baocunPath, sorted by name.
     */
    public void readWorks() {
        // The list is cleared first so that repeated calls do not add the same works twice.
        list.clear();
        // listFiles returns null when the folder is missing or unreadable, and the list then stays
        // empty.
        File[] files = new File(Constant.baocunPath).listFiles();
        if (files != null) {
            // File sorts by its path, and all files come from one folder, so this orders them by
            // name.
            Arrays.sort(files);
            for (File f : files) {
                // The suffix match is case-sensitive: "a.WAV" is skipped.
                if (f.getName().endsWith(".wav") || f.getName().endsWith(".mp3")) list.add(f);
            }
        }
        // Refreshing the whole adapter also picks up a change in the extra row count from
        // Constant.hwbaocun.
        re.getAdapter().notifyDataSetChanged();
    }

    public void tts(View view) {
        startActivity(new Intent(this, ttsContentActivity.class));
    }

    public void wenben(View view) {
        startActivity(new Intent(this, wenbenActivity.class));
    }

    /**
     * Opens the output-format dialog; its listener only dismisses it.
     */
    public void geshi(View view) {
        new ttsGeshiDialog(this, R.style.dialog, new ttsGeshiDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The fragment is hidden only if it was ever added; before the first user() call there is
     * nothing to hide.
     */
    public void home(View view) {
        homeView.setVisibility(View.VISIBLE);
        if (userFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(userFragment).commit();
        }
    }

    /**
     * The home view is hidden, then the fragment is added on the first call and only shown on
     * later calls, with one commit covering either case.
     */
    public void user(View view) {
        homeView.setVisibility(View.GONE);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (userFragment == null) {
            t.add(R.id.container, userFragment = new userFragment());
        } else {
            t.show(userFragment);
        }
        t.commit();
    }

    /**
     * The saved works, plus one row for the hidden-mode save while Constant.hwbaocun is set.
     */
    public class workAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_work, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The row at position list.size() exists only while getItemCount adds it for hwbaocun,
            // and it shows Constant.name. Example: with 3 files and hwbaocun true there are 4
            // rows, and position 3 is this row.
            final boolean hw = position == list.size();
            ((TextView) holder.itemView).setText(hw ? Constant.name : list.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra row clears voicePath and voiceName before opening voiceHwActivity,
                    // so values from an earlier work do not carry over.
                    if (hw) {
                        Constant.voicePath = "";
                        Constant.voiceName = "";
                        startActivity(new Intent(context, voiceHwActivity.class));
                        return;
                    }
                    // A file row passes its path, and its name without the last extension, through
                    // Constant. Example: "a.b.wav" gives "a.b". readWorks keeps only names ending
                    // in .wav or .mp3, so a dot is always found.
                    String name = list.get(position).getName();
                    Constant.voicePath = list.get(position).getPath();
                    Constant.voiceName = name.substring(0, name.lastIndexOf('.'));
                    startActivity(new Intent(context, localVoiceContentActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            // This is one more than the file count while Constant.hwbaocun is true.
            return list.size() + (Constant.hwbaocun ? 1 : 0);
        }
    }
}
