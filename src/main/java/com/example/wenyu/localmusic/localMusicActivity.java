/*
 * Lists the .mp3 files in the public Music folder. On a tap, a background thread copies the file
 * into Constant.cutPath and decodes it to a .pcm beside it, while a non-cancelable progress dialog
 * covers the screen. On success, setMusic puts the name and PCM path into ttsConstant and closes
 * the screen; on failure, a toast tells the user. getList and addMusic are the override points,
 * and cutMusicActivity replaces them to list music that is already decoded.
 */
package com.example.wenyu.localmusic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.ttsConstant;
import com.example.wenyu.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐：列出音乐文件夹中的mp3，选中后复制到cutPath并转成pcm
 */
public class localMusicActivity extends AppCompatActivity {
    /**
     * Screen title; subclasses set its text from getList.
     */
    public TextView name;
    public RecyclerView mRecyclerView;
    public ProgressDialog pd;
    /**
     * Files shown by musicAdapter; getList fills this list during onCreate, before the adapter is
     * attached.
     */
    public List<File> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        name = findViewById(R.id.name);
        pd = new ProgressDialog(this);
        // getList runs after name and pd are bound but before the adapter exists, so overrides can
        // use name and should only add to list.
        getList();
        mRecyclerView = findViewById(R.id.re);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new musicAdapter());
    }

    public void getList() {
        // Only the top level of the Music folder is read, and only names ending in lowercase
        // ".mp3" are kept. A missing folder gives null and an empty list.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) for (File file : files)
            if (file.getName().endsWith(".mp3")) list.add(file);
    }

    public void addMusic(final File file) {
        // Both copies in cutPath share musicName. Example: "song.mp3" becomes cutPath + "song.mp3"
        // and cutPath + "song.pcm".
        final String musicName = file.getName().replace(".mp3", "");
        final String mp3Path = Constant.cutPath + musicName + ".mp3";
        // The dialog is shown on the UI thread before the worker starts; each decode callback
        // dismisses it.
        utils.setProgressDialog("正在加载中...", pd);
        new Thread() {
            @Override
            public void run() {
                // cutPath and an empty file are created first, so the stream below can open even
                // if the folder was missing.
                utils.createFile(mp3Path);
                // A copy error is only printed; decoding still runs on whatever was written.
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(mp3Path)) {
                    utils.copy(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Both callbacks switch to the UI thread with runOnUiThread before touching the
                // dialog, the toast or the activity.
                mp3Topcm.getInstance().convertMusicFileToPcmFile(mp3Path, Constant.cutPath + musicName + ".pcm", new DecodeOperateInterface() {
                    @Override
                    public void decodeSuccess() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                utils.disimissProgressDialog(pd);
                                setMusic(musicName);
                            }
                        });
                    }

                    @Override
                    public void decodeFail() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                utils.disimissProgressDialog(pd);
                                utils.setToast("音乐读取失败！", localMusicActivity.this);
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * The selection goes back through the static fields in ttsConstant rather than a result
     * intent, and then the screen closes.
     */
    public void setMusic(String musicName) {
        ttsConstant.musiceName = musicName;
        ttsConstant.musicePcmPath = Constant.cutPath + musicName + ".pcm";
        finish();
    }

    /**
     * One row per file in list, showing its file name. A tap passes that file to addMusic, which a
     * subclass may override.
     */
    public class musicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((TextView) holder.itemView).setText(list.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addMusic(list.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeats from holding the key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
