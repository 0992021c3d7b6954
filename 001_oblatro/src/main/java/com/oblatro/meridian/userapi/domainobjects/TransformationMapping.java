/*
 * Holds one transformation mapping as a prototype-scoped Spring component: match criteria such as
 * host group, host, network, currency, amount, direction, business category and source message
 * type, the target message system, type and node, the transformation class or XSL file name, and
 * two flags. It keeps no persistence logic of its own. The static read and find methods and the
 * instance add, delete and update methods each fetch TransformationMappingDA from
 * AppContextManager at call time and pass it the query or this instance. Prototype scope means
 * every bean lookup yields a fresh, independently mutable mapping. Neither equals nor hashCode
 * reads the enabled flag.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.TransformationMappingDA;

import java.math.BigDecimal;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * This class represents the transformation mapping rows with the aim to
 * represent the data in java objects.
 */
@Component
@Scope("prototype")
public class TransformationMapping extends AbstractDomainObject
{
    /** log4j */
    private static final Logger logger =
        Logger.getLogger(TransformationMapping.class);

    /**
     * Primitive long, so an unset host group id is 0 and never null; hashCode folds it to int, and
     * equals compares it with != so only the identical value matches.
     */
    private long hostgroupid;
    private String hostid;
    private String network;
    private String currency;
    /**
     * Held as BigDecimal; equals compares it with compareTo, so amounts that differ only in scale,
     * such as 2.5 and 2.50, count as the same amount.
     */
    private BigDecimal amount;
    private String direction;
    private String businessCategory;
    private String sourceMessageType;
    private String targetMessageSystem;
    private String targetMessageType;
    /**
     * Primitive flag that defaults to false, so it is never null; unlike enabled, it takes part in
     * both equals and hashCode.
     */
    private boolean discardOriginalMessage;
    private boolean enabled;
    /**
     * For this field and xslFileName, equals treats null and the empty string as the same absent
     * value.
     */
    private String transformationClass;
    private String xslFileName;
    /**
     * Printed in toString just after targetMessageType rather than in declaration order, and
     * compared null-safely in equals like the other target fields.
     */
    private String targetNode;

    /**
     * {@inheritDoc}
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        // Derived from the String hash of the class name widened to long, so it identifies the
        // TransformationMapping type rather than any row: every instance returns the same value,
        // which lies in int range and may be negative.
        return TransformationMapping.class.getName().hashCode();
    }

    /**
     * @param hostgroupid the hostgroupid to set
     */
    public void setHostgroupid(long hostgroupid)
    {
        this.hostgroupid = hostgroupid;
    }

    /**
     * @return the hostgroupid
     */
    public long getHostgroupid()
    {
        return hostgroupid;
    }

    /**
     * @param hostid the hostid to set
     */
    public void setHostid(String hostid)
    {
        this.hostid = hostid;
    }

    /**
     * @return the hostid
     */
    public String getHostid()
    {
        return hostid;
    }

    /**
     * @param network the network to set
     */
    public void setNetwork(String network)
    {
        this.network = network;
    }

    /**
     * @return the network
     */
    public String getNetwork()
    {
        return network;
    }

    /**
     * @param currency the currency to set
     */
    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    /**
     * @return the currency
     */
    public String getCurrency()
    {
        return currency;
    }

    /**
     * @param amount the amount to set
     */
    public void setAmount(BigDecimal amount)
    {
        this.amount = amount;
    }

