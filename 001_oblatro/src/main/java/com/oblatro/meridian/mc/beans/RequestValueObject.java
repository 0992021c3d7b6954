package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.security.User;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A value object holding the state of a request.
 *
 */

public class RequestValueObject
{
/**
 * Revision marker kept as a public constant so it is readable from the compiled class at runtime;
 * it has no other use in this class.
 */
public static final String _revision = "$Id: RequestValueObject.java,v 1.1 2010-06-11 00:37:18 devuser1 Exp $";

    private static Logger logger = Logger.getLogger(RequestValueObject.class.getName());
    
    private String action;

    private boolean defaultSelected;

    private Integer selectedLevel;

    private BigDecimal selectedGroup;

    private BigDecimal selectedServer;

    private String selectedRepo;

    private User currentUser;

    /**
     * Unlike the other wrapper-typed fields this one starts as FALSE rather than null. The setter
     * still accepts null, which is why printDebug checks it.
     */
    private Boolean forcedRefresh = Boolean.FALSE;
    
    /**
     * Raw Map, so key and value types are not checked here; callers must agree on what the entries
     * hold.
     */
    private Map codeForm;
    
    private String dateFormatString;

    private String dateTimeFormatString;

    /**
     * SimpleDateFormat instances are mutable and not synchronized. An object stored here should
     * not be used by several threads at the same time.
     */
    private SimpleDateFormat dateFormat;

    private SimpleDateFormat isoFormat;

    private SimpleDateFormat timeFormat;

    private SimpleDateFormat dateTimeFormat;
    
    private String configTableId;
    
    /**
     * Separate from forcedRefresh. This is a primitive, so it defaults to false and can never be
     * null.
     */
    private boolean refresh;
    
    /**
     * @return Returns the action.
     */
    public String getAction()
    {
        return action;
    }

    /**
     * @param action
     *            The action to set.
     */
    public void setAction(String action)
    {
        this.action = action;
    }

    /**
     * @return Returns the defaultSelected.
     */
    public boolean isDefaultSelected()
    {
        return defaultSelected;
    }

    /**
     * @param defaultSelected
     *            The defaultSelected to set.
     */
    public void setDefaultSelected(boolean defaultSelected)
    {
        this.defaultSelected = defaultSelected;
    }

    /**
     * @return Returns the selectedLevel.
     */
    public Integer getSelectedLevel()
    {
        return selectedLevel;
    }

    /**
     * @param selectedLevel
     *            The selectedLevel to set.
     */
    public void setSelectedLevel(Integer selectedLevel)
    {
        this.selectedLevel = selectedLevel;
    }

    /**
     * @return Returns the selectedGroup.
     */
    public BigDecimal getSelectedGroup()
    {
        return selectedGroup;
    }

    /**
     * @param selectedGroup
     *            The selectedGroup to set.
     */
    public void setSelectedGroup(BigDecimal selectedGroup)
    {
        this.selectedGroup = selectedGroup;
    }

    /**
     * @return Returns the selectedServer.
     */
    public BigDecimal getSelectedServer()
    {
        return selectedServer;
    }

    /**
     * @param selectedServer
     *            The selectedServer to set.
     */
    public void setSelectedServer(BigDecimal selectedServer)
    {
        this.selectedServer = selectedServer;
    }

    /**
     * @return Returns the selectedRepo.
     */
    public String getSelectedRepo()
    {
        return selectedRepo;
    }

    /**
     * @param selectedRepo
     *            The selectedRepo to set.
     */
    public void setSelectedRepo(String selectedRepo)
    {
        this.selectedRepo = selectedRepo;
    }

    /**
     * @return Returns the currentUser.
     */
    public User getCurrentUser()
    {
        return currentUser;
    }

    /**
     * @param currentUser
     *            The currentUser to set.
     */
    public void setCurrentUser(User currentUser)
    {
        this.currentUser = currentUser;
    }

    /**
     * @return Returns the forcedRefresh.
     */
    public Boolean getForcedRefresh()
    {
        return forcedRefresh;
    }

    /**
     * @param forcedRefresh
     *            The forcedRefresh to set.
     */
    public void setForcedRefresh(Boolean forcedRefresh)
    {
        this.forcedRefresh = forcedRefresh;
    }

    /**
     * @return Returns the codeForm.
     */
    public Map getCodeForm() 
    {
        return codeForm;
    }

