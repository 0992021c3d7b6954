/*
 * Gives the chunk flow one place to read and change chunk rows, wrapping each BatchFileChunksDA
 * call in a local TxAwareTemplate transaction. State changes go through executeRequiresNew,
 * lookups through executeReadOnly, and the payment count and clean-up through execute. A chunk
 * moves to RUNNING when claimed, to HOLD or FAILED on errors, and to COMPLETED at the end.
 * Clean-up then deletes the files and rows of batches whose chunks are all completed.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.userapi.dataaccess.BatchFileChunksDA;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Component;

@Component
public class BatchFileChunkDelegate {
	private static Logger LOGGER = LoggerFactory.getLogger(BatchFileChunkDelegate.class);

	@Autowired
	private BatchFileChunksDA batchFileChunksDA;

	@Autowired
	private TxAwareTemplate txAwareTemplate;

	public void addChunk(final BatchFileChunk batchFileChunk){
		txAwareTemplate.executeRequiresNew(TxAwareType.LOCAL, () -> batchFileChunksDA.createFileChunk(batchFileChunk));
	}

	/**
	 * Synchronized on this delegate, so two callers in this JVM cannot both read the same pending
	 * chunk before either marks it RUNNING; the read and the update share one transaction. Returns
	 * null when the lookup finds no chunk. The returned object keeps the status it was read with,
	 * because only the stored row is updated.
	 */
	public synchronized BatchFileChunk getAvailableChunkForProcess(final long batchId){
		return (BatchFileChunk) txAwareTemplate.executeRequiresNew(TxAwareType.LOCAL, () -> {
			BatchFileChunk batchFileChunk = batchFileChunksDA.getTopPendingChunkRecord(batchId);
			if(Objects.nonNull(batchFileChunk)){	
				batchFileChunksDA.updateState(batchFileChunk.getBatchFileId(), batchFileChunk.getChunkId(), ChunkConstants.STATUS_RUNNING, batchFileChunk.getChunkPhase());
				return batchFileChunk;
			}
			return null;
		});
	}

	public int resetChunksOnHold(final long batchId){
		return (int) txAwareTemplate.executeRequiresNew(TxAwareType.LOCAL, () -> batchFileChunksDA.resetChunksOnHold(batchId));
	}

	public BatchFileChunk getUniqueRecord(final long batchId, final long chunkId){
		return (BatchFileChunk) txAwareTemplate.executeReadOnly(TxAwareType.LOCAL, () -> batchFileChunksDA.searchUnique(batchId, chunkId));
	}
	
	/**
	 * Despite the name, returns every chunk of the batch through getAllChunksForBatch.
	 */
	public List<BatchFileChunk> getUniqueBatchFileId(final long batchId){
		return (List<BatchFileChunk>) txAwareTemplate.executeReadOnly(TxAwareType.LOCAL, () -> batchFileChunksDA.getAllChunksForBatch(batchId));
	}
	
	public List<BatchFileChunk> getUniqueBatchFileIdPaginated(final MapSqlParameterSource mapSqlParameterSource, final String databaseVendor, final int id){
		return (List<BatchFileChunk>) txAwareTemplate.executeReadOnly(TxAwareType.LOCAL, () -> batchFileChunksDA.searchUniqueBatchFileIdPaginated(mapSqlParameterSource, databaseVendor, id));
	}
	
	/**
	 * The batch counts as done when the not-completed count is zero or less; the full list is
	 * fetched only to log its size. Example: 3 chunks with 1 not completed gives false.
	 */
	public boolean areChunksProcessed(final long batchId){
		return (boolean)txAwareTemplate.executeRequiresNew (TxAwareType.LOCAL, () -> {
			List<BatchFileChunk> list = batchFileChunksDA.getAllChunksForBatch(batchId);
			LOGGER.debug("BatchFileChunkDelegate.areChunksProcessed found "+list.size()+"chunks in batchid="+batchId);
			int notCompletedChunks = batchFileChunksDA.getNotCompletedChunkCountForBatch(batchId);
			LOGGER.debug("BatchFileChunkDelegate.areChunksProcessed found not completed chunks "+notCompletedChunks+"chunks in batchid="+batchId);
			return notCompletedChunks <= 0;
		});
	}

	public void updateChunk(final long batchId, final long chunkId, final String chunkStatus, final String chunkPhase){
		txAwareTemplate.executeRequiresNew(TxAwareType.LOCAL, () -> batchFileChunksDA.updateState(batchId, chunkId, chunkStatus, chunkPhase));
	}

	public void updateBulkPath(final long batchId, final long chunkId, final String bulkPath){
		txAwareTemplate.executeRequiresNew(TxAwareType.LOCAL, () -> batchFileChunksDA.updateBulkPath(batchId, chunkId, bulkPath));
	}

	/**
	 * Reads the stored status first so that a chunk put on HOLD by a failed phase stays held; any
	 * other status, FAILED included, becomes COMPLETED with an empty phase.
	 */
	public void completeChunk(final long batchId, final long chunkId){
		txAwareTemplate.executeRequiresNew(TxAwareType.LOCAL, () -> {
			if(ChunkConstants.STATUS_HOLD.equals(batchFileChunksDA.searchUnique(batchId, chunkId).getChunkStatus())){
				LOGGER.debug("Unable to complete, chunk status is on hold");
				return;
			}
			batchFileChunksDA.updateState(batchId, chunkId, ChunkConstants.STATUS_COMPLETED, "");
		});
	}
	
	/**
	 * Counts are requested with the COMPLETED status and the given message types.
	 */
	public int getTotalChunkedPayments(final long batchId, final List<String> paymentMessageTypes){
		return (int) txAwareTemplate.execute(TxAwareType.LOCAL, () -> batchFileChunksDA.messageCountTotalByStatus(batchId, ChunkConstants.STATUS_COMPLETED, paymentMessageTypes));
	}
	
	/**
	 * All batches are handled in one transaction; a failure in file deletion or delete aborts
	 * the rest.
	 */
	public int cleanUpChunks(){
	
			// A batch is skipped when any of its chunks is not COMPLETED; otherwise each chunk
			// input file is deleted if present, then the batch's rows are deleted and their count
			// is added. Example: batch A with 2 completed chunks and batch B with 1 running chunk
			// gives 2, if deleteChunks reports 2 for A.
			return (int) txAwareTemplate.execute(TxAwareType.LOCAL, () -> {
			    int counter = 0;

                List<Long> batchFileIds = batchFileChunksDA.getDistinctBatchFileIds();

                for (Long batchFileId : batchFileIds) {

                    //For given batch file check that all records are completed
                    List<BatchFileChunk> batchFileChunkList = batchFileChunksDA.getAllChunksForBatch(batchFileId);
                    // The loop does not stop at the first incomplete chunk, so that every
                    // incomplete chunk gets a warning.
                    boolean incomplete = false;

                    for (BatchFileChunk batchFileChunk : batchFileChunkList) {
                        if (!ChunkConstants.STATUS_COMPLETED.equals(batchFileChunk.getChunkStatus())) {
                            LOGGER.warn("Incomplete found: chunkId {} for batchFile Id {}", batchFileChunk.getChunkId(), batchFileId);
                            //Skip Files with incomplete chunks
                            incomplete = true;
                        }
                    }

                    if(incomplete==true){
                        continue;
                    }

                    //At this point batch file has been split properly and all is completed, we can delete associated chunk info
                    for (BatchFileChunk batchFileChunk : batchFileChunkList) {

                        //Remove chunk file from disk
                        File chunkFile = new File(batchFileChunk.getInputFile());
                        // Files go first so rows are removed only when every chunk file
                        // was deleted without an exception.
                        Files.deleteIfExists(chunkFile.toPath());
                    }

                    //If files are deleted - lets remove associated database records
                    int records = batchFileChunksDA.deleteChunks(batchFileId);
                    counter += records;
                    LOGGER.debug("Clean up completed. for batchfileid {} Deleted {} records", batchFileId, records);
                }
                return counter;
		   });

	}
}
