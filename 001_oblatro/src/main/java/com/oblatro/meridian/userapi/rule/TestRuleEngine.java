package com.oblatro.meridian.userapi.rule;

import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.List;

import org.josql.Query;
import org.josql.QueryExecutionException;
import org.josql.QueryParseException;
import org.josql.QueryResults;

/**
 * The Class TestRuleEngine. using JoSql to do own rule engine. This class will check a message matches a set of rules.
 * Only if all rules return true this class will return true
 */
public class TestRuleEngine {
	
	/** The rule message list. */
	private List<RuleMessage> ruleMessageList = new ArrayList<RuleMessage>();

	/** The Query */
	Query q  = new Query();
	
	/**
	 * Instantiates a new rule engine and parses the query.
	 * 
	 * @param sql the query to match messages against
	 */
	public TestRuleEngine(final String sql) {

		// A failed parse is only printed; matchCache will then run a query that was never parsed.
		try {
			q.parse(sql);
		} catch (QueryParseException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Do the actual match of a message with the cached rule.
	 * 
	 * @param message the message to match
	 * @return boolean true if successful 
	 */
	public boolean matchCache(final Message message) {
						
		RuleMessage messageRules = new RuleMessage(message);
		
		// Only the first message is ever stored; later calls evaluate that first message again,
		// not the message passed in.
		if (ruleMessageList.size() == 0) { // Has not been initialised
			ruleMessageList.add(messageRules);
		}

		// Execute the Query
		QueryResults execute;
		try {
			execute = q.execute(ruleMessageList);
		} catch (Exception e) {
			// Errors are printed and read as no match.
			e.printStackTrace();
			return false;
		}

		List<?> results = execute.getResults();
		if (results != null && results.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Do the actual match of a message with a rule.
	 * 
	 * @param message the message to match
	 * @param sql the query to do the match against
	 * @return boolean true if successful 
	 */
	public static boolean match(final Message message, final String sql) {
			
		// Each call parses a fresh query and reports failures as false.
		List<RuleMessage> messageRuleList = new ArrayList<RuleMessage>();
		
		RuleMessage messageRules = new RuleMessage(message);
		
		messageRuleList.add(messageRules);

		// Parse the Query
		Query q = new Query();
		try {
			q.parse(sql);
		} catch (QueryParseException e1) {
			e1.printStackTrace();
			return false;
		}

	
		// Execute the Query
		QueryResults execute;
		try {
			execute = q.execute(messageRuleList);
		} catch (QueryExecutionException e) {
			e.printStackTrace();
			return false;
		}

		List<?> results = execute.getResults();
		if (results != null && results.size() > 0) {
			return true;
		}

		return false;

	}
	/**
	 * Builds the message list and query without parsing or executing the query. Use this to test
	 * the parsing and execution costs.
	 * 
	 * @param message the message to match
	 * @param sql the query, unused
	 * @return always false
	 */
	public static boolean matchWithoutParsingAndExecuting(final Message message, final String sql) {
			
		// Only builds objects and returns false, giving the cost without parsing or execution.
		List<RuleMessage> messageRuleList = new ArrayList<RuleMessage>();
		
		RuleMessage messageRules = new RuleMessage(message);
		
		messageRuleList.add(messageRules);

		Query q = new Query();

		return false;

	}
	/**
	 * Do the actual match of a message with a rule, parsing and executing the query.
	 * 
	 * @param message the message to match
	 * @param sql the query to do the match against
	 * @return boolean true if successful 
	 */
	public static boolean matchParsingWithoutExecuting(final Message message, final String sql) {
			
		// Despite its name this parses and executes, the same as match.
		List<RuleMessage> messageRuleList = new ArrayList<RuleMessage>();
		
		RuleMessage messageRules = new RuleMessage(message);
		
		messageRuleList.add(messageRules);

		// Parse the Query
		Query q = new Query();
		try {
			q.parse(sql);
		} catch (QueryParseException e1) {
			e1.printStackTrace();
			return false;
		}

	
		// Execute the Query
		QueryResults execute;
		try {
			execute = q.execute(messageRuleList);
		} catch (QueryExecutionException e) {
			e.printStackTrace();
			return false;
		}

		List<?> results = execute.getResults();
		if (results != null && results.size() > 0) {
			return true;
		}

		return false;

	}
	
}
