/*
 * Stand-in for LitePal (org.litepal), which no registry serves: the base class of the models, with
 * the calls the app makes, over android.database.sqlite (tables as tablemanager/Table maps them).
 * It holds no state of its own, so the models go through Gson unchanged.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.Table;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    /**
     * Inserts the row, or writes it over the row with this model's id; the new id goes into the
     * model. The saved models in a list field that point back at this model get its id.
     */
    public boolean save() {
        SQLiteDatabase db = Connector.getDatabase();
        String table = Table.nameOf(getClass());
        ContentValues values = values(false);
        try {
            for (Field field : Table.modelFieldsOf(getClass())) {
                DataSupport other = (DataSupport) field.get(this);
                if (other != null && other.baseId() > 0) {
                    values.put(Table.foreignKeyOf(field.getType()), other.baseId());
                }
            }
            long id = baseId();
            if (id <= 0 || db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) == 0) {
                id = db.insert(table, null, values);
                if (id == -1) {
                    return false;
                }
                setValue(Table.columnsOf(getClass()).get(0), id);
            }
            for (Field field : getClass().getDeclaredFields()) {
                if (!List.class.isAssignableFrom(field.getType())
                        || !(field.getGenericType() instanceof ParameterizedType)) {
                    continue;
                }
                Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                if (!Table.referencing(getClass()).contains(item)) {
                    continue;
                }
                field.setAccessible(true);
                List<?> list = (List<?>) field.get(this);
                if (list == null) {
                    continue;
                }
                ContentValues link = new ContentValues();
                link.put(Table.foreignKeyOf(getClass()), id);
                for (Object model : list) {
                    long itemId = ((DataSupport) model).baseId();
                    if (itemId > 0) {
                        db.update(Table.nameOf(item), link, "id = ?", new String[]{String.valueOf(itemId)});
                    }
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes only the fields that are set (not null, not zero, not false) into the row with this id.
     */
    public int update(long id) {
        // As in LitePal, fields at a default value are skipped. This stub has no setToDefault, so
        // this call cannot write null, zero or false; the static update with ContentValues can.
        ContentValues values = values(true);
        if (values.size() == 0) {
            return 0;
        }
        return Connector.getDatabase().update(Table.nameOf(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes this model's row and the rows that point at it.
     */
    public int delete() {
        long id = baseId();
        return id > 0 ? delete(getClass(), id) : 0;
    }

    public static int delete(Class<?> modelClass, long id) {
        SQLiteDatabase db = Connector.getDatabase();
        String[] args = {String.valueOf(id)};
        int rows = db.delete(Table.nameOf(modelClass), "id = ?", args);
        for (Class<?> other : Table.referencing(modelClass)) {
            rows += db.delete(Table.nameOf(other), Table.foreignKeyOf(modelClass) + " = ?", args);
        }
        return rows;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(Table.nameOf(modelClass), ClusterQuery.clause(conditions),
                ClusterQuery.args(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return Connector.getDatabase().update(Table.nameOf(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static void saveAll(Collection<? extends DataSupport> models) {
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (DataSupport model : models) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    private long baseId() {
        try {
            return ((Number) Table.columnsOf(getClass()).get(0).get(this)).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setValue(Field field, long id) throws IllegalAccessException {
        if (field.getType() == int.class || field.getType() == Integer.class) {
            field.set(this, (int) id);
        } else {
            field.set(this, id);
        }
    }

    private ContentValues values(boolean onlySet) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Table.columnsOf(getClass())) {
                Object value = field.get(this);
                if ("id".equals(field.getName()) || (onlySet && (value == null || Boolean.FALSE.equals(value)
                        || (value instanceof Number && ((Number) value).doubleValue() == 0)))) {
                    continue;
                }
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
