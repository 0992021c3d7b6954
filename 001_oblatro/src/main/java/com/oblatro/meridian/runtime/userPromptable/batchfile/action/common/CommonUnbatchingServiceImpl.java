/*
 * Provides shared helpers for batch-file unbatching: deriving file names, loading and deleting
 * batch file records, testing a path and the back-office bulking switch, and saving split
 * messages. Readers call saveUnbatchedMessages or saveUnbatchedNonPacsMessages to store all split
 * messages of one batch in a single SplitMessageHolder under its batch file id, and a later
 * validation step reads them back by that id. Failures are reported through
 * invokeBatchFileRejection. It records an error code and a formatted reason on the
 * ActionProperties and then always throws, so callers stop at that call.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.xml.adapter.XmlAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.service.BatchFileProcessorService;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.SplitMessageHolder;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CommonUnbatchingServiceImpl implements CommonUnbatchingService {
    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(CommonUnbatchingServiceImpl.class);

    @Override
    public String getFileName(final String filePathName,
            final FileActConnection fileActConnection) {
        // When the separator is absent, lastIndexOf gives -1 and the substring starts at 0, so the
        // whole input is returned; with separator "/" the path "/in/pay.xml" yields "pay.xml".
        int indexOfLastFileSeparator = filePathName.lastIndexOf(fileActConnection.getFileSeparator());
        return filePathName.substring(indexOfLastFileSeparator + 1);
    }

    @Override
    public BatchFile getBatchFile(long batchFileId) {
        QBEBatchFile qbe = new QBEBatchFile();
        qbe.setBatchFileId(batchFileId);
        return BatchFile.read(qbe);
    }

    @Override
    public void invokeBatchFileRejection(ActionProperties properties, String errorCode,
            Object[] errorParams) throws BatchFileActionException {
        // Integer and Long values become strings first so MessageFormat prints them unchanged; a
        // Long 12345 passed as a number would print as "12,345" under a grouping locale.
        errorParams = covertParamsToString(errorParams);
        BatchFileErrorCode batchFileErrorCode = BatchFileErrorCode.getBatchFileErrorCode(errorCode);
        String formattedMessage = MessageFormat.format(batchFileErrorCode.getErrorDescription(), errorParams);
        properties.setErrorCode(batchFileErrorCode.getErrorCode());
        properties.setErrorReason(formattedMessage);
        // Always throws after filling in the code and reason; the exception text is fixed, so the
        // specific detail is carried only by the properties.
        throw new BatchFileActionException("Reject batch file sequence initiated.");
    }

    @Override
    public boolean isFileInPathExist(String filePathName) {
        // A null or blank path is reported as not existing and is never handed to File.
        if (!Text.isBlank(filePathName)) {
            File filePath = new File(filePathName);
            return filePath.exists();
        }
        return false;        
    }

    @Override
    public boolean isBackOfficeBatchFileEnabled(final ServiceProfileMap.ServiceProfile objServiceProfile) {
        // Bulking counts as on only for "Y" in either case; null or any other value is off.
        final boolean backOfficeBulkingEnabled = objServiceProfile.getBackOfficeBulking() != null
                && objServiceProfile.getBackOfficeBulking().equalsIgnoreCase("Y");
        try {
            final String hostId = objServiceProfile.getBackOfficeBulkHostId();
            // The feature switch is consulted only when bulking is on, and a MeridianException
            // from it yields false instead of failing the caller.
            return backOfficeBulkingEnabled
                    && SwitchableFeatures.isOn(Feature.GENERATE_POSTING_SWITCH.getCode(), hostId, Long.valueOf(1L));
        } catch (final MeridianException e) {
            return false;
        }
    }

    @Override
    public void deleteBatchFile(final ActionProperties properties) {
        final BatchFile batchFile = properties.getBatchFile();
        // Deletes by the id held in properties, not by the id on the BatchFile object; a batch
        // that failed before its row was made has no id and nothing to delete.
        if (properties.getBatchFileId() == null) {
            return;
        }
        batchFile.delete(properties.getBatchFileId().longValue());
    }

    /**
     * Converts in place: the caller's array is changed and the same array returned. Null or empty
     * arrays come back as they are, and other types are left for MessageFormat to format.
     */
    private Object[] covertParamsToString(Object[] errorParams) {
        if (errorParams != null && errorParams.length > 0) {
            // Integer and Long parameters are passed to MessageFormat as plain strings.
            for (int i = 0; i < errorParams.length; i++) {
                Object param = errorParams[i];
                if (param instanceof Integer || param instanceof Long) {
                    errorParams[i] = param.toString();
                }
            }
        }
        return errorParams;
    }
    
    @Override
    public void saveUnbatchedMessages(List<? extends XmlAdapter> adapterList, Long batchFileId) throws BatchFileActionException {
        List<String> xmlList;
        if (adapterList != null && !adapterList.isEmpty()) {
            LOGGER.debug("Adapter list size is " + adapterList.size());

            xmlList = new ArrayList<>();
            String pacsXml;

            // A null element fails the instanceof test and ends the save with a SERIALIZE error,
            // as does a serialization failure, so nothing is stored for a partly serialized list.
            for (Object adapterObj : adapterList) {
                if (adapterObj instanceof XmlAdapter) {
                    XmlAdapter adapter = (XmlAdapter) adapterObj;
                    try {
                        pacsXml = adapter.serializeXmlObject();
                    } 
                    catch (Exception e) {
                        throw new BatchFileActionException (BatchFileError.SERIALIZE.getMessage(), e);
                    }
                   
                    // Null serialization results are skipped, so the stored list can be shorter
                    // than the adapter list.
                    if (pacsXml != null) {
                        xmlList.add(pacsXml);
                    }
                } 
                else {
                    throw new BatchFileActionException (BatchFileError.SERIALIZE.getMessage());
                }
            }

            // store the unbatched messages in a temporary location
            SplitMessageHolder splitMessageHolder = new SplitMessageHolder();
            // All strings go into one holder keyed by the batch file id; a null or empty adapter
            // list stores nothing.
            splitMessageHolder.setBatchFileId(batchFileId);
            splitMessageHolder.getSplitMessageList().addAll(xmlList);
            splitMessageHolder.add();
        }
    }
    
    @Override
    public void saveUnbatchedNonPacsMessages(List<String> messageList, Long batchFileId) throws BatchFileActionException {
        // Strings are stored as given, with no serialization or null filtering; a null or empty
        // list stores nothing.
        if(messageList != null && !messageList.isEmpty()){
            SplitMessageHolder splitMessageHolder = new SplitMessageHolder();
            splitMessageHolder.setBatchFileId(batchFileId);
            splitMessageHolder.getSplitMessageList().addAll(messageList);
            splitMessageHolder.add();            
        }
    }

    @Override
    public String getNewBatchFileName(FileProcessorService processorService, ActionProperties properties){       
        String fileNameRegEx = properties.getObjServiceProfile().getPhysicalFilename();
        // The processor service must be a BatchFileProcessorService or the cast fails; it builds
        // the name from the profile id and the profile's physical file name pattern.
        return ((BatchFileProcessorService) processorService).getFileName(properties.getProfileId().longValue(), fileNameRegEx);       
    }
}
