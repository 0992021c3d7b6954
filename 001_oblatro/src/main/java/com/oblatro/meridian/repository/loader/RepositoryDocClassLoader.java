/*
 * Loads XML documents by path, first as a resource of this class's class loader and then as an
 * external resource, both through the ResourceLoader singleton. The resource bytes are decrypted
 * with Crypto when encryption is in force, and otherwise decoded as UTF-8. The text is then parsed
 * by XmlUtils into a DOM Document. The static ignoreEncryption flag is shared by every instance
 * and must be set before construction to skip provider registration as well as decryption.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.security.Crypto;
import com.oblatro.meridian.util.io.ByteStreamCopier;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class RepositoryDocClassLoader implements RepositoryDocLoader
{
    public static final String _revision = "$Id: RepositoryDocClassLoader.java,v 1.11.32.1 2010-09-22 14:04:50 dev2 Exp $";

    private static Logger logger = Logger.getLogger( RepositoryDocClassLoader.class.getName() );

    private XmlUtils xmlUtils = new XmlUtils();
    /**
     * Static, so a change affects every instance of this class, including ones already created, on
     * their next read.
     */
    private static boolean ignoreEncryption = false;

    public RepositoryDocClassLoader()
    {
    	// Registers the crypto provider up front so later decrypt calls in getDocument and
    	// getMultipleDocument can use it; skipped when encryption is being ignored.
    	if (!ignoreEncryption)
    		Crypto.registerProvider();
    }

    public static void setIgnoreEncryption(boolean option)
    {
        ignoreEncryption = option;
    }

    public Document getDocument (String path) throws RepositoryLoaderException
    {
        return getDocument(path, false);
    }

    /**
     * Returns null instead of throwing only when the resource is found in neither place and
     * ignoreNullEntry is true; failures while reading, decrypting or parsing are rethrown as a
     * RepositoryLoaderException naming the path.
     */
    public Document getDocument(String path,  boolean ignoreNullEntry) throws RepositoryLoaderException {

        try {
            if (logger.isDebugEnabled())
                logger.debug("getDocument(), path is "+path+" ignoreNullEntry is "+ignoreNullEntry);

            InputStream is = ResourceLoader.getInstance().getResourceAsStream(path, getClass().getClassLoader());
            if (is == null) {
                if (logger.isDebugEnabled())
                    logger.debug("Trying to Load from External path:  "+path);
                is = ResourceLoader.getInstance().getExternalResource(path);
                if (is == null) {
                    if (ignoreNullEntry) {
                        return null;
                    }
                    throw new RepositoryLoaderException("getDocument(), thread id is "+Thread.currentThread()+" " + MessageFormat.format(LogCodes.REPLOADER00001_RESOURCE_NOT_PRESENT , new Object[]{path}));

                }else
            		logger.info("Loaded Document from External path:  "+path);

            }

            byte[] data = ByteStreamCopier.read(is);
            String text;
            // Decryption needs both conditions, encryption not ignored here and Crypto reporting
            // it enabled; otherwise the bytes are taken as plain UTF-8 text.
            if (!ignoreEncryption && Crypto.encryptionEnabled()) {
            	// decrypt
            	Crypto crypto = new Crypto();
            	text = crypto.decrypt(data, "UTF8");
            } else {
            	text = new String(data, "UTF8");
            }
            return xmlUtils.createDocument(text);

        } catch (Exception e) {
            throw new RepositoryLoaderException("Unable to get document "+path, e);
        }
    }

    /**
     * Like getDocument but for every matching classpath resource, returning one parsed Document
     * per stream in the order ResourceLoader lists them. No external lookup is made, so a null
     * stream list gives null or an exception depending on ignoreNullEntry, and an empty stream
     * list gives an empty list.
     */
    public List getMultipleDocument(String path, boolean ignoreNullEntry) throws RepositoryLoaderException {
        try {

            if (logger.isDebugEnabled())
                logger.debug("getDocument(), path is "+path+" ignoreNullEntry is "+ignoreNullEntry);

            List <InputStream>is = ResourceLoader.getInstance().getResourcesAsStream(path, getClass().getClassLoader());
            if (is == null) {
                if (logger.isDebugEnabled())
                    logger.debug("Trying to Load from External path:  "+path);
                if (is == null) {
                    if (ignoreNullEntry)
                        return null;
                    throw new RepositoryLoaderException(MessageFormat.format(LogCodes.REPLOADER00001_RESOURCE_NOT_PRESENT , new Object[]{path}));

                }else
            		logger.info("Loaded Document from External path:  "+path);

            }

            List documents = new ArrayList();
            for (InputStream stream : is) {
	            byte[] data = ByteStreamCopier.read(stream);
	            String text;
	            if (!ignoreEncryption && Crypto.encryptionEnabled()) {
	            	// decrypt
	            	Crypto crypto = new Crypto();
	            	text = crypto.decrypt(data, "UTF8");
	            	documents.add( xmlUtils.createDocument(text));
	            } else {
	            	text = new String(data, "UTF8");
	            	documents.add(xmlUtils.createDocument(text));
	            }

	            data = null;
            }
            return documents;


        } catch (Exception e) {
            throw new RepositoryLoaderException("Unable to get document "+path, e);
        }
    }

    public Document getDocuments(String path,  boolean ignoreNullEntry) throws RepositoryLoaderException {

            List <InputStream>list = new ArrayList<InputStream>();

            list = ResourceLoader.getInstance().getResourcesAsStream(path,getClass().getClassLoader());




        Document d = null;
        return d;
    }



    /**
     * This loader holds no open resource between calls, so there is nothing to release.
     */
    public void close() throws RepositoryLoaderException
    {
        // Do nothing
    }

}
