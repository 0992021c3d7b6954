package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.shared.MeridianException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.transform.TransformerException;

/**
 * Cache of namespace mapping file.
 */

public class NamespaceMappingFileCache {
    public static final String _revision = "$Id: AddOnInfoCache.java,v 1.2 2009-03-24 14:26:16 jdoe Exp $";

    // Protected or private class member variables
    private PartCache<String, NameSpaceMapper> cacheMap;
	@SuppressWarnings("unused")
	private List connectorNames;

    public NamespaceMappingFileCache() {
        super();
        cacheMap = (PartCache<String, NameSpaceMapper>)
                PartCacheManager.getInstance().getCache(NamespaceMappingFileCache.class.getName());
    }


	/**
	 * read namespace mapping data
	 * @param projectName key under which the mapping is cached
	 * @param path resource path of the mapping file
	 * @param ignoreNull passed on to the loader
	 * @return the namespace mapper for the project
	 * @throws TransformerException
	 * @throws IOException
	 * @throws MeridianException
	 */
    public NameSpaceMapper getNameSpaceMappingFile(String projectName, String path, boolean ignoreNull) throws TransformerException, IOException, MeridianException {
		NameSpaceMapper nameSpaceMapper = cacheMap.get(projectName);

		if (nameSpaceMapper == null) {
			// Only a non-null mapper stops later reloads; a null one is looked up again next time.
			nameSpaceMapper = loadNamespaceMappingFile(path, ignoreNull);
			cacheMap.put(projectName, nameSpaceMapper);
        }

        return nameSpaceMapper;
    }
    
    /**
     * Uses NameSpaceMapper.getInstance(), so whether projects share one mapper depends on that
     * method; the input stream is not closed here.
     */
    private NameSpaceMapper loadNamespaceMappingFile(String path, boolean ignoreNull) throws MeridianException{
		NameSpaceMapper namespaceMapper = NameSpaceMapper.getInstance();
		InputStream is = ResourceLoader.getInstance().getResourceAsStream(path,
				getClass().getClassLoader());
		
		namespaceMapper.readXml(is);
		return namespaceMapper;
    }
}
