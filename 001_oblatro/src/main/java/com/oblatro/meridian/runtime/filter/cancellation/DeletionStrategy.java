package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This class defines a strategy used by the CancellationFilterStrategy to
 * delete a message
 */
public interface DeletionStrategy extends com.oblatro.meridian.runtime.filter.cancellation.Strategy {
    /**
     * @param context the context of the filter
     * @param jt JdbcTemplate
     * @param msg the new message, that is to replace the previous
     * @return result code of the deletion
     * @throws FilterException
     */
    int delete(FilterContext context, JdbcTemplate jt, Message msg) throws FilterException;
}
