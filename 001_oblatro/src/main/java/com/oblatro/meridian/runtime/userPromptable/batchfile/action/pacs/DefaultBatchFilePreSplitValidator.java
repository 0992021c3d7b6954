package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePreSplitValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is default implementation for BatchFilePreSplitValidator. It validates
 * file size of incoming batch file.
 *
 * @see BatchFilePreSplitValidator
 */
@Component
public class DefaultBatchFilePreSplitValidator
        implements BatchFilePreSplitValidator {
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DefaultBatchFilePreSplitValidator.class);

    @Override
    public void validate(FileProcessorService processorService,
            ActionProperties props) throws BatchFileActionException {
        FileActConnection fileActConnection = null;
        try {
            fileActConnection = processorService.getFileActConnection();
            // Check file size if it satisfies maximum file size
            // configuration.
            if (!validateFileSize(fileActConnection, props)) {
                Object[] args = new Object[] { props.getBatchFilePathName(),
                        props.getObjServiceProfile().getMaxFilesize(),
                        props.getBatchFileId() };
                commonUnbatchingService.invokeBatchFileRejection(props,
                        "ExceedsMaxFileSize",
                        args);
            }
        } catch (BatchFileActionException | MeridianIOException
                | RepositoryCacheException ex) {
            // Wrap exception in BatchFileActionException.
            throw new BatchFileActionException(
                    BatchFileError.PRE_SPLIT_VALIDATION.getMessage(
                            props.getBatchFilePathName(), props.getProfileId()));
        } finally {
            if (fileActConnection != null) {
                fileActConnection.close();
            }
        }
    }

    /**
     * Decompresses the batch file if the profile configures Z or G
     * compression and then validates file size is within limit.
     *
     * @param fileActConnection
     *            the file act connection
     * @param props
     *            the props
     * @return true, if successful
     * @throws MeridianIOException
     *             the meridian exception
     */
    private boolean validateFileSize(FileActConnection fileActConnection,
            ActionProperties props) throws MeridianIOException {
        String tempBatchFilePathName = props.getTempBatchFilePathName();
        ServiceProfileMap.ServiceProfile objServiceProfile = props.getObjServiceProfile();
        // No configured limit skips decompression and accepts the file.
        if (objServiceProfile.getMaxFilesize() != null) {
            String compressionAlgo = objServiceProfile.getFileCompression();
            if ((compressionAlgo != null)
                    && (compressionAlgo.equalsIgnoreCase("Z")
                            || compressionAlgo.equalsIgnoreCase("G"))) {
                // The size is measured on the decompressed file, so the limit applies to
                // uncompressed content.
                tempBatchFilePathName = fileActConnection.decompressFile(
                        tempBatchFilePathName, compressionAlgo);
            }
            return withInMaxFileSize(tempBatchFilePathName, props);
        } else {
            return true;
        }
    }

    /**
     * Validates file size of given file is within limit of profile config value
     * in kilo bytes.
     *
     * @param completeFilePathName
     *            the complete file path name
     * @param props
     *            the props
     * @return true, if successful
     */
    private boolean withInMaxFileSize(String completeFilePathName,
            ActionProperties props) {
        long profileMaxFileSize = props.getObjServiceProfile()
                .getMaxFilesize();

        // A limit of zero or less means unlimited.
        if (profileMaxFileSize <= 0) {
            return true;
        }
        boolean inLimit = false;
        File fileObject = new File(completeFilePathName);
        // Integer division rounds down to whole kilobytes: 2047 bytes is 1 KB, so it passes a
        // limit of 2.
        long fileSize = fileObject.length() / 1024;

        // The comparison is strict, so a file exactly at the limit is rejected: 100 KB fails a
        // limit of 100.
        if (fileSize < profileMaxFileSize) {
            inLimit = true;
        }
        return inLimit;
    }
}
