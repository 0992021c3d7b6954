/*
 * Builds an MPM_STATUS return or refund message from a pacs.003 direct-debit message adapter.
 * create gets an empty MPM_STATUS message from the repository cache, or from the repository facade
 * when the cache is not initialised, wraps it in an adapter and fills it through a fixed sequence
 * of populate steps. An optional existing return adapter, set before create, supplies charges,
 * compensation, reasons, event, message id and status id; without it those are skipped, zeroed or
 * defaulted to "1". Charges, compensation, time zone, non-working-day check and facade are cached
 * in fields, so an instance keeps state between create calls.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.MessageCreatorHelper;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Produces MPM_STATUS message from pacs.003.001.01MPM message.
 */
public class SEPAReturnCreator implements ReturnCreator
{

    /**
     * Fixed SEPA values written into every message: clearing settlement method, ST2 clearing
     * system, SLEV charge bearer, EUR currency and the name recorded as the original message.
     */
    private final String STTLMNTMTD_CLRG = "CLRG";
    private final String CLRSYSPRTRY_ST2 = "ST2";
    private final String CHRG_BR_SLEV = "SLEV";
    private final String SEPA_CCY = "EUR";
    private final String DD_ORIGINAL_MSG_NAME = "pacs.003.001.01MPM";
    /**
     * Optional source return or refund; while null, charges, compensation, reasons and event are
     * not copied and the amount getters fall back to zero.
     */
    private PacsMessageAdapter existingReturnAdapter;
    /**
     * Cached once read, by populateCharges or lazily by getCharges, and reused for both the group
     * total and the transaction amount.
     */
    private BigDecimal charges;
    private BigDecimal compensation;

    /**
     * Node the empty MPM_STATUS message is created from; replaceable through setSourceNodeName.
     */
    private String sourceNodeName = "MPM_SWIFT";

    private RepositoryInstanceFacade repFacade;
    /**
     * Resolved from the first message a date helper sees unless setTimeZone supplied it, then
     * reused by every later date computation on this instance.
     */
    private String timeZone;
    /**
     * Looked up from the application context on first use in getWorkingDay unless injected with
     * setNonWorkingDayCheck.
     */
    private NonWorkingDayCheck nwdCheck;