    /**
     * @param codeForm The codeForm to set.
     */
    public void setCodeForm(Map codeForm) 
    {
        this.codeForm = codeForm;
    }

    /**
     * @return dateFormatString
     */
    public String getDateFormatString()
    {
        return dateFormatString;
    }

    /**
     * @param dateFormatString the dateFormatString to set
     */
    public void setDateFormatString(String dateFormatString)
    {
        this.dateFormatString = dateFormatString;
    }

    /**
     * @return dateTimeFormatString
     */
    public String getDateTimeFormatString()
    {
        return dateTimeFormatString;
    }

    /**
     * @param dateTimeFormatString the dateTimeFormatString to set
     */
    public void setDateTimeFormatString(String dateTimeFormatString)
    {
        this.dateTimeFormatString = dateTimeFormatString;
    }

    /**
     * @return dateFormat
     */
    public SimpleDateFormat getDateFormat()
    {
        return dateFormat;
    }

    /**
     * @param dateFormat the dateFormat to set
     */
    public void setDateFormat(SimpleDateFormat dateFormat)
    {
        this.dateFormat = dateFormat;
    }

    /**
     * @return isoFormat
     */
    public SimpleDateFormat getIsoFormat()
    {
        return isoFormat;
    }

    /**
     * @param isoFormat the isoFormat to set
     */
    public void setIsoFormat(SimpleDateFormat isoFormat)
    {
        this.isoFormat = isoFormat;
    }

    /**
     * @return timeFormat
     */
    public SimpleDateFormat getTimeFormat()
    {
        return timeFormat;
    }

    /**
     * @param timeFormat the timeFormat to set
     */
    public void setTimeFormat(SimpleDateFormat timeFormat)
    {
        this.timeFormat = timeFormat;
    }

    /**
     * @return dateTimeFormat
     */
    public SimpleDateFormat getDateTimeFormat()
    {
        return dateTimeFormat;
    }

    /**
     * @param dateTimeFormat the dateTimeFormat to set
     */
    public void setDateTimeFormat(SimpleDateFormat dateTimeFormat)
    {
        this.dateTimeFormat = dateTimeFormat;
    }
    
    /**
     * @return configTableId
     */
    public String getConfigTableId()
    {
        return configTableId;
    }

    /**
     * @param configTableId the configTableId to set
     */
    public void setConfigTableId(String configTableId)
    {
        this.configTableId = configTableId;
    }
    
    /**
     * @return Returns the refresh flag.
     */
    public boolean isRefresh()
    {
        return refresh;
    }

    /**
     * @param refresh the refresh flag to set
     */
    public void setRefresh(boolean refresh)
    {
        this.refresh = refresh;
    }
    
    
    	
	/**
	 * Method printDebug.
	 * Helper method to log the state of the object at debug level
	 */
	public void printDebug (Logger logger)
    {
        logger.debug ("action = " + action);
        logger.debug ("defaultSelected = " + defaultSelected);
        logger.debug ("selectedLevel = " + ((selectedLevel == null) ? "null": selectedLevel.toString()));
        logger.debug ("selectedGroup = " + ((selectedGroup == null) ? "null": selectedGroup.toString()));
        logger.debug ("selectedServer = " + ((selectedServer == null) ? "null": selectedServer.toString()));
        logger.debug ("selectedRepo = " + selectedRepo);
        // Only the username is logged, not the whole User object.
        logger.debug ("currentUser = " + ((currentUser == null) ? "null": currentUser.getUsername()));
        logger.debug ("forcedRefresh = " + ((forcedRefresh == null) ? "null": forcedRefresh.toString()));
        logger.debug ("codeForm = " + ((codeForm == null) ? "null": codeForm.toString()));
        logger.debug ("dateFormatString = " + dateFormatString);
        logger.debug ("dateTimeFormatString = " + dateTimeFormatString);
        // SimpleDateFormat does not override toString, so these four lines log the object identity
        // rather than the pattern.
        logger.debug ("dateFormat = " + ((dateFormat == null) ? "null": dateFormat.toString()));
        logger.debug ("isoFormat = " + ((isoFormat == null) ? "null": isoFormat.toString()));
        logger.debug ("timeFormat = " + ((timeFormat == null) ? "null": timeFormat.toString()));
        logger.debug ("dateTimeFormat = " + ((dateTimeFormat == null) ? "null": dateTimeFormat.toString()));
        logger.debug ("configTableId = " + configTableId);
        logger.debug ("refresh = " + refresh);
    }


}
