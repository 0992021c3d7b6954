/*
 * Loads XML documents from entries of a single JAR file, decrypting them with Crypto when
 * encryption is enabled and parsing them with XmlUtils. The instance owns the JarFile for its
 * lifetime. close() closes it, even when the JarFile was passed in already open, so reads after
 * close fail.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.security.Crypto;
import com.oblatro.meridian.util.io.ByteStreamCopier;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipException;

import org.w3c.dom.Document;

public class RepositoryDocFileLoader implements RepositoryDocLoader
{
    public static final String _revision = "$Id: RepositoryDocFileLoader.java,v 1.9 2008-11-18 12:56:35 dev3 Exp $";

    private XmlUtils xmlUtils = new XmlUtils();
    private JarFile jar;
    /**
     * Static and separate from the flag of the same name in RepositoryDocClassLoader; here it
     * applies to every instance of this class.
     */
    private static boolean ignoreEncryption = false;

    public RepositoryDocFileLoader (String repositoryJarPath) throws RepositoryLoaderException
    {
        File file = new File(repositoryJarPath);
        try {
            this.jar = new JarFile(file);
        } catch (IOException e) {
            throw new RepositoryLoaderException("Can't read "+file.getAbsolutePath(), e);
        }
    }

    /**
     * Takes the caller's open JarFile; calling close() on this loader will close it too.
     */
    public RepositoryDocFileLoader (JarFile jar)
    {
        this.jar = jar;
    }

    public static void setIgnoreEncryption(boolean option)
    {
        ignoreEncryption = option;
    }

    public Document getDocument (String path) throws RepositoryLoaderException
    {
        return getDocument(path, false);
    }

    public Document getDocument (String path, boolean ignoreNullEntry) throws RepositoryLoaderException
    {
        try {
            // The path must match a JAR entry name exactly, relative to the archive root.
            JarEntry entry = jar.getJarEntry(path);
            // A missing entry yields null only when ignoreNullEntry is set; otherwise it is
            // reported together with the JAR's name.
            if (entry == null && ignoreNullEntry) {
                return null;
            }

            if (entry == null) {
                throw new RepositoryLoaderException("Document "+path+" not found in repository "+jar.getName());
            }

            InputStream is = jar.getInputStream(entry);
            byte[] data = ByteStreamCopier.read(is);
            String text;
            if (!ignoreEncryption && Crypto.encryptionEnabled()) {
            	// decrypt
            	Crypto crypto = new Crypto();
            	text = crypto.decrypt(data, "UTF8");
            } else {
            	text = new String(data, "UTF8");
            }
            return xmlUtils.createDocument(text);

        } catch (ZipException e){
        	throw new RepositoryLoaderException("Error in getting "+path+" "+jar.getName(), e);
        } catch (Exception e) {
            throw new RepositoryLoaderException("Error in getting "+path+" "+jar.getName(), e);
        }
    }

    public void close() throws RepositoryLoaderException
    {
        try {
            jar.close();
        } catch (IOException e) {
            throw new RepositoryLoaderException("Can't close JAR file", e);
        }
    }

	public List getMultipleDocument(String path, boolean ignoreNullEntry) throws RepositoryLoaderException {
		return null;
	}

}
