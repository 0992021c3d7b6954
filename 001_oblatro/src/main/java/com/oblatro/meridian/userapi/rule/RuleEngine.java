package com.oblatro.meridian.userapi.rule;

import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.List;

import org.josql.Query;
import org.josql.QueryExecutionException;
import org.josql.QueryParseException;
import org.josql.QueryResults;

/**
 * The Class RuleEngine. using JoSql to do own rule engine. This class will check a message matches a set of rules.
 * Only if all rules return true this class will return true
 */
public class RuleEngine {
	
	/** The rule message list. */
	private List<RuleMessage> ruleMessageList = new ArrayList<RuleMessage>();

	/** The Query */
	Query query  = new Query();
	
	/**
	 * Instantiates a new rule engine and parses the query.
	 * 
	 * @param sql the query to match messages against
	 */
	public RuleEngine(final String sql) {

		// A parse error is only printed, and the engine keeps a query that was never parsed.
		try {
			query.parse(sql);
		} catch (QueryParseException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Do the actual match of a rule with a message and return a Match object.
	 * 
	 * @param message the message to match
	 * @return the Match, true if message conforms to the rule
	 */
	public Match match(final Message message) {
						
		RuleMessage messageRules = new RuleMessage(message);
		
		// Reuses a single-element list, so each call replaces the previous message; calls sharing
		// one engine are not thread safe.
		if (ruleMessageList.size() == 0) { // Has not been initialised
			ruleMessageList.add(messageRules);
		} else {
			ruleMessageList.set(0, messageRules);
		}

		QueryResults execute;
		try {
			execute = query.execute(ruleMessageList);
		} catch (Exception e) {
			// Execution failures report the query text as the error description.
			return new Match(false, query.toString());
		}

		List<?> results = execute.getResults();
		// Any row selected from the one-message list counts as a match.
		if (results != null && results.size() > 0) {
			return new Match(true);
		}

		return new Match(false);
	}

	/**
	 * Do the actual match of a message with a rule.
	 * 
	 * @param message the message to match
	 * @param sql the query to do the match against
	 * @return the Match, holding the error description if parsing or execution failed
	 */
	public static Match match(final Message message, final String sql) {
			
		// Builds a fresh one-element list and query on every call, so nothing is shared between
		// callers.
		List<RuleMessage> messageRuleList = new ArrayList<RuleMessage>();
		
		RuleMessage messageRules = new RuleMessage(message);
		
		messageRuleList.add(messageRules);

		// Parse the Query
		Query q = new Query();
		try {
			q.parse(sql);
		} catch (Exception e1) {
			// Parse and execution errors return a non-match carrying the library's message.
			return new Match(false, e1.getMessage());
		}

		// Execute the Query
		QueryResults execute;
		try {
			execute = q.execute(messageRuleList);
		} catch (QueryExecutionException e) {
			return new Match(false, e.getMessage());
		}

		List<?> results = execute.getResults();
		if (results != null && results.size() > 0) {
			return new Match(true);
		}

		return new Match(false);

	}

}
