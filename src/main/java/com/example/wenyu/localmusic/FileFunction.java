/*
 * File helpers for the audio code. One opens a buffered output stream after creating its parent
 * folders, and the other moves one file over another by deleting the target and then renaming.
 */
package com.example.wenyu.localmusic;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileFunction {

    /**
     * Returns null instead of throwing when the file cannot be opened, so every caller must check
     * the result.
     */
    public static BufferedOutputStream getBufferedOutputStreamFromFile(String path) {
        try {
            new File(path).getParentFile().mkdirs();
            return new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static void renameFile(String from, String to) {
        // Any existing target is deleted before the rename, and the results of both calls are
        // ignored.
        new File(to).delete();
        new File(from).renameTo(new File(to));
    }
}
