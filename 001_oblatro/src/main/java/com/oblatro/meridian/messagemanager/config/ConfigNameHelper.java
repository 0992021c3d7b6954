package com.oblatro.meridian.messagemanager.config;

public class ConfigNameHelper {

	/**
	 * strip off -jmsConfig
	 * @param name
	 * @return the name up to the "-jmsConfig" suffix, or the name unchanged if it has none
	 */
	public static String stripOffJMSConfig(String name)
	{
		String rc = name;
	
		// Only the first occurrence counts; anything after the suffix is dropped too, e.g.
		// "q-jmsConfig-x" becomes "q".
		int indexofBitToRemove = name.indexOf("-jmsConfig");
		if (indexofBitToRemove != -1)
		{
			rc = name.substring(0, indexofBitToRemove);
		}
		return rc;
		
	}
	
	/**
	 * The aim is to make a unique name for an artefact within the context of message manager only.
	 * If the name contains a '.', everything up to and including the first '.' is discarded,
	 * i.e. Meridian.signalingEAI.jms1 becomes signalingEAI.jms1.
	 * If no '.' is present then the full name is used, i.e. FOO/BAR/MySelector stays FOO/BAR/MySelector.
	 * @param fullyqualifiedname e.g. Meridian.signalingEAI.jms1 or FOO/BAR/MySelector
	 * @return e.g. signalingEAI.jms1
	 */
	public static String getMinUniqueArtefactName(String fullyqualifiedname)
	{
		String uniqueName = null;
		
		// lastIndexOf only tests whether a '.' exists; the cut is made at the first '.', set
		// below.
		int index = fullyqualifiedname.lastIndexOf(".");
		if (index != -1)
		{
			int offset = fullyqualifiedname.indexOf('/');
			// This overwrites the '/' index, so slashes never affect the result; "a/b.c.d" becomes
			// "c.d".
			offset = fullyqualifiedname.indexOf('.');
			uniqueName =  fullyqualifiedname.substring(offset +1);
		}
		else
		{
			uniqueName = fullyqualifiedname;
		}
	
		return uniqueName;
		
	}
}
