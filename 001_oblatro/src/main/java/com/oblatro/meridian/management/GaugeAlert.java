package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
*  An alert for a Gauge.
*/
public class GaugeAlert extends NodeAlert implements XMLable {
    public static final String _revision = "$Id: GaugeAlert.java,v 1.5 2005-06-03 15:40:50 pdale Exp $";

	/**
	 * The gauge threshold
	 */
	private Integer threshold;

	/**
	 * The name of the gauge
	 */
	private String strObjectName;

	//reason types for gauge alerts
	public final static int GAUGE_HIGH_THRESHOLD_REACHED    = 1;
	public final static int GAUGE_LOW_THRESHOLD_REACHED     = 2;
	public final static int GAUGE_REMOVED                   = 3;

	/**
	 * returns the threshold for the alert
	 */
	public Integer getThreshold(){
		return threshold;
	} // getThreshold

	/**
	 * returns the gauge name
	 */
	public String getGaugeName(){
		return strObjectName;
	} // getGaugeName

	/**
	 * The equals method
	 */
	public boolean equals(Object o) {
		boolean rc = false;
		if (o instanceof GaugeAlert) {
			if (strObjectName.compareTo(((GaugeAlert) o).getGaugeName()) == 0) {
				rc = true;
			}
		}
		return rc;
	} // equals

    public GaugeAlert(NodeID nodeID, int reason, int severity, Integer trigger, String strObjectName) {
		super(nodeID, reason, severity);
        threshold = trigger;
		this.strObjectName = strObjectName;
    } // Constructor

    public void toXML(PrintWriter pw) {
    	pw.println("<GaugeAlert>");
  	  	super.toXML(pw);

  		pw.println("<ObjectName>");
  		pw.println(strObjectName);
  		pw.println("</ObjectName>");

		pw.println("<Threshold>");
		pw.println(threshold);
		pw.println("</Threshold>");
		pw.println("</GaugeAlert>");
	} // toXML

	/**
	 * Prepares a String version of the class suitable for a UI
	 * @return a String version of the class for a UI
	 */
	public String toString() {
		return "   Alert id =" + strObjectName + " node id=" + nID.toString() + " reason= " + reason + " severity=" + severity;
	} // toString

	/**
	 * getIDFromName
	 * @param name
	 * @return ID
	 * @throws NumberFormatException
	 */
	public static Integer getIDFromName(String name) throws NumberFormatException {

		Integer id = null;
        StringTokenizer token = new StringTokenizer(name, ":,=");
        boolean nextIsName = false;
        while (token.hasMoreTokens()) {
            String t = token.nextToken();
            if (nextIsName) {
                id = new Integer(t);
                break;
            }
            if (t.compareTo("name") == 0) {
                nextIsName = true;
            }
        } // while

        return id;

	}

} // Gauge Alert
