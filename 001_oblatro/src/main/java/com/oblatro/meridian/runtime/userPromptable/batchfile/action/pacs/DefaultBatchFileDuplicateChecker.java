/*
 * Rejects an incoming batch file as a duplicate when a file with the same name for the same
 * profile was received within the profile's purge window. check derives the file name from the
 * batch path and hands it to isFilePreviouslyProcessed, which queries the BATCHFILE table for
 * candidate rows and filters them by receive time and exact name. A match raises a
 * DuplicateBatchFile rejection. Only RepositoryCacheException is wrapped into
 * BatchFileActionException, and the connection check opens is closed in its finally.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileDuplicateChecker;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * This is default implementation for BatchFileDuplicateChecker.
 *
 * @see BatchFileDuplicateChecker
 */
@Component
public class DefaultBatchFileDuplicateChecker implements BatchFileDuplicateChecker {

    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    @Override
    public void check(FileProcessorService processorService, ActionProperties props)
            throws BatchFileActionException {
        FileActConnection fileActConnection = null;
        try {
            fileActConnection = processorService.getFileActConnection();
            // Files are compared by the name getFileName derives from the path, not by the full
            // path.
            String fileName = commonUnbatchingService.getFileName(
                    props.getBatchFilePathName(), fileActConnection);
            ServiceProfileMap.ServiceProfile objServiceProfile = props.getObjServiceProfile();
            // Check if file has been previously processed
            boolean previouslyProcess = isFilePreviouslyProcessed(
                    processorService, props, fileName,
                    objServiceProfile.getPurgeFiles());

            // Rejection arguments are the file name, the batch id and the purge window in days.
            if (previouslyProcess == true) {
                Object[] args = new Object[] { fileName,
                        props.getBatchFileId(),
                        new Long(objServiceProfile.getPurgeFiles()) };
                commonUnbatchingService.invokeBatchFileRejection(props,
                        "DuplicateBatchFile",
                        args);
            }
        } catch (RepositoryCacheException e) {
            throw new BatchFileActionException(
                    "Failed to perform duplicate check.", e);
        } finally {
            if (fileActConnection != null) {
                fileActConnection.close();
            }
        }
    }

    /**
     * It checks whether file is processed previously or not.
     *
     * @param fileProcessorService
     *            the file processor service
     * @param props
     *            the props
     * @param origFileName
     *            the orig file name
     * @param inPastDays
     *            the in past days
     * @return true, if is file previously processed
     * @throws RepositoryCacheException
     *             the repository cache exception
     */
    private boolean isFilePreviouslyProcessed(
            FileProcessorService fileProcessorService, ActionProperties props,
            String origFileName, int inPastDays)
            throws RepositoryCacheException {
        // Rejected and resubmitted batches and the current batch's own row are excluded, so they
        // never count as earlier copies.
        String sql = "SELECT * FROM BATCHFILE WHERE PROFILEID=? AND FILEPATHNAME LIKE ? AND STATUS <> ? AND STATUS <> ? AND BATCHFILEID <> ? ";
        JdbcTemplate jdbcTemplate = fileProcessorService
                .getMessageManagerDBJdbcTemplate();
        // The leading "%" makes LIKE match any stored path ending in the name, which is only a
        // coarse filter: "a.xml" also matches "data.xml", and the exact name comparison below
        // drops that row.
        Object[] sqlArgs = {
                props.getProfileId(),
                "%" + origFileName,
                BatchFileStatus.REJECTED.toString(),
                BatchFileStatus.RESUBMITTED.toString(),
                props.getBatchFileId() };
        @SuppressWarnings("unchecked")
        List<BatchFile> batchFileList = jdbcTemplate.query(sql, sqlArgs,
                BatchFile.BATCH_FILE_ROW_MAPPER);

        // Calculate cut-off date
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // The cut-off is now minus inPastDays days; with 30, a file received 29 days ago counts
        // and one received 31 days ago does not, and with 0 the cut-off is the current moment.
        calendar.add(Calendar.DATE, inPastDays * -1);
        Date cutOffDate = calendar.getTime();

        if ((batchFileList != null) && !batchFileList.isEmpty()) {
            for (BatchFile batchFile : batchFileList) {
                if (batchFile.getDateTimeReceived().after(cutOffDate)) {
                    String previousFileName = commonUnbatchingService
                            .getFileName(batchFile.getFilePathName(),
                                    fileProcessorService.getFileActConnection());
                    // Case is ignored, so names differing only in letter case are treated as the
                    // same file.
                    if (previousFileName.equalsIgnoreCase(origFileName)) {
                        return true;
                    }
                }
            }
        }
        // Also returned when the query yields no rows or every row falls before the cut-off.
        return false;
    }
}
