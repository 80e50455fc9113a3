// Stand-in for the Bmob SDK's entry point: keeps the application's context; the app key is not used.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    static Context context;

    public static void initialize(Context context, String appKey) {
        Bmob.context = context.getApplicationContext();
    }
}
