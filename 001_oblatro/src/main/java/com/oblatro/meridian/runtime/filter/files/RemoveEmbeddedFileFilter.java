package com.oblatro.meridian.runtime.filter.files;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * <b>Profile Description</b>
 * <p>
 * <i>This filter will only process a message that has been successful with respect to
 * embedding the file. In all other cases it will do nothing.</i>
 * </p>
 * <p>
 * This filter archives the embedded file to a location specified in the
 * filter.xml file before removing the file data from the message. The file should have
 * already beenm extracted from the message to a directory; the location of which is
 * specified by the filter.xml file; and may have been encoded using base64 before
 * deleting the data. The removal of the data from the message may occur in two places :
 * 
 * <ul>
 * <li>you still want to retrieve a binary copy of the data</li>
 * <li>subsequent code modules may process the file for various reasons</li>
 * </ul>
 * 
 * </p>
 * 
 * <b>Framework Configuration</b>
 * <p>
 * <dl>
 * 
 * <dt>XML Filter Element</dt>
 * <dd>
 * Below is a sample filter block for a message node descriptor in a fmw.properties file.
 * It is strongly recommended that this profile should be configured against an inbound
 * session, such as SAG configured to listen for messages inserted into queues, or an
 * inbound IJP process.
 * 
 * <pre>
 * &lt;filter name=&quot;Remove Embedded File Filter&quot;
 * id=&quot;RemoveFile1&quot;
 * classname=&quot;com.oblatro.meridian.runtime.filter.files.RemoveEmbeddedFileFilter&quot;&gt;
 * &lt;configuration configSpace=&quot;FileProfile&quot;
 *     id=&quot;MessageToFile&quot; /&gt;
 * &lt;&gt;
 * </pre>
 * 
 * </dd>
 * 
 * <dt>Properties File</dt>
 * <dd>
 * In order to run this filter, a MessageToFileProfile.properties file must be set up
 * within the Commmunications Designer Toolkit under
 * Installation_Foler\resources\files\profiles\common. Please refer to the
 * MessageToFileProfile.properties file for the configuration required.
 * <p>
 * The following properties are required:
 * <ul>
 * <li>archivePath - the full path name to where the embedded file should be archived
 * prior to the embedded file being removed. If specified as a blank value then the
 * value should be present in the profile. <i>Note that this repository should
 * not exist under the TDS server</i></li>
 * <li>dataStreamFieldName - the field name that holds the embedded data. This data
 * stream will be overwritten with the message - <i>
 * "Embedded file archived to '{archivePath} + {File.separator} + {fileName}'"
 * </i></li>
 * <li>fileNameFieldName - (optional) the field name that holds the file name. If this
 * name is specified, and the field is present in the message, then the file will use
 * the name found within this field, else the file name will be empty.</li>
 * 
 * 
 * <li>SAR file - Please ensure that the filter is called after the embed file filter has
 * completed its processing</li>
 * </ul>
 * </p>
 * </dd>
 * 
 * 
 * </dl>
 * </p>
 * 
 * <b>Design Time Requirements</b>
 * <p>
 * <dl>
 * <dt>Data Dictionary - Fields</dt>
 * <dd>A number of fields are required for file processing. These fields are required on
 * various message levels in the message structure. The names of these fields must be
 * configured in the MessageToFileProfile.properties files. These are the fields most
 * commonly used for File manipulation, other fields may be required depending upon the
 * protocol utilised. The field names are examples only. These field names are as follows:
 * <dl>
 * 
 * <dt>dataStream</dt>
 * <dd>This is the default field name that is expected to have the 'data stream' field
 * name stored in the properties file writen to it, prior to archiving it to a file.</dd>
 * 
 * <dt>fileName</dt>
 * <dd>This is the optional default field name that is expected to be used to hold the
 * name of the file. This will be used if this field name value is specified and it is
 * present in the message, else the file name will be empty.</dd>
 * </dl>
 * 
 * </dd>
 * <dt>Fully configured server messaging setup</dt>
 * <dt>SAR file</dt>
 * <dd> Filters of the same type must be bundled in a single .sar file even where various
 * configuration instances are required. In this example, embed, extraction and removal
 * file filters have been bundled in to the same .sar file. Configuration information can
 * be added and removed, and re-zipped up.
 * <dt>Working Directory</dt>
 * <dd>Map the working directory field to the value in the $myInboundMessageNodeVar
 * variable.</dd>
 * <dt>Users</dt>
 * <dd>UIX user profile orUPRT user profile</dd>
 * <dt>Function Execute and Save Workflow Commands</dt>
 * <dd>Execute and Save</dd>
 * </dl>
 * </p>
 */
