package com.oblatro.meridian.runtime.userapi.chain;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedProperty;
import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedPropertyImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ChainResult
{

	public static final String		CHAIN_RESULT_HOLDER_KEY	= "ChainResultHolder";

	public enum ChainStatus
	{
		/**
		 * executeChain treats STOP and ERROR alike. NEXT, and also a null status, let the chain
		 * continue.
		 */
		NEXT, STOP, ERROR;
	}

	private ExtendedProperty	result	= new ExtendedPropertyImpl();

	/**
	 * Null until set. The no-arg constructor leaves it null, and AbstractCommand treats null as
	 * continue.
	 */
	private ChainStatus		chainStatus;

	/**
	 * Empty default constructor
	 */
	public ChainResult()
	{
		super();
	}
	
	public ChainResult(ChainStatus chainStatus)
	{
		super();
		this.chainStatus = chainStatus;
	}
	

	/**
	 * Any Command/Chain can set it chain status
	 * 
	 * @param chainStatus
	 */
	public void setChainStatus(ChainStatus chainStatus)
	{
		this.chainStatus = chainStatus;
	}

	/**
	 * @return the chain status
	 */
	public ChainStatus getChainStatus()
	{
		return chainStatus;
	}

	/**
	 * @param key
	 * @param result
	 */
	public void add(String key, Object result)
	{
		this.result.addExtendedProperty(key, result);
	}

	/**
	 * Add a full Map<String,Object> at one go . All command/chains can set in key
	 * and Object.
	 *
	 * @param result
	 */
	public void addAll(Map<String, Object> result)
	{
		// Null or empty maps are ignored. Each entry goes through addExtendedProperty one by one.
		if (result == null || result.isEmpty())
		{
			return;
		}

		Iterator<String> resultKey = result.keySet().iterator();
		while (resultKey.hasNext())
		{
			String name = resultKey.next();
			Object value = result.get(name);
			this.result.addExtendedProperty(name, value);

		}
	}

	/**
	 * @param key
	 * @return Object from given list
	 */
	public Object get(String key)
	{
		return result.getExtendedProperty(key);
	}

	/**
	 * This method simply returns Object by given key.
	 *
	 * @param key
	 * @return Object
	 */
	public Object getResult(String key)
	{
		return result.getExtendedProperty(key);
	}

	/**
	 * This method simply return the complete map 
	 * 
	 * @return Map<String, Object>
	 */	
	public Map<String, Object> getCompleteResult(){

		Set<Object> keySet = result.getExtendedPropertyKeys();
		// A new map is returned on every call, so changes to it do not reach this result.
		Map<String, Object> errors = new HashMap<String, Object>();
		if (keySet == null || keySet.isEmpty())
		{
			return errors;
		}
		Iterator<Object> keyItr = keySet.iterator();
		while (keyItr.hasNext())
		{
			// The cast assumes every key is a String. The add methods here only insert String
			// keys.
			String key = (String) keyItr.next();
			errors.put(key, result.getExtendedProperty(key));
		}
		return errors;
	}
	/**
	 * Method to check if chain has any values
	 * 
	 * @return boolean
	 */
	public boolean hasValues()
	{
		// Unlike getCompleteResult, this does not check for null keys.
		return result.getExtendedPropertyKeys().size()>0;
	}
	
	@Override
	public String toString()
	{
		ToStringBuilder builder = new ToStringBuilder(this);
		Map<String, Object> map = getCompleteResult();
		for(Map.Entry<String, Object> e:map.entrySet()){
			builder.append(e.getKey(), e.getValue());
			
		}
		return builder.toString();
	}
}
