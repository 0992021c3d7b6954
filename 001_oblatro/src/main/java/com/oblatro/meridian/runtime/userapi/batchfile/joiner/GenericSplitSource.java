/*
 * Walks a list of SplitSourceEntry objects with a ListIterator, handing each entry's value string
 * to a joiner. The list constructor builds the iterator. If the no-argument constructor was used,
 * next() and hasNext() build it lazily from the inherited entry list. isFirst, isLast and index
 * report the cursor position, and getPendingSplits drains whatever entries remain.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

public class GenericSplitSource extends AbstractSplitSource {
	
    private ListIterator splitSourceItr;
	
    private static final Logger logger = Logger.getLogger(GenericSplitSource.class);	
    
    GenericSplitSource() { }
    
    public GenericSplitSource(List splitSourceList) {
    	super(splitSourceList);
        this.splitSourceItr = splitSourceList.listIterator();	
    }
    
    /**
     * Steps the cursor back and returns that entry's value, or null at the start or when no
     * iterator exists.
     */
    public String previous() {
        if (this.splitSourceItr != null && this.splitSourceItr.hasPrevious()) {
            SplitSourceEntry obj = (SplitSourceEntry)this.splitSourceItr.previous();
            if (obj != null)
                return obj.getEntryValue();
        }
        
        return null;
    }

    /**
     * Returns null once the entries are exhausted; each returned entry's key is logged at info
     * level.
     */
    public String next() {
        
        if ((this.splitSourceItr == null) && (this.splitSourceEntries != null) && (!this.splitSourceEntries.isEmpty())){
            this.splitSourceItr = this.splitSourceEntries.listIterator();
        } 
        
        if (this.splitSourceItr != null && this.splitSourceItr.hasNext()) {
            SplitSourceEntry obj = (SplitSourceEntry)this.splitSourceItr.next();
            logger.info("BATCH!!! About to return messageId " + obj.getEntryKey() + " to be batched to a file");
            if (obj != null)
                return obj.getEntryValue();
        }
        
        return null;
    }

    public boolean hasNext() {
        
        if ((this.splitSourceItr == null) && (this.splitSourceEntries != null) && (!this.splitSourceEntries.isEmpty())){
            this.splitSourceItr = this.splitSourceEntries.listIterator();
        }        
        return (this.splitSourceItr != null && this.splitSourceItr.hasNext());
    }
    
    /**
     * True before the first next(); the iterator must already exist, since it is not created here.
     */
    public boolean isFirst() {
    	return !this.splitSourceItr.hasPrevious();
    }
    
    public boolean isLast() {
    	return !this.splitSourceItr.hasNext();
    }
    
    /**
     * Returns the index of the entry most recently returned by next(): -1 before any call, and 0
     * when no iterator exists yet.
     */
    public int index() {
    	int index = 0;
    	if (this.splitSourceItr != null) {
    		index = this.splitSourceItr.previousIndex();
    	}
    	return index;
    }
    
    /**
     * Returns the remaining SplitSourceEntry objects, not their values, and leaves the iterator at
     * the end, so hasNext() is false afterwards.
     */
    @SuppressWarnings("unchecked")
    public List getPendingSplits() {
    	
    	List pendingMessageList = new ArrayList();
    	while (hasPendingSplits()) {
    		pendingMessageList.add(this.splitSourceItr.next());
    	}
		return pendingMessageList;
	}
    
    public boolean hasPendingSplits() {
        return (this.splitSourceItr != null && this.splitSourceItr.hasNext());
    }
    
}
