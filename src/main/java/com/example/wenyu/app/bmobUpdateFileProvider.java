/*
 * An empty FileProvider subclass that behaves as FileProvider under its own class name.
 */
package com.example.wenyu.app;

import android.support.v4.content.FileProvider;

public class bmobUpdateFileProvider extends FileProvider {
}
