/*
 * Orders OrderedFieldName values by ascending position only, ignoring the name.
 */
package com.oblatro.meridian.messagemanager.action.message.messagediff;

import java.util.Comparator;

public class OrderedFieldNameComparator implements Comparator {
	/**
	 * Entries with the same position compare as 0 whatever their names; any other argument type,
	 * including null, raises IllegalArgumentException.
	 */
	public int compare(final Object o1, final Object o2) {
		if ((!(o1 instanceof OrderedFieldName))
				|| (!(o2 instanceof OrderedFieldName))) {
			throw new IllegalArgumentException(
					"OrderedFieldNameComparator : Invalid arguments being compared.");
		}

		final int order1 = ((OrderedFieldName) o1).getOrder();
		final int order2 = ((OrderedFieldName) o2).getOrder();

		if (order1 < order2)
			return -1;
		else if (order1 > order2)
			return 1;
		else
			return 0;
	}
}
