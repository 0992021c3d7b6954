package com.oblatro.meridian.mc.action;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mc.action.cm.CMBaseAction;
import com.oblatro.meridian.mc.beans.RequestValueObject;
import com.oblatro.meridian.mc.util.SelectionConstants;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.security.User;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.core.env.Environment;

/**
 * This class wraps all the McAction's to perform operations on common data objects.
 */
public class McAction {

    /**
     * Version-control keyword string, public and static so it can be read at runtime; nothing in
     * these classes reads it.
     */
    public static final String _revision = "$Id: McAction.java,v 1.1 2010-06-11 00:37:18 dev01 Exp $";
    private static Logger logger = Logger.getLogger(McAction.class.getName());

    private ActionMapping mapping;
    private ActionForm form;
    private HttpServletRequest request;  
    private HttpServletResponse response;
    /**
     * Built fresh on every execute(), so values from an earlier request never carry over to the
     * next call on the same instance.
     */
    private RequestValueObject rvo;
    
    /**
     * The concrete CM action whose doExecute does the page work. McAction only prepares state
     * before it runs and publishes flags after it returns.
     */
    private CMBaseAction action;
    
    
    /**
     * Constructor for McAction.
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @param action
     */
    public McAction( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, CMBaseAction action ) {

        this.mapping = mapping;
        this.form = form;
        this.request = request;
        this.response = response;
        this.action = action;
    	
    }    

    
    /**
     * Pre/Post process and call doExecute command.
     * 
     * @return
     * @throws Exception
     */
    public ActionForward execute() throws Exception {

        logger.debug("McAction.execute : started.");

        // create requestValueObject
        rvo = new RequestValueObject();
        // Must run before doExecute, because the subclass reads the selection, flags and date
        // formats from rvo.
        preActionSetValueObject(); 
        rvo.printDebug(logger);
        
        // call the doExecute() so that the subclass can perform the work
        logger.debug("McAction.execute : Calling doExecute.");
        ActionForward forward = action.doExecute(mapping, form, request, response, rvo);
        
        // Runs only when doExecute returns normally. If doExecute throws, forcedRefresh and
        // autoRefresh are never set as request attributes.
        postActionSetValueObject();

        logger.debug("McAction.execute : ending.");
        return forward;
    }
    
    
    /**
     * Scan the request for common parameters present for every request. 
     * These can be URL parameters or form fields. Set them in the value object.
     */
    private void preActionSetValueObject() {
        
        // Guards direct calls. execute() has always created rvo before calling this.
        if ( rvo == null ) {
        	rvo = new RequestValueObject();
        }

        // The code form is rebuilt for every request. Later lookups of refresh and configTableId
        // read only this request's parameters.
        rvo.setCodeForm( new HashMap() );
        
    	// scan for any parameters from codeform
		Codec.setFromRequest(rvo.getCodeForm(), request);
    	
		// get user
        HttpSession session = request.getSession(true);
        
        // (this can be null if session has expired)
        rvo.setCurrentUser((User)session.getAttribute ("user"));
        
        // get the action from the request 
        rvo.setAction( request.getParameter( "action" ));
        // Downstream code may compare the action with "" without a null check, so an absent
        // parameter becomes an empty string.
        if ( rvo.getAction() == null ) {
        	// set to blank string so we are consistent with using always using ""
        	// rather than null
            rvo.setAction( "" );
        }

        // indicates if we want to make sure that we don't get the contents from sessionCache
        String strForcedRefresh = request.getParameter("forcedRefresh");
        // Only a case-insensitive "true" forces a refresh. Absent, blank or any other value gives
        // FALSE.
        if ( !Text.isBlank(strForcedRefresh) && strForcedRefresh.equalsIgnoreCase("true") ) {
            rvo.setForcedRefresh( Boolean.TRUE );
        } else {
            rvo.setForcedRefresh( Boolean.FALSE );
        }
        
        // Refresh flag - set to false if value in form is "false", otherwise true
        Map codeForm = rvo.getCodeForm();
        
        String strRefresh = (String) codeForm.get( "refresh" );
        // Opposite default to forcedRefresh: refresh stays on unless the form says "false", so a
        // missing field means refresh.
        if ( !Text.isBlank( strRefresh ) && "false".equalsIgnoreCase( strRefresh )) {
            rvo.setRefresh( false );  
        } else {
            rvo.setRefresh( true );
        }

        String setSelected = request.getParameter("setSelected");
        // "1" means the user just picked something in the tree, so the selection comes from the
        // request. Otherwise the last selection kept in the session is reused.
        if ( setSelected != null && setSelected.equals("1") ) {
        	getRequestParams( request, rvo );
        } else {
        	// get selection from session (retrieved from prev U/I states user had).
        	getSessionAttributes( session, rvo );
        }

        // store current selection in session for next time
        setSessionAttributes( session, rvo );
        
        // -----------------------------------------------------------------------
        // Set date formats.
        // ------------------------------------------------------------------------
        Environment env = RepositoryCache.getApplicationContext().getEnvironment();        
        // No fallback is applied here. If the property is missing, null reaches the
        // SimpleDateFormat constructor below.
        rvo.setDateFormatString( env.getProperty( "mc.dateFormat" ) );
        rvo.setDateTimeFormatString( env.getProperty( "mc.dateTimeFormat" ) );

        // SimpleDateFormat is not thread-safe. A new instance per request keeps these formats
        // confined to one request.
        rvo.setDateFormat( new SimpleDateFormat( rvo.getDateFormatString() ) );
        rvo.setTimeFormat( new SimpleDateFormat( "HH:mm" ) );
        rvo.setDateTimeFormat( new SimpleDateFormat( rvo.getDateTimeFormatString() ) );

        // ------------------------------------------------------------------------
        // Get the config table id from the form and keep it in the
        // value object for getting the particular
        // config table to display.  
        // ------------------------------------------------------------------------
        rvo.setConfigTableId( (String)codeForm.get( "configTableId" ) ); 
        
    }
    
    
    /**
     * Set the common post-request branded stuff into the request attributes.
     *
     */
    private void postActionSetValueObject() {
        
        // Exposed to the view from rvo, so a subclass that changed forcedRefresh during doExecute
        // has that change shown.
        request.setAttribute("forcedRefresh", rvo.getForcedRefresh());
        
        // set the auto refresh flag from user properties. 
		AppConfig appConfig = AppConfig.getAppConfig(rvo.getCurrentUser());

        // The setting is looked up per current user, which can be null when the session has
        // expired.
        String strAutoRefresh = appConfig.getProperty( "webapp.autoRefresh" );
        if ( !Text.isBlank(strAutoRefresh) && strAutoRefresh.equalsIgnoreCase("true") ) {
            request.setAttribute("autoRefresh", Boolean.TRUE);
        } else {
            request.setAttribute("autoRefresh", Boolean.FALSE);
        }

    }
    

