/*
 * Builds a vendor-specific SELECT over one of seven resources, runs it, keeps the rows, and later
 * hands back a page of them filtered by ids. The constructor only stores arguments and reads the
 * per-user config and the database vendor; prepare() must run next. It checks the inputs, turns
 * the user's permissions into security SQL, and builds the from, where and order-by clauses. It
 * then picks the templates, allocates a query id if none was given, qualifies the field names,
 * assembles and runs the select, and renames the result columns. The setters for rows, ids and the
 * old query id then shape what getResults() returns from the stored results.
 */
package com.oblatro.meridian.messagemanager.dataAccess.queryhelpers;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.CustomerDA;
import com.oblatro.meridian.userapi.dataaccess.QueryDA;
import com.oblatro.meridian.userapi.dataaccess.SequenceObj;
import com.oblatro.meridian.userapi.dataaccess.UserDA;
import com.oblatro.meridian.util.Fields;

import java.sql.Date;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Builds and runs a query against one of the supported resources and
 * returns the results, or a page of them.
 */
public class QueryDataHandler 
{
	private Logger logger = LoggerFactory.getLogger(getClass());
	public static final String _revision = "$Id: QueryDataHandler.java,v 1.8 2014-08-05 11:44:18 builduser Exp $";

	private static final String MESSAGE_TABLE = "MESSAGES";
	private static final String BATCHFILE_TABLE = "BATCHFILE";
	private static final String MANDATE_TABLE = "MANDATE";
	private static final String MANDATE_EXCHANGE_TABLE = "MANDATE_EXCHANGE";
	private static final String TECHNICALERROR_TABLE = "TECHNICALERROR";

	/**
	 * Each comma-separated order-by term must be an identifier that starts with a letter or
	 * underscore and may contain dots, optionally followed by ASC or DESC in any case;
	 * "messages.amount desc" passes, "1" or "a;b" does not.
	 */
	private static final Pattern ORDER_BY_TERM =
			Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*(\\s+(ASC|DESC))?", Pattern.CASE_INSENSITIVE);

    /**
     * Built at class load from messageSequenceId, resultsCreationTime and the global
     * message.field.names list; executeQuery uses it for "message" rows.
     */
    private static CamelCaser messageCamelCaser = 
            new CamelCaser("messageSequenceId,resultsCreationTime," + 
                           EjbConfig.getGlobal("message.field.names"));		
    private static CamelCaser auditCamelCaser = 
            new CamelCaser("resultsCreationTime," + 
        					(String)EjbConfig.getGlobal("audit.field.names"));
    /**
     * Stays null unless the global fileAct.enable value is exactly "true"; executeQuery uses it
     * for the fallback "fileAct" resource.
     */
    private static CamelCaser fileActCamelCaser;
	    
    static {
    	try{
	        if("true".equals(EjbConfig.getGlobal("fileAct.enable")))
	        {
		        fileActCamelCaser = 
		            new CamelCaser((String)EjbConfig.getGlobal("fileAct.field.names"));
	        }
    	}catch(Exception e){
    		fileActCamelCaser=null;		
    	}
    }
	
	/**
	 * Each resource has its own caser, built when the class loads, so the matching field.names
	 * values must be readable from the global config by then.
	 */
	private static CamelCaser batchFileCamelCaser = 
		new CamelCaser((String)EjbConfig.getGlobal("batchFile.field.names"));
	
	private static CamelCaser mandateCamelCaser =
			new CamelCaser((String)EjbConfig.getGlobal("mandate.field.names"));
	
	private static CamelCaser mandateExchangeCamelCaser =
			new CamelCaser((String)EjbConfig.getGlobal("mandate_exchange.field.names"));
    
