package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEBOErrorCodeMapping;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.csm.BOErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.OnUsService;

import java.text.ParseException;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 
 * The Back office to MPM error code filter will map the error codes from BO to
 * PACS error codes based on the mapping available in BOERROR CODE MAPPING
 *
 */
@Component
@Scope("prototype")
public class BackOfficeToMPMErrorCodeMappingFilter extends AbstractPaymentManagerFilter {

  private static Logger LOGGER =
      LoggerFactory.getLogger(BackOfficeToMPMErrorCodeMappingFilter.class);

  @Autowired
  private OnUsService onUsService;

  @Autowired
  private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

  @Override
  public FilterResult execute(final Message msg, final FilterContext context,
      final SessionContext sessionContext) throws TransactionalException {

    LOGGER.debug("BackOfficeToMPMErrorCodeMappingFilter.execute(): called");
    final FilterResult fr = new FilterResult();
    fr.setResult(0);
    fr.setMessage(msg);

    // Skip error mapping for on-us messages still in the on-us check queue.
    if (skipErrorCodeMappingProcess(msg)) {
      return fr;
    }

    // Find error code from payment document
    retrieveErrorDetailsFromPaymentDocument(msg);

    // Find error details from message.
    String errorDetails = msg.getString(Fields.ERRORDETAILS.getName());

    // Map each BO error code found in the error details
    if (!Text.isBlank(errorDetails)) {

      LOGGER.debug("Error Details retrieved from document: {}", errorDetails);
      try {
        // extract comma seperated error codes from errorDetails
        final List<String> errorDetailList = Text.parseCsv(errorDetails);

        final ListIterator<String> iter = errorDetailList.listIterator();
        while (iter.hasNext()) {

          final String errorCode = iter.next();
          final BOErrorCodeMapping boErrorCodeMapping =
              findErrorCodeMapping(msg, errorCode);

          if (boErrorCodeMapping != null) {
            // iterate and replace BO error code with MPM error code
            final String mpmErrorCode = boErrorCodeMapping.getMpmerrorcode();
            LOGGER.debug("Error Code mapping found, replacing {} with {}", errorCode, mpmErrorCode);
            // Replacement happens in place. Codes with no mapping keep their back-office value and
            // their position. Example: "B1,X9" with only B1 mapped to M1 becomes "M1,X9".
            iter.set(mpmErrorCode);
          }
        }
        // join error details with comma separation
        errorDetails = StringUtils.join(errorDetailList, ",");
        msg.setField(Fields.ERRORDETAILS.getName(), errorDetails);
        fr.setMessage(msg);
      } catch (final ParseException pe) {
        LOGGER.error("Could not parse error details..");
        // A parse failure aborts the filter instead of leaving the details partly mapped.
        throw new FilterException(pe);
      }
    }
    return fr;
  }
  
  /**
   * Copies the validation error codes set on the payment document into the error details.
   *  
   * @param message
   * @throws MessageException
   */
    private void retrieveErrorDetailsFromPaymentDocument(Message message) throws MessageException {
        final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        // Only MPM payment and MPM direct-debit adapters expose validation errors here. Other
        // adapter types add nothing.
        if (pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter || pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
            Map<String, String> validationErrorMap = pacsMessageAdapter.getValidationErrors();
            if (validationErrorMap != null && !validationErrorMap.isEmpty()) {
                for (String errorCode : validationErrorMap.keySet()) {
                    setErrorLineOnMessage(errorCode, message);
                }
            }
        }
  }
  
  /**
   * Method will find the BO to MPM error code mapping based on hostId and
   * hostGroupId
   * 
   * @param message
   * @param errorCode
   * @return {@link BOErrorCodeMapping}
   * @throws MessageException
   */
  private BOErrorCodeMapping
      findErrorCodeMapping(final Message message, final String errorCode)
          throws MessageException {

    // The host group is read once for every error code. If no group is found for the host, the
    // next line throws.
    final String hostId = message.getString(Fields.HOSTID.getName());
    final HostGroup hostGroup = getHostGroupId(hostId);
    final QBEBOErrorCodeMapping qbe = new QBEBOErrorCodeMapping();
    qbe.setHostGroupId(hostGroup.getHostGroupId());
    qbe.setHostId(hostId);
    qbe.setBOErrorCode(errorCode);
    // Returns null when no mapping exists for this host, host group and code. The caller then
    // keeps the original code.
    return BOErrorCodeMapping.read(qbe);

  }

  /**
   * Method will return boolean flag if message is on-us and ON_US_CHECK_IN_PROGRESS
   * 
   * @param message
   * @return boolean flag ON_US_CHECK_IN_PROGRESS
   * @throws TransactionalException
   */
  private boolean skipErrorCodeMappingProcess(final Message message)
      throws TransactionalException {
    final String recentQueue = message.getString(Fields.QUEUE.getName());
    return onUsService.isOnUs(message)
        && Queue.ON_US_CHECK_IN_PROGRESS.getNodeName().equalsIgnoreCase(recentQueue);
  }

  private HostGroup getHostGroupId(final String hostId) {
    final QBEHostGroupByHostId qbeHostGroupId = new QBEHostGroupByHostId();
    qbeHostGroupId.setHostId(hostId);
    return (HostGroup) HostGroup.read(qbeHostGroupId);
  }
}
