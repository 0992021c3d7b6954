/*
 * Orders PaymentRelease objects by a chain of getter values, using one of two field sets chosen
 * once in the constructor. Each compare call builds a fresh CompareToBuilder, so the only state
 * kept is the chosen type.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import java.util.Comparator;

import org.apache.commons.lang.builder.CompareToBuilder;

public class PaymentReleaseComparator implements Comparator<PaymentRelease> {
	public static final int COMPARE_ALL = 1;
	public static final int NOTICE_PERIOD_COMPARISION = 2;
	/**
	 * Any value other than NOTICE_PERIOD_COMPARISION, including COMPARE_ALL, takes the default
	 * branch in compare.
	 */
	private int comaprisonType;
	public PaymentReleaseComparator(int comaprisonType)
	{
		this.comaprisonType = comaprisonType;
	}
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(PaymentRelease first, PaymentRelease second) {
		int value = -1;
		switch(comaprisonType)
		{
			// Compares hostGroup, hostId, currency, destinationAddress and network in that order,
			// and the first unequal pair decides. Two releases that differ only in message,
			// instrument, sequence or category fields therefore compare as 0.
			case NOTICE_PERIOD_COMPARISION: 
				value = new CompareToBuilder().append(first.getHostGroup(), second.getHostGroup()).append(first.getHostId(), second.getHostId())
										.append(first.getCurrency(), second.getCurrency()).append(first.getDestinationAddress(), second.getDestinationAddress())
										.append(first.getNetwork(), second.getNetwork()).toComparison();
				break;
			default:
				value = new CompareToBuilder().append(first.getHostGroup(), second.getHostGroup()).append(first.getHostId(), second.getHostId())
				.append(first.getCurrency(), second.getCurrency()).append(first.getDestinationAddress(), second.getDestinationAddress())
				.append(first.getNetwork(), second.getNetwork()).append(first.getMessageType(), second.getMessageType())
				.append(first.getLocalInstrumentType(), second.getLocalInstrumentType())
				.append(first.getSequenceType(), second.getSequenceType()).append(first.getBusinessCategory(), second.getBusinessCategory())
				.toComparison();
				break;
		}
		
			return value;
	}

}
