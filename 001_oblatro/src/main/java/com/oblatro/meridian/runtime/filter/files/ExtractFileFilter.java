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
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * <b>Working Directory Profile</b>
 * <p>
 * This profile is part of a Working Directory to Filesystem to Working Directory flow.
 * </p>
 * 
 * <b>Profile Description</b>
 * <p>
 * Working Directory messages must often contain an embedded file. These files can be
 * written to a disk drive and passed onto other systems such as a web server, or print
 * server, or viewed through the Communications Shell. In order to pass the file to such
 * a system, the Working Directory message message must contain the full extraction path,
 * otherwise, the file must be extracted into a specific directory. The configuration of
 * this filter allows the extraction directory to be included in the message itself (the
 * retrieveExtractionFolder value in the MessageToFileProfile.properties file should be
 * set to true) or in the filter XML (the retrieveExtractionFolder value in the
 * MessageToFileProfile.properties file should be set to false).
 * </p>
 * 
 * <b>Framework Configuration</b>
 * <p>
 * <dl>
 * <dt>XML Filter Element</dt>
 * <dd>
 * Below is a sample filter block for a message node descriptor in a fmw.properties file.
 * It is strongly recommended that this profile should be configured against an inbound
 * session, such as SAG configured to listen for messages inserted into queues, or an
 * inbound IJP process.
 * 
 * <pre>
 * &lt;filter name=&quot;Extract File Filter&quot;
 * id=&quot;ExtractFileTest&quot;
 * classname=&quot;com.oblatro.meridian.runtime.filter.files.ExtractFileFilter&quot;&gt;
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
 * </dd>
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
 * <dt>fileName</dt>
 * <dd>This is the default field name that is expected to be used to write the file to a
 * directory</dd>
 * 
 * <img src="../../../../resources/static/ServerArchitectureDocs/Filters/file-fields.jpg"
 * />
 * <dt>dataStream</dt>
 * <dd>This is the default field name that is expected to be used to hold the embedded
 * file data</dd>
 * <dt>fileType</dt>
 * <dd>This is the default field name that is expected to be used to hold the file type.
 * This field is not expected but can be used to provide individual file types for files
 * touched by this profile. It is suggested that the primary rule list or FTX filters
 * writing file data into the message also populates this field.</dd>
 * </dl>
 * </dd>
 * 
 * <dt>FileAct Profile</dt>
 * <dd>A pre-configured profile must exist in the fileact.xml file. Ensure that the
 * profile name specified in the MessageToFileProfile.properties file is present in the
 * &lt;profiles&gt; section of the fileact.xml file and ensure that user calling the
 * profile has the appropriate access rights.</dd>
 * 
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

public class ExtractFileFilter extends AbstractFileFilter{
    
    private Logger logger = Logger.getLogger(this.getClass().getName());


    /**
     * This method calls the super processMessage() method to extract the file from the
     * message
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
 
        // The failure action is set up front so that any path through processMessage that does not
        // reach the success branch in processFields leaves the message marked as failed.
        msg.setAction("Extract File Failed");       

        // Process the message and determine whether to extract file
        return super.processMessage(msg, context, sessionContext);
    }
    
    /**
     * No elements are added when extracting files.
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
    protected void removeUnusedElement(RepeatBlock rb,
        boolean elementAdded, boolean fieldFound) throws MessageException {
        // do nothing, we don't implement this method.
    }
    
    /**
     * This method is called to process the next field when files are extracted from a message 
     * 
     * @param parentMsg the parent message, which holds the action and error details
     * @param msg the message holding the file fields
     * @return always true
     */
    @Override
    protected boolean processFields(Message parentMsg, Message msg) throws DataTypeException, MessageException {
        // hold the value indicating whether the field should be processed further
        boolean found = true;
       
        // hold the data stream taken from the field specified in the properties file
        String dataStream = getFileContents(parentMsg, msg);
        
        // hold the file name taken from the field specified in the properties file
        String fileName = getFileName( parentMsg,msg);       
        
        // hold the file type taken from the field specified in the properties file
        // Ideally, the fileName field would contain the complete file name, including its
        // type - we need to set the type on the extraction path so that it is extracted as
        // the correct type. We find the file type in one of two ways:
        // 1. taken from the field specified in the properties file
        // 2. obtained from the file name extension
        String fileType = getFileType( msg,fileName);
        
        // Halt processing if any errors have been logged 
        // (Errors will have been logged in each of the previous method calls)
        if (containsMimeErrors(parentMsg)){
            // Returning before extractFile avoids writing a file from a missing name or data
            // stream; the failure action set in execute stays on the message.
            return found;
        }

        // Extract and decode the file
        extractFile(parentMsg, msg, fileName, dataStream, fileType);
        
        // Set the action if no errors have been logged so far
        if (!containsMimeErrors(parentMsg)){
            // Errors can also be logged inside extractFile, so the check is repeated; the success
            // action is only set when the whole chain logged none.
            parentMsg.setAction("Extract File Successful");
        }
        
        // Always true, so the caller keeps processing further fields even after an error on this
        // one.
        return found; 
    }
    
