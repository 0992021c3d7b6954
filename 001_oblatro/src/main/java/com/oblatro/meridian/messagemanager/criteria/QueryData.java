package com.oblatro.meridian.messagemanager.criteria;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.NodeFinder;
import com.oblatro.meridian.jexl.ast.ArgumentList;
import com.oblatro.meridian.jexl.ast.Expression;
import com.oblatro.meridian.jexl.ast.FunctionCall;
import com.oblatro.meridian.jexl.ast.Node;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.EvalContext;
import com.oblatro.meridian.jexl.eval.EvalException;
import com.oblatro.meridian.jexl.parser.ExpressionParser;
import com.oblatro.meridian.jexl.parser.ParseException;
import com.oblatro.meridian.jexl.visitor.TreeDumper;
import com.oblatro.meridian.security.User;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Criteria holder class, representing aggregate function and a collection of criteria (or sub-aggregate)
 * functions.
 * <p/>
 * Holds information about a particular query.
 */
public class QueryData 
{
	public static final String _revision = "$Id: QueryData.java,v 1.35 2014-08-05 11:43:37 devuser Exp $";

	/** Logger */
	public static final Logger logger = Logger.getLogger(QueryData.class);

   /** All conditions must be true */
	public static final String AGGREGATE_ALL = "all";

   /** At least one condition must be true */
	public static final String AGGREGATE_ANYTRUE = "anyTrue";

   /** At least one condition must be false */
	public static final String AGGREGATE_ANYFALSE = "anyFalse";

   /** Must be NO conditions true (ie, all false) */
	public static final String AGGREGATE_NONE = "none";

   /** Pseudo-timezone for the user timezone */
	public static final long TZ_USER = -1;
	
   /** Pseudo-timezone for the host group timezone */
	public static final long TZ_HOSTGROUP = -2;
	
	/** Message category: local audit messages */
	public static final String CATEGORY_AUDIT     = "A";
	
	/** Message category: incoming network/internal messages */
	public static final String CATEGORY_INCOMING  = "I";

	/** Message category: outgoing network messages */
	public static final String CATEGORY_OUTGOING  = "O";

	/** Message category:  all categories */
	public static final String CATEGORY_GLOBAL    = "G";

	/** Message category: netting messages */
	public static final String CATEGORY_NETTING   = "N";
	
    /** Message category: SSI messages */
    public static final String CATEGORY_SSI       = "SSI";

	/** Message category: archived local audit messages */
	public static final String CATEGORY_ARCHIVE_AUDIT    = "AR";

	/** Message category: archived incoming network/internal messages */
	public static final String CATEGORY_ARCHIVE_INCOMING = "IR";

	/** Message category: archived outgoing network messages */
	public static final String CATEGORY_ARCHIVE_OUTGOING = "OR";

	/** Message category:  all archived categories */
	public static final String CATEGORY_ARCHIVE_GLOBAL   = "GR";

	/** Message category:  archived netting messages */
	public static final String CATEGORY_ARCHIVE_NETTING  = "NR";

    /** Message category: end of day (audit) incoming messages */
    public static final String CATEGORY_EOD_INCOMING = "IE";
    
    /** Message category: end of day (audit) outgoing messages */
    public static final String CATEGORY_EOD_OUTGOING = "OE";
    
    /** Message category: end of day (audit) global messages */
    public static final String CATEGORY_EOD_GLOBAL = "GE";
       
    /** Message category: security related entities */
    public static final String CATEGORY_SECURITY = "SECURITY";
    
    /** Message category: fileact incoming messages */
    public static final String CATEGORY_FILEACT_INCOMING = "IF";
    
    /** Message category: fileact outgoing messages */
    public static final String CATEGORY_FILEACT_OUTGOING = "OF";
    
    /** Message category: fileact global messages */
    public static final String CATEGORY_FILEACT_GLOBAL = "GF";
    
    /** Message category: Archived Fileact outgoing messges */
    public static final String CATEGORY_FILEACT_ARCHIVE_OUTGOING = "OFR";
    
    /** Message category: Archived Fileact incoming messges */
    public static final String CATEGORY_FILEACT_ARCHIVE_INCOMING = "IFR";
    
    /** Message category: Archived Fileact all messges */
    public static final String CATEGORY_FILEACT_ARCHIVE_GLOBAL = "GFR";
    
    /** Message category: Fileact transfer attempts */
    public static final String CATEGORY_FILEACT_TRANSFER_ATTEMPTS = "TA";
    
    /** Message category: batch files */
    public static final String CATEGORY_BATCHFILE_GLOBAL = "GB";

    /** Message category: Archived batch files */
    public static final String CATEGORY_BATCHFILE_ARCHIVE_GLOBAL = "GBR";
    
    /** Message category: local mandates */
    public static final String CATEGORY_MANDATE_CREDITOR = "CM";

    /** Message category: local archived mandates */
    public static final String CATEGORY_MANDATE_ARCHIVE_CREDITOR = "CMR";

