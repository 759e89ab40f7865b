/*
 * Stand-in for the Sesame client library (not available): the rows of a
 * query's answer.
 */
package nl.aidministrator.rdf.client.query;

import java.util.List;

import nl.aidministrator.rdf.client.model.Value;

public class QueryResultsTable {

    private final List<Value[]> rows;
    private final int columnCount;

    public QueryResultsTable(List<Value[]> rows, int columnCount) {
        this.rows = rows;
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Value getValue(int row, int column) {
        return rows.get(row)[column];
    }
}
