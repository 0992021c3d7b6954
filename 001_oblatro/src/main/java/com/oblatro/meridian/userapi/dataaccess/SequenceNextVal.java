/*
 * Wraps the database procedure NextVal as a Spring StoredProcedure with a single BIGINT output
 * parameter named nextVal. The constructor declares the parameter and compiles the call, which
 * must happen before execute can be used. execute passes an empty input map because the procedure
 * takes no inputs, and the returned map holds the output under the key "nextVal".
 */
package com.oblatro.meridian.userapi.dataaccess;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class SequenceNextVal extends StoredProcedure {
    public static final String _revision = "$Id: SequenceNextVal.java,v 1.2 2008-11-18 08:07:00 devuserone Exp $";

    private static final String SPROC_NAME = "NextVal";
    private static final String NEXT_VAL_PARAM = "nextVal";

    public SequenceNextVal(DataSource dataSource) {
        super(dataSource, SPROC_NAME);

        declareParameter(new SqlOutParameter(NEXT_VAL_PARAM, Types.BIGINT));

        compile();
    }

    public Map execute() {
        return super.execute(new HashMap());
    }
}
