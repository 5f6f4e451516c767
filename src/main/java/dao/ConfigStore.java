package dao;

import com.garlevan.android.tikapp.modules.advanced.models.ListConfig;

import app.config.SummaryDetails;
import app.form.CodeMap;

/**
 * Reads and writes the ListConfig rows of ListConfigDatabase: the columns a list shows, by path.
 */
public interface ConfigStore {
    /** The row of this path, or null. */
    ListConfig findByPath(String path);

    /** Stores the row, replacing the one of the same path. */
    void insert(ListConfig config);

    void delete(ListConfig config);

    /** The columns the list of this code map shows: its row, or the default when it has none. */
    default SummaryDetails findByPath(CodeMap map) {
        SummaryDetails details = new SummaryDetails();
        details.setCodeMap(map);
        ListConfig row = findByPath(details.path);
        if (row != null) {
            details.showfields = row.showfields;
        }
        return details;
    }
}
