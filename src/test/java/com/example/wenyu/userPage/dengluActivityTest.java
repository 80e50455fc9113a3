/*
 * Robolectric tests of two sign-in screens: dengluActivity1, which needs a phone number and an SMS
 * code, and dengluActivity, which needs only the phone number. Tests press buttons by their
 * visible text through click(), and read the sent code from the newest "BmobSMS" log line. They
 * check the agreement gate, the code resend countdown, wrong-code handling, and the login state
 * and user name saved through utils. They also check that each agreement link on both screens
 * opens agreementActivity with the matching title.
 */
package com.example.wenyu.userPage;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wenyu.app.agreementActivity;
import com.example.wenyu.app.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class dengluActivityTest {

    /** Clicks the shown text that has a click handler. */
    static boolean click(View v, String text) {
        // Only a shown TextView with a click listener and exactly this text matches, so hidden
        // views or plain labels with the same text are skipped.
        if (v instanceof TextView && v.hasOnClickListeners() && v.isShown()
                && text.equals(((TextView) v).getText().toString())) return v.performClick();
        // Searches depth first in child order and clicks only the first match.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void click(Activity a, String text) {
        // Fails with the text as the message when nothing matches, then idles so work posted by
        // the click runs.
        assertTrue(text, click(a.getWindow().getDecorView(), text));
        shadowOf(getMainLooper()).idle();
    }

    static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BmobSMS");
        // The code is taken as the last six characters of the newest message under this tag; an
        // empty log makes get(-1) throw.
        String m = logs.get(logs.size() - 1).msg;
        return m.substring(m.length() - 6);
    }

    @Test
    public void signsInWithTheSmsCode() {
        dengluActivity1 a = Robolectric.buildActivity(dengluActivity1.class).setup().get();
        a.et.setText("13800000000");
        click(a, "获取验证码");
        assertEquals("发送验证码成功！", ShadowToast.getTextOfLatestToast());
        a.et1.setText(smsCode());
        click(a, "我已阅读并同意");
        click(a, "登录");
        // Advances the clock two seconds so the delayed sign-in steps complete.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(utils.getDenglu(a));
        assertEquals("13800000000", utils.getUserName(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesWithoutAgreementOrWithAWrongCode() {
        dengluActivity1 a = Robolectric.buildActivity(dengluActivity1.class).setup().get();
        click(a, "获取验证码");
        // With an empty phone field the code request is refused and the button stays enabled.
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.startView.isEnabled());
        a.et.setText("13900000000");
        click(a, "获取验证码");
        String code = smsCode();
        // Once a code is sent the button is disabled, and after one second its text shows the
        // countdown.
        assertFalse(a.startView.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.startView.getText().toString().endsWith("秒后重新获取"));
        a.et1.setText(code);
        click(a, "登录");
        // A correct code is still refused until the agreement is ticked.
        assertEquals("请点击下面同意用户协议！", ShadowToast.getTextOfLatestToast());
        click(a, "我已阅读并同意");
        // Picks a six-digit code that is sure to differ from the one sent.
        a.et1.setText(code.equals("000000") ? "111111" : "000000");
        click(a, "登录");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("验证码错误，请重新验证！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.progressDialog.isShowing());
        assertFalse(utils.getDenglu(a));
        assertFalse(a.isFinishing());
        // A further 30 s (33 s since sending) lets the countdown end, so the button is enabled
        // again with its original text.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(a.startView.isEnabled());
        assertEquals("获取验证码", a.startView.getText().toString());
    }

    @Test
    public void phoneOnlySignIn() {
        dengluActivity a = Robolectric.buildActivity(dengluActivity.class).setup().get();
        a.et.setText("13700000000");
        click(a, "登录");
        assertEquals("请点击下面同意用户协议！", ShadowToast.getTextOfLatestToast());
        click(a, "我已阅读并同意");
        click(a, "登录");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(utils.getDenglu(a));
        assertEquals("13700000000", utils.getUserName(a));
        assertTrue(a.isFinishing());
    }

    /** Issue 8: each link opens the page it names, on both sign-in screens. */
    @Test
    public void agreementLinksOpenThePagesTheyName() {
        // The same checks run on both screens, and the class name serves as the assertion message.
        for (Class<? extends Activity> c : new Class[]{dengluActivity1.class, dengluActivity.class}) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            for (String page : new String[]{"用户协议", "隐私政策"}) {
                click(a, "《" + page + "》");
                Intent next = shadowOf(a).getNextStartedActivity();
                // agreementActivity is started from the exact intent the link fired, so the title
                // it shows comes from that intent.
                agreementActivity shown = Robolectric.buildActivity(agreementActivity.class, next).setup().get();
                assertEquals(c.getSimpleName(), page, shown.name.getText().toString());
            }
        }
    }
}
