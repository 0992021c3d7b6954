/*
 * Reads and writes the repositoryAction, repositoryQueueAction and repositoryCustomQueueAction
 * tables through a Spring JdbcTemplate taken on each call from EjbConfig.getEjbConfig(user). Most
 * queries are scoped by the user's customer ID, and many also by the webapp.applicationName
 * property. Each operation is a static method that builds SQL with positional parameters. Where a
 * result is a list of maps, the column keys are renamed through the shared camelCaser before any
 * are read. The main write path is updateQueueActions: it first brings a queue's action rows into
 * line with a comma-separated list, then sets the action count, the authenticate flag and the
 * limit-based flag on those rows, in that order. The read methods return action names, flags and
 * custom-action settings, and several of them return null rather than an empty list when nothing
 * matches.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.StringRowMapper;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * Every method is static, so callers use the class directly. The only state shared between calls
 * is the static LOGGER and camelCaser, both created once when the class loads.
 */
@Repository
@Scope("prototype")
public class RepositoryDA
{
    
    public static final String _revision = "$Id: RepositoryDA.java,v 1.37 2011-04-13 14:22:43 devuser Exp $";
    public static final Logger LOGGER = LoggerFactory.getLogger(RepositoryDA.class);
    /**
     * Lists the camel-case spellings that renameList maps result-set keys onto. Later code reads
     * rows by these spellings, such as actionName, actionCount and customActionFunction, so a
     * column that is read from a map by its camel-case key appears in this list.
     */
    private static CamelCaser camelCaser = new CamelCaser("actionName,queueName,confirmAction,disableBulkRelease,itemName,itemDescription,actionCount,customAction,regularExpression, customUserAction, messageNote,setName, setNameDescription, customActionDescription,customActionOperator,customActionValue,customActionFunction,noActionNarrative,customActionResultType,customActionClass");

    
    /**
     * Get list of actions permitted for a specified queue.
     *
     * @return List of action names permitted for the queue. This may be empty.
     */

    public static List getActionsForQueue(User user, String queueName) throws DataAccessException
    {
        // The configuration is resolved from the user on each call. It supplies both the
        // JdbcTemplate and the application name, which together with the customer ID limits the
        // rows returned.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        String applicationName = ejbConfig.getProperty("webapp.applicationName");
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
       
        // Only rows for this queue, customer and application are returned, sorted by actionName.
        // The extractor maps each row's single column to one list element, so the result is a list
        // of names and is empty when the queue has no actions.
        return (List)jt.query("SELECT actionName " +
            " FROM repositoryQueueAction " +
            " WHERE queueName = ? AND " +
            "customerID = ? AND " +
            "applicationName = ? " +
            " ORDER BY actionName",
            new Object[]{queueName, new Long (user.getCustomerId()), applicationName},
            new RowMapperResultSetExtractor(new StringRowMapper()));
    }
    
    /**
     * Get the actions defined for the user's customer.
     *
     * @return List of rows keyed by 'actionName' (Never null).
     */

    public static List getDefinedActions(User user) throws DataAccessException
    {
        boolean isDB2 = false;
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        // The vendor check only decides whether the statement ends in FOR READ ONLY; every other
        // vendor gets the plain query.
        isDB2 = DatasourceContext.getPaymentManagerDatabaseVendor().toString().equals("DB2");
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
            
        
        // Unlike the queue-action queries, this one is filtered by customer only, not by
        // application name.
        List results = jt.queryForList("SELECT actionName" +
            " FROM repositoryAction" +
            " WHERE customerID = ? " +
            " ORDER BY actionName "
                + (isDB2 ? " FOR READ ONLY" : ""),
            new Object[]{new Long (user.getCustomerId())});
        
        // The list is renamed in place and then returned, so each row's name can be read under the
        // actionName key whatever case the database used for the column.
        camelCaser.renameList(results);

        return results;
    }
    /** 
     * Delete rows from the 'repositoryQueueAction' table related to the specified queue.
     * <p>
     *
     * @param queueName Queue name.
     * @param actionNames List of action names to delete.
     * @throws NullPointerException If queueName is null.
     * @throws NullPointerException If actionNames is null.
     */

    @Deprecated
    public static void deleteQueueActions(User user, String queueName,
        List actionNames)
    {

        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        String applicationName = ejbConfig.getProperty("webapp.applicationName");
        if (queueName == null) {
            throw new NullPointerException("null queueName");
        }

        if (actionNames == null) {
            throw new NullPointerException("null actionNames");
        }

        // An empty list returns before the template is fetched, so no statement is issued.
        if (actionNames.size() == 0) {
            return;
        }

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // One DELETE is issued per name, each limited to this queue, customer and application. A
        // name with no matching row deletes nothing and raises no error.
        for (Iterator i = actionNames.iterator(); i.hasNext();) {
            String actionName = (String)i.next();
            LOGGER.debug("Deleting action '" + actionName + "' for queue '" +
                queueName + "'");
            jt.update("DELETE " + 
                        "FROM repositoryQueueAction " +
                        "WHERE queueName = ? AND " +
                        "actionName = ? AND " +
                        "customerId = ? " +
                        "AND applicationName = ? ",
                        new Object[]{queueName,
                            actionName,
                            new Long(user.getCustomerId()), applicationName});
        }
    }
    
    