    /**
     * @return the amount
     */
    public BigDecimal getAmount()
    {
        return amount;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    /**
     * @return the direction
     */
    public String getDirection()
    {
        return direction;
    }

    /**
     * @param businessCategory the businessCategory to set
     */
    public void setBusinessCategory(String businessCategory)
    {
        this.businessCategory = businessCategory;
    }

    /**
     * @return the businessCategory
     */
    public String getBusinessCategory()
    {
        return businessCategory;
    }

    /**
     * @param sourceMessageType the sourceMessageType to set
     */
    public void setSourceMessageType(String sourceMessageType)
    {
        this.sourceMessageType = sourceMessageType;
    }

    /**
     * @return the sourceMessageType
     */
    public String getSourceMessageType()
    {
        return sourceMessageType;
    }

    /**
     * @param targetMessageSystem the targetMessageSystem to set
     */
    public void setTargetMessageSystem(String targetMessageSystem)
    {
        this.targetMessageSystem = targetMessageSystem;
    }

    /**
     * @return the targetMessageSystem
     */
    public String getTargetMessageSystem()
    {
        return targetMessageSystem;
    }

    /**
     * @param targetMessageType the targetMessageType to set
     */
    public void setTargetMessageType(String targetMessageType)
    {
        this.targetMessageType = targetMessageType;
    }

    /**
     * @return the targetMessageType
     */
    public String getTargetMessageType()
    {
        return targetMessageType;
    }

    /**
     * @param discardOriginalMessage the discardOriginalMessage to set
     */
    public void setDiscardOriginalMessage(boolean discardOriginalMessage)
    {
        this.discardOriginalMessage = discardOriginalMessage;
    }

    /**
     * @return the discardOriginalMessage
     */
    public boolean getDiscardOriginalMessage()
    {
        return discardOriginalMessage;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * @return the enabled
     */
    public boolean getEnabled()
    {
        return enabled;
    }

    /**
     * @param transformationClass the transformationClass to set
     */
    public void setTransformationClass(String transformationClass)
    {
        this.transformationClass = transformationClass;
    }

    /**
     * @return the transformationClass
     */
    public String getTransformationClass()
    {
        return transformationClass;
    }

    /**
     * @param xslFileName the xslFileName to set
     */
    public void setXslFileName(String xslFileName)
    {
        this.xslFileName = xslFileName;
    }

    /**
     * @return the xslFileName
     */
    public String getXslFileName()
    {
        return xslFileName;
    }

    /**
     * @return the targetNode
     */
    public String getTargetNode()
    {
        return targetNode;
    }

    /**
     * @param targetNode the targetNode to set
     */
    public void setTargetNode(String targetNode)
    {
        this.targetNode = targetNode;
    }

    /**
     * Finds a single TransformationMapping with the given query by example.
     *
     * @param queryByExample
     *            the query by example
     * @return the TransformationMapping found.
     */
    public static TransformationMapping read(QueryByExample queryByExample)
    {
        // Fetches the data-access bean from the application context on each call and casts
        // whatever its read returns; a null result passes through the cast and is returned as
        // null.
        return (TransformationMapping) AppContextManager.getBean(TransformationMappingDA.class)
            .read(queryByExample);
    }

    /**
     * Finds a collection of TransformationMapping that matches the given query by 
     * example.
     *
     * @param queryByExample
     *            the query by example
     * @return a collection of TransformationMapping {@link DomainObject}s found.
     */
    public static Collection<? extends DomainObject> find(
        QueryByExample queryByExample)
    {
        // Returns the collection produced by the data-access find directly; its element type is
        // only the DomainObject wildcard, so callers cast each element to TransformationMapping
        // themselves.
        return AppContextManager.getBean(TransformationMappingDA.class).find(
            queryByExample);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long add()
    {
        // add, delete and update all pass this instance to a freshly looked-up
        // TransformationMappingDA and return its result unchanged, so the meaning of the long from
        // add, the boolean from delete and the int from update is defined by that class.
        return AppContextManager.getBean(TransformationMappingDA.class)
            .add(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean delete()
    {
        return AppContextManager.getBean(TransformationMappingDA.class).delete(
            this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update()
    {
        return AppContextManager.getBean(TransformationMappingDA.class).update(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Builds a multi-line dump that opens with the class name and a bracket, puts one labelled
        // entry per line, and ends with a closing bracket on its own line.
        StringBuilder buffer = new StringBuilder();

        buffer.append("TransformationMapping[ \n");
        // Each entry is the label, an equals sign, a space and the value; for example an id of 12
        // prints the line Id= 12.
        buffer.append("Id=" + " " + this.getId() + "\n");
        buffer.append("Hostgroupid=" + " " + this.getHostgroupid() + "\n");
        // The null branches emit the text null after the space, which is exactly what
        // concatenating a null reference would produce, so the output is the same whichever branch
        // runs.
        if (this.getHostid() != null)
        {
            buffer.append("Hostid=" + " " + this.getHostid() + "\n");
        }
        else
        {
            buffer.append("Hostid=" + " null" + "\n");
        }
        if (this.getNetwork() != null)
        {
            buffer.append("Network=" + " " + this.getNetwork() + "\n");
        }
        else
        {
            buffer.append("Network=" + " null" + "\n");
        }
        if (this.getCurrency() != null)
        {
            buffer.append("Currency=" + " " + this.getCurrency() + "\n");
        }
        else
        {
            buffer.append("Currency=" + " null" + "\n");
        }
        // Amount has no null branch; string concatenation renders a null BigDecimal as null, so
        // its line has the same format as the guarded fields.
        buffer.append("Amount=" + " " + this.getAmount() + "\n");
        if (this.getDirection() != null)
        {
            buffer.append("Direction=" + " " + this.getDirection() + "\n");
        }
        else
        {
            buffer.append("Direction=" + " null" + "\n");
        }
        if (this.getBusinessCategory() != null)
        {
            buffer.append("BusinessCategory=" + " "
                + this.getBusinessCategory() + "\n");
        }
        else
        {
            buffer.append("BusinessCategory=" + " null" + "\n");
        }
        if (this.getSourceMessageType() != null)
        {
            buffer.append("SourceMessageType=" + " "
                + this.getSourceMessageType() + "\n");
        }
        else
        {
            buffer.append("SourceMessageType=" + " null" + "\n");
        }
        if (this.getTargetMessageSystem() != null)
        {
            buffer.append("TargetMessageSystem=" + " "
                + this.getTargetMessageSystem() + "\n");
        }
        else
        {
            buffer.append("TargetMessageSystem=" + " null" + "\n");
        }
        if (this.getTargetMessageType() != null)
        {
            buffer.append("TargetMessageType=" + " "
                + this.getTargetMessageType() + "\n");
        }
        else
        {
            buffer.append("TargetMessageType=" + " null" + "\n");
        }
        if (this.getTargetNode() != null)
        {
            buffer.append("TargetNode=" + " "
                + this.getTargetNode() + "\n");
        }
        else
        {
            buffer.append("TargetNode=" + " null" + "\n");
        }
        // Primitive booleans print as true or false and can never print as null.
        buffer.append("DiscardOriginalMessage=" + " "
            + this.getDiscardOriginalMessage() + "\n");
        buffer.append("Enabled=" + " " + this.getEnabled() + "\n");
        if (this.getTransformationClass() != null)
        {
            buffer.append("TransformationClass=" + " "
                + this.getTransformationClass() + "\n");
        }
        else
        {
            buffer.append("TransformationClass=" + " null" + "\n");
        }
        if (this.getXslFileName() != null)
        {
            buffer.append("XslFileName=" + " " + this.getXslFileName() + "\n");
        }
        else
        {
            buffer.append("XslFileName=" + " null" + "\n");
        }
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // Combines fields with the usual 31 multiplier starting from 1, and a null field adds 0;
        // the id and the enabled flag are left out. Example: with amount and businessCategory both
        // null, result goes 1, then 31, then 961 before currency is added.
        final int prime = 31;
        int result = 1;
        result = prime * result
                        + ((this.amount == null) ? 0 : this.amount.hashCode());
        result = prime
                        * result
                        + ((this.businessCategory == null) ? 0
                                        : this.businessCategory.hashCode());
        result = prime * result
                        + ((this.currency == null) ? 0 : this.currency.hashCode());
        result = prime * result
                        + ((this.direction == null) ? 0 : this.direction.hashCode());
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        result = prime * result
                        + (this.discardOriginalMessage ? 1231 : 1237);
        // Folds the 64-bit value to 32 bits by XOR-ing the high half into the low half, as
        // Long.hashCode does; a small value such as 7 has a zero high half and contributes 7.
        result = prime * result
                        + (int) (this.hostgroupid ^ (this.hostgroupid >>> 32));
        result = prime * result
                        + ((this.hostid == null) ? 0 : this.hostid.hashCode());
        result = prime * result
                        + ((this.network == null) ? 0 : this.network.hashCode());
        result = prime
                        * result
                        + ((this.sourceMessageType == null) ? 0
                                        : this.sourceMessageType.hashCode());
        result = prime
                        * result
                        + ((this.targetMessageSystem == null) ? 0
                                        : this.targetMessageSystem.hashCode());
        result = prime
                        * result
                        + ((this.targetMessageType == null) ? 0
                                        : this.targetMessageType.hashCode());
        result = prime * result
                        + ((this.targetNode == null) ? 0 : this.targetNode.hashCode());
        result = prime
                        * result
                        + ((this.transformationClass == null) ? 0
                                        : this.transformationClass.hashCode());
        result = prime
                        * result
                        + ((this.xslFileName == null) ? 0 : this.xslFileName
                                        .hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        // The same reference returns true at once; null and any object that is not a
        // TransformationMapping fail the instanceof test and return false.
        if (this == obj)
        {
            return true;
        }
        else if (!(obj instanceof TransformationMapping))
        {
            return false;
        }
        TransformationMapping other = (TransformationMapping) obj;
        // The id only matters when this object's id is positive. A mapping with id 0 or below is
        // compared on its field values alone, so it can equal a stored mapping that has the same
        // criteria.
        if (this.getId() > 0 && this.getId() != other.getId())
        {
            return false;
        }
        if (this.amount == null)
        {
            if (other.amount != null)
            {
                return false;
            }
        }
        else
        {
            if (this.amount != null && other.amount != null)
            {
                // compareTo ignores scale, so 2.5 and 2.50 compare as 0 and pass, whereas
                // BigDecimal.equals would treat them as different.
                int compareResult = this.amount.compareTo(other.amount);
                if (compareResult != 0)
                {
                    return false;
                }
            }
        }

        // From here the string fields use the null-safe pattern: both null matches, exactly one
        // null does not, and otherwise String.equals decides, so case and whitespace count.
        if (this.businessCategory == null)
        {
            if (other.businessCategory != null)
            {
                return false;
            }
        }
        else if (!this.businessCategory.equals(other.businessCategory))
        {
            return false;
        }
        if (this.currency == null)
        {
            if (other.currency != null)
            {
                return false;
            }
        }
        else if (!this.currency.equals(other.currency))
        {
            return false;
        }
        if (this.direction == null)
        {
            if (other.direction != null)
            {
                return false;
            }
        }
        else if (!this.direction.equals(other.direction))
        {
            return false;
        }
        // Primitive fields are compared directly with !=.
        if (this.discardOriginalMessage != other.discardOriginalMessage)
        {
            return false;
        }
        if (this.hostgroupid != other.hostgroupid)
        {
            return false;
        }
        if (this.hostid == null)
        {
            if (other.hostid != null)
            {
                return false;
            }
        }
        else if (!this.hostid.equals(other.hostid))
        {
            return false;
        }
        if (this.network == null)
        {
            if (other.network != null)
            {
                return false;
            }
        }
        else if (!this.network.equals(other.network))
        {
            return false;
        }
        if (this.sourceMessageType == null)
        {
            if (other.sourceMessageType != null)
            {
                return false;
            }
        }
        else if (!this.sourceMessageType.equals(other.sourceMessageType))
        {
            return false;
        }
        if (this.targetMessageSystem == null)
        {
            if (other.targetMessageSystem != null)
            {
                return false;
            }
        }
        else if (!this.targetMessageSystem.equals(other.targetMessageSystem))
        {
            return false;
        }
        if (this.targetMessageType == null)
        {
            if (other.targetMessageType != null)
            {
                return false;
            }
        }
        else if (!this.targetMessageType.equals(other.targetMessageType))
        {
            return false;
        }
        if (this.targetNode == null)
        {
            if (other.targetNode != null)
            {
                return false;
            }
        }
        else if (!this.targetNode.equals(other.targetNode))
        {
            return false;
        }
        
        // Unlike the fields above, null and the empty string are interchangeable here: a null or
        // empty value on this side matches a null or empty value on the other. A non-empty value
        // must equal the other exactly, so X against null or empty fails.
        if (this.transformationClass == null || this.transformationClass.equals(""))
        {
            if (other.transformationClass != null && !other.transformationClass.equals(""))
            {
                return false;
            }
        }
        else if (!this.transformationClass.equals(other.transformationClass))
        {
            return false;
        }
        // xslFileName follows the same null-or-empty rule as transformationClass.
        if (this.xslFileName == null || this.xslFileName.equals(""))
        {
            if (other.xslFileName != null && !other.xslFileName.equals(""))
            {
                return false;
            }
        }
        else if (!this.xslFileName.equals(other.xslFileName))
        {
            return false;
        }
        return true;
    }
}
