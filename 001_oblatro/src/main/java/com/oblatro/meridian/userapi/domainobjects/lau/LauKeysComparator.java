/*
 * Orders ILauSignature objects by the fields that say which messages a signature covers, using a
 * mode fixed at construction. With COMPARE_ALL the fields are compared one by one and the first
 * difference decides the result. Any other mode treats every pair of signatures as equal.
 */
package com.oblatro.meridian.userapi.domainobjects.lau;

import java.util.Comparator;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * <p>Title: LauKeysComparator</p>
 * 
 * <p>Description: Class to compare LAU signatures</p>
 */
public class LauKeysComparator implements Comparator<ILauSignature>
{
	public static final String _revision = "$Id: LauKeysComparator.java,v 1.1 2013-06-25 12:09:35 devuser Exp $";

    public LauKeysComparator(int comparisonType)
    {
        this.comparisonType = comparisonType;
    }

    @Override
    public int compare(ILauSignature a1, ILauSignature a2)
    {
        int comparison = -1;

        switch (comparisonType)
        {
        case COMPARE_ALL:
            // Compares in this order: hostid, network, externalmessagetype, businessentity,
            // direction, senderaddress, destinationaddress. The reference and both keys are
            // ignored. CompareToBuilder puts null before non-null. For example, with equal hostids
            // and networks "A" and "B", the result is negative.
            comparison = (new CompareToBuilder()).
                                        append(a1.getHostid(), a2.getHostid()).
                                        append(a1.getNetwork(), a2.getNetwork()).
                                        append(a1.getExternalmessagetype(), a2.getExternalmessagetype()).
                                        append(a1.getBusinessentity(), a2.getBusinessentity()).
                                        append(a1.getDirection(), a2.getDirection()).
                                        append(a1.getSenderaddress(), a2.getSenderaddress()).
                                        append(a1.getDestinationaddress(), a2.getDestinationaddress()).
                                        toComparison();
            break;
        default:
            // Any mode other than COMPARE_ALL returns 0, so a stable sort such as Collections.sort
            // keeps the input order.
            comparison = 0;
        }

        return comparison;
    }

    private int comparisonType; //type of comparison to perform

    public static final int COMPARE_ALL = 0; //value for all
}