    /** 
     * Insert rows into the 'repositoryQueueAction' table.
     * <p>
     *
     * @param queueName Queue name.
     * @param actionNames List of action names to insert.
     * @throws NullPointerException If queueName is null.
     * @throws NullPointerException If actionNames is null.
     */

    @Deprecated
    public static void insertQueueActions(User user,
        String queueName, List actionNames)
    {
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        String applicationName = ejbConfig.getProperty("webapp.applicationName");
        if (queueName == null) {
            throw new NullPointerException("null queueName");
        }

        if (actionNames == null) {
            throw new NullPointerException("null actionNames");
        }

        if (actionNames.size() == 0) {
            return;
        }

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // One INSERT is issued per name. This statement does not set the actionCount column.
        for (Iterator i = actionNames.iterator(); i.hasNext();) {
            String actionName = (String)i.next();
            LOGGER.debug("Inserting action '" + actionName + "' for queue '" +
                queueName + "'");
            jt.update("INSERT INTO repositoryQueueAction " +
                                "(queueName, " +
                                 "actionName, " +
                                 "customerId, " +
                                 "applicationName) " +
                                 "VALUES (?, ?, ?, ?)",
                        new Object[]{queueName,
                            actionName,
                            new Long(user.getCustomerId()), applicationName});
        }
    }

    /**
     * Updates the value of the 'actionCount' column for the supplied queue name.
     * Clears any previously-set value on other actions, if needed.
     * <p>
     * If you provide a null action_name, or an action name that doesn't exist, or
     * an action_count that is null or not a valid integer, no update will be made
     * to the action count. If you provide a queue name which does not exist in the
     * queue table, no warning will be issued; you simply fail to update anything.
     * <p>
     *
     * @param user User currently logged in. Cannot be null.
     * @param actionCount The new action count.
     * @param actionName Name of the action to be updated.
     * @param queueName Name of queue containing action with the action count.
     * @throws NullPointerException If queueName is null.
     */
    private static void updateQueueActionCount(User user, String actionCount,
        String actionName, String queueName, JdbcTemplate jt)
        throws DataAccessException
    {
    	// queueName is checked first because both updates below bind it. A null actionName or
    	// actionCount is allowed and only skips the second update.
    	if (queueName == null) {
            throw new NullPointerException("null queueName");
        }
    	  // The reset below matches every row for the queue, customer and application whose
    	  // actionCount is not null. After both steps, the action named in the call is the only
    	  // one that can keep a count other than 0. Rows inserted with a null count, such as
    	  // Create, Repair and Delete from prepareQueueActions, stay null.
    	  EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
          String applicationName = ejbConfig.getProperty("webapp.applicationName");
        /*
         * Update the action count. We do this in two steps: clean up the action
         * count, and set the new value.
         */
        // Clear out any previous action counts
       
        jt.update("UPDATE repositoryQueueAction " +
            " SET actionCount = 0 " +
            " WHERE queueName = ? AND " +
            "customerId = ? AND " +
            "actionCount is not null AND " +
            "applicationName = ? ",
            new Object[]{queueName, new Long(user.getCustomerId()), applicationName});

          // Only update count if it is numeric and an action name is supplied
          if (   (actionName != null)
              && (actionCount != null)
              && Text.isNumeric(actionCount)) {
                    // Example: Approve holds 3 and Release holds 0. A call with actionName Release
                    // and actionCount "5" first sets Approve to 0, then sets Release to 5. The
                    // same call with actionCount "abc" leaves both at 0. The count is bound as the
                    // original string.
                    jt.update(
                    		  "UPDATE repositoryQueueAction " +
                              " SET actionCount = ? " +
                              " WHERE queueName = ? AND " +
                              "actionName = ? AND " +
                              "customerId = ? AND " +
                              "applicationName = ? ",
                              new Object[]{actionCount, queueName, actionName, new Long(user.getCustomerId()),applicationName});
          }
    }
    
