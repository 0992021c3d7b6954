package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.library.ValidationEngine;
import com.oblatro.meridian.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Applies market-practice rules per message type. The rule-to-message mapping comes from
 * MarketPractice.properties, and each rule is a RuleValidator class in this package.
 */
public class SwiftMarketPracticeValidationEngine implements ValidationEngine
{

	public static final String _revision = "$Id: SwiftMarketPracticeValidationEngine.java,v 1.5 2010-11-23 02:20:49 devuser3 Exp $";

	/**
	 * Maps "SWIFT_MT" plus a type to a list of rule names. It is filled only by init, so validate
	 * finds no rules until init has run.
	 */
	private Map msgRules = new HashMap ();
	/**
	 * Caches validator instances by class name, including null for classes that failed to load, so
	 * each class is loaded at most once. Neither map is synchronised.
	 */
	private Map ruleValidators = new HashMap ();
	
	private static final String PACKAGE_NAME ="com.oblatro.meridian.validation.swift.";
	
	private static final String MARKET_PRACTICE_PROPS = "MarketPractice.properties";


	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.library.ValidationEngine#validate(com.oblatro.meridian.userapi.Message, boolean)
	 */
	public List validate (Message message, boolean incErrNarrative) throws MeridianException  {
		List errors = new ArrayList ();
		
		String key = message.getMessageName();
		// Message types with no configured rules produce an empty error list.
		if (msgRules.containsKey(key))
		{
			List rules = (List)msgRules.get(key);
			validateRules(rules, message, errors);	
		}
		
		return errors;

	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.library.ValidationEngine#validate(com.oblatro.meridian.userapi.Message)
	 */
	public List validate (Message message) throws MeridianException  {
		return validate(message,false);
	}
	
	
	/**
	 * Validates message against rules defined in a property file
	 * 
	 * @param rules list to define which rules are relevant
	 * @param message
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateRules(List rules, Message message, List errors) throws MeridianException {
		Iterator iter = rules.iterator();
		while (iter.hasNext())
		{
			String className = PACKAGE_NAME + (String)iter.next();
			RuleValidator rv = getRuleValidator(className);
			if (rv!=null)
				rv.validate(message, errors);
		}
	}
	
	
	public void init() throws MeridianException
	{
		InputStream in = null;
		
		try
		{
			in = ResourceLoader.getInstance ().getResourceAsStream (MARKET_PRACTICE_PROPS, this.getClass ()
			                .getClassLoader ());
			// The classpath is tried first. If the file is not found there, meridian.home/config
			// is used, and a missing file there ends in a fatal exception.
			if (in == null)
			{
				String meridianHome = SystemUtil.getSystemPropertyNoQuotes ("meridian.home");
				String fileName = meridianHome + File.separator + "config" + File.separator
				                + MARKET_PRACTICE_PROPS;
				in = new FileInputStream (fileName);
			}
			
			Properties props = new Properties();
			props.load(in);
			
			Set byRule = props.entrySet();
			Iterator iter = byRule.iterator();
			
			while (iter.hasNext()) {
				Map.Entry me = (Map.Entry) iter.next();
				String rule = (String) me.getKey();
				// Each property is a rule name mapped to whitespace-separated MT numbers. For
				// example, a value of "540 541" registers the rule under SWIFT_MT540 and
				// SWIFT_MT541.
				String msgTypes = (String) me.getValue();
				
				StringTokenizer sTk = new StringTokenizer(msgTypes);
				while (sTk.hasMoreTokens()) {
					String msgType = "SWIFT_MT" + sTk.nextToken();
					List rules;
					if (msgRules.containsKey(msgType))
					{
						rules = (List)msgRules.get(msgType);
					}
					else
					{
						rules = new ArrayList();
						msgRules.put(msgType, rules);
					}
					rules.add(rule);
				}
			}			

		}
		
	    catch (IOException e)
	    {
			throw new PromptableFatalException("SwiftMarketPracticeValidationEngine failed to initialise",e);
	    }
		finally {
			if (in!=null) {
				try {
					in.close();
				}
				catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Get an instance of the relevant rule class to operate the market practice rule
	 * Reflection can be a bit expensive!!
	 * Cache the result if the class has previously been found or not to save repeated attempts
 	 *
	 * @param validationClassName class name of rule class to apply
	 * @return rule class instance if found
	 */
	private RuleValidator getRuleValidator(String validationClassName)
	{
		if (ruleValidators.containsKey(validationClassName))
			return (RuleValidator)ruleValidators.get(validationClassName);
				
		try
		{
			RuleValidator rv = (RuleValidator)getDynamic(validationClassName).newInstance();
			ruleValidators.put(validationClassName, rv);
			return rv;
		}
		catch (Exception e)
		{
			// Any failure, including a ClassNotFoundException wrapped by getDynamic, is cached as
			// null, so that rule is skipped silently from then on.
			ruleValidators.put(validationClassName, null);
			return null;
		}
	}
	
	/**
	 * Helper method to load the given class
	 * 
	 * @param className Class to be loaded
	 */
	private Class getDynamic (String className) throws MeridianException
	{
		try
		{
			Class c = Class.forName (className);
			return c;
		}
		catch (ClassNotFoundException e)
		{
			throw new PromptableFatalException (this + "Couldn't load class " + className, e);
		}
	}


	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.library.ValidationEngine#validateField(com.oblatro.meridian.userapi.Field)
	 */
	public List validateField(Field field) throws MeridianException {
		//Field level validation is not performed
		//SWIFT Market practices are applied at message level
		return validateField(field, false);
	}
	
	/**
	 * This always returns an empty list.
	 */
	public List validateField(Field field, boolean incErrNarrative) throws MeridianException {
		//Field level validation is not performed
	    //SWIFT Market practices are applied at message level
		return new ArrayList();
	}

}