    @Override
    public PacsMessageAdapter create(PacsMessageAdapter debitMessageAdapter)
            throws CommonTransactionalException
    {
        try
        {

            Message returnMsg;
            // The in-process cache is preferred when initialised; otherwise the message comes from
            // the facade, whose lookup or call may throw RemoteException.
            if (RepositoryCache.isInitialised())
            {
                RepositoryCache repositoryCache = RepositoryCache.getInstance();
                returnMsg = repositoryCache.getNewMessage(sourceNodeName, PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS
                        .getType());
            }
            else
            {
                returnMsg = getRepositoryInstanceFacade().getUnpopulatedMessage(sourceNodeName,
                        PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
            }

            // The cast requires the obtained message to be an XmlMessage, otherwise
            // ClassCastException escapes outside the catch blocks below.
            PacsMessageAdapter newReturnAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) returnMsg);

            setMessageTypeHeaderFields(returnMsg,debitMessageAdapter.getPacsMessage());

            // Charges and compensation must be cached before populateGroupHeader and
            // populateTransactionInformation add them to the amounts.
            populateCharges(newReturnAdapter);
            populateCompensation(newReturnAdapter);
            // Reason codes must be on the new adapter before setRetrunOrRefundUserDefinedField,
            // because isAReturnMessage reads them from there.
            populateReasonCodes(newReturnAdapter, debitMessageAdapter);
            setRetrunOrRefundUserDefinedField(newReturnAdapter);
            populateGroupHeader(newReturnAdapter, debitMessageAdapter);
            populateOriginalGroupInformationAndStatus(newReturnAdapter, debitMessageAdapter);
            populateTransactionInformation(newReturnAdapter, debitMessageAdapter);
            populateMpmEvent(newReturnAdapter);
            // Runs last because it reads amounts, currencies and the settlement date back from the
            // fully populated new adapter.
            populateUserDefinedFields(newReturnAdapter);

            return newReturnAdapter;
        }
        catch (MessageException e)
        {
            // Each checked failure is rewrapped so callers only see CommonTransactionalException.
            throw new CommonTransactionalException(e);
        }
        catch (RepositoryCacheException e)
        {
            throw new CommonTransactionalException(e);
        }
        catch (CommandException e)
        {
            throw new CommonTransactionalException(e);
        }
        catch (ParseException e)
        {
            throw new CommonTransactionalException(e);
        }
        catch (RemoteException e)
        {
            throw new CommonTransactionalException(e);
        }
        catch (MeridianException e)
        {
            throw new CommonTransactionalException(e);
        }

    }

    /**
     * Sets the existing MPM_STATUS message (XML document) to be used for
     * creating the new MPM_STATUS document.
     * 
     * @param returnAdapter
     *            the existing return or refund adapter
     */
    public void setReturnAdapter(PacsMessageAdapter returnAdapter)
    {
        // Stays set after create, so later create calls on the same instance keep copying from
        // this adapter until it is replaced.
        this.existingReturnAdapter = returnAdapter;

    }

    private void populateCharges(PacsMessageAdapter newReturnAdapter)
    {
        // Without an existing return the cached charges are left as they are; on an instance that
        // never cached any, getCharges later yields zero.
        if (this.existingReturnAdapter == null)
            return;

        // Caching here means getCharges will not reread the existing adapter.
        charges = existingReturnAdapter.getChargesAmount();
        newReturnAdapter.setChargesInformation(existingReturnAdapter.getChargesInformation());

    }

    private void populateCompensation(PacsMessageAdapter newReturnAdapter)
    {
        if (this.existingReturnAdapter == null)
            return;

        compensation = existingReturnAdapter.getCompensationAmount();
        newReturnAdapter.setCompensationInformation(existingReturnAdapter.getCompensationInformation());
    }

    private void populateReasonCodes(PacsMessageAdapter newReturnAdapter, PacsMessageAdapter debitMessageAdapter)
    {
        if (this.existingReturnAdapter == null)
            return;

        // The return or refund decision below depends on these reasons being set on the new
        // adapter first.
        newReturnAdapter.setReasonInformation(existingReturnAdapter.getReasonInformation());

        // A return takes the debit's instructed agent BIC as originator, a refund takes the debtor
        // name; blank values are not written, leaving the field unset.
        if (isAReturnMessage(newReturnAdapter))
        {
            // set Originator BIC as InstructedAgent's BIC
            String senderBIC = debitMessageAdapter.getInstdAgntBIC();
            if(!Text.isBlank(senderBIC)){
                newReturnAdapter.setOriginatorBIC(senderBIC);
            }    
        }
        else
        {
            // set Originator Name as Debtor
            String originatorName = debitMessageAdapter.getDbtrNm();
            if(!Text.isBlank(originatorName)){
                newReturnAdapter.setOriginatorName(originatorName);    
            }
        }
    }
    
    private void populateMpmEvent(PacsMessageAdapter newReturnAdapter)
    {
        if (this.existingReturnAdapter == null)
            return;
        
        newReturnAdapter.setMpmEvent(existingReturnAdapter.getMpmEvent());
    }

    private BigDecimal getCharges()
    {

        // Lazy fallback for when populateCharges did not cache a value: with an existing charges
        // amount of 2.50 the result is 2.50; with no existing adapter it is 0.0, which compareTo
        // treats as equal to zero.
        if (charges == null)
        {
            if (this.existingReturnAdapter == null)
            {
                charges = BigDecimal.valueOf(0.0);
            }
            else
            {
                charges = existingReturnAdapter.getChargesAmount();
            }
        }

        return charges;
    }

    private BigDecimal getCompensation()
    {

        if (compensation == null)
        {
            if (this.existingReturnAdapter == null)
            {
                compensation = BigDecimal.valueOf(0.0);
            }
            else
            {
                compensation = existingReturnAdapter.getCompensationAmount();
            }
        }

        return compensation;
    }

    private void populateGroupHeader(PacsMessageAdapter newReturnAdapter, PacsMessageAdapter debitMessageAdapter)
            throws MessageException, CommandException, CommonTransactionalException, ParseException
    {

        // use the value from the existing return/refund if possible
        if (this.existingReturnAdapter != null && !Text.isBlank(existingReturnAdapter.getMessageId()))
        {
            newReturnAdapter.setMessageId(existingReturnAdapter.getMessageId());
        }
        else
        {
            newReturnAdapter.setMessageId("1");
        }

        // Creation time is the current moment in the resolved time zone, not a value taken from
        // the debit.
        newReturnAdapter.setCreationDateTime(getTodayDate(debitMessageAdapter.getPacsMessage()));
        newReturnAdapter.setNoOfTransactions(debitMessageAdapter.getTotalNumberOfTransactions());
        // Total is the debit settlement amount plus charges plus compensation, e.g. 100.00 + 2.50
        // + 0.0 = 102.50.
        newReturnAdapter.setTotalInterBankSettlementAmount(debitMessageAdapter.getInterBankSettlementAmtValue().add(
                getCharges()).add(getCompensation()));
        newReturnAdapter.setTotalInterBankSettlementCurrency(SEPA_CCY);
        // Today at midnight, or the next working day when today is a non-working day.
        newReturnAdapter.setInterBankSettlementDate(getWorkingDay(debitMessageAdapter.getPacsMessage()));
        newReturnAdapter.setSettlementMethod(STTLMNTMTD_CLRG);
        newReturnAdapter.setClearingSystemProprietary(CLRSYSPRTRY_ST2);
        newReturnAdapter.setInstructingAgentBIC(debitMessageAdapter.getInstgAgtBIC());
    }

    private void populateOriginalGroupInformationAndStatus(PacsMessageAdapter newReturnAdapter,
            PacsMessageAdapter debitMessageAdapter)
    {
        // Links the status to the debit by its message id and the fixed pacs.003 MPM name.
        newReturnAdapter.setOriginalMessageId(debitMessageAdapter.getMessageId());
        newReturnAdapter.setOriginalMessageNameId(DD_ORIGINAL_MSG_NAME);
    }

    private void populateTransactionInformation(PacsMessageAdapter newReturnAdapter, PacsMessageAdapter debitMessageAdapter)
    {

        // use the value from the existing return/refund if possible
        if (this.existingReturnAdapter != null && !Text.isBlank(existingReturnAdapter.getStatusId()))
        {
            // Same reuse rule as the message id: existing non-blank status id, else "1".
            newReturnAdapter.setStatusId(existingReturnAdapter.getStatusId());
        }
        else
        {
            newReturnAdapter.setStatusId("1");
        }

        newReturnAdapter.setOriginalEndToEndId(debitMessageAdapter.getEndToEndId());
        // Only the first transaction id is taken, so the debit must report at least one or
        // ArrayIndexOutOfBoundsException is thrown.
        newReturnAdapter.setOriginalTransactionId(debitMessageAdapter.getTransactionId()[0]);
        newReturnAdapter.setOriginalInterbankSettlementAmountCcy(SEPA_CCY);
        newReturnAdapter.setOriginalInterbankSettlementAmount(debitMessageAdapter.getInterBankSettlementAmtValue());
        newReturnAdapter.setInterbankSettlementAmountCcy(SEPA_CCY);
        // Uses the same sum as the group total, so both amounts agree for a single transaction.
        newReturnAdapter.setInterbankSettlementAmount(debitMessageAdapter.getInterBankSettlementAmtValue().add(getCharges())
                .add(getCompensation()));

        // The original amount is repeated as instructed amount only when charges change the
        // settled amount, e.g. 100.00 with charges 2.50; with zero charges, including 0.0, it is
        // omitted.
        if (getCharges().compareTo(BigDecimal.ZERO) != 0)
        {
            newReturnAdapter.setInstructedAmountCcy(SEPA_CCY);
            newReturnAdapter.setInstructedAmount(debitMessageAdapter.getInterBankSettlementAmtValue());
        }

        newReturnAdapter.setChargeBearer(CHRG_BR_SLEV);
        newReturnAdapter.setOriginalTxInterbankSettlementDate(debitMessageAdapter.getInterBankSettlementDate());
        newReturnAdapter.setOriginalTxRequestedCollectionDate(debitMessageAdapter.getRequestedCollectionDate());
        newReturnAdapter.setCreditorSchemeId(debitMessageAdapter.getCreditorSchemeId());

        // settlement method
        newReturnAdapter.setOriginalTxSettlementMethod(STTLMNTMTD_CLRG);
        newReturnAdapter.setOriginalTxServiceLevel(debitMessageAdapter.getServiceLevelCode());
        newReturnAdapter.setOriginalTxLocalInstrument(debitMessageAdapter.getLocalInstrument());
        newReturnAdapter.setOriginalTxSequenceType(debitMessageAdapter.getSequenceType());
        newReturnAdapter.setMandateRelatedInformation(debitMessageAdapter.getMandateRelatedInformation());
        newReturnAdapter.setOriginalTxDebtorName(debitMessageAdapter.getDbtrNm());
        newReturnAdapter.setOriginalTxDebtorAccountIBAN(debitMessageAdapter.getDbtrAcct());
        newReturnAdapter.setOriginalTxDebtorAgentBIC(debitMessageAdapter.getDbtrAgtBIC());
        newReturnAdapter.setOriginalTxCreditorAgentBIC(debitMessageAdapter.getCdtrAgtBIC());
        newReturnAdapter.setOriginalTxCreditorName(debitMessageAdapter.getCdtrNm());
        newReturnAdapter.setOriginalTxCreditorAccountIBAN(debitMessageAdapter.getCdtrAcct());
    }

    /**
     * Current date and time in the cached zone; the zone is resolved from msg only on the first
     * call.
     */
    private Calendar getTodayDate(Message msg) throws MessageException
    {

        if (timeZone == null)
        {
            timeZone = TimeZoneUtil.getTimeZone(msg);
        }

        // get the current date/time in the required time zone to return
        Calendar todayDateCalendar = TimeZoneUtil.getDateInTimeZone(new Date(), timeZone);

        return todayDateCalendar;

    }

    /**
     * Same as getTodayDate but truncated to 00:00, used for the event settlement date.
     */
    private Calendar getTodayDateNoTime(Message msg) throws MessageException
    {

        if (timeZone == null)
        {
            timeZone = TimeZoneUtil.getTimeZone(msg);
        }

        // get the current date in the required time zone with a time of 00:00 to return
        Calendar todayDateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);

        return todayDateCalendar;

    }

    private Calendar getWorkingDay(Message msg) throws MessageException, CommandException,
            CommonTransactionalException, ParseException
    {
        // The value-date check needs a message carrying today's date, so the VALUEDATE written
        // below goes to this clone rather than to msg.
        Message message = msg.cloneMessage();

        if (timeZone == null)
        {
            timeZone = TimeZoneUtil.getTimeZone(msg);
        }

        Calendar todayDateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);

        // Today is formatted as a value date so the checker can test it like any other message
        // value date.
        String valueDateStr = TimeZoneUtil.formatValueDate(todayDateCalendar);
        message.setField(Fields.VALUEDATE.getName(), valueDateStr);

        // look up the non-working day check from the application context if not set
        if (nwdCheck == null)
        {
            nwdCheck = AppContextManager.getBean(NonWorkingDayCheck.class);
        }

        // returns true if the message valueDate is a NWD
        if (nwdCheck.isNonWorkingDay(message))
        {
            // get the next working day from the originating message
            Calendar nwdCalendar = MessageCreatorHelper.getNextWorkingDay(msg);
            return nwdCalendar;
        }
        // Otherwise today at midnight is the settlement date.
        return todayDateCalendar;
    }

    /**
     * @param timeZone
     *            the timeZone to set
     */
    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }


    /**
     * @param nwdCheck the nwdCheck to set
     */
    public void setNonWorkingDayCheck(NonWorkingDayCheck nwdCheck)
    {
        this.nwdCheck = nwdCheck;
    }

    /**
     * Set the source node where the returnMsg will be created from.
     * @param sourceNodeName
     */
    public void setSourceNodeName(String sourceNodeName)
    {
        this.sourceNodeName = sourceNodeName;
    }

    /**
     * @return the repositoryInstanceFacade
     * @throws RemoteException
     */
    public RepositoryInstanceFacade getRepositoryInstanceFacade() throws RemoteException
    {
        // Looked up once and cached; a facade injected through setRepositoryInstanceFacade takes
        // precedence because the field is then already set.
        if (repFacade == null)
        {
            repFacade = LookupUtil.getRepositoryInstanceFacade();
        }
        return repFacade;
    }

    /*
     * (non-Javadoc)
     * @see com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReturnCreator#setRepositoryInstanceFacade(com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade)
     */
	@Override
    public void setRepositoryInstanceFacade(RepositoryInstanceFacade repFacade)
    {
        this.repFacade = repFacade;
    }
	
	/**
	 * Marks the raw message as an MPM_STATUS of external type RETURN; this type is written for
	 * refunds as well, only the PseudoMessageType field distinguishes them.
	 */
	public void setMessageTypeHeaderFields(Message msg, Message originalMsg) throws CommonTransactionalException {
		try {
			msg.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
			msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), PacsUtil.MeridianExternalMessageName.RETURN.getType());
		} catch (Exception e) {
			// Any failure while setting fields is wrapped, matching the exception type create
			// throws.
			throw new CommonTransactionalException(e);
		}
		
	}
	
	private PacsMessageAdapter populateUserDefinedFields(PacsMessageAdapter newReturnAdapter)
            throws MessageException, CommandException, CommonTransactionalException, ParseException
    {
        // The event settlement date is written only if a settlement date exists, and its value is
        // today at midnight in yyyy-MM-dd form, not the settlement date itself.
        Calendar interbankSettlementDate= newReturnAdapter.getPacsDocumentAdapter().getInterBankSettlementDate();
        if(interbankSettlementDate!= null)
        {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            newReturnAdapter.setUserDefinedFields("EventSettlementDate",sdf.format(getTodayDateNoTime(newReturnAdapter.getPacsMessage()).getTime()));
        }
        
        
        BigDecimal rtrdIntrbnkSttlmntAmt= newReturnAdapter.getInterBankSettlementAmtValue();
        // Amounts are published only when positive; null or zero leaves the amount and its
        // currency out.
        if(rtrdIntrbnkSttlmntAmt!= null && rtrdIntrbnkSttlmntAmt.compareTo( BigDecimal.ZERO) > 0)
        {
            newReturnAdapter.setUserDefinedFields("EventSettlementAmount",rtrdIntrbnkSttlmntAmt.toString());
            String rtrdIntrbnkSttlmntCcy= newReturnAdapter.getInterBankSettlementCcy();
            newReturnAdapter.setUserDefinedFields("EventSettlementCcy",rtrdIntrbnkSttlmntCcy);
        }
        
        // Read back from the new adapter, so it reflects the charges information copied from the
        // existing return rather than the cached field.
        BigDecimal chargesAmount =newReturnAdapter.getChargesAmount();
        if(chargesAmount!= null && chargesAmount.compareTo( BigDecimal.ZERO) > 0)
        {
           
            newReturnAdapter.setUserDefinedFields("EventChargeAmount", chargesAmount.toString());
            String chargesCcy = newReturnAdapter.getChargesCurrency();
            newReturnAdapter.setUserDefinedFields("EventChargeCcy", chargesCcy);
        }
        
        // Same positive-only rule as charges, applied to the compensation copied from the existing
        // return.
        BigDecimal compensationAmount = newReturnAdapter.getCompensationAmount();
        if(compensationAmount!= null && compensationAmount.compareTo( BigDecimal.ZERO) > 0)
        {
            newReturnAdapter.setUserDefinedFields("EventCompensationAmount", compensationAmount.toString());
            String compensationCcy = newReturnAdapter.getCompensationCurrency();
            newReturnAdapter.setUserDefinedFields("EventCompensationCcy", compensationCcy);
        }

        return newReturnAdapter;
    }
	
	private void setRetrunOrRefundUserDefinedField(PacsMessageAdapter newReturnAdapter)
    {
        // Writes "Return" or "Refund" using the same reason-code rule that decided the originator
        // fields.
        if (isAReturnMessage(newReturnAdapter))
        {
            newReturnAdapter.setUserDefinedFields("PseudoMessageType", "Return");
        }
        else
        {
            newReturnAdapter.setUserDefinedFields("PseudoMessageType", "Refund");
        }
    }
	
	private boolean isAReturnMessage(PacsMessageAdapter newReturnAdapter){
	    // Reason codes are read as a map keyed by element name, with the code under "Cd".
	    Map<String, String> reasonCodes = newReturnAdapter.getReasonCode();
	     
	    // Missing or empty reason codes count as a return.
	    if (reasonCodes == null || reasonCodes.isEmpty() ){
	        return true;
        }
	    else {
            /*
             * If the reason code is MD01 or MD06 then it is a Refund,
             * otherwise all other codes are Returns.
             */
	        final String code = reasonCodes.get("Cd");
	        // Comparison ignores case, so "md06" also yields a refund; any other code or a missing
	        // "Cd" entry yields a return.
	        if (code != null && (code.equalsIgnoreCase("MD01") || code.equalsIgnoreCase("MD06"))) {
	            return false;
	        }
	        else {
	            return true;
	        }
	    }
	}


}
