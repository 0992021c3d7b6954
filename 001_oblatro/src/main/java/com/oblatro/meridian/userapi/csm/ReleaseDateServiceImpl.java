/*
 * Answers release-date queries for a payment network. The criteria are first checked against
 * stored Currency and CSM records, then turned into an unpopulated message fetched from the
 * repository: from the local cache when it is initialised, from the remote facade otherwise.
 * ReleaseDateHelper finds a date from that message. The date is then written as the value date
 * into a cloned message and checked against the settlement cut-off. Past the cut-off the result is
 * cleared unless the late-payment feature is on for the host.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.filter.payment.SettlementCutOffTimeHelper;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECurrency;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.userapi.release.date.ReleaseDateCriteria;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class ReleaseDateServiceImpl implements ReleaseDateService {
   private static final Logger logger = Logger.getLogger(ReleaseDateServiceImpl.class);
   
   /**
    * Entry name passed, together with the message type, to both repository paths in
    * getTargetMessage.
    */
   protected static final String MPM_Entry = "MPM_Entry"; //$NON-NLS-1$
   
   /**
    * Feature key looked up per host in retrieve; when it is on, an expired cut-off does not clear
    * the found release date.
    */
   private static final String PROCESS_LATE_PAYMENTS = "CORE000055";

    /**
     * Invalid criteria return NO_RELEASE_DATE_FOUND with a null date before any message is built.
     * An IllegalStateException thrown by setFields is outside the try block below and reaches the
     * caller.
     */
    @Override
    public ReleaseDateResult retrieve(final ReleaseDateCriteria criteria) {
        final boolean valid = validate(criteria);
        if (!valid) {
            final ReleaseDateResult releaseDateResult = new ReleaseDateResult();
            releaseDateResult.setNewReleaseDate(null);
            releaseDateResult.setStatus(ReleaseDateResult.ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
            return releaseDateResult;
        }
        final Message message = setFields(criteria);
        ReleaseDateResult releaseDateResult = new ReleaseDateResult();
        final ReleaseDateHelper releaseDateHelper = new ReleaseDateHelper();
        
        try {
            releaseDateResult = releaseDateHelper.findReleaseDate(message);
            
      
           
          // The found date is written into the result of cloneMessage, not into message, before
          // the cut-off helper is set up from it.
          final Message clonedMessage = message.cloneMessage();
           final  Date releaseDate = releaseDateResult.getNewReleaseDate();
            // Produces an eight-digit year, month, day string with no separators, the form written
            // into the VALUEDATE field.
            final SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
            final String valueDate = sf.format(releaseDate);
            clonedMessage.setField(Fields.VALUEDATE.getName(), valueDate);
            final SettlementCutOffTimeHelper helper = AppContextManager.getBean(SettlementCutOffTimeHelper.class);
            helper.setUpHelper(clonedMessage);
            // Both flags are computed before deciding, so the feature lookup runs even when the
            // cut-off has not expired.
            final boolean expired = helper.hasCutOffTimeExpired();
            final boolean processLatePayments = SwitchableFeatures.isOn(PROCESS_LATE_PAYMENTS, criteria.getHostId(), 1L);
           
            // Only one of the four cases clears the result: expired with the feature off. Not
            // expired, or expired with the feature on, keeps whatever status and date
            // findReleaseDate returned.
            if(expired && !processLatePayments) {  
                releaseDateResult.setStatus(ReleaseDateResult.ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
                releaseDateResult.setNewReleaseDate(null);
            }
            
        }catch(final Exception e) {
            final String errorMessage = "Exception occured while trying to get the release date object";
            logger.error(errorMessage,e);
        }
        return releaseDateResult;
    }

    /**
     * Currency is optional: a null or empty code skips every currency check. A given code must
     * match a stored Currency by ISO code, must not be numeric and must be three characters long.
     * Network is required and must match a stored CSM by network name. Each failure returns false,
     * and each logs a warning except the numeric case.
     */
    private boolean validate(final ReleaseDateCriteria criteria) {
        final String currency = criteria.getCurrency();
        if (currency != null && ! currency.isEmpty()) {
            final QBECurrency qbeCurrency = new QBECurrency();
            qbeCurrency.setIsoCode(currency);
            final Currency objCurrency = (Currency) Currency.read(qbeCurrency);
            if (objCurrency == null) {
                logger.warn("Currency is not a valid CSM"); //$NON-NLS-1$
                return false;
            } else if (Text.isNumeric(currency)) {
                return false;
            }
            else if (currency.length() != 3) {
                logger.warn("Currency must have 3 characters"); //$NON-NLS-1$
                return false;
            }
        }
 
        final String network = criteria.getNetwork();
        if (Text.isBlank(network)) {
            logger.warn("Network is blank"); //$NON-NLS-1$
            return false;
        }
        final QBECSM qbeCsm = new QBECSM();
        qbeCsm.setNetworkName(network);
        final CSM objCSM = (CSM) CSM.read(qbeCsm);
        if (objCSM == null) {
            logger.warn("Network is not a valid CSM");  //$NON-NLS-1$
            return false;
        }

        return true;
    }
    
    /**
     * When neither flag is set, this writes setCreditTransfer(true) onto the caller's criteria, so
     * one of the two branches below always runs. When both flags are set, credit transfer wins
     * because it is tested first. The chosen branch decides both the template fetched and the two
     * message-type fields written further down.
     */
    public Message setFields(final ReleaseDateCriteria criteria ) {
       
        Message message = null;
        
        if(!criteria.isCollection() && ! criteria.isCreditTransfer()) {
            criteria.setCreditTransfer(true);
        }
          try {
              if(criteria.isCreditTransfer()) {
                  message = getTargetMessage(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
                }else if(criteria.isCollection()) {
                    message = getTargetMessage(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
                }
          }catch(final TransformationMappingException e) {
              logger.info("Getting target message has failed");
          }
          // getTargetMessage rethrows its own failures as IllegalStateException. So message is
          // null here only when the TransformationMappingException above was caught or
          // getTargetMessage returned null.
          if(message == null) {
              throw new IllegalStateException("Getting target message has failed");
          }
          
        try {
           
            message.setField(Fields.HOSTID.getName(), criteria.getHostId());
            message.setField(Fields.VALUEDATE.getName(), criteria.getValueDate());
            message.setField(Fields.NETWORK.getName(), criteria.getNetwork());
            message.setField(Fields.CURRENCYCODE.getName(), criteria.getCurrency());
            // Amount is set only when strictly positive; zero or a negative amount leaves the
            // AMOUNT field unset. It is stored as a double value.
            if(criteria.getAmount() != null && criteria.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                message.setField(Fields.AMOUNT.getName(), criteria.getAmount().doubleValue());
            }
            message.setField(Fields.DIRECTION.getName(), criteria.getDirection());
            message.setField(Fields.DESTINATIONADDRESS.getName(), criteria.getDestinationAddress());
            message.setField(Fields.SENDERADDRESS.getName(), criteria.getSenderAddress());
            // CUSTOMERID and MESSAGEID get the fixed values 1.0 and 0.0 on every query.
            message.setField(Fields.CUSTOMERID.getName(), 1.0D);
            message.setField(Fields.MESSAGEID.getName(), 0.0D);
            
            if(criteria.isCreditTransfer()) {
                message.setField(Fields.EXTERNALMESSAGETYPE.getName(), PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType());
                message.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
              }else if(criteria.isCollection()) {
                  message.setField(Fields.EXTERNALMESSAGETYPE.getName(), PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType());
                  message.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
              }
            
         }catch(final Exception e) {
            // Errors while setting fields are logged, and the partly filled message is still
            // returned to retrieve.
            final String errorMessage = "Exception occured while trying to get the release date object";
            logger.error(errorMessage,e);
         }
        
        return message;
    }
    
    /**
     * Checks RepositoryCache.isInitialised on each call to choose the local cache or the remote
     * RepositoryInstanceFacade. RemoteException, NoMessageDefinitionException,
     * RepositoryCacheException and MeridianException are each rethrown as IllegalStateException
     * with the original as cause.
     */
    protected Message getTargetMessage(final String messageType) throws TransformationMappingException {
		try {
			if (RepositoryCache.isInitialised()) {
				final RepositoryCache repositoryCache = RepositoryCache.getInstance();
				return repositoryCache.getNewMessage(MPM_Entry, messageType);
			} else {
				RepositoryInstanceFacade facade = LookupUtil.getRepositoryInstanceFacade();
				return facade.getUnpopulatedMessage(MPM_Entry, messageType);
			}
		} catch (final RemoteException exception) {
			logger.error("Received RemoteException");
			// initCause returns Throwable, so the cast back to IllegalStateException is what lets
			// it be thrown without a declared Throwable.
			throw (IllegalStateException) new IllegalStateException("Received RemoteException getting message")
					.initCause(exception);
		} catch (final NoMessageDefinitionException exception) {
			logger.error("Received NoMessageDefinitionException");
			throw (IllegalStateException) new IllegalStateException("Received NoMessageDefinitionException getting message")
					.initCause(exception);
		} catch (final RepositoryCacheException exception) {
			logger.error("Received NoMessageDefinitionException");
			throw (IllegalStateException) new IllegalStateException("Received RepositoryCacheException getting message")
					.initCause(exception);
		} catch (final MeridianException exception) {
			logger.error("Received NoMessageDefinitionException");
			throw (IllegalStateException) new IllegalStateException("Received MeridianException getting message")
					.initCause(exception);
		}
	}
}
