package com.oblatro.meridian.userapi.dataaccess;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Maps each row of a result set with the given row mapper and hands it to a {@link QueryCallback}
 * as it is read; the extracted value is the number of rows handled.
 *
 * @param <T> the type of one mapped row
 */
public class QueryCallbackResultExtractorImpl<T> implements ResultSetExtractor<Integer> {

    private final RowMapper<T> rowMapper;

    private final QueryCallback<T> callback;

    /**
     * @param rowMapper maps one row, e.g. the data access class itself
     * @param callback receives each mapped row
     */
    public QueryCallbackResultExtractorImpl(final RowMapper<T> rowMapper, final QueryCallback<T> callback) {
        this.rowMapper = rowMapper;
        this.callback = callback;
    }

    @Override
    public Integer extractData(final ResultSet resultSet) throws SQLException, DataAccessException {
        int rowCount = 0;
        while (resultSet.next()) {
            // A callback that throws stops the loop; the rows after it are not handled.
            callback.process(rowMapper.mapRow(resultSet, rowCount));
            rowCount++;
        }
        return Integer.valueOf(rowCount);
    }
}
