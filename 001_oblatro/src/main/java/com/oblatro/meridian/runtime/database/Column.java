package com.oblatro.meridian.runtime.database;

import com.oblatro.meridian.devtools.Text;

import org.apache.log4j.Logger;

/**
 * Use this to define a table column.
 *
 * @version $Revision: 1.2 $
 * @see com.oblatro.meridian.devtools.Text Use this class to check for blank parameters passed to
 *      methods. Warnings or exceptions will be raised as required.
 *
 */
public class Column {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    public static final String _revision = "$Id: Column.java,v 1.2 2008-11-18 12:53:02 devuser2 Exp $";

    /*
     * The column name
     */
    private String name;
    /*
     * The column's SQL type.
     */
    private int type;

    /*
     * The column is auto-incrementing.
     */
    private boolean isAutoIncementing;

    /*
     * If the column is auto-incrementing, then this will be
     * its incrementing sequence.
     */
    private String incrementingSequence;

    /**
     * Create a column.
     *
     * Use this to construct a column in the table. All parameters are mandatory.
     *
     *
     * @param name This is used to identify the column.
     * @param type One of the java.sql.Types constants.
     *
     */
    public Column(String name, int type) {
        // Neither value is checked here; type is expected to be a java.sql.Types constant.
        this.name = name;
        this.type = type;
    }

    /**
     * Set the auto-incrementing property.
     *
     * @param auto An indicator that this column is auto-incrementing.
     * @param sequence If auto = true, this is the name of its incrementing sequence.
     *     If sequence is blank or missing this will be logged as a warning in the
     *     calling client.
     */
    protected void setIsAutoIncrementing(boolean auto, String sequence) {
        // The flag is stored even when the sequence name is blank, so the warning is the only sign
        // of a missing sequence.
        this.isAutoIncementing = auto;
        if (auto) {
            // The sequence name is only validated, never kept by this class.
            if (Text.isBlank(sequence)) {
                this.logger.warn(this.getClass().getName() +
                        ".setIsAutoIncrementing(): " +
                        "you are setting the column " + name +
                        " as autoIncrementing, but" +
                        "you have not provided a value for the " +
                        "sequence name.  This will " +
                        "fail for databases that do not support IDENTITY " +
                        "columns.");
            }
        }
    }

    protected boolean isAutoIncrementing() {
        return this.isAutoIncementing;
    }



}