	private static CamelCaser technicalExceptionCamelCaser = 
		new CamelCaser((String)EjbConfig.getGlobal("technicalException.field.names"));
	private User user;
	private String resource;
	private String sessionId;
	/**
	 * Null means a new id is drawn from the sequence in updateQueryIDIfFiltered; otherwise the
	 * caller's id is kept and returned by prepare().
	 */
	private Long QueryId;
	private Long hostGroupId;
	/**
	 * Inlined as a literal into TOP, FETCH FIRST or ROWNUM, so no limit depends on a bound
	 * parameter.
	 */
	private Long maxRows;
	/**
	 * The caller's SQL fragment; setupWhereClause later extends it with the security and direction
	 * clauses.
	 */
	private String whereClause;
	private String orderByClause;
	/**
	 * Passed to DirectionClauseGetter, and a trailing "R" switches the data query to the archive
	 * transaction type.
	 */
	private String category;
	/**
	 * Positional parameters for the caller's where clause; the list is also handed to
	 * expressionToSql for each permission before it is copied into sqlParamArray.
	 */
	private List<Object> sqlParams;
	/**
	 * Each permission's criteria SQL, joined with OR; empty means no security restriction is
	 * added.
	 */
	private String sqlSecurity = new String();
	private String fromClause;
	/**
	 * Taken from cached config, then cleared in setupFromClause when the where clause never
	 * mentions componentTrn; it decides both the join and how field names are qualified.
	 */
	private boolean hasComponentDetails;
	private EjbConfig ejbConfig;
	private boolean slowQueryDA;
	private String multiplePages;
	private String vendor;
	private String directionClause;
	private SecurityContext securityContext;
	private String defaultOrderByClause;
	private boolean isSqlServer;
	private boolean isOracle;
	private boolean isDB2;
	private Object[] sqlParamArray;
	/**
	 * Wraps the config's JdbcTemplate; it is used for the sequence and query-name lookups, while
	 * jdbcTemplate runs the data select.
	 */
	private NamedParameterJdbcTemplate queryTemplate;
	private JdbcTemplate jdbcTemplate;
	private String fieldNames;
	private String qualifiedFieldNames;
	private String selectMessageSql;
	private DirectionClauseGetter directionClauseGetter = new DirectionClauseGetter();
	private TxAwareTemplate txAwareTemplate;
	private long oldQueryId;
	/**
	 * Int fields start at 0, so if neither setter is called the page runs from 0 to 0 and
	 * getResults returns no rows.
	 */
	private int rowFrom;
	private int rowTo;
	private ImmutableList<Integer> messageIDs;
	private ImmutableList<Map<String,Object>> results;
	private List<Map<String,Object>> subset;
	/**
	 * Set in setJDBCTemplate when the category ends with "R"; read by jdbcTemplateTxType.
	 */
	private boolean useArchive = false;

	/**
	 * Stores the arguments without checking them, because checkParameters runs only in prepare().
	 */
	public QueryDataHandler(final User user, final String resource, final String sessionId, final Long queryId,
							final Long hostGroupId, final Long maxRows,
							final String whereClause, final String orderByClause, final String category,
							final List<Object> sqlParams)
	{
		this.user            = user;
		this.resource        = resource;
		this.sessionId       = sessionId;
		this.QueryId         = queryId;
		this.hostGroupId     = hostGroupId;
		this.maxRows         = maxRows;
		this.whereClause     = whereClause;
		this.orderByClause   = orderByClause;
		this.category        = category;
		this.sqlParams       = sqlParams;

		// All later config reads go through this per-user EjbConfig, not the global one.
		ejbConfig               = EjbConfig.getEjbConfig(user);
		slowQueryDA             = "true".equals(ejbConfig.getProperty("hazardLights.slowQueryDA"));
		multiplePages           = ejbConfig.getProperty("enable.multiple.pages");
		// Only the exact strings "SqlServer", "Oracle" and "DB2" set a flag; with any other
		// vendor, setupSQLStrings adds no row limit at all.
		vendor                  = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
		isSqlServer             = vendor.equals("SqlServer");
		isOracle                = vendor.equals("Oracle");
		isDB2                   = vendor.equals("DB2");
		// The direction text is fixed here from the category; setupWhereClause appends it as-is.
		directionClauseGetter.setQueryCategory(category);
		directionClause         = directionClauseGetter.get();
		securityContext         = ejbConfig.getSecurityContext();
		hasComponentDetails     = (Boolean)ejbConfig.getCachedData(
					"componentDetailsAvailable");
		
		// The key is built from the resource, so "batchFile" reads "batchFile.field.names".
		fieldNames = (String)ejbConfig.get(resource + ".field.names");
		
		// A space follows each comma, so "a,b" becomes "a, b".
		fieldNames              = Text.replaceString(fieldNames, ",", ", ");
		debug("Constructed; fieldNames is " + fieldNames);
		// The JdbcTemplate is assigned later, in prepare().
		txAwareTemplate         = AppContextManager.getBean(TxAwareTemplate.class);
	}
	

    /**
     * Builds the SQL, runs the query and returns the query id.
     */
	public long prepare()
	{
		// The order of these steps matters. setupPermissionData sets defaultOrderByClause and
		// sqlSecurity before the order-by and where steps read them. setupFromClause checks the
		// caller's where clause before security text is appended. setJDBCTemplate must create
		// queryTemplate before the id lookup.
		checkParameters();
		setupPermissionData();
		setupFromClause();
		setupWhereClause();
		setupOrderByClause();
		debug("fromClause is " + fromClause + "; whereClause is " + whereClause + "; orderByClause is " + orderByClause);
		setJDBCTemplate();
		// setupFromClause has already run, so the fileAct "ever(" check only sees an id the caller
		// supplied, never a newly allocated one.
		updateQueryIDIfFiltered();
		setQualifiedFieldNames();
		setupSQLStrings();
		// Copied only after setupPermissionData, so anything expressionToSql added to sqlParams is
		// bound as well.
		sqlParamArray = sqlParams.toArray();
		// Its return value is not used, so any conversion has to happen in sqlParamArray itself.
		DateUtils.convertDates(sqlParamArray);
		debug(" sqlParamArray is " + sqlParamArray);
		executeQuery();
		checkSlowQueryDA();
		// Unboxed to long; this is the caller's id or the one just drawn from the sequence.
		return QueryId;
	}

