/*
 * Reuses the local-music screen to list earlier-added music. It shows the mp3 files in
 * Constant.cutPath that have a .pcm of the same name beside them. Picking one skips copying and
 * decoding and selects it straight away.
 */
package com.example.wenyu.localmusic;

import com.example.wenyu.app.Constant;

import java.io.File;

/**
 * 历史音乐：列出之前加过的音乐（cutPath中有pcm的mp3），选中后直接使用
 */
public class cutMusicActivity extends localMusicActivity {
    @Override
    public void getList() {
        // Runs inside the parent onCreate after name is bound, so setting the title here works.
        name.setText("历史音乐");
        File[] files = new File(Constant.cutPath).listFiles();
        if (files != null) for (File file : files)
            if (file.getName().endsWith(".mp3") && new File(file.getPath().replace(".mp3", ".pcm")).exists()) list.add(file);
    }

    @Override
    public void addMusic(File file) {
        // setMusic builds the .pcm path from this name, and getList has already checked that the
        // file exists.
        setMusic(file.getName().replace(".mp3", ""));
    }
}
