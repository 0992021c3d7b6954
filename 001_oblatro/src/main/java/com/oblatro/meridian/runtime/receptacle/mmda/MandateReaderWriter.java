package com.oblatro.meridian.runtime.receptacle.mmda;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.factory.MandateInitiationCreator;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.security.SecurityAuthorisation;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionAmountIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateAmendment;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateAudits;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.userapi.receptacle.Content;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.math.BigDecimal;
import java.security.Principal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class MandateReaderWriter extends MmdaReaderWriter
{
  private NamespaceBean namespace;
  private Logger logger = Logger.getLogger(MandateReaderWriter.class.getName());

  /**
   * initialises the receptacle reader writer - this is called when it is first
   * created by the receptacle
   * 
   * @param cnn
   *          the database connection currently being used by the receptacle
   * @param mmdaReceptacle
   *          a reference to the MmdaReceptacle
   * @param nodeName
   *          the node this reader writer is associated with
   * @param nodeStatus
   *          status of this node
   * @param myNameSpace
   *          the namespace for this node
   */
  @Override
  public void init(Connection cnn, MmdaReceptacle mmdaReceptacle, 
      String nodeName, String nodeStatus, NamespaceBean myNameSpace)
  throws CommunicationException, NoMessageDefinitionException, 
  RepositoryLoaderException, RepositoryCacheException, FatalCommunicationException
  {
    this.mmdaReceptacle = mmdaReceptacle;
    this.nodeName = nodeName;
    this.nodeStatus = nodeStatus;
    namespace = myNameSpace;
    logger.info("MandateReaderWriter initialised for node: " + nodeName);
  }

  /**
   * returns the current depth of the node - i.e. the number of mandates in the 
   * node.
   * 
   * @param cnn
   *          the database connection currently being used by the receptacle
   * @return the current depth of the node - i.e. the number of mandates in the
   *         node
   * @throws CommunicationException
   * @throws RepositoryCacheException
   */
  @Override
  public int depth(Connection cnn)
      throws CommunicationException, RepositoryCacheException,
      FatalCommunicationException
  {
    // Depth is found by loading every mandate on the node, so its cost grows with the node size; a
    // null list counts as 0.
    if (isDebugEnabled())
    {
      debug("Getting depth for node '%s'",nodeName);
    }
    QBEMandate qbe = new QBEMandate();
    qbe.setNodeName(nodeName);
    List<Mandate> mandateList = getMandateList(qbe);
    int depth = 0;
    if (mandateList != null)
    {
      depth = mandateList.size();
    }
    if (isDebugEnabled())
    {
      debug("Current depth for node '%s' is '%s'",nodeName,depth);
    }
    return depth;
  }

  /**
   * Get first mandate defined to this queue. This method is needed by Receptable
   * and may not actually be used for the MMDA to MPM interface.
   * 
   * @param cnn
   * @throws CommunicationException
   * @throws RepositoryCacheException
   * @throws MessageException 
   * @throws FatalCommunicationException 
   */
  @Override
  public Message getMessage(Connection cnn) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException
  {
    if (isDebugEnabled())
    {
      debug("Getting first mandate from node '%s'",nodeName);
    }
    QBEMandate qbe = new QBEMandate();
    qbe.setNodeName(nodeName);
    // Returns the first mandate in the order find() returns, or null when the node is empty.
    return getFirstMandate(qbe, false);
  }

  /**
   * puts the mandate onto the database - uses the <code>messageTransformer</code>
   * to serialise the message object to xml and then stores this xml into the  
   * Mandate objects <code>dataFields</code> field.
   * 
   * @param cnn
   *          the database connection currently being used by the receptacle
   * @param msg
   *          the mandate message
   * @param messageTransformer
   *          the normal meridian message transformer
   */
  @Override
  public void putMessage(Connection cnn, Message msg, MessageTransformer messageTransformer)
      throws CommunicationException, RepositoryCacheException, FatalCommunicationException, MessageException
  {
    String mandateId = msg.getString(MandateFields.MANDATE_ID.getName());
    if(isDebugEnabled())
    {
      debug("Writing mandate to database with id '%s'", mandateId);
    }
    // These read each user-defined field and then unset it, so both calls must run before
    // setMandateFromMessage serialises the message; otherwise the MPM user and action would be
    // stored in dataFields.
    String mpmUser = getUserDefinedField(msg,"MPMUserName");
    String mpmUserAction = getUserDefinedField(msg,"MPMUserAction");
    // Read before any changes to the message; zero or less means the mandate has no row yet and
    // will be inserted, anything else updates the row with that id.
    double mandateRefId = msg.getDouble(MandateFields.MANDATE_REF_ID.getName());
    setupMandateMessage(msg);
    Mandate mandate = setMandateFromMessage(msg,messageTransformer);

    // Captured before this method writes the new ref id, so an insert records a message image only
    // if the message was already modified. An update always records one because hasChanged is
    // forced to true below.
    boolean hasChanged = msg.isModified();
    if(mandateRefId <= 0)
    {
      if(isDebugEnabled())
      {
        debug("Inserting mandate with id '%s'",mandateId);
      }
      // add() returns the generated ref id, which is written back so callers see the stored key.
      // The dataFields XML was serialised before this, so it does not hold the new id;
      // getMessageFromMandate copies the id in from the column when reading.
      mandateRefId = mandate.add();
      msg.setField(MandateFields.MANDATE_REF_ID.getName(), mandateRefId );
    }
    else
    {
      if(isDebugEnabled())
      {
        debug("Updating mandate with id '%s'",mandateId);
      }
      mandate.setMandateRefId(convertToLong(mandateRefId));
      mandate.update();
      hasChanged = true;
    }
    if(isDebugEnabled())
    {
      debug("Preparing to write audit");
    }
    String msgImage = null;
    if (hasChanged)
    {
      msgImage = mandate.getDatafields();
    }
    // A null msgImage means the audit row carries no message image.
    writeAudit(convertToLong(mandateRefId),msgImage,msg.getMessageName(),msg.getAction(),mpmUser,mpmUserAction,
        ((MessageImpl)msg).getUsername());
    if(isDebugEnabled())
    {
      debug(
          "Write for mandate with id '%s' to node '%s' is complete", mandateId, nodeName);
    }
  }

  /**
   * Gets the userid of the MPM user from the user defined field objects in the mandate message. 
   * 
   * @param msg the message for which the user defined fields are being read
   * @param fieldName the name of the user defined field to be found
   * @return the user defined field value or null.
   * @throws MessageException given by adapter object 
   */
  protected String getUserDefinedField(Message msg, String fieldName) throws MessageException
  {
    // The cast means msg must be an XmlMessage.
    MandateMessageAdapter mandateMessage = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
    String userDefinedValue = mandateMessage.getUserDefinedFields(fieldName);
    mandateMessage.unsetUserDefinedFields(fieldName);
    return userDefinedValue;
  }

  /**
   * Look for a mandate with the given reference id.
   * 
   * @param cnn
   * @param key
   * @throws MessageException 
   * @throws FatalCommunicationException 
   */
  @Override
  public Message browseMessage(Connection cnn, String key) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException
  {
    if (isDebugEnabled())
    {
      debug("Browsing for mandate with ref id '%s'",key);
    }
    QBEMandate qbe = new QBEMandate();
    long mandateRefID = parseKeyToLong(key);
    qbe.setMandateRefId(mandateRefID);
    return getMessage(qbe, true);
    }

  /**
   * Get the next 'count' mandates defined to this queue, starting at 'offset'. This method is needed by Receptable
   * and may not actually be used for the MMDA to MPM interface.
   *  
   * @throws FatalCommunicationException 
   */
  @Override
  public List<Message> browseMessages(Connection cnn,int offset, int count) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException
  {
    if (isDebugEnabled())
    {
      debug("Browsing mandates from node '%s'",nodeName);
    }
    QBEMandate qbe = new QBEMandate();
    qbe.setNodeName(nodeName);
    List<Mandate> mandateList = getMandateList(qbe);
    List<Message> messages = null;
    // Returns null rather than an empty list when the node has no mandates. An offset past the end
    // gives an empty list.
    if (mandateList != null && mandateList.size() > 0)
    {
      messages = new ArrayList<Message>();
      Iterator<Mandate> iter = mandateList.iterator();
      // Skips offset entries; iteration stops early if the list runs out.
      for (int skipped = 0; skipped < offset && iter.hasNext(); ++skipped)
        iter.next();
      for (int got = 0; iter.hasNext() && got < count; ++got)
      {
        Mandate mandate = iter.next();
        Message msg = getMessageFromMandate(mandate);
        messages.add(msg);
      }
    }
    return messages;
  }
  
  
  /**
   * Get key information about each of the next 'count' entries in the
   * receptacle. All the information is returned, not just the msgid.
   * 
   * @param cnn
   * @param offset offset into receptable to start the list from
   * @param count number of entries to return
   * @throws MessageException 
   * @throws FatalCommunicationException 
   */
  @Override
  public List<Content> browseContents(Connection cnn, int offset, int count) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException
  {
    if (isDebugEnabled())
    {
      debug("Browsing mandates from node '%s'",nodeName);
    }
    QBEMandate qbe = new QBEMandate();
    qbe.setNodeName(nodeName);
    List<Mandate> mandateList = getMandateList(qbe);
    List<Content> messageContents = null;
    if (mandateList != null && mandateList.size() > 0)
    {
      messageContents = new ArrayList<Content>();
      Iterator<Mandate> iter = mandateList.iterator();
      for (int skipped = 0; skipped < offset && iter.hasNext(); ++skipped)
        iter.next();
      for (int got = 0; iter.hasNext() && got < count; ++got)
      {
        Mandate mandate = iter.next();
        Message msg = getMessageFromMandate(mandate);
        Content content = new Content();
        content.key = msg.getKey();
        // The timestamp is the browse time and the size is a fixed value; neither is read from the
        // mandate.
        content.timestamp = new Date();
        content.message = msg;
        content.size = 99999;
        messageContents.add(content);
      }
    }
    return messageContents;
  }

  /**
   * delete mandate for given refid
   * 
   * @param cnn
   * @param key the mandate (key) refid to be deleted
   * @throws FatalCommunicationException 
   */
  @Override
  public void deleteMessage(Connection cnn, String key)
          throws CommunicationException, RepositoryCacheException, FatalCommunicationException
  {
    logger.warn("Deleting mandate with ref id '"+ key + "'" );
    QBEMandate qbe = new QBEMandate();
    long mandateRefID = parseKeyToLong(key);

    qbe.setMandateRefId(mandateRefID);
    // Read with justBrowsing false before deleting; a missing mandate is only logged, not an
    // error.
    Mandate mandate = getMandate(qbe, false);
    if (mandate != null)
    {
      mandate.delete();
      if (isDebugEnabled())
      {
        debug("Mandate with ref id '%s' deleted.",key);
      }
    }
    else
    {
      logger.warn("Unable to delete mandate - mandate not found with ref id " + key);
    }
  }

  /**
   * Fetches the mandate data with the given key.
   * 
   * @param cnn
   *          the database connection currently being used by the receptacle
   * @param key
   *          mandate key
   * @throws MessageException 
   * @throws FatalCommunicationException 
   */
  @Override
  public Message getMessage(Connection cnn, String key)
      throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException
  {
    if (isDebugEnabled())
    {
      debug("Getting mandate with id '%s'",key);
    }
    QBEMandate qbe = new QBEMandate();
    long mandateRefID = parseKeyToLong(key);

    qbe.setMandateRefId(mandateRefID);
    return getMessage(qbe, false);
  }
  
  /**
   * Localize to handle where keys have been extended using a '.' separator
   * @param key
   * @return
   */
  protected long parseKeyToLong(String key)
  {
    // Keys may be extended with a '.' suffix, and only the part before the first '.' is the ref
    // id: "123.4" gives 123 and "123" gives 123. A key that is not numeric throws
    // NumberFormatException, and a null key throws NullPointerException.
    String newKey = key;
    int endPos = key.indexOf(".");
    if ( endPos >= 0 )
    {
      newKey = key.substring(0, endPos);
    }
    return Long.parseLong(newKey);
  }

  /**
   * 
   * @param cnn
   * @param msgId
   * @param msgImage
   * @param auditNDF
   * @param custId
   * @param msgType
   * @param lastAction
   * @throws CommunicationException
   */
  @Override
  public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId,
      String msgType, String lastAction, boolean hasChanged, Message msg) throws CommunicationException
  {
    // MPM user and action are passed as null, so the user id comes from the message user name or
    // the session.
    writeAudit(msgId, msgImage, msgType, lastAction, null, null, ((MessageImpl)msg).getUsername());
  }

  /**
   * 
   * @param cnn
   * @param msgId
   * @param msgImage
   * @param auditNDF
   * @param custId
   * @param msgType
   * @param lastAction
   * @throws CommunicationException
   */
  @Override
  public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId,
      String msgType, String lastAction, boolean hasChanged) throws CommunicationException
  {
    // With no message available, the user id comes only from the session or defaults to "SYSTEM".
    writeAudit(msgId, msgImage, msgType, lastAction, null, null, null);
  }
  
  /**
   * Does nothing for mandates.
   * 
   * @param cnn
   * @param msgId
   * @param msgImage
   * @param auditNDF
   * @param custId
   * @param msgType
   * @param lastAction
   * @param nextNode
   * @throws CommunicationException
   */
  @Override
  public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId,
      String msgType, String lastAction, boolean hasChanged, Message msg, String nextNode) throws CommunicationException
  {
  }
  
  /**
   * Write Audit information to MandateAudit table in database
   * 
   * @param mandateRefId
   * @param msgImage
   * @param msgType
   * @param lastAction
   * @param mpmUser
   * @param mpmUserAction
   * @param userName
   * @throws CommunicationException
   */
  private void writeAudit(long mandateRefId,
      String msgImage,String msgType, String lastAction, String mpmUser, String mpmUserAction, String userName)
      throws CommunicationException
  {
    if (isDebugEnabled())
    {
      debug("writeAudit() called for mandate ref '%s'",mandateRefId);
    }
    MandateAudits audits = new MandateAudits();
    audits.setMandateRefId(mandateRefId);
    audits.setActionDateTime(new Date());
    audits.setUserId(getUserId(mpmUser, userName));
    // The narrative is "Mandate routed" or, for example, "Mandate routed on action Approve". A
    // non-empty MPM user action replaces lastAction.
    String narrative = "Mandate routed";
    if (mpmUserAction != null && mpmUserAction.length() > 0)
    {
      lastAction = mpmUserAction;
    }
    if (lastAction != null && lastAction.length() > 0)
    {
      narrative += " on action " + lastAction;
    }
    audits.setAuditNarrative(narrative);
    audits.setQueue(nodeName);
    audits.setMeridianMessageType(msgType);
    audits.setMessageImage(msgImage);
    if (isDebugEnabled())
    {
      debug("Writing audit data: %s",audits.toString());
    }
    long auditKey = audits.add();
    if (isDebugEnabled())
    {
      debug("writeAudit() complete for mandate ref '%s' with audit key '%s'",mandateRefId,auditKey);
    }
  }

  /**
   * An MPM user name taken from the message takes precedence over the session and message user
   * names.
   */
  private String getUserId(String mpmUser, String userName)
  {
    if (!Text.isBlank(mpmUser))
    {
      return mpmUser;
    }
    return getUserId(userName);
  }

  /**
   * 
   * @param cnn
   * @param key
   * @param queueName the to node name
   * @throws MessageException 
   * @throws FatalCommunicationException 
   */
  @Override
  public Message getMessageFromNode(Connection cnn, String key, String queueName)
      throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException
  {
    if (isDebugEnabled())
    {
      debug("Getting mandate with id '%s' from node '%s'",key, queueName);
    }
    QBEMandate qbe = new QBEMandate();
    long mandateRefID = parseKeyToLong(key);
    qbe.setMandateRefId(mandateRefID);
    // Matches on both ref id and node, so a mandate on another node is not returned.
    qbe.setNodeName(queueName);
    return getMessage(qbe, false);
  }
  
  /**
   * Like a sequence, returns a unique long key for the database.
   * 
   * For a MandateReaderWriter, this is not supported and always returns 0.
   */
  @Override
  public long getIdFromSequence(Connection cnn, String sequenceName) 
    throws ReceptacleException
  {
    // Always returns 0; callers must not rely on this for unique keys.
    logger.warn("getIdFromSequence() This method is not supported for mandates - return default value of 0");
    return 0;
  }

  /**
   * Sets up the mandate object fields from the message object and the dataFields
   * contain the serialised message object xml.
   * 
   * @param msg
   * @param messageTransformer
   * @return
   * @throws DataTypeException
   * @throws MessageException
   */
  protected Mandate setMandateFromMessage(Message msg, MessageTransformer messageTransformer) throws DataTypeException, MessageException,
      RepositoryCacheException
  {
    if (isDebugEnabled())
    {
      debug("Setting up mandate object from message");
    }
    Mandate mandate = new Mandate();
    mandate.setMandateRefId(convertToLong(msg.getDouble(MandateFields.MANDATE_REF_ID.getName())));
    mandate.setMandateId(msg.getString(MandateFields.MANDATE_ID.getName()));
    mandate.setHostgroupid(convertToLong(msg.getDouble(MandateFields.HOST_GROUP_ID.getName())));
    mandate.setHostId(msg.getString(MandateFields.HOST_ID.getName()));
    mandate.setMandateType(MandateType.getMandateType(msg.getString(MandateFields.MANDATE_TYPE.getName())));
    mandate.setDirectDebitScheme(DirectDebitScheme.getDirectDebitScheme(msg.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName())));
    mandate.setMandateName(msg.getString(MandateFields.MANDATE_NAME.getName()));
    mandate.setMandateStatus(MandateStatus.getMandateStatus(msg.getString(MandateFields.MANDATE_STATUS.getName())));
    mandate.setReasonForStatus(msg.getString(MandateFields.REASON_FOR_STATUS.getName()));
    String currency = msg.getString(MandateFields.CURRENCY.getName());
    mandate.setCurrency(currency);
    mandate.setCollectionAmountIndicator(CollectionAmountIndicator.getCollectionAmountIndicator(msg.getString(MandateFields.COLLECTION_AMOUNT_INDICATOR.getName())));
    mandate.setCollectionFrequencyIndicator(CollectionFrequencyIndicator.getCollectionFrequencyIndicator(msg.getString(MandateFields.COLLECTION_FREQUENCY_INDICATOR.getName())));
    mandate.setCollectionFrequency(CollectionFrequency.getCollectionFrequency(msg.getString(MandateFields.COLLECTION_FREQUENCY.getName())));
    mandate.setCollectionAmount(toMajorUnit(currency, msg.getDouble(MandateFields.COLLECTION_AMOUNT.getName())));
    mandate.setMaximumAmount(toMajorUnit(currency, msg.getDouble(MandateFields.MAXIMUM_AMOUNT.getName())));
    mandate.setValidFrom(msg.getDate(MandateFields.VALID_FROM.getName()));
    mandate.setValidTo(msg.getDate(MandateFields.VALID_TO.getName()));
    mandate.setFirstPaymentAmount(toMajorUnit(currency, msg.getDouble(MandateFields.FIRST_PAYMENT_AMOUNT.getName())));
    mandate.setFinalPaymentAmount(toMajorUnit(currency, msg.getDouble(MandateFields.FINAL_PAYMENT_AMOUNT.getName())));
    mandate.setFirstCollectionDate(msg.getDate(MandateFields.FIRST_COLLECTION_DATE.getName()));
    mandate.setFinalCollectionDate(msg.getDate(MandateFields.FINAL_COLLECTION_DATE.getName()));
    mandate.setLastCollectionDate(msg.getDate(MandateFields.LAST_COLLECTION_DATE.getName()));
    mandate.setNextCollectionDate(msg.getDate(MandateFields.NEXT_COLLECTION_DATE.getName()));
    mandate.setDebtorName(msg.getString(MandateFields.DEBTOR_NAME.getName()));
    mandate.setDebtorAccount(msg.getString(MandateFields.DEBTOR_ACCOUNT.getName()));
    mandate.setDebtorAccountName(msg.getString(MandateFields.DEBTOR_ACCOUNT_NAME.getName()));
    mandate.setDebtorBankName(msg.getString(MandateFields.DEBTOR_BANK_NAME.getName()));
    mandate.setDebtorBankIdentifier(msg.getString(MandateFields.DEBTOR_BANK_IDENTIFIER.getName()));
    mandate.setCreditorName(msg.getString(MandateFields.CREDITOR_NAME.getName()));
    mandate.setCreditorAccount(msg.getString(MandateFields.CREDITOR_ACCOUNT.getName()));
    mandate.setCreditorAccountName(msg.getString(MandateFields.CREDITOR_ACCOUNT_NAME.getName()));
    mandate.setCreditorBankName(msg.getString(MandateFields.CREDITOR_BANK_NAME.getName()));
    mandate.setCreditorBankIdentifier(msg.getString(MandateFields.CREDITOR_BANK_IDENTIFIER.getName()));
    mandate.setRelatedDate(msg.getDate(MandateFields.RELATED_DATE.getName()));
    mandate.setMandateGroupId(convertToLong(msg.getDouble(MandateFields.MANDATE_GROUP_ID.getName())));
    mandate.setNwdOffSet(convertToLong(msg.getDouble(MandateFields.NWDOFFSET.getName())));
    mandate.setCollectionLeniency(convertToInt(msg.getDouble(MandateFields.COLLECTION_LENIENCY.getName())));
    mandate.setExternalMessageType(msg.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName()));
    mandate.setMeridianMessageType(msg.getString(MandateFields.MERIDIAN_MESSAGE_TYPE.getName()));
    mandate.setQueue(msg.getString(MandateFields.QUEUE.getName()));
    mandate.setSystemArrivalTime(msg.getDate(MandateFields.SYSTEM_ARRIVAL_TIME.getName()));
    // For a mandate amendment the local instrument type is copied only when MandateAmendment
    // already holds one; every other request type always copies it.
    if (! MandateUtil.getRequestType(msg).equals(RequestType.MANDATE_AMENDMENT)
        || MandateAmendment.getLocalInstrumentType() != null)
    {
      mandate.setLocalInstrumentType(msg.getString(MandateFields.LOCAL_INSTRUMENT_TYPE.getName()));
    }
    mandate.setRequestType(msg.getString(MandateFields.REQUEST_TYPE.getName()));
    mandate.setMigrationStatus(msg.getString(MandateFields.MIGRATION_STATUS.getName()));
    mandate.setParentMandateRefId(convertToLong(msg.getDouble(MandateFields.PARENT_MANDATE_REF_ID.getName())));
    mandate.setAuthoriserId(msg.getString(MandateFields.AUTHORISER_ID.getName()));
    mandate.setBatchFileId(convertToLong(msg.getDouble(MandateFields.BATCH_FILE_ID.getName())));
    mandate.setBatchMessageStatus(msg.getString(MandateFields.BATCH_MESSAGE_STATUS.getName()));
    mandate.setBatchMsgId(msg.getString(MandateFields.BATCH_MSG_ID.getName()));
    
    //format msg into xml to be stored into dataFields field
    mandate.setDatafields(messageTransformer.serialise(msg));
    if (isDebugEnabled())
    {
      debug("Returning mandate: %s",mandate.toString());
    }
    return mandate;
  }

  /**
   * Converts a currency to a default unit amount. 
   * 
   * @param currency
   *          The currency code for the currency
   * @param dblAmount
   *          The amount to convert
   * 
   * @return The converted amount in default units
   */
  private BigDecimal toMajorUnit(String currency, double dblAmount)
  {
    // Amounts arrive in minor units. For example, 1250 in a currency with 2 fraction digits
    // becomes 12.5. Zero, negative amounts and a null currency come back unchanged. new
    // BigDecimal(double) keeps the exact binary value of the double.
    BigDecimal amount = new BigDecimal(dblAmount);
    if (currency != null && amount != null
        && amount.compareTo(BigDecimal.ZERO) > 0)
    {
      CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
      double fractionUnits = currencyEx.getDefaultFractionDigits();
      // Dividing by a power of ten always has a terminating result, so divide without a scale does
      // not throw here.
      BigDecimal lowerUnitAmount = amount.divide(new BigDecimal(Math.pow(10,
          fractionUnits)));
      return lowerUnitAmount;
    }
    return amount;
  }

  /**
   * Gets the mandate from the database using the QBE object passed in.
   * 
   * @param qbe the QBE object for this mandate.
   * @param justBrowsing boolean set when this is called from the browse method 
   * @return message object representing the mandate to be retrieved
   * @throws MessageException 
   * @throws FatalCommunicationException 
   */
  private Message getMessage(QBEMandate qbe, boolean justBrowsing)
      throws MessageException, RepositoryCacheException, 
      CommunicationException, FatalCommunicationException
  {
    Mandate mandate = getMandate(qbe, justBrowsing);
    // create message from mandate object
    Message msg = getMessageFromMandate(mandate);
    return msg;
  }

  /**
   * Converts the mandate object into a presentable message object.  
   * 
   * @param mandate the mandate object to be turned into a MPM message.
   * @return the mandate in message form presentable to the MPM repository
   * @throws ReceptacleException 
   */
  protected Message getMessageFromMandate(Mandate  mandate) throws ReceptacleException
  {
    if (isDebugEnabled())
    {
      debug("Getting message from mandate with id '%s'",mandate != null ? mandate.getMandateId() : null);
    }
    try
    {
      Message msg = null;
      // A null mandate gives a null message. Any failure, including a parse error, is rethrown
      // wrapped in ReceptacleException.
      if(mandate != null)
      {
        String msgXml = mandate.getDatafields();
        if (isDebugEnabled())
        {
          debug("mandate dataFields: %s",msgXml);
        }
        // Blank or whitespace-only dataFields are treated as absent, and a basic initiation
        // message is built from the mandate columns instead.
        if(msgXml != null && msgXml.trim().length() > 0)
        {
          if (isDebugEnabled())
          {
            debug("Parsing xml into message");
          }
          // parse msgXml into Message
          msg = mmdaReceptacle.parseMessage(msgXml, PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType());
          // The ref id column is the authority here, because XML stored on insert was serialised
          // before the id existed.
          msg.setField(MandateFields.MANDATE_REF_ID.getName(), mandate.getMandateRefId());
        }
        else
        {
          if (isDebugEnabled())
          {
            debug("Creating new basic mandate message object");
          }
          // no dataFields - create mandate message with basic details
          MandateInitiationCreator creator = new MandateInitiationCreator(nodeName, namespace);
          msg = creator.createMandateInitiation(mandate);
        }
        if (msg!= null && 
            msg.getXmlMessage() != null &&
            msg.getXmlMessage().getXmlDocument() != null &&
            isDebugEnabled())
        {
          debug("Document XML: %s",msg.getXmlMessage().getXmlDocument().toString());
        }
        // The receptacle key is always the mandate ref id as a decimal string.
        msg.setKey(Long.toString(mandate.getMandateRefId()));
      }
      return msg;
    }
    catch (Exception e)
    {
      throw new ReceptacleException(e);
    }
  }

  /**
   * sets up the arrivaltime, queue and message type fields of the message object
   * 
   * @param msg
   * @throws DataTypeException
   * @throws MessageException
   */
  protected Message setupMandateMessage(Message msg) throws DataTypeException, MessageException
  {
    // Arrival time is filled only when the field is defined and still empty, so a re-put keeps the
    // original arrival time.
    if (msg.fieldExists(MandateFields.SYSTEM_ARRIVAL_TIME.getName()) &&
        msg.getField(MandateFields.SYSTEM_ARRIVAL_TIME.getName()).isEmpty())
    {
      Date now = new Date();
      msg.setField(MandateFields.SYSTEM_ARRIVAL_TIME.getName(), now);
    }
    // Each field is set only if the message definition has it; queue, message type and external
    // type are always overwritten with the current node and message name.
    if (msg.fieldExists(MandateFields.QUEUE.getName()))
    {
      msg.setField(MandateFields.QUEUE.getName(), nodeName);
    }
    if (msg.fieldExists(MandateFields.MERIDIAN_MESSAGE_TYPE.getName()))
    {
      msg.setField(MandateFields.MERIDIAN_MESSAGE_TYPE.getName(), msg.getMessageName());
    }
    if (msg.fieldExists(MandateFields.EXTERNAL_MESSAGE_TYPE.getName()))
    {
      String externalMsgType = PainUtil.getExternalMsgTypeFromMeridianType(msg.getMessageName());
      msg.setField(MandateFields.EXTERNAL_MESSAGE_TYPE.getName(), externalMsgType);
    }
    return msg;
  }

  /**
   * Gets a list of mandate objects at this node queue
   * 
   * @param qbe
   * @return
   */
  private List<Mandate> getMandateList(QBEMandate qbe)
  {
    // May return null, which callers treat the same as an empty list.
    List<Mandate> mandateList = (List) Mandate.find(qbe);
    if(mandateList != null && isDebugEnabled())
    {
      debug("Returning list of mandates with %s entries", mandateList.size());
    }
    return mandateList;
  }

  /**
   * Searches the mandate table to find the first mandate for this queue 
   * @param qbe
   * @param justBrowsing 
   * @return message representing this mandate
   * @throws MessageException 
   * @throws FatalCommunicationException 
   */
  private Message getFirstMandate(QBEMandate qbe, boolean justBrowsing)
      throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
  {
    Message msg = null;
    List<Mandate> mandateList = getMandateList(qbe);
    if(mandateList != null && mandateList.size() > 0)
    {
      // The first element in the order find() returns is the one taken.
      Mandate mandate = mandateList.get(0);
      msg = getMessageFromMandate(mandate);
      msg.setKey(Long.toString(mandate.getMandateRefId()));
    }
    return msg;
  }
  
  /**
   * Searches the mandate table to find the Mandate object using the unique qbe object 
   * @param qbe
   * @param justBrowsing 
   * @return mandate object
   */
  private Mandate getMandate(QBEMandate qbe, boolean justBrowsing)
  {
    // The flag is set on the caller's qbe object, which changes it in place.
    qbe.setJustBrowsing(justBrowsing);
    Mandate mandate = (Mandate)Mandate.read(qbe);
    return mandate;
  }
  
  /**
   * Can be used to define common debugging validation criteria - at the moment it simply
   * checks the logger.isDebugEnabled() method.
   * 
   * @return true if the logging level is set to debug level.
   */
  private boolean isDebugEnabled()
  {    
    if (logger.isDebugEnabled())
    {
      return true;
    }
    return false;
  }
  
  /**
   * Method to write debugging logger messages - it checks logger.isDebugEnabled()
   * to guard against the logger not having settings for the lowest debugging level.
   * 
   * @param s the `format` string of the string containing the message text
   * @param vals the optional list of objects whose formatted values will be inserted
   * into the format string when output. If absent these are ignored.
   */
  private void debug(String s, Object ...vals)
  {
    if (logger.isDebugEnabled())
    {
      // Without arguments the text is logged as is, so a '%' in it is not treated as a format
      // directive.
      if (vals != null && vals.length > 0)
        logger.debug(String.format(s, vals));
      else
        logger.debug(s);
    }
  }
  
  
  /**
   * @return the user id associated with the session.
   */
  private String getUserId(String userNameFromMsg)
  {
    // Precedence: the run-as subject when security is enabled, otherwise the message user name,
    // otherwise "SYSTEM". A failure to load properties or read the subject is logged and leaves
    // the earlier choice in place.
    String username = "SYSTEM";
    //try to retrieve userId from session
    MeridianInstallationProperties appProps = null;
    try
    {
      appProps = MeridianInstallationProperties.getInstance();
    }
    catch (PropertiesException pe)
    {
      logger.warn(pe.getMessage());
    }
    
    if (!Text.isBlank(userNameFromMsg))
    {
      username = userNameFromMsg;
    }
    // Security is on only when the property is present and parses as true; any other value leaves
    // the message or default user.
    if (appProps != null && 
        appProps.getProperty("meridian.security.enabled") != null &&
        new Boolean(appProps.getProperty("meridian.security.enabled"))) 
    {
      try
      {
        Subject subject = SecurityAuthorisation.getRunAsSubject();

        Set<Principal> principals = subject.getPrincipals();
        // Only the first principal of the run-as subject is used.
        username = principals.iterator().next().getName();
        username = RepositoryCache.retrieveUsername(username);
        // A resolved name longer than 40 characters after trimming falls back to "SYSTEM".
        if (username != null && username.trim().length() > 40)
        {
          username = "SYSTEM";
        }
      }
      catch (Exception e)
      {
        logger.error("Error getting user credentials: " + e.getMessage());
      }
    }
    logger.debug("ReaderWriter invoked with username '" + username + "'");
    return username;
  }
  

}
