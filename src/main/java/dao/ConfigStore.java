package dao;

import com.garlevan.android.tikapp.modules.advanced.models.ListConfig;

/**
 * Reads and writes the ListConfig rows of ListConfigDatabase: the columns a list shows, by path.
 */
public interface ConfigStore {
    /** The row of this path, or null. */
    ListConfig findByPath(String path);

    /** Stores the row, replacing the one of the same path. */
    void insert(ListConfig config);

    void delete(ListConfig config);
}
