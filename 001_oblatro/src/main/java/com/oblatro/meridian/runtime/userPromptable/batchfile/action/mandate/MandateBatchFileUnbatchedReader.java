/*
 * Unbatches a mandate (pain) batch file. It opens a FileAct connection, decompresses the temporary
 * file when the profile asks, checks the file size, reads it as UTF-8, and checks that it is
 * non-blank and schema-valid. It then splits the file with BaseMandateUnbatchTemplate and stores
 * the parts through CommonUnbatchingService under the batch file id. Every failure ends in
 * invokeBatchFileRejection, which sets an error code on the ActionProperties and throws
 * BatchFileActionException, and a connection that was opened is closed in every outcome.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.mandate;

import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.unbatch.pain.template.BaseMandateUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pain.template.MandateUnbatchTemplate;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class MandateBatchFileUnbatchedReader.
 */
@Component("mandateBatchFileUnbatchedReader")
public class MandateBatchFileUnbatchedReader implements BatchFileUnbatchedReader {

    /** The LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(MandateBatchFileUnbatchedReader.class);

    /** Holds a reference to the commonUnbatchingService. */
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void read(final UnbatchTemplateFactory templateFactory, final FileProcessorService processorService,
            final ActionProperties properties) throws BatchFileActionException {
        String tempBatchFilePathName, compressionAlgo;
        FileActConnection fileActConnector = null;
        String mandateBatchMessage;

        tempBatchFilePathName = properties.getTempBatchFilePathName();
        ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
        compressionAlgo = objServiceProfile.getFileCompression();
        try {
            fileActConnector = processorService.getFileActConnection();
            // Only the codes "Z" and "G", in either case, trigger decompression; the returned path
            // replaces the temporary path for every later step, including the size check and the
            // error log.
            if (compressionAlgo != null
                    && (compressionAlgo.equalsIgnoreCase("Z") || compressionAlgo.equalsIgnoreCase("G"))) {
                tempBatchFilePathName = fileActConnector.decompressFile(tempBatchFilePathName, compressionAlgo);
            }
            // The size is checked after decompression, so the limit applies to the uncompressed
            // content.
            if (!validFileSize(tempBatchFilePathName, properties)) {
                Object[] args = { properties.getBatchFilePathName(), properties.getBatchFileId() };
                commonUnbatchingService.invokeBatchFileRejection(properties,
                        "ExceedsMaxFileSize", args);
                return;
            }

            mandateBatchMessage = fileActConnector.readFileContent(tempBatchFilePathName, "UTF-8");

            // Whitespace-only content counts as empty; the rejection throws, so blank input never
            // reaches parsing.
            if (mandateBatchMessage == null || mandateBatchMessage.trim().length() <= 0) {
                Object[] args = { properties.getBatchFilePathName(), properties.getBatchFileId() };
                commonUnbatchingService
                        .invokeBatchFileRejection(properties, "EmptyBatchFile", args);
            }
            // The whole document is parsed and schema-validated before splitting, so an invalid
            // file is rejected before any parts are stored.
            final MandateDocumentAdapter mandateDocumentAdapter = ISOPainMessageDocumentFactory.getInstance()
                    .getISOMandateDocumentAdapterFromPainXml(mandateBatchMessage);
            if (!mandateDocumentAdapter.validateBySchema()) {
                Object[] args = { properties.getBatchFilePathName(), properties.getBatchFileId() };
                commonUnbatchingService.invokeBatchFileRejection(properties,
                        "InvalidMessageInBatchFile", args);
            }
            LOGGER.debug("mandateBatchMessage is:" + '\n' + mandateBatchMessage);
            try {
                // The parts are stored under the batch file id, and the mandate validator later
                // reads them back by that same id.
                final MandateUnbatchTemplate mandateUnbatchTemplate = new BaseMandateUnbatchTemplate();
                final List<MandateDocumentAdapter> mandateDocumentAdapterList = mandateUnbatchTemplate
                        .execute(mandateBatchMessage);
                commonUnbatchingService.saveUnbatchedMessages(mandateDocumentAdapterList, properties.getBatchFileId());
            } catch (Exception e) {
                LOGGER.error("Exception occurred while unbatching using the MandateUnbatchTemplate ", e);
                final Object[] args = { properties.getBatchFilePathName(), properties.getBatchFileId() };
                commonUnbatchingService.invokeBatchFileRejection(properties,
                        "UnParsableMessageInBatchFile", args);
            }
        } catch (BatchFileActionException e) {
            // The rejection has already been recorded with its specific error code.
            throw e;
        } catch (Exception e) {
            // Validation failed.
            LOGGER.error("Exception occured while validating the Batch contents of the file " + tempBatchFilePathName, e);
            // Any other failure that escapes, such as a decompression or read error, is reported
            // under the generic ApplicationError code.
            Object[] args = { properties.getBatchFilePathName(), properties.getBatchFileId() };
            commonUnbatchingService
                    .invokeBatchFileRejection(properties, "ApplicationError", args);
        } finally {
            // The connection is still null when getFileActConnection itself failed, and then there
            // is nothing to close.
            if (fileActConnector != null) {
                fileActConnector.close();
            }
        }

    }

    /**
     * Valid file size.
     * 
     * @param tempBatchFilePathName
     *            the temp batch file path name
     * @param properties
     *            the properties
     * @return true, if successful
     * @throws MeridianIOException
     *             the meridian io exception
     */
    private boolean validFileSize(String tempBatchFilePathName, ActionProperties properties) throws MeridianIOException {
        // The limit is in kilobytes, and zero or a negative value means no limit.
        double maxFileSize = properties.getObjServiceProfile().getMaxFilesize().doubleValue();
        if (maxFileSize <= 0f) {
            // is unlimited
            return true;
        }
        File batchFile = new File(tempBatchFilePathName);
        // A file that does not exist at the path passes the check.
        if (batchFile.exists()) {
            double bytes = batchFile.length();
            double kilobytes = (bytes / 1024);
            // The file may exceed the limit by 20%: with a limit of 100, a 122,880-byte file (120
            // KB) passes and a 123,904-byte file (121 KB) is rejected.
            if (kilobytes > maxFileSize * 1.2) {
                return false;
            }
        }
        return true;
    }

}
