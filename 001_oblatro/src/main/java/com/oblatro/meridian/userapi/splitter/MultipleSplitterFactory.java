package com.oblatro.meridian.userapi.splitter;

/**
 * Maps a splitter type to a new splitter instance on each call.
 */
public class MultipleSplitterFactory
{
	
	/**
	 * Method getMultipleSplitter returns the splitter for the type 
	 * that is used to identify the multiple.
	 * @param splitterType used to identify the splitter to be used.
	 * @return an Instance of the splitter to be used, or null if the type is unknown.
	 */
	
	public static MultipleSplitter getMultipleSplitter(String splitterType)
	{
		MultipleSplitter splitter = null;
		
			// Match ignores case; only MT102 is known, and a null type throws
			// NullPointerException.
			if(splitterType.equalsIgnoreCase("MT102"))	
				splitter = new MT102MultipleSplitter();
			
			return splitter;
	}
}
