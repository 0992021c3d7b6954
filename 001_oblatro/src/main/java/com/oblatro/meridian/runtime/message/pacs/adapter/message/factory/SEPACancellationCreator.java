package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Creates a SEPA cancellation message from an original pacs message.
 */
@Component
@Scope("prototype")
public class SEPACancellationCreator implements CancellationCreator {


   @Autowired
   private RepositoryInstanceFacade repositoryInstanceFacadeBean;

   @Autowired
   private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

   @Autowired
   private TimeZoneService timeZoneServiceImpl;

   private static final Logger LOGGER = LoggerFactory.getLogger(SEPACancellationCreator.class);

   private static final String CANC_ID_INIT_VAL_ONE = "1";

   private static final String DD_ORIGINAL_MSG_NAME = "pacs.003.001.01MPM";    // schema name to be set in the message

   private static final String SEPA_CCY = "EUR";

   private static final String VALUE_SEPA = "SEPA";

   private static final String STTLMNTMTD_CLRG = "CLRG";

   private static final String CLRSYSPRTRY_ST2 = "ST2";

   private PacsMessageAdapter existingCancAdapter;

   private Map<String, String> reasonCodes;

   private PacsEvent mpmEvent;


   /**
    * Create SEPA Cancellation message from original pacs adapter.
    * @param origMsgAdapter original pacs00x message type
    * @return cancAdapter message adapter object for cancellation message
    * @throws CommonTransactionalException
    */
   @Override
   public PacsMessageAdapter create(PacsMessageAdapter origMsgAdapter) throws CommonTransactionalException {

      PacsMessageAdapter cancAdapter = null;
      try {
         // A null adapter here fails on the first setter below as a NullPointerException, which
         // the catch does not wrap, because the helper returns null when no message is obtained.
         cancAdapter = initializeCancellationAdapter();

         setGroupHeader(cancAdapter, origMsgAdapter);
         setOriginalGroupInformation(cancAdapter, origMsgAdapter);
         setTransactionInformation(cancAdapter, origMsgAdapter);

         // TODO: set Supplementary Data

         LOGGER.info("end of SEPACancellationCreator.create()");
         return cancAdapter;
      }
      catch (RemoteException | MeridianException e) {
         throw new CommonTransactionalException(e);
      }
   }


   /**
    * Call this before create() so that setTransactionInformation can reuse the existing
    * cancellation id. Being prototype scoped, each instance holds its own adapter.
    */
   public void setCancellationAdapter(PacsMessageAdapter cancAdapter) {
      existingCancAdapter = cancAdapter;
   }


   /**
    * Populate Group header fields.
    * @param canc cancellation message object
    * @param orig original pacs 00x messgae for which the cancellation message has been sent
    * @throws MessageException
    */
   private void setGroupHeader(PacsMessageAdapter canc, PacsMessageAdapter orig) throws MessageException {

      // The message id is always the fixed value "1", not one derived from the original.
      canc.setMessageId(CANC_ID_INIT_VAL_ONE);
      // The creation time is the current instant in the time zone resolved from the original
      // message, not the server's default zone.
      canc.setCreationDateTime(getTodayDate(orig.getPacsMessage()));

      // total no of txns
      canc.setNoOfTransactions(orig.getTotalNumberOfTransactions());
      //Instructing agent BIC
      canc.setInstructingAgentBIC(orig.getInstgAgntBIC());
      //Instructed agent BIC
      canc.setInstructedAgentBIC(orig.getInstdAgntBIC());
   }


   /**
    * Populate original group information.
    * @param canc cancellation message object
    * @param orig original pacs 00x messgae for which the cancellation message has been sent
    */
   private void setOriginalGroupInformation(PacsMessageAdapter canc, PacsMessageAdapter orig) {

      canc.setOriginalMessageId(orig.getMessageId());
      canc.setOriginalMessageNameId(DD_ORIGINAL_MSG_NAME);
   }


