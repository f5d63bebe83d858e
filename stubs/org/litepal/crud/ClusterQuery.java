/*
 * Stand-in for LitePal (org.litepal): a query built from DataSupport.where and order. find fills
 * id and each stored field of new model instances; it loads no associations.
 */
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {
    String[] conditions;
    private String orderBy;

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> result = new ArrayList<T>();
        List<Field> fields = Table.columnsOf(modelClass);
        Cursor cursor = Connector.getDatabase().query(Table.nameOf(modelClass), null, clause(conditions),
                args(conditions), null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                result.add(model);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public int count(Class<?> modelClass) {
        Cursor cursor = Connector.getDatabase().query(Table.nameOf(modelClass), new String[]{"count(*)"},
                clause(conditions), args(conditions), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        // Any field type not listed above is read as a double, so a Date field fails in field.set
        // and find throws IllegalStateException. LitePal itself stores and reads Date fields.
        return cursor.getDouble(index);
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
