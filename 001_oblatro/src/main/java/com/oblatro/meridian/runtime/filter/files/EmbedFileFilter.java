package com.oblatro.meridian.runtime.filter.files;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.config.EnvPropertiesLoader;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.extendedProperties.ExtendedPropertiesByMsgType;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Embeds a file into a specified message type. The path of the file to embed is
 * taken from the value in the required message field.
 */
@Component
@Scope("prototype")
public class EmbedFileFilter extends AbstractFileFilter {

    private Logger logger = Logger.getLogger(this.getClass().getName());  
    /**
     * Limit in megabytes, not bytes; 0 turns embedding off entirely, see execute.
     */
    protected int maximumFileSize = 1024;
    private static final String FILE_TOO_LARGE = "File too large to embed in message: ";
    /**
     * Binary units: SPACE_MB is 1,048,576 and SPACE_GB is 1,073,741,824 bytes.
     */
    private final double SPACE_KB = 1024;
    private final double SPACE_MB = SPACE_KB * SPACE_KB;
    private final double SPACE_GB = SPACE_MB * SPACE_KB;
    private AppConfig appConfig; 

    /**
     * This method is used to execute the Embed File filter. If the
     * {code}maximumFileSize{code} property is set to zero then do not attempt to embed the file
     * into the mime.xml. <br>
     * After execution the action set on the message is 'Embed File Successful'
     * or 'Embed File Failed'
     *
     * @param the message being processed
     * @param the filter context
     * @return the result from the filter
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
        throws TransactionalException {

    	String msgAction = null;

    	// With embedding off the message is still reported as successful, and no message is set on
    	// the returned result.
    	if(maximumFileSize == 0) {
    		msgAction = "Embed File Successful";
    		msg.setAction(msgAction);
    		FilterResult fr = new FilterResult();
    		fr.setResult(0);
    		return fr;
    	}

    	// Failure is the default; processFields replaces it only after the file has been embedded
    	// and archived.
    	msgAction = "Embed File Failed";
    	msg.setAction(msgAction);
    	return super.processMessage(msg, context, sessionContext);
    }

    /**
     * Get the field value of the 'file identification' field and embed the
     * corresponding file into the message. On success the file is archived
     * and the action on the message is set to 'Embed File Successful'. If the
     * file cannot be found, its details are persisted and an error is added.
     *
     * @param the message being processed
     * @param working copy of $parent
     * @return boolean - true if the file to embed was found, false
     *         otherwise
     * @throws DataTypeException
     * @throws MessageException
     */
    @Override
    protected boolean processFields(Message parentMsg, Message msg) throws DataTypeException, MessageException {

        boolean found = false;
        File file = getFile(parentMsg);
        if(file != null) {
            found = true;
            String fileName = file.getName();
            String currentFilePath = file.getAbsolutePath();
            // The archive keeps only the base file name, so files of the same name from different
            // folders land on the same archive path.
            String archiveFilePath = archivePath + File.separator + fileName;

            //Resolve the filename and file type and set them on the message
            setFileName(parentMsg, msg, fileName);
            // Name and type are set before the error check, so errors they add stop the embed
            // below.
            setFileType(parentMsg, msg, fileName);
            
            //If there is already a mime error present, no need to embed the file
            if(!containsMimeErrors(parentMsg)) {
            	//Embed the file to be xmlised 
            	embedFile(parentMsg, msg, dataStreamFieldName, currentFilePath);

            	// Checked again because embedFile reports its failures only as mime errors, not by
            	// exceptions.
            	if (!containsMimeErrors(parentMsg)) {
            		// Archive file
            		archiveFile(archiveFilePath, currentFilePath);
            		
            		String msgAction = "Embed File Successful";
            		debug("Setting action on message to '" + msgAction + "'");
            		parentMsg.setAction(msgAction);

            		// File details are removed once embedding succeeds, and also after a too-large
            		// failure, but are kept for other failures.
            		removeFileDetails(parentMsg);
            	} else if (containsMimeError(parentMsg, MimeErrorCodesEnum.FILE_TOO_LARGE.getErrorCode())) {
            		//Remove the file details if the file is too large to embed into xml
            		removeFileDetails(parentMsg);
            	}
            }   
        } else {
            error( "Unable to find file to embed");
            //Persist the file details in file activity if filePath is set
            if(!Text.isBlank(filePath)) {
            	// This calls getFileName again, so its errors may be added a second time.
            	String fileName = getFileName(parentMsg);
            	persistFileDetails(parentMsg, filePath + File.separator + fileName);
            	// FILE_NOT_FOUND is added only when no earlier, more specific error exists.
            	if(!containsMimeErrors(parentMsg)) {
            		addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_NOT_FOUND.getErrorCode());
            	}
            }
        }
        // A true result means the file was found, not that it was embedded.
        return found;
    }

    protected void setFileName(Message parentMsg, Message msg, String fileName) throws DataTypeException, MessageException {
        if(msg.fieldExists(fileNameFieldName)) {
            debug("processFields(): setting file name field '" + fileNameFieldName + "' to '" + fileName + "'");
            msg.setField(fileNameFieldName, fileName);
        } else {
            warn("processFields(): unable to store the file name within the message; file name field name not found");
            addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_NAME_FIELD_NOT_FOUND.getErrorCode());
        }
    }
    
    /**
	 * Sets the file type on the message if the corresponding field exists in
	 * the message and the file has an extension
	 * 
	 * @param parentMsg - The original message
	 * @param msg - The message to be xmlised
	 * @param fileName
	 *            - the name of the file to be embedded in the xml message
	 * @throws DataTypeException
	 * @throws MessageException
	 */
    protected void setFileType(Message parentMsg, Message msg, String fileName) throws DataTypeException, MessageException{  
    	
    	//If the file type field name is not configured in the extended properties,
    	//then no need to set the file type on the message
        if(!Text.isBlank(fileTypeFieldName) && msg.fieldExists(fileTypeFieldName)) {
            // Takes the text from the last dot, dot included: "a.b.pdf" gives ".pdf". A name
            // ending in a dot gives ".", which is not blank.
            int beginIndex = fileName.lastIndexOf(".");
            if(beginIndex >= 0) {
                String fileType = fileName.substring(beginIndex);
                if(!Text.isBlank(fileType)) {
                    msg.setField(fileTypeFieldName, fileType);
                    debug("processFields(): setting file type field '" + fileTypeFieldName + "' to '" + fileType + "'");
                } else {
                    warn("setFileType(): File type not set on field " + fileTypeFieldName);
                    addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_TYPE_NOT_SET.getErrorCode());
                }
            }
            else{
                warn("processFields() unable to set file type field '" + fileTypeFieldName +
                        "' to identify the type of document - file extension not identified");
            }
        } else if (Text.isBlank(fileTypeFieldName)){
            warn("setFileType(): unable to store the file type within the message; field name not provided");
        } else if (!msg.fieldExists(fileTypeFieldName)) {
            warn("setFileType(): unable to store the file type within the message; field " + fileTypeFieldName + " not found in message");
        }
    }

    protected void removeFileDetails(Message message) throws DataTypeException, MessageException {
        ExternalReferenceKeys externalReferencesKeys = getExternalReferenceKeys(message, "FILEACT_FILE");
        if(externalReferencesKeys != null) {
            externalReferencesKeys.delete();
        }
    }

    protected void persistFileDetails(Message message, String filePath) throws DataTypeException, MessageException {
        ExternalReferenceKeys externalReferencesKeys = getExternalReferenceKeys(message, "FILEACT_FILE");
        if(externalReferencesKeys == null) {
            // MessageID is read as a double and narrowed to long.
            long messageId = (long) message.getDouble("MessageID");
            setExternalReferenceKeys(messageId, "FILEACT_FILE", filePath);
        }
    }

    private File getFile(Message parentMsg) throws DataTypeException, MessageException{
        File fileToEmbed = null;
        String fileName = getFileName(parentMsg);
        if(!Text.isBlank(fileName)){
            // The separator is appended so a name starting with the folder text, such as "in2"
            // next to "in", cannot pass the containment check.
            String baseFolder = getFilePath(parentMsg)+ File.separator;
            String filePathName = baseFolder + fileName;
            // Never true once a separator is appended; the containment check below is the one that
            // matters.
            if(Text.isBlank(filePathName)){
                error("Unable to resolve file path to embed file.");
            } else if(!isInsideFolder(baseFolder, filePathName)) {
                warn("File is outside the configured file path " + filePathName);
            } else if(FileUtils.fileExists(filePathName)) {
                fileToEmbed = new File(filePathName);
            } else {
                warn("File not found " + filePathName);
            }
        } else {
            warn("Filename Field Value Not Set in message");
            addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_NAME_NOT_SET.getErrorCode());
        }
        return fileToEmbed;
    }

    private boolean isInsideFolder(String baseFolder, String filePathName) {
        java.nio.file.Path base = new File(baseFolder).getAbsoluteFile().toPath().normalize();
        java.nio.file.Path target = new File(filePathName).getAbsoluteFile().toPath().normalize();
        // Paths are normalized before comparing, so ".." segments cannot leave the folder, and the
        // folder itself is rejected as a file.
        return !target.equals(base) && target.startsWith(base);
    }

    

	private String getFileName(Message parentMsg) throws DataTypeException, MessageException {
		String fileName = null;

		try {
			String fileIdentificationFieldName = getFileIdentificationFieldName(parentMsg); 

			Message msg = parentMsg.cloneMessage();
			fileName = super.getField(parentMsg, msg, fileIdentificationFieldName);
			
			debug("File name is " + fileName);

			//Check if the file prefix matches a delivery channel
			boolean doEmbed = isValidForEmbedding(fileName);
			
			// Strips a five-character delivery channel prefix; "ABCD:x.pdf" becomes "x.pdf".
			if(doEmbed) {
				//remove delivery channel prefix from the fileName
				fileName = fileName.substring(5);	
			} else {
				
				// The rejected name is still returned, and getFile goes on to look it up.
				error("Unable to embed file due to unsupported delivery channel in file idenitification name:" + fileName);
				addErrorDetails(parentMsg, MimeErrorCodesEnum.UNSUPPORTED_DELIVERY_CHANNEL.getErrorCode());
			}
		} catch (DataTypeException e) {
			error("Unable to find field containing the file identification", e);
			addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_IDENTIFICATION_FIELD_NOT_FOUND.getErrorCode());
		} catch (MessageException e) {
			error("Unable to find field containing the file identification", e);
			addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_IDENTIFICATION_FIELD_NOT_FOUND.getErrorCode());
		}

		debug("Returning file name " + fileName);
		
		return fileName;
	}

    /**
     * Obtains the name of the field that represents the file identification for
     * a message. The name is taken from the value set in the extended
     * properties for the message type. If no value has been set then
     * 'FileIdentification' is returned
     *
     * @param the message
     * @return String - the name of the fileIdFieldName field.
     */
    protected String getFileIdentificationFieldName(Message parentMsg) {
        String fieldName = null;

        ExtendedPropertiesByMsgType ep;

        ep = new ExtendedPropertiesByMsgType(parentMsg.getMessageName());
        fieldName = ep.getFileIdFieldName();
        if(Text.isBlank(fieldName)) {
			// Set default name for field
			fieldName = "FileIdentification";
            warn( "Unable to find file identification field name, using default of '" + fieldName + "'");
        }

        return fieldName;
    }

    /**
     * Read the bytes into the data stream field.
     * 
     * @param fieldName the name of the field
     * @param path pathName to the file
     * 
     * @throws DataTypeException
     * @throws MessageException
     */
    private void embedFile(Message parentMsg, Message msg, String fieldName, String path) throws DataTypeException,
            MessageException {
        String fileAsBuffer = null;
        String errorMessage = null;
        try {
        	// Check if the field exists
            if (msg.fieldExists(fieldName)) {
        		//Check if the size of the file is allowed to be embedded into the xml 
        		if(canEmbedFile(path)){
        			// Load the file
                    fileAsBuffer = loadFileAsBytes(path, true);
                    // Set it in the field
                    msg.setField(fieldName, fileAsBuffer);
                    
                    debug("File '" + path + "' successfully embedded into field '" + fieldName + "'");
        		} else {
        			errorMessage = FILE_TOO_LARGE + path;
        			error(errorMessage);
        			// The field gets the error text, so the message still carries something in
        			// place of the file.
        			msg.setField(fieldName, errorMessage);
        			addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_TOO_LARGE.getErrorCode());
        		}
            } else {
                error( "Failed to find data stream field '" + fieldName + "'");
                addErrorDetails(parentMsg, MimeErrorCodesEnum.DATA_STREAM_FIELD_NOT_FOUND.getErrorCode());
            }
        } catch (FileNotFoundException e) {
            // These two logs show the configured filePath, not the path that failed.
            error( "Failed to find file to embed into message from '" + filePath + "'", e);
            addErrorDetails(parentMsg, MimeErrorCodesEnum.FILE_NOT_FOUND.getErrorCode());
        } catch (IOException e) {
            error( "Failed to embed file into message from '" + filePath + "'", e);
            addErrorDetails(parentMsg, MimeErrorCodesEnum.FAILED_TO_ENCODE_FILE.getErrorCode());
        }
    }
    

    /**
     * Performs the checks to determine whether the file is allowed to be
     * embedded into the xml
     * <ol>
     * <li> file exists
     * <li> file size is within the configured size (maximumFileSize)
     * <li> Size of the Base64 encoded file is below the configured maximum
     * message length
     * </ol>
     * 
     * @param path to embed the file from
     * @return boolean - true if all criteria is satisfied to embed the file, false otherwise
     * @throws IOException
     */
    private boolean canEmbedFile(String path) throws IOException {
    	File embedFile = new File(path);
    	long sizeInBytes = 0;
    	if(embedFile.exists()) {
    		sizeInBytes = embedFile.length();
    		NumberFormat nf = new DecimalFormat();
    		nf.setMaximumFractionDigits(2);
    		// Files of 1 GB or more are always rejected.
    		if(sizeInBytes < SPACE_GB) {
    			// Size is rounded to two decimals before the comparison: 1,053,000 bytes gives "1"
    			// MB (1.0042 rounds down) and passes a 1 MB limit. The format may use
    			// locale-specific symbols that parseDouble cannot read.
    			String sizeInMB = nf.format(sizeInBytes / SPACE_MB);
    			if(maximumFileSize >= Double.parseDouble(sizeInMB)){
    				return canEncodeFileToQueue(path);
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Encodes the file in pieces of 3000 bytes and adds up the size of the
     * encoded pieces to check if the Base64 converted file fits within the
     * maximum message length
     * 
     * @param path
     * @return boolean - true if the Base64 encoded size of the file is below
     *         the maximum message length
     * @throws IOException
     */
    private boolean canEncodeFileToQueue(String path) throws IOException {   	
    	EnvPropertiesLoader propertiesLoader = AppContextManager.getBean(EnvPropertiesLoader.class);
		// Throws if the property is missing or not numeric; the NumberFormatException is not
		// caught here.
		long maximumMessageLength = Long.parseLong(propertiesLoader.getProperty(ApplicationProperties.MAXIMUM_MESSAGE_LENGTH.getProperty()));
    	File file = new File(path);
    	String dataBuffer = "";
    	FileInputStream fis = null;
    	// 3000 is a multiple of 3, so whole chunks encode with no padding and their lengths add up
    	// to the size of encoding the whole file at once.
    	byte[] content = new byte[3 * 1000];
    	long sizeInBytes = 0;
    	try {
    		fis = new FileInputStream(file); 
    		int readSize;
    		do
    		{
    			readSize = fis.read(content);
    			if (readSize == content.length) {
    				// Load 3000 bytes but encode to 4000
    				sizeInBytes += Base64.encodeBase64(content).length;
    			} else if (readSize > 0) {
    				byte partialContent[] = new byte[readSize];
    				// Copy only the bytes that were read
    				System.arraycopy(content, 0, partialContent, 0, readSize);
    				// Encode the remaining bytes
    				sizeInBytes += Base64.encodeBase64(partialContent).length;
    			}
    		} while(readSize > 0);		
    		// The limit is exclusive: an encoded size equal to it is rejected.
    		if(sizeInBytes >= maximumMessageLength) {
    			return false;
    		}
    	} finally {
    		// Make sure that the stream is closed down
    		IOUtils.closeQuietly(fis);
    	}
    	return true;
    }

    /**
     * This method loads a file as a string of bytes. The bytes are always
     * loaded as Base64, whatever the isBase64Required parameter
     *
     * return $String data stream
     */
    protected String loadFileAsBytes(String path, boolean isBase64Required) throws IOException {
        // The flag is ignored and true is always passed.
        return FileUtils.loadFileAsBytes(path, true);
    }

    /**
     * Archives a file at a defined path to a specified location and name.
     * 
     * @param targetFileName
     *        the full file name to archive the file to.
     * @param sourceFileName
     *        the source file to archive
     */
    protected void archiveFile(String targetFileName, String sourceFileName) {
        debug("Archiving from '" + sourceFileName + "' to '" + targetFileName + "'");
        FileUtils.archiveFile(targetFileName, sourceFileName);
        debug("Archiving process completed.");
    }
    
    /**
     * Sets the maximum sized file allowed to be embedded, e.g. "1MB"
     * limits embedding of files up to 1mb into the mime.xml.
     * Invalid numbers are ignored.
     * 
     * @param maximumFileSize - size of the file in MB
     */
    public void setMaximumFileSize(String maximumFileSize) {
        try {
	        // A null argument throws NullPointerException, which is not caught.
	        maximumFileSize = maximumFileSize.trim();
	        if(maximumFileSize.endsWith("MB") || maximumFileSize.endsWith("mb")) {
	            // Accepts "10MB", "10 mb" or "10". Other units such as "1GB" fail to parse, so the
	            // previous limit is kept.
	            maximumFileSize = maximumFileSize.substring(0, maximumFileSize.length()-2);
	            maximumFileSize = maximumFileSize.trim();
	        }
            this.maximumFileSize = Integer.parseInt(maximumFileSize);
        } catch(NumberFormatException nfe) {
            logger.warn("Ignoring MaximumFileSize set on EmbedFileFilter as not a valid number.");
        }
    }

    public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
	}
    
    /**
     * Gets the filter action that the sub class implements.
     * 
     * @return String
     */
    @Override
    protected String getFilterAction() {
        return "Embed File";
    }
    
    @Override
    protected void debug(String string)
    {
    	if (!testOutput) {
    		if (logger.isDebugEnabled()) {
    			logger.debug("DEBUG: " + string);
    		}
    	} else {
    		System.out.println(string);
    	}
    }
    	
    @Override
    protected void warn(String string) 
    {	    	
    	if (!testOutput) {
    		logger.warn(string);	    	
    	} else {
    		System.out.println("WARNING: " + string);
    	}
    }	   
    @Override
    protected void error(String string) 
    {
    	if (!testOutput) {
    		logger.error(string);
    	} else {
    		System.out.println("ERROR: " + string);
    	}
    }
    
    @Override
    protected void error(String string, Throwable t) 
    {
    	if (!testOutput) {
    		logger.error(string, t);
    	} else {
    		System.out.println("ERROR: " + string);
    	}
    }
}
