package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.messagemanager.action.customer.form.LBCForm;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class LBCAction extends Action {

    public static final String _revision = "$Id: LBCAction.java,v 1.2 2011-04-13 14:22:26 mccallim Exp $";
    public Logger logger = Logger.getLogger(LBCAction.class);

    protected static final int MAX_ROWS = 500;


    public static void handleLBCCriteria(StringBuffer buff, String matchText, String name) {
	if ("*".equals(matchText)) return;    // tick all, don't use this criteria
	if (buff.length() != 0) {
	    buff.append(" AND ");
	}
	buff.append(name);
	if (matchText.indexOf('*') != -1) {
	    buff.append(" LIKE ");

	} else {
	    buff.append("=");

	}
	buff.append("'" + matchText.toUpperCase().replace('\'', ' ').replace('\\', ' ') + "' ");

    }


    /* run on a POST, or one click in the button
     * if not POST, just return the form
     */
    @Override
	public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response)
	    throws Exception {
	final HttpSession session = request.getSession();
	final User user = (User) session.getAttribute("user");

	String forward = "";
	final AppConfig appConfig = AppConfig.getAppConfig(user);

	final String activity = request.getParameter("activity");
	if (!"sendFrom".equals(activity) && !"sendTo".equals(activity)
		&& !"all".equals(activity))
	    throw new IllegalArgumentException(
		    "Invalid 'activity' parameter; found '" + activity + "'");
	forward = "success";
	/* get the criteria details from the form */
	final LBCForm lbcForm = (LBCForm) form;
	request.setAttribute("lbcForm", lbcForm);
	/* if POST, run a query to load in the results */
	if ("POST".equals(request.getMethod())) {

	    final MessageManagerFacade facade = appConfig.getMessageManagerFacade();

	    /* build up the SQL clause by adding criteria
	     * the form may be omitting fields hence can't just use all of them
	     * note, the form matching expects "*" for match all text;
	     * text containing "*" is matched with LIKE, otherwise with = */
	    final StringBuffer codeSqlBuff = new StringBuffer();
	    handleLBCCriteria(codeSqlBuff, lbcForm.getBankCode(), "BANKCODE");
	    handleLBCCriteria(codeSqlBuff, lbcForm.getSchemeCode(), "SCHEMECODE");
	    handleLBCCriteria(codeSqlBuff, lbcForm.getCountryCode(), "COUNTRYCODE");
	    handleLBCCriteria(codeSqlBuff, lbcForm.getBic(), "BIC");
	    handleLBCCriteria(codeSqlBuff, lbcForm.getHostID(), "HOSTID");
	    handleLBCCriteria(codeSqlBuff, lbcForm.getNetwork(), "NETWORK");
	    handleLBCCriteria(codeSqlBuff, lbcForm.getBankName(), "BANKNAME");
	    handleLBCCriteria(codeSqlBuff, lbcForm.getBranchName(), "BRANCHNAME");
	    handleLBCCriteria(codeSqlBuff, lbcForm.getRegionalIndicator(), "REGIONALINDICATOR");
	    /* perform the search and load it in */
	    final String codeSql = codeSqlBuff.toString();
	    logger.debug("LBCAction -------------- SQL = '" + codeSql + "'");
	    final String sqlClause = codeSql.length() < 2 ? null : codeSql;
	    final List list = facade.getLBCDetailsWithCriteria(user, sqlClause,
		    MAX_ROWS);

	    request.setAttribute("lbcResults", list);
	    request.setAttribute("lbcResults_size", new Integer(list.size()));

	}

	return mapping.findForward(forward);
    }
}
