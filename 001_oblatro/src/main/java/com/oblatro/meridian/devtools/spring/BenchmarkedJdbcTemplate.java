/*
 * Wraps each overridden JdbcTemplate operation in a pair of timing checkpoints on one Benchmark: a
 * label naming the operation, with its SQL text when the method receives a string, as the call
 * starts, and "(done)" as it finishes. A single depth counter on the instance lets only the
 * outermost overridden call record checkpoints, so work that the superclass routes through other
 * overridden methods on this object folds into one labelled span. Each method raises the counter
 * before delegating to the inherited implementation and lowers it in a finally block, so the
 * counter returns to zero whether the call returns or throws. Results and exceptions from the
 * superclass pass through unchanged.
 */
package com.oblatro.meridian.devtools.spring;

import com.oblatro.meridian.devtools.timer.Benchmark;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.StatementCallback;
import org.springframework.jdbc.support.KeyHolder;

/**
 * A JdbcTemplate implementation that augments each method with a checkpoint
 * in the given benchmark.
 *
 */
public class BenchmarkedJdbcTemplate extends JdbcTemplate {

    //-------------------------------------------------------------------------
    // Attributes
    //-------------------------------------------------------------------------

    private Benchmark benchmark;

    /**
     * Number of overridden methods now on the call stack for this instance, 0 when idle. Example:
     * if the inherited queryForList(sql) reaches the overridden query(sql, rse), the outer call
     * moves it from 0 to 1 and records its label, the inner call moves it to 2 and records
     * nothing, the inner exit drops it to 1 silently, and the outer exit drops it to 0 and records
     * "(done)" once.
     */
    private int methodDepth = 0;

    //------------------------------------------------------------------------
    //                              METHODS
    //------------------------------------------------------------------------

    /**
     * Constructs a new BenchmarkedJdbcTemplate with the given benchmark.
     *
     * @param benchmark the Benchmark to be used
     */
    public BenchmarkedJdbcTemplate(final Benchmark benchmark) {
        // No data source is set here, so one must be supplied through the inherited setter before
        // any statement runs.
        super();
        this.benchmark = benchmark;
    }

    /**
     * Constructs a new BenchmarkedJdbcTemplate with the given benchmark and
     * data source.
     *
     * @param benchmark the Benchmark to be used
     * @param dataSource the data source to be used by this JdbcTemplate
     */
    public BenchmarkedJdbcTemplate(final Benchmark benchmark, final DataSource dataSource) {
        // The data source goes to JdbcTemplate, which uses it for every later call made through
        // this template.
        super(dataSource);
        this.benchmark = benchmark;
    }

