/*
 * Builds and logs a summary of the JNDI-related properties of each connector. analyseConnector
 * turns one ConnectorInfo into a ConnectorSummary. A "FlatFile" connector keeps its JNDI, MXJNDI
 * and JMSJNDI properties. Any other type keeps its JNDI property plus the JNDI parameter of each
 * property set that has one. Summaries collect in call order, and report walks them and writes
 * each summary's writeReport text to the debug log, so analyseConnector must run first for report
 * to show anything.
 */
package com.oblatro.meridian.deployment;

import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * This class is used to create a report detailing the various JNDI names 
 * used in endpoints of a configuration. 
 * @version $Id: JNDIReport.java,v 1.4.32.1 2010-09-22 14:04:51 Exp $
 *
 */
public class JNDIReport
{
	public static final String _revision = "$Id: JNDIReport.java,v 1.4.32.1 2010-09-22 14:04:51 devuser1 Exp $";
	private static  Logger logger = Logger.getLogger(JNDIReport.class.getName());

	/**
	 * Filled only by analyseConnector and never cleared, so calling report twice logs every
	 * summary twice.
	 */
	private Collection summaries = new ArrayList();
	
	/**
	 * Given a connectorInfo, record a summary of the JNDI names it uses.
	 */
	public void analyseConnector(final ConnectorInfo connectorInfo)
	{
		ConnectorSummary summary = new ConnectorSummary();
		summary.name = connectorInfo.getName();
		summary.type = connectorInfo.getConnectorType();

		// The connector type must be non-null, since equals is called on it here and again in
		// writeReport.
		if(connectorInfo.getConnectorType().equals("FlatFile"))
		{
			String 	jndi = connectorInfo.getProperty("JNDI");
			String 	mxjndi = connectorInfo.getProperty("MXJNDI");
			String 	jmsjndi = connectorInfo.getProperty("JMSJNDI");
			summary.jndi = jndi;
			summary.mxjndi = mxjndi;
			summary.jmsjndi = jmsjndi;
		}
		else
		{
			String jndi = connectorInfo.getProperty("JNDI");
			summary.jndi = jndi;
			Collection propSets = connectorInfo.getPropertySets();
			Iterator iter = propSets.iterator();
			while(iter.hasNext())
			{
				PropertySet propSet = (PropertySet)iter.next();
				String propSetJNDI = propSet.getParam("JNDI");
				// Property sets without a JNDI parameter are left out. If two sets share a name,
				// the later one replaces the earlier in the map.
				if(propSetJNDI != null)
				{
					summary.propertySetJNDIs.put(propSet.getName(), propSetJNDI);
				}
			}
		}
		
		
		summaries.add(summary);
	}
	

	
	/**
	 * Base type for the entries in the summaries list; report relies only on writeReport.
	 */
	abstract class ObjectSummary
	{
		public String name = null;

		abstract public String writeReport();
	}
	
	class ConnectorSummary extends ObjectSummary 
	{
		public String jndi = null;
		public String mxjndi = null;
		public String jmsjndi = null;
		public String type = null;

		/**
		 * Keyed by property set name. Because this is a HashMap, the order of the endpoint lines
		 * is not the order in which the sets were read.
		 */
		public Map propertySetJNDIs = new HashMap();
		
		/**
		 * A report fragment for this connector.
		 */
		public String writeReport()
		{
			StringBuffer sb = new StringBuffer();
			// The header ends without a newline, so the first endpoint line follows it on the same
			// line.
			sb.append("** JNDI Report for connector " + this.name + 
					" of type " + type + 
					" JNDI name = " + jndi);
			
			if(type.equals("FlatFile"))
			{
				sb.append("** flat file jndi needs to be done");
			}
			else
			{
				Set set = propertySetJNDIs.entrySet();
				Iterator iter = set.iterator();
				while (iter.hasNext()) 
				{
					Map.Entry e = (Map.Entry)iter.next();
					sb.append("***   Endpoint " + e.getKey() + " has JNDI of " + e.getValue() + "\n");
				}
			}
			// Each endpoint line already ends in a newline, so this extra one leaves a blank line
			// between connector fragments.
			sb.append("\n");
			
			return sb.toString();
		}
		
	}
	
	/**
	 * Report on the findings
	 */
	public void report()
	{
		Iterator iter = summaries.iterator();
		while(iter.hasNext())
		{
			ObjectSummary summary = (ObjectSummary)iter.next();
			String report = summary.writeReport();
			// Written at debug level, so nothing appears unless this logger is enabled for debug.
			logger.debug(report);
		}
	}
	
}