    /**
     * Inserts one row per comma-separated name and pairs each name with the count at the same
     * position. For "Approve,Release" and "2,0" it inserts (Approve, 2) and (Release, 0). Each
     * count is parsed with new Long, so a non-numeric entry throws NumberFormatException, and
     * actionCounts needs at least as many entries as actionNames. The method does not check for
     * existing rows, and a null argument throws at its split.
     */
    public static void updateQueueAction(User user, String actionNames, String queueName, String actionCounts)throws DataAccessException{
    	
    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
    	JdbcTemplate jt = ejbConfig.getJdbcTemplate();
    	String applicationName = ejbConfig.getProperty("webapp.applicationName");
    	String[] actionName;
    	String[] actionCount;
    	actionName = actionNames.split(",");
    	actionCount = actionCounts.split(",");
    	//insert actionCount for the actions
    	for(int i = 0; i < actionName.length; i++){
    		  jt.update("INSERT INTO repositoryQueueAction " +
                      "(queueName, " +
                       "actionName, " +
                       "customerId, " +
                       "applicationName, " +
                       "actionCount) " +
                       "VALUES (?, ?, ?, ?, ?)",
                  new Object[]{queueName,
                      actionName[i],
                      new Long(user.getCustomerId()), applicationName,
                      new Long(actionCount[i])});
    	}
    	
    }
 
    /**
     * Update rows in the 'repositoryQueueAction' table. Rows which are in the supplied list
     * of actions but not in the database will be inserted. Rows in the database but
     * not on the supplied list will be deleted.
     * <p>
     *
     * @param queueName Queue name.
     * @param actionNames Comma-separated action names.
     * @throws NullPointerException If queueName is null.
     * @throws NullPointerException If actionNames is null.
     */
    private static void prepareQueueActions(User user, String actionNames, String queueName, JdbcTemplate jt)
    throws DataAccessException
    {

    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        String applicationName = ejbConfig.getProperty("webapp.applicationName");
    	if (actionNames == null) {
    		throw new NullPointerException("null actionNames");
    	}
    	if (queueName == null) {
    		throw new NullPointerException("null queueName");
    	}
    	
    	// The current names are read once, and the inserts and deletes below both work from this
    	// snapshot. The snapshot is not refreshed as rows are added, so a name that repeats in
    	// actionNames and is not yet on the queue is inserted once for each occurrence.
    	List existingActions = jt.query(
    			"SELECT actionName FROM repositoryQueueAction " +
    			"WHERE queueName = ? AND " +
    			"customerId = ? AND " +
    			"applicationName = ? " +
    			"ORDER BY actionName", new Object[]{queueName, new Long(user.getCustomerId()),
    					applicationName},
    					new StringRowMapper());
    	// The names are copied into a mutable list that is searched with contains. Matching is
    	// exact, so case and surrounding spaces both count.
    	List newActions = new ArrayList(Arrays.asList(actionNames.split(",")));
    	// An empty or blank string splits into one blank element, which is treated as no actions,
    	// and the delete loop then removes every existing action for the queue. Example: "" gives
    	// [""], which becomes the empty list, and existing Approve and Release rows are deleted.
    	if ((newActions.size() == 1) && Text.isBlank((String)newActions.get(0))) {
    		newActions =  Collections.EMPTY_LIST;
    	}
    	// Add any actions in 'newActions' but not in 'existingActions'
    	
    	for (Iterator i = newActions.iterator(); i.hasNext();) {
    		String actionName = (String)i.next();
            
    		if (!existingActions.contains(actionName)) {
    		
    			// Create, Repair and Delete, matched in any case, are inserted with no
    			// actionCount. They stay null because the reset in updateQueueActionCount touches
    			// only non-null counts. Every other new action starts at 0.
    			if( (actionName.equalsIgnoreCase("Create")) ||
    					(actionName.equalsIgnoreCase("Repair")) ||
    					(actionName.equalsIgnoreCase("Delete"))) {
    				LOGGER.debug("Inserting action '" + actionName + "' for queue '" + queueName + "'");
    				jt.update("INSERT INTO repositoryQueueAction (queueName, actionName, customerId, applicationName) VALUES (?, ?, ?, ?)",
    						new Object[]{queueName, actionName, new Long(user.getCustomerId()), applicationName});
    			}
    			else{
                    //actionCount starts at 0; the real count is set later by updateQueueActionCount
                    LOGGER.debug("Inserting action '" + actionName + "' for queue '" + queueName + "' and actionCount 0 ");
                    jt.update("INSERT INTO repositoryQueueAction (queueName, actionName, customerId, applicationName, actionCount) VALUES (?, ?, ?, ?, 0 )",
                            new Object[]{queueName, actionName, new Long(user.getCustomerId()), applicationName});
                }
    		}
    	}
    	// Delete any actions in 'existingActions' but not in 'newActions'
    	for (Iterator i = existingActions.iterator(); i.hasNext();) {
    		String actionName = (String)i.next();
            
    		// Example: the existing rows are [Approve, Release] and the new list is
    		// "Approve,Hold". The method inserts Hold with count 0, deletes Release, and leaves
    		// Approve untouched.
    		if (!newActions.contains(actionName)) {
    			LOGGER.debug("Deleting action '" + actionName + "' for queue '" + queueName + "'");
    		
    			jt.update("DELETE " + 
     				   "FROM repositoryQueueAction " +
     				   "WHERE queueName = ? AND " +
     				   "actionName = ? AND " +
     				   "customerId = ? " +
     				   "AND applicationName = ? ",
     				   new Object[]{queueName,
     	                            actionName,
     	                           new Long(user.getCustomerId()), applicationName});
    		}
    	}
  
    	
    	
    }

