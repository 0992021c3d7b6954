package com.oblatro.meridian.camel.component.file;

import java.io.File;
import java.util.Map;

import org.apache.camel.Endpoint;
import org.apache.camel.impl.DefaultComponent;

/**
 * The Camel component behind the "filecomp" and "fileListener" beans. The remaining part of an
 * endpoint URI is the file location, and the URI options are taken by the endpoint's
 * configureProperties.
 */
public class FileComponent extends DefaultComponent {

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) throws Exception {
        return new FileEndpoint(new File(remaining), uri, this);
    }
}
