/*
 * Orders objects by the priority in the AccountPostingSetting annotation on each object's runtime
 * class, with lower priorities first.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import java.util.Comparator;

/**
 * Compares two {@link AccountPostingSetting} annotated classes based on their priority.
 *
 */
public class AccountPostingSettingComparator implements Comparator<Object> {

    /**
     * @see Comparator#compare(Object, Object)
     */
    @Override
    public int compare(Object o1, Object o2) {
        AccountPostingSetting annotationO1 = o1.getClass().getAnnotation(AccountPostingSetting.class);
        AccountPostingSetting annotationO2 = o2.getClass().getAnnotation(AccountPostingSetting.class);

        // If either class lacks the annotation, the pair counts as equal. Otherwise priorities 2
        // and 5 give -3, which puts the priority-2 object first.
        if (annotationO1 != null && annotationO2 != null) {
            return annotationO1.priority() - annotationO2.priority();
        } 
        return 0;
    }

}