	/**
	 * When hazardLights.slowQueryDA is "true", it reruns the same select and parameters in a new
	 * transaction of the same main or archive type and logs the row count; the rows themselves are
	 * discarded.
	 */
	private void checkSlowQueryDA() {
		// Traces diagnostic information on the performance of this query.
		if (slowQueryDA) {
			txAwareTemplate.executeRequiresNew(jdbcTemplateTxType(), () -> {
                logger.debug("==== slowQueryDA trace start ====");

                logger.debug("selectMessageSql: " + selectMessageSql);
                List<Map<String, Object>> tempResult = jdbcTemplate.queryForList(selectMessageSql, sqlParamArray);
                logger.debug("selectMessageSql Result: " + tempResult.size() + " rows");

                logger.debug("selectSequenceSql Result: " + tempResult.size() + " rows");
                logger.debug("==== slowQueryDA trace end ====");
            });
		}
	}


	private void setupSQLStrings() {
		// Every branch follows the same shape: SELECT, then TOP n on "SqlServer", then fields,
		// FROM, WHERE, ORDER BY, and FETCH FIRST n ROWS ONLY on "DB2". Oracle gets the ROWNUM
		// wrapper instead. With maxRows 500 on Oracle the result is "SELECT * FROM (SELECT ...
		// ORDER BY x) WHERE ROWNUM <= 500".
		if (resource.equals("message")) {
			// Only "message" leaves out TOP when enable.multiple.pages is "true"; the DB2 and
			// Oracle limits still apply. It also selects messageSequenceId first and restricts
			// rows to the user's customer id and to rows whose inTransit is null.
			selectMessageSql = (new StringBuilder()).
					append("SELECT " ).
					append((isSqlServer && !"true".equals(multiplePages)) ? 
							"TOP " + maxRows.longValue() + ' ' : "").	          
							append("     messageSequenceId, ").
							append(qualifiedFieldNames).
							append("   FROM ").
							append(fromClause).
							append("   WHERE (messages.customerId = ").
							append(user.getCustomerId()).
							append(") ").
							append("   AND (inTransit IS NULL) ").
							append("   AND (").append(whereClause).append(") ").
							append(" ORDER BY ").
							append(orderByClause).
							append((isDB2) ?
									" FETCH FIRST " + maxRows.longValue() + " ROWS ONLY" : "").toString();
				if (isOracle) {
					// As Oracle cannot handle fetching the first N rows
					// of an ordered set, wrap the SQL in an outer query
					// and use ROWNUM to count rows on the basis that
					// ORDER BY sequence is already fixed by this point.
					selectMessageSql =
							"SELECT * FROM (" +
									selectMessageSql +
									") WHERE ROWNUM <= " + maxRows.longValue();
				}
			} else if (resource.equals("audit")) {
				// "audit" is also restricted to the user's customer id; the remaining resources
				// rely only on the where clause for row selection.
				selectMessageSql = (new StringBuilder()).
						append("SELECT ").
						append(isSqlServer ?
								"TOP " + maxRows.longValue() + ' ' : "").
								append(qualifiedFieldNames).
								append("   FROM ").
								append(fromClause).
								append("   WHERE ").
								append("       (customerId = ").
								append(user.getCustomerId()).
								append(") ").
								append("   AND (").append(whereClause).append(") ").
								append(" ORDER BY ").
								append(orderByClause).
								append((isDB2) ?
										" FETCH FIRST " + maxRows.longValue() + " ROWS ONLY" : "").toString();
				if (isOracle) {
					selectMessageSql =
							"SELECT * FROM (" +
									selectMessageSql +
									") WHERE ROWNUM <= " + maxRows.longValue();
				}
			} else if(resource.equals("batchFile")){
				selectMessageSql = (new StringBuilder()).
						append("SELECT ").
						append(isSqlServer ?
								"TOP " + maxRows.longValue() + ' ' : "").
								append(qualifiedFieldNames).
								append("   FROM ").
								append(fromClause).
								append("   WHERE ").
								append("(").append(whereClause).append(") ").
								append(" ORDER BY ").
								append(orderByClause).
								append((isDB2) ?
										" FETCH FIRST " + maxRows.longValue() + " ROWS ONLY" : "").toString();
				if(isOracle)
				{
					selectMessageSql =
							"SELECT * FROM (" +
									selectMessageSql +
									") WHERE ROWNUM <= " + maxRows.longValue();
				}
			} else if(resource.equals("mandate")){
				selectMessageSql = (new StringBuilder()).
						append("SELECT ").
						append(isSqlServer ?
								"TOP " + maxRows.longValue() + ' ' : "").
								append(qualifiedFieldNames).
								append("   FROM ").
								append(fromClause).
								append("   WHERE ").
								append("(").append(whereClause).append(") ").
								append(" ORDER BY ").
								append(orderByClause).
								append((isDB2) ?
										" FETCH FIRST " + maxRows.longValue() + " ROWS ONLY" : "").toString();

				if(isOracle)
				{
					selectMessageSql =
							"SELECT * FROM (" +
									selectMessageSql +
									") WHERE ROWNUM <= " + maxRows.longValue();
				}
			} else if (resource.equals("mandate_exchange")){
				selectMessageSql = (new StringBuilder()).
						append("SELECT ").
						append(isSqlServer ?
								"TOP " + maxRows.longValue() + ' ' : "").
								append(qualifiedFieldNames).
								append("   FROM ").
								append(fromClause).
								append("   WHERE ").
								append("(").append(whereClause).append(") ").
								append(" ORDER BY ").
								append(orderByClause).
								append((isDB2) ?
										" FETCH FIRST " + maxRows.longValue() + " ROWS ONLY" : "").toString();

				if(isOracle)
				{
					selectMessageSql =
							"SELECT * FROM (" +
									selectMessageSql +
									") WHERE ROWNUM <= " + maxRows.longValue();
				}
			} else if(resource.equals("technicalException")){
				selectMessageSql = (new StringBuilder()).
						append("SELECT ").
						append(isSqlServer ?
								"TOP " + maxRows.longValue() + ' ' : "").
								append(qualifiedFieldNames).
								append("   FROM ").
								append(fromClause).
								append("   WHERE ").
								append("(").append(whereClause).append(") ").
								append(" ORDER BY ").
								append(orderByClause).
								append((isDB2) ? " FETCH FIRST " + maxRows.longValue() + " ROWS ONLY" : "").toString();

				if(isOracle)
				{
					selectMessageSql =
							"SELECT * FROM (" +
									selectMessageSql +
									") WHERE ROWNUM <= " + maxRows.longValue();
				}
			}else{
				
				// checkParameters allows only seven resources, so this branch serves "fileAct".
				selectMessageSql = (new StringBuilder()).
						append("SELECT " ).
						append(isSqlServer ?
								"TOP " + maxRows.longValue() + ' ' : "").
								append(qualifiedFieldNames).
								append("   FROM ").
								append(fromClause).
								append("   WHERE ").
								append("(").append(whereClause).append(") ").
								append(" ORDER BY ").
								append(orderByClause).
								append((isDB2) ?
										" FETCH FIRST " + maxRows.longValue() + " ROWS ONLY" : "").toString();
				if (isOracle) {
					// As Oracle cannot handle fetching the first N rows
					// of an ordered set, wrap the SQL in an outer query
					// and use ROWNUM to count rows on the basis that
					// ORDER BY sequence is already fixed by this point.
					selectMessageSql =
							"SELECT * FROM (" +
									selectMessageSql +
									") WHERE ROWNUM <= " + maxRows.longValue();
				}
			}
		}

