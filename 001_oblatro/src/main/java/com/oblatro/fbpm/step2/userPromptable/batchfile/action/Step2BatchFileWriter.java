/*
 * Supplies Step2-specific names and content for outgoing batch files. getNewBatchFileName parses
 * the profile's file format configuration; for Step2 formats it can write the service id into the
 * physical file name, then asks the BatchFileProcessorService for a name. format prepends an XML
 * declaration, strips urn-style namespace prefixes by plain text replacement, cuts the first FDtTm
 * value to 19 characters and passes the result to SEPABatchUtil for namespace handling.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileWriter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.util.SEPABatchUtil;
import com.oblatro.meridian.runtime.userPromptable.service.BatchFileProcessorService;

import org.springframework.stereotype.Component;

@Component( "step2BatchFileWriter" )
public class Step2BatchFileWriter implements BatchFileWriter 
{
    /**
     * Generates the new batch file name, Step2 specific when the file format is Step2
     */
    @Override
    public String getNewBatchFileName( final FileProcessorService fps, final ActionProperties actionProperties )
            throws RepositoryCacheException
    {
        String newFileName;
        
        // Create the new batch file name
        FileActConnection fileAct = fps.getFileActConnection();
        
        final String physicalFileName = actionProperties.getObjServiceProfile().getPhysicalFilename();
        final String fileFormatConfigXml = actionProperties.getObjServiceProfile().getFileFormatConfig();
        // The format configuration XML is parsed again on every call.
        FileFormatConfig fileFmtConfig = fps.parseXml(fileFormatConfigXml);
        
        if(fileFmtConfig.isStep2())
        {
            String serviceID = actionProperties.getServiceId();
            String fileName = physicalFileName;
            
            if(!Text.isBlank(serviceID))
            {
                // Replace characters 4 to 6 of the file name with the first three characters of the service id
                StringBuilder strBldr = new StringBuilder(fileName);              
                // StringBuilder.replace(4, 7, ...) overwrites indices 4 to 6. For example,
                // "ABCDXXXEFG" with service id "sct01" becomes "ABCDSCTEFG". The service id needs
                // at least three characters, and the file name at least four.
                fileName = strBldr.replace(4, 7,serviceID.substring(0, 3).toUpperCase()).toString();
            }
            
            // The processor service must be a BatchFileProcessorService or the cast fails. The
            // Step2 variant also receives the FileAct connection.
            newFileName = ( ( BatchFileProcessorService ) fps ).getFileNameforStep2(actionProperties.getProfileId(), fileName, fileAct);

        }
        else
        {

            newFileName = ( ( BatchFileProcessorService ) fps ).getFileName( actionProperties.getProfileId(), physicalFileName);
        }
        return newFileName;
    }
    
    /**
     * Format the xml message for the batch file.
     */
    @Override
    public String format( final String message )
    {
        // The declaration is added first, then prefixes are stripped, then the FDtTm value is cut.
        String messageFormatted = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + removeNamespacePrefix(message);        
        messageFormatted = changeTimeFormat(messageFormatted);        
        return messageFormatted;
    }
    
    /**
     * Remove namespace prefix from batch XML file.
     * 
     * @param xmlMsg
     * @return return the message.
     */
    private String removeNamespacePrefix(String xmlMsg){       
        xmlMsg = xmlMsg.replace( "</urn:", "</" );
        xmlMsg = xmlMsg.replace( "<urn:", "<" );
        xmlMsg = xmlMsg.replace( "xmlns:urn:", "xmlns" );
        xmlMsg = xmlMsg.replace( "xmlns:urn", "xmlns" );  
        xmlMsg = xmlMsg.replace("</urn1:", "</");
        xmlMsg = xmlMsg.replace("<urn1:", "<");
        xmlMsg = xmlMsg.replace("</urn2:", "</");
        xmlMsg = xmlMsg.replace("<urn2:", "<");
        xmlMsg = xmlMsg.replace("</urn3:", "</");
        xmlMsg = xmlMsg.replace("<urn3:", "<");
        xmlMsg = xmlMsg.replace("</urn4:", "</");
        xmlMsg = xmlMsg.replace("<urn4:", "<");
        xmlMsg = xmlMsg.replace("</urn5:", "</");
        xmlMsg = xmlMsg.replace("<urn5:", "<");        
        xmlMsg = xmlMsg.replace( "xmlns1", "xmlns" );
        xmlMsg = xmlMsg.replace( "xmlns2", "xmlns" );
        xmlMsg = xmlMsg.replace( "xmlns3", "xmlns" );  
        xmlMsg = xmlMsg.replace( "xmlns4", "xmlns" );
        xmlMsg = xmlMsg.replace( "xmlns5", "xmlns" );
        return xmlMsg;
    }
    
    /**
     * Remove milli-seconds and timezone info from the FDtTm datetime and process the namespace declaration.
     * 
     * @param xmlMessage
     * @return return the pacs message.
     */
    private String changeTimeFormat(String xmlMessage){       
        final String FDTTM_START_TAG = "<FDtTm>";
        final String FDTTM_END_TAG = "</FDtTm>";
        StringBuilder input = new StringBuilder( xmlMessage );
        // Only the first FDtTm element is handled. The tag must be present, or indexOf returns -1
        // and the substring calls throw.
        int startIndex = input.indexOf( FDTTM_START_TAG );
        int endIndex = input.indexOf( FDTTM_END_TAG );
        
        // 7 and 8 are the lengths of the opening and closing tags. Keeping the first 19 characters
        // turns yyyy-MM-ddTHH:mm:ss.SSS+01:00 into yyyy-MM-ddTHH:mm:ss, so the value must have at
        // least 19 characters.
        String newFDTime = input.substring( startIndex+7,endIndex );
        newFDTime = newFDTime.substring( 0, 19 );
        newFDTime = FDTTM_START_TAG + newFDTime + FDTTM_END_TAG;
        
        StringBuilder first = new StringBuilder(input.substring( 0, startIndex ));
        StringBuilder last = new StringBuilder(input.substring( endIndex+8 ));
        
        input = first.append( newFDTime ).append( last );

        // Namespace declarations are processed for the OUTGOING direction after the time value has
        // been cut.
        String processedMessage = SEPABatchUtil.processNamespaceDeclaration(input.toString(), Direction.OUTGOING);
        
        return processedMessage;
    }

}
