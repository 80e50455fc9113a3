// Stand-in for Bmob's BmobQuery: Bmob's data server cannot be had, so a table's rows are read from
// bmob/<TableSimpleName>.json in the app's files folder (an array of objects keyed by the model's public fields).
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    /** Answers on the main thread; the table is the listener's type argument (new FindListener<AppUpdate>(){...}). */
    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> list = null;
        BmobException error = null;
        try {
            Class<T> c = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            File file = new File(Bmob.context.getFilesDir(), "bmob/" + c.getSimpleName() + ".json");
            JSONArray rows = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            list = new ArrayList<>();
            for (int r = 0; r < rows.length(); r++) {
                JSONObject row = rows.getJSONObject(r);
                T o = c.getDeclaredConstructor().newInstance();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Field f;
                    try {
                        // Only public fields are filled, through getField, and a key with no
                        // public field of that name is skipped; so a model whose columns are
                        // private fields with getters and setters, as the Bmob SDK supports, comes
                        // back with those columns unset here.
                        f = c.getField(key);
                    } catch (NoSuchFieldException e) {
                        continue;
                    }
                    if (row.isNull(key)) continue;
                    Class<?> t = f.getType();
                    if (t == boolean.class || t == Boolean.class) f.set(o, row.getBoolean(key));
                    else if (t == int.class || t == Integer.class) f.set(o, row.getInt(key));
                    else if (t == long.class || t == Long.class) f.set(o, row.getLong(key));
                    else if (t == String.class) f.set(o, row.getString(key));
                    else f.set(o, row.get(key));
                }
                list.add(o);
            }
        } catch (Exception e) {
            list = null;
            error = new BmobException("cannot read the table: " + e);
        }
        final List<T> result = list;
        final BmobException ex = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.done(result, ex);
            }
        });
    }
}