	    /**
	     * queryTemplate comes from the per-user config, while jdbcTemplate comes from
	     * DatasourceContext. For example, a category "XR" makes useArchive true, so the select and
	     * the slow-query trace run with the archive transaction type.
	     */
	    private void setJDBCTemplate()
	    {
	      this.queryTemplate = new NamedParameterJdbcTemplate(this.ejbConfig.getJdbcTemplate());
	      if (this.category.endsWith("R")) {
	        this.useArchive = true;
	      }
		  this.jdbcTemplate = DatasourceContext.getMessageManagerJdbcTemplate();

		  this.logger.debug("Created jdbcTemplate from datasource: {}", this.jdbcTemplate.getDataSource());

	    }

	    private void updateQueryIDIfFiltered()
	    {
	    	//get the sequence for the queryDefinition
	    	txAwareTemplate.executeRequiresNew(TxAwareContext.useMainTxType(), () -> {
				if (QueryId == null)
				{
					if (isSqlServer) {
						// "SqlServer" draws the next value through SequenceObj. Other vendors
						// translate the {SEQ:...} placeholder and select it from DUAL on "Oracle",
						// or from SYSIBM.SYSDUMMY1 otherwise.
						SequenceObj so = new SequenceObj(queryTemplate.getJdbcOperations());
						QueryId = Long.valueOf(so.getNextVal());

					}
					else
					{
						String sql = SqlSequence.translateSql("SELECT {SEQ:seq_queryDefinitions} FROM " + (isOracle ? "DUAL" : "SYSIBM.SYSDUMMY1"), vendor);

						QueryId = queryTemplate.queryForObject(sql, new MapSqlParameterSource(), Long.class);
					}
				}
			});
	    }

	    private void setupOrderByClause()
	    {
	      // The default comes from getPermissionNameAndSetDefaultOrderByClause and is not passed
	      // through checkOrderByClause.
	      if (Text.isBlank(this.orderByClause)) {
	        this.orderByClause = this.defaultOrderByClause;
	      } else {
	        // Expands the A_ and D_ prefixes and then validates the result. For example,
	        // "D_arrivalTime,A_amount" becomes "D_arrivalTime,amount" and then "arrivalTime
	        // DESC,amount".
	        this.orderByClause = this.orderByClause.replaceAll("A_([^,]*)", "$1");
	        this.orderByClause = this.orderByClause.replaceAll("D_([^,]*)", "$1 DESC");
	        checkOrderByClause(this.orderByClause);
	      }
	    }

