/*
 * Accumulates line counts per diff category, either one category at a time or by adding another
 * count, and recomputes the identical flag after each change. isComplex and getDiffType then
 * summarise the mix.
 */
package com.oblatro.meridian.messagemanager.action.message.messagediff;

public class MessageDiffCount {
    public enum MessageDiffType {SAME, INSERTED, CHANGED, DELETED, NOTAPPLICABLE};
    private int lines_same = 0;
    private int lines_inserted = 0;
    private int lines_changed = 0;
    private int lines_deleted = 0;
    /**
     * Starts true because all counts start at zero.
     */
    private boolean identical = true;

    public MessageDiffCount()
    {
    }

    public void add(MessageDiffType diffType, int count)
    {
        // NOTAPPLICABLE falls to the default branch and changes no count.
        switch (diffType) {
    		case CHANGED:
    			lines_changed += count;
    			break;
    		case DELETED:
    			lines_deleted += count;
    			break;
    		case INSERTED:
    			lines_inserted += count;
    			break;
    		case SAME:
    			lines_same += count;
    			break;
    		default:
    			break;
        }
        // Same lines do not affect the flag: counts of same=5 and nothing else leave it true,
        // while a single inserted line makes it false.
        identical = (lines_inserted == 0) && (lines_changed == 0) && (lines_deleted == 0);
    }

    public void add(MessageDiffCount msgDiffCount)
    {
        // A null argument is ignored and leaves the flag as it was.
        if (msgDiffCount != null) {
            this.lines_same += msgDiffCount.getLinesSame();
            this.lines_changed += msgDiffCount.getLinesChanged();
            this.lines_deleted += msgDiffCount.getLinesDeleted();
            this.lines_inserted += msgDiffCount.getLinesInserted();
            identical = (lines_inserted == 0) && (lines_changed == 0) && (lines_deleted == 0);
        }
    }

    public int getLinesSame()
    {
        return lines_same;
    }

    public int getLinesInserted()
    {
        return lines_inserted;
    }

    public int getLinesChanged()
    {
        return lines_changed;
    }

    public int getLinesDeleted()
    {
        return lines_deleted;
    }

    /**
     * True when more than one category is non-zero; for example same=2 and changed=1 gives count
     * 2, so true.
     */
    public boolean isComplex()
    {
        int count = 0;
        count += (lines_same > 0) ? 1 : 0;
        count += (lines_inserted > 0) ? 1 : 0;
        count += (lines_changed > 0) ? 1 : 0;
        count += (lines_deleted > 0) ? 1 : 0;
        return count > 1;
    }

    public MessageDiffType getDiffType()
    {
    	// Mixed counts and all-zero counts both give NOTAPPLICABLE. Past the first check at most
    	// one category is non-zero, so the order of the tests below does not change the result.
    	if (isComplex())
    	{
    		return MessageDiffType.NOTAPPLICABLE;
    	}
    	if (lines_same > 0)
    	{
    		return MessageDiffType.SAME;
    	}
    	else if (lines_changed > 0)
    	{
    		return MessageDiffType.CHANGED;
    	}
    	else if (lines_deleted > 0)
    	{
    		return MessageDiffType.DELETED;
    	}
    	else if (lines_inserted > 0)
    	{
    		return MessageDiffType.INSERTED;
    	}
    	else
    	{
    		return MessageDiffType.NOTAPPLICABLE;
    	}
    }

    public boolean isIdentical()
    {
    	return identical;
    }

    public void dump()
    {
		System.out.println("MessgeDiffCount : -----------------------------------------");
		System.out.println("MessgeDiffCount : lines_same : " + lines_same);
		System.out.println("MessgeDiffCount : lines_changed : " + lines_changed);
		System.out.println("MessgeDiffCount : lines_deleted : " + lines_deleted);
		System.out.println("MessgeDiffCount : lines_inserted : " + lines_inserted);
		System.out.println("MessgeDiffCount : -----------------------------------------");
    }

}
