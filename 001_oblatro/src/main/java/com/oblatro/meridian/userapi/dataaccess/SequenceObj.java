/*
 * Captures two sequence values when it is built: it first queries CurrVal(), then runs the NextVal
 * procedure and stores its output. The getters only return these stored values and never query the
 * database again. Because the current value is read before NextVal runs, it reflects the sequence
 * as it was before this object advanced it.
 */
package com.oblatro.meridian.userapi.dataaccess;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * class implementation to call nextval and currval
 * setCurrVal cannot be called to change currVal of the DB
 */
public class SequenceObj {
    public static final String _revision =
            "$Id: SequenceObj.java,v 1.3 2011-04-13 14:22:43 devusertwo Exp $";

    Long currVal;
    Long nextVal;
    JdbcTemplate jt;
    Map result;

    /**
     * The argument must actually be a JdbcTemplate, since the cast fails for any other
     * JdbcOperations. setCurrVal has to run before the procedure call for the ordering described
     * above.
     */
    public SequenceObj(JdbcOperations t) {
        this.jt = (JdbcTemplate) t;
        setCurrVal(this.jt.getDataSource());
        SequenceNextVal sn = new SequenceNextVal(this.jt.getDataSource());
        result = sn.execute();
        setNextVal((Long) result.get("nextVal"));
    }

    /**
     * Builds a fresh JdbcTemplate on the given DataSource and assigns the result of CurrVal() to
     * the field; the local variable only shadows the field name.
     */
    public void setCurrVal(DataSource ds) {
        JdbcTemplate currjt = new JdbcTemplate(ds);
        Long currVal = (Long) currjt.queryForObject("select CurrVal()", Long.class);
        this.currVal = currVal;
    }

    public void setNextVal(Long nextVal) {
        this.nextVal = nextVal;
    }

    public Long getCurrVal() {
        return currVal;
    }

    public Long getNextVal() {
        return nextVal;
    }
}