	    private static void checkOrderByClause(String clause)
	    {
	      // The -1 limit keeps trailing empty strings, so "amount," yields an empty term that
	      // fails the pattern. The first bad term throws, and the whole clause is quoted in the
	      // message.
	      for (String term : clause.split(",", -1)) {
	        if (!ORDER_BY_TERM.matcher(term.trim()).matches()) {
	          throw new IllegalArgumentException("Unexpected order by clause '" + clause + "'");
	        }
	      }
	    }

	    private void setupWhereClause()
	    {
	      // For example, "amount > ?" with security "(s1) OR (s2)" becomes "amount > ? AND ((s1)
	      // OR (s2))".
	      if (this.sqlSecurity.length() != 0) {
	        this.whereClause = (this.whereClause + " AND (" + this.sqlSecurity + ")");
	      }

	      // Appended with no separator, so the direction text is joined directly onto the end of
	      // the clause.
	      this.whereClause += this.directionClause;
	    }

	    private void setupFromClause()
	    {
	      // componentTrn is searched for in the caller's clause only, as setupWhereClause has not
	      // yet added the security or direction text.
	      if ((this.hasComponentDetails) && (this.whereClause.indexOf("componentTrn") == -1))
	      {
	        this.hasComponentDetails = false;
	      }

	      if (this.resource.equals("message"))
	      {
	        if (this.hasComponentDetails)
	        {
	          this.fromClause = "MESSAGES LEFT OUTER JOIN componentDetails ON (MESSAGES.messageId = componentDetails.messageId) ";
	        }
	        else
	        {
	          this.fromClause = "MESSAGES";
	        }
	      }
	      else if (this.resource.equals("audit"))
          {
              this.fromClause = "AUDITS";
          }
          else if ( this.resource.equals("batchFile"))
          {
            this.fromClause = "BATCHFILE";
          }
          else if (this.resource.equals("mandate"))
          {
        	  this.fromClause = "MANDATE";
          }
          else if (this.resource.equals("mandate_exchange"))
          {
        	  this.fromClause = "MANDATE_EXCHANGE";
          }
          else if (this.resource.equals("technicalException"))
          {
        	  this.fromClause = "TECHNICALERROR";
          }
	      else
	      {
	        // Only "fileAct" reaches here. The stored criteria string of an existing query decides
	        // between the plain view and the EVER view.
	        this.fromClause = "FILEACTTRANSFERQUERY";
	        if (this.QueryId != null)
	        {
	          Map<String, String> query = null;
		        query = QueryDA.getQuery(this.user, this.QueryId);
	          String criteriaString = (String)query.get("queryCriteria");
	          this.logger.debug("QueryDA.prepareQueryData(): criteriaString=" + criteriaString);
	          if (criteriaString.indexOf("ever(") > 0)
	          {
	            this.fromClause = "FILEACTTRANSFERQUERYEVER";
	          }
	        }
	      }
	    }

