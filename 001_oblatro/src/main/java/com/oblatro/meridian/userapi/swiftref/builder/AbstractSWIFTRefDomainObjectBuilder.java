package com.oblatro.meridian.userapi.swiftref.builder;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collection;

/**
 * Holds what the SWIFTRef builders share: whether the file being parsed is a full upload or a
 * delta, the date of the file, and the reading of a file given as a {@link File}.
 */
public abstract class AbstractSWIFTRefDomainObjectBuilder implements SWIFTRefDomainObjectBuilder {

	/** True for a full upload, false for a delta. */
	private boolean isFullUpload;

	/** The date of the file being parsed, as taken from its name. */
	private String fileDate;

	protected AbstractSWIFTRefDomainObjectBuilder() {
		super();
	}

	@Override
	public boolean getIsFullUpload() {
		return isFullUpload;
	}

	public void setIsfullUpload(boolean isFullUpload) {
		this.isFullUpload = isFullUpload;
	}

	@Override
	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	/**
	 * Parses the file at the path of the given file.
	 */
	@Override
	public Collection<? extends DomainObject> parse(File fileExternal) {
		try {
			return parse(fileExternal.getPath());
		} catch (IOException e) {
			throw new UncheckedIOException("Unable to read SWIFTRef file " + fileExternal, e);
		}
	}

	/**
	 * Opens the named file and parses it through {@link #parse(InputStream, String, ErrorList)};
	 * the errors found are collected in a new list.
	 */
	@Override
	public Collection<? extends DomainObject> parse(String fileName) throws IOException {
		try (InputStream inputStream = new FileInputStream(fileName)) {
			return parse(inputStream, fileName, new ErrorList());
		}
	}

	/**
	 * Removes every double quote from a column value, e.g. "\"ABC\"" gives "ABC".
	 */
	public String stripQuotes(String inStr) {
		return inStr.replace("\"", "");
	}
}