public class RemoveEmbeddedFileFilter extends EmbedFileFilter {
  
    /**
     * Standard logger
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    /**
     * Only processes messages whose file has been embedded successfully; all other
     * messages are returned unchanged.
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        // check that the file has been embedded ok
        String action = msg.getAction();
        debug("Execute() message action = " + action);
        // Compares against the success action written by the embed filter, so this filter must run
        // after it in the chain.
        if ( "Embed File Successful".equals(action) ) { 
            // Process the message and replace the embedded file data
            return processMessage(msg, context, sessionContext);
        } else {
            // return an unchanged message
            FilterResult fr = new FilterResult();
            // Skipped messages pass on with result 0, the same result as a processed message.
            fr.setResult(0);
            fr.setMessage(msg);
            return fr;
        }
    }

    /**
     * No elements are added when removing embedded files.
     * 
     * @param rb the Repeat Block
     * @return always false
     */
    @Override
    protected boolean addElementIfRequired(RepeatBlock rb) {
        return false;
    }

    /**
     * Removed any elements that had been previously added.
     * 
     * @param rb the Repeat Block
     * @param elementAdded true if an element has been added
     * @param fieldFound the field has been found in the message
     */
    @Override
    protected void removeUnusedElement(RepeatBlock rb, boolean elementAdded, boolean fieldFound) throws MessageException {
        // do nothing, we don't implement this method.        
    }
    
    /**
     * This method replaces the built in file data with the message
     * 
     * @param parentMsg the parent message
     * @param msg the message holding the data stream field
     * @return always true
     * @throws MessageException
     * @throws DataTypeException
     */
    @Override
    protected boolean processFields(Message parentMsg, Message msg) throws DataTypeException, MessageException {
        
        // hold the value indicating whether the field should be processed further
        boolean found = true;
        
        // get the data stream field containing the details of the file
        Field field = msg.getField(dataStreamFieldName);       
        // With no file name field the archive path ends in a bare separator.
        String fileName = "";
        if (!Text.isBlank(fileNameFieldName) && msg.fieldExists(fileNameFieldName)) {
            debug("processFields(): getting file name field '" + fileNameFieldName + "'");
            fileName = msg.getString(fileNameFieldName);
        }
        // The archive path is only written into the message text here; no file is copied in this
        // method.
        String fullArchivePath = getArchivePath(parentMsg) + File.separator + fileName;
        field.set("Embedded file archived to '" + fullArchivePath + "'");

        return found;
    }
    
    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.filter.files.AbstractFileFilter#getFilterAction()
     */
    @Override
    protected String getFilterAction() {
        // Matches the embed filter's action prefix, so the actions produced line up with the
        // "Embed File Successful" check in execute.
        return "Embed File";
    }
    
    @Override
    protected void debug(String string) {
        
        // Log a debug message using log4j
        if(!testOutput){
            if (logger.isDebugEnabled()) {
            logger.debug("DEBUG: "+string);
            }
        } else {
            System.out.println(string);
        }
    }
    
    @Override
    protected void warn(String string) {
    
        // Log a warning message using log4j
        if(!testOutput){
            logger.warn(string);
        } else {
            System.out.println("WARNING: "+string);
        }
    }

    @Override
    protected void error(String string) {
       
        // Log an error message using log4j
        if(!testOutput){
            logger.error(string);
        } else {
            System.out.println("ERROR: "+string);
        }
    }
    
    @Override
    protected void error(String string, Throwable t) {
     
        // Log an error message using log4j
        if(!testOutput){
            logger.error(string, t);
        } else {
            System.out.println("ERROR: "+string);
        }
    }
}
