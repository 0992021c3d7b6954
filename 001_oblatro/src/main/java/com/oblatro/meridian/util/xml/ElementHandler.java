/*
 * Callback for DOMReader.getChildElements. It is called once for each direct child element, with
 * the element's ConstMap id, its node name and the element itself, and any exception it throws
 * propagates to the caller.
 */
package com.oblatro.meridian.util.xml;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.userapi.MessageException;

import org.w3c.dom.Element;

public interface ElementHandler
{
    public void handleElement(int element, String elementName, Element containedElement) throws MessageException, RepositoryCacheException,
            RepositoryLoaderException;
}
