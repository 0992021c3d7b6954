package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.TransactionalException;

/**
 * In a many to many scenario the mapping selection script needs to select which mappings to process. The definition of this function is to allow for this. It defined an interface so
 * that the class definition of the Mapper used in the Meridian Message is not exposed to the scripter.
 */
public interface Mapper {

	/** 
	 * 
	 * selects the mapping that is to be carried out.
	 * 
	 * @param mappingName
	 *          which is a <code>String</code> representing the mapping to be carried out.
	 * @throws TransactionalException
	 *           if error occurs.
	 */
	public void mapTo(String mappingName) throws TransactionalException;

	/**
	 * Abandons the processing of any mappings as the script has failed to complete. This prevents any mappings taking place.
	 */
	public void abandon();
}
