package com.oblatro.meridian.runtime.filter.files;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.fileAct.QBEFileActService;
import com.oblatro.meridian.userapi.dataaccess.fileAct.QBEFileActTransferProfile;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.domainobjects.fileAct.FileActService;
import com.oblatro.meridian.userapi.domainobjects.fileAct.FileActTransferProfile;
import com.oblatro.meridian.userapi.extendedProperties.ExtendedPropertiesByBIC;
import com.oblatro.meridian.userapi.extendedProperties.ExtendedPropertiesByMsgType;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * AbstractFileFilter is the base class for filters that embed binary
 * attachment files into, or extract them from, a field of a message.
 * Functions common to all AbstractFileFilter subclasses are defined here.
 * </p>
 * 
 */
public abstract class AbstractFileFilter extends Filter {

    /**
     * Description of final result from a ReadFileFilter execute method.
     **/
    public static final String EXTRACT_FILE_REQUIRED = "File Extract Required";

    /**
     * Description of final result from a ReadFileFilter execute method.
     **/
    public static final String EXTRACT_FILE_NOT_REQUIRED = "No File To Extract";

    /**
     * Description of final result from a ReadFileFilter execute method.
     **/
    public static final String EXTRACT_FILE_SUCCESSFUL = "Extract File Successful";

    /**
     * Description of final result from a ReadFileFilter execute method.
     **/
    public static final String EXTRACT_FILE_FAILED = "Extract File Failed";

    /**
     * Description of final result from a WriteFileFilter execute method.
     **/
    public static final String EMBED_FILE_SUCCESSFUL = "Embed File Successful";

    /**
     * Description of final result from a WriteFileFilter execute method.
     **/
    public static final String EMBED_FILE_FAILED = "Embed File Failed";

    /**
     * The FileName value required by a WriteFileFilter execute method when a
     * FileAct message is currently being processed.
     **/
    public static final String FILEACT_FILE = "FILEACT_FILE";

    /**
     * The Identification prefix for FileAct messages. The permitted channels
     * list can include this value.
     **/
    public static final String FILEACT_PREFIX = "FACT/";

    /**
     * The Identification prefix for generic (or 'Other') file transfer
     * channels. The permitted channels list can include this value.
     **/
    public static final String OTHR_PREFIX = "OTHR/";

    /**
     * The length of prefix components used to identify channels; the length is
     * always five, e.g. "FACT/", and "OTHR/"
     **/
    public static final int CHANNEL_PREFIX_LENGTH = 5;

    /** The MMM_MIME error prefix. **/
    public static final String MMM_MIME_ERROR = "MMM_MIME_";

    /**
     * Sub-message name, specified as a String by the setSubMessageName() method
     * to find the Message in which to search for the field containing the
     * binary attachment data.
     */
    protected String subMessageName = null;

    /**
     * Repeat-block name, specified as a String by the setRepeatBlockName()
     * method to find the Repeat-block in which to search for the field
     * containing the binary attachment data.
     **/
    protected String repeatBlockName = null;

    /**
     * The name of the Field that contains the binary attachment data,
     * specified as a String by the setDataStreamFieldName() method.
     */
    protected String dataStreamFieldName = null;

    /**
     * The name of the Field that contains the file name. Specified as a String
     * by the setFileNameFieldName() method.
     */
    protected String fileNameFieldName = null;

    /**
     * The name of the Field that contains the file type. Specified as a String
     * by the setFileTypeFieldName() method.
     */
    protected String fileTypeFieldName = null;

    /**
     * This specified whether test output is required from the FileUtils class.
     */
    protected boolean testOutput = false;

    /**
     * This is the file path. It is set using the File Path set on the FileAct
     * transfer profile.
     */
    protected String filePath = null;

    /**
     * This is the archive path. It is set using the Archive Path set on the
     * FileAct transfer profile.
     */
    protected String archivePath = null;

    /**
     * Both flags start true and are only cleared just before a search that looks for the named sub
     * message or repeat block; the search sets them back to true on a match. The top-level search
     * then reports "not found" only when its own flag is still false.
     */
    protected boolean subMessageFound = true;

    /**
     * Set false before a repeat-block search and true once the named block is met, even if the
     * data stream field inside it is not found.
     */
    protected boolean repeatBlockFound = true;

    /**
     * By default only the FileAct prefix is accepted; subclasses may replace the list to allow
     * "OTHR/" as well.
     */
    protected List<String> acceptedChannelsList = Arrays.asList(FILEACT_PREFIX);

