package com.oblatro.meridian.devtools.spring;

import com.oblatro.meridian.devtools.Codec;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Implements a ResultSetExtractor that reads a table constructed from a 
 * select clause where lists are embedded in the columns - a select
 * statement with multiple joins
 */
public class StructuredResultReader implements ResultSetExtractor {
    public static final String _revision = "$Id: StructuredResultReader.java,v 1.1.6.1 2010-03-10 06:09:27 jdoe Exp $";
    
    private static Logger logger = LoggerFactory.getLogger(StructuredResultReader.class);

    /**
     * The results.  This may take one of two forms.  If the query has only
     * one list, results will be a list of rows.  If it has more than one
     * list, it will be a list of maps of rows.
     */
    private final List results;
    
    /**
     * The column mapping.  This is what is provided in the mapping string.
     */
    Map columnMapping;
    
    /**
     * The list of levels (Containers, also known as lists).  This allows
     * validation of Table.Column notes to ensure they refer to existing
     * lists.
     */
    private List levels;
    
    /**
     * The row mapper.  This is what is called to extract the value from a
     * result set.
     */
    private final RowMapper rowMapper;
    
    /**
     * The last row captured, or <code>null</code> if no rows have
     * been captured yet.
     */
    private Map lastResultRow = null;
    
    /**
     * The current row number.
     */
    private int rowNum = 0;
    
    /**
     * Creates a new instance of StructuredResultReader.  This constructor
     * accepts a JdbcTemplate in cases where you want to use a ClobRowMapper
     * to access the result set.
     * 
     * @param jt the JdbcTemplate to use .
     * @param mappings the column mappings.
     */
    public StructuredResultReader(JdbcTemplate jt, String mappings) {
        this(new ClobRowMapper(jt), mappings, 0);
    }
    
    /**
     * Creates a new instance of StructuredResultReader.
     * 
     * @param rowMapper the RowMapper to use to extract the columns. 
     * @param mappings the column mappings.
     * @param rowsExpected if nonzero, then used to initialise a list or
     *     array to hold the results.  if zero, then a default class is
     *     used (a linked list).
     */
    public StructuredResultReader(RowMapper rowMapper, String mappings, int rowsExpected) {
        if (mappings == null) {
            throw new NullPointerException("mappings cannot be null");
        }
        // ArrayList is presized only when a positive row count is given; zero or a negative count
        // falls back to a LinkedList.
        this.results = (rowsExpected>0) ? new ArrayList(rowsExpected) : new LinkedList();
        this.rowMapper = rowMapper;
        this.columnMapping = new HashMap();
        this.levels = new ArrayList(3);
        StringTokenizer st;
        st = new StringTokenizer(mappings, ",");
        String column = null;
        String columnTarget = null;
        //
        // For each mapping token, separate it out into its tokens.
        //
        while (st.hasMoreTokens()) {
            String mapping = st.nextToken().trim();
            // A token with no space maps the column to a target of the same name, e.g. "ID"
            // becomes ID -> ID.
            if (mapping.indexOf(' ') == -1) {
                column = mapping;
                columnTarget = mapping;
            } else {
                // State machine over "column AS target": 0 wants the column, 1 wants AS, 2 wants
                // the target, 3 means a fourth token is an error.
                int state = 0;

                StringTokenizer st2 = new StringTokenizer(mapping, " ");              
                while (st2.hasMoreTokens()) {
                    String token = st2.nextToken().trim();
                    if (token.equals("")) {
                        continue;
                    }
                   
                    if (state == 0) {
                        //
                        //Looking for column
                        //
                        column = token;
                        state = 1;
                    } else if (state == 1) {
                        //
                        //Looking for 'as'.
                        //
                        if (!token.equalsIgnoreCase("as")) {
                            throw new IllegalArgumentException("Invalid mapping '"
                                            + mapping + "'; expected AS");
                        }
                        state = 2;
                    } else if (state == 2) {
                        //
                        //Looking for columnTarget
                        //
                        columnTarget = token;
                        state = 3;
                    } else if (state == 3) {
                        //
                        //Got all tokens but there's still one left.
                        //
                        throw new IllegalArgumentException("Invalid mapping '"
                                        + mapping + "'; too many tokens");
                    }
                }
            }
            // Only the first dotted component of a target is recorded as a list name, always at
            // index 1 of levels.
            int levelIdx = 1;
            StringTokenizer st3 = new StringTokenizer(columnTarget, ".");
            //
            // If the column target has one token then it's an object.
            // If it has two tokens then the first one takes us to a list and
            // the last one is an object.
            //
            if (st3.hasMoreTokens()) {
                String level = st3.nextToken();
                if (st3.hasMoreTokens()) {
                    //
                    // If there are more than two tokens, we're only
                    // interested in the first two.  But the first two might
                    // not be for the first list.  We remember what this
                    // list is, just in case it's a different later one.
                    //
                    if (levelIdx < this.levels.size()) {
                        if (!this.levels.get(levelIdx).equals(level)) {
                            throw new IllegalArgumentException("Multiple lists in "
                                            + "mapping at level " + levelIdx
                                            + ": '" + this.levels.get(levelIdx)
                                            + "' and '" + level + "'");
                        }
                    } else {
                        this.levels.add(level);
                        logger.debug("Levels now: {}", this.levels);
                    }
                    levelIdx++; // TODO: why is this here!?  It's never used again!
                }
            }
            // Keys are upper-cased so lookups in the mapped row match column names as the row
            // mapper returns them; targets keep their case.
            this.columnMapping.put(column.toUpperCase(), columnTarget);
        }
    }
    
