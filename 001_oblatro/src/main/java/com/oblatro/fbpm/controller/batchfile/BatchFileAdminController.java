package com.oblatro.fbpm.controller.batchfile;

import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunk;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunkDelegate;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.util.csm.PaginationHelperUtil;
import com.oblatro.meridian.webservices.utils.BatchFileRetryService;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller to support administration and monitoring of Batch Files and Chunks.
 *
 **/
@RestController
@RequestMapping("/batchfile")
public class BatchFileAdminController {

    @Autowired
    private BatchFileChunkDelegate batchFileChunkDelegate;

    @Autowired
    private PaginationHelperUtil paginationHelperUtil;

    @Autowired
    private BatchFileRetryService batchFileRetryService;


    /**
     * @param pageSize the maximum number of records to be returned by query
     * @param page the records should be returned in multiples of page when the page value by the user exceeds 1
     * @return the list of batch files based on the pageSize
     * */
    @RequestMapping(value = "/report", method = RequestMethod.GET)
    public List<BatchFile> getBatchFile(@RequestParam(value = "pageSize", defaultValue = "10") String pageSize,
                                        @RequestParam(value = "page", defaultValue = "1") String page) {

        // Both values are parsed here only to reject negatives; a non-numeric value throws
        // NumberFormatException rather than reaching the query.
        if (Integer.parseInt(pageSize) >= 0 && Integer.parseInt(page) >= 0) {
            return BatchFile.find(paginationHelperUtil.getPaginationParameters(pageSize, page),
                    paginationHelperUtil.getDatabaseVendor());
        }
        // Negative paging values yield a null body rather than an error status.
        return null;
    }

    /**
     * @param pageSize the number of chunks to return
     * @param page the page number to start from
     * @param id the batchFileId
     * @return the list of batch file chunks for the given Batch File Id and pageSize
     */
    @RequestMapping(value = "/{id}/chunk/report", method = RequestMethod.GET)
    public List<BatchFileChunk> getBatchFileChunk(@RequestParam(value = "pageSize", defaultValue = "10") String pageSize,
                                                  @RequestParam(value = "page", defaultValue = "1") String page,
                                                  @PathVariable  int id) {

        // The same non-negative check covers the path id too, so a negative id also ends in a null
        // body.
        if (Integer.parseInt(pageSize) >= 0 && Integer.parseInt(page) >= 0 && id >= 0) {

            return batchFileChunkDelegate.getUniqueBatchFileIdPaginated(paginationHelperUtil.getPaginationParameters(pageSize,
                    page), paginationHelperUtil.getDatabaseVendor(), id);

        }
        return null;
    }


    /**
     * Method to retry failures for a Batch File Id
     * @param id the batchFileId
     * */
    @RequestMapping(value = "/{id}/retry", method = RequestMethod.POST)
    public String retryBatchId(@PathVariable int id) {

        // Negative ids are refused before any lookup, returning only the reason phrase and not
        // setting an HTTP status.
        if(id < 0){
            return Response.Status.BAD_REQUEST.getReasonPhrase();
        }
        BatchFile batchFile = batchFileRetryService.getBatchFile(id);

        if (Objects
                .nonNull(batchFile)) {
            Map<String, String> params = batchFileRetryService.convertJsonStringToMap(batchFile
                    .getRetryParams());
            Map<String, String> jmsParams = batchFileRetryService.convertJsonStringToMap(batchFile
                    .getRetryJmsParams());
            // The stored retry parameters and JMS parameters are both decoded from JSON before the
            // status is changed, so the retry uses what was recorded on the file.
            return retryBatchFileOrChunks(batchFile, params, jmsParams);
        }

        return Response.Status.NOT_FOUND.getReasonPhrase();
    }

    /**
     * Method to retry failures for a Batch Chunk Id
     * @param id the Batch File Id to use when looking up the chunk
     * @param chunkId the Batch Chunk id which needs to be retried.
     * */
    @RequestMapping(value = "/{id}/chunk/{chunkId}/retry", method = RequestMethod.POST)
    public String retryChunkId(@PathVariable int id, @PathVariable int chunkId) {

        if(id < 0 || chunkId < 0){
            return Response.Status.BAD_REQUEST.getReasonPhrase();
        }

        // No null check follows, so an unknown chunk fails on the next line before the batch file
        // is even looked up.
        BatchFileChunk batchFileChunk = batchFileChunkDelegate.getUniqueRecord(id, chunkId);

        // The chunk is reset to PENDING in its current phase before the file lookup, so it stays
        // reset even if the file then turns out to be missing.
        batchFileChunkDelegate.updateChunk(batchFileChunk.getBatchFileId(), batchFileChunk.getChunkId(),
                "PENDING", batchFileChunk.getChunkPhase());

        BatchFile batchFile = batchFileRetryService.getBatchFile(id);

        if (Objects
                .nonNull(batchFile)) {
            Map<String, String> params = batchFileRetryService.convertJsonStringToMap(batchFile
                    .getRetryParams());
            Map<String, String> jmsParams = batchFileRetryService.convertJsonStringToMap(batchFile
                    .getRetryJmsParams());
            // The file status is overwritten from the stored processing stage before the single
            // chunk message is queued.
            updateBatchFileStatus(batchFile, params);
            return batchFileRetryService.writeJmsQueue(params, jmsParams, false);
        }

        return Response.Status.NOT_FOUND.getReasonPhrase();
    }


    private String retryBatchFileOrChunks(BatchFile batchFile, Map<String, String> params,
                                          Map<String, String> jmsParams) {

        // The status is read before updateBatchFileStatus overwrites it, because the branch below
        // must act on the status from before the retry.
        BatchFileStatus currentBatchFileStatus = batchFile.getStatus();
        updateBatchFileStatus(batchFile, params);

        if (currentBatchFileStatus.equals(BatchFileStatus.REJECTED)) {
            // A rejected file is queued once with the flag true, unlike the per-chunk sends which
            // pass false.
            return batchFileRetryService.writeJmsQueue(params, jmsParams, true);
        } else if (currentBatchFileStatus.equals(BatchFileStatus.PENDING)) {
            List<BatchFileChunk> batchFileChunks = batchFileChunkDelegate.getUniqueBatchFileId(batchFile
                    .getBatchFileId());
            // One message is queued per chunk, so a file with no chunks reports success without
            // sending anything; the results of the individual writes are ignored.
            for (BatchFileChunk batchFileChunk : batchFileChunks) {
                batchFileChunkDelegate.updateChunk(batchFileChunk.getBatchFileId(), batchFileChunk.getChunkId(),
                        "PENDING", batchFileChunk.getChunkPhase());
                batchFileRetryService.writeJmsQueue(params, jmsParams, false);
            }
            return "Retry request processed successfully.";
        }
        // Any status other than REJECTED or PENDING answers NOT_FOUND, even though the file exists
        // and its status has already been overwritten.
        return Response.Status.NOT_FOUND.getReasonPhrase();
    }

    /**
     * Maps the "fileBatchProcessingStage" retry parameter to a status and saves the file with it.
     */
    private void updateBatchFileStatus(BatchFile batchFile, Map<String, String> params) {
        String status = params.get("fileBatchProcessingStage");
        batchFile.setStatus(BatchFileStatus.getBatchFileStatus(status));
        batchFileRetryService.updateBatchFile(batchFile);
    }


}
