// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid;

/**
 * Base class of the app's tables. Subclasses carry @Table and @Column fields and a no-arg constructor.
 * The row id lives in the private field below; save() inserts when it is null, else updates.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts (no id yet) or updates (by id) this row; returns the id. */
    public Long save() {
        return ModelInfo.of(getClass()).save(this);
    }

    /** Deletes this row by id (the object keeps its id). */
    public void delete() {
        ModelInfo.of(getClass()).delete(this);
    }

    final void setIdFromDatabase(Long id) {
        mId = id;
    }

    /** Saved models are equal when they have the same table and id; unsaved ones only to themselves. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Model) || mId == null) {
            return false;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId)
                && ModelInfo.tableName(getClass()).equals(ModelInfo.tableName(other.getClass()));
    }

    @Override
    public int hashCode() {
        if (mId == null) {
            return System.identityHashCode(this);
        }
        return 31 * ModelInfo.tableName(getClass()).hashCode() + mId.hashCode();
    }
}