    /**
     * Reads the embedded file data from the data stream field.
     * 
     * @param parentMsg the parent message, to which error details are added
     * @param msg the message holding the data stream field
     * @return the data stream, or null if the field was not found
     * @throws MessageException 
     * @throws DataTypeException 
     */
    private String getFileContents(Message parentMsg, Message msg) throws DataTypeException, MessageException{
        String dataStream = null;
        // hold the file contents taken from the field specified in the properties file
        if(msg.fieldExists(dataStreamFieldName)){
            dataStream = msg.getString(dataStreamFieldName);     
            debug("processFields(): extracted file from field '" + dataStreamFieldName + "'");
        } else {
            warn("Failed to find data stream field '" + dataStreamFieldName + "'");
            // The error is recorded on the parent message, which is where containsMimeErrors looks
            // for it.
            addErrorDetails(parentMsg, MimeErrorCodesEnum.DATA_STREAM_FIELD_NOT_FOUND.getErrorCode());
        }
        
        return dataStream;
    }
    
    /**
     * Reads the file name from the file name field.
     * 
     * @param parentMsg the parent message, to which error details are added
     * @param msg the message holding the file name field
     * @return the file name, or null if the field was not found
     * @throws MessageException 
     * @throws DataTypeException 
     */
    private String getFileName(Message parentMsg,Message msg) throws DataTypeException, MessageException{
        String fileName = null;
        // hold the file name taken from the field specified in the properties file
        if(msg.fieldExists(fileNameFieldName)){
            fileName = msg.getString(fileNameFieldName);
            debug("processFields(): got file name of '" + fileName + "' from field '" + fileNameFieldName + "'");
        } else {
            error("Failed to find field '" + fileNameFieldName + "'");
            addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_NAME_FIELD_NOT_FOUND.getErrorCode());
        }  
        
