/*
 * Callback that receives each attribute's mapped int id, name and value from
 * DOMReader.getAttributes.
 */
package com.oblatro.meridian.util.xml;

import com.oblatro.meridian.repository.loader.RepositoryLoaderException;

public interface AttributeHandler
{
    public void handleAttribute(int attr, String attrName, String attrVal) throws RepositoryLoaderException;
}