    /**
     * These are the debtor and global mandate categories and their archived forms.
     * getResourceForCategory maps all four to RESOURCE_MANDATE.
     */
    public static final String CATEGORY_MANDATE_DEBTOR = "DM";
    public static final String CATEGORY_MANDATE_ARCHIVE_DEBTOR = "DMR";
    public static final String CATEGORY_MANDATE_GLOBAL = "GM";
    public static final String CATEGORY_MANDATE_ARCHIVE_GLOBAL = "GMR";
    /**
     * This is the only category that maps to RESOURCE_MANDATE_EXCHANGE.
     */
    public static final String CATEGORY_MANDATE_EXCHANGE_GLOBAL   = "GME";
    
    /** Message category: BOFTechnicalExceptions */
    public static final String CATEGORY_TECHNICALEXCEPTION = "GTE";
	
	/** Resources */
	public static final String RESOURCE_MESSAGE				 = "message";
	public static final String RESOURCE_AUDIT				 = "audit";
    public static final String RESOURCE_SSI                  = "ssi";
	public static final String RESOURCE_APP_CONFIG			 = "appConfig";
	public static final String RESOURCE_MESSAGE_TEMPLATE	 = "messageTemplate";
	public static final String RESOURCE_MESSAGE_NOTE		 = "messageNote";
	public static final String RESOURCE_MESSAGE_QUERY_DEF	 = "messageQueryDefinition";
	public static final String RESOURCE_AUDIT_QUERY_DEF	 = "auditQueryDefinition";

	/**
	 * The three common MT resources are listed in both complexResources and allResources.
	 */
	public static final String RESOURCE_COMMON_MTN95		 = "commonMTn95";
	public static final String RESOURCE_COMMON_MTN96		 = "commonMTn96";
	public static final String RESOURCE_COMMON_MTN99		 = "commonMTn99";
	public static final String RESOURCE_BIC_ADDRESS			 = "bicAddress";
	public static final String RESOURCE_ADMINISTRATION		 = "administration";
	public static final String RESOURCE_ARCHIVE_QUERY_DEF = "archiveQueryDefinition";
	public static final String RESOURCE_EOD_QUERY_DEF	     = "eodQueryDefinition";
    public static final String RESOURCE_GENERIC_QUERY_DEF = "genericQueryDefinition";
	public static final String RESOURCE_CUSTOM_ACTION		= "customAction";
	public static final String RESOURCE_HOST_GROUP			= "hostGroup";
	public static final String RESOURCE_MESSAGE_TYPE		= "messageType";
	public static final String RESOURCE_USER_CONFIG		 = "userConfig";
	public static final String RESOURCE_USER_OPTION		 = "userOption";
	public static final String RESOURCE_ALERT			     = "alert";
	public static final String RESOURCE_FILEACT           = "fileAct";
	public static final String RESOURCE_ARCHIVE_FILEACT_QUERY_DEF = "archiveFileActTransferQueryDef";
	public static final String RESOURCE_FILEACT_SERVICE    = "fileActService";
	public static final String RESOURCE_FILEACT_TRANSFER  = "fileActTransfer";
	public static final String RESOURCE_FILEACT_TRANSFER_QUERY_DEF = "fileActTransferQueryDef";
	public static final String RESOURCE_FILEACT_TRANSFER_PROFILE = "fileActTransferProfile";
	public static final String RESOURCE_FILEACT_SAG        = "sag";
	public static final String RESOURCE_FILEACT_SWIFTNET_DN = "swiftNetDN";
	public static final String RESOURCE_MESSAGE_VOLUME     = "messageVolume";
	public static final String RESOURCE_MANAGEMENT_CONSOLE = "management_console";
	public static final String RESOURCE_BATCHFILE          = "batchFile";
	public static final String RESOURCE_BATCHFILE_QUERYDEF = "batchFileQueryDefinition";
	public static final String RESOURCE_ARCHIVE_BATCHFILE_QUERY_DEF = "archiveBatchFileQueryDefinition";
	public static final String RESOURCE_INTERACT		     = "interAct";
	public static final String RESOURCE_TECHNICALEXCEPTION = "technicalException";
	public static final String RESOURCE_TECHNICALEXCEPTION_QUERYDEF = "technicalExceptionQueryDefinition";
	public static final String RESOURCE_MANDATE             = "mandate";
	public static final String RESOURCE_MANDATE_EXCHANGE	    = "mandate_exchange";
	public static final String RESOURCE_MANDATE_QUERY_DEF = "mandateQueryDefinition";
	public static final String RESOURCE_MANDATE_ARCHIVE_QUERY_DEF = "mandateArchiveQueryDefinition";
	public static final String RESOURCE_RMA				     = "rma";
	public static final String RESOURCE_REPORT			     = "report";
	public static final String RESOURCE_RULEMANAGER		 = "ruleManager";

	public static final String RESOURCE_REPOSITORY		 = "repository";
	public static final String RESOURCE_CONTROL_MODULE	 = "controlModule";
	public static final String RESOURCE_SYSTEM_CONTROL_DATA = "systemControlData";
	public static final String RESOURCE_HOSTID			 = "hostID";
	public static final String RESOURCE_SYSTEMTABLES		 = "systemTables";
	public static final String RESOURCE_MESSAGE_LOCKS		 = "messageLocks";
	public static final String RESOURCE_CTORDD 		     = "CTorDD";
	public static final String RESOURCE_SWIFTREF	        = "SWIFTRef";
	public static final String RESOURCE_EISCD	           = "eiscd";
	
