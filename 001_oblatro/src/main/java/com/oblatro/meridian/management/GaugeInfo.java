/*
 * Holds high and low threshold values and notification flags for one attribute of a node, as an
 * editable record that starts NOT_EDITED. update copies thresholds, flags and node from another
 * GaugeInfo. clone rebuilds through the full constructor, then restores edit status and the
 * JVM-specific id so the copy matches its original in a model.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;

/**
 * Information and states of gauges for a specific node.
 */
public class GaugeInfo extends EditableNodeObject implements XMLable {
    public static final String _revision = "$Id: GaugeInfo.java,v 1.5 2005-06-03 15:40:50 pdale Exp $";


    private String attribute;
    private Boolean notificationHigh;
    private Boolean notificationLow;
    private Number highThreshold;
    private Number lowThreshold;

    /**
     * Both notification flags default to true while both thresholds stay null, so toString and
     * toXML print null until the setters run.
     */
    public GaugeInfo(NodeID nID,  String attribute, Integer gaugeID) {
        super(nID, gaugeID );
		this.attribute 		= attribute;
		this.notificationHigh 	= new Boolean(true);
		this.notificationLow 	= new Boolean(true);
		// default this to notEdited
		setClientEditStatus(EditableObject.NOT_EDITED);

    } // Constructor


    public GaugeInfo(
        NodeID nID,
		String attribute,
		Boolean  notificationHigh,
		Boolean  notificationLow,
        Number highThreshold,
        Number lowThreshold,
		Integer gaugeID
    ) {
        // The super constructor copies the node's server and repository IDs into fresh instances
        // and takes a new JVM-specific id from the shared counter.
        super(nID, gaugeID);

		this.attribute 			= attribute;
		this.notificationHigh 	= notificationHigh;
		this.notificationLow 	= notificationLow;
		this.highThreshold 		= highThreshold;
		this.lowThreshold 		= lowThreshold;
		// default this to notEdited
		setClientEditStatus(EditableObject.NOT_EDITED);

    } // Constructor

	public int getEditableType() {
		return GAUGE_INFO;
	} // getEditableType

	/**
	 * toString
	 * @return
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append("" +
					" lowThreshold=" + lowThreshold +
					" highThreshold=" + highThreshold
					);
		return buf.toString();
	} // toString

	/**
	 * Updates the gaugeInformation
	 */
	public void update(EditableObject eo) {

			// Throws ClassCastException when eo is not a GaugeInfo. Attribute, id and edit status
			// are left unchanged.
			GaugeInfo info = (GaugeInfo)eo;

			highThreshold 		= info.getHighThreshold();
			lowThreshold 		= info.getLowThreshold();
			notificationHigh 	= info.getNotificationHigh();
			notificationLow 	= info.getNotificationLow();
			// Assigns the reference itself, so this object then shares eo's NodeID instance.
			nodeID				= info.getNodeID();

	} // update

	public String getAttribute() {
		return attribute;
	} // getAttribute

    public Boolean getNotificationHigh() {
		return notificationHigh;
	} // getNotificationHigh

    public Boolean getNotificationLow() {
		return notificationLow;
	} // getNotificationLow

    public void setHighThreshold(Number highThreshold) {
		this.highThreshold = highThreshold;
	} // setHighThreshold

    public void setLowThreshold(Number lowThreshold) {
		this.lowThreshold = lowThreshold;
	} // setLowThreshold

	public Number getHighThreshold() {
		return highThreshold;
	} // getHighThreshold

	public Number getLowThreshold() {
		return lowThreshold;
	} // getLowThreshold

	public Object clone() {
		GaugeInfo info = new GaugeInfo(nodeID,
		                               attribute,
									   notificationHigh,
									   notificationLow,
									   highThreshold,
									   lowThreshold,
									   id);

		// The constructor reset status to NOT_EDITED and drew a new JVM-specific id, so both are
		// restored here. For example, a CHANGED original with id 7 yields a CHANGED copy with id
		// 7.
		info.setClientEditStatus(getClientEditStatus());
		info.jvmSpecificID = jvmSpecificID; // hang onto same id within the jvm

		return info;
	} // clone

	public void toXML(PrintWriter pw) {
		pw.println("<GaugeInfo>");
		// Parent output gives ID, JVM-specific id, status, server ID and node ID before the
		// thresholds. Flags and attribute are not written.
		super.toXML(pw);
		pw.println("<LowThreshold>" + lowThreshold + "</LowThreshold>");
		pw.println("<HighThreshold>" + highThreshold + "</HighThreshold>");
		pw.println("</GaugeInfo>");
	} // toXML


} // GaugeInfo
