/*
 * Builder that yields no data: both parse overrides here return null, getIsFullUpload returns
 * false, and getFileDate and getUser return null. The user given to the constructor is stored but
 * never returned.
 */
package com.oblatro.meridian.userapi.swiftref.builder;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class NullBuilder extends AbstractSWIFTRefDomainObjectBuilder {
	private User user;
		
	public NullBuilder() {
		super();
	}
	
	public NullBuilder(User user) {
		super();
		this.user = user;
	}
	
	@Override
	public Collection<? extends DomainObject> parse(String fileContent,
			String fileName) {

		return null;
	}

	@Override
	public boolean getIsFullUpload() {
		return false;
	}

	@Override
	public String getFileDate() {
		return null;
	}

	@Override
	public Collection<? extends DomainObject> parse(InputStream inputStream, String fileName, ErrorList errors) throws IOException {
		return null;
	}

	@Override
	public User getUser() {
		return null;
	}

}
