/*
 * Shared helpers for filters that cancel, amend or delete parts of SWIFT multiple messages (MT203,
 * MT210, MT110), whose components sit in a repeat block: Cheque for MT110, MessageDetails
 * otherwise. Detection methods decide whether a message is a multiple, whether an MTn92 refers to
 * a component listed in the COMPONENTDETAILS table, and whether the host's switchable feature
 * allows this handling. Component methods find a part by its reference field, flag it with
 * IsDeleted or IsCancelled attributes, or build a standalone message from it by merging the
 * multiple's fields with the part's fields. Changed or new messages go to the node named by their
 * Queue field. The table lookup opens one connection per call and closes the result set, statement
 * and connection in its finally block.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Abstract class to provide functions used by the Cancellation filters
 *
 */

public abstract class MessageManagerFilter extends Filter {

    public static final String _revision = "$Id: MessageManagerFilter.java,v 1.3 2014-08-05 12:55:25 devuser Exp $";
    
    private static Logger LOGGER = LoggerFactory.getLogger(MessageManagerFilter.class);
    
    /**
     * Action codes read from the CANCELLATION_ACTION field. A null action is treated as an insert,
     * and only C, A and Z can lead to a lookup of the multiple.
     */
    protected static final String ACTION_INSERT = "I";
    protected static final String ACTION_CANCEL = "C";
    protected static final String ACTION_AMEND  = "A";
    protected static final String ACTION_ZAP    = "Z";

    /**
     * Codes returned by getDatabase. DB2 and DB2_LUW both map to DATABASE_DB2.
     */
    protected static final int DATABASE_DB2       = 0;
    protected static final int DATABASE_ORACLE9   = 1;
    protected static final int DATABASE_SQLSERVER = 2;

    /**
     * Attribute names set to "true" on component fields. A component counts as deleted or
     * cancelled when its reference field carries the attribute with that value, compared
     * case-insensitively.
     */
    protected static final String ATTR_DELETE = "IsDeleted";
    protected static final String ATTR_CANCEL = "IsCancelled";

    /**
     * Given a message, determine if it is a multiple
     *
     * @param msg
     * @return true if message is a multiple
     */
    protected boolean isAMultiple(Message msg) {
        // MT203 is always a multiple. MT210 and MT110 are multiples only when more than one of
        // their parts is not deleted. Any other type is never a multiple.
        boolean isMultiple = false;
        try {
            if (msg != null) {
                String externalMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
                LOGGER.debug("Message type to check if is a multiple {}",externalMessageType);
                //Count number of repeat blocks
                if (externalMessageType.equals("MT203"))
                    isMultiple = true;
                else if (externalMessageType.equals("MT210")) {
                    RepeatBlock rbMsgDetails = (RepeatBlock) msg.getRepeatBlock("MessageDetails");
                    // numberOfNonDeletedParts stops counting at 3, but that does not change this
                    // greater-than-one test.
                    isMultiple = numberOfNonDeletedParts(msg) > 1;
                    LOGGER.debug("Message has " + rbMsgDetails.size() + " repeat blocks");
                }
                else if (externalMessageType.equals("MT110")) {
                    RepeatBlock rbMsgDetails = (RepeatBlock) msg.getRepeatBlock("Cheque");
                    isMultiple = numberOfNonDeletedParts(msg) > 1;
                    if (logger.isDebugEnabled())
                        logger.debug("Message has " + rbMsgDetails.size() + " repeat blocks");
                }
                if (logger.isDebugEnabled())
                    LOGGER.debug(externalMessageType + " message is " + (isMultiple ? "" : "not ") + "a multiple");

                // Side effect: when the message is a multiple, its multiple status is set to "M"
                // unless it already holds "M". A MessageException is logged, and whatever value
                // isMultiple had reached is returned.
                if (isMultiple && !msg.getString(Fields.MULTIPLEMESSAGESTAUS.getName()).equals("M")) {
                    LOGGER.debug ("Message is a multiple, updating multiple message status to {}","M");
                    msg.setField(Fields.MULTIPLEMESSAGESTAUS.getName(), "M");
                }
            }
        } catch (MessageException me) {
            LOGGER.error("Failed to identify message correctly", me);
        }
        return isMultiple;
    }

    /**
     * Check if the message is an MT n92 cancellation, amendment or zap for part of a multiple
     *
     * @param msg
     * @return true if message is a cancellation for part of a multiple
     * @throws TransactionalException
     */
    protected boolean isCancellationForPartOfAMultiple(Message msg) throws TransactionalException {
        // Any positive message id counts as a hit, because isPartOfMultiple returns 0 when nothing
        // is found.
        return partBelongsToMultiple(msg) > 0;
    }

