package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * All gauge fields are held as form strings. valid() should pass before getGaugeForCM, because
 * that method converts the thresholds without checking them.
 */
public class CMGauge extends BaseBean implements Serializable {
	
	public static final String _revision = "$Id: CMGauge.java,v 1.1 2010-06-11 00:37:18 devuser2 Exp $";
	public static final Logger logger = Logger.getLogger(CMGauge.class);
	private String serverId;
	private String repositoryName;
	private String id;
	private String nodeName;
	private String lowThreshold;
	private String highThreshold;
	
	/**
	 * Constructor 
	 * @param codeForm Map of gauge fields
	 * @param labelBundle label bundle 
	 * @param errorBundle error bundle
	 */
	public CMGauge(Map codeForm,ResourceBundle labelBundle,ResourceBundle errorBundle) {
		this.labelBundle = labelBundle;
		this.errorBundle = errorBundle;
		fieldNamePrefix="gauge.field.";
		fieldNameSuffix=".label";
		
		serverId = (String)codeForm.get("selectedCM");
		repositoryName = (String)codeForm.get("selectedRepo");
		id = (String)codeForm.get("id");
		nodeName = (String)codeForm.get("node");
		// When "node" is blank, the value from "nodeHidden" is used instead.
		if(Text.isBlank(nodeName)) nodeName= (String)codeForm.get("nodeHidden");
		lowThreshold = (String)codeForm.get("lowThreshold");
		highThreshold = (String)codeForm.get("highThreshold");
	}

	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @param serverId the serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return the repositoryName
	 */
	public String getRepositoryName() {
		return repositoryName;
	}

	/**
	 * @param repositoryName the repositoryName to set
	 */
	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the nodeName
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * @param nodeName the nodeName to set
	 */
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * @return the lowThreshold
	 */
	public String getLowThreshold() {
		return lowThreshold;
	}

	/**
	 * @param lowThreshold the lowThreshold to set
	 */
	public void setLowThreshold(String lowThreshold) {
		this.lowThreshold = lowThreshold;
	}

	/**
	 * @return the highThreshold
	 */
	public String getHighThreshold() {
		return highThreshold;
	}

	/**
	 * @param highThreshold the highThreshold to set
	 */
	public void setHighThreshold(String highThreshold) {
		this.highThreshold = highThreshold;
	}
	
	/**
	 * Validate gauge bean
	 * @param errorList errorlist
	 * @return boolean
	 */
	public boolean valid(ErrorList errorList) {
		boolean validLow = false;
		boolean validHigh = false;
		if(errorList==null)
			errorList = new ErrorList();
		validateMandatory("serverId",serverId,errorList);
		validateMandatory("repositoryName",repositoryName,errorList);
		validateMandatory("node",nodeName,errorList);
		// The numeric check runs only if the value is present. Otherwise validLow stays false and
		// the threshold comparison is skipped.
		if(validateMandatory("lowThreshold",lowThreshold,errorList)) validLow = validateLong("lowThreshold",lowThreshold,errorList);
		if(validateMandatory("highThreshold",highThreshold,errorList)) validHigh = validateLong("highThreshold",highThreshold,errorList);
		
		if(validLow && validHigh) {
			// The thresholds were checked as long but are parsed as int here. A value above
			// Integer.MAX_VALUE, such as 3000000000, throws NumberFormatException at this point.
			int lowNum = Integer.parseInt(lowThreshold);
			int highNum = Integer.parseInt(highThreshold);
			// Equal thresholds are allowed.
			if(highNum < lowNum) {
				errorList.addError(errorBundle.getString("error.sequence.short"), MessageFormat.format(errorBundle.getString("error.sequence.long"),"highThreshold","lowThreshold"));
			}
		}
		// The result reflects every error in the list, including any the caller added beforehand.
		return !errorList.hasErrors();
	}
	
	/**
	 * Converts to GaugeInfo object from CMGauge object and set edit status in case of edit
	 * @param nodeID nodeid
	 * @param dateTimeFormatString date time format
	 * @return Gaugeinfo object
	 */
	public GaugeInfo getGaugeForCM(NodeID nodeID,String dateTimeFormatString) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeFormatString); 
		GaugeInfo gauge = null;
		if(Text.isBlank(id))
			gauge = new GaugeInfo(nodeID,"depth",null);
		else
			gauge = new GaugeInfo(nodeID,"depth",new Integer(id));			
		// new Integer throws NumberFormatException on a blank or non-numeric threshold.
		gauge.setLowThreshold(new Integer(lowThreshold));
		gauge.setHighThreshold(new Integer(highThreshold));
		// new gauge (no id) gets status 2, existing gauge gets status 1
		if(Text.isBlank(id))
			gauge.setClientEditStatus(2);
		else 
			gauge.setClientEditStatus(1);
		return gauge; 
	}
}