    /**
     * Sets the benchmark for this BenchmarkedJdbcTemplate.
     *
     * @param benchmark the Benchmark to be used
     */
    public void setBenchmark(final Benchmark benchmark) {
        // Checkpoints go to whichever benchmark is held when they fire, so replacing it while a
        // call is under way sends that call's "(done)" to the new benchmark and not to the one
        // that got its opening label.
        this.benchmark = benchmark;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(final StatementCallback action) {
        // The try opens before the increment so the finally always pairs with it; if the
        // superclass throws, the decrement still runs, and the counter cannot stay above zero,
        // which would silence every later checkpoint on this instance.
        try {
            // The pre-increment tests the new depth, so only a call entered at depth 0 records its
            // label; any call made at a depth of 2 or more stays silent.
            if (++this.methodDepth == 1) {
                // The callback carries no SQL string, so only the operation name is recorded.
                this.benchmark.checkpoint("execute");
            }
            // The superclass result is returned as is; the finally runs after it is computed but
            // before the caller receives it.
            return super.execute(action);
        } finally {
            // Only the outermost exit brings the counter back to 0, so exactly one "(done)" closes
            // each labelled span, whether the call returned or threw.
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final String sql) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // The SQL string is embedded whole in the label, so the benchmark shows the full
                // statement text however long it is.
                this.benchmark.checkpoint("execute '" + sql + "'");
            }
            // This void variant has nothing to return; a DataAccessException from the superclass
            // propagates after the finally has restored the depth.
            super.execute(sql);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object query(final String sql,
                        final ResultSetExtractor rse) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // Every query overload that takes SQL text uses this same "query" prefix, so spans
                // from different overloads are told apart only by their SQL.
                this.benchmark.checkpoint("query '" + sql + "'");
            }
            return super.query(sql, rse);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void query(final String sql,
                      final RowCallbackHandler rch) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("query '" + sql + "'");
            }
            super.query(sql, rch);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List queryForList(final String sql) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // Labelled with its own method name; if the inherited implementation runs further
                // overridden query methods, they execute at depth 2 or more and add no checkpoints
                // of their own.
                this.benchmark.checkpoint("queryForList '" + sql + "'");
            }
            return super.queryForList(sql);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object queryForObject(final String sql,
                                 final Class requiredType) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // requiredType only affects how the superclass converts the single result; it does
                // not appear in the label.
                this.benchmark.checkpoint("queryForObject '" + sql + "'");
            }
            return super.queryForObject(sql, requiredType);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(final String sql) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // The row count from the superclass is handed back unchanged after the span is
                // closed.
                this.benchmark.checkpoint("update '" + sql + "'");
            }
            return super.update(sql);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(final PreparedStatementCreator psc,
                          final PreparedStatementCallback action) {
        try {
            if (++this.methodDepth == 1) {
                // Creator-based overloads receive no SQL string, so their label is just the
                // operation name.
                this.benchmark.checkpoint("execute");
            }
            return super.execute(psc, action);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(final String sql,
                          final PreparedStatementCallback action) {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("execute '" + sql + "'");
            }
            return super.execute(sql, action);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object query(final PreparedStatementCreator psc,
                        final ResultSetExtractor rse) {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("query");
            }
            return super.query(psc, rse);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object query(final String sql,
                        final PreparedStatementSetter pss,
                        final ResultSetExtractor rse) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // The setter binds parameters inside the superclass; only the SQL with its
                // placeholders reaches the label.
                this.benchmark.checkpoint("query '" + sql + "'");
            }
            return super.query(sql, pss, rse);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object query(final String sql,
                        final Object[] args,
                        final int[] argTypes,
                        final ResultSetExtractor rse) {
        try {
            if (++this.methodDepth == 1) {
                // Neither the argument values nor their types are part of the label, so runs with
                // different bindings produce the same checkpoint text.
                this.benchmark.checkpoint("query '" + sql + "'");
            }
            return super.query(sql, args, argTypes, rse);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object query(final String sql,
                        final Object[] args,
                        final ResultSetExtractor rse) {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("query '" + sql + "'");
            }
            return super.query(sql, args, rse);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void query(final PreparedStatementCreator psc,
                      final RowCallbackHandler rch) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("query");
            }
            super.query(psc, rch);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void query(final String sql,
                      final PreparedStatementSetter pss,
                      final RowCallbackHandler rch) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("query '" + sql + "'");
            }
            super.query(sql, pss, rch);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void query(final String sql,
                      final Object[] args,
                      final int[] argTypes,
                      final RowCallbackHandler rch) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("query '" + sql + "'");
            }
            super.query(sql, args, argTypes, rch);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void query(final String sql,
                      final Object[] args,
                      final RowCallbackHandler rch) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("query '" + sql + "'");
            }
            super.query(sql, args, rch);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List queryForList(final String sql,
                             final Object[] args) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("queryForList '" + sql + "'");
            }
            return super.queryForList(sql, args);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object queryForObject(final String sql,
                                 final Object[] args,
                                 final Class requiredType) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("queryForObject '" + sql + "'");
            }
            return super.queryForObject(sql, args, requiredType);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int update(final PreparedStatementCreator psc,
                         final PreparedStatementSetter pss) {
        // This protected overload is wrapped too; if a public update overload reaches it through
        // the superclass, it runs at depth 2 or more and adds no second checkpoint.
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("update");
            }
            return super.update(psc, pss);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(final PreparedStatementCreator psc) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // Like the other creator forms this labels only "update", and the count from the
                // superclass passes through.
                this.benchmark.checkpoint("update");
            }
            return super.update(psc);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(final PreparedStatementCreator psc,
                      final KeyHolder generatedKeyHolder) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // The superclass fills the key holder before returning, so the span closed by
                // "(done)" covers reading the generated keys as well.
                this.benchmark.checkpoint("update");
            }
            return super.update(psc, generatedKeyHolder);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(final String sql,
                      final PreparedStatementSetter pss) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("update '" + sql + "'");
            }
            return super.update(sql, pss);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(final String sql,
                      final Object[] args,
                      final int[] argTypes) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("update '" + sql + "'");
            }
            return super.update(sql, args, argTypes);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(final String sql, final Object[] args) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                this.benchmark.checkpoint("update '" + sql + "'");
            }
            return super.update(sql, args);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] batchUpdate(final String sql,
                             final BatchPreparedStatementSetter pss) throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // The whole batch is one span: a single label before the first statement and a
                // single "(done)" after the superclass returns the per-statement counts array.
                this.benchmark.checkpoint("batchUpdate '" + sql + "'");
            }
            return super.batchUpdate(sql, pss);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(final CallableStatementCreator csc,
                          final CallableStatementCallback action) {
        try {
            if (++this.methodDepth == 1) {
                // The callable statement creator carries no SQL string, so the label matches the
                // other creator-based overloads.
                this.benchmark.checkpoint("execute");
            }
            return super.execute(csc, action);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(final String callString,
                          final CallableStatementCallback action) {
        try {
            if (++this.methodDepth == 1) {
                // The label is just "execute"; the call string is not included, unlike the
                // SQL-string execute overloads above.
                this.benchmark.checkpoint("execute");
            }
            return super.execute(callString, action);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map call(final CallableStatementCreator csc, final List declaredParameters)
        throws DataAccessException {
        try {
            if (++this.methodDepth == 1) {
                // Calls through a creator get the label "call", and the superclass's output map is
                // returned unchanged once the depth is restored.
                this.benchmark.checkpoint("call");
            }
            return super.call(csc, declaredParameters);
        } finally {
            if (--this.methodDepth == 0) {
                this.benchmark.checkpoint("(done)");
            }
        }
    }

}
