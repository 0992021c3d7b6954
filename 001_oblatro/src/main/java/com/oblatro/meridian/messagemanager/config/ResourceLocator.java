package com.oblatro.meridian.messagemanager.config;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Util to locate external or internal resource by a given path or file name.
 */
public class ResourceLocator {

    private final static Logger LOGGER = LoggerFactory.getLogger(ResourceLocator.class);

    /**
     * @param pattern e.g. -> **\/*
     * @return list of resources that match the pattern
     */
    public static List<Resource> findResources(String pattern) {
        ResourcePatternResolver patternResolver = new PathMatchingResourcePatternResolver();
        try {
            long start = System.currentTimeMillis();
            Resource[] resources = patternResolver.getResources("classpath*:**/" + pattern);
            LOGGER.debug("Found {} resources for pattern {}. Time taken: {} ms", resources.length, pattern,
                    System.currentTimeMillis() - start);
            return Arrays.asList(resources);
        } catch (IOException e) {
            LOGGER.error("Cannot resolve the pattern {}", pattern, e);
            return new ArrayList<>();
        }
    }

    /**
     * @param path e.g. c:/test/test.xml OR test.xml OR WEB-INF/something.xml
     * @return File, or null if it cannot be found
     * The path is first normalized by cleanPath (backslashes become slashes, a leading slash is removed).
     * The method then checks if the file exists at the given path. If not, it tries to locate it
     * through the context class loader.
     */
    public static File getFile(String path) {
        // A leading slash is removed here, so "/etc/app.xml" is tried as the relative
        // "etc/app.xml" against the working directory.
        path = cleanPath(path);

        //First try the path as given
        File file = new File(path);
        if (!file.exists()) {
            //Not found as a file path, try to determine the file via class loader
            URL resource = Thread.currentThread().getContextClassLoader().getResource(path);
            if (resource != null) {
                // The URL path keeps URL encoding, for example a space appears as %20. A resource
                // inside a jar yields a File that does not exist.
                return new File(resource.getPath());
            } else {
                return null;
            }
        }
        return file;
    }

    private static String cleanPath(String path) {
        // Windows separators are turned into slashes so class loader lookups, which need '/', also
        // work.
        path = path.replace("\\", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
