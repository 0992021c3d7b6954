package com.oblatro.meridian.validation.swift;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
* This is intended to be used by developers needing
* regular expression validation. It exposes the validateRegExp
* method and contains constants for the engine selection.
*/
public class MeridianRegExp {
	public static final String _revision =
	    "$Id: MeridianRegExp.java,v 1.2 2008-02-22 17:41:42 asmith Exp $";

	/**
	 * These are engine selectors; the shown code always uses ORO whatever value is passed.
	 */
	public static final short APACHE_ORO=1;
	public static final short APACHE_REGEXP=2; 

	private short regExpEngine;
		
	//Apache ORO
	private Perl5Compiler compiler;
	private Pattern pattern;
	private Perl5Matcher matcher;

	/**
	 * A no-argument instance would have no compiler or matcher.
	 */
	private MeridianRegExp(){ }

	/**
	 * Constructs an object of MeridianRegExp
	 * @param pRegExpEngine the regular expression engine selection
	 */
   public MeridianRegExp(short pRegExpEngine)  {
      regExpEngine = pRegExpEngine;      

      compiler = new Perl5Compiler();      
      matcher = new Perl5Matcher();      
   }

	/**
    * This performs a simple validation against a regular
    * expression. Returns false when the value matches, true when
    * it does not; an empty expression or an error gives false.
    * @param value String
    * @param exp String
    * @return boolean
    */
   public boolean validateRegExp(String value, String exp) {

   	// An empty expression counts as a match, so the value is not rejected.
   	if (exp.length()<=0){
   		return false;
   	}

      	try  {
	      	// The value 8 is passed as ORO compile options, and the compiled pattern is stored in
	      	// a field, so an instance must not be shared across threads.
	      	pattern = compiler.compile(exp, 8);
	  			// ORO matches() needs the whole value to match, not just a part of it.
	  			boolean matched = matcher.matches (value, pattern);
	  			if (matched) {
					// The result is inverted: true means the value failed the expression.
					return false;
		      } else {
					return true;
	      	}
	      } catch (Exception rese) {
      		// A bad expression or matcher failure returns false, which the caller reads as a
      		// match.
      		return false;
	      }
   }
}
