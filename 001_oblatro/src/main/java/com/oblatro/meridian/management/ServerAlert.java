/*
 * Alert tied to one server: it keeps the server's info, stamps the alert time when built, and
 * writes the base alert followed by the server info inside a ServerAlert element.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.util.Date;

/**
 * Holds details of a server alert 
 */
public class ServerAlert extends AlertInfo implements XMLable
{

    public final static String _revision = "$Id: ServerAlert.java,v 1.5 2005-06-03 15:40:49 devuser Exp $";

    private ServerInfo myInfo=null;

    public final static int SERVER_UNREACHABLE=1;

    public ServerAlert(ServerInfo info, int reason, int severity) {
        super(reason,severity);
        myInfo=info;
        dateTime=new Date();
    }

    public ServerInfo getServerInfo(){
        return myInfo;
    }

    public boolean equals(Object o) {
        boolean rc = false;
		// Equal only to another ServerAlert whose server ID matches by host and port and whose
		// construction timestamp is the same.
		if (o instanceof ServerAlert
		    && myInfo.getServerID().equals(((ServerAlert) o).getServerInfo().
										   getServerID()) 
            && dateTime.equals(((ServerAlert) o).getDateTime())
        ) {
            rc = true;
        }
        return rc;
    }

    public void toXML(PrintWriter pw) {
        pw.println("<ServerAlert>");
        super.toXML(pw);
        myInfo.toXML(pw);
        pw.println("</ServerAlert>");
    }

    public String toString() {
       return "todo";
    }
}
