// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.ModelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The FROM part of a Select or Delete; where() calls are joined with AND. */
public final class From {
    private final ModelInfo info;
    private final boolean delete;
    private final boolean distinct;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String groupBy;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> table, boolean delete, boolean distinct) {
        this.info = ModelInfo.of(table);
        this.delete = delete;
        this.distinct = distinct;
    }

    public From where(String clause, Object... whereArgs) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (whereArgs != null) {
            Collections.addAll(args, whereArgs);
        }
        return this;
    }

    public From groupBy(String group) {
        groupBy = group;
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    public From limit(int count) {
        limit = String.valueOf(count);
        return this;
    }

    /** Select: all matching rows as model objects. Delete: deletes them and returns an empty list. */
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (delete) {
            String sql = "DELETE FROM " + quote(info.getTableName()) + (where.length() > 0 ? " WHERE " + where : "");
            Object[] bind = new Object[args.size()];
            for (int i = 0; i < bind.length; i++) {
                bind[i] = ModelInfo.toSqlValue(args.get(i));
            }
            db.execSQL(sql, bind);
            // The library returns null after a delete and sends a content-resolver change
            // notification; this stub sends none and returns an empty list.
            return new ArrayList<>();
        }
        try (Cursor cursor = db.rawQuery(selectSql(limit), stringArgs())) {
            return info.load(cursor);
        }
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(selectSql("1"), stringArgs())) {
            List<T> rows = info.load(cursor);
            return rows.isEmpty() ? null : rows.get(0);
        }
    }

    /** Number of rows the select would return. */
    public int count() {
        String sql = "SELECT COUNT(*) FROM (" + selectSql(limit) + ")";
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, stringArgs())) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private String selectSql(String rowLimit) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (distinct) {
            sql.append("DISTINCT ");
        }
        sql.append("* FROM ").append(quote(info.getTableName()));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (rowLimit != null) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return sql.toString();
    }

    private String[] stringArgs() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            Object v = ModelInfo.toSqlValue(args.get(i));
            result[i] = v == null ? null : v.toString();
        }
        return result;
    }

    static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }
}