    /**
     * Get list of actions permitted for all queues.
     *
     * @param user User currently logged in.
     * @return List of actions defined for the queue (Never null).
     */

    public static List getQueueActions(User user) throws DataAccessException
    {
        // The SYSTEM user sees every action for the customer and application. Any other user's
        // query is narrowed by the criteria on their perform.customAction permissions.
        boolean isSystemUser =
            new Boolean(user.getUsername().equals("SYSTEM")).booleanValue();
        String sql = null;
        String sqlWhere = "";
        boolean isDB2 = false;

        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        String dbKeyword = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        isDB2 = dbKeyword.equals("DB2");        
        
        String applicationName = ejbConfig.getProperty("webapp.applicationName"); 
        if (!isSystemUser) {
            sqlWhere = getWhereClause(user, "perform.customAction");
            // The permission SQL refers to the bare column actionName; qualifying it avoids an
            // ambiguous column in the joined query below. replaceAll treats its first argument as
            // a regular expression and rewrites every occurrence in the clause.
            sqlWhere = sqlWhere.replaceAll("actionName", "repositoryQueueAction.actionName");
        }

        // The property chooses between two queries. The joined query adds confirmAction,
        // disableBulkRelease and messageNote from repositoryAction. The plain query returns only
        // name, queue and count, so in that case those keys are absent from each row.
        if ("true".equals(ejbConfig.getProperty(
                "database.hasRepositoryActionConfirmAction"))) {
            sql = "SELECT repositoryQueueAction.actionName, " +
                " repositoryQueueAction.queueName, " +
                " repositoryQueueAction.actionCount, " +
                "confirmAction, " +
                "disableBulkRelease, " +
                "repositoryAction.messageNote " +
                " FROM repositoryQueueAction " +
                " INNER JOIN repositoryAction " +
                " ON (repositoryQueueAction.customerId = repositoryAction.customerId " +
                "     AND repositoryQueueAction.actionName = repositoryAction.actionName) " +
                " WHERE repositoryQueueAction.customerID = ? AND " +
                "repositoryQueueAction.applicationName = ? " + sqlWhere +
                " ORDER BY repositoryQueueAction.actionName ";
        } else {
            sql = "SELECT actionName, queueName, actionCount" + " FROM repositoryQueueAction " +
                " WHERE customerID = ? AND " +
                "applicationName = ? " + sqlWhere +
                " ORDER BY actionName ";
        }
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List list = jt.queryForList(sql, new Object[]{new Long(user.getCustomerId()),applicationName});
        // Keys must be renamed before the loop, which reads them by their camel-case names.
        camelCaser.renameList(list);

        List result = new ArrayList();
        Map thisAction = null;
        // lastAction starts empty, so the first row always opens a new map unless its name is the
        // empty string.
        String lastAction = "";

        for (Iterator i = list.iterator(); i.hasNext();) {
            Map row = (Map)i.next();

            // Rows arrive sorted by actionName, so all rows for one action sit next to each other.
            // A new map starts only when the name changes, and the flags and actionCount it keeps
            // come from that action's first row. Example: rows (Approve, Q1), (Approve, Q2),
            // (Release, Q1) give two maps: Approve with queueSet {Q1, Q2} and Release with {Q1}.
            if (!lastAction.equals(row.get("actionName"))) {
                thisAction = new HashMap();

                boolean confirmAction = BooleanAdaptatron.parseBoolean(row.get(
                            "confirmAction"));

                boolean disableBulkRelease = BooleanAdaptatron.parseBoolean(row.get(
                            "disableBulkRelease"));

                boolean customAction = BooleanAdaptatron.parseBoolean(row.get(
                            "customAction"));

                boolean messageNote = BooleanAdaptatron.parseBoolean(row.get(
                            "messageNote"));
                thisAction.put("messageNote", messageNote);
                thisAction.put("name", row.get("actionName"));
                thisAction.put("confirmAction", confirmAction);
                thisAction.put("disableBulkRelease", disableBulkRelease);
                thisAction.put("customAction", customAction);
                thisAction.put("actionCount", row.get("actionCount"));
                thisAction.put("queueSet", new HashSet());
                result.add(thisAction);
                lastAction = (String)row.get("actionName");
            }

            ((Set)thisAction.get("queueSet")).add(row.get("queueName"));
        }

        return result;
    }

