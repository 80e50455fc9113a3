/*
 * Tests that wenbenActivity lists only the saved WenBen rows of type "0", in the order they were
 * saved. Picking a row stores its id in Constant.wenbenId and starts wenbenContentActivity. That
 * screen shows the text and copies it to the clipboard.
 */
package com.pritatra.wenyu;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class wenbenActivityTest {

    /**
     * Saves a row to the database and returns it, so the test can compare the id it was given.
     */
    static WenBen row(String type, String content) {
        WenBen w = new WenBen();
        w.setType(type);
        w.setContent(content);
        w.save();
        return w;
    }

    @Test
    public void listsSampleTextsAndCopiesTheOnePicked() {
        // wenbenId is static, so it is reset before the pick is checked.
        Constant.wenbenId = 0;
        row("0", "春眠不觉晓");
        row("1", "用户自己的文本");
        WenBen picked = row("0", "处处闻啼鸟");

        wenbenActivity list = Robolectric.buildActivity(wenbenActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView re = list.findViewById(R.id.re);
        // Three rows are saved but only the two of type "0" are listed.
        assertEquals(2, re.getAdapter().getItemCount());
        assertEquals("春眠不觉晓", ((TextView) re.getChildAt(0)).getText().toString());
        // The second listed row is the last type "0" row saved.
        re.getChildAt(1).performClick();
        assertEquals(picked.getId(), Constant.wenbenId);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(wenbenContentActivity.class.getName(), next.getComponent().getClassName());

        wenbenContentActivity content = Robolectric.buildActivity(wenbenContentActivity.class, next).setup().get();
        assertEquals("处处闻啼鸟", content.et.getText().toString());
        ViewGroup root = (ViewGroup) content.et.getParent();
        // The copy button is taken as the last child of the text field's parent.
        View copy = root.getChildAt(root.getChildCount() - 1);
        assertEquals("复制文本", ((TextView) copy).getText().toString());
        copy.performClick();
        ClipboardManager clip = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("处处闻啼鸟", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
