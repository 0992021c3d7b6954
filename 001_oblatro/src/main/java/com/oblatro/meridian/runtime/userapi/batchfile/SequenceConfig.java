/*
 * Holds one identifier's block of reserved sequence numbers and hands them out one at a time.
 * nextSequenceIndex counts up from currentSequence, and once it reaches sequenceEndIndex it asks
 * SequenceConfigDA.update for a fresh block from the database and continues from there.
 * SequenceConfigDA builds instances from database rows, and SequencePool caches one per
 * identifier.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * A block of sequence numbers reserved for an identifier; a new block is
 * fetched from the database when the current one is used up.
 * 
 *
 */
public class SequenceConfig {
	
	private long identifier = 0;
	
	private long currentSequence = 0;
	
	private long sequenceBeginIndex = 0;
	
	private long sequenceEndIndex = 0;
	
	private long incrementFactor = 0;
	
	private static final SequenceConfig DEFAULT_SEQ_CONFIG = new SequenceConfig(0, 0, 0, 50);
	
	private static final Logger logger = Logger.getLogger( SequenceConfig.class );
	
	
	public SequenceConfig(){
		
	}
	
	public SequenceConfig(SequenceConfig sequenceConfig){
		this.identifier = sequenceConfig.identifier;
        this.currentSequence = sequenceConfig.currentSequence;
		this.sequenceBeginIndex = sequenceConfig.sequenceBeginIndex;
		this.incrementFactor = sequenceConfig.incrementFactor;
		this.sequenceEndIndex = sequenceConfig.incrementFactor;
	}
	
	public SequenceConfig(long identifier,
			long currentSequence,
			long sequenceBeginIndex,
			long incrementFactor){
		this.identifier = identifier;
        this.currentSequence = currentSequence;
		this.sequenceBeginIndex = sequenceBeginIndex;
		this.incrementFactor = incrementFactor;
		// The end index is set to the increment factor, so the first block runs from
		// currentSequence up to it: (id, 0, 0, 50) hands out 1 to 49 before a refill.
		this.sequenceEndIndex = incrementFactor;
	}
	

	public long getCurrentSequence(){
		return this.currentSequence;
	}
	
	public long getIdentifier(){
		return this.identifier;
	}
	
	public long getSequenceBeginIndex(){
		return this.sequenceBeginIndex;
	}
	
	public long getSequenceEndIndex(){
		return this.sequenceEndIndex;
	}
	
	public void setCurrentSequence( long currentSquence){
		this.currentSequence = currentSquence;
	}
	
	public void setIdentifier( long identifier){
		this.identifier = identifier;
	}
	
	public void setSequenceBeginIndex( long sequenceBeginIndex){
		this.sequenceBeginIndex = sequenceBeginIndex;
	}

	public void setSequenceEndIndex( long sequenceEndIndex){
		this.sequenceEndIndex = sequenceEndIndex;
	}
	
	public long getIncrementFactor(){
		return this.incrementFactor;
	}
	
	public void setIncrementFactor(long incrementFactor){
		this.incrementFactor = incrementFactor;
	}
	
	/**
	 * Synchronized so that concurrent callers on one instance never receive the same number, and
	 * the refill happens while the lock is held. Example: with currentSequence 48 and end 50 it
	 * returns 49. The next call reaches 50, which is not below the end, so the block is replaced
	 * by the database result, and that block's currentSequence, such as 50, is returned.
	 */
	public synchronized long nextSequenceIndex(){
		currentSequence = currentSequence + 1;
		if( currentSequence < sequenceEndIndex ){
			 return currentSequence;
		}
		SequenceConfig sequenceConfig = 
			AppContextManager.getBean( SequenceConfigDA.class )
			.update( identifier );
		currentSequence = sequenceConfig.getCurrentSequence();
		sequenceBeginIndex = sequenceConfig.getSequenceBeginIndex();
		sequenceEndIndex = sequenceConfig.getSequenceEndIndex();
		incrementFactor = sequenceConfig.getIncrementFactor();
		return currentSequence;
	}
	
	/**
	 * Delegates to SequenceConfigDA.find, which loads a config for every stored identifier.
	 */
	public static List find(){
		return AppContextManager.getBean( SequenceConfigDA.class ).find();
	}
}