    /**
     * Builds an SQL fragment from the user's permissions named permissionName. Each permission
     * that has resource criteria is parsed into an expression, converted to SQL and ORed with the
     * others, and the whole result is prefixed with AND. Example: two permissions giving A and B
     * yield "AND ((A)  OR (B) ) ". Permissions without criteria add nothing, and if none has
     * criteria the result is the empty string, which adds no condition.
     */
    private static String getWhereClause(User user, String permissionName) {
    	TopLevelExpression expression = null;
    	String sqlWhere = "";
    	String expressionSqlString = null;

    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
    	SecurityContext securityContext = ejbConfig.getSecurityContext();

    	List permissions = securityContext.getPermissions(user, permissionName);
        // A null permission list is reported as a SecurityException. An empty list is not an error
        // and yields no condition.
        if (permissions == null) {
            throw new SecurityException("User '" + user.getUsername() +
                    "' does not have '" + permissionName +
                    "' permission; cannot perform custom actions. ");
        }
        for (Iterator i = permissions.iterator(); i.hasNext();) {
            Permission permission = (Permission) i.next();
            LOGGER.debug(
                    "getting permission for role '" + permission.getRole() +
                        "'");

            ResourceCriteria criteria = permission.getResourceCriteria();
            if (criteria != null) {
                try {
                    expression = ExpressionTools.stringToExpression(
                            criteria.getCriteriaString());
                	expressionSqlString = ExpressionTools.expressionToSql(ejbConfig, "customAction",
                            expression, null, null);
                	
                	if (sqlWhere.equals("")) {
                        sqlWhere = "(" + expressionSqlString + ") ";
                    } else {
                        sqlWhere = sqlWhere + " OR (" +
                            expressionSqlString + ") ";
                    }
                } catch (ParseException e) {
                    // A criteria string that cannot be parsed aborts the whole query with
                    // IllegalStateException instead of skipping that permission.
                    throw new IllegalStateException(
                            "Could not parse '" + permissionName +
                                "' permission for role '" +
                                permission.getRole() + "'");
                }
            }
        }
        LOGGER.debug("sqlString is '" + sqlWhere + "'");
        if (!sqlWhere.equals("")) {
            sqlWhere = "AND (" + sqlWhere + ") ";
        }
		return sqlWhere;
	}
    
    /**
     * Looks up the count for one queue and action within the user's customer, with no application
     * filter. Returns the first row's actionCount, or null when no row matches or the column
     * itself is null.
     */
    public static Number getActionCount(User user, String queueName,
        String actionName) throws DataAccessException
    {

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        List count = jt.queryForList("SELECT actionCount " +
            " FROM repositoryQueueAction " +
            " WHERE queueName = ? AND " +
            "customerID = ? AND " +
            "actionName = ? " +
            "ORDER BY actionName",
            new Object[]{queueName, new Long (user.getCustomerId()), actionName});
        
        camelCaser.renameList(count);

        // Expect zero or one rows, each with a single column
        if (count.size() > 0) {
            // The value is cast to Number rather than a specific class because its type is
            // whatever numeric type the JDBC driver returns.
            return (Number)((Map)count.get(0)).get("actionCount");
        } else {
            return null;
        }
    }
    
    /**
     * Looks for the single action on the queue whose actionCount is set and not 0. queueName is
     * used as a LIKE pattern, and rows are not restricted by customer or application. Returns null
     * for no match, the name for exactly one match, and the literal "error" for more than one, so
     * callers have to check for that string.
     */
    public static String getActionNameWithActionCount(User user, String queueName) throws DataAccessException{
    	
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        List count = jt.queryForList("SELECT actionname FROM repositoryqueueaction WHERE queueName LIKE ? AND actionCount <> 0 AND actionCount IS NOT NULL", 
        		new Object[]{queueName});
        
        camelCaser.renameList(count);

        if (count.size() == 0) {
            return null;
        }else if(count.size() == 1){    	
        	// The SQL names the column actionname, but the row is read under actionName, which
        	// depends on the rename above.
        	return ((Map)count.get(0)).get("actionName").toString(); 
        }else{
        	return "error";
        }
    }
    
    /**
     * Returns every repositoryAction row, for any customer, whose customAction is set and not 0.
     * Each row becomes a map of actionName, customAction as a boolean, and regularExpression.
     */
    public static List getCustomAction(User user) throws DataAccessException{
    	
    	JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        List queryList = jt.queryForList(
        			"SELECT actionname, customaction, regularexpression FROM repositoryaction " +
        			"WHERE customAction <> ? AND customAction IS NOT NULL", new Object[]{new Long(0)});
        
        camelCaser.renameList(queryList);
        
        List customActionList = new ArrayList();
        Map resultMap = null;
        for (Iterator i = queryList.iterator(); i.hasNext();) {
            Map row = (Map)i.next();
            resultMap = new HashMap();
            boolean customAction = 
           	 	BooleanAdaptatron.parseBoolean(row.get("customAction"));
            resultMap.put("actionName", row.get("actionName"));
            resultMap.put("customAction", customAction);
            resultMap.put("regularExpression", row.get("regularExpression"));
           
            customActionList.add(resultMap);
        }
        // The list is built before this check, but an empty query result returns null, so callers
        // test for null rather than for size.
        if(queryList.size() == 0){
        	return null;
        }
       
    	return customActionList;
    }
    
