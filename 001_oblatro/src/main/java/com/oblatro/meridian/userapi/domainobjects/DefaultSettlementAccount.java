/*
 * Holds nine string attributes (direction, currency, network, message type, correspondent id,
 * business category, host id, payment subtype and settlement account id) and sends persistence
 * through the DefaultSettlementAccountDA bean. The static read and find methods and the instance
 * add, delete and update methods each look that bean up from AppContextManager on every call and
 * pass the query or this object straight to it. The application context must therefore be ready
 * before any of them runs. equals, hashCode and compareTo work over the same nine fields. equals
 * also looks at the id when this object's id is positive.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.DefaultSettlementAccountDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.log4j.Logger;

/**
 * The natural ordering comes from compareTo, which ignores the id, so two records with different
 * ids but identical fields compare as 0.
 */
public class DefaultSettlementAccount extends AbstractDomainObject implements Comparable<DefaultSettlementAccount>
{
    private static final Logger logger = Logger.getLogger( DefaultSettlementAccount.class );
    private String direction;

    private String currency;

    private String network;

    private String messageType;

    private String correspondentId;

    private String businessCategory;

    private String hostid;

    private String paymentSubtype;

    private String settlementAccountId;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        // Every instance returns the same value, the hash of the fully qualified class name, so it
        // identifies the type rather than a row.
        return DefaultSettlementAccount.class.getName().hashCode();
    }

    public String getDirection()
    {
        return direction;
    }

    public void setDirection( String direction )
    {
        this.direction = direction;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency( String currency )
    {
        this.currency = currency;
    }

    public String getNetwork()
    {
        return network;
    }

    public void setNetwork( String network )
    {
        this.network = network;
    }

    public String getMessageType()
    {
        return messageType;
    }

    public void setMessageType( String messageType )
    {
        this.messageType = messageType;
    }

    public String getCorrespondentId()
    {
        return correspondentId;
    }

    public void setCorrespondentId( String correspondentId )
    {
        this.correspondentId = correspondentId;
    }

    public String getBusinessCategory()
    {
        return businessCategory;
    }

    public void setBusinessCategory( String businessCategory )
    {
        this.businessCategory = businessCategory;
    }

    public String getHostid()
    {
        return hostid;
    }

    public void setHostid( String hostid )
    {
        this.hostid = hostid;
    }

    public String getPaymentSubtype()
    {
        return paymentSubtype;
    }

    public void setPaymentSubtype( String paymentSubtype )
    {
        this.paymentSubtype = paymentSubtype;
    }

    public String getSettlementAccountId()
    {
        return settlementAccountId;
    }

    public void setSettlementAccountId( String settlementAccountId )
    {
        this.settlementAccountId = settlementAccountId;
    }

    /**
     * Casts the DA's single result. A null result stays null, while a result of some other
     * DomainObject type throws ClassCastException here.
     */
    public static DefaultSettlementAccount read( QueryByExample qbe )
    {
        return (DefaultSettlementAccount) AppContextManager.getBean( DefaultSettlementAccountDA.class ).read( qbe );
    }

    /**
     * Returns the DA's matches unchanged and typed only as DomainObject, so callers must cast each
     * element before using the getters.
     */
    public static Collection<? extends DomainObject> find( final QueryByExample qbe )
    {
        return AppContextManager.getBean( DefaultSettlementAccountDA.class ).find( qbe );
    }

    @Override
    public long add()
    {
        // Passes this object to the DA and returns its long result, which the DomainObject
        // contract documents as the generated key; nothing in this method sets the id on the
        // object.
        return AppContextManager.getBean( DefaultSettlementAccountDA.class ).add( this );
    }

    @Override
    public boolean delete()
    {
        // Delegates to the DA with this object as the row to remove and returns its success flag
        // as is.
        return AppContextManager.getBean( DefaultSettlementAccountDA.class ).delete( this );
    }

    @Override
    public int update()
    {
        // Delegates to the DA and returns its int result unchanged; no field is checked here
        // before the call.
        return AppContextManager.getBean( DefaultSettlementAccountDA.class ).update( this );
    }

    @Override
    public String toString()
    {
        // Each field gets its own line in the form Name= value, and a null field is written as
        // Name= null. The output therefore always has twelve lines: the header, the id, nine
        // fields and the closing bracket.
        final StringBuilder builder = new StringBuilder();
        builder.append( "DefaultSettlementAccount[ \n" );
        builder.append( "Id= " + getId() + "\n" );
        if ( getDirection() != null )
        {
            builder.append( "Direction= " + getDirection() + "\n" );
        }
        else
        {
            builder.append( "Direction= null" + "\n" );
        }
        if ( getCurrency() != null )
        {
            builder.append( "Currency= " + getCurrency() + "\n" );
        }
        else
        {
            builder.append( "Currency= null" + "\n" );
        }
        if ( getNetwork() != null )
        {
            builder.append( "Network= " + getNetwork() + "\n" );
        }
        else
        {
            builder.append( "Network= null" + "\n" );
        }
        if ( getMessageType() != null )
        {
            builder.append( "MessageType= " + getMessageType() + "\n" );
        }
        else
        {
            builder.append( "MessageType= null" + "\n" );
        }
        if ( getCorrespondentId() != null )
        {
            builder.append( "CorrespondentId= " + getCorrespondentId() + "\n" );
        }
        else
        {
            builder.append( "CorrespondentId= null" + "\n" );
        }
        if ( getBusinessCategory() != null )
        {
            builder.append( "BusinessCategory= " + getBusinessCategory() + "\n" );
        }
        else
        {
            builder.append( "BusinessCategory= null" + "\n" );
        }
        if ( getHostid() != null )
        {
            builder.append( "Hostid= " + getHostid() + "\n" );
        }
        else
        {
            builder.append( "Hostid= null" + "\n" );
        }
        if ( getPaymentSubtype() != null )
        {
            builder.append( "PaymentSubtype= " + getPaymentSubtype() + "\n" );
        }
        else
        {
            builder.append( "PaymentSubtype= null" + "\n" );
        }
        if ( getSettlementAccountId() != null )
        {
            builder.append( "SettlementAccountId= " + getSettlementAccountId() + "\n" );
        }
        else
        {
            builder.append( "SettlementAccountId= null" + "\n" );
        }
        builder.append( "]" );
        return builder.toString();
    }

    @Override
    public int hashCode()
    {
        // Folds the nine fields with the usual 31 multiplier and counts a null as 0. With only
        // direction set to "A" (hash 65), the first step gives 31*1+65 = 96, and each later null
        // field multiplies by 31. The id is left out, which keeps equal objects on equal hashes
        // because equals needs all nine fields to match.
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( direction == null ) ? 0 : direction.hashCode() );
        result = prime * result + ( ( currency == null ) ? 0 : currency.hashCode() );
        result = prime * result + ( ( network == null ) ? 0 : network.hashCode() );
        result = prime * result + ( ( messageType == null ) ? 0 : messageType.hashCode() );
        result = prime * result + ( ( correspondentId == null ) ? 0 : correspondentId.hashCode() );
        result = prime * result + ( ( businessCategory == null ) ? 0 : businessCategory.hashCode() );
        result = prime * result + ( ( hostid == null ) ? 0 : hostid.hashCode() );
        result = prime * result + ( ( paymentSubtype == null ) ? 0 : paymentSubtype.hashCode() );
        result = prime * result + ( ( settlementAccountId == null ) ? 0 : settlementAccountId.hashCode() );
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj )
        {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without any field being
        // read.
        if ( !( obj instanceof DefaultSettlementAccount ) )
        {
            return false;
        }

        final DefaultSettlementAccount other = (DefaultSettlementAccount) obj;
        // The id check runs only when this object's id is positive. Ids 5 and 7 with identical
        // fields give false, while an object whose id is still 0 matches on fields alone.
        if ( getId() > 0 && getId() != other.getId() )
        {
            return false;
        }
        // Each field pair from here on must be both null or equal by String.equals, and the first
        // mismatch returns false.
        if ( direction == null )
        {
            if ( other.direction != null )
            {
                return false;
            }
        }
        else if ( !direction.equals( other.direction ) )
        {
            return false;
        }
        if ( currency == null )
        {
            if ( other.currency != null )
            {
                return false;
            }
        }
        else if ( !currency.equals( other.currency ) )
        {
            return false;
        }
        if ( network == null )
        {
            if ( other.network != null )
            {
                return false;
            }
        }
        else if ( !network.equals( other.network ) )
        {
            return false;
        }
        if ( messageType == null )
        {
            if ( other.messageType != null )
            {
                return false;
            }
        }
        else if ( !messageType.equals( other.messageType ) )
        {
            return false;
        }
        if ( correspondentId == null )
        {
            if ( other.correspondentId != null )
            {
                return false;
            }
        }
        else if ( !correspondentId.equals( other.correspondentId ) )
        {
            return false;
        }
        if ( businessCategory == null )
        {
            if ( other.businessCategory != null )
            {
                return false;
            }
        }
        else if ( !businessCategory.equals( other.businessCategory ) )
        {
            return false;
        }
        if ( hostid == null )
        {
            if ( other.hostid != null )
            {
                return false;
            }
        }
        else if ( !hostid.equals( other.hostid ) )
        {
            return false;
        }
        if ( paymentSubtype == null )
        {
            if ( other.paymentSubtype != null )
            {
                return false;
            }
        }
        else if ( !paymentSubtype.equals( other.paymentSubtype ) )
        {
            return false;
        }
        if ( settlementAccountId == null )
        {
            if ( other.settlementAccountId != null )
            {
                return false;
            }
        }
        else if ( !settlementAccountId.equals( other.settlementAccountId ) )
        {
            return false;
        }
        return true;
    }
    
    @Override
    public int compareTo( final DefaultSettlementAccount object )
    {
        final DefaultSettlementAccount myClass = object;
        // CompareToBuilder compares the fields in this order and stops at the first difference, so
        // direction decides first, then currency, and so on. It orders a null field before a
        // non-null one, and a null argument throws NullPointerException when myClass.direction is
        // read.
        return new CompareToBuilder().append( direction, myClass.direction )
                .append( currency, myClass.currency )
                .append( network, myClass.network )
                .append( messageType, myClass.messageType )
                .append( correspondentId, myClass.correspondentId )
                .append( businessCategory, myClass.businessCategory )
                .append( hostid, myClass.hostid )
                .append( paymentSubtype, myClass.paymentSubtype )
                .append( settlementAccountId, myClass.settlementAccountId )
                .toComparison();
    }

}
