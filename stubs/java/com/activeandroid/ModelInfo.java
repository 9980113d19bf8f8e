// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Internal helper of this stand-in (not part of the original API): the table of one Model class,
 * its table creation, and row/object mapping. Used by Model and the query classes.
 */
public final class ModelInfo {
    private static final Map<Class<?>, ModelInfo> INFOS = new HashMap<>();
    private static final Set<Class<?>> TABLES_READY = new HashSet<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final String idColumn;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();

    private ModelInfo(Class<? extends Model> type) {
        this.type = type;
        this.tableName = tableName(type);
        Table table = type.getAnnotation(Table.class);
        this.idColumn = table != null ? table.id() : "Id";
        Set<String> seen = new HashSet<>();
        seen.add(idColumn.toLowerCase(Locale.ROOT));
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                String name = column.name().isEmpty() ? f.getName() : column.name();
                if (!seen.add(name.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                sqlType(f.getType()); // fail early on unsupported types
                f.setAccessible(true);
                fields.add(f);
                columns.add(name);
            }
        }
    }

    /** Info for a model class; creates (or completes) its table the first time it is used. */
    public static synchronized ModelInfo of(Class<? extends Model> type) {
        ModelInfo info = INFOS.get(type);
        if (info == null) {
            info = new ModelInfo(type);
            INFOS.put(type, info);
        }
        if (!TABLES_READY.contains(type)) {
            info.createOrUpdateTable(ActiveAndroid.getDatabase());
            TABLES_READY.add(type);
        }
        return info;
    }

    static synchronized void forgetTables() {
        TABLES_READY.clear();
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    public String getTableName() {
        return tableName;
    }

    String getIdColumn() {
        return idColumn;
    }

    private void createOrUpdateTable(SQLiteDatabase db) {
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null)) {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                    .append(" (").append(quote(idColumn)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(", ").append(quote(columns.get(i))).append(' ').append(sqlType(fields.get(i).getType()));
            }
            db.execSQL(sql.append(')').toString());
            return;
        }
        // The library never adds columns to an existing table by itself and leaves that to
        // migration scripts; this stub adds each missing column here.
        for (int i = 0; i < fields.size(); i++) {
            if (!existing.contains(columns.get(i).toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(columns.get(i)) + ' '
                        + sqlType(fields.get(i).getType()));
            }
        }
    }

    /** Inserts (id null) or updates (by id) the row of the model; returns the id. */
    Long save(Model model) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        Long id = model.getId();
        StringBuilder sql = new StringBuilder();
        if (id == null) {
            sql.append("INSERT INTO ").append(quote(tableName));
            if (fields.isEmpty()) {
                sql.append(" DEFAULT VALUES");
            } else {
                StringBuilder marks = new StringBuilder();
                for (int i = 0; i < columns.size(); i++) {
                    sql.append(i == 0 ? " (" : ", ").append(quote(columns.get(i)));
                    marks.append(i == 0 ? "?" : ", ?");
                }
                sql.append(") VALUES (").append(marks).append(')');
            }
        } else {
            if (fields.isEmpty()) {
                return id;
            }
            sql.append("UPDATE ").append(quote(tableName)).append(" SET ");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(columns.get(i))).append("=?");
            }
            sql.append(" WHERE ").append(quote(idColumn)).append("=?");
        }
        // Unlike the library, saving here sends no content-resolver change notification.
        try (SQLiteStatement statement = db.compileStatement(sql.toString())) {
            for (int i = 0; i < fields.size(); i++) {
                bind(statement, i + 1, get(fields.get(i), model));
            }
            if (id == null) {
                id = statement.executeInsert();
                model.setIdFromDatabase(id);
            } else {
                statement.bindLong(fields.size() + 1, id);
                statement.executeUpdateDelete();
            }
        }
        return id;
    }

    void delete(Model model) {
        if (model.getId() != null) {
            // Unlike the library, this neither removes the object from an entity cache nor sends a
            // change notification.
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + quote(tableName) + " WHERE " + quote(idColumn) + "=?",
                    new Object[]{model.getId()});
        }
    }

    /** Maps every remaining row of the cursor to a new model object (columns matched by name, any case). */
    public <T extends Model> List<T> load(Cursor cursor) {
        Map<String, Integer> index = new HashMap<>();
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            index.putIfAbsent(names[i].toLowerCase(Locale.ROOT), i);
        }
        Integer idIndex = index.get(idColumn.toLowerCase(Locale.ROOT));
        int[] fieldIndex = new int[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            Integer at = index.get(columns.get(i).toLowerCase(Locale.ROOT));
            fieldIndex[i] = at != null ? at : -1;
        }
        List<T> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The library reuses its cached object for an id already loaded; this stub builds a
            // new object for every row, so two queries never share instances.
            T model = newInstance();
            if (idIndex != null && !cursor.isNull(idIndex)) {
                model.setIdFromDatabase(cursor.getLong(idIndex));
            }
            for (int i = 0; i < fields.size(); i++) {
                if (fieldIndex[i] >= 0) {
                    setFromCursor(model, fields.get(i), cursor, fieldIndex[i]);
                }
            }
            result.add(model);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> T newInstance() {
        try {
            Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return (T) ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName() + " (needs a no-arg constructor)", e);
        }
    }

    /** Converts a query argument or field value to what is stored: numbers, 0/1, text, bytes, millis, ids. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Byte || value instanceof Short || value instanceof Integer) {
            return ((Number) value).longValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        } else if (value instanceof Character) {
            return value.toString();
        }
        return value; // Long, Double, String, byte[], null
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        Object v = toSqlValue(value);
        if (v == null) {
            statement.bindNull(index);
        } else if (v instanceof Long) {
            statement.bindLong(index, (Long) v);
        } else if (v instanceof Double) {
            statement.bindDouble(index, (Double) v);
        } else if (v instanceof byte[]) {
            statement.bindBlob(index, (byte[]) v);
        } else {
            statement.bindString(index, v.toString());
        }
    }

    private static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setFromCursor(Object target, Field f, Cursor c, int i) {
        Class<?> t = f.getType();
        Object value;
        if (c.isNull(i)) {
            if (t.isPrimitive()) {
                return;
            }
            value = null;
        } else if (t == int.class || t == Integer.class) {
            value = c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            value = c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            value = c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            value = (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            value = c.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            value = c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            value = c.getDouble(i);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (s.isEmpty()) {
                return;
            }
            value = s.charAt(0);
        } else if (t == String.class) {
            value = c.getString(i);
        } else if (t == byte[].class) {
            value = c.getBlob(i);
        } else if (t == Date.class) {
            value = new Date(c.getLong(i));
        } else if (t == Calendar.class) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(c.getLong(i));
            value = cal;
        } else if (t.isEnum()) {
            try {
                value = Enum.valueOf((Class<Enum>) t, c.getString(i));
            } catch (IllegalArgumentException e) {
                value = null;
            }
        } else {
            throw new IllegalArgumentException("unsupported column type " + t.getName());
        }
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class
                || t == Date.class || t == Calendar.class) {
            return "INTEGER";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        } else if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        } else if (t == byte[].class) {
            return "BLOB";
        }
        // The library also accepts fields of a Model type, stored as the related row's id, and
        // types with registered serializers; this stub rejects them here, when the model class is
        // first set up.
        throw new IllegalArgumentException("unsupported @Column type " + t.getName()
                + " (ActiveAndroid stand-in)");
    }

    static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }
}
