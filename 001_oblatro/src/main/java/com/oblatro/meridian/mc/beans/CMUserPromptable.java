package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.mc.util.CMIconStatusMapper;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * The Class CMUserPromptable represents a Java data structure for a user
 * Promptable object.
 * 
 */
public class CMUserPromptable implements Serializable {

	/** Revision */
	public static final String _revision = "$Id: CMUserPromptable.java,v 1.1 2010-06-23 10:41:51 devuser1 Exp $";

	/**
	 * Static member variable containing the log4j Logger for this class.
	 */
	private static Logger logger = Logger.getLogger(CMUserPromptable.class
			.getName());

	/** PromptableName and the display Name for the user promptable object */
	private String promptableName;
	private String displayPromptableName;

	/** The icon status for the user promptable object */
	private int iconStatus;
	
	/**
	 * The User Promptable object we have received from the repository
	 */
	
	private UserPromptableInfo promptableInfo ; 
	
	/**
	 * Return the name of the User Promptable object
	 * @return String
	 */
	public String getPromptableName() {
		return promptableName;
	}

	/**
	 * Set  name of the User Promptable object
	 * Also set the displayName at the same time
	 * @param promptableName the name of the User Promptable object
	 */
	public void setPromptableName(String promptableName) {
		this.promptableName = promptableName;
		// With no dot, lastIndexOf gives -1 and the whole name is shown. "a.b.c" shows as "c". A
		// null name throws.
		String promptableNameForDisplay = promptableName.substring(promptableName.lastIndexOf(".") + 1) ;
		this.displayPromptableName = promptableNameForDisplay ;
	}
	
	/**
	 * Return the Display  name of the User Promptable object 
	 * @return String
	 */
	public String getDisplayPromptableName() {
		return this.displayPromptableName;
	}

	

	public int getIconStatus() {
		return iconStatus;
	}

	public void setIconStatus(int iconStatus) {
		this.iconStatus = iconStatus;
	}
	
	public UserPromptableInfo getPromptableInfo() {
		return promptableInfo;
	}

	public void setPromptableInfo(UserPromptableInfo promptableInfo) {
		this.promptableInfo = promptableInfo;
	}

	public String getIconFileName() {
		// Unlike CMRepository, the stored status is used as set, with nothing derived.
		return CMIconStatusMapper.getIconFileName(iconStatus);
	}
	
	/**
	 * @return Tooltip for a promptable object.
	 */
	public String getToolTip() {
		return CMIconStatusMapper.getTooltip(iconStatus);
	}
}
