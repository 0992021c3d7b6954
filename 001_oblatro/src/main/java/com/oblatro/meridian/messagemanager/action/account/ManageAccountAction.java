/*
 * Struts action for account screens. It takes the logged-in user from the session, gets a
 * JdbcTemplate from that user's EJB configuration and puts the currency and host id reference
 * lists on the request. It then validates the form and dispatches on the form's action string:
 * update, list, view, modify or remove. Each branch sets request attributes and, except remove,
 * rewrites the form action to a "...Success" value for the page. Every path that passes validation
 * forwards to "success" with accountFormData. The inner MessageDA reads one account's messages as
 * MessageDTOs.
 */
package com.oblatro.meridian.messagemanager.action.account;

import com.oblatro.meridian.messagemanager.action.account.form.Account;
import com.oblatro.meridian.messagemanager.action.account.form.AccountForm;
import com.oblatro.meridian.messagemanager.action.account.form.HostIdDA;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.payment.CurrencyDA;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

@Deprecated
public class ManageAccountAction extends ActionBase {

    public static final String _revision = "$Id: ManageAccountAction.java,v 1.2 2011-04-13 14:22:27 devuser2 Exp $";
    public static final Logger logger =  Logger.getLogger(ManageAccountAction.class);
    /**
     * This is the main action called from the Struts framework.
     * @return
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @throws java.lang.Exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        AccountForm accountForm = (AccountForm) form;
        HttpSession session = request.getSession();
        // The session must hold a User under "user", because validation below dereferences it for
        // the locale.
        User user = (User) session.getAttribute("user");

        // Get database Connection
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
        // Stays 0 unless the view, modify or remove branch reads an id from the form. A value
        // above 0 later triggers the selectedAccountId attribute.
        int selectedAccountId = 0;

        // Set up reference data
        request.setAttribute("currencies", AppContextManager.getBean(CurrencyDA.class).readAll());
        request.setAttribute("hostIds", new HostIdDA(jdbcTemplate).readAll());

        // Create account object from the page form
        AccountForm accountFormData = new AccountForm();

        // Validate the user input and send back on error
        boolean hasErrors = accountForm.validate(request, user.getLocale());
        // On errors, the submitted form is echoed back and none of the action branches run.
        if (hasErrors) {
            request.setAttribute("accountFormData", (AccountForm) form);
            return mapping.findForward("validationErrorForward");
        } else if ("updateAccount".equalsIgnoreCase(accountForm.getAction())) { // update account details
            Account account = new Account(accountForm, jdbcTemplate,user);
            // The success action is set before persisting. Any exception from persist propagates
            // out of execute.
            accountForm.setAction("updateAccountSuccess");
            account.persist();
        } else if ("listAccount".equalsIgnoreCase(accountForm.getAction())) { // list accounts
            Account account = new Account(accountForm, jdbcTemplate,user);
            List accountFormList =  account.readAll();
            request.setAttribute("accountFormList", accountFormList);
            accountForm.setAction("listAccountSuccess");
       	} else if ("viewAccountResults".equalsIgnoreCase(accountForm.getAction())) { // view account details
       		// Messages are read for whatever id the form carries, even 0. The account details
       		// themselves are only read for a positive id.
       		MessageDA messageDA = new MessageDA(jdbcTemplate);
            List messagesList = messageDA.readAll(accountForm.getAccountId());
            request.setAttribute("messagesList", messagesList);
            accountForm.setAction("viewAccountResultsSuccess");
            selectedAccountId = accountForm.getAccountId();
            if(selectedAccountId > 0){ // set account form data
                Account account = new Account(accountForm, jdbcTemplate,user);
                accountFormData = account.read(accountForm.getAccountId());
            }
        } else if ("modifyAccount".equalsIgnoreCase(accountForm.getAction())) { // modify account details
            selectedAccountId = accountForm.getAccountId();
            if(selectedAccountId > 0){ // set account form data
                Account account = new Account(accountForm, jdbcTemplate,user);
                accountFormData = account.read(accountForm.getAccountId());
            }else{ // set default values for new account
                accountFormData.setCurrency("GBP");
            }
            accountForm.setAction("modifyAccountResultsSuccess");
        } else if ("removeAccount".equalsIgnoreCase(accountForm.getAction())) { // remove account
        	// Removal with a non-positive id does nothing. After a delete, the id is still
        	// published to the page, and the form action is left as submitted.
        	selectedAccountId = accountForm.getAccountId();
            if(selectedAccountId > 0){
            	Account account = new Account(accountForm, jdbcTemplate, user);
            	account.delete(selectedAccountId);
            }
        }

        // set the attributes and forward the request
        request.setAttribute("accountFormData", accountFormData);
        String forward = "success";
        // The id is passed to the page as a String.
        if(selectedAccountId > 0){
            // tell GUI what account is being dealt with
            request.setAttribute("selectedAccountId", String.valueOf(selectedAccountId));
        }

        return mapping.findForward(forward);
    }

    /*
     * Provides database access for messages
     */
    class MessageDA implements RowMapper, ResultSetExtractor{

        private JdbcTemplate jdbcTemplate;
        /**
         * Joins MESSAGES to ACCOUNTS on account number and BIC, then filters by the account id
         * bound to the placeholder.
         */
        private static final String SELECT_ALL_SQL = " SELECT MESSAGEID,"+
                "AMOUNT,CURRENCYCODE,"+
                "VALUEDATE,DIRECTION FROM MESSAGES,ACCOUNTS "+
                "WHERE ACCOUNTNUMBER=NUMBER AND  "+
                "ACCOUNTBIC =BANKNAME AND ID = ?";

        public MessageDA(JdbcTemplate jdbcTemplate){
            this.jdbcTemplate = jdbcTemplate;
        }

        public List readAll(int accountId) throws SQLException{
            // The id is bound as a Long. The result holds one MessageDTO per matching row, or is
            // empty when none match.
            return jdbcTemplate.query(SELECT_ALL_SQL,
                                      new Object[]{new Long(accountId)},
                                      (RowMapper)this);
        }

        /*
         * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
         */
        public Object mapRow(ResultSet resultSet, int index)
                        throws SQLException {
                if (resultSet != null) {
                        return mapResultSetToObject(resultSet);
                }
                return null;
        }

        /*
				 * @see
				 * org.springframework.jdbc.core.ResultSetExtractor#extractData
				 * (java.sql.ResultSet)
				 */
        public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {

            if (resultSet != null) {
                // Moves the cursor once: an empty result gives null, and any rows after the first
                // are ignored.
                boolean dataPresent = resultSet.next();
                if (dataPresent) {
                    return mapResultSetToObject(resultSet);
                }
            }
            return null;
        }

        /*
         * Map the record to a DTO object
         *
         * @param resultSet
         * @return
         * @throws SQLException
         */
        private MessageDTO mapResultSetToObject(ResultSet resultSet) throws SQLException {

            // Both row paths share this mapping. AMOUNT keeps its decimal precision as a
            // BigDecimal, while VALUEDATE is read as a plain String.
            MessageDTO messageDTO = new MessageDTO();
            messageDTO.setMessageId(resultSet.getInt("MESSAGEID"));
            messageDTO.setAmount(resultSet.getBigDecimal("AMOUNT"));
            messageDTO.setCurrencyCode(resultSet.getString("CURRENCYCODE"));
            messageDTO.setValueDate(resultSet.getString("VALUEDATE"));
            messageDTO.setDirection(resultSet.getString("DIRECTION"));


            return messageDTO;
        }
    }
}
