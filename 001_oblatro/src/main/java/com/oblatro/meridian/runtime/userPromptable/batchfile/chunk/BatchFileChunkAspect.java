/*
 * Links chunk state to chunk processing through AspectJ advice. Before
 * BatchFileChunkProcessor.process runs, it claims a chunk of the batch and hands it to the
 * processor. After each ChunkPhase.perform, a false result holds the chunk, while a successful
 * settlement file phase records its bulk path. After ChunkPhaseHandler.execute it tries to
 * complete the chunk, and when execute throws it marks the chunk failed, alerts and stores retry
 * parameters on the batch file.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

import com.oblatro.meridian.runtime.alerts.BatchFileChunkAlert;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileChunkProcessor;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.webservices.utils.BatchFileRetryService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Provides AOP related definitions
 */
@Aspect
@Component
@Scope("prototype")
public class BatchFileChunkAspect {

    private static Logger LOGGER = LoggerFactory.getLogger(BatchFileChunkAspect.class);

    @Autowired
    private BatchFileChunkDelegate batchFileChunkDelegate;

    @Autowired
    private BatchFileChunkAlert batchFileChunkAlert;

    @Autowired
    private BatchFileRetryService batchFileRetryService;

    /**
     * The ActionProperties must stay the second argument of process; the delegate has already
     * marked the chunk RUNNING by the time the processor receives it.
     */
    @Before("execution(* com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileChunkProcessor.process(..))")
    public void updateRunningChunkOnCommandPerform(JoinPoint joinPoint) {
    	Object target = joinPoint.getTarget();
    	Object[] args = joinPoint.getArgs();
    	ActionProperties actionProperties = (ActionProperties) args[1];
    	long batchId = actionProperties.getBatchFileId();
    	BatchFileChunk chunk = batchFileChunkDelegate.getAvailableChunkForProcess(batchId);
    	((BatchFileChunkProcessor)target).setBatchFileChunk(chunk);
    	LOGGER.debug("Started batchId:{} chunkId:{}", batchId, chunk.getChunkId());
    }
    
    /**
     * Advised methods must return a boolean, where false means the phase failed, and must take
     * ChunkHandlerProperties as the second argument.
     */
    @AfterReturning(value="execution(* com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.ChunkPhase.perform(..))", returning="result")
    public void executeAfterChunkPhase(JoinPoint joinPoint, Object result){
    	Object target = joinPoint.getTarget();
    	Object[] args = joinPoint.getArgs();
    	ChunkHandlerProperties chunkProperties = (ChunkHandlerProperties)args[1];
    	long batchId = chunkProperties.getBatchFileChunk().getBatchFileId();
    	long chunkId = chunkProperties.getBatchFileChunk().getChunkId();
    	if(!((Boolean)result)){
    		String phase = ((ChunkPhase)target).getPhase();
    		LOGGER.debug("Phase {} failed. Updating state batchId:{} chunkId:{}", phase, batchId, chunkId);
    		// Sets retry parameters on the batch file before the chunk is held, so the hold release
    		// never finds a held chunk of a file without them.
    		updateBatchFile(chunkProperties);
    		// The chunk is held at the failing phase, so the stored phase shows where processing
    		// stopped.
    		batchFileChunkDelegate.updateChunk(batchId, chunkId, ChunkConstants.STATUS_HOLD, phase);
    		batchFileChunkAlert.sendNotification(phase, batchId, chunkId);
    	} else {
    		// Other successful phases leave the chunk row unchanged.
    		if(ChunkConstants.PHASE_SETTLEMENT_FILE.equals(((ChunkPhase)target).getPhase())){
    			//Set bulk file for bulking (only if settlement file phase was successful)
        		String bulkPath = chunkProperties.getActionProperties().getBackOfficeFileTempPathName();
        		LOGGER.debug("Update bulk path batchId:{} chunkId:{} bulkPath:{}", batchId, chunkId, bulkPath);
        		batchFileChunkDelegate.updateBulkPath(batchId, chunkId, bulkPath);
    		}
    	}
    }

    /**
     * Runs whether execute returns or throws, and expects ChunkHandlerProperties as the first
     * argument; completeChunk skips chunks on HOLD, so a hold set by a failed phase is kept.
     */
    @After("execution(* com.oblatro.meridian.runtime.userPromptable.batchfile.handler.ChunkPhaseHandler.execute(..))")
    public void executeAfterChunkHandler(JoinPoint joinPoint){
    	Object[] args = joinPoint.getArgs();
    	ChunkHandlerProperties properties = (ChunkHandlerProperties)args[0];
    	batchFileChunkDelegate.completeChunk(properties.getBatchFileChunk().getBatchFileId(), properties.getBatchFileChunk().getChunkId());
    }

    @AfterThrowing("execution(* com.oblatro.meridian.runtime.userPromptable.batchfile.handler.ChunkPhaseHandler.execute(..))")
    public void executeOnExceptionChunkHandler(JoinPoint joinPoint){
    	Object[] args = joinPoint.getArgs();
    	ChunkHandlerProperties properties = (ChunkHandlerProperties)args[0];
    	// The stored phase is cleared, but the alert below uses the phase on the in-memory chunk,
    	// which this update does not change.
    	batchFileChunkDelegate.updateChunk(properties.getBatchFileChunk().getBatchFileId(), properties.getBatchFileChunk().getChunkId(), ChunkConstants.STATUS_FAILED, "");
    	batchFileChunkAlert.sendNotification(properties.getBatchFileChunk().getChunkPhase(), properties.getBatchFileChunk().getBatchFileId(), properties.getBatchFileChunk().getChunkId());
    	updateBatchFile(properties);
    }
    
    /**
     * Fills retry JMS parameters into the action properties through the retry service, using the
     * file processor service, then saves them for the batch file; the hold path and the throw path
     * both use it.
     */
    private void updateBatchFile(ChunkHandlerProperties properties){
    	FileProcessorService batchFileProcessor = properties.getFileProcessorService();
    	ActionProperties actionProperties = properties.getActionProperties();
		actionProperties = batchFileRetryService.populateRetryJmsParams(batchFileProcessor, actionProperties);
		batchFileRetryService.batchFileParamsUpdate(actionProperties);
    }
}