	/**
	 * Added resources must also be registered in the static block below. Otherwise isResource
	 * returns false and isResourceComplex throws.
	 */
	public static final String RESOURCE_CSM       = "csm";
	public static final String RESOURCE_BF_PAUSE_SCHEDULER = "batchFilePauseScheduler";
	public static final String RESOURCE_BACKOFFICE     = "backOffice";
	public static final String RESOURCE_FEDREPORTING    = "FedReporting";
	public static final String RESOURCE_OBLATRO_DASHBOARD = "OblatroDashboard";
	public static final String RESOURCE_WEBSERVICE = "webservice";
	public static final String RESOURCE_CREDIT_MANDATE= "CreditMandate";
	
	/** List of complex resources */
	private static final List<String> complexResources = new ArrayList<String>();
	
	/** List of all resources */
	private static final List<String> allResources;
	
	/**
	 * complexResources must stay a subset of allResources. isResourceComplex relies on
	 * allResources to tell known simple resources apart from unknown ones.
	 */
	static
	{
		complexResources.add(RESOURCE_MESSAGE);
		complexResources.add(RESOURCE_AUDIT);
		complexResources.add(RESOURCE_BIC_ADDRESS);
		complexResources.add(RESOURCE_CUSTOM_ACTION);
		complexResources.add(RESOURCE_HOST_GROUP);
		complexResources.add(RESOURCE_MESSAGE_TYPE);
		complexResources.add(RESOURCE_FILEACT);
		complexResources.add(RESOURCE_BATCHFILE);
		complexResources.add(RESOURCE_COMMON_MTN95);
		complexResources.add(RESOURCE_COMMON_MTN96);
		complexResources.add(RESOURCE_COMMON_MTN99);
		complexResources.add(RESOURCE_ALERT);
		complexResources.add(RESOURCE_HOSTID);
		complexResources.add(RESOURCE_MANDATE);
		complexResources.add(RESOURCE_SYSTEMTABLES);
		complexResources.add(RESOURCE_SYSTEM_CONTROL_DATA);
		complexResources.add(RESOURCE_CTORDD);
		complexResources.add(RESOURCE_MANDATE_EXCHANGE);
		complexResources.add(RESOURCE_CREDIT_MANDATE);
		complexResources.add(RESOURCE_TECHNICALEXCEPTION);
		
		// This list is the source for isResource. A new resource constant is not recognised until
		// it is added here.
		allResources=new ArrayList<String>();
		allResources.add(RESOURCE_MESSAGE);
		allResources.add(RESOURCE_AUDIT);
		allResources.add(RESOURCE_APP_CONFIG);
		allResources.add(RESOURCE_MESSAGE_TEMPLATE);
		allResources.add(RESOURCE_MESSAGE_NOTE);
		allResources.add(RESOURCE_MESSAGE_QUERY_DEF);
		allResources.add(RESOURCE_AUDIT_QUERY_DEF);
		allResources.add(RESOURCE_COMMON_MTN95);
		allResources.add(RESOURCE_COMMON_MTN96);
		allResources.add(RESOURCE_COMMON_MTN99);
		allResources.add(RESOURCE_ADMINISTRATION);
		allResources.add(RESOURCE_EOD_QUERY_DEF);
		allResources.add(RESOURCE_ARCHIVE_QUERY_DEF);
		allResources.add(RESOURCE_CONTROL_MODULE);
		allResources.add(RESOURCE_REPOSITORY);
		allResources.add(RESOURCE_BIC_ADDRESS);
		allResources.add(RESOURCE_CUSTOM_ACTION);
		allResources.add(RESOURCE_HOST_GROUP);
		allResources.add(RESOURCE_MESSAGE_TYPE);
		allResources.add(RESOURCE_USER_CONFIG);
		allResources.add(RESOURCE_USER_OPTION);
		allResources.add(RESOURCE_ALERT);
		allResources.add(RESOURCE_FILEACT);
		allResources.add(RESOURCE_ARCHIVE_FILEACT_QUERY_DEF);
		allResources.add(RESOURCE_FILEACT_SERVICE);
		allResources.add(RESOURCE_FILEACT_TRANSFER);
		allResources.add(RESOURCE_FILEACT_TRANSFER_QUERY_DEF);
		allResources.add(RESOURCE_FILEACT_TRANSFER_PROFILE);
		allResources.add(RESOURCE_FILEACT_SWIFTNET_DN);
		allResources.add(RESOURCE_FILEACT_SAG);
		allResources.add(RESOURCE_BATCHFILE);
		allResources.add(RESOURCE_BATCHFILE_QUERYDEF);
		allResources.add(RESOURCE_ARCHIVE_BATCHFILE_QUERY_DEF);
		allResources.add(RESOURCE_TECHNICALEXCEPTION);
		allResources.add(RESOURCE_TECHNICALEXCEPTION_QUERYDEF);
		allResources.add(RESOURCE_RMA);
		allResources.add(RESOURCE_INTERACT);
		allResources.add(RESOURCE_GENERIC_QUERY_DEF);
		allResources.add(RESOURCE_REPORT);
		allResources.add(RESOURCE_RULEMANAGER);
		allResources.add(RESOURCE_SYSTEM_CONTROL_DATA);
		allResources.add(RESOURCE_HOSTID);
		allResources.add(RESOURCE_MESSAGE_VOLUME);
		allResources.add(RESOURCE_MANAGEMENT_CONSOLE);
		allResources.add(RESOURCE_MANDATE_QUERY_DEF);
		allResources.add(RESOURCE_MANDATE_ARCHIVE_QUERY_DEF);
		allResources.add(RESOURCE_MANDATE);
		allResources.add(RESOURCE_MESSAGE_LOCKS);
		allResources.add(RESOURCE_CTORDD);
		allResources.add(RESOURCE_BF_PAUSE_SCHEDULER);
		allResources.add(RESOURCE_SWIFTREF);
		allResources.add(RESOURCE_CSM);
		allResources.add(RESOURCE_BACKOFFICE);
		allResources.add(RESOURCE_MANDATE_EXCHANGE);
		allResources.add(RESOURCE_FEDREPORTING);
		allResources.add(RESOURCE_OBLATRO_DASHBOARD);
		allResources.add(RESOURCE_WEBSERVICE);
		allResources.add(RESOURCE_EISCD);
		allResources.add(RESOURCE_CREDIT_MANDATE);
	}
	