    /**
    * Get the selected group id, server id and repository name from the request.
    * (selected by user through ui).
    * 
    * @param request
    * @param rvo
    */
    private void getRequestParams( HttpServletRequest request, RequestValueObject rvo ) {
        // Group and server ids arrive as strings. Blank or non-numeric values become 0, which
        // means "not selected" in the level rules below.
        String strSelectedGroup = request.getParameter( "grp" );
        String strSelectedServer = request.getParameter( "svr" );
        String strSelectedDef = request.getParameter( "def" );
        
        rvo.setSelectedRepo(request.getParameter("repo"));
        rvo.setSelectedGroup(getBigDecimalValue(strSelectedGroup));
        rvo.setSelectedServer(getBigDecimalValue(strSelectedServer));
        
        // -----------------------------------------------------------
        // Determine what level user has selected
        // -----------------------------------------------------------
        if (rvo.getSelectedGroup().longValue() != 0 && rvo.getSelectedServer().longValue() !=0 
                        && !Text.isBlank(rvo.getSelectedRepo())) {
        	// group, server and repository are all selected
        	rvo.setSelectedLevel( SelectionConstants.SELECTED_REPO );
        } else if ( rvo.getSelectedGroup().longValue() != 0 && rvo.getSelectedServer().longValue() !=0
                        && Text.isBlank(rvo.getSelectedRepo()) ) {
        	// group and server are selected
        	rvo.setSelectedLevel( SelectionConstants.SELECTED_SERVER );
        } else if ( rvo.getSelectedGroup().longValue() != 0 && rvo.getSelectedServer().longValue() ==0
                        && Text.isBlank(rvo.getSelectedRepo()) ) {
        	// group selected only
        	rvo.setSelectedLevel( SelectionConstants.SELECTED_GROUP );
        } else {
        	// Every other combination, such as a repo without a server or nothing selected, falls
        	// back to the top CM level. Example: grp=5, svr=0, repo="x" gives SELECTED_CM.
        	rvo.setSelectedLevel( SelectionConstants.SELECTED_CM );
        }
        
        // -----------------------------------------------------------
        // Determine if 'default' (first) item was selected.
        // -----------------------------------------------------------
        
        if ( strSelectedDef != null &&
             rvo.getSelectedLevel() == SelectionConstants.SELECTED_GROUP ) {
            // Only the presence of the def parameter matters, not its value. It counts only when a
            // group alone is selected.
            rvo.setDefaultSelected( true );
        } else {
            rvo.setDefaultSelected( false );
        }
        
    }
    
    
    /**
    * Get the previous selected items from the session so it can be safely redisplayed.
    * 
    * @param session
    * @param rvo
    */
    private void getSessionAttributes( HttpSession session, RequestValueObject rvo) {
        
		// Any key missing from the session (first visit or a fresh session) falls back to the
		// default: default item, group 0, server 0, no repo and level 0.
		if( session.getAttribute ("DEFAULT_SELECTED") == null) {
			rvo.setDefaultSelected( Boolean.TRUE );
		} else {
			rvo.setDefaultSelected((Boolean)session.getAttribute ("DEFAULT_SELECTED"));
		}        
        
		if( session.getAttribute ("SELECTED_GROUP") == null) {
			rvo.setSelectedGroup( new BigDecimal( 0 ) );
		} else {
			rvo.setSelectedGroup((BigDecimal)session.getAttribute ("SELECTED_GROUP"));
		}
        
        
		if( session.getAttribute ("SELECTED_SERVER") == null) {
			rvo.setSelectedServer( new BigDecimal( 0 ) );
		} else {
			rvo.setSelectedServer((BigDecimal)session.getAttribute ("SELECTED_SERVER"));
		}	
        
		if( session.getAttribute ("SELECTED_REPOSITORY") == null) {
			rvo.setSelectedRepo("");
		} else {
			rvo.setSelectedRepo((String)session.getAttribute ("SELECTED_REPOSITORY"));
		}
			
		if( session.getAttribute ("SELECTED_LEVEL") == null) {
			rvo.setSelectedLevel(new Integer(0));
		} else {
			rvo.setSelectedLevel((Integer)session.getAttribute ("SELECTED_LEVEL"));
		}
		        
    }

    
    
