/*
 * Holds a namespace prefix and URI, both trimmed on construction, plus two flags that callers set:
 * active and use-as-default. Instances compare equal by URI alone.
 */
package com.oblatro.meridian.util.xml;

import java.io.Serializable;

public class Namespace implements Serializable
{
    public static final String _revision = "$Id: Namespace.java,v 1.5 2009-11-10 10:11:58 devuser2 Exp $";

    private String uri;
    private String prefix;
    private boolean active;
    private boolean useAsDefault;

    public Namespace(String prefix, String uri)
    {
        // A null argument leaves its field null rather than empty.
        if (null != uri)
        {
            this.uri = uri.trim();
        }
        if (null != prefix)
        {
            this.prefix = prefix.trim();
        }
    }

    public String getPrefix()
    {

        // A prefix that was empty or only whitespace reads as null. For example, " " is trimmed to
        // "", so hasPrefix is false and getPrefix returns null.
        return this.hasPrefix() ? this.prefix : null;
    }

    public String getURI()
    {
        return this.uri;
    }

    public boolean isActive()
    {
        return this.active;
    }

    public boolean usedAsDefault()
    {
        return this.useAsDefault;
    }

    public void setActive(boolean isActive)
    {
        this.active = isActive;
    }

    public void setUseAsDefault(boolean useAsDefault)
    {
        this.useAsDefault = useAsDefault;
    }

    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (other instanceof Namespace)
        {
            Namespace otherNS = (Namespace) other;
            // Prefix and both flags are ignored, so "a" and "b" bound to the same URI are equal.
            if (otherNS.getURI().equals(uri))
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasPrefix()
    {
        return this.prefix != null && this.prefix.trim().length() > 0;
    }

}
