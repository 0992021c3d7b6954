package com.oblatro.meridian.userapi.swiftref.builder;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * Defines contract for reading SWIFTRef file data and returning a collection of 
 * {@link DomainObject} to be persisted to the database. 
 *
 */
public interface SWIFTRefDomainObjectBuilder extends Serializable {
	
	/**
	 * Reads the named file from disk and returns the parsed records.
	 */
	public Collection<? extends DomainObject> parse(String fileName)	throws IOException;

	public Collection<? extends DomainObject> parse(File fileExternal);
	
	/**
	 * Reads from an open stream; fileName is still used for the delta flag and the file date.
	 */
	public Collection<? extends DomainObject> parse(InputStream inputStream, String fileName, ErrorList errors) throws IOException;
	
	public Collection<? extends DomainObject> parse(String fileContent, String fileName) throws IOException;
	
	/**
	 * True for a full upload, false for a delta.
	 */
	public boolean getIsFullUpload();
	
	public String getFileDate();
	
	public User getUser();
}
