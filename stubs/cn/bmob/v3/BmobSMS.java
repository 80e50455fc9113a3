// Stand-in for Bmob's SMS sign-in service: no SMS is sent; the code is written to the log (tag "BmobSMS").
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobSMS {
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();
    private static int smsId;

    /** Makes a random six-digit code for the phone, logs it as the message, answers success on the main thread. */
    public static void requestSMSCode(String phone, String template, final QueryListener<Integer> listener) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        Log.i("BmobSMS", "SMS to " + phone + " (" + template + "): your code is " + code);
        final int id = ++smsId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.done(id, null);
            }
        });
    }

    /** Answers success only for the last code made for that phone, else a BmobException. */
    public static void verifySmsCode(String phone, String code, final UpdateListener listener) {
        // Codes live only in this process's map and are lost on restart, unlike Bmob, which checks
        // the code on its server.
        final BmobException e = code.equals(codes.get(phone)) ? null : new BmobException("wrong SMS code");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.done(e);
            }
        });
    }
}
