package com.oblatro.meridian.runtime.database;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This is used to generate the SQL needed to perform the requested
 * operation.
 * <br>
 * It works by looking in turn at each element of the table passed to
 * it, and generates the SQL String in a StringBuffer.
 *
 *
 *
 */
public class SqlGenerator {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    public static final String _revision = "$Id: SqlGenerator.java,v 1.2 2008-11-18 12:53:02 devuser2 Exp $";

    private Table table;


    protected SqlGenerator(Table t) {
        this.table = t;
    }

    /**
     * Builds "INSERT INTO T(A,B) VALUES (?,?)" in the map's iteration order, so callers must bind
     * values in the order the columns were added.
     */
    protected String getInsert() {

        StringBuffer colsBuff = new StringBuffer("INSERT INTO " + table.getName() + "(");
        StringBuffer valsBuff = new StringBuffer("VALUES (");

        Map colsAndVals = this.table.getColsAndVals();
        Iterator i = colsAndVals.entrySet().iterator();
        // With no columns the loop never runs and the result lacks closing brackets, e.g. "INSERT
        // INTO T( VALUES (".
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            String s = (String) e.getKey();
            // Get the column name
            colsBuff.append(s);
            // Add in the value..
            valsBuff.append("?");
            // Because we're using a Prepared Statement, this will save checking for Prepared
            // Statement data types and the clients have to ensure that they pass the correct type
            // to the setXXXX method.
            if (i.hasNext()) {
                // If there's more than one, then we need to separate them
                colsBuff.append(",");
                // Commas go only between entries, so the final column closes both lists instead.
                valsBuff.append(",");
            } else {
                colsBuff.append(")");
                valsBuff.append(")");
            }
        }
        return(colsBuff.toString() + " " + valsBuff.toString());
    }
}
