package com.oblatro.meridian.userapi.format;

import com.oblatro.meridian.userapi.RepeatBlock;

/**
 * This class is an internal class used by Message and related classes in the
 * Meridian User API.  Users should never access this class directly.
 * 
 * Information relating to the current message block is always
 * passed to the Parser via this class.
 */
public class BlockInfo {
    /**
     * The revision string is a fixed constant; nothing in this class reads it.
     */
    public static final String _revision = "$Id: BlockInfo.java,v 1.3 2005-06-03 15:40:59 jdoe Exp $";

    /**
     * The RepeatBlock for the current message block.
     * Passed by MessageImpl, updated by Parsers.
     */
    private RepeatBlock repeatBlock;

    /**
     * The count of repeat actions completed.
     * Initialised and incremented by MessageImpl, used by many Parsers.
     */
    private int counter;

    /**
     * @param repeatBlock The repeatBlock to set.
     */
    public void setRepeatBlock(RepeatBlock repeatBlock) {
        this.repeatBlock = repeatBlock;
    }

    /**
     * @return Returns the repeatBlock.
     */
    public RepeatBlock getRepeatBlock() {
        return repeatBlock;
    }

    /**
     * @param counter The counter to set.
     */
    public void setCounter(int counter) {
        // Parsers compare this value with "<=" against the block's limit. With a fixed count of 3,
        // a block is reported at counters 1, 2 and 3, and none at 4. That holds when the caller
        // starts counting at 1.
        this.counter = counter;
    }

    /**
     * @return Returns the counter.
     */
    public int getCounter() {
        return counter;
    }

} // class BlockInfo
