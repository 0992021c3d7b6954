package com.oblatro.meridian.management;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * IntegrationFacadeImpl information for a single IntegrationFacadeImpl in a single MERIDIAN server.
 */
public class NodeInfo extends PromptableInfo {
    public static final String _revision = "$Id: NodeInfo.java,v 1.5.112.1 2011-02-18 15:12:59 svance Exp $";

	/**
	 * Is this IntegrationFacadeImpl a generator?
	 */
    private boolean isGenerator;

    /**
     * Can this node get a count of messages on the queue.
     */
    private boolean canGetDepth = true;

    /**
     * Node below gauge depth threshold.
     */
    public static final int BELOW_GAUGE_THRESHOLD = 3;

    /**
     * Node above gauge depth threshold.
     */
    public static final int ABOVE_GAUGE_THRESHOLD = 4;

	/**
	 * The node ID
	 */
    private NodeID nodeID;

	/**
	 * The depth of the queue the node is on
	 */
    private int depth;

	/**
	 * The node gauge threshold
	 */
    private int threshold;

    /**
     * @param b
     */
    public void setGenerator(boolean b) {
        isGenerator = b;
    }

    /**
     * @return isGenerator
     */
    public boolean getGenerator() {
        return isGenerator;
    }

	public void toXML(PrintWriter pw){

		pw.println("<NodeInfo>");

		// alerts is assumed non-null here, unlike toString, which checks it first.
		if (alerts.size() > 0) {
			pw.println("<Alerts>");
			Iterator iter = alerts.iterator();
			while (iter.hasNext()) {
				AlertInfo alertInfo = (AlertInfo)iter.next();
				alertInfo.toXML(pw);
			}
			pw.println("</Alerts>");
		}

		// The NodeID element is optional; readers must handle it being absent.
		if(nodeID != null){
			nodeID.toXML(pw);
		}
		pw.println("<Depth>");
		pw.println(depth);
		pw.println("</Depth>");

		pw.println("<CanGetDepth>");
		pw.println(canGetDepth);
		pw.println("</CanGetDepth>");

		pw.println("<Generator>");
		pw.println(isGenerator);
		pw.println("</Generator>");

		pw.println("<Reason>");
        pw.println(reason);
		pw.println("</Reason>");

		pw.println("<State>");
        pw.println(state);
		pw.println("</State>");

		pw.println("<Threshold>");
		pw.println(threshold);
		pw.println("</Threshold>");

		pw.println("<Time>");
		pw.println(timeofEvent);
		pw.println("</Time>");

		pw.println("</NodeInfo>");



	} // toXML

	public Collection getAlerts() {
		return alerts;
	} // getAlerts

	public Date getTimeOfEvent() {
		return timeofEvent;
	} // getTimeOfEvent

    /**
     * No-arg constructor leaves nodeID null; toString then throws NullPointerException.
     */
    public NodeInfo() {}

    /**
     * Constructor
     * @param nodeID
     */
    public NodeInfo(NodeID nodeID) {
        this.nodeID = nodeID;
    } // Constructor

	/**
	 * setNodeID
	 * @param nodeID
	 */
    public void setNodeID(NodeID nodeID) {
        this.nodeID = nodeID;
    } // setNodeID

	/**
	 * getID
	 */
	public PromptableID getID(){
		return nodeID;
	} // getID

	public boolean getCanGetDepth() {
        return canGetDepth;
    } // getCannGetDepth

    /**
     * getNodeID
     * @return nodeID
     */
    public NodeID getNodeID() {
        return nodeID;
    } // getNodeID

    /**
     * setDepth
     * @param depth
     */
    public void setDepth(int depth) {
        this.depth = depth;
    } // setDepth

	/**
	 * getDepth
	 * @return depth
	 */
    public int getDepth() {
        return depth;
    } // getDepth

	/**
	 * getThreshold
	 * @return threshold
	 */
    public int getThreshold() {
        return threshold;
    } // getThreshold

	/**
	 * setThreshold
	 * @param threshold
	 */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    } // setThreshold

	/**
	 * Alerts are listed through their own toString, which for NodeAlert is a placeholder.
	 */
	public String toString() {

		StringWriter sw = new StringWriter();
		PrintWriter  out = new PrintWriter(sw);

		out.println("IntegrationFacadeImpl info");

		out.println("  IntegrationFacadeImpl name: "      + nodeID.getNodeName());

		out.println("  Depth: "          + getDepth());

		out.println("  State: "                + getStateName());

		out.println("  Reason: "              + getReason());
		out.println("  CanGetDepth: " + canGetDepth);
		out.println("  Alerts: " );
		if ( alerts !=null && alerts.size()>0 ) {
			Iterator iterAlerts = alerts.iterator();
			while (iterAlerts.hasNext()) {
				AlertInfo alert = (AlertInfo)iterAlerts.next();
				out.println(alert.toString());
			}
		}

		out.println();
		out.flush();
		return sw.toString();

    }

} // NodeInfo