    /**
     * Processes a single result row from a <code>ResultSet</code>.
     * 
     * These are the things we do:
     * <ul>
     * <li>
     * for each column, extract it into a <code>Map</code> (this is so that
     * we don't have to compute the value more than once).
     * <li>
     * start at the highest level in the column list.  get the column.  If
     * it's the same as the last row's columns then move to the next column
     * list.  If we're at the deepest level then we've got duplicate
     * identical rows.
     * <li>
     * If we're at level one of the column list then we're not only a new
     * row but we have a broken key.  Go to level 1 and add a new row to
     * the overall list.
     * <li>
     * For all other levels a new column list is being started; clear the
     * current list of rows and add two new rows: one on it and
     * top level row itself.
     * <li>
     * Add each column value to the highest level row.
     * </ul>
     * 
     * @param rs the <code>ResultSet</code> that points to a single row.
     *     note that the <code>ResultSet</code> itself does not change
     *     its current row position.
     * 
     * @throws SQLException if an SQL error occurs during the processing.
     */
    public void processRow(ResultSet rs) throws SQLException {
        // We have a single row; convert it to a Map.
        Map row = (Map) rowMapper.mapRow(rs, rowNum++);
        logger.debug("Processing row {}", Codec.structuredMapToString("row", row));
        
        /**
         * For making decisions about what we're creating.
         */
        int createLevel = 0;
        List createList = results;
        Map createRow = new HashMap();
        String createPrefix = "";  // start non-null but empty
        
        /**
         * see if current row differs from last row or not - if so how?
         */ 
        if (lastResultRow != null) {
            logger.debug("lastResultRow processing");
            //
            // Start looking at the deepest level and decreasing until
            // there is a difference (or reaching level 0).
            //
            createLevel = levels.size() + 1;
            
            Iterator i = columnMapping.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                String column = (String) entry.getKey();
                String columnTarget = (String) entry.getValue();
                List containerList = results;
                Map containerMap = lastResultRow;
                int pos = columnTarget.indexOf('.');
                int level = 0;
                while (pos != -1) {
                    String component = columnTarget.substring(0, pos);
                    columnTarget = columnTarget.substring(pos + 1);
                    
                    // Every dotted component of the target must already exist in the last row,
                    // since that row was built from the same mappings.
                    if (!containerMap.containsKey(component)) {
                        throw new IllegalStateException(
                                "Missing field '" + component + "' in "
                                        + Codec.structuredMapToString("containerMap", containerMap)
                                        + "; last result row is "
                                        + Codec.structuredMapToString("lastResultRow", lastResultRow));
                    }
                    // if component is a list then go down (and we don't check levels for nulls)
                    if (component.equals(this.levels.get(level))) {
                        level++;
                        containerList = (List) containerMap.get(component);
                        containerMap = (Map) (containerList.get(containerList.size() - 1));
                    } else {
                        containerMap = (Map) containerMap.get(component);
                    }
                    pos = columnTarget.indexOf('.');
                }
                Object thisValue = row.get(column);
                Object lastValue = containerMap.get(columnTarget);
                logger.debug("Comparing thisValue {} to lastValue {}", thisValue, lastValue);
                // Nulls compare equal to nulls; any other difference marks the row as new from
                // this depth on.
                if ((thisValue == null && lastValue != null)
                    || (thisValue != null && !thisValue.equals(lastValue))) {
                    // Keep the shallowest differing level, since a change at an outer level forces
                    // new entries at every level inside it.
                    if (createLevel > level) {
                        // new level up to which we create
                        createList = containerList;
                        logger.debug("Reducing level to {} because of {} column {} differing {} instead of previous: {}",
                                     new Object[] {
                                         Integer.valueOf(level),
                                         columnTarget,
                                         thisValue,
                                         lastValue
                                     });
                        createLevel = level;
                        // but keep comparing to find if there really are no new columns
                    }
                }
            }
        }
        // No column differed, so the row is a duplicate of the previous one and adds nothing.
        if (createLevel > levels.size()) {
            return;
            // don't include whole row => null result row
        }
        // The prefix names the lists down to createLevel, e.g. level 1 with list "A" gives "A.",
        // so only columns inside that list are written.
        for (int i = 0; i < createLevel; i++) {
            createPrefix = createPrefix + levels.get(i) + ".";
        }
        