   /**
    * Populate transaction information.
    * @param canc cancellation message object
    * @param orig original pacs 00x messgae for which the cancellation message has been sent
    */
   private void setTransactionInformation(PacsMessageAdapter canc, PacsMessageAdapter orig) {

      // The cancellation id starts at "1" and is reused only when an existing cancellation with a
      // non-blank id was set before create(). This keeps a retry tied to the same id.
      if (existingCancAdapter == null || Text.isBlank(existingCancAdapter.getCxlId())) {
         // First request
         canc.setCancellationId(CANC_ID_INIT_VAL_ONE);
      }
      else {
         // Retry: reuse the cancellation id of the existing cancellation
         canc.setCancellationId(existingCancAdapter.getCxlId());
      }

      //OrgnlEndToEndId
      canc.setOriginalEndToEndIds(new String[] { orig.getEndToEndId() });

      //Original Transaction ID, Transaction reference
      canc.setOriginalTransactionId(orig.getTransactionId()[0]);

      //Original Interbank Seetlement Amount and CCY
      canc.setOriginalInterbankSettlementAmount(orig.getInterBankSettlementAmtValue());
      canc.setOriginalInterbankSettlementAmountCcy(SEPA_CCY);   // SEPA means fixed CCY = EUR

      //Original Interbank seetlement date
      canc.setOriginalInterbankSettlementDate(orig.getInterBankSettlementDate());

      //Reason codes to set in cancellation request
      canc.setReasonCodes(reasonCodes);

      //Originator BIC
      String senderBIC = orig.getInstgAgntBIC();
      // The originator is the instructing agent BIC, falling back to the creditor BIC. If both are
      // blank, the originator is left unset rather than written as empty.
      if (Text.isBlank(senderBIC)) {
         senderBIC = orig.getCreditorBIC();
      }
      if (!Text.isBlank(senderBIC)) {
         canc.setOriginatorBIC(senderBIC);
      }

      //Requested collection Date
      canc.setOriginalTxRequestedCollectionDate(orig.getRequestedCollectionDate());

      //Creditor Scheme ID
      canc.setCreditorSchemeId(orig.getCreditorSchemeId());

      //Creditor Sceme Priority
      canc.setCreditorSchemePriority(VALUE_SEPA);

      //Settlement method
      canc.setOriginalTxSettlementMethod(STTLMNTMTD_CLRG);

      //Clearing system proprietory
      canc.setClearingSystemProprietary(CLRSYSPRTRY_ST2);

      //set service level
      canc.setOrgnlTxRefPmtTpInfSvcLvl();   // creates PmtTp element in xml

      // The service level code is copied as it stands from the original message.
      canc.setOriginalTxServiceLevel(orig.getServiceLevelCode());

      //Local Instrument
      canc.setOriginalTxLocalInstrument(orig.getLocalInstrument());

      //Sequence Type
      canc.setOriginalTxSequenceType(orig.getSequenceType());

      //Mandate Realted Info
      canc.setMandateRelatedInformation(orig.getMandateRelatedInformation());

      //Payer Name
      canc.setOriginalTxDebtorName(orig.getDbtrNm());

      //Payer IBAN
      canc.setOriginalTxDebtorAccountIBAN(orig.getDbtrAcct());

      //Payer Agent BIC
      canc.setOriginalTxDebtorAgentBIC(orig.getDbtrAgtBIC());

      //Payee Agent BIC
      canc.setOriginalTxCreditorAgentBIC(orig.getCdtrAgtBIC());

      //Payee Name
      canc.setOriginalTxCreditorName(orig.getCdtrNm());

      //Payee IBAN
      canc.setOriginalTxCreditorAccountIBAN(orig.getCdtrAcct());

      // The event and the reason codes above are whatever was set before create(). Each may be
      // null if the setter was never called.
      canc.setMpmEvent(mpmEvent);
   }


   /**
    * Get an unpopulated Cancellatiom message object from repostory on queue MPM_SWIFT.
    * @return adapter for the unpopulated cancellation message, or null if no message was obtained
    * @throws RemoteException
    * @throws MeridianException
    */
   private PacsMessageAdapter initializeCancellationAdapter() throws RemoteException, MeridianException {

       final String MSG_CREATE_NODE_MPM_SWIFT = Queue.MPM_SWIFT.getNodeName();
       final String CANC_MSG_NAME = "ISO20022_MPMCancellation";

       Message cancellationMsg;
       // The repository cache is preferred when it is initialised. Otherwise the message is
       // fetched through the remote facade, which may throw RemoteException.
       if (RepositoryCache.isInitialised()) {
          final RepositoryCache repositoryCache = RepositoryCache.getInstance();
          cancellationMsg = repositoryCache.getNewMessage(MSG_CREATE_NODE_MPM_SWIFT, CANC_MSG_NAME);
       } else {
          cancellationMsg = repositoryInstanceFacadeBean.getUnpopulatedMessage(MSG_CREATE_NODE_MPM_SWIFT, CANC_MSG_NAME);
       }
       if(cancellationMsg==null)
       {
          return null;
       }

       final PacsMessageAdapter cancAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) cancellationMsg);
       return cancAdapter;
   }


   /**
    * Returns today's date in the time zone of the given message.
    * @param msg original pacs message
    * @return current date in timezone of messgae's geolocation
    * @throws MessageException
    */
   private Calendar getTodayDate(Message msg) throws MessageException {
       Calendar todayDate = null;
       String timeZone = timeZoneServiceImpl.getTimeZone(msg);

       // The current time is converted into the zone returned for the message, for example a
       // server clock instant shown as local time at the message's location.
       todayDate = timeZoneServiceImpl.getDateInTimeZone(new Date(), timeZone);

       return todayDate;
   }


   public RepositoryInstanceFacade getRepFacade() {
      return repositoryInstanceFacadeBean;
   }


   public void setRepFacade(RepositoryInstanceFacade repFacade) {
      this.repositoryInstanceFacadeBean = repFacade;
   }


   public void setReasonCodes(Map<String, String> reasonCodes) {
      this.reasonCodes = reasonCodes;
   }


   public void setMpmEvent(PacsEvent event) {
      mpmEvent = event;
   }

}
