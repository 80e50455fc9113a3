// Stand-in for LitePal (org.litepal.LitePal): find/delete on Android's SQLite, one table per model class
// (named after it, made on first use), one column per non-static field, the row id in column "id".
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and deletes rows in a fixed "litepal.db" and ignores any litepal.xml. Int, long and
 * boolean fields and their boxes are read back as such, and every other field as a string; real
 * LitePal gives float, double and date fields their own column types.
 */
public class LitePal {
    private static SQLiteDatabase db;
    private static Context dbContext;

    public static <T> List<T> findAll(Class<T> c) {
        return where().find(c);
    }

    public static int deleteAll(Class<?> c, String... conditions) {
        return db(c).delete(c.getSimpleName(), conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> c) {
            List<T> list = new ArrayList<>();
            try (Cursor cur = db(c).query(c.getSimpleName(), null, conditions.length > 0 ? conditions[0] : null,
                    args(conditions), null, null, "id")) {
                while (cur.moveToNext()) {
                    T o = c.getDeclaredConstructor().newInstance();
                    ((LitePalSupport) o).setBaseObjId(cur.getLong(cur.getColumnIndex("id")));
                    for (Field f : fields(c)) {
                        int i = cur.getColumnIndex(f.getName());
                        if (i < 0 || cur.isNull(i)) continue;
                        Class<?> t = f.getType();
                        if (t == int.class || t == Integer.class) f.set(o, cur.getInt(i));
                        else if (t == long.class || t == Long.class) f.set(o, cur.getLong(i));
                        else if (t == boolean.class || t == Boolean.class) f.set(o, cur.getInt(i) != 0);
                        else f.set(o, cur.getString(i));
                    }
                    list.add(o);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return list;
        }

        public <T> T findFirst(Class<T> c) {
            List<T> list = find(c);
            return list.isEmpty() ? null : list.get(0);
        }
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /** The model's non-static fields, made accessible (used by LitePalSupport too). */
    public static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != null && c != LitePalSupport.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
        return list;
    }

    /** The database with the model's table in it (used by LitePalSupport too). */
    public static SQLiteDatabase db(Class<?> c) {
        Context ctx = LitePalApplication.getContext();
        if (db == null || !db.isOpen() || dbContext != ctx) {
            // The file name is fixed here, while real LitePal takes the database name from its
            // configuration.
            db = ctx.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            dbContext = ctx;
        }
        // This runs on every call, and IF NOT EXISTS leaves an existing table unchanged, so a
        // field added later gets no column. Real LitePal alters its tables when the configured
        // version rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(c.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(c))
            if (!f.getName().equals("id")) sql.append(", ").append(f.getName())
                    .append(f.getType() == String.class ? " TEXT" : " INTEGER");
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
