package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

public class ArchiveProperitesReader extends PropertiesLoader {

    public static final String _revision =
            "$Id: ArchiveProperitesReader.java,v 1.0 2011-03-30 12:06:30 builduser Exp $";

    private static Logger log = Logger.getLogger(ArchiveProperitesReader.class.getName());

    private String repositoryJarPath = null;

    /**
     * @return the path of the repository jar
     */
    public String getRepositoryJarPath() {
        return repositoryJarPath;
    }

    /**
     * @param repositoryJarPath
     *            the path of the repository jar
     */
    public void setRepositoryJarPath(String repositoryJarPath) {
        this.repositoryJarPath = repositoryJarPath;
    }

    /**
     * Opens the properties file from the class path or, failing that, from the repository jar.
     * 
     * @param repFilePropsName
     *            the name of the properties file
     * @return InputStream
     * @throws RepositoryCacheException
     *             when the repository jar cannot be read
     */
    @Override
    public InputStream getInputStream(String repFilePropsName)
    throws RepositoryCacheException {
        InputStream in = null;
        try {

            // first try classpath resources

            in =
                    ResourceLoader.getInstance().getResourceAsStream(repFilePropsName,
                            getClass().getClassLoader());

            // The jar is only read when the class path has no such resource and a jar path has
            // been set; otherwise null may be returned.
            if (in == null && repositoryJarPath != null) {

                log
                .info(com.oblatro.meridian.repository.cache.LogCodes.REPCACHE00002_LOADING_PROPERTIES_FROM_FILE);

                if (log.isDebugEnabled()) {
                    log.debug("loadProperties(): repositoryJarPath = " + repositoryJarPath);
                }
                // The JarFile is not closed here, because the returned stream reads from it.
                JarFile jarFile = new JarFile(repositoryJarPath);
                ZipEntry zipEntry = jarFile.getEntry(repFilePropsName);
                if (zipEntry == null && log.isDebugEnabled()) {
                    log.debug("loadProperties(): zipEntry is null!, for repFilePropsName:"
                            + repFilePropsName);
                }
                in = jarFile.getInputStream(zipEntry);
            }
        } catch (IOException e) {
            String msg = String.format("Can not read property file from: %s", repositoryJarPath);
            if (log.isDebugEnabled()) {
                // The error is logged only when debug is enabled, although it is always rethrown.
                log.error(msg, e);
            }

            throw new RepositoryCacheException(msg, e);
        }
        return in;
    }

}