    /**
    * Save the currently selected selection state to the session.
    * Save currently selected item.
    * 
    * @param session
    * @param rvo
    */
    private void setSessionAttributes( HttpSession session, RequestValueObject rvo ) {
        
        // A new wrapper is stored, so the session value is detached from later rvo changes. The
        // BigDecimal and String values below are immutable.
        session.setAttribute ("DEFAULT_SELECTED", new Boolean( rvo.isDefaultSelected() ) );
        session.setAttribute ("SELECTED_GROUP", rvo.getSelectedGroup());
        session.setAttribute ("SELECTED_SERVER", rvo.getSelectedServer());
        session.setAttribute ("SELECTED_REPOSITORY", rvo.getSelectedRepo());
        session.setAttribute ("SELECTED_LEVEL", new Integer( rvo.getSelectedLevel().intValue() ) );

    }


    
    /**
     * Determine bigdecimal value from given string. 
     * @param strValue
     * @return
     */
    private BigDecimal getBigDecimalValue( String strValue ) {
        // Returns 0 for null, blank, non-numeric or unparseable input, and never throws. Callers
        // treat 0 as "nothing selected".
        BigDecimal value = new BigDecimal (0);
        try {
            if( ( !Text.isBlank( strValue ) ) && (Text.isNumeric( strValue ) ) ) {
                value = new BigDecimal (strValue);
            }
        } catch (Exception e) {
        }
        return value;
    }

    
} // end of class