    /**
     * queryForObject expects exactly one row: no row or several rows raise
     * IncorrectResultSizeDataAccessException, while a single row whose column is null gives null.
     * The customer ID is bound as NUMERIC and the action name as VARCHAR.
     */
    public static String getRegularExpression(User user, String actionName) throws DataAccessException{
    	
    	JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    	String regularExpression = (String)jt.queryForObject("SELECT regularExpression " +
                " FROM repositoryAction " +
                " WHERE customerID = ? AND actionName = ?",
                new Object[]{new Long(user.getCustomerId()), actionName},
                new int[]{Types.NUMERIC, Types.VARCHAR},
                String.class);
    	return regularExpression;
    }
    
    /**
     * Follows the same single-row rule as getRegularExpression, reading the narrativetext column
     * instead.
     */
    public static String getNarrativeText(User user, String actionName) throws DataAccessException{
    	
    	JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    	String narrativeText = (String)jt.queryForObject("SELECT narrativetext " +
                " FROM repositoryAction " +
                " WHERE customerID = ? AND actionName = ?",
                new Object[]{new Long(user.getCustomerId()), actionName},
                new int[]{Types.NUMERIC, Types.VARCHAR},
                String.class);
    	return narrativeText;
    }
    
    /**
     * The argument is matched against setName. Each custom queue action row is left-joined to its
     * filter on customActionFunction, so rows without a filter still appear, with null filter
     * fields.
     */
    public static List getCustomActionList(User user, String actionName) throws DataAccessException{
    	
    	JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        List customList = jt.queryForList("SELECT * " +
                " FROM repositoryCustomQueueAction" +
                " LEFT JOIN CustomActionFilter" +
                " ON (repositoryCustomQueueAction.CUSTOMACTIONFUNCTION = customActionFilter.CUSTOMACTIONFUNCTION)" +
                " WHERE setName = ? ",
            new Object[]{actionName});
        
        camelCaser.renameList(customList);
        
        List customActionList = new ArrayList();
        Map resultMap = null;
        for (Iterator i = customList.iterator(); i.hasNext();) {
            Map row = (Map)i.next();
            resultMap = new HashMap();
            resultMap.put("setName", row.get("setName"));
            resultMap.put("setNameDescription", row.get("setNameDescription"));
            resultMap.put("customAction", row.get("customAction"));
            resultMap.put("customActionDescription", row.get("customActionDescription"));
            resultMap.put("customActionOperator", row.get("customActionOperator"));
            resultMap.put("customActionValue", row.get("customActionValue"));
            // Three keys are renamed for callers: customActionFunction becomes filterFunction,
            // customActionResultType becomes filterResultType, and customActionClass becomes
            // filterClass.
            resultMap.put("filterFunction", row.get("customActionFunction"));
            resultMap.put("noActionNarrative", row.get("noActionNarrative"));
            resultMap.put("filterResultType", row.get("customActionResultType"));
            resultMap.put("filterClass", row.get("customActionClass"));
            customActionList.add(resultMap);
        }
        // No matching set returns null instead of an empty list.
        if(customList.size() == 0){
        	return null;
        }
        
        return customActionList;
        
    }

    /**
     * Returns true only when the action's customAction value is exactly 1. The lookup is by action
     * name alone, across all customers.
     */
    public static Boolean checkCustomAction(User user, String actionname) throws DataAccessException{

    	JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    	// A null value, any number other than 1, no matching row, or more than one row all give
    	// false. The row-count cases reach false through the caught
    	// IncorrectResultSizeDataAccessException.
    	try {
            String sql = "SELECT customAction "
                     + "FROM repositoryaction "
                     + "WHERE actionName = ? ";

            Integer cAction = (Integer)jt.queryForObject(sql, new Object[]{actionname},
        	    new int[]{Types.VARCHAR}, Integer.class);

            if(cAction == null)
            {
                return new Boolean(false);
            }
            
            return ((cAction.intValue()==1)
                        ? new Boolean(true)
                        : new Boolean(false));
        } catch (IncorrectResultSizeDataAccessException ie) {
        	return new Boolean(false);
        }
    }
    
