/*
 * Matches a value against a pattern from argument1 in which CURRENCYCODE stands for three capital
 * letters, then checks that currency code through the inherited currency validation using the
 * cached static data.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

public class RegExpCurrency extends SWIFTFieldFormatter  implements	FieldValidator,InitialiseValidator  
{
	public static final String _revision = "$Id: RegExpCurrency.java,v 1.2 2008-02-22 17:41:42 devuser4 Exp $";
	
	
	
public void init(StaticDataCache staticDataCache)
{
	this.staticDataCache = staticDataCache;
}
	
	
	 public String validate(Field field,String argument1,String argument2) {
	    	String fieldValue=null, regExp=null;

	    	try {
	    		 fieldValue = field.getString();
				 regExp = argument1;
	    		 // Every CURRENCYCODE placeholder becomes the regex [A-Z]{3} before matching.
	    		 regExp=regExp.replaceAll("CURRENCYCODE","[A-Z]{3}");
	    		 if (validateRegExp( fieldValue , regExp ) != SWIFTErrorResource.SUCCESS)
	    		 {
	    			 return "FIELD_FORMAT_ERROR";
	    		 }
	    		 String sCurrrency=null; 
				int characterPosition = 0;
	    		 // the currency code starts at the first letter of the value
	    		 while (!Character.isLetter(fieldValue.charAt(characterPosition))) 
	    		 {
	    				characterPosition ++;
	         	 }
	    		 sCurrrency = fieldValue.substring(characterPosition,characterPosition+3);
	    		 String result = this.validateCurrency(sCurrrency);
	    		 if (result != SWIFTErrorResource.SUCCESS)
	    		 {
	    			return result;
	    		 }
	    		 	
	      
	      }
	      catch (DataTypeException e)
	      {
	         return "FIELD_FORMAT_ERROR";
	      }
	      return SWIFTErrorResource.SUCCESS;
	   }
}