        Iterator i = columnMapping.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String column = (String) entry.getKey();
            String columnTarget = (String) entry.getValue();
            // Columns outside the prefix belong to outer rows that already exist and are left
            // unchanged.
            if (!columnTarget.startsWith(createPrefix)) {
                // genuinely not part of it
                continue;
            }
            logger.debug("About to add column '" + columnTarget
                    + "'; createPrefix = '" + createPrefix + "'");
            columnTarget = columnTarget.substring(createPrefix.length());
            List containerList = createList;
            Map containerMap = createRow;
            int pos = columnTarget.indexOf('.');
            int level = 0;
            while (pos != -1) {
                String component = columnTarget.substring(0, pos);
                columnTarget = columnTarget.substring(pos + 1);
                // if component is a list then go down (and we don't check levels for nulls)
                if (component.equals(this.levels.get(level))) {
                    level++;
                    containerList = (List) containerMap.get(component);
                    // The first column into a nested list creates the list with one empty map;
                    // later columns for the same row reuse that map.
                    if (containerList == null) {
                        // just starting new list
                        containerList = new ArrayList();
                        containerMap.put(component, containerList);
                        containerList.add(new HashMap());
                    }
                    containerMap = (Map) (containerList.get(containerList.size() - 1));
                } else {
                    containerMap = (Map) containerMap.get(component);
                }
                pos = columnTarget.indexOf('.');
            }
            containerMap.put(columnTarget, row.get(column));
        }
        // At level 0 this appends a new top-level row; at deeper levels it appends a new entry to
        // the list found in the last row.
        createList.add(createRow);
        // lastResultRow is nolonger actually last if createLevel < levels.size()
        lastResultRow = (Map) results.get(results.size() - 1);
        if (logger.isDebugEnabled()) {
            logger.debug("processRow complete; added row "
                    + Codec.structuredMapToString("createRow", createRow));
            logger.debug("resultSet now = " + Codec.structuredListToString("results", results));
        }
    }
    
    /**
     * Extracts the data from the <code>ResultSet</code>.
     * 
     * @param rs the <code>ResultSet</code> to extract data from.  May be
     *     retrieved in any order.
     * 
     * @return an Object extracted from the specified 
     *     <code>ResultSet</code>.
     * 
     * @throws SQLException if an SQL error occurs during the processing.
     * @throws DataAccessException if a Spring DataAccessException occurs
     *     during the processing.
     */
    @Override
    public Object extractData(ResultSet rs) throws SQLException,
                                           DataAccessException {
        // Rows must arrive sorted by the outer keys, since each row is compared only against the
        // previous one.
        while (rs.next()) {
            processRow(rs);
        }
        return results;
    }
}
