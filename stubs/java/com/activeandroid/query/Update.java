// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.ModelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** new Update(X.class).set("A=?", a).where("B=?", b).execute() */
public final class Update {
    private final ModelInfo info;
    private String set;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> setArgs = new ArrayList<>();
    private final List<Object> whereArgs = new ArrayList<>();

    public Update(Class<? extends Model> table) {
        this.info = ModelInfo.of(table);
    }

    public Update set(String clause, Object... args) {
        set = clause;
        setArgs.clear();
        if (args != null) {
            Collections.addAll(setArgs, args);
        }
        return this;
    }

    public Update where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            Collections.addAll(whereArgs, args);
        }
        return this;
    }

    public void execute() {
        if (set == null) {
            throw new IllegalStateException("Update without set()");
        }
        String sql = "UPDATE " + From.quote(info.getTableName()) + " SET " + set
                + (where.length() > 0 ? " WHERE " + where : "");
        List<Object> all = new ArrayList<>(setArgs);
        all.addAll(whereArgs);
        Object[] bind = new Object[all.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = ModelInfo.toSqlValue(all.get(i));
        }
        ActiveAndroid.getDatabase().execSQL(sql, bind);
    }
}
