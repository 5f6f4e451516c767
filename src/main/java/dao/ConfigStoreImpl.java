/*
 * Stores, finds and removes ListConfig rows, keyed by their path column, over one RoomDatabase.
 * The constructor builds an insertion adapter and a deletion adapter, which hold the SQL and bind
 * a config's fields. insert and delete each run their adapter inside a transaction of their own.
 * findByPath runs a pooled query and maps the first matching row.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garlevan.android.tikapp.modules.advanced.models.ListConfig;

import java.util.Collections;
import java.util.List;

/**
 * ConfigStore over the ListConfig table, written by hand in the form Room gives its DAOs.
 */
public final class ConfigStoreImpl implements ConfigStore {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ListConfig> insertion;
    private final EntityDeletionOrUpdateAdapter<ListConfig> deletion;

    public ConfigStoreImpl(RoomDatabase db) {
        this.db = db;
        this.insertion = new EntityInsertionAdapter<ListConfig>(db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that would break a uniqueness constraint of the table
                // replaces the old row rather than making the insert fail.
                return "INSERT OR REPLACE INTO `ListConfig` (`path`,`showfields`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ListConfig value) {
                // Indexes start at 1 and follow the column list above: path, then showfields.
                stmt.bindString(1, value.path);
                stmt.bindString(2, value.showfields);
            }
        };
        this.deletion = new EntityDeletionOrUpdateAdapter<ListConfig>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ListConfig` WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ListConfig value) {
                // Only path is bound, so every row with that path is removed, whatever its
                // showfields.
                stmt.bindString(1, value.path);
            }
        };
    }

    @Override
    public ListConfig findByPath(String path) {
        // The query comes from Room's shared pool, sized for one argument; the finally block hands
        // it back with release.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `path`, `showfields` FROM `ListConfig` WHERE `path` = ?", 1);
        query.bindString(1, path);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Columns are read by position in the SELECT order; only the first row is used, and no
            // match gives null.
            return cursor.moveToFirst() ? new ListConfig(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(ListConfig config) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertion.insert(config);
            // Success is marked only after the write, so endTransaction commits it; if insert
            // throws, endTransaction rolls the transaction back instead.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(ListConfig config) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deletion.handle(config);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The type converters this DAO needs: none. */
    public static List<Class<?>> getConverter() {
        return Collections.emptyList();
    }
}