        return fileName; 
    }
    
    /**
     * Resolves the file type from the file type field or, failing that, from the file
     * name extension.
     * 
     * @param msg the message holding the file type field
     * @param fileName the file name
     * @return the file type, or null if it could not be identified
     * @throws MessageException 
     */
    private String getFileType( Message msg, String fileName) throws MessageException, UnsupportedOperationException{
        String fileType = null;
        // hold the file type taken from the field specified in the properties file
        if( !Text.isBlank(fileTypeFieldName) && msg.fieldExists(fileTypeFieldName) ) {
            fileType = msg.getString(fileTypeFieldName);
            debug("getFileType(): got file type of '" + fileType + "' from field '" + fileTypeFieldName + "'");
        } else {
            warn("getFileType(): unable to get file type field '" + fileTypeFieldName + "' to identify the type of document");
        }
        
        if ( Text.isBlank(fileType) ) {
            // An index greater than zero skips names that start with a dot, such as ".profile",
            // which would otherwise give the whole name as the type.
            if (fileName != null && fileName.indexOf(".") > 0) {
                // The type runs from the first dot, so "report.tar.gz" gives ".tar.gz", and the
                // type keeps its leading dot.
                fileType = fileName.substring(fileName.indexOf("."));
                debug("getFileType(): got file type of '" + fileType + "' from fileName");
            } else {    
                warn("getFileType(): unable to get file type from file name - file extension not identified");
            }
        } 
        
        return fileType;
    }
    
    /**
     * Writes the embedded file to disk and replaces the data stream field with the
     * extraction path, adding error details if the file cannot be extracted.
     * 
     * @param parentMsg the parent message, to which error details are added
     * @param msg the message holding the data stream field
     * @param fileName the file name
     * @param dataStream the base64 encoded file data
     * @param fileType the file type
     * @throws MessageException 
     * @throws DataTypeException 
     */
    private void extractFile(Message parentMsg, Message msg, String fileName, String dataStream, String fileType) throws DataTypeException, MessageException{
        
        // hold the path to which the file has been extracted
        String filePath;
        
        // ensure the file name, type and encoded data have been identified 
        if (Text.isBlank(fileName) || Text.isBlank(dataStream) || Text.isBlank(fileType)) {
            // All three checks run so that every missing value adds its own error code, not just
            // the first one found.
            String errorDetails = "processFields(): Unable to extract file from message;";
            if (Text.isBlank(fileName)) {
                errorDetails += " cannot access file name;";
                addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_NAME_NOT_SET.getErrorCode());
            }
            if (Text.isBlank(fileType)) {
                errorDetails += " cannot access file type;";
                addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_TYPE_NOT_SET.getErrorCode());
            }
            if (Text.isBlank(dataStream)) {
                errorDetails += " cannot access file contents;";
                addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_CONTENTS_NOT_SET.getErrorCode());
            }
            error(errorDetails);
        }else{  
            try{
                filePath = extract(parentMsg, fileName, dataStream, fileType);                   
                if (!Text.isBlank(filePath)) {
                    debug("Successfully extracted file to '" + filePath + "'");
                    
                    // save the resource location in the holding node
                    Field dataSteamField = msg.getField(dataStreamFieldName);
                    // The encoded data is replaced with the extraction path, so later filters no
                    // longer see the file contents in the message.
                    dataSteamField.set("File extracted to '" + filePath + "'");
                } else {
                    // the error code is logged when resolving the file path
                    error("Failed to extract file; unable to resolve extraction file path.");
                }     
            } catch (IOException ioe) {
                // isWithinFolder can also throw IOException while resolving canonical paths, so
                // this branch covers more than decoding failures.
                error("Failed to extract file; unable to decode embedded data.");
                addErrorDetails(parentMsg, MimeErrorCodesEnum.FAILED_TO_DECODE_FILE.getErrorCode());
            }
         }      
    }
    
    /**
     * Decodes the file data and writes it to the resolved extraction path.
     * 
     * @param parentMsg the parent message
     * @param fileName the file name
     * @param dataStream the base64 encoded file data
     * @param fileType the file type, appended to the file name if it is not already its suffix
     * @return the extracted file path, or null if the extraction path could not be resolved
     * @throws IOException 
     * @throws MessageException 
     * @throws DataTypeException 
     */
    private String extract(Message parentMsg,String fileName, String dataStream, String fileType) throws IOException, DataTypeException, MessageException{
        
        String resource = null;
        
        // Resolve the path to which the file should be extracted, to either a default folder
        // (as set in the properties file) or the one held in the profile
        String filePath = getFilePath(parentMsg);
         
        if (Text.isBlank(filePath)) {
            // ERROR CODE HAS BEEN LOGGED IN THE GET FILE PATH METHOD
            return resource;
        }
        // fileName comes from the message, so it may hold separators or ".." parts; the
        // containment check below depends on the full path built here.
        resource = filePath + File.separator + fileName;
        
        // Appends the type unless it already ends the name, e.g. "a.pdf" with ".pdf" is kept, but
        // "a" with ".pdf" becomes "a.pdf". A type that appears only earlier in the name is still
        // appended.
        if (fileName.indexOf(fileType) < (fileName.length() - fileType.length())) {
            resource += fileType;
        }
        // The check runs after the type is appended so that the exact path to be written is the
        // one validated.
        if (!isWithinFolder(filePath, resource)) {
            error("Failed to extract file; file name '" + fileName + "' resolves outside the extraction folder.");
            addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_NAME_NOT_SET.getErrorCode());
            return null;
        }
        writeFileFromBytes( dataStream, true, resource);          
        return resource;

    }
    
    /**
     * Checks that the given resource resolves to a location inside the given folder.
     * 
     * @param folder the extraction folder
     * @param resource the resolved file path
     * @return true if the resource lies within the folder
     * @throws IOException
     */
    private boolean isWithinFolder(String folder, String resource) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so a name like "../x" cannot pass a
        // plain prefix test.
        String base = new File(folder).getCanonicalPath();
        // The trailing separator stops a sibling folder such as "/out2" from matching the base
        // "/out".
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return new File(resource).getCanonicalPath().startsWith(base);
    }
    
    /**
     * To make this method testable
     * 
     * @param dataStream
     * @param isInBase64
     * @param resource
     * @throws IOException
     */
    protected void writeFileFromBytes( String dataStream, boolean isInBase64, String resource) throws IOException{
   
        // Kept as an instance method so that tests can override it and avoid writing to disk.
        FileUtils.writeFileFromBytes(dataStream, isInBase64,resource);
    }
    
    @Override
    protected String getFilterAction(){
        return "Extract File";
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
