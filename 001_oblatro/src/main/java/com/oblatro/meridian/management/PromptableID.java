package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.Serializable;

/**
 * This interface defines the features common of different
 * SOA resource info classes.
 */
public interface PromptableID extends Serializable, Cloneable, XMLable {

    /**
     * For NodeID this returns the node name.
     */
    public String getName();

    public RepositoryInstanceID getRepositoryInstanceID();
}