    /**
     * Checks that the supplied fileIdentification is valid for reading. It is
     * checked against the prefixes in the accepted channels list, e.g.:<br>
     * FACT/ FileAct<br>
     * OTHR/ Other (generic)<br>
     * 
     * Note: Must pass in a valid identification otherwise will get invalid
     * state exception
     * 
     * @param fileIdentification
     *            The File identification (e.g. FACT/, OTHR/) to compare with
     *            the Filter's Permitted Channels list.
     * @return boolean True if valid; False if not valid
     **/
    protected boolean isValidForEmbedding(String fileIdentification) {

        // Blank input is simply invalid and returns false.
        boolean isValid = false;

        if (!Text.isBlank(fileIdentification)) {

            // Any non-blank identification shorter than five characters makes substring throw
            // StringIndexOutOfBoundsException, which is the invalid state the method comment warns
            // about. For example, "FACT/abc" gives the prefix "FACT/".
            final String prefix =
                    fileIdentification.substring(0, CHANNEL_PREFIX_LENGTH);

            if (acceptedChannelsList.contains(prefix)) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * <p>
     * Determines the field from which to extract / embed the binary attachment
     * data.
     * </p>
     * 
     * @param msg
     *            The Message object whose field data will be updated here using
     *            the contents of the embedded file.
     * @param context
     *            The FilterContext object to be used.
     * @param sessionContext
     *            The SessionContext object to be used.
     * @return FilterResult The FilterResult object to be returned.
     * @throws TransactionalException
     *             May be thrown by any underlying exceptions within this
     *             method.
     **/
    protected FilterResult processMessage(Message msg, FilterContext context,
            SessionContext sessionContext) throws TransactionalException {

        // The result code is always 0; failures are reported only through the ErrorDetails field
        // of the returned message.
        final FilterResult fr = new FilterResult();
        fr.setResult(0);

        debug("processMessage() called...");

        String action = null;

        // A null message is passed back as is, with no error details recorded.
        if (msg != null) {

            boolean fieldFound = false;

            // Used to collect the error details (ErrorDetails field)

            final Message parentMsg = msg.cloneMessage();

            final String msgName = msg.getMessageName();

            debug("message name is '" + msgName + "'");

            if (!Text.isBlank(dataStreamFieldName)
                    && !Text.isBlank(fileNameFieldName)) {

                debug("Searching for field " + dataStreamFieldName);

                // Label '(sub message)' means the data stream field is within
                // the sub-message.
                if (!Text.isBlank(subMessageName)) {

                    // This must be reset before each search. Otherwise a true value left over from
                    // an earlier call would stop the not-found error from being reported.
                    subMessageFound = false;
                    debug("Searching via sub message " + subMessageName);
                    // The search works on msg but records errors on the clone parentMsg. The
                    // errors are merged back into msg once the search has finished.
                    fieldFound =
                        findFieldsViaSubMessage(parentMsg, msg, subMessageName,
                            true);
                }
                // Label '(repeat block)' means the data stream field is within
                // the repeat block.
                else if (!Text.isBlank(repeatBlockName)) {

                    repeatBlockFound = false;
                    debug("Searching via repeat block " + repeatBlockName);
                    fieldFound =
                        findFieldsViaRepeatBlock(parentMsg, msg,
                            repeatBlockName, true);
                }
                // Label '(field)' means the data stream field is on the
                // message.
                else {

                    debug("Searching for field only " + dataStreamFieldName);
                    fieldFound = findField(parentMsg, msg, dataStreamFieldName);
                }

                // The location in the warning follows the opposite order to the search, repeat
                // block before sub message. When both names are set it therefore names the repeat
                // block, although the search started from the sub message.
                if (!fieldFound) {
                    String where;
                    if (!Text.isBlank(repeatBlockName)) {
                        where = "Repeat Block " + repeatBlockName;
                    }
                    else if (!Text.isBlank(subMessageName)) {
                        where = "sub message " + subMessageName;
                    }
                    else {
                        where = "message " + msg.getMessageName();
                    }
                    warn("Unable to " + getFilterAction() + "; using field '"
                            + dataStreamFieldName + "' within the " + where);

                    // MMM_MIME errors take precedence
                    if (!containsMimeErrors(parentMsg)) {
                        // Data stream field not found

                        addErrorDetails(
                            parentMsg,
                            MimeErrorCodesEnum.DATA_STREAM_FIELD_NOT_FOUND
                                .getErrorCode());
                    }
                }

            }
            else {
                // Both checks run independently, so when neither field name is set both error
                // codes are recorded.
                if (Text.isBlank(dataStreamFieldName)) {
                    error("No field specified to embed/extract the file to/from");
                    addErrorDetails(
                        parentMsg,
                        MimeErrorCodesEnum.DATA_STREAM_FIELD_NAME_NOT_SET
                            .getErrorCode());
                }
                if (Text.isBlank(fileNameFieldName)) {
                    error("No field specified to hold the embed/extract filename");
                    addErrorDetails(
                        parentMsg,
                        MimeErrorCodesEnum.FILE_NAME_FIELD_NAME_NOT_SET
                            .getErrorCode());
                }
            }

            // The action is read from the clone before the merge. This lets any action change made
            // on parentMsg during processing be carried over to the returned message.
            action = parentMsg.getAction();

            // Pass parent message back to pick up results (i.e. error details)

            addErrorDetails(msg,
                parentMsg.getString(Fields.ERRORDETAILS.getName()));

            // preserve the action
            msg.setAction(action);
        }

        // pass the message back to pick up results.

        fr.setMessage(msg);
        return fr;
    }

    /**
     * Called when the data stream field has been found, to embed / extract the
     * binary attachment data.
     * 
     * @param parentMsg
     *            the original Message object being processed by the Filter
     * @param msg
     *            the Message containing the data stream field
     * @return True if the fields were processed
     * @throws DataTypeException
     * @throws MessageException
     **/
    protected abstract boolean processFields(Message parentMsg, Message msg)
            throws DataTypeException, MessageException;

    /**
     * <p>
     * The subclass must implement this method.
     * </p>
     * 
     * @return a description of the filter's action, used in log messages.
     **/
    protected abstract String getFilterAction();

    /**
     * Logs a debug message.
     * 
     * @param message
     *            The message to be displayed.
     **/
    protected abstract void debug(String message);

    /**
     * Logs a warning message.
     * 
     * @param message
     *            The message to be displayed.
     **/
    protected abstract void warn(String message);

    /**
     * Logs an error message.
     * 
     * @param message
     *            The message to be displayed.
     **/
    protected abstract void error(String message);

    /**
     * Logs an error message.
     * 
     * @param message
     *            The message to be displayed.
     * @param cause
     *            The cause of the error
     **/
    protected abstract void error(String message, final Throwable cause);

    /**
     * Obtains the external reference keys for a message
     * 
     * @param message
     *            A Message object containing the ID of the parent message
     * @param referenceType
     *            the Type of external reference keys to search for
     * 
     * @return ExternalReferenceKeys The external reference keys
     * @throws MessageException
     * @throws DataTypeException
     **/
    protected ExternalReferenceKeys getExternalReferenceKeys(
            Message message, String referenceType)
            throws DataTypeException, MessageException {

        // MESSAGEID is read as a double and truncated to long. An id above 2^53 could lose
        // precision.
        long messageId =
                (long)message.getDouble(Fields.MESSAGEID.getName());

        QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
        qbe.setMessageId(messageId);
        qbe.setReferenceType(referenceType);
        // Only the first match returned by read is used; the keys are looked up by message id and
        // reference type.
        ExternalReferenceKeys externalReferencesKeys =
                ExternalReferenceKeys.read(qbe);

        return externalReferencesKeys;
    }

    /**
     * Stores the referenceKey against a message
     * 
     * @param messageId
     *            the ID of the parent message
     * @param referenceType
     *            the Type of external reference keys
     * @param referenceKey
     *            the value to hold
     * 
     * @throws MessageException
     * @throws DataTypeException
     **/
    protected void setExternalReferenceKeys(
            long messageId, String referenceType, String referenceKey)
            throws DataTypeException, MessageException {

        ExternalReferenceKeys externalReferencesKeys =
                new ExternalReferenceKeys();
        externalReferencesKeys.setMessageId(messageId);
        externalReferencesKeys.setReferenceType(referenceType);
        externalReferencesKeys.setReferenceKey(referenceKey);
        // Each call adds a new record. Calling it twice for the same id and type may store
        // duplicates or be rejected, depending on the data layer.
        externalReferencesKeys.add();
    }

    /**
     * <p>
     * Recursively checks each field in the Message parameter msg, every time it
     * encounters a subMessage it performs a recursive call, until it finds the
     * sub message that matches that supplied in msgName. Every time a
     * RepeatBlock is encountered, it is searched recursively as well.
     * </p>
     * <p>
     * Once msgName found, if using a repeatBlock, findFieldsViaRepeatBlock()
     * is called to search the sub message for the Repeat Block.
     * </p>
     * <p>
     * If not specifying a repeatBlock, the sub message is searched using
     * findField(), which calls processFields() when the field is found.
     * </p>
     * <p>
     * If a sub message can't be found, write to the Message's ErrorDetails
     * field.
     * </p>
     * 
     * @param parentMsg
     *            the original Message object being processed by the Filter
     * @param msg
     *            Each Message is scanned recursively.
     * @param msgName
     *            The name of the sub-message to be found. Must match the
     *            'subMessageName' parameter.
     * @param isTopLevel
     *            True if this is the top-level method being called
     * @return True if the field found; False if not found
     * 
     * @throws DataTypeException
     * @throws MessageException
     **/
    private boolean findFieldsViaSubMessage(Message parentMsg, Message msg,
            String msgName, boolean isTopLevel)
            throws DataTypeException, MessageException {

        // The loop stops at the first success, so only the first matching sub message in iteration
        // order is processed.
        boolean found = false;

        Iterator<Element> iter = msg.iterator();

        // Iterate over fields.
        while (iter.hasNext() && !found) {
            Element elem = iter.next();

            // sub message
            if (elem.getElementType() == 1) {
                final Message subMsg = (Message) elem;

                debug("In sub message " + subMsg.getFieldName());

                // Matching is exact and case-sensitive on the field name of the sub message.
                if (msgName.equals(subMsg.getFieldName())) {

                    subMessageFound = true;

                    if (!Text.isBlank(repeatBlockName)) {

                        repeatBlockFound = false;
                        debug("*** Found matching sub message *** Searching sub message "
                                + subMsg.getFieldName()
                                    + " for repeat block "
                                    + repeatBlockName);

                        found =
                            findFieldsViaRepeatBlock(parentMsg, subMsg,
                                repeatBlockName, true);
                    }
                    else {
                        debug("*** Found matching sub message *** Searching sub message "
                                + subMsg.getFieldName()
                                    + " for field"
                                    + dataStreamFieldName);

                        found =
                            findField(parentMsg, subMsg, dataStreamFieldName);
                    }
                }
                else {

                    // Not found at this level, recursively search.
                    debug("Searching sub message " + subMsg.getFieldName()
                            + " for sub message " + msgName);

                    found =
                        findFieldsViaSubMessage(parentMsg, subMsg, msgName,
                            false);
                }
            }
            // repeat block
            else if (elem.getElementType() == 2) {

                // A repeat block is itself searched as a Message; the cast relies on element type
                // 2 always being a RepeatBlock.
                final RepeatBlock rb = (RepeatBlock) elem;

                // Add element in case empty, in order to find sub message
                boolean elementAdded = addElementIfRequired(rb);

                // Not found at this level, recursively search.
                debug("Searching repeat block " + rb.getRepeatBlockName()
                        + " for sub message " + msgName);
                found =
                    findFieldsViaSubMessage(parentMsg, rb, msgName, false);

                removeUnusedElement(rb, elementAdded, found);
            }
        }

        // If sub message not found, and top level message, then report error
        if (!found && !subMessageFound && isTopLevel) {
            error("Cannot find sub message " + msgName + " in message "
                    + parentMsg.getMessageName());

            // A missing sub message is recorded with the file-name-field-not-found code.
            addErrorDetails(parentMsg,
                MimeErrorCodesEnum.FILE_NAME_FIELD_NOT_FOUND.getErrorCode());
        }

        return found;
    }

    /**
     * <p>
     * Recursively checks each entry in the Message parameter, every time it
     * encounters a repeatBlock it performs a recursive call, until it finds the
     * repeatBlock that matches that supplied in rbName. Once found it searches
     * for the dataStreamFieldName in the same way as the recursive methods
     * above.
     * </p>
     * 
     * @param parentMsg
     *            the original Message object being processed by the Filter
     * @param msg
     *            Each Message is scanned recursively.
     * @param rbName
     *            The name of the Repeat Block to be found. Must match the
     *            'repeatBlockName' parameter.
     * @param isTopLevel
     *            True if this is the top-level method being called
     * @return True if the field found; False if not found
     * 
     * @throws DataTypeException
     * @throws MessageException
     **/
    private boolean findFieldsViaRepeatBlock(Message parentMsg, Message msg,
            String rbName, boolean isTopLevel)
            throws DataTypeException, MessageException {

        boolean found = false;

        final Iterator<Element> iter = msg.iterator();

        // Iterate over fields.
        while (iter.hasNext() && !found) {

            final Element elem = iter.next();

            // sub message
            if (elem.getElementType() == 1) {

                // Not found at this level, recursively search.
                final Message subMsg = (Message) elem;

                debug("Searching sub message " + subMsg.getFieldName()
                        + " for repeat block " + rbName);
                found =
                    findFieldsViaRepeatBlock(parentMsg, subMsg, rbName, false);
            }
            // repeat block
            else if (elem.getElementType() == 2) {

                final RepeatBlock rb = (RepeatBlock) elem;

                // Add element in case empty, in order to find fields
                boolean elementAdded = addElementIfRequired(rb);

                // The temporary element is added before the name check, so even the matching block
                // is searched with one placeholder element when empty.
                if (rbName.equals(rb.getRepeatBlockName())) {

                    repeatBlockFound = true;
                    debug("*** Found matching repeat block *** Searching repeat block "
                            + rb.getRepeatBlockName()
                                + " for field "
                                + dataStreamFieldName);

                    found =
                        findField(parentMsg, rb, dataStreamFieldName);
                }
                else {
                    // Not found at this level, recursively search.
                    debug("Searching repeat block " + rb.getRepeatBlockName()
                            + " for repeat block " + rbName);
                    found =
                        findFieldsViaRepeatBlock(parentMsg, rb, rbName, false);
                }

                removeUnusedElement(rb, elementAdded, found);
            }
        }

        // If repeat block not found, then report error
        if (!found && !repeatBlockFound && isTopLevel) {
            error("Cannot find repeatBlock '" + rbName + "' within the "
                    + (!Text.isBlank(subMessageName) ? "sub message "
                            + subMessageName : "message "
                            + parentMsg.getMessageName()));
        }
        return found;
    }

    /**
     * <p>
     * Recursively checks each entry in the Message parameter, every time it
     * encounters a repeatBlock it performs a recursive call, and every time it
     * encounters a message it does the same. At the end of each level of each
     * call, it checks the field against that supplied as the fieldName
     * parameter. Once found the processFields method is called.
     * </p>
     * 
     * @param parentMsg
     *            the original Message object being processed by the Filter
     * @param msg
     *            Each Message is scanned recursively.
     * @param fieldName
     *            The Field name to be found in order to embed / extract the
     *            binary attachment data.
     * @return True if the Field found; False if not found
     * 
     * @throws DataTypeException
     * @throws MessageException
     **/
    protected boolean findField(Message parentMsg, Message msg,
            String fieldName)
            throws DataTypeException, MessageException {

        boolean fieldFound = false;
        Field field;

        final Iterator<Element> msgFieldIter = msg.iterator();

        while (msgFieldIter.hasNext() && !fieldFound) {

            final Element elem = msgFieldIter.next();

            // sub message
            if (elem.getElementType() == 1) {

                // Not found at this level, recursively search.
                final Message subMsg = (Message) elem;

                debug("Searching sub message " + subMsg.getFieldName()
                        + " for field " + fieldName);
                fieldFound =
                    findField(parentMsg, subMsg, fieldName);
            }
            // repeat block
            else if (elem.getElementType() == 2) {

                final RepeatBlock rb = (RepeatBlock) elem;

                // Add element in case empty, in order to find fields
                boolean elementAdded = addElementIfRequired(rb);

                // Not found at this level, recursively search.
                debug("Searching repeat block " + rb.getRepeatBlockName()
                        + " for field " + fieldName);

                // The repeat block is searched as a whole; for a populated block this reaches the
                // fields of its elements through the block's own iterator.
                fieldFound = findField(parentMsg, rb, fieldName);

                removeUnusedElement(rb, elementAdded, fieldFound);
            }
            // field
            else if (elem.getElementType() == 3) {

                // At this level can see if supplied fieldName is found.
                field = (Field) elem;

                // processFields receives the container that holds the field (msg), not the field
                // itself. A false return from processFields counts as not found, and the search
                // then goes on to later elements.
                if (fieldName.equals(field.getFieldName())) {

                    debug("Found field " + fieldName + " updating...");
                    fieldFound = processFields(parentMsg, msg);
                }
            }
        }

        return fieldFound;
    }

    /**
     * <p>
     * Recursively checks each entry in the Message parameter for the
     * supplied fieldName
     * </p>
     * 
     * @param parentMsg
     *            the original Message object being processed by the Filter
     * @param msg
     *            Each Message is scanned recursively.
     * @param fieldName
     *            The Field name to be found.
     * @return The contents of the Field if found; null if not found
     * 
     * @throws DataTypeException
     * @throws MessageException
     **/
    protected String getField(Message parentMsg, Message msg,
            String fieldName)
            throws DataTypeException, MessageException {

        String fieldContents = null;

        Field field;

        final Iterator<Element> msgFieldIter = msg.iterator();

        // The search stops at the first non-null value. A field that exists but holds null does
        // not stop it, and the search carries on.
        while (msgFieldIter.hasNext() && fieldContents == null) {

            final Element elem = msgFieldIter.next();

            // sub message
            if (elem.getElementType() == 1) {

                // At this level. If this contains the required field, return
                // the value
                // Otherwise search the Message recursively
                final Message subMsg = (Message) elem;

                debug("Searching sub message " + subMsg.getFieldName()
                        + " for field " + fieldName);

                // This direct check lets a field directly inside a sub message be returned before
                // any deeper nesting is searched.
                if (subMsg.fieldExists(fieldName)) {
                    debug("Found field " + fieldName + " returning...");
                    fieldContents = subMsg.getString(fieldName);
                }
                else {
                    // Not found at this level, recursively search.
                    fieldContents = getField(parentMsg, subMsg, fieldName);
                }
            }
            // repeat block
            else if (elem.getElementType() == 2) {

                final RepeatBlock rb = (RepeatBlock) elem;

                // Search the RepeatBlock recursively
                debug("Searching repeat block " + rb.getRepeatBlockName()
                        + " for field " + fieldName);

                // Unlike findField, no placeholder element is added here, so fields in an empty
                // repeat block are never found.
                fieldContents = getField(parentMsg, rb, fieldName);
            }
            // field
            else if (elem.getElementType() == 3) {

                // At this level can see if supplied fieldName is found.
                field = (Field) elem;

                if (fieldName.equals(field.getFieldName())) {
                    debug("Found field " + fieldName + " returning...");
                    fieldContents = msg.getString(fieldName);
                }
            }
        }

        return fieldContents;
    }

    /**
     * If rb is empty, add element to ensure that this Repeat Block is on the
     * message.
     * 
     * @param rb
     *            Repeat Block to check
     * @return boolean True if repeat element added
     **/
    protected boolean addElementIfRequired(RepeatBlock rb) {

        boolean elementAdded = false;

        // Only a block with no elements gets a placeholder; a populated block is left as it is.
        if (rb.size() == 0) {
            debug("Adding element to " + rb.getRepeatBlockName());

            elementAdded = true;
            rb.addElement();
        }

        return elementAdded;
    }

    /**
     * If fieldFound is false, and elementAdded is true, then remove the element
     * 
     * @param rb
     *            Repeat Block to remove
     * @param elementAdded
     *            Whether element has been added
     * @param fieldFound
     *            Whether field has been found.
     * @throws MessageException
     **/
    protected void removeUnusedElement(RepeatBlock rb, boolean elementAdded,
            boolean fieldFound) throws MessageException {

        if (elementAdded && !fieldFound) {
            debug("Removing element from " + rb.getRepeatBlockName());
            // Index 0 is removed, which is the placeholder only because the block was empty when
            // it was added.
            rb.removeElement(0);
        }

    }

    /**
     * Get the filePath from the transfer profile File Location.
     * 
     * @param parentMsg
     *            The Message object that is currently being processed.
     * @return String The File location for the profile transfer profile against
     *         the message
     * @throws MessageException
     * @throws DataTypeException
     **/
    protected String getFilePath(Message parentMsg)
            throws DataTypeException, MessageException {

        // Every call repeats the profile lookup and may add profile error codes to parentMsg
        // again. addErrorDetails skips codes that are already present.
        updateFilePathForMsg(parentMsg);
        return filePath;
    }

    /**
     * Set the file path
     * 
     * @param path
     *            the file path
     */
    protected void setFilePath(String path) {

        filePath = path;
    }

    /**
     * Get the archivePath from the transfer profile Archive Location.
     * 
     * @param parentMsg
     *            The Message object that is currently being processed.
     * @return String The archive location for the profile transfer profile
     *         against the message
     * @throws MessageException
     * @throws DataTypeException
     **/
    protected String getArchivePath(Message parentMsg)
            throws DataTypeException, MessageException {

        updateFilePathForMsg(parentMsg);
        return archivePath;
    }

    /**
     * Update the filePath and archivePath for supplied message
     * 
     * @param parentMsg
     *            The Message object that is currently being processed.
     * @throws MessageException
     * @throws DataTypeException
     **/
    protected void updateFilePathForMsg(Message parentMsg)
            throws DataTypeException, MessageException {

        String direction = parentMsg.getString(Fields.DIRECTION.getName());

        String correspondentDN = getDN(parentMsg, direction);

        ExtendedPropertiesByMsgType epByMsgType =
                new ExtendedPropertiesByMsgType(parentMsg.getMessageName());

        String requestType = epByMsgType.getRequestType();

        String serviceName = epByMsgType.getServiceName();

        setFilePaths(parentMsg, correspondentDN, serviceName, requestType,
            direction);
    }

    /**
     * Set the file paths for this message
     * 
     * @param parentMsg
     *            The Message object that is currently being processed.
     * @param correspondentDN
     *            The correspondent DN
     * @param serviceName
     *            the service name from the message properties
     * @param direction
     *            the direction of this message
     * @param requestType
     *            the request type from the message properties
     * @throws MessageException
     * @throws DataTypeException
     **/
    protected void setFilePaths(Message parentMsg, String correspondentDN,
            String serviceName, String requestType, String direction)
            throws DataTypeException, MessageException {

        FileActTransferProfile faTransferProfile =
                getTransferProfile(correspondentDN, serviceName, requestType,
                    direction);

        if (faTransferProfile != null) {

            // When no profile is found both paths keep whatever values they held before, so a
            // later getFilePath can return a path from an earlier message.
            filePath = faTransferProfile.getFileLocation();
            archivePath = faTransferProfile.getArchiveLocation();

            if (Text.isBlank(filePath)) {
                error("File path not set on FileAct profile with service name "
                        + serviceName);

                addErrorDetails(parentMsg,
                    MimeErrorCodesEnum.FILEACT_PROFILE_FILE_LOCATION_NOT_SET
                            .getErrorCode());
            }

            if (Text.isBlank(archivePath)) {
                error("Archive path not set on FileAct profile with service name "
                        + serviceName);

                addErrorDetails(
                    parentMsg,
                    MimeErrorCodesEnum.FILEACT_PROFILE_ARCHIVE_LOCATION_NOT_SET
                            .getErrorCode());
            }
        }
        else {
            error("Unable to resolve FileAct profile with service name "
                    + serviceName);

            addErrorDetails(parentMsg,
                MimeErrorCodesEnum.FILEACT_PROFILE_NOT_IDENTIFIED
                    .getErrorCode());
        }
    }

    /**
     * This method accesses the FileAct Domain Objects and returns the
     * FileActTransferProfile object for the correspondentDN, ServiceName,
     * RequestType and Direction
     * 
     * @param correspondentDN
     *            The destinationDN for this FileAct transfer profile
     * @param serviceName
     *            The FileAct Service Name
     * @param requestType
     *            The requestType for this message
     * @param direction
     *            The direction of this Message
     * @return FileActTransferProfile The Profile object for this message type
     **/
    protected FileActTransferProfile getTransferProfile(
            String correspondentDN, String serviceName, String requestType,
            String direction) {

        FileActTransferProfile faTransferProfile = null;
        debug("Getting serviceId for serviceName='" + serviceName
                + "'; requestType ='" + requestType + "'; direction='"
                + direction + "'");

        // A service id of 0 means no service was found, and no profile is then looked up.
        int serviceId = getServiceId(serviceName, requestType, direction);

        debug("ServiceId='" + serviceId + "'");

        if (serviceId > 0) {

            debug("Getting TransferProfile for serviceId='" + serviceId
                    + "'; correspondentDN ='" + correspondentDN
                    + "'; ServiceType='SAA'");

            QBEFileActTransferProfile qbe = new QBEFileActTransferProfile();
            qbe.setServiceId(serviceId);
            qbe.setDestinationDN(correspondentDN);
            // Only profiles of service type "SAA" are considered.
            qbe.setServiceType("SAA");

            @SuppressWarnings("unchecked")
            final Collection<FileActTransferProfile> profiles =
                    (Collection<FileActTransferProfile>) FileActTransferProfile.find(qbe);

            Iterator<FileActTransferProfile> iter = profiles.iterator();

            // If several profiles match, the first one returned wins.
            if (iter.hasNext()) {
                debug("Found transfer profile");
                faTransferProfile = iter.next();
            }
        }

        return faTransferProfile;
    }

    private int getServiceId(String serviceName, String requestType,
            String direction) {

        int serviceId = 0;
        QBEFileActService qbe = new QBEFileActService();

        qbe.setServiceName(serviceName);
        qbe.setRequestType(requestType);
        // Map the message direction onto the FileAct service direction
        String serviceDirection = (direction.equals("O") ? "S"
                : "R");
        qbe.setDirection(serviceDirection);

        @SuppressWarnings("unchecked")
        final Collection<FileActService> services =
                (Collection<FileActService>) FileActService.find(qbe);

        Iterator<FileActService> iter = services.iterator();

        if (iter.hasNext()) {
            FileActService faService = iter.next();
            serviceId = faService.getServiceId();
        }

        return serviceId;
    }

    private String getDN(Message parentMsg, String direction)
            throws DataTypeException, MessageException {

        String senderAddress =
                parentMsg.getString(Fields.SENDERADDRESS.getName());

        String destinationAddress =
                parentMsg.getString(Fields.DESTINATIONADDRESS.getName());

        debug("senderAddress='" + senderAddress
                + "'; destinationAddress='" + destinationAddress + "'");

        // Outgoing messages ("O") use the destination as the correspondent; every other direction
        // uses the sender.
        String bic =
                ("O".equals(direction) ? destinationAddress
                        : senderAddress);

        // Normalise the BIC to 11 characters
        bic = stripOutLTCode(bic);

        debug("Direction='" + direction
                + "'; Finding correspondent DN with BIC='" + bic + "'");
        ExtendedPropertiesByBIC epByBIC = new ExtendedPropertiesByBIC(bic);

        return epByBIC.getDN();
    }

    /**
     * Method takes a 12 character BIC code (BIC12) and removes the LT code at
     * position 9, or takes an 8 character BIC code (BIC8) and appends "XXX",
     * returning the 11 character BIC code (BIC11). Other values are returned
     * unchanged.
     * 
     * @param bic
     *            bic to strip LT code out of
     * @return String 11 character BIC code
     */
    protected String stripOutLTCode(String bic) {

        if (bic != null) {
            if (bic.length() == 12) {
                // Removing the character at index 8 turns 12 characters into 11: "AAAABBCCXDDD"
                // becomes "AAAABBCCDDD".
                bic = bic.substring(0, 8) + bic.substring(9);
            }
            else if (bic.length() == 8) {
                // An 8-character BIC gets the "XXX" suffix so it also reaches 11 characters; every
                // other length is passed through unchanged.
                bic = bic + "XXX";
            }
        }
        return bic;
    }

    /**
     * Sets the test output toggle in the FileUtils class.
     *
     * @param includeOutput
     *            Boolean
     */
    protected void setTestOutput(boolean includeOutput) {

        testOutput = includeOutput;
        // This also sets the toggle on FileUtils itself, so it can affect other users of that
        // class, not just this filter.
        FileUtils.setTestOutput(includeOutput);
    }

    /**
     * Gets the test output toggle.
     *
     * @return Boolean
     */
    protected boolean getTestOutput() {

        return testOutput;
    }

    /**
     * Removes any existing mime errors on the message
     * 
     * @param message
     *            Message object to update error details
     * @param errorToPreserve
     *            Mime Error to preserve.
     * @throws MessageException
     * @throws DataTypeException
     */
    protected void removeMimeErrors(Message message, String errorToPreserve)
            throws DataTypeException, MessageException {

        String errorDetails = message.getString(Fields.ERRORDETAILS.getName());

        // Remove MMM_MIME errors so already in error indicator doesn't
        // prevent recheck.
        debug("ErrorDetails (before) = " + errorDetails);

        // When there are no MMM_MIME codes the value is written back unchanged, blanks included.
        if (errorDetails != null && errorDetails.contains(MMM_MIME_ERROR)) {
            // Splitting on commas drops blank entries and keeps the order of the rest. For
            // example, "E1,MMM_MIME_A,,E2" with nothing preserved becomes "E1,E2".
            String[] errorList = errorDetails.split(",");

            errorDetails = "";
            for (int i = 0; i < errorList.length; i++) {
                String error = errorList[i];

                if (!Text.isBlank(error)) {

                    // Don't append MMM_MIME errors (unless we want to preserve
                    // it)
                    if (!error.startsWith(MMM_MIME_ERROR)
                            || error.equals(errorToPreserve)) {

                        if (errorDetails.length() > 0) {

                            errorDetails += "," + error;
                        }
                        else {
                            errorDetails = error;
                        }
                    }
                }
            }
        }

        debug("ErrorDetails (after) = " + errorDetails);
        message.setField(Fields.ERRORDETAILS.getName(), errorDetails);
    }

    /**
     * Does the message contain MIME errors
     * 
     * @param message
     *            Message object to check error details
     * @return true if messages contains MIME errors
     * @throws MessageException
     * @throws DataTypeException
     */
    protected boolean containsMimeErrors(Message message)
            throws DataTypeException, MessageException {

        String errorDetails = message.getString(Fields.ERRORDETAILS.getName());

        debug("ErrorDetails = " + errorDetails);

        // The check is a substring match, so the MMM_MIME_ prefix anywhere in the text counts, not
        // only at the start of an entry.
        if (errorDetails != null && errorDetails.contains(MMM_MIME_ERROR)) {
            return true;
        }

        return false;
    }

    /**
     * Does the message contain the MIME error
     * 
     * @param message
     *            Message object to check error details
     * @param mimeError
     *            the MIME error to check
     * @return true if messages contains the supplied MIME error
     * @throws MessageException
     * @throws DataTypeException
     */
    protected boolean containsMimeError(Message message, String mimeError)
            throws DataTypeException, MessageException {

        String errorDetails = message.getString(Fields.ERRORDETAILS.getName());

        debug("ErrorDetails = " + errorDetails);

        // This is a substring test, so a code that is a prefix of a longer recorded code also
        // reports true.
        if (errorDetails != null && errorDetails.contains(mimeError)) {
            return true;
        }

        return false;
    }

    /**
     * Adds the error code to the error details field of the Message. If code is
     * already present on message, then ignore.
     * 
     * @param message
     *            Message object to update error details
     * @param errorCode
     *            the error to be added
     * @throws MessageException
     * @throws DataTypeException
     */
    protected void addErrorDetails(Message message, String errorCode)
            throws DataTypeException, MessageException {

        if (Text.isBlank(errorCode)) {
            // nothing to add
            return;
        }

        String errorDetails = message.getString(Fields.ERRORDETAILS.getName());

        if (Text.isBlank(errorDetails)) {
            errorDetails = errorCode;
        }
        else {
            // do NOT add the same code again

            if (!errorDetails.contains(errorCode)) {
                errorDetails += "," + errorCode;
            }
        }

        message.setField(Fields.ERRORDETAILS.getName(), errorDetails);
    }

    /**
     * Retrieves the name of the referenced sub-message as specified by:
     * <ul>
     * <li>the Message label, when this filter processes a real message; or</li>
     * <li>the Message name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @return the name of the sub-message
     **/
    public String getSubMessageName() {

        return subMessageName;
    }

    /**
     * Sets the name of the referenced sub-message as specified by:
     * <ul>
     * <li>the Message label, when this filter processes a real message; or</li>
     * <li>the Message name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @param subMessageName
     *            the name of the sub-message
     **/
    public void setSubMessageName(String subMessageName) {

        this.subMessageName = subMessageName;
    }

    /**
     * Retrieves the name of the referenced Repeat Block as specified by:
     * <ul>
     * <li>the Message label, when this filter processes a real message; or</li>
     * <li>the Message name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @return the name of the Repeat Block
     **/
    public String getRepeatBlockName() {

        return repeatBlockName;
    }

    /**
     * Sets the name of the referenced Repeat Block as specified by:
     * <ul>
     * <li>the Message label, when this filter processes a real message; or</li>
     * <li>the Message name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @param repeatBlockName
     *            the name of the Repeat Block
     **/
    public void setRepeatBlockName(String repeatBlockName) {

        this.repeatBlockName = repeatBlockName;
    }

    /**
     * Retrieves the name of the referenced field that contains binary
     * attachment data, as specified by:
     * <ul>
     * <li>the Field label, when this filter processes a real message; or</li>
     * <li>the Field name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @return the name of the field
     **/
    public String getDataStreamFieldName() {

        return dataStreamFieldName;
    }

    /**
     * Sets the name of the referenced field that contains binary attachment
     * data, as specified by:
     * <ul>
     * <li>the Field label, when this filter processes a real message; or</li>
     * <li>the Field name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @param field
     *            the name of the field
     **/
    public void setDataStreamFieldName(String field) {

        this.dataStreamFieldName = field;
    }

    /**
     * Retrieves the name of the referenced field that contains the name of the
     * file, as specified by:
     * <ul>
     * <li>the Field label, when this filter processes a real message; or</li>
     * <li>the Field name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @return The name of the field
     **/
    public String getFileNameFieldName() {

        return fileNameFieldName;
    }

    /**
     * Sets the name of the referenced field that contains the name of the file,
     * as specified by:
     * <ul>
     * <li>the Field label, when this filter processes a real message; or</li>
     * <li>the Field name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @param fieldName
     *            The name of the field
     **/
    public void setFileNameFieldName(String fieldName) {

        this.fileNameFieldName = fieldName;
    }

    /**
     * Retrieves the name of the referenced field that contains the type of the
     * file, as specified by:
     * <ul>
     * <li>the Field label, when this filter processes a real message; or</li>
     * <li>the Field name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @return The name of the field
     **/
    public String getFileTypeFieldName() {

        return fileTypeFieldName;
    }

    /**
     * Sets the name of the referenced field that contains the type of the file,
     * as specified by:
     * <ul>
     * <li>the Field label, when this filter processes a real message; or</li>
     * <li>the Field name, when this filter processes a MessageBrowser slice.</li>
     * </ul>
     * 
     * @param fieldName
     *            The name of the field
     **/
    public void setFileTypeFieldName(String fieldName) {

        this.fileTypeFieldName = fieldName;
    }

}
