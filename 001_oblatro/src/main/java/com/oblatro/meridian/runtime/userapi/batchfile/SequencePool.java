/*
 * Keeps one process-wide map from identifier to SequenceConfig and returns the next number for an
 * identifier. The first request for an identifier loads its block through SequenceConfigDA and
 * caches it; later requests go straight to the cached config's nextSequenceIndex.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class SequencePool {
	
	private static SequencePool onlyInstance;
	
	private Map sequenceConfigMap = Collections.synchronizedMap( new HashMap() );
	
	private static final Logger logger = Logger.getLogger( SequencePool.class );
	
	private SequencePool(){
		
	}
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized SequencePool getInstance(){
		if( onlyInstance == null ){
			onlyInstance = new SequencePool();
		}
		return onlyInstance;
	}
	
	/**
	 * Uses the String hash of the class name as the identifier, so the key is a 32-bit value
	 * widened to long and may be negative.
	 */
	public long getNextSequence( Class identifierClazz ){
		long hashCode = identifierClazz.getName().hashCode();
		return getNextSequence( hashCode, null );
	}
	
	public long getNextSequence( long identifier ){
		return getNextSequence( identifier, null );
	}
	
	/**
	 * The data source is used only when an identifier is first loaded; after that, the cached
	 * config fetches further blocks on its own.
	 */
	public long getNextSequence( long identifier, DataSource dataSource ){
		Long objIdentifer = new Long( identifier );
		if( !sequenceConfigMap.containsKey( objIdentifer ) ){
			SequenceConfig sequenceConfig = null;
			if( dataSource != null ){
				sequenceConfig = 	
					AppContextManager.getBean( SequenceConfigDA.class )
					.read( dataSource, identifier );
			}else{
				sequenceConfig = 	
					AppContextManager.getBean( SequenceConfigDA.class )
					.read( identifier );
			}
			sequenceConfigMap.put( objIdentifer, sequenceConfig );
			return sequenceConfig.nextSequenceIndex();
		}
		SequenceConfig config = (SequenceConfig)sequenceConfigMap.get( objIdentifer );
		long id = config.nextSequenceIndex();
		logger.debug( "SequencePool Id " + id + " thread Id " + Thread.currentThread().getName() );
		return id;
	}
	
	public List getSequenceIdentifiers(){
		return SequenceConfig.find();
	}

}
