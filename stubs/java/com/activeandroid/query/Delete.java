// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Delete().from(X.class)[.where(...)].execute() */
public final class Delete {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true, false);
    }
}
