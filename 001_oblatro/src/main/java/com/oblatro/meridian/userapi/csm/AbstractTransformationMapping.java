/*
 * Shared helpers for transformation mappings, built on message metadata and repository lookups.
 * setTestProductionCode chains two lookups: getEndpointId takes the Fed endpoint id from the CSM
 * extended properties, and getTestProductionFlag uses it as the logical terminal to read an
 * ISN/OSN tracker. Lookup and messaging errors there are logged and swallowed. isSchemaBased
 * decides between schema and format handling. getOriginalRelatedFedMessage rebuilds a stored
 * original message for a transaction id.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FedExtendedProperty;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.QBEISNOSNTrackerByLogicalTerminal;
import com.oblatro.meridian.userapi.dataaccess.csm.QBECSMOriginalMessage;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedPropertiesByPropertyNameAndValue;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMOriginalMessage;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractTransformationMapping implements ITransformationMapping {

  private static final Logger logger = Logger.getLogger(AbstractTransformationMapping.class);

  /**
   * The message counts as schema based when XmlAttributes or DisplayType equals XMLSCHEMA,
   * ignoring case. Only XmlAttributes is trimmed, so a DisplayType of " XMLSCHEMA" gives false.
   */
  protected boolean isSchemaBased(Message targetMessage) throws MetaDataException {
    boolean schemaBased = false;

    if (targetMessage.containsMetaData("XmlAttributes")) {
      String xmlAttributes = targetMessage.getMetaData("XmlAttributes");
      schemaBased = ((null != xmlAttributes) && xmlAttributes.trim().equalsIgnoreCase("XMLSCHEMA"));
    }

    // DisplayType is checked only as a fallback, when XmlAttributes is absent or is not XMLSCHEMA.
    if (!schemaBased) {
      schemaBased =
               targetMessage.containsMetaData("DisplayType") ? "XMLSCHEMA".equalsIgnoreCase(targetMessage
                        .getMetaData("DisplayType")) : false;
    }
    return schemaBased;
  }

  protected void printTransformedMeridianMessage(Message targetMessage, TransformationMapping mapping) {
    // Returns early so the message is serialised only when debug logging is on.
    if (!logger.isDebugEnabled()) {
      return;
    }

    try {
      MessageTransformerProperties properties = new MessageTransformerProperties();
      properties.setMessageName(targetMessage.getMessageName());
      properties.setNodeName(mapping.getTargetNode());
      properties.setMessageFormatName(targetMessage.getDefaultFormatName());

      // The schema name comes from the embedded XML message. Any failure in this block is logged
      // as a warning and never reaches the caller, because the method only logs.
      String xmlSchemaName = targetMessage.getXmlMessage().getMessageName();
      properties.setSchemaName(xmlSchemaName);
      properties.setSystemName(mapping.getTargetMessageSystem());

      MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);
      String meridianMessageTxt = meridianMsgTransformer.serialise(targetMessage);
      logger.debug("Meridian format Transformed Message \n" + meridianMessageTxt);
    }
    catch (Exception e) {
      logger.warn("Exception occured while trying to printing the Transformed Meridian ", e);
    }
  }

  public void setTestProductionCode(Message message) {
    try {
      // Both checked failures are logged and not rethrown, so the caller gets no exception if the
      // field was not set.
      Message subMessage = message.getMessage(FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName());
      subMessage.setField(FedFields.TESTPRODUCTIONCODE.getName(), getTestProductionFlag());
    }
    catch (MessageException e) {
      logger.error("Error in setting the test/production error.", e);
    }
    catch (RemoteException e) {
      logger.error("Error in setting the test/production error.", e);
    }
  }

  private String getTestProductionFlag() throws RemoteException {
    String endpointId = getEndpointId();
    QBEISNOSNTrackerByLogicalTerminal qbe = new QBEISNOSNTrackerByLogicalTerminal();
    qbe.setLogicalTerminal(endpointId);
    ISNOSN isnosn = (ISNOSN) ISNOSN.read(qbe);
    // The receiver LT of the tracker row for the endpoint's logical terminal becomes the
    // test/production code value.
    return isnosn.getReceiverLT();
  }

  private String getEndpointId() throws RemoteException {
    QBECSMExtendedPropertiesByPropertyNameAndValue qbe = new QBECSMExtendedPropertiesByPropertyNameAndValue();
    qbe.setCsmName(CSMNetwork.FED.getName());
    qbe.setPropertyName(FedExtendedProperty.PropertyName.LTERMID.toString());
    qbe.setPropertyValue(FedExtendedProperty.PropertyValue.LTERM.toString());

    CSMExtendedProperties csmExtendedProperties = new CSMExtendedProperties();
    List<CSMExtendedProperties> qbeResultObjList = (List<CSMExtendedProperties>) CSMExtendedProperties.find(qbe);

    CSMExtendedPropertyRetriever fedRetriever = new CSMExtendedPropertyRetriever();
    // Selects the ENDPOINTID assigned value from the Fed extended property rows whose LTERMID
    // property has the value LTERM.
    String assignedValue =
             fedRetriever.getAssignableValueFor(FedExtendedProperty.AssignedPropertyName.ENDPOINTID.toString(), qbeResultObjList);
    // A blank or empty value is returned as null, so callers test only for null.
    return Text.isBlank(assignedValue) ? null : assignedValue;
  }

  protected Message getOriginalRelatedFedMessage(Message message, String transactionId) throws RepositoryCacheException,
           MessageException {
    QBECSMOriginalMessage qbe = new QBECSMOriginalMessage();
    qbe.setTransactionId(transactionId);
    // The data-access bean is taken from the application context, and read runs the transaction-id
    // query against it.
    CSMOriginalMessage csmOriginalMessage = AppContextManager.<CSMOriginalMessage> getBean(CSMOriginalMessage.class);
    CSMOriginalMessage csmOrigMsg = (CSMOriginalMessage) csmOriginalMessage.read(qbe);
    // When no original is stored for the transaction, the method returns null instead of throwing.
    if (csmOrigMsg == null)
      return null;
    String dataFields = csmOrigMsg.getDataFields();

    // The stored data fields are turned back into a message named after FTR811, with the given
    // message passed to the conversion.
    return CommonCSMUtil.convertDataFieldsToMessageObject(message, dataFields, FedMessageName.FTR811.getMessageName());
  }

}
