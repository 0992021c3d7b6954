/*
 * Contract for fetching parsed XML repository documents by path, optionally returning null for
 * missing ones, fetching several matches at once, and releasing held resources.
 */
package com.oblatro.meridian.repository.loader;

import java.util.List;

import org.w3c.dom.Document;

public interface RepositoryDocLoader
{
    Document getDocument (String path) throws RepositoryLoaderException;

    Document getDocument (String path, boolean ignoreNullEntry) throws RepositoryLoaderException;

    void close() throws RepositoryLoaderException;

    List getMultipleDocument(String path,boolean ignoreNullEntry)
			throws RepositoryLoaderException;
}
