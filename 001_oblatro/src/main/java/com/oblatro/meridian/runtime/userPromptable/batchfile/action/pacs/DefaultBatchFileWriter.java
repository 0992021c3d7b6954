package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileWriter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.service.BatchFileProcessorService;

import org.springframework.stereotype.Component;

/**
 * Stateless: builds batch file names and formats outgoing PACS XML.
 */
@Component("defaultBatchFileWriter")
public class DefaultBatchFileWriter implements BatchFileWriter {

    /**
     * Requires the processor service to be a BatchFileProcessorService, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public String getNewBatchFileName(
            final FileProcessorService pprocessorService,
            final ActionProperties properties) {
        // get phyiscal file name defined in service profile
        String fileNameRegEx = properties.getObjServiceProfile()
                .getPhysicalFilename();

        // Build file name from the pattern
        return ((BatchFileProcessorService) pprocessorService)
                .getFileName(properties.getBatchFileId().longValue(), fileNameRegEx);
    }

    /**
     * Always prepends a UTF-8 XML declaration, so the message given must not already contain one.
     */
    @Override
    public String format(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + removeNamespacePrefix(message);
    }

    /**
     * Plain text replacement, so any "urn:" text inside element content or attributes is changed
     * as well.
     */
    private String removeNamespacePrefix(String xmlMsg) {
        // Remove the urn namespace prefix from elements (for ex: <urn:Doc
        // </urn:Doc) and turn its declaration into the default namespace
        xmlMsg = xmlMsg.replace("</urn:", "</");
        // Closing tags are handled first, because "</urn:" would not match once "<urn:" has been
        // replaced.
        xmlMsg = xmlMsg.replace("<urn:", "<");
        // Covers both "xmlns:urn:" and "xmlns:urn"; the longer form must be replaced first or the
        // second replacement would leave a stray colon.
        xmlMsg = xmlMsg.replace("xmlns:urn:", "xmlns");
        xmlMsg = xmlMsg.replace("xmlns:urn", "xmlns");
        return xmlMsg;
    }
}
