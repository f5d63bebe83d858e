/*
 * Stand-in for LitePal (org.litepal): how a model class maps to a table. The table is the class's
 * simple name; each instance field of a plain type is a column, "id" the primary key; a field
 * holding another model is the column <that model's table>_id. Static and transient fields, and
 * fields marked @Column(ignore = true), are not stored.
 */
package org.litepal.tablemanager;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Table {

    public static String nameOf(Class<?> model) {
        return model.getSimpleName().toLowerCase();
    }

    public static String foreignKeyOf(Class<?> model) {
        return nameOf(model) + "_id";
    }

    /** The stored fields, id first. */
    public static List<Field> columnsOf(Class<?> model) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : model.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (sqlType(field.getType()) == null || Modifier.isStatic(field.getModifiers())
                    || Modifier.isTransient(field.getModifiers()) || (column != null && column.ignore())) {
                continue;
            }
            field.setAccessible(true);
            fields.add("id".equals(field.getName()) ? 0 : fields.size(), field);
        }
        return fields;
    }

    /** The fields holding another model, each kept as that model's foreign key. */
    public static List<Field> modelFieldsOf(Class<?> model) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : model.getDeclaredFields()) {
            if (DataSupport.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The mapped classes whose rows point at rows of the given model. */
    public static List<Class<?>> referencing(Class<?> model) {
        List<Class<?>> result = new ArrayList<Class<?>>();
        for (Class<?> other : Connector.getModels()) {
            for (Field field : modelFieldsOf(other)) {
                if (field.getType() == model) {
                    result.add(other);
                }
            }
        }
        return result;
    }

    static String createSql(Class<?> model) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(nameOf(model))
                .append(" (id integer primary key autoincrement");
        for (Field field : columnsOf(model)) {
            if (!"id".equals(field.getName())) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
        }
        for (Field field : modelFieldsOf(model)) {
            sql.append(", ").append(foreignKeyOf(field.getType())).append(" integer");
        }
        return sql.append(')').toString();
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "text";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        // Date, char and byte fields get no column in this stub, though LitePal stores them.
        return null;
    }
}
