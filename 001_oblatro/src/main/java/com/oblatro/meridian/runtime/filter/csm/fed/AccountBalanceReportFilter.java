/*
 * Reads account balance figures from an FTHBAL message whose balance type is MASTER and writes
 * them onto the matching SettlementAccount. execute first filters by message name and balance
 * type. It then builds lookup criteria from the message header fields and resolves a
 * DefaultSettlementAccount, and from it the SettlementAccount. The opening balance, total debit
 * and total credit are each pulled with a regular expression from a LN-DATARB line of a given
 * LN-TYPE, and only amounts that are found overwrite the stored values before update is called.
 * Every normal return hands the message on with result 0.
 */
package com.oblatro.meridian.runtime.filter.csm.fed;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.DefaultSettlementAccountConfigurationManager;
import com.oblatro.meridian.runtime.criteria.DefaultSettlementAccountCriteriaImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.QBESettlementAccountBySettlementAccountId;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.AmountUtil;
import com.oblatro.meridian.util.Fields;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This filter is used to capture account balance information supplied in FTHBAL message from FED
 * and update the SettlementAccount configuration item.
 */
public class AccountBalanceReportFilter extends AbstractPaymentManagerFilter {

    /**
     * Repeat block whose entries each carry an LN-TYPE and a DATA text line; getMessageData scans
     * it.
     */
    private static final String LN_DATARB = "LN-DATARB";
    private static final String LN_TYPE_1 = "1";        //line holding BAL TYPE
    private static final String LN_TYPE_3 = "3";        //line holding OPEN BAL
    private static final String LN_TYPE_4 = "4";        //line holding FNDS
    /**
     * Captures the first number after OPEN BAL followed by one of F, P, Z or a space; for "OPEN
     * BAL F 1,234.56" the group is "1,234.56".
     */
    private static final String OPENING_BALANCE_REGEX = 
            "OPEN BAL[^FPZ]*[FPZ ][^0-9-]*([0-9,.-]{1,21})";
    /**
     * Expects FNDS, an hh:mm time and three numbers, and captures the first. The credit pattern
     * below is identical but captures the second, so "FNDS 10:30 500.00 700.00 200.00" gives debit
     * 500.00 and credit 700.00, and a line with fewer than three numbers matches neither.
     */
    private static final String TOTAL_DEBIT_REGEX = "FNDS[^0-9]*\\d{2}:\\d{2}" +
            "[^0-9-]*([0-9,.-]{1,20})[^0-9-]*[0-9,.-]{1,20}[^0-9-]*[0-9,.-]{1,21}";
    private static final String TOTAL_CREDIT_REGEX = "FNDS[^0-9]*\\d{2}:\\d{2}" +
            "[^0-9-]*[0-9,.-]{1,20}[^0-9-]*([0-9,.-]{1,20})[^0-9-]*[0-9,.-]{1,21}";
    /**
     * Takes exactly the seven characters after BAL TYPE:, so " MASTER" or "MASTER " both trim to
     * MASTER, while a remainder shorter than seven allowed characters fails to match.
     */
    private static final String BALANCE_TYPE = "BAL TYPE:([a-zA-Z0-9 /\\.?!,;:_@&]{7})";
    private static final String FED_CURRENCY = "USD";
    private static final String MASTER_BALANCE = "MASTER";

    @Override
    public FilterResult execute(final Message message, final FilterContext filterContext,
            final SessionContext sessionContext)
        throws TransactionalException
    {
        // Result 0 and the message are set up front so every early return below passes the message
        // on unchanged.
        FilterResult filterResult = new FilterResult();
        filterResult.setResult(0);
        filterResult.setMessage(message);

        if (!(isAccountBalanceReport(message) && isMasterBalance(message))) {
            return filterResult;
        }

        //check if there is a matching SettlementAccount configured
        DefaultSettlementAccountCriteriaImpl criteria = mapMessageToCriteria(message);
        SettlementAccount settlementAccount = getAssociatedSettlementAccount(criteria);

        // No matching settlement account through the configured default means there is nothing to
        // update.
        if (settlementAccount == null) {
            return filterResult;
        }

        // Each amount is written only when its line and pattern are found, so a missing figure
        // keeps the previously stored value.
        Double openingBalance = getAmount(message, LN_TYPE_3, OPENING_BALANCE_REGEX);
        if (openingBalance != null) {
            settlementAccount.setBalanceAmount(openingBalance);
        }
        Double totalDebit = getAmount(message, LN_TYPE_4, TOTAL_DEBIT_REGEX);
        if (totalDebit != null) {
            settlementAccount.setDebitAmount(totalDebit);    
        }
        Double totalCredit = getAmount(message, LN_TYPE_4, TOTAL_CREDIT_REGEX);
        if (totalCredit != null) {
            settlementAccount.setCreditAmount(totalCredit);
        }
        // Persists the account even when none of the three amounts was found.
        settlementAccount.update();
        
        return filterResult;
    }

