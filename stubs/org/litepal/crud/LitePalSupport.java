// Stand-in for LitePal's LitePalSupport: save() writes the model into its SQLite table (see org.litepal.LitePal).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * save() stores each field except id: booleans and numbers as whole longs, everything else as
 * text. It does none of the association handling that real LitePal does.
 */
public class LitePalSupport {
    private long baseObjId;

    /** Marks the object as stored in row id (used by LitePal when it reads rows). */
    public void setBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.fields(getClass())) {
                Object v = f.get(this);
                if (f.getName().equals("id")) continue;
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v);
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase db = LitePal.db(getClass());
        String table = getClass().getSimpleName();
        if (baseObjId > 0) return db.update(table, values, "id = ?", new String[]{"" + baseObjId}) > 0;
        long id = db.insert(table, null, values);
        if (id <= 0) return false;
        baseObjId = id;
        for (Field f : LitePal.fields(getClass()))
            if (f.getName().equals("id")) try {
                f.set(this, f.getType() == long.class || f.getType() == Long.class ? (Object) id : (Object) (int) id);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        return true;
    }
}
