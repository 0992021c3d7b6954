package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.io.File;

/**
 * Base Batch file writer interface intended to be implemented by the service
 * which writes the batch file to back office, reply file batch file, etc.
 */
public interface BatchFileWriter {

    /**
     * The same charset is used for the declaration and for writeFileContent, so the declared
     * encoding matches the bytes written.
     */
    String DEFAULT_CHARSET = "UTF-8";

    String DEFAULT_XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"" + DEFAULT_CHARSET + "\"?>\n";

    /**
     * Write the String message to the corresponding system using the given
     * properties.
     *
     * @param message             String message to be written
     * @param isBackOfficeEnabled If true write message to the back office temp folder, otherwise write message to
     *                            the processed files location.
     * @param service             The FileProcessorService instance
     * @param properties          Action properties contains all the information required to
     *                            process current batch file
     * @return path of message file that is written
     * @throws BatchFileActionException if the write fails
     */
    default String write(String message, Boolean isBackOfficeEnabled, FileProcessorService service,
                         ActionProperties properties) throws BatchFileActionException {
        String batchFilePathName;
        try {
            ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
            FileActConnection fileActConnection = service.getFileActConnection();

            String processedFilesLocation = objServiceProfile.getProcessedFilesLocation();
            // The check fails fast with the profile name, so the error points at the profile. The
            // outer catch still wraps it as BatchFileActionException.
            if (processedFilesLocation == null) {
                throw new IllegalArgumentException("The processed files location is null on batch file profile "
                        + objServiceProfile.getTransferProfileName());
            }
            File f = new File(processedFilesLocation);
            if (!f.exists()) {
                // The mkdirs result is ignored; if creation fails, the write below reports the
                // error.
                f.mkdirs();
            }

            //get new file name
            String batchFileName = getNewBatchFileName(service, properties);

            // Unboxing means a null flag throws a NullPointerException, which the catch wraps as a
            // write failure.
            if (isBackOfficeEnabled) {
                // Example: a temp folder of /tmp/bo with separator / gives /tmp/bo/csm/<name>.
                String csmBatchTempPath = objServiceProfile.getBackOfficeBulkTempFolder()
                        + fileActConnection.getFileSeparator() + "csm";

                File csmDir = new File(csmBatchTempPath);
                if (!csmDir.exists()) {
                    csmDir.mkdirs();
                }

                batchFilePathName = csmBatchTempPath + fileActConnection.getFileSeparator()
                        + batchFileName;
            } else {
                // The processed files location is read again here; it is the same value that was
                // checked for null above.
                batchFilePathName = objServiceProfile.getProcessedFilesLocation()
                        + fileActConnection.getFileSeparator() + batchFileName;
            }

            /*
             * Formatting the batch file message content and write it to batch
             * file
             */
            fileActConnection.writeFileContent(batchFilePathName,
                    DEFAULT_CHARSET, format(message), true);
        } catch (Exception e) {
            // Every failure, including a bad profile or a name lookup error, reaches the caller as
            // this exception. No partial path is ever returned.
            throw new BatchFileActionException("Failed to write to file", e);
        }
        return batchFilePathName;
    }

    /**
     * The process to get new file name.
     *
     * @param service             The FileProcessorService instance
     * @param properties          Action properties contains all the information required to
     *                            process current batch file
     * @return new batch file name
     */
    String getNewBatchFileName(FileProcessorService service, ActionProperties properties)
            throws RepositoryCacheException;

    /**
     * Perform any necessary formatting of the given output.
     *
     * @param output The output message
     * @return the formatted output.
     */
    String format(String output);
}
