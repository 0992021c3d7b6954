/*
 * Alert tied to one repository instance: it keeps the instance's info, stamps the alert time when
 * built, and identifies itself by that instance's ID plus the time. toXML nests the base alert
 * output and then the instance info inside a RepositoryInstanceAlert element.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.util.Date;

/**
 * Holds details of a repository instance alert
 */
public class RepositoryInstanceAlert extends AlertInfo implements XMLable
{

    public final static String _revision =
        "$Id: RepositoryInstanceAlert.java,v 1.6 2006-09-04 16:13:29 builder Exp $";

    private RepositoryInstanceInfo myInfo = null;

    public final static int REPOSITORY_INSTANCE_UNREACHABLE = 1;

    public RepositoryInstanceAlert(RepositoryInstanceInfo info, int reason, int severity)
    {
        super(reason, severity);
        myInfo = info;
        // This timestamp is part of equals, so two alerts for the same instance created in
        // different milliseconds are unequal.
        dateTime = new Date();
    }

    public RepositoryInstanceInfo getRepositoryInstanceInfo()
    {
        return myInfo;
    }


    public boolean equals(Object o)
    {
        boolean rc = false;
        // Equal only when the other object is also this type, its instance ID matches by server
        // and flow name, and the timestamps are equal.
        if (o instanceof RepositoryInstanceAlert 
        		&& myInfo.getRepositoryInstanceID().equals(((RepositoryInstanceAlert) o).getRepositoryInstanceInfo().getRepositoryInstanceID()) 
				&& dateTime.equals(((RepositoryInstanceAlert)o).getDateTime()))
        {
            rc = true;
        }
        return rc;
    }

    public void toXML(PrintWriter pw)
    {
        pw.println("<RepositoryInstanceAlert>");
        super.toXML(pw);
        myInfo.toXML(pw);
        pw.println("</RepositoryInstanceAlert>");
    }

    public RepositoryInstanceID getRepositoryInstanceID(){
        return myInfo.getRepositoryInstanceID();
    }
    
    public String toString() {
        return "todo";
    }

}
