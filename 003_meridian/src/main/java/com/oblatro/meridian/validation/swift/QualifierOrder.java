package com.oblatro.meridian.validation.swift;

import java.util.Iterator;
import java.util.List;

/**Validate that the multiple instances of a repetitive sub field conform to the specified order.
 * Instances must appear in the order given by the list of qualifiers.
 */
public class QualifierOrder {
    public static final String _revision = "$Id: QualifierOrder.java,v 1.2 2008-02-22 17:41:42 dev2 Exp $";


	/**Validates that the qualifiers appear in the order given by orderList.
	 * @param orderList         List of qualifiers specifying their expected order
	 * @param qualifierList     List of qualifiers found in the field data
	 * @return SUCCESS, or INVALID_QUALIFIER_ORDER if a qualifier comes before one that precedes it in orderList
	 */
	public static String validate(final List orderList, final List qualifierList) {
        // Starts at 0, so a first qualifier absent from orderList gives -1 and fails at once.
        int currentIndex = 0;
        int previousIndex = 0;
        String currentQualifier = "";
        Iterator qualIter = qualifierList.iterator();
        // For each qualifier in field data check it is in correct place within the total qualifier list.
        // Loop through the field qualifier list comparing each entry with the previous one
        while (qualIter.hasNext()) {
            previousIndex = currentIndex;
            currentQualifier = (String)qualIter.next();
            // A qualifier missing from orderList gives -1 and fails, as it is smaller than any
            // earlier index.
            currentIndex = orderList.indexOf(currentQualifier);
            // Equal indexes pass, so repeated instances of one qualifier may sit next to each
            // other.
            if (currentIndex < previousIndex) {
                // Next index smaller than previous. Qualifier is in incorrect order
                return "INVALID_QUALIFIER_ORDER";
            }
        }
        // All qualifiers are in correct order.
        return SWIFTErrorResource.SUCCESS;
    }
}