    /**
     * Check if the message is an MT n92 cancellation, amendment or zap for part of a multiple
     *
     * @param msg
     * @return messageID of multiple if the received message is an MT n92 for part of multiple
     * @throws TransactionalException
     */
    protected long partBelongsToMultiple(Message msg) throws TransactionalException {
        String msgType = msg.getMessageName();
        String action =  msg.getString(Fields.CANCELLATION_ACTION.getName());
        // A missing action defaults to the insert code, so an action-less message returns 0 below.
        if (action == null)
            action = "I";
        LOGGER.debug("Received message type is " + msgType + " with action = '" + action + "'");
        // If it hasn't been cancelled, amended or zap, it can't be a for a part of a multiple
        if (!(action.equals(ACTION_CANCEL) || action.equals(ACTION_AMEND) || action.equals(ACTION_ZAP)) || !msgType.equalsIgnoreCase("SWIFT_MTn92") || !receivingExternalMultiples(msg)) {
            return 0;
        }
        return isPartOfMultiple(msg);
    }

    /**
     *
     * Check if a single message has been created from multiple
     *
     * @param msg
     * @return true if a single was created from a multiple
     * @throws TransactionalException
     */
    protected boolean singleCreatedFromMultiple(Message msg) throws TransactionalException {
        boolean createdFromMultiple = false;
        String msgType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
        LOGGER.debug("External Message type is {}",msgType);
        // Only MT202 singles are checked; every other type returns false.
        if (msgType.equals("MT202")) {
            long multipleId = convertToLong(msg.getDouble(Fields.MULTIPLEMESSAGEID.getName()));
            long msgId = isPartOfMultiple(msg);
            // The id stored on the single must match the id found in COMPONENTDETAILS. For
            // example, MultipleMessageID 5021.0 becomes 5021, and a lookup result of 5021 gives
            // true. A lookup result of 0, or a stored id of 0, gives false.
            createdFromMultiple = (multipleId > 0) && (multipleId == msgId);
            LOGGER.debug(createdFromMultiple ? "Message created from multiple " + msgId: "MultipleMessageID is " + multipleId + " coponentDetailsId is " + msgId);
        }
        return createdFromMultiple;
    }
    /**
     *
     * Determine the number of components in multiple message which are not flagged as deleted
     *
     * @param multipleMsg
     * @return number of non-deleted components
     */
    protected int numberOfNonDeletedParts(Message multipleMsg) {
        RepeatBlock rbMsgDetails;
        int componentCount = 0;
        try {
            // The key field is ChequeNumber for MT110 and RelatedReference for every other type.
            // Each repeat element whose key field lacks IsDeleted="true" counts once.
            String extMsgType = multipleMsg.getString("ExternalMessageType");
            if (extMsgType.equals("MT110"))
                rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("Cheque");
            else
                rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("MessageDetails");
            Iterator<?> msgIter = rbMsgDetails.iterator();
            // The count stops at 3, so the result is always between 0 and 3. A MessageException is
            // logged and the count reached so far is returned.
            while (msgIter.hasNext() && componentCount < 3) {
                Message msgDetails = (Message) msgIter.next();
                FieldImpl field;
                if (extMsgType.equals("MT110"))
                    field = (FieldImpl) msgDetails.getField("ChequeNumber");
                else
                    field = (FieldImpl) msgDetails.getField("RelatedReference");
                if (field.getAttribute(ATTR_DELETE) == null || !field.getAttribute(ATTR_DELETE).equalsIgnoreCase("true"))
                    componentCount++;
            }
        } catch (MessageException me) {
            LOGGER.error("Failed to determine if message is a multiple ",me);
        }
        return componentCount;
    }

