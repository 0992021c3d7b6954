package com.oblatro.meridian.management;

import java.io.Serializable;
import java.util.Date;

/**
 * Statistics for a single node.
 */
public interface NodeStatistics extends Serializable {

    /**
     * Returns the nodeID.
     * Statistics can be got for nodes that have been deleted.
     * @return NodeID
     */
    public NodeID getNodeID();


    /**
     * Returns the lowest depth the node has had in the monitored period.
     * @return
     */
    public int getLowestDepth();
    /**
     * Returns the number of messages the node has processed in the monitored period.
     * @return
     */
    public int getMessageCount();
    /**
     * Returns the highest queue depth attained in the monitored period.
     * @return
     */
    public int getPeakDepth();

    /**
     * Returns the percentage utilisation of the server in the monitored period.
     * @return
     */
    public double getUtilisation();

    /**
     * Returns the timestamp of the start of the monitored period.
     * @return
     */
    public Date getStartTime();

    /**
     * Returns the timestamp of the end of the monitored period.
     * @return
     */
    public Date getEndTime();


    /**
     * Returns the monitored period. Can be per second, minute, hour, day, week, month or year.
     * @return
     */
    public String getGranularity();
}
