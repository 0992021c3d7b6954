/*
 * Carries one LAU signature entry as ten string fields. These are a reference, seven fields naming
 * the host, network, message type, business entity, direction and the two addresses the keys apply
 * to, and the two key values themselves. The static read and find methods fetch LAUSignatureDA
 * from AppContextManager and pass it a QueryByExample. They return either a single cast object or
 * a collection. LauKeysComparator orders these objects by the seven middle fields only.
 */
package com.oblatro.meridian.userapi.domainobjects.lau;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.lau.LAUSignatureDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

/**
 * <p>Title: ILauSignature</p>
 * 
 * <p>Description: Domain object holding the LAU signature keys and the
 * message attributes they apply to</p>
 */
public class ILauSignature extends AbstractDomainObject
{
    public static final String _revision = "$Id: ILauSignature.java,v 1.1 2013-06-25 12:09:35 devuser Exp $";

    /**
     * Gets the internal hash code of the domain object
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        // Returns the hash of the class name widened to long. It is the same for every instance,
        // so it marks the domain object type and not one entry, and it may be negative.
        return ILauSignature.class.getName().hashCode();
    }
    
    /**
     * Every setter stores its argument as given. Nothing is trimmed, validated or checked for
     * null, so any of the ten fields may hold null.
     */
    public void setLaureference(String laureference)
    {
        this.laureference = laureference;
    }

    public String getLaureference()
    {
        return laureference;
    }
    
    public void setHostid(String hostid)
    {
        this.hostid = hostid;
    }

    public String getHostid()
    {
        return hostid;
    }
    
    public void setNetwork(String network)
    {
        this.network = network;
    }

    public String getNetwork()
    {
        return network;
    }
    
    public void setExternalmessagetype(String externalmessagetype)
    {
        this.externalmessagetype = externalmessagetype;
    }

    public String getExternalmessagetype()
    {
        return externalmessagetype;
    }
    
    public void setBusinessentity(String businessentity)
    {
        this.businessentity = businessentity;
    }

    public String getBusinessentity()
    {
        return businessentity;
    }
    
    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    public String getDirection()
    {
        return direction;
    }
    
    public void setSenderaddress(String senderaddress)
    {
        this.senderaddress = senderaddress;
    }

    public String getSenderaddress()
    {
        return senderaddress;
    }
    
    public void setDestinationaddress(String destinationaddress)
    {
        this.destinationaddress = destinationaddress;
    }

    public String getDestinationaddress()
    {
        return destinationaddress;
    }
    
    /**
     * The two key values are plain strings like the other fields. LauKeysComparator never reads
     * them or the reference, so two entries that differ only in keys compare as equal.
     */
    public void setLaukey1(String laukey1)
    {
        this.laukey1 = laukey1;
    }

    public String getLaukey1()
    {
        return laukey1;
    }
    
    public void setLaukey2(String laukey2)
    {
        this.laukey2 = laukey2;
    }

    public String getLaukey2()
    {
        return laukey2;
    }

    /**
     * @param qbe
     * @return ILauSignature
     */
    public static ILauSignature read(QueryByExample qbe)
    {
        // The data-access bean is found by its class on each call instead of being kept in a
        // field.
        LAUSignatureDA dataAccess = (LAUSignatureDA) AppContextManager.getBean(LAUSignatureDA.class);
        // The cast succeeds only if the bean returns an ILauSignature or null. Any other
        // DomainObject subtype throws ClassCastException.
        return (ILauSignature) dataAccess.read(qbe);
    }

    /**
     * @param qbe
     * @return Collection
     */
    public static Collection<? extends DomainObject> find(QueryByExample qbe)
    {
        LAUSignatureDA dataAccess = (LAUSignatureDA) AppContextManager.getBean(LAUSignatureDA.class);
        // The collection comes straight from the data-access layer. Its entries are typed only as
        // DomainObject, so callers cast them before using the getters or LauKeysComparator.
        return dataAccess.find(qbe);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The output begins with the header "Laukeys[" rather than the class name. It then has one
        // "Name= value" line per field, in the same order as the fields are declared, and ends
        // with a closing bracket.
        StringBuilder builder = new StringBuilder();
        builder.append("Laukeys[ \n");
        // Both branches of each if/else write the same text, because concatenating a null
        // reference in Java gives the word null. A missing reference therefore prints
        // "Laureference= null" on either path.
        if (getLaureference() != null)
        {
            builder.append("Laureference= "+getLaureference()+"\n");
        }
        else
        {
            builder.append("Laureference= "+null+"\n");
        }
        if (getHostid() != null)
        {
            builder.append("Hostid= "+getHostid()+"\n");
        }
        else
        {
            builder.append("Hostid= "+null+"\n");
        }
        if (getNetwork() != null)
        {
            builder.append("Network= "+getNetwork()+"\n");
        }
        else
        {
            builder.append("Network= "+null+"\n");
        }
        if (getExternalmessagetype() != null)
        {
            builder.append("Externalmessagetype= "+getExternalmessagetype()+"\n");
        }
        else
        {
            builder.append("Externalmessagetype= "+null+"\n");
        }
        if (getBusinessentity() != null)
        {
            builder.append("Businessentity= "+getBusinessentity()+"\n");
        }
        else
        {
            builder.append("Businessentity= "+null+"\n");
        }
        if (getDirection() != null)
        {
            builder.append("Direction= "+getDirection()+"\n");
        }
        else
        {
            builder.append("Direction= "+null+"\n");
        }
        if (getSenderaddress() != null)
        {
            builder.append("Senderaddress= "+getSenderaddress()+"\n");
        }
        else
        {
            builder.append("Senderaddress= "+null+"\n");
        }
        if (getDestinationaddress() != null)
        {
            builder.append("Destinationaddress= "+getDestinationaddress()+"\n");
        }
        else
        {
            builder.append("Destinationaddress= "+null+"\n");
        }
        if (getLaukey1() != null)
        {
            builder.append("Laukey1= "+getLaukey1()+"\n");
        }
        else
        {
            builder.append("Laukey1= "+null+"\n");
        }
        if (getLaukey2() != null)
        {
            builder.append("Laukey2= "+getLaukey2()+"\n");
        }
        else
        {
            builder.append("Laukey2= "+null+"\n");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * All fields are private Strings that start as null. They change only through the setters
     * above, since nothing else in the class assigns them.
     */
    private String laureference;

    private String hostid;
    
    private String network;

    private String externalmessagetype;
    
    private String businessentity;

    private String direction;
    
    private String senderaddress;

    private String destinationaddress;
    
    private String laukey1;

    private String laukey2;    
}
