/*
 * Returns NameSpaceMapperWithValidator's shared instance when validated is true, otherwise the
 * NameSpaceMapper singleton.
 */
package com.oblatro.meridian.repository.namespace;

public class NameSpaceMapperFactory {
	public static NameSpaceInterface getNameSpaceMapper(boolean validated){
		if (validated){
			return NameSpaceMapperWithValidator.getInstance();
		}else{
			return NameSpaceMapper.getInstance();
		}
	}
}