	    /**
	     * Builds sqlSecurity from every permission the user holds for the resource. Having no
	     * permission at all throws SecurityException.
	     */
	    private void setupPermissionData()
    	{
		    	String permissionName = getPermissionNameAndSetDefaultOrderByClause();
		        List<Permission> permissions = this.securityContext.getPermissions(this.user, permissionName);
		        if (permissions.size() == 0) {
		          throw new SecurityException("User '" + this.user.getUsername() + "' does not have '" + permissionName + "'" +
		            " permission; cannot view queries on resource '" + this.resource + "')");
		        }
		        for (Permission permission : permissions) {
		          ResourceCriteria criteria = permission.getResourceCriteria();
		          this.logger.debug("Entering permission section");
		          // A permission without criteria means no restriction. sqlSecurity is cleared,
		          // which drops SQL built from earlier permissions, and the loop ends before any
		          // later ones.
		          if (criteria == null) {
		            this.sqlSecurity = "";
		            return;
		          }
		          String sqlString = null;
		          try {
		            TopLevelExpression expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());

		            Map<String, Object> dateValues = Maps.newHashMap();

		            // Collects the date values the expression may refer to, from the user's
		            // timezone option, the market-centre system dates, the customer's host groups
		            // and hostGroupId. "SqlServer" uses the plain lookups; other vendors use the
		            // NoXA variants.
		            if (this.isSqlServer)
		            {
		              String userTimezone = UserDA.getUserOption(this.user, "timezone");

		              dateValues = DateUtils.getQueryDateValues(userTimezone, CustomerDA.getMarketCentreSystemDates(this.user, null),
		                CustomerDA.getCustomerHostGroups(this.user), this.hostGroupId);
		            }
		            else
		            {
		              String userTimezone = UserDA.getUserOptionNoXA(this.user, "timezone");

		              dateValues = DateUtils.getQueryDateValues(userTimezone, CustomerDA.getMarketCentreSystemDatesNoXA(this.user, null),
		                CustomerDA.getCustomerHostGroupsNoXA(this.user), this.hostGroupId);
		            }
		            sqlString = ExpressionTools.expressionToSql(this.ejbConfig, this.resource, expression, this.sqlParams, dateValues);

		            this.logger.debug("Security SQL: " + sqlString);
		          } catch (ParseException pe) {
		            throw ((IllegalStateException)new IllegalStateException(new StringBuilder().append("Unable to parse security criteriaString '").append
		              (criteria.getCriteriaString()).append("'").toString()).initCause(pe));
		          }

                  // The first permission adds no " OR ", so two permissions give "(s1) OR (s2)".
                  this.sqlSecurity += (((this.sqlSecurity == null) || (this.sqlSecurity.equals(""))) ? "" : " OR ") + "(" + sqlString + ")";
					   
		        }
		    }

	    /**
	     * Maps each resource to the permission it needs and to the column used when no order-by is
	     * given. "mandate" and "mandate_exchange" share "view.mandate".
	     */
	    private String getPermissionNameAndSetDefaultOrderByClause()
	    {
	    	String permissionName = null;
		    if (this.resource.equals("message")) {
		        permissionName = "view.message";
		        this.defaultOrderByClause = "systemArrivalTime";
		    } else if (this.resource.equals("audit")) {
		        permissionName = "view.audit";
		        this.defaultOrderByClause = "actionDateTime";
		    } else if (this.resource.equals("fileAct")) {
		        permissionName = "view.fileActTransferQueryDef";
		        this.defaultOrderByClause = "transferId";
		    } else if (this.resource.equals("batchFile")) {
		        permissionName = "view.batchFileQueryDefinition";
		        this.defaultOrderByClause = "batchFileId";
		    }
            else if (this.resource.equals("mandate")){
                permissionName = "view.mandate";
                this.defaultOrderByClause = "mandate_Ref_Id";
            }
            else if (this.resource.equals("mandate_exchange")){
                permissionName = "view.mandate";
                this.defaultOrderByClause = "id";
            }
            else if (this.resource.equals("technicalException")){
            	permissionName = "view.technicalExceptionQueryDefinition";
	        	this.defaultOrderByClause = "errorKey";
	        }
		    return permissionName;
	    }
    
    /**
     * A null resource gives IllegalArgumentException, while the other missing inputs give
     * NullPointerException. user, whereClause, orderByClause, queryId and hostGroupId are not
     * checked here.
     */
    private void checkParameters()
    {
	        if (resource == null) {
	        	throw new IllegalArgumentException("Resource cannot be null");
	        }
	        if (sessionId == null)
	        {
	            throw new NullPointerException("null sessionId");
	        }
	        if (maxRows == null)
	        {
	            throw new NullPointerException("null maxRows");
	        }
	        if (category == null)
	        {
	            throw new NullPointerException("null category");
	        }
	        if (sqlParams == null)
	        {
	            throw new NullPointerException("null sqlParams");
	        }
	        
	        // The resource must be one of seven exact, case-sensitive names; every later if/else
	        // chain depends on this.
	        if (!resource.equals("message") && !resource.equals("batchFile")&& !resource.equals("audit") && !resource.equals("fileAct")&&!resource.equals("mandate") &&!resource.equals("mandate_exchange") &&!resource.equals("technicalException"))
	        {
	            throw new IllegalArgumentException(new StringBuilder().append("Unexpected resource '").append(resource).append("' ").append("(expecting '").append("message").append("', '").append("audit").append("', '").append("batchFile").append("' or '").append("fileAct").append("' OR '").append("mandate").append("' OR '").append("mandate_exchange").append("' OR '").append("technicalException").append("'").toString());
	        }
	   }

	  private void setQualifiedFieldNames()
	  {
		  // Without the join, componentTrn is still selected as an empty literal so the column
		  // exists. For example, fields messageId, componentTrn and amount give "messageId, '' AS
		  // componentTrn, amount".
		  if (!hasComponentDetails)
	    	{
	    		qualifiedFieldNames = "";

	    		List<String> fields;
	    		try
	    		{
	    			fields = Text.parseCsv(fieldNames);
	    		}
	    		catch (ParseException pe)
	    		{
	    			throw new IllegalStateException("Could not parse " + "message" + ".field.names");
	    		}

	    		for (Iterator<String> i = fields.iterator(); i.hasNext(); )
	    		{
	    			String fieldName = i.next();
	    			if (fieldName.equals("componentTrn"))
	    			{
	    				qualifiedFieldNames += "'' AS componentTrn" + (i.hasNext() ? "," : "");
	    			}
	    			else
	    			{
	    				qualifiedFieldNames += fieldName + (i.hasNext() ? "," : "");
	    			}
	    		}
	    	}
	    	else // Need to qualify field names, since componentDetails uses the
	    		// field componentTrn : messages has precedence.
	    	{
	    		qualifiedFieldNames = "";

	    		List<String> fields;
	    		try
	    		{
	    			fields = Text.parseCsv(fieldNames);
	    		}
	    		catch (ParseException pe)
	    		{
	    			throw new IllegalStateException("Could not parse " + "message" + ".field.names");
	    		}

	    		for (Iterator<String> i = fields.iterator(); i.hasNext(); )
	    		{
	    			String fieldName = i.next();
	    			if (fieldName.equals("componentTrn"))
	    			{
	    				qualifiedFieldNames += "componentTrn" + (i.hasNext() ? "," : "");
	    			}
	    			else
	    			{
	    				qualifiedFieldNames += "messages." + fieldName + (i.hasNext() ? "," : "");
	    			}
	    		}
	    	}

	    	// A space follows each comma; the commas are added only between names, so there is no
	    	// trailing comma.
	    	qualifiedFieldNames = Text.replaceString(qualifiedFieldNames, ",", ", ");
	    }


		/**
		 * Valid after prepare(), or when a query id was passed to the constructor.
		 */
		public long getQueryID()
		{
			return this.QueryId.longValue();
		}


		/**
		 * Sets the id of the query definition whose name is returned by getResults().
		 * @param oldQueryId
		 */
		public void setOldQueryID(long oldQueryId) 
		{
			this.oldQueryId = oldQueryId;
			
		}
		

		/**
		 * First row of the page to return; -1 returns all rows.
		 * @param rowFrom
		 */
		public void setRowFrom(int rowFrom) 
		{
			this.rowFrom = rowFrom;
		}


		/**
		 * An exclusive upper bound. With rowFrom 20, rowTo 40 and 25 results, rows 20 to 24 are
		 * returned; a value of -1 in either setter returns every row.
		 */
		public void setRowTo(int rowTo) 
		{
			this.rowTo = rowTo;
			
		}


		/**
		 * Restricts the returned rows to the given ids.
		 * @param idList
		 */
		public void setMessageIDs(List<String> idList) 
		{
			if (this.logger.isDebugEnabled()) debug(Codec.structuredListToString("In setMessageIDs; list of ids", idList));
			// A null list turns the id filter off. An empty list is stored, but getResults skips
			// filtering when it is empty.
			if (idList != null) 
			{
				ImmutableList.Builder<Integer> builder = new ImmutableList.Builder<Integer>();
				for (String id : idList) 
				{
					debug("In setMessageIDs; current id is " + id);
					// Integer.valueOf throws NumberFormatException on non-numeric text, so one bad
					// id fails the whole call.
					if (id != null)
						builder.add(Integer.valueOf(id));
					// If the id was null, then it's ignored.
					else this.logger.warn("In setMessageIDs; received a null id, which shouldn't really be happening.");
				}
				this.messageIDs = builder.build();
			}
			else this.messageIDs = null;
		}
		
		
		/**
		 * Get the results, or a subset of them.
		 * @return
		 */
		public Map<String, Object> getResults() 
		{
			// Needs prepare() first, because it reads the stored results.
			this.subset = Lists.newArrayList();
			debug("In getResults; rowFrom is " + this.rowFrom + "; rowTo is " + this.rowTo);
			Map<String, Object> result = Maps.newHashMap();
			if (this.rowFrom == -1 || this.rowTo == -1) // All of the results are needed
				this.subset.addAll(this.results);
			else // Just a part of the results is needed.  Add them to the subset list
			{
				// The page is cut before the id filter runs, so filtering can leave fewer rows
				// than rowTo minus rowFrom.
				for (int currentRow = this.rowFrom; currentRow < this.rowTo
						&& currentRow < this.results.size(); currentRow++) 
				{
					this.subset.add(this.results.get(currentRow));
				}
			}
			if(logger.isDebugEnabled() ) debug(Codec.structuredListToString("In getResults.  messageIDs is", messageIDs));
			if (this.messageIDs != null && this.messageIDs.size() > 0) shrinkSubset();
			
			result.put("results", copyList(this.subset));
			// The total number of rows the select returned, whatever the page or id filter.
			result.put("rowsFound", new Long(this.results.size()));
			
			// queryForObject throws when no QUERYDEFINITIONS row matches oldQueryId. result is
			// changed inside the lambda, which is allowed because the variable itself is never
			// reassigned.
			txAwareTemplate.executeRequiresNew(TxAwareContext.useMainTxType(), () -> {
				MapSqlParameterSource parameters = new MapSqlParameterSource();
				parameters.addValue("queryid", oldQueryId);
				final String name = (String) queryTemplate.queryForObject("SELECT name FROM QUERYDEFINITIONS WHERE queryId = :queryid", parameters, String.class);

				result.put("name", name);
			});
			if(logger.isDebugEnabled() ) debug(Codec.structuredMapToString("About to return result.  Details:", result));
			// Guava's ImmutableMap.copyOf rejects null values, so every value put into result must
			// be non-null.
			return ImmutableMap.copyOf(result);
		}
		
		
		/**
		 * Removes the rows whose id is not in messageIDs.
		 */
		private void shrinkSubset() 
		{
			debug("In shrinkSubset.  The messageIDs list is not null.  Reducing subset.");
			if (logger.isDebugEnabled() ) 
			{
				debug(Codec.structuredListToString("messageIDs", messageIDs));
				debug(Codec.structuredListToString("subset", subset));
			}
			for (Iterator<Map<String, Object>> resultsIt = subset.iterator(); resultsIt.hasNext(); ) 
			{
				Map<String, Object> row = resultsIt.next();
				if (logger.isDebugEnabled() ) debug(Codec.structuredMapToString("row", row));
				Object o;
				// Only "mandate" reads its id from mandate_ref_id; every other resource reads the
				// column named by Fields.MESSAGEID.getAltName().
				if (resource.equals("mandate")) 		// Mandates have the id stored
				{													// in a separate field.
					o = row.get("mandate_ref_id");
				}
				else o = row.get(Fields.MESSAGEID.getAltName());
				debug("From the row we got an object of type " + (o == null ? "null" : o.getClass().getName()));
				// A missing id counts as 0, so such a row stays only if 0 is in the list. intValue
				// keeps only the low 32 bits of a wider number.
				Integer msgID = o != null ? ((Number) o).intValue() : 0;
				debug("In shrinkSubset. Considering messageID " + msgID);
				if (!this.messageIDs.contains(msgID)) 
				{
					debug("In getResults.  Removing entry for messageID " + 
							msgID + " from subset.");
					// Removing through the iterator is what lets the loop delete rows from the
					// list it is walking.
					resultsIt.remove();
				}
			}
			if (logger.isDebugEnabled() ) debug(Codec.structuredListToString("Returning from shrinkSubset; subset", subset));
		}


		/**
		 * Runs the select and renames the result columns for the resource.
		 */
		private void executeQuery() 
		{
			// The list itself cannot change, so renameList works on the row maps it holds.
			txAwareTemplate.executeRequiresNew(jdbcTemplateTxType(), () -> {
				results = ImmutableList.copyOf(jdbcTemplate.queryForList(selectMessageSql, sqlParamArray));
				if (resource.equals("message"))
				{
					messageCamelCaser.renameList(results);
				}
				else if (resource.equals("audit"))
				{
					auditCamelCaser.renameList(results);
				}
				else if (resource.equals("batchFile"))
				{
					batchFileCamelCaser.renameList(results);
				}
				else if(resource.equals("mandate")){
					mandateCamelCaser.renameList(results);
				}
				else if(resource.equals("mandate_exchange")){
					mandateExchangeCamelCaser.renameList(results);
				}
				else if (resource.equals("technicalException"))
				{
					technicalExceptionCamelCaser.renameList(results);
				}
				else
				{
					// fileActCamelCaser is set when fileAct.enable is "true" (application.properties).
					fileActCamelCaser.renameList(results);
				}
			});

		}

		/**
		 * @return jdbcTemplate transaction type
		 */
		private TxAwareType jdbcTemplateTxType() {
			// Only the data select and the slow-query trace use this choice; the sequence and
			// query-name lookups always use the main type.
			return this.useArchive ? TxAwareContext.useArchiveTxType() : TxAwareContext.useMainTxType();
		}


	    /**
	     * This is just for debugging purposes, makes it easier to globally turn debugging off and on.
	     * 
	     * @param msg
	     */
	    private void debug(String msg)
	    {
	    	if (this.logger.isDebugEnabled()) this.logger.debug(getClass().getName() + ": " + msg);
	    }
	    

	    /**
	     * Copies the rows so the returned list does not share maps with the results.
	     * @param listToCopy
	     * @return
	     */
	    private List<Map<String,Object>> copyList(List<Map<String,Object>> listToCopy)
	    {
	    	// Dates are cloned and strings copied; other values are shared by reference. Every
	    	// Number becomes a Long, so a BigDecimal 12.75 comes back as 12. A Timestamp is not a
	    	// java.sql.Date, so it is shared as-is.
	    	List<Map<String,Object>> copyOfList = Lists.newArrayList();
	    	for (Map<String,Object> m : listToCopy)
	    	{
	    		Map<String, Object>tempMap = Maps.newHashMap();
	    		
	    		for (String k : m.keySet())
	    		{
	    			Object o = m.get(k);
	    			if (o instanceof java.sql.Date)
	    			{
	    				tempMap.put(k, ((java.sql.Date) m.get(k)).clone());
	    			}
	    			else if (o instanceof String)
	    			{
	    				tempMap.put(k, new String((String) o));
	    			}
	    			else if (o instanceof Number)
	    			{
	    				tempMap.put(k, Long.valueOf(((Number) o).longValue()));
	    			}
	    			else
	    			{
	    				tempMap.put(k, o);
	    			}
	    		}
	    		copyOfList.add(tempMap);
	    	}
	    	return copyOfList;
	    }

}