    /**
     * Follows the same contract as getActionNameWithActionCount but reads authenticateAction: null
     * for none, the name for one match, and "error" for several, with queueName used as a LIKE
     * pattern.
     */
    public static String getActionNameWithAuthentication(User user, String queueName) throws DataAccessException{
    	
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        List count = jt.queryForList("SELECT actionname FROM repositoryqueueaction WHERE queueName LIKE ? AND authenticateAction <> 0 AND authenticateAction IS NOT NULL", 
        		new Object[]{queueName});
        
        camelCaser.renameList(count);

        if (count.size() == 0) {
            return null;
        }else if(count.size() == 1){    	
        	return ((Map)count.get(0)).get("actionName").toString(); 
        }else{
        	return "error";//if there is more than one action with authenticateAction checked
        }
    }
    /**
     * First sets authenticateAction to 0 on every flagged row of the queue for the customer,
     * across all applications. Then, if a name and a numeric value are given, it stores that value
     * on the named action.
     */
    private static void updateAuthenticateAction(User user, String authenticateActionValue,
            String authenticateActionNames, String queueName, JdbcTemplate jt)
            throws DataAccessException
        {
        	if (queueName == null) {
                throw new NullPointerException("null queueName");
            }    	  
        
            /*
             * Update the authenticate action. We do this in two steps: clear the
             * previous values, and set the new value.
             */
            // Clear out any previous authenticate actions
           
            jt.update("UPDATE repositoryQueueAction " +
                " SET authenticateAction = 0 " +
                " WHERE queueName = ? AND " +
                "customerId = ? AND " +
                "authenticateAction is not null",
                new Object[]{queueName, new Long(user.getCustomerId())});

              // Only update if the value is numeric and an action name is supplied
              if (   (authenticateActionNames != null)
                  && (authenticateActionValue != null)
                  && Text.isNumeric(authenticateActionValue)) {
                        // The value is bound as a Long. Example: Approve holds 1, and a call
                        // naming Release with "1" leaves Approve at 0 and Release at 1. A call
                        // with a null name only clears.
                        jt.update(
                        		  "UPDATE repositoryQueueAction " +
                                  " SET authenticateAction = ? " +
                                  " WHERE queueName = ? AND " +
                                  "actionName = ? AND " +
                                  "customerId = ? ",
                                  new Object[]{new Long(authenticateActionValue), queueName, authenticateActionNames, new Long(user.getCustomerId())});
              }
        }
    /**
     * Lists the queue and action pairs for the user's customer whose authenticateaction is exactly
     * 1. Other non-zero values, which getActionNameWithAuthentication would match, are left out
     * here. Returns null when there are none.
     */
    public static List getAllAuthenticatedAction(User user) throws DataAccessException{
    	
    	JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        String sql = "SELECT queueName, actionName FROM repositoryQueueAction WHERE authenticateaction = 1 AND customerId =?";
       
        List results = jt.queryForList(sql, new Object[]{new Long(user.getCustomerId())});
        
        camelCaser.renameList(results);
        
        List authenticatedActionList = new ArrayList();
        Map resultMap = null;
        for (Iterator i = results.iterator(); i.hasNext();) {
            Map row = (Map)i.next();
            resultMap = new HashMap();
            boolean customAction = row.get("customAction") != null && ((Number)row.get("customAction")).longValue() == 1;
            resultMap.put("actionName", row.get("actionName"));
            resultMap.put("queueName", row.get("queueName"));
            authenticatedActionList.add(resultMap);
        }
        if(authenticatedActionList.size() == 0){
        	return null;
        }
    	return authenticatedActionList;
    }
    
    
    
    /**
     * Writes Y or N to limitBasedAction for each comma-separated name on the queue. A null or
     * empty name list or queue name does nothing. Names are not trimmed, so "A, B" updates A and "
     * B".
     */
    private static void setLimitBased( User user, String actionNames,
            String queueName,
            boolean limitBasedAction, JdbcTemplate jt ) throws DataAccessException {
            
        LOGGER.debug( "\n\n################\tsetLimitBased\t#############"+
                "\n\tUser="+user.getUsername()+
                "\n\tqueue="+queueName+
                "\n\tactions="+actionNames+
                "\n\tlimitBasedAction="+limitBasedAction+
                "\n#####################################################\n\n");
            
        if ( ( actionNames != null )
                && ( actionNames.length() != 0 )
                && ( queueName != null )
                && ( queueName.length() != 0 ) ) {
                
            Long custNo = new Long( user.getCustomerId() );
            // The flag is stored as a one-letter string; isLimitBased reads it back through
            // XmlUtils.stringToBoolean.
            String limited = limitBasedAction ? "Y" : "N";
            String[] names = actionNames.split( "," );
                
            LOGGER.debug( "\n\n################\tsetLimitBased\t#############"+
                    "\n\tUser="+user.getUsername()+
                    "\n\tqueue="+queueName+
                    "\n\tactions="+actionNames+
                    "\n\tlimitBasedAction="+limitBasedAction+" ("+limited+")"+
                    "\n\tArray values for actionNames follow.");
            LOGGER.debug( "\n\tentry="+names );
            LOGGER.debug( "\n#####################################################\n\n" );
                
            // Each name gets its own UPDATE. A name with no row on the queue updates nothing and
            // is not reported.
            for ( String name : names ) {
                    
                LOGGER.debug( "setLimitBased: setting limitBasedAction to "+
                        limited+" for queue "+queueName+" and action "+name );
                        
                // Update the Limit Based attribute of the action...
                jt.update( "UPDATE repositoryQueueAction " +
                    " SET limitBasedAction = ? " +
                    " WHERE queueName = ? AND " +
                    "actionName = ? AND " +
                    "customerId = ? ",
                    new Object[]{
                       limited, queueName, name, custNo } );
            }
        }
        // Nothing to do if ( ( actionNames == null )...
    }
    
