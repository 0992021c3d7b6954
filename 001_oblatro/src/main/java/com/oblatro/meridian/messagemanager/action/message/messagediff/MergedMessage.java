/*
 * Merges the original and current versions of one message level into one view, keyed by element
 * name plus the position a FieldOrder gives that name. Elements are added one at a time, with a
 * flag saying which version they came from. Nested MergedMessage and RepeatBlockDiff children are
 * kept only in the original map. The iterator walks the sorted keys and yields MessageDiffElem
 * pairs, and getDifference sums their line counts into one MessageDiffCount, recursing into nested
 * children.
 */
package com.oblatro.meridian.messagemanager.action.message.messagediff;

import com.oblatro.meridian.userapi.Field;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class MergedMessage {
    public static final Logger logger = Logger.getLogger(MergedMessage.class);
    private HashSet<OrderedFieldName> fieldNames = new HashSet<OrderedFieldName>();
    private List fieldList;
    private Map fieldsMapOriginal = new HashMap();
    private Map fieldsMapCurrent = new HashMap();
    private String messageName;
    /**
     * Supplies positions for names; getOrder gives 0 for any name it does not know, so all unknown
     * names share position 0.
     */
    private FieldOrder fieldOrderChild;
    private String originalString;
    private String currentString;
    private boolean fieldsSorted;

    public MergedMessage(FieldOrder fieldOrderChild)
    {
    	this.fieldOrderChild = fieldOrderChild;
    	fieldsSorted = false;
    }

    /**
     * @return the messageName
     */
    public String getMessageName()
    {
        return messageName;
    }

    /**
     * @param messageName
     *            the messageName to set
     */
    public void setMessageName(String messageName)
    {
        this.messageName = messageName;
    }

    public void addElement(Object obj, boolean original)
    {
    	String newElementName = getElementName(obj);
    	logger.debug("MergedMessage.addElement : adding '" + newElementName + "'");
    	int pos = fieldOrderChild.getOrder(newElementName);
    	logger.debug("MergedMessage.addElement : pos=" + pos);
    	OrderedFieldName orderedFieldName = new OrderedFieldName(newElementName, pos);
    	// Only a key the set does not yet contain marks the sorted list stale, so the next
    	// getFieldList call re-sorts.
    	if (!fieldNames.contains(orderedFieldName)) {
    		logger.debug("MergedMessage.addElement : not found... adding to fieldNames");
    		fieldNames.add(orderedFieldName);
    		fieldsSorted = false;
    	}

    	// Nested containers go to the original map even when added as current. MessageDiffElem
    	// returns no count for them, and getDifference recurses through getOriginalElem, so they
    	// must be found on the original side.
    	if (!original && !(obj instanceof RepeatBlockDiff) && !(obj instanceof MergedMessage)) {
    		fieldsMapCurrent.put(orderedFieldName, obj);
    	}
    	else {
    		fieldsMapOriginal.put(orderedFieldName, obj);
    	}
    	logger.debug("MergedMessage.addElement : adding " + orderedFieldName.toString() + " to "
    			+ (original || (obj instanceof RepeatBlockDiff) || (obj instanceof MergedMessage) ? "fieldsMapOriginal" : "fieldsMapCurrent"));
    }

    public Object getElement(String elementName, boolean original)
    {
    	Object element = null;
    	// Rebuilds the key the same way addElement does, so a lookup depends on the same
    	// FieldOrder giving the same position for the name.
    	int pos = fieldOrderChild.getOrder(elementName);
    	OrderedFieldName orderedFieldName = new OrderedFieldName(elementName, pos);
    	if (original == true) {
    		element = fieldsMapOriginal.get(orderedFieldName);
    	}
    	else {
    		element = fieldsMapCurrent.get(orderedFieldName);
    	}
    	return element;
    }

    /**
     * getElementName method returns name of element depending on the type of
     * object i) In case of RepeatBlockDiff - getRepeatBlockName(). ii) In case
     * of Field - getFieldNAme() iii) In case of MergedMessage getMessageName()
     *
     * @param obj -
     *            Object
     *
     * @return Returns Name of Element and if element is unsupported/unidentified,
     *         IllegalStateException is thrown.
     */
    private String getElementName(Object obj)
    {
    	String newElementName = null;
        if (obj instanceof RepeatBlockDiff)
        {
        	newElementName = ((RepeatBlockDiff) obj).getRepeatBlockName();
        }
        else if (obj instanceof MergedMessage)
        {
        	newElementName = ((MergedMessage) obj).getMessageName();
        }
        else if (obj instanceof Field)
        {
        	newElementName = ((Field) obj).getFieldName();
        }
        if (newElementName == null) {
        	throw new IllegalStateException("Unsupported element type for " + obj.toString());
        }
        return newElementName;
    }

    public List getFieldList()
    {
    	if (!fieldsSorted) {
    		this.sortFieldList();
    	}
    	return fieldList;
    }

    public Iterator iterator()
    {
    	return new MergedMessageIterator();
    }

    private class MergedMessageIterator implements Iterator {
    	private ListIterator iterator = null;
    	private List sortedFieldList = null;
    	private boolean skip = false;
    	MergedMessageIterator()
    	{
        	// Takes the list as it is now; a later sort builds a new list, so elements added after
        	// creation are not seen by this iterator.
        	sortedFieldList = getFieldList();
        	iterator = sortedFieldList.listIterator();
        	skip = false;
    	}

    	public boolean hasNext()
    	{
    		return iterator.hasNext();
    	}

    	public Object next() throws NoSuchElementException
    	{
    		OrderedFieldName ofn = (OrderedFieldName) iterator.next();
    		logger.debug("MergedMessageIterator.next : ofn  = " + ofn);
    		// An entry is paired with the next one when both share a position. This happens, for
    		// example, when two names missing from FieldOrder both get position 0 and one was
    		// added as original, the other as current.
    		if (iterator.hasNext()) {
    			logger.debug("MergedMessageIterator.next : still has next...");
	    		int nextInd = iterator.nextIndex();
	    		logger.debug("MergedMessageIterator.next : nextIndext = " + nextInd);
	    		OrderedFieldName nextOFN = (OrderedFieldName) sortedFieldList.get(nextInd);
	    		logger.debug("MergedMessageIterator.next : nextOFN  = " + nextOFN);
	    		if (nextOFN.getOrder() == ofn.getOrder())
	    		{
	    			// two entries share a position: pair the original and current element
	    			logger.debug("MergedMessageIterator.next : got the same order...");
	    			Object origObject = null;
	    			Object currentObject = null;
	    			// Whichever of the pair sits in the original map supplies the original element
	    			// and the other supplies the current one. For example, sorted [X(0), Y(0)]
	    			// with Y original gives orig=Y and current=X, and the partner is then consumed
	    			// so it is not returned again.
	    			if (fieldsMapOriginal.containsKey(ofn))
	    			{
	    				logger.debug("MergedMessageIterator.next : ofn IN original...");
	    				origObject = fieldsMapOriginal.get(ofn);
	    				currentObject = fieldsMapCurrent.get(nextOFN);
	    			}
	    			else
	    			{
	    				logger.debug("MergedMessageIterator.next : ofn NOT IN original...");
	    				origObject = fieldsMapOriginal.get(nextOFN);
	    				currentObject = fieldsMapCurrent.get(ofn);
	    			}
	    			iterator.next();
	    			return new MessageDiffElem(origObject,
		    				currentObject);
	    		}
    		}
			// Otherwise both sides come from the same key, and a side missing from its map is
			// null. MessageDiffElem counts a null original as inserted, and a null current as
			// deleted when the original displays non-blank.
			return new MessageDiffElem(fieldsMapOriginal.get(ofn),
					fieldsMapCurrent.get(ofn));
    	}

    	public void remove() throws UnsupportedOperationException, IllegalStateException
    	{
    		throw new UnsupportedOperationException("Remove operation not supported");
    	}
    }

    public String getString(boolean original)
    {
    	return original ? originalString : currentString;
    }

    public void setString(String content, boolean original)
    {
    	if (original) {
    		originalString = content;
    	}
    	else {
    		currentString = content;
    	}
    }

    public void sortFieldList()
    {
    	if (!fieldsSorted) {
            // Copies the key set into a fixed-size list and sorts it with
            // OrderedFieldNameComparator; the pairing in next only sees equal positions that this
            // comparator places side by side.
            List list = Arrays.asList(fieldNames.toArray());
            Collections.sort(list, new OrderedFieldNameComparator());
            fieldList = list;
            fieldsSorted = true;
    	}
    }

    public MessageDiffCount getDifference(MessageDiffCount mdc)
    {
        // One count object is threaded through the whole recursion; passing null starts a fresh
        // one, and each nested call adds to it and returns it.
        if (mdc == null) {
        	mdc = new MessageDiffCount();
        }
        Iterator iter = this.iterator();
        while (iter.hasNext())
        {
            MessageDiffElem msgDiffElem = (MessageDiffElem) iter.next();
            MessageDiffCount msgDiffCount = msgDiffElem.getDifference();
            // A null count marks a pair holding a nested MergedMessage or RepeatBlockDiff, which
            // is summed by recursing into it instead.
            if (msgDiffCount == null)
            {
            	// time to recurse
                Object elem = msgDiffElem.getOriginalElem();
                if (elem instanceof MergedMessage) {
                	mdc = ((MergedMessage) elem).getDifference(mdc);
                }
                else if (elem instanceof RepeatBlockDiff) {
                	mdc = ((RepeatBlockDiff) elem).getDifference(mdc);
                }
            }
            else
            {
            	mdc.add(msgDiffCount);
            }
        }

        return mdc;
    }
}