    private boolean isAccountBalanceReport(final Message message) throws DataTypeException,
            MessageException {

    	String messageName = message.getMessageName();
        // A blank name is rejected before the comparison with FTHBAL.
        return !Text.isBlank(messageName)
                && messageName.equals(FedMessageName.FTHBAL.getMessageName());
    }
    
    private boolean isMasterBalance(final Message message) 
            throws DataTypeException, MessageException {
        // Reads the line of LN-TYPE 1; without it the message is not treated as a MASTER report.
        String data = getMessageData(message, LN_TYPE_1);
        if (Text.isBlank(data)) {
            return false;
        }
        Pattern pattern = Pattern.compile(BALANCE_TYPE);
        Matcher matcher = pattern.matcher(data);
        
        if (matcher.find()) {
            String balanceType = matcher.group(1);
            return (balanceType.trim()).equals(MASTER_BALANCE);
        }

        return false;
    }

    /**
     * The debit and credit lookups both read the same LN-TYPE 4 line and differ only in which
     * number their pattern captures.
     */
    private Double getAmount(final Message message, final String type, final String regex) 
            throws MessageException, UnsupportedOperationException {

        String data = getMessageData(message, type);
        
        if (Text.isBlank(data)) {
            return null;
        }

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(data);
        
        if (matcher.find()) {
            String amount = matcher.group(1);
            // Double.parseDouble does not accept grouping commas, hence the call to
            // AmountUtil.removeComma before parsing.
            return (Double.parseDouble(AmountUtil.removeComma(amount)));
        }
        return null;
    }

    private String getMessageData(final Message message, final String lineType) 
            throws MessageException, UnsupportedOperationException {

        // Returns the DATA of the first entry whose LN-TYPE equals lineType and whose DATA is not
        // blank. A matching entry with blank data is skipped in favour of a later one, and null
        // comes back when none qualifies.
        RepeatBlock rb = message.getRepeatBlock(LN_DATARB);
        for (Iterator iter = rb.iterator(); iter.hasNext();) {
            Message msg = (Message) iter.next();
            String type = msg.getString(FedFields.LN_TYPE.getName());
            if (!Text.isBlank(type) && type.equals(lineType)) {
                String data = msg.getString(FedFields.DATA.getName());
                if (!Text.isBlank(data)) {
                    return data;
                }
            }
        }
        
        return null;
    }

    private SettlementAccount getAssociatedSettlementAccount(final 
            DefaultSettlementAccountCriteriaImpl criteria) {

        // Resolves the default settlement account for the criteria; its settlement account id then
        // keys the read of the SettlementAccount itself.
        ConfigurationManager defaultSettlementAccountConfigurationManager = AppContextManager
                .getBean(DefaultSettlementAccountConfigurationManager.class);
        DefaultSettlementAccount dsa = (DefaultSettlementAccount)
                defaultSettlementAccountConfigurationManager.findByCriteria(criteria);

        if (dsa == null) {
            return null;
        }

        String balanceConfigId = dsa.getSettlementAccountId();

        QBESettlementAccountBySettlementAccountId qbe = new QBESettlementAccountBySettlementAccountId();
        qbe.setSettlementAccountId(balanceConfigId);

        return SettlementAccount.read(qbe);
    }

    private DefaultSettlementAccountCriteriaImpl mapMessageToCriteria(
            final Message message) throws DataTypeException, MessageException {
        DefaultSettlementAccountCriteriaImpl criteria =
                new DefaultSettlementAccountCriteriaImpl();
        // Criteria come straight from message header fields; the network is normalised through
        // CSMNetwork.stringValueOfIgnoreCase before it is set.
        criteria.setDirection(message.getString(Fields.DIRECTION.getName()));
        criteria.setCurrency(message.getString(Fields.CURRENCYCODE.getName()));
        criteria.setMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
        criteria.setBusinessCategory(message.getString(Fields.LINEOFBUSINESS.getName()));
        criteria.setHostId(message.getString(Fields.HOSTID.getName()));
        criteria.setPaymentSubtype(message.getString(Fields.PAYMENTSUBTYPE.getName()));
        String csm = CSMNetwork.stringValueOfIgnoreCase(message.getString(Fields.NETWORK.getName()));
        criteria.setNetwork(csm);

        if (CSMNetwork.SWIFT.equals(csm) || CSMNetwork.SLCBACS.equals(csm)) {
            criteria.setCorrespondentId(message.getString(Fields.DESTINATIONADDRESS.getName()));
        }
        
        return criteria;
    }

}