    /**
     * Answer a boolean indicating whether the supplied action is limit based
     *
     * @param actionName the action to check
     * @return the limited boolean value.
     */
    public static boolean isLimitBased( User user, String actionName,
            String queueName ) throws DataAccessException {
        
        boolean isDB2 = false;
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        isDB2 = DatasourceContext.getPaymentManagerDatabaseVendor().toString().equals("DB2");

        JdbcTemplate jt = ejbConfig.getJdbcTemplate();

        // There is no application filter here. If several rows match, only the first decides, and
        // no row gives false.
        List<String> results = jt.queryForList( "SELECT LimitBasedAction " +
            " FROM repositoryQueueAction " +
            " WHERE customerID = ? and " +
            "queueName= ? and " +
            "actionName = ?"
            + (isDB2 ? " FOR READ ONLY" : ""),
            new Object[]{ new Long ( user.getCustomerId() ), queueName, actionName }, String.class );
                
        LOGGER.debug( "\n\n################\tisLimitBased\t#############"+
                "\n\tUser="+user.getUsername()+
                "\n\tqueue="+queueName+
                "\n\taction="+actionName+
                "\n\tNo of returned items="+results.size()+
                (results.size() > 0 ? "\n\tFirst returned value="+results.get( 0 ) : "")
                + "\n#####################################################\n\n");
                
        boolean retVal = false;
        if ( results.size() > 0 ) {
            String limited = results.get( 0 );
            retVal = XmlUtils.stringToBoolean( limited );
        }
        return retVal;
    }
    /**
     * The order matters. prepareQueueActions runs first so that rows for the new action list exist
     * before the count, authenticate and limit updates target them by name; those updates change
     * no row for a name that is not on the queue. All four steps use the same JdbcTemplate.
     */
    public static void updateQueueActions(User user, RepositoryQueueActionVO repQueueActionVO) throws DataAccessException{
    	
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        String queueName = repQueueActionVO.getQueueName();
        String actionCountAction = repQueueActionVO.getActionCountName();
        String actionCountValue = repQueueActionVO.getActionCountNameValue();
        String authenticateAction = repQueueActionVO.getAuthenticateAction();
        String authenticateActionValue = repQueueActionVO.getAuthenticateActionValue();
        String limitCheckBox = repQueueActionVO.getLimitBaseAction();
        String columnPickerHiddenField = repQueueActionVO.getActionNames();
        
        // A null action list throws NullPointerException here, before any row is changed.
        prepareQueueActions(user, repQueueActionVO.getActionNames(), queueName, jt);
        
        updateQueueActionCount(user, actionCountValue, actionCountAction, queueName, jt);
        updateAuthenticateAction(user,  authenticateActionValue,  authenticateAction , queueName, jt );

        boolean limitBasedAction = false;
        // Y or on, in any case, means checked. Null or any other value marks every listed
        // non-system action N.
        if( (limitCheckBox != null) && 
        		  (  (limitCheckBox.equalsIgnoreCase("Y")) ||
        			 (limitCheckBox.equalsIgnoreCase("on")) )  ){
              		limitBasedAction = true;
        }
        
        /*
         * columnPickerHiddenField contains a list of actions that include system 
         * actions. System actions are left out of the list passed to setLimitBased
         * by comparing each action against the systemActionsList.
         */
        StringBuilder limitedActions = new StringBuilder();
        
        // Example: actionNames "Approve,Create,Release" with Create in the system list builds
        // "Approve,Release,". An empty actionNames splits to [""], which is appended as ",".
        for (String act : columnPickerHiddenField.split(","))
        {
            if (!repQueueActionVO.getSystemActionsList().contains(act))
            {
                limitedActions.append(act + ",");
            }
        }
        if (limitedActions.length() > 0)
        {
            // The trailing comma is removed, so "," becomes "" and setLimitBased then does
            // nothing.
            limitedActions.setLength(limitedActions.length() - 1);
        }
        LOGGER.debug("About to call setLimitBased with this list of actions: " +
                limitedActions.toString());
        setLimitBased( user, limitedActions.toString(), queueName, limitBasedAction, jt );                                                          
    	
    }
  

}
