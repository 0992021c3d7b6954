/*
 * Nulls the untagged fields at the start of a message, up to the first tagged field, and returns
 * the same message with result 0.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class ClearHeaderFieldsFilter extends Filter {
    public static final String _revision = "$Id: ClearHeaderFieldsFilter.java,v 1.1 2012-04-24 13:07:42 devuser Exp $";
    private static Logger logger = Logger.getLogger(ClearHeaderFieldsFilter.class.getName());

    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        FilterResult fr = new FilterResult();
        fr.setResult(0);
        if (logger.isDebugEnabled()) {
            logger.debug("*****Entered ClearHeaderFieldsFilter filter*******");
        }
            
        // clear the untagged fields that precede the first tagged field
        Iterator<Field> iter = msg.iterator();        
        while (iter.hasNext()) {            
            
            Element elem = (Element) iter.next();                        
            // Non-field elements are skipped without ending the scan.
            if (elem.getElementType() != 3) {
                continue;
            }            
            Field field = (Field) elem;                        
            FieldAttributes fa = field.getFieldAttributes();
            // Untagged fields are nulled until the first tagged field stops the loop, so later
            // untagged fields keep their values. Example: A (no tag), B (no tag), C (tag), D (no
            // tag) nulls A and B but leaves D.
            if (fa.tag == null || fa.tag.equals("")) {
                field.setToNull();                            
            }   
            else {
                break;
            }                                 
        }
                        
        // The message is changed in place, so the result carries the same instance.
        fr.setMessage(msg);
        
        return fr;
    }
}