	/**
	 * Create an empty query for the given resource.
	 * @param resource 	Initial resource
	 */
	public QueryData(String resource)
	{
		// The conditions list always starts empty and non-null. The aggregate stays null until
		// setAggregate is called.
		this.resource = resource;
		conditions = new ArrayList<ConditionData>();
	}
	
	/** Output string */
	@Override
	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append("queryName: " + queryName + "\n");
		out.append("queryCategory: " + queryCategory + "\n");
		out.append("resource: " + resource + "\n");
		out.append("systemQuery: " + systemQuery + "\n");
		out.append("hostGroupId: " + hostGroupId + "\n");
		out.append("aggregate: " + aggregate + "\n");
		out.append("conditions: " + conditions + "\n");
		out.append("roleId: " + roleId + "\n");
		out.append("roleQuery: " + roleQuery + "\n");
		out.append("orderBy: " + orderBy + "\n");
		
		return out.toString();
	}

	/** Fields */
	private String queryName;
	private String queryCategory;
	private String resource;
	private boolean systemQuery;
	private boolean roleQuery;
	private long hostGroupId;
	private String alertCount;
	private String alertMinTime;
	private boolean autoCount;
	private String orderBy;
	private long roleId;
	private String aggregate;
	
	private List<ConditionData> conditions;

    public String getQueryName() { return queryName; }
    public String getQueryCategory() { return queryCategory; }
    public boolean getSystemQuery() { return systemQuery; }
    public long getHostGroupId() { return hostGroupId; }
    public String getAggregate() { return aggregate; }
    public List<ConditionData> getConditions() { return conditions; }
    public String getResource() { return resource; }
    public String getAlertCount() { return alertCount; }
    public String getAlertMinTime() { return alertMinTime; }
    public boolean getAutoCount() { return autoCount; }
    public String getOrderBy() { return orderBy; }
    public long getRoleId() { return roleId; }
    public boolean getRoleQuery() { return roleQuery; }

    public void setQueryName(String queryName) { this.queryName = queryName; }
    public void setQueryCategory(String queryCategory) { this.queryCategory = queryCategory; }
    public void setSystemQuery(boolean systemQuery) { this.systemQuery = systemQuery; }
    public void setHostGroupId(long hostGroupId) { this.hostGroupId = hostGroupId; }
    /**
     * The given list replaces the current one as is, so later addCondition calls go into the
     * caller's list. A null list would make addCondition and toExpression fail.
     */
    public void setConditions(List<ConditionData> conditions) { this.conditions = conditions; }
    public void setAlertCount(String alertCount) { this.alertCount = alertCount; }
    public void setAlertMinTime(String alertMinTime) { this.alertMinTime = alertMinTime; }
    public void setAutoCount(boolean autoCount) { this.autoCount = autoCount; }
    public void setOrderBy(String orderBy) { this.orderBy = orderBy; }
    public void setRoleId(long roleId) { this.roleId = roleId; }
    public void setRoleQuery(boolean roleQuery) { this.roleQuery = roleQuery; }
	
    public void addCondition(ConditionData condition)
    {
		conditions.add(condition);
    }
    
	public void setAggregate(String aggregate)
	{
		// A null aggregate is rejected with NullPointerException rather than
		// IllegalArgumentException. Matching is case sensitive, so "All" is refused.
		if (aggregate == null) throw new NullPointerException("Aggregate function must not be null");
		if (!aggregate.equals(AGGREGATE_ALL) && 
		    !aggregate.equals(AGGREGATE_ANYTRUE) &&
		    !aggregate.equals(AGGREGATE_ANYFALSE) &&
		    !aggregate.equals(AGGREGATE_NONE))
		{
			throw new IllegalArgumentException("Invalid aggregate function '" + aggregate + "'");
		}
		this.aggregate = aggregate;
	}

    /** Parse out aggregate function and conditions from the given TopLevelExpression.
     * @param expression Contains aggregate function and conditions
     * @param resource The resource for the query
     * @param evalContext EvalContext
     * @return aQueryData
     * @throws EvalException if the first node in the expression is not an aggregate function
     */
    public static QueryData valueOf(TopLevelExpression expression, String resource, EvalContext evalContext)
    {
        NodeFinder finder = new NodeFinder();
        // The first node the finder reports must be the outer aggregate call. Every condition is
        // read from that call's argument list.
        Node firstNode = (Node)expression.accept(finder,null);

        if (!(firstNode instanceof FunctionCall))
        {
           throw new EvalException("First node in expression was not an aggregate function");
        }
        
        FunctionCall function = (FunctionCall)firstNode;
        QueryData queryData = new QueryData(resource);
        // The function name token becomes the aggregate. setAggregate rejects anything other than
        // the four AGGREGATE_ names with IllegalArgumentException, so an unknown outer function
        // fails here and not as an EvalException.
        queryData.setAggregate(function.nodeToken.tokenImage);
        
        // Each argument becomes one ConditionData, in argument order. Its position is kept in
        // conditions and reproduced by toExpression.
        List argumentList = NodeFinder.listArguments((ArgumentList)function.arguments.nodeOptional.node);
        for( Iterator i = argumentList.iterator(); i.hasNext(); )
        {
           Expression argExpression = (Expression) i.next();
           // The new QueryData is passed in before it is populated, so ConditionData.valueOf sees
           // the resource set by the constructor but only the conditions added so far.
           queryData.addCondition(ConditionData.valueOf(queryData,argExpression,evalContext));
        }
        
        return queryData;
    }

    /** Build a TopLevelExpression object from this QueryData instance by dumping the aggregate
     * and its conditions to a string and passing it to ExpressionParser.TopLevelExpression().
     */
    public TopLevelExpression toExpression()
    {
        // The query is written out as text and parsed back. The result is a freshly parsed tree
        // rather than one assembled from the existing condition nodes.
        CharArrayWriter caos = new CharArrayWriter();
        PrintWriter out = new PrintWriter(caos);

        // The generated text has the form aggregate(cond1, cond2) followed by a line break. With
        // no conditions it is, for example, "all()".
        out.print(aggregate + "(");

        TreeDumper dumper = new TreeDumper(out);
        for( Iterator<ConditionData> i = conditions.iterator(); i.hasNext(); )
        {
            ConditionData condition = i.next();
            // The position is reset before each condition so that the shared dumper starts each
            // one from a fresh position rather than carrying over state from the previous
            // condition.
            dumper.resetPosition();
            dumper.visit(condition.toExpression());
            // A separator is written only between conditions, never after the last one.
            if (i.hasNext()) out.print(", ");
        }

        out.println(")");

        // The PrintWriter must be flushed before the buffer is read; otherwise the text could be
        // incomplete.
        out.flush();
        String expr = caos.toString();
        ExpressionParser parser = new ExpressionParser(new StringReader(expr));

        try
        {
           TopLevelExpression tle = parser.TopLevelExpression();
           return tle;
        }
        catch (ParseException pe)
        {
           // A parse failure is rethrown unchecked, and the message carries the generated text so
           // it can be inspected.
           throw new RuntimeException("Could not parse generated expression '"+expr+"':" +
                  pe.getMessage());
        }
    }
    
    /** Build a List of localised sentences for this query */
    public List<String> localise(User user,Map userConfig,Map appConfig) 
    {
    	// Static data authorization is treated as disabled for this overload.
    	return localise(user,userConfig,appConfig,false);
    }
    
    /** Build a List of localised sentences for this query */
    public List<String> localise(User user,Map userConfig,Map appConfig,boolean staticDataAuthorizationEnabled) 
    {
    	List<String> sentences = new ArrayList<String>();
    	// One sentence is produced per condition, in the same order as the conditions list. An
    	// empty query yields an empty list.
    	for (Iterator<ConditionData> i = conditions.iterator(); i.hasNext();)
    	{
    		ConditionData condition = i.next();
    		sentences.add(condition.localise(user, userConfig, appConfig,staticDataAuthorizationEnabled));
    	}
    	return sentences;
    }

	/** Utility method: convert a category to a resource, using the following map:
	 * <pre>
	 *     "A" -&gt; RESOURCE_AUDIT
	 *     "AR" -&gt; RESOURCE_AUDIT
	 *     "I" -&gt; RESOURCE_MESSAGE
	 *     "IR" -&gt; RESOURCE_MESSAGE
	 *     "IE" -&gt; RESOURCE_MESSAGE
	 *     "IF" -&gt; RESOURCE_FILEACT
	 *     "IFR" -&gt; RESOURCE_FILEACT
	 *     "O" -&gt; RESOURCE_MESSAGE
	 *     "OR" -&gt; RESOURCE_MESSAGE
	 *     "OE" -&gt; RESOURCE_MESSAGE
	 *     "OF" -&gt; RESOURCE_FILEACT
	 *     "OFR" -&gt; RESOURCE_FILEACT
	 *     "G" -&gt; RESOURCE_MESSAGE
	 *     "GR" -&gt; RESOURCE_MESSAGE
	 *     "GE" -&gt; RESOURCE_MESSAGE
	 *     "GF" -&gt; RESOURCE_FILEACT
	 *     "GFR" -&gt; RESOURCE_FILEACT
	 *     "SSI" -&gt; RESOURCE_SSI
	 *     "GM" -&gt; RESOURCE_MANDATE
	 *     "GMR" -&gt; RESOURCE_MANDATE
	 *     "GME" -&gt; RESOURCE_MANDATE_EXCHANGE
	 * </pre>
	 * @param category Category
	 * @return String resource for category
	 * @throws NullPointerException if category is null
	 * @throws IllegalArgumentException if category is not a known category
	 */
	public static String getResourceForCategory(String category)
	{
		// The checks run from the most common categories to the least. Each category string maps
		// to exactly one resource, so the order of the checks does not change the result.
		if (category == null) throw new NullPointerException("null category");
		
		if (category.equals(CATEGORY_AUDIT) || category.equals(CATEGORY_ARCHIVE_AUDIT))
		{
			return RESOURCE_AUDIT; 
		}

		// Netting and archived netting categories also map to the message resource, although the
		// mapping table above does not list them.
		if (category.equals(CATEGORY_INCOMING) ||
		    category.equals(CATEGORY_OUTGOING) ||
		    category.equals(CATEGORY_NETTING) ||
		 	 category.equals(CATEGORY_GLOBAL) ||
		 	 category.equals(CATEGORY_ARCHIVE_INCOMING) ||
		    category.equals(CATEGORY_ARCHIVE_OUTGOING) ||
		 	 category.equals(CATEGORY_ARCHIVE_GLOBAL) ||
          category.equals(CATEGORY_EOD_INCOMING) ||
          category.equals(CATEGORY_EOD_OUTGOING) ||
          category.equals(CATEGORY_EOD_GLOBAL) ||
          category.equals(CATEGORY_ARCHIVE_NETTING))
		{
  			return RESOURCE_MESSAGE; 
		}

        if (category.equals(CATEGORY_SSI))
        {
            return RESOURCE_SSI;
        }

		// Transfer attempts ("TA") share the FileAct resource with the FileAct message categories.
		if (category.equals(CATEGORY_FILEACT_INCOMING) ||
		    category.equals(CATEGORY_FILEACT_OUTGOING) ||
			 category.equals(CATEGORY_FILEACT_GLOBAL) ||
			 category.equals(CATEGORY_FILEACT_ARCHIVE_INCOMING) ||
		    category.equals(CATEGORY_FILEACT_ARCHIVE_OUTGOING) ||
			 category.equals(CATEGORY_FILEACT_ARCHIVE_GLOBAL) ||
			 category.equals( CATEGORY_FILEACT_TRANSFER_ATTEMPTS ))
		{
			return RESOURCE_FILEACT;
		}
		
		if (category.equals(CATEGORY_BATCHFILE_GLOBAL) || 
		    category.equals(CATEGORY_BATCHFILE_ARCHIVE_GLOBAL))
		{
			return RESOURCE_BATCHFILE;
		}
		
		// Creditor, debtor and global mandates, live or archived, all map to the single mandate
		// resource.
		if (category.equals(CATEGORY_MANDATE_CREDITOR) || 
		    category.equals(CATEGORY_MANDATE_DEBTOR) ||
		    category.equals(CATEGORY_MANDATE_GLOBAL) ||
		    category.equals(CATEGORY_MANDATE_ARCHIVE_CREDITOR) ||
		    category.equals(CATEGORY_MANDATE_ARCHIVE_DEBTOR) ||
		    category.equals(CATEGORY_MANDATE_ARCHIVE_GLOBAL))
		{
			return RESOURCE_MANDATE;
		}
		
		if (category.equals(CATEGORY_MANDATE_EXCHANGE_GLOBAL)) 
		{
			return RESOURCE_MANDATE_EXCHANGE;
		}
		
		if (category.equals(CATEGORY_TECHNICALEXCEPTION)) 
		{
			return RESOURCE_TECHNICALEXCEPTION;
		}
		
		// Unknown categories, including the empty string, are rejected here.
		throw new IllegalArgumentException("Invalid category '" + category + "'");
	}

	/** Return true if the resource is valid and known, false otherwise.
	 * @param resource
	 * @return <code>true</code> if the resource is valid and known, <code>false</code> otherwise
	 */
	public static boolean isResource(String resource)
	{
		if (resource == null) return false;
		
		// The lookup is an exact, case-sensitive match against allResources.
		if (allResources.contains(resource))
		{
			return true;
		}

		return false;
	}
	
	/** Return true if the resource is in the list of complex resources, and false if it
	 * is a known simple resource or blank.
	 * 
	 * systemTables and systemControlData are treated as simple here.
	 * 
	 * @param resourceName
	 * @return true if resource is complex, false if not
	 * @throws IllegalArgumentException if the resource is not known
	 */
	public static boolean isResourceComplex(String resourceName)
	{
		return isResourceComplex(resourceName, false);
	}
	

	/** Return true if the resource is in the list of complex resources, and false if it
	 * is a known simple resource or blank.
	 * 
	 * Note that systemTables and systemControlData are complex only if static data
	 * authorization is enabled.
	 * 
	 * @param resource
	 * @param staticDataAuthorizationEnabled
	 * @return true if resource is complex, false if not
	 * @throws IllegalArgumentException if the resource is not known
	 */
	public static boolean isResourceComplex(String resource,boolean staticDataAuthorizationEnabled)
	{
		logger.debug("QueryData.isResourceComplex : resource="+resource);
		logger.debug("QueryData.isResourceComplex : staticDataAuthorizationEnabled="+staticDataAuthorizationEnabled);
		// Static-data resources must be checked before the complexResources lookup, because both
		// are in that list and would otherwise always count as complex. When static data
		// authorization is enabled they are complex; otherwise they are forced to simple.
		if (staticDataAuthorizationEnabled&&resource!=null&&(resource.equals(RESOURCE_SYSTEM_CONTROL_DATA)||resource.equals(RESOURCE_SYSTEMTABLES)))
			return true;
		if((!staticDataAuthorizationEnabled)&&resource!=null&&(resource.equals(RESOURCE_SYSTEM_CONTROL_DATA)||resource.equals(RESOURCE_SYSTEMTABLES)))
			return false;
		// A null resource is never in either list, so it falls through to the blank check below
		// instead of matching here.
		if (complexResources.contains(resource))
		{
			logger.debug("QueryData.isResourceComplex : resource "+ resource + "found on complexResources");
			return true;
		}

		// Known resources that are not complex end here. This check must come after the complex
		// lookup, since allResources also holds every complex resource.
		if (isResource(resource))
		{
			return false;
		}

		// Blank resource names are accepted as simple rather than rejected. Only non-blank,
		// unknown names reach the exception.
		if (Text.isBlank(resource))
		{
			return false;
		}

		throw new IllegalArgumentException("Invalid resource '" + resource + "'");
	}
	
	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents an archive, <code>false</code> otherwise
	 */
	public static boolean isCategoryArchive(String queryCategory)
	{
		// Every isCategory method calls equals on its argument, so a null category throws
		// NullPointerException rather than returning false.
		return (queryCategory.equals(CATEGORY_ARCHIVE_AUDIT) || 
				 queryCategory.equals(CATEGORY_ARCHIVE_GLOBAL) ||
				 queryCategory.equals(CATEGORY_ARCHIVE_INCOMING) ||
				 queryCategory.equals(CATEGORY_ARCHIVE_OUTGOING) ||
				 queryCategory.equals(CATEGORY_ARCHIVE_NETTING) ||
				 queryCategory.equals(CATEGORY_FILEACT_ARCHIVE_INCOMING) ||
				 queryCategory.equals(CATEGORY_FILEACT_ARCHIVE_OUTGOING) ||
				 queryCategory.equals(CATEGORY_FILEACT_ARCHIVE_GLOBAL) ||
				 queryCategory.equals(CATEGORY_BATCHFILE_ARCHIVE_GLOBAL) ||
				 queryCategory.equals(CATEGORY_MANDATE_ARCHIVE_GLOBAL));
	}

    /**
     * @param queryCategory
     * @return <code>true</code> if queryCategory represents End Of Day, <code>false</code> otherwise
     */
    public static boolean isCategoryEndOfDay(String queryCategory)
    {
        return (queryCategory.equals(CATEGORY_EOD_GLOBAL) || 
                queryCategory.equals(CATEGORY_EOD_INCOMING) ||
                queryCategory.equals(CATEGORY_EOD_OUTGOING));
    }

	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents FileAct, <code>false</code> otherwise
	 */
	public static boolean isCategoryFileAct(String queryCategory)
	{
		return (queryCategory.equals(CATEGORY_FILEACT_GLOBAL) || 
		 		 queryCategory.equals(CATEGORY_FILEACT_INCOMING) ||
		 		 queryCategory.equals(CATEGORY_FILEACT_OUTGOING) ||
				 queryCategory.equals(CATEGORY_FILEACT_ARCHIVE_INCOMING) || 
				 queryCategory.equals(CATEGORY_FILEACT_ARCHIVE_OUTGOING) || 
				 queryCategory.equals(CATEGORY_FILEACT_ARCHIVE_GLOBAL) || 
				 queryCategory.equals(CATEGORY_FILEACT_TRANSFER_ATTEMPTS));
	}
	
    /**
     * @param queryCategory
     * @return <code>true</code> if queryCategory represents Audit, <code>false</code> otherwise
     */
    public static boolean isCategoryAudit(String queryCategory)
    {
        return (queryCategory.equals(CATEGORY_AUDIT) || 
                queryCategory.equals(CATEGORY_ARCHIVE_AUDIT));
    }

	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents FileActArchive, <code>false</code> otherwise
	 */
	public static boolean isCategoryFileActArchive(String queryCategory)
	{
		
		// The result is true only for the three archived FileAct categories. "TA" is FileAct but
		// not archive, so it is excluded.
		return (QueryData.isCategoryFileAct(queryCategory) && QueryData.isCategoryArchive(queryCategory));
	}
	
	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents BatchFile, <code>false</code> otherwise
	 */
	public static boolean isCategoryBatchFile(String queryCategory)
	{
		return (queryCategory.equals(CATEGORY_BATCHFILE_GLOBAL) || 
				  queryCategory.equals(CATEGORY_BATCHFILE_ARCHIVE_GLOBAL));
	}

	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents TechnicalException, <code>false</code> otherwise
	 */
	public static boolean isCategoryTechnicalException(String queryCategory)
	{
		return queryCategory.equals(CATEGORY_TECHNICALEXCEPTION);
	}
		
	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents Mandate, <code>false</code> otherwise
	 */
	public static boolean isCategoryMandate(String queryCategory)
	{
		// This covers live and archived mandate categories. The exchange category "GME" is handled
		// separately by isCategoryMandateExchange.
		return (isCategoryMandateLive(queryCategory) || isCategoryMandateArchive(queryCategory));
	}
	
    /**
     * @param queryCategory
     * @return <code>true</code> if queryCategory is CATEGORY_MANDATE_EXCHANGE_GLOBAL, <code>false</code> otherwise
     */
    public static boolean isCategoryMandateExchange(String queryCategory)
    {
        return (queryCategory.equals(CATEGORY_MANDATE_EXCHANGE_GLOBAL));
    }
    
	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents Mandate Live, <code>false</code> otherwise
	 */
	public static boolean isCategoryMandateLive(String queryCategory)
	{
		return (queryCategory.equals(CATEGORY_MANDATE_CREDITOR) || 
				  queryCategory.equals(CATEGORY_MANDATE_DEBTOR) || 
				  queryCategory.equals(CATEGORY_MANDATE_GLOBAL));
	}

	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents Mandate Archive, <code>false</code> otherwise
	 */
	public static boolean isCategoryMandateArchive(String queryCategory)
	{
		return (queryCategory.equals(CATEGORY_MANDATE_ARCHIVE_CREDITOR) || 
				  queryCategory.equals(CATEGORY_MANDATE_ARCHIVE_DEBTOR) || 
				  queryCategory.equals(CATEGORY_MANDATE_ARCHIVE_GLOBAL));
	}

   /**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents BatchFileArchive, <code>false</code> otherwise
	 */
	public static boolean isCategoryBatchFileArchive(String queryCategory)
	{
		// Only "GBR" satisfies both tests.
		return (isCategoryBatchFile(queryCategory) && isCategoryArchive(queryCategory));
	}

	/**
	 * @param queryCategory
	 * @return <code>true</code> if queryCategory represents NormalArchive, <code>false</code> otherwise
	 */
	public static boolean isCategoryNormalArchive(String queryCategory)
	{
		// The result is true only for archive categories of the message family ("GR", "IR", "OR",
		// "NR"). FileAct, audit, batch-file and mandate archives are excluded by the later tests.
		return (isCategoryArchive(queryCategory) && 
				 !isCategoryFileAct(queryCategory) &&
				 !isCategoryEndOfDay(queryCategory) &&
				 !isCategoryAudit(queryCategory) &&
				 !isCategoryBatchFile(queryCategory) &&
				 !isCategoryBatchFileArchive(queryCategory) &&
				 !isCategoryMandate(queryCategory));
	}
	
	/**
	 * Get core Category (without Archive or end of Day notation)
	 * @param queryCategory
	 * @return String QueryCategory
	 */
	
	public static String getCoreCategory(String queryCategory)
	{
		// Passing null fails with NullPointerException inside isCategoryArchive, before any
		// substring is taken.
		String retCat = null;
		int charsToRemove = 0;
		
		// Archive and end-of-day are counted separately. No category is both, so at most one
		// character is removed.
		if(isCategoryArchive(queryCategory)) 
			charsToRemove++;
		
		if(isCategoryEndOfDay(queryCategory)) 
			charsToRemove++;
		
		// Each matching flag strips one trailing character. For example, "GR" becomes "G" and "OE"
		// becomes "O". "OFR" is archive only, so it loses just its final "R" and becomes "OF". A
		// category that is neither archive nor end of day comes back unchanged.
		retCat = queryCategory.substring(0,queryCategory.length() - charsToRemove);
		
		logger.debug("QueryData.getCoreCategory(): received '" + queryCategory + "'; returning '" + retCat + "'");

		return retCat;
	}
	
	/**
	 * The comparison ignores case, so "Alert" also maps to "message". Any other name, including
	 * one in a different case, is returned unchanged. A null name throws NullPointerException.
	 */
	public static String getUnderlyingResource(String resourceName)
	{
		// alerts are backed by the message resource
		if (resourceName.equalsIgnoreCase("alert"))
		{
			return "message";
		} else
		{
			return resourceName;
		}
	}
	
	
}