   /**
    *
    * Determine if a message is part of a multiple
    *
    * @param msg
    * @return msgId
    */
    protected long isPartOfMultiple(Message msg) {
        String sqlQuery="";
        ResultSet rs= null;
        PreparedStatement stmt = null;
        Connection conn = null;
        // Stays 0 when the message is null, no row matches, or any error is caught. Callers treat
        // 0 as "not part of a multiple".
        long msgId = 0;
        try {
            if (msg != null) {
                String msgTRN = msg.getString(Fields.TRNO.getName());
                // For an MTn92, the reference looked up is RelatedReference, meaning the message
                // being cancelled, not the MTn92's own TRNO.
                if (msg.getMessageName().equalsIgnoreCase("SWIFT_MTn92"))
                    msgTRN = msg.getString("RelatedReference");
                String hostId = msg.getString(Fields.HOSTID.getName());
                // CUSTOMERID is read as a double and truncated toward zero by convertToLong.
                long custId = convertToLong(msg.getDouble(Fields.CUSTOMERID.getName()));
                LOGGER.debug("Searching for a message with TRN {} and hostId {}",msgTRN,hostId);
                conn = getConnection();
                sqlQuery = "SELECT MESSAGEID FROM COMPONENTDETAILS WHERE CUSTOMERID = ? AND HOSTID = ? AND COMPONENTTRN = ? ";
                stmt = prepareStmt(conn, sqlQuery);
                stmt.setLong(1, custId);
                stmt.setString(2, hostId);
                stmt.setString(3, msgTRN);
                // Only the first matching row is read, so if the same TRN appears under several
                // multiples, the result depends on the row order the database returns.
                stmt.setMaxRows(1);

                LOGGER.debug("Running query " + sqlQuery);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    // MESSAGEID is read as a double and truncated, so a fractional value such as
                    // 77.9 gives 77.
                    msgId = convertToLong(rs.getDouble("MESSAGEID"));
                    LOGGER.debug("Message is part of multiple with messageId " + msgId);
                }
                else
                    LOGGER.debug("Message is not part of multiple");

            }
        } catch (MessageException me) {
            LOGGER.error("Failed to access message fields",me);
        } catch (TransactionalException te) {
            LOGGER.error("Failed to open connection correctly",te);
        } catch (SQLException sqle) {
            LOGGER.error("Failed to execute sql query " + sqlQuery,sqle);
        } finally {
            // The close helpers accept null, so this cleanup works even when the failure happened
            // before the connection or statement was opened.
            closeRs(rs);
            closeStmt(stmt);
            returnConnection(conn);
        }
        return msgId;
    }

   /**
    *
    * Finds out if the node is receiving external multiples
    *
    * @param msg
    * @return boolean
    */
    protected boolean receivingExternalMultiples(Message msg) {
        // Stays false for a null message or when the host id cannot be read.
        boolean externalMultiples = false;
        try {
            if (msg != null) {
                String hostId = msg.getString(Fields.HOSTID.getName());
                externalMultiples = receivingExternalMultiples(hostId);
            }
        } catch (MessageException me) {
            LOGGER.error("Failed to get hostID field",me);
        }
        return externalMultiples;
    }
   /**
    *
    * Finds out if the node is receiving external multiples
    *
    * @param hostId
    * @return receivingExternalMultiples
    */
    protected boolean receivingExternalMultiples(String hostId) {
        boolean currentlyOn = false;
        try {
            // A MeridianException while reading the feature leaves currentlyOn false, so an
            // unreadable setting is treated as off.
            currentlyOn = Feature.RECEIVE_MIDAS_MULTIPLE_MESSAGE.isOn(hostId,1);
        } catch (MeridianException e) {
            LOGGER.error("Unable to get switchable feature information for {} with hostId {}", Feature.RECEIVE_MIDAS_MULTIPLE_MESSAGE,hostId, e);
        }
        LOGGER.debug("{} CurrentlyOn set to {} for hostId {}", Feature.RECEIVE_MIDAS_MULTIPLE_MESSAGE, currentlyOn,hostId);
        return currentlyOn;
    }

   /**
    *
    * Sets the message action and updates the message on the node
    *
    * @param message
    * @param context
    * @param lastAction
    * @throws TransactionalException
    */
    private void updateMessage(Message message, FilterContext context, String lastAction) throws TransactionalException {
        ((MessageImpl) message).setAction(lastAction);
        String queue = message.getString("Queue");

        // The node is chosen by the message's Queue field, so Queue must be set before this call.
        // createSingleMessage sets it before calling here.
        Node node = context.getNode(queue);
        node.messageIn(queue,message);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Updated message is in queue  " + message.getString("Queue"));
            LOGGER.debug(lastAction);
        }
    }
    /**
    *
    * Searches for component in multiple and updates the attribute to isDeleted if action is delete
    * or isCancelled if action is cancel
    *
    * @param multipleMsg
    * @param context
    * @param componentTRN
    * @param updateMultiple
    * @param cancelComponent
    * @return true if the component was updated
    * @throws TransactionalException
    */
    protected boolean updateComponent(Message multipleMsg, FilterContext context, String componentTRN, boolean updateMultiple, boolean cancelComponent) throws TransactionalException {

        // Same repeat block selection as numberOfNonDeletedParts. The TRN field differs, though:
        // RelatedReference for MT210, ChequeNumber for MT110, and TRN for MT203 and any other
        // type.
        RepeatBlock rbMsgDetails;
        String msgType = multipleMsg.getString("ExternalMessageType");
        if (msgType.equals("MT110"))
            rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("Cheque");
        else
            rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("MessageDetails");
        Iterator<?> msgIter = rbMsgDetails.iterator();
        boolean componentFound = false;
        String actionTaken = "";

        String trnFieldName = "TRN";
        if (msgType.equals("MT210"))
            trnFieldName = "RelatedReference" ;
        else if (msgType.equals("MT110"))
            trnFieldName = "ChequeNumber" ;

        // Only the first component with a matching TRN is handled, because the loop stops once
        // componentFound is set.
        while (msgIter.hasNext() && !componentFound) {
            Message msgDetails = (Message) msgIter.next();
            String partTRN = msgDetails.getString(trnFieldName);
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Current component has TRN " + partTRN);
            if (partTRN.equals(componentTRN)) {
                componentFound = true;
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Found (" + msgType + ") component with TRN " + componentTRN);
                if (cancelComponent) {
                    FieldImpl field = (FieldImpl) msgDetails.getField(trnFieldName);
                    // A component that is already cancelled is left alone, so actionTaken stays
                    // empty and the method returns false without updating the multiple.
                    if (field.getAttribute(ATTR_CANCEL) == null || !field.getAttribute(ATTR_CANCEL).equalsIgnoreCase("true")) {
                        updateComponentAttributes(msgDetails, ATTR_CANCEL);
                        actionTaken = "Cancelled component with TRN '" + componentTRN + "'";
                    }
                }
                else {
                    // Deletion has no such guard. It flags the component again and, for MT203,
                    // subtracts the component's amount from SumOfAmounts again each time it runs.
                    updateComponentAttributes(msgDetails, ATTR_DELETE);
                    if (msgType.equals("MT203"))
                        updateSumOfAmounts(multipleMsg, msgDetails);
                    actionTaken = "Deleted component with TRN '" + componentTRN + "'";
                }
                // The multiple goes back to its node only when the caller asked for it and
                // something actually changed. Otherwise the changes remain only on the in-memory
                // message.
                if (updateMultiple && actionTaken.length() > 0) {
                    updateMessage(multipleMsg, context, actionTaken);
                }
            }
        }
        // True means a flag was set on a component. False covers both "TRN not found" and "already
        // cancelled".
        return actionTaken.length() > 0;
    }

    /**
    *
    * Find out if component is marked for deletion
    *
    * @param multipleMsg
    * @param componentTRN
    * @return true if component is marked as deleted
    * @throws TransactionalException
    */
    protected boolean componentMarkedAsDeleted(Message multipleMsg, String componentTRN) throws TransactionalException {

        RepeatBlock rbMsgDetails;
        String msgType = multipleMsg.getString("ExternalMessageType");
        if (msgType.equals("MT110"))
            rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("Cheque");
        else
            rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("MessageDetails");
        Iterator<?> msgIter = rbMsgDetails.iterator();
        boolean componentFound = false;
        boolean isDeleted = false;

        String trnFieldName = "TRN";
        if (msgType.equals("MT210"))
            trnFieldName = "RelatedReference" ;
        else if (msgType.equals("MT110"))
            trnFieldName = "ChequeNumber" ;

        // Unlike updateComponent, this compares the TRN field's own string value. It returns false
        // when no component matches.
        while (msgIter.hasNext() && !componentFound) {
            Message msgDetails = (Message) msgIter.next();
            FieldImpl field = (FieldImpl) msgDetails.getField(trnFieldName);
            if (field.getString().equals(componentTRN)) {
                componentFound = true;
                if (field.getAttribute(ATTR_DELETE) != null && field.getAttribute(ATTR_DELETE).equalsIgnoreCase("true")) {
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("Component with TRN = '" + componentTRN + "' is marked as deleted");
                    isDeleted = true;
                }
            }
        }
        return isDeleted;
    }

    /**
    *
    * Create a swift message from the multiple
    *
    * @param multipleMsg
    * @param context
    * @param componentTRN
    * @return newMessage
    * @throws TransactionalException
    */
    protected Message createComponent(Message multipleMsg, FilterContext context, String componentTRN) throws TransactionalException {
        Message component = null;
        boolean componentFound = false;

        RepeatBlock rbMsgDetails;
        String trnFieldName;
        String msgType = multipleMsg.getString("ExternalMessageType");
        // By default MT110 is keyed by ChequeNumber and other types by RelatedReference. MT203
        // switches below to TRN and produces MT202 singles, while MT210 and MT110 produce a
        // message of their own type.
        if (msgType.equals("MT110")) {
            rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("Cheque");
            trnFieldName = "ChequeNumber" ;
        }
        else {
            rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("MessageDetails");
            trnFieldName = "RelatedReference" ;
        }
     
        Iterator<?> msgIter = rbMsgDetails.iterator();                
        String typeToCreate = msgType;

        if (msgType.equals("MT203")) {
            trnFieldName = "TRN";
            typeToCreate = "MT202";
        }	
        boolean bFound = true;
        String firstTRN = null;
        while (msgIter.hasNext() && !componentFound) {
            Message msgDetails = (Message) msgIter.next();
            String partTRN = msgDetails.getString(trnFieldName);

            // For MT203, the TRN of the first repeat element is recorded once; bFound prevents
            // later elements from replacing it. That value becomes the TRNO of the created MT202.
            if (bFound){
              if (msgType.equals("MT203")) {         
                  firstTRN = msgDetails.getString("TRN");
                  bFound = false; 
              }
            }   
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Current component has TRN " + partTRN);
            if (partTRN.equals(componentTRN)) {
                component = createComponent(multipleMsg, msgDetails, context, componentTRN, typeToCreate);
                // These overrides must come after the private createComponent, because that method
                // has just set TRN and TRNO to componentTRN. An MT210 component takes the
                // multiple's TRN instead, and an MT202 takes the first component's TRN as TRNO.
                if (typeToCreate.equals("MT210"))
                    component.setField("TRN", multipleMsg.getString("TRN"));
                if (typeToCreate.equals("MT202"))
                    component.setField("TRNO", firstTRN);
            }
        }
        // Null when no repeat element has a matching reference.
        return component;
    }

   /**
    *
    * Creates a new message for a component of the multiple
    *
    * @param multipleMsg
    * @param msgDetails
    * @param context
    * @param componentTRN
    * @param typeToCreate
    * @return newMessage
    * @throws TransactionalException
    * 
    */
    private Message createComponent(Message multipleMsg, Message msgDetails, FilterContext context, String componentTRN, String typeToCreate) throws TransactionalException {
        Message component = null;
        // Starts from an empty message of type "SWIFT_" plus typeToCreate, for the current node's
        // system.
        RepositoryCache repCache = RepositoryCache.getInstance();
        component = repCache.getNewMessageSlashDelim(repCache.getNodeConfig(context.getNodeName()).getSystem(),"SWIFT_" + typeToCreate);
        // The fixed fields below are set after populating, so they replace any same-named values
        // copied from the multiple or the part, such as MultipleMessageStatus or MessageID.
        populateComponent(component, multipleMsg, msgDetails, typeToCreate);
        if (typeToCreate.equals("MT110"))
            component.setField("SenderReference", componentTRN);
        else {
            component.setField("TRN", componentTRN);
            component.setField("TRNO", componentTRN);
        }
        // The new message is not cancelled and is marked with multiple status "C". MessageID 0.0
        // leaves it without the multiple's id. SystemArrivalTime is passed as the multiple's Field
        // object rather than its string value.
        component.setField("Cancel", "N");
        component.setField("MultipleMessageStatus","C");
        component.setField("SystemArrivalTime",multipleMsg.getField("SystemArrivalTime"));
        component.setField("ExternalMessageType", typeToCreate);
        component.setField("MeridianMessageType", "SWIFT_" + typeToCreate);
        component.setField("MessageID", 0.0);
        return component;
    }

    /**
     * An MT202 component is flat: the part's fields go to the top level. MT110 and MT210
     * components get exactly one new repeat element, which receives the part's fields.
     */
    private void populateComponent(Message component, Message multipleMsg, Message msgDetails, String componentType) throws TransactionalException {
        RepeatBlock componentDetails = null;
        // ValueDateCcyAmount joins the multiple's ValueDate2 with the part's CcyAmount. CcyAmount
        // is skipped later so it is not also copied on its own.
        if( componentType.equals("MT202"))
            component.setField("ValueDateCcyAmount", multipleMsg.getString("ValueDate2") + msgDetails.getString("CcyAmount"));
        else if (componentType.equals("MT110")) {
            componentDetails = (RepeatBlock) component.getRepeatBlock("Cheque");
            componentDetails.addElement();
        }
        else {
            componentDetails = (RepeatBlock) component.getRepeatBlock("MessageDetails");
            componentDetails.addElement();
        }
        MessageImpl multiple = (MessageImpl) multipleMsg;
        Iterator<String> multipleIterator = multiple.getElementNames().iterator();
        while(multipleIterator.hasNext()) {
            String name = multipleIterator.next();
            Element element = (Element) multiple.getElement(name);
            // element type 3 is a field
            if(element.getElementType() == 3) {
                // For MT202, ValueDate2 is already inside ValueDateCcyAmount, and the multiple's
                // SumOfAmounts would not match a single part, so both are left out.
                if (componentType.equals("MT202") && (name.equals("ValueDate2") || name.equals("SumOfAmounts")))
                    continue;
                Field field = (Field) element;
                FieldAttributes fa = field.getFieldAttributes();
                // Fields without a format tag are passed over whole via setField(Field). Tagged
                // fields are copied by string value, and only when non-empty.
                if (Text.isBlank(fa.tag)) {
                    component.setField(field);
                } else {
                    String fieldValue = field.getString();
                    if(fieldValue != null && fieldValue.length() > 0) {
                        component.setField(name,fieldValue);
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("Setting field " + name + " to '" + fieldValue + "'");
                    }
                }
            }
        }

        // The part's fields are copied after the multiple's, so for MT202 a part field with the
        // same name as a top-level field overwrites it. Empty values are skipped and never clear a
        // copied value.
        MessageImpl details = (MessageImpl) msgDetails;
        Iterator<String> msgIterator = details.getElementNames().iterator();
        while(msgIterator.hasNext()) {
            String name = msgIterator.next();
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Field name is " + name);
            if (componentType.equals("MT202") && name.equals("CcyAmount"))
                continue;
            Element element = (Element) details.getElement(name);
            if(element.getElementType() == 3) {
                String fieldValue = msgDetails.getString(name);
                if (fieldValue != null && fieldValue.length() > 0) {
                    if (componentType.equals("MT202"))
                        component.setField(name,fieldValue);
                    else
                        componentDetails.setField(name,fieldValue);
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("Setting field " + name + " to '" + fieldValue + "'");
                }
            }
        }

        String strAmount;
        String currency;
        // For MT110, AmountA is used when not blank and split after its ninth character; otherwise
        // AmountB is split after its third. Other types split CcyAmount after its third character;
        // for example, "USD1000,50" gives currency "USD" and amount "1000,50".
        if(componentType.equals("MT110")) {
            String amountA = msgDetails.getString("AmountA");
            String amountB = msgDetails.getString("AmountB");
            if(!Text.isBlank(amountA)) {
                strAmount = amountA.substring(9);
                currency = amountA.substring(0, 9);
            }
            else
            {
                strAmount = amountB.substring(3);
                currency = amountB.substring(0, 3);
            }
        }
       else {
           strAmount = msgDetails.getString("CcyAmount").substring(3);
           currency = msgDetails.getString("CcyAmount").substring(0, 3);
       }
        // The split currency and amount are converted by CurrencyEx into the long stored in the
        // Amount field.
        long amount = CurrencyEx.convertSwiftAmountToMinorUnits(currency, strAmount);
        component.setField("Amount", amount);
    }

    
    /**
    *
    * Creates a single message 
    *
    * @param multipleMsg
    * @param messageQueue
    * @param context
    * @param componentTRN
    * @param isDeleted
    * @throws TransactionalException
    */
    protected void createSingleMessage(Message multipleMsg, String messageQueue, FilterContext context, String componentTRN, boolean isDeleted) throws TransactionalException {
        // Works only on MessageDetails parts keyed by TRN, the MT203 layout, and always builds
        // MT202 singles.
        RepeatBlock rbMsgDetails = (RepeatBlock) multipleMsg.getRepeatBlock("MessageDetails");
        boolean componentFound = false;
        Iterator<?> msgIter = rbMsgDetails.iterator();
        while (msgIter.hasNext() && !componentFound) {
            Message msgDetails = (Message) msgIter.next();
            FieldImpl field = (FieldImpl) msgDetails.getField("TRN");
            // Parts already flagged IsDeleted are never turned into singles.
            boolean alreadyDeleted = field.getAttribute(ATTR_DELETE) != null && field.getAttribute(ATTR_DELETE).equalsIgnoreCase("true");
            String partTRN = msgDetails.getString("TRN");
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Current component has TRN " + partTRN + " is " + (alreadyDeleted ? "" : "not") + " marked as deleted");
            if (!alreadyDeleted) {
                // When isDeleted is true, the first non-deleted part with a different TRN is
                // chosen; otherwise the part with the given TRN is chosen. For example, with parts
                // A (deleted), B and C and componentTRN "B": isDeleted=true skips A and B and
                // picks C, while isDeleted=false picks B.
                if ((!partTRN.equals(componentTRN) && isDeleted) || (partTRN.equals(componentTRN) && !isDeleted)) {
                    String lastAction = "Creating single message for component with TRN " + partTRN + " from multiple " + multipleMsg.getDouble("MessageID"); 
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug(lastAction);
            
                    Message singleMsg = createComponent(multipleMsg, msgDetails, context, partTRN,  "MT202");                   
                    LOGGER.debug("Component created");
                    // Multiple status "I" replaces the "C" set in createComponent. The single also
                    // carries the multiple's MessageID field as MultipleMessageID.
                    singleMsg.setField("MultipleMessageStatus", "I");
                    singleMsg.setField("MultipleMessageID", multipleMsg.getField("MessageID"));
                    // Queue must be set before updateMessage, which routes the message to the node
                    // for that queue. The loop ends after one single is created.
                    singleMsg.setField("Queue", messageQueue);
                    componentFound = true;
                    updateMessage(singleMsg, context, lastAction);
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug(lastAction);
                }
            }
        }
    }

    /**
    *
    * Update sum of amounts on the multiple
    *
    * @param message
    * @param msgDetails
    * @throws TransactionalException
    */
    private void updateSumOfAmounts(Message message, Message msgDetails) throws TransactionalException {
        try {
            String strSumOfAmounts = (String) message.getString("SumOfAmounts");
            // Both amounts are parsed with the currency from the component's CcyAmount, so
            // SumOfAmounts is assumed to be in that same currency. For example, a sum of 1500,00
            // less a component of 500,00 is stored back as the formatted 1000,00.
            String strAmount = msgDetails.getString("CcyAmount").substring(3);
            String isoCode = msgDetails.getString("CcyAmount").substring(0, 3);
            CurrencyEx currency = CurrencyEx.getInstance(isoCode);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Initial sum of amounts is " + strSumOfAmounts);
                LOGGER.debug("Deleted component amount is " + strAmount);
            }
            long sumOfAmounts = currency.convertSwiftAmountToMinorUnits(strSumOfAmounts);
            long amount = currency.convertSwiftAmountToMinorUnits(strAmount);
            sumOfAmounts -= amount;
            strSumOfAmounts = currency.formatSwiftAmount(sumOfAmounts);
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Updated sum of amounts is " + strSumOfAmounts);
            message.setField("SumOfAmounts", strSumOfAmounts);
        } catch (MessageException me) {
            LOGGER.error("Failed to update SumOfAmounts in multiple message", me);
            // A failure here stops processing as a fatal error instead of leaving an unchanged
            // sum.
            throw new PromptableFatalException("Failed to update SumOfAmounts in multiple message", me);
        }
    }

    /**
    *
    * Updates the attribute for the multiple message
    *
    * @param message
    * @param attrName
    * @throws TransactionalException
    */
    private void updateComponentAttributes(Message message, String attrName) throws TransactionalException {
        try {
            Element element;
            MessageImpl msg = (MessageImpl) message;
            Iterator<?> msgIterator = msg.getElementNames().iterator();
            while(msgIterator.hasNext()) {
                String name = (String) msgIterator.next();
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Getting element '" + name + "'");
                element = (Element) msg.getElement(name);
                // Every non-empty field of the part gets the attribute. The reference field read
                // later by the deletion and cancellation checks is flagged only if it holds a
                // value.
                if(element.getElementType() == 3) {
                    LOGGER.debug("Element is a field");
                    FieldImpl msgField = (FieldImpl) message.getField(name);
                    if (!msgField.isEmpty()){
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("Setting '" + attrName + "' to true");
                        msgField.setAttribute(attrName, "true");
                    }
                }
            }
        } catch (MessageException me) {
            LOGGER.error("Failed to update (" + attrName + ") message component", me);
            throw new PromptableFatalException("Failed to update (" + attrName + ") message component", me);
        }
    }

    /**
    *
    * Get the database connection
    *
    * @return connection
    * @throws TransactionalException
    */
    protected Connection getConnection() throws TransactionalException {
        // Each call gets a new connection from the configured DataSource. Callers must pass it to
        // returnConnection, which closes it.
        try {
            DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
            return datasourceContext.getDataSource().getConnection();
        } catch (SQLException e) {
            throw new PromptableFatalException("Could not obtain dataSource for connector 'MessageManagerDB'", e);
        }
    }

    /**
    *
    * Return the database connection to the pool
    *
    * @param cnx
    */
    protected void returnConnection(Connection cnx) {
        try {
            if (cnx != null)
                cnx.close();
        } catch (SQLException sqle) {
            LOGGER.error("SQL exception encountered closing connection", sqle);
        }
    }


    /**
    *
    * Close resultset
    *
    * @param rs
    */
    protected void closeRs(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch(SQLException e) {
          // Unable to close resultSet, should have closed by now
        }
    }

    /**
    *
    * Close statement
    *
    * @param stmt
    */
    protected void closeStmt(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch(SQLException e) {
          // Unable to close statement, should have closed by now
        }
    }

   /**
    *
    * Create a statement
    *
    * @param cnx
    * @return stmt
    * @throws PromptableFatalException
    */
    protected Statement createStmt(Connection cnx) throws PromptableFatalException {
        // Makes up to 10 attempts with a 500 ms sleep after each failure, about five seconds in
        // all. The tenth failure throws PromptableFatalException with the last SQLException. An
        // interrupt during the sleep is ignored and retrying continues.
        Statement stmt = null;
        boolean statementCreated = false;
        int attempts = 0;
        while (attempts < 10 && !statementCreated) {
            try {
                stmt = cnx.createStatement();
                statementCreated = true;
            } catch (SQLException sqle) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Ignore if Thread.sleep does not execute
                }
                attempts++;
                LOGGER.info("Failed to create a statement with attempt " + attempts);
                if (attempts == 10)
                    throw new PromptableFatalException("SQL exception occurred trying to create a statement", sqle);
            }
        }
        return stmt;
    }

   /**
    *
    * Create a prepared statement
    *
    * @param cnx
    * @param sqlQuery
    * @return stmt
    * @throws PromptableFatalException
    */
    protected PreparedStatement prepareStmt(Connection cnx, String sqlQuery) throws PromptableFatalException {
        // Same retry rule as createStmt: 10 attempts, a 500 ms pause after each failure, and a
        // fatal exception with the last SQLException on the tenth failure.
        PreparedStatement stmt = null;
        boolean statementCreated = false;
        int attempts = 0;
        while (attempts < 10 && !statementCreated) {
            try {
                stmt = cnx.prepareStatement(sqlQuery);
                statementCreated = true;
            } catch (SQLException sqle) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    //Ignore if Thread.sleep does not execute
                }
                attempts++;
                LOGGER.info("Failed to create a statement with attempt " + attempts);
                if (attempts == 10)
                    throw new PromptableFatalException("SQL exception occurred trying to create a statement", sqle);
            }
        }
        return stmt;
    }

    /**
     *
     * Determine the database in use
     *
     * @return database
     */
      protected int getDatabase()throws TransactionalException {
          // Unknown vendors throw IllegalStateException rather than returning a default code.
          DatasourceContext   datasourceContext = AppContextManager.getBean(DatasourceContext.class);
          DatabaseVendor      databaseVendor    = datasourceContext.getDatabaseVendor();

          switch(databaseVendor) {
              case ORACLE:      return DATABASE_ORACLE9;
              case MSSQLSERVER: return DATABASE_SQLSERVER;
              case DB2:
              case DB2_LUW:     return DATABASE_DB2;
              default:          throw new IllegalStateException("Cancellation on database not implemented for unknown database vendor");
          }
      }

    protected DataSource getDataSource() throws TransactionalException {     
        DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
        return datasourceContext.getDataSource();
    }
	
    /**
     * Truncates toward zero as a cast does; for example, 12.9 gives 12 and -3.7 gives -3.
     */
    protected long convertToLong(double fromDouble){
        Double dbl = new Double(fromDouble);
        long returnVar = dbl.longValue();
        return returnVar;
    }	
	
    protected void makeHeaderBlock2(Message message, String msgID) throws MessageException {
        // The current date is formatted as "yyyy/MM/dd HH:mm:ss" and then sliced: characters 2-4,
        // 5-7 and 8-10 give a YYMMDD date, and 11-13 with 14-16 give an HHmm time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date nowDate = new Date();
        String dateTimeNow = df.format(nowDate);

        String block2Date = dateTimeNow.substring(2, 4) + dateTimeNow.substring(5, 7) + dateTimeNow.substring(8, 10);
        String block2Time = dateTimeNow.substring(11, 13) + dateTimeNow.substring(14, 16);

        // A four-digit session plus a six-digit sequence, both taken from msgID, form the ten
        // characters placed after the sender address in B2OMIR.
        String sessionAndSequence = makeSendersSession(msgID) + makeSendersISN(msgID);
        String b2OMIR = block2Date + message.getString("SenderAddress") + sessionAndSequence;

        message.setField("B2OInputTime", block2Time);
        message.setField("B2OMIR", b2OMIR);
        message.setField("B2OOutputDate", block2Date);
        message.setField("B2OOutputTime", block2Time);
    }

    /**
     * Takes the last six digits of msgID, left-padded with zeros. For example, "1234567" gives
     * "234567" and "42" gives "000042".
     */
    private String makeSendersISN(String msgID) {
       String sendersISN = "000000" ;
       int len = msgID.length();
       if (len >= 6)
          sendersISN = msgID.substring(len - 6, len);
       else {
          sendersISN = sendersISN + msgID;
          int sendersLength = sendersISN.length();
          sendersISN = sendersISN.substring(sendersLength - 6, sendersLength);
       }
       return sendersISN;
    }

    /**
     * Uses the digits in front of the last six, padded or cut to four. For example, "1234567"
     * gives "0001", "12345678901" gives "2345", and any msgID of six or fewer characters gives
     * "0000".
     */
    private String makeSendersSession(String msgID) {
       String sendersSession = "0000";
       int len = msgID.length();
       if (len > 6) {
          sendersSession = sendersSession + msgID.substring(0, len - 6);
          int sendersLength = sendersSession.length();
          sendersSession = sendersSession.substring(sendersLength - 4, sendersLength);
       }
       return sendersSession;
    }
	
    protected boolean isMT103Return(Message msg) throws DataTypeException, MessageException {
        boolean rtn = false;
        String senderToReceiverInfo = (String)msg.getString("SenderToReceiverInfo");
        // True only for an MT103 whose SenderToReceiverInfo contains "/RETN/". A null info field
        // gives false.
        if ("MT103".equals(msg.getString("ExternalMessageType")) && senderToReceiverInfo != null && senderToReceiverInfo.indexOf("/RETN/") != -1) {
            rtn = true;
        }
        return rtn;
    }

}
