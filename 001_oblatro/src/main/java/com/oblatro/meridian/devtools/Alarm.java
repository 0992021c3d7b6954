/*
 * Builds a plain-text alarm report and emails it to the one recipient fixed at construction. Both
 * public sendAlarm overloads delegate to sendAlarmNow. It finds the caller's source position from
 * a deliberately thrown exception, then appends the message, the subject, optional servlet request
 * details and an optional exception stack trace. It passes the result to EmailWrapper.emailTo with
 * the stored SMTP settings. Any Exception raised while building or sending is caught and the alarm
 * contents are printed to System.err, so it never reaches the caller.
 */
package com.oblatro.meridian.devtools;

import com.oblatro.meridian.devtools.email.EmailWrapper;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Sends alarms via email.  When an alarm is raised:
 * <ul>
 * <li>If an Exception and/or an HttpServletRequest
 *     is specified, these are included in an email which is sent
 *     to the configured recipient
 * </ul>
 */
public class Alarm {
	public static String _revision = "$Id: Alarm.java,v 1.1.6.1 2010-03-10 06:09:26 jdoe Exp $";
    /**
     * Settings are fixed at construction; a null smtpHost makes the mail go through "localhost",
     * while the username and password are passed to EmailWrapper unchanged.
     */
    private String recipient;    
    private String fromaddress;
    private String smtpHost;
    private String smtpUsername;
    private String smtpPassword;

    public Alarm(String recipient, String fromaddress, String smtpHost, String smtpUsername, String smtpPassword) {
        this.recipient=recipient;
        this.fromaddress=fromaddress;
        this.smtpHost=smtpHost;
        this.smtpUsername=smtpUsername;
        this.smtpPassword=smtpPassword;
    }
    
    /**
     * With no request or exception, the body reports "no additional information" and the highlight
     * arguments are never used.
     */
    public void sendAlarm(String subject, String message) {
    	sendAlarmNow(subject, message, null, null, null, 0, null);
    }
    
    /**
     * The loader, highlight and highlightPrefix arguments only matter when exception is non-null,
     * because they are passed solely to ExceptionUtils.getStackTraceWithRevisions.
     */
    public void sendAlarm(String subject, String message, HttpServletRequest request, 
            Throwable exception, ClassLoader loader, int highlight, String highlightPrefix) {
    	sendAlarmNow(subject, message, request, exception, loader, highlight, highlightPrefix);
    }

    /**
     * This is the actual method which sends the alarm!
     */
    private void sendAlarmNow(String subject, String message, HttpServletRequest request, 
            Throwable exception, ClassLoader loader, int highlight, String highlightPrefix) {
        String emailBody="";
        SimpleDateFormat sdf=new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss z");
        Date now=new Date();
        String alarmPos;
        String alarmHost = "localhost";
        if (smtpHost!=null) alarmHost=smtpHost;

        // The outer try covers everything, including the email send, so any failure falls through
        // to the stderr report below.
        try {
        try {
            // The exception is thrown only to capture the current call stack.
            throw new Exception("Dummy exception");
        } 
        catch (Exception ex) {
            CharArrayWriter caw=new CharArrayWriter();
            PrintWriter pw=new PrintWriter(caw);
            // Find out where alarm was triggered within source code
            ex.printStackTrace(pw);
            String sourceStackTrace=caw.toString();
            java.lang.StackTraceElement[] sta=ex.getStackTrace();
            if (sta.length<3) {
                alarmPos="(unknown source position)";
            } else {
	            java.lang.StackTraceElement ste=sta[2];
	            alarmPos=ste.getClassName()+"."+ste.getMethodName()+":"+ste.getLineNumber();
            }
            emailBody="An alarm was raised within "+alarmPos+"\n"+
                "at ["+sdf.format(now)+"]\n\n";
            
            emailBody+="\n"+message+"\n\n";
            emailBody+="Alarm subject: "+subject+"\n";
            emailBody+="Alarm contains: ";
            if (request!=null) emailBody+="HttpServletRequest ";
            if (exception!=null) emailBody+="Exception ";
            // The "Alarm contains" line lists each part that is present, so with both null this is
            // the only text on it.
            if (request==null && exception==null) emailBody+="no additional information";
            emailBody+="\n";

            if (request!=null) {
                emailBody+="The alarm was associated with the following request:\n";
	            emailBody+="\n";
	            // The "?" and query string are added only when a query string exists, so the line
	            // shows the full URL the client requested.
	            emailBody+="From URL:     "+request.getRequestURL()+(request.getQueryString()==null ? "" : "?" + request.getQueryString())+"\n";
	            emailBody+="Method:       "+request.getMethod()+"\n";
	            emailBody+="QueryString:  "+request.getQueryString()+"\n";
	            emailBody+="Pathinfo:     "+request.getPathInfo()+"\n";
	            emailBody+="Remote user:  "+request.getRemoteUser()+"\n";
	            emailBody+="Protocol:     "+request.getProtocol()+"\n";
	            emailBody+="Remote Addr:  "+request.getRemoteAddr()+"\n";
	            emailBody+="Remote Host:  "+request.getRemoteHost()+"\n";
	            emailBody+="Server Name:  "+request.getServerName()+"\n";
	            emailBody+="Server Port:  "+request.getServerPort()+"\n";            
	            emailBody+="\n";
	
	            emailBody+="Request parameters:\n";
	            Enumeration e=request.getParameterNames();
	            while(e.hasMoreElements()) {
	                String pName=(String) e.nextElement();
	                String[] pValues=request.getParameterValues(pName);
	                // A multi-valued parameter ids=a&ids=b prints as "ids[2]: [a, b]"; a single
	                // value prints as "ids: a".
	                if (pValues.length>1) {
	                    emailBody+=pName+"["+pValues.length+"]: ["+ pValues[0];
	                    for (int i=1; i<pValues.length; i++) emailBody+=", "+pValues[i];
	                    emailBody+="]\n";
	                } else {
	                    emailBody+=pName+": "+pValues[0]+"\n";
	                }
	            }
	            emailBody+="\n";
	
	            emailBody+="Request headers:\n";
	            e=request.getHeaderNames();
	            while(e.hasMoreElements()) {
	                String pName=(String) e.nextElement();
	                // getHeader returns only the first value of a repeated header.
	                emailBody+=pName+": "+request.getHeader(pName)+"\n";
	            }
	            emailBody+="\n";
	
	            emailBody+="Request attributes:\n";
	            e=request.getAttributeNames();
	            while(e.hasMoreElements()) {
	                String pName=(String) e.nextElement();
	                // Attributes whose value is null are skipped rather than printed as "null".
	                if (pName!=null && request.getAttribute(pName)!=null) {
	                   emailBody+=pName+": "+request.getAttribute(pName).toString()+"\n";
	                }
	            }
	            emailBody+="\n";
            }

            if (exception!=null) {
                emailBody+="The alarm was associated with the following exception:\n";
                // The caller's exception trace, rendered with the loader and highlight options,
                // replaces the dummy trace captured above.
                sourceStackTrace=ExceptionUtils.getStackTraceWithRevisions(exception, loader, highlight, highlightPrefix);
                emailBody+=sourceStackTrace+"\n";
            }

            // The email is sent only after the whole body is assembled, so a failure in any
            // earlier step means no email is sent.
            EmailWrapper.emailTo(recipient, fromaddress, alarmHost, subject, emailBody, smtpUsername, smtpPassword);
        }
        } catch (Exception mex) {
            System.err.println("*** EXCEPTION CAUGHT IN ALARM ***");
            if (exception!=null) {
                System.err.println("Original exception:");
                exception.printStackTrace();
            }
            System.err.println("Alarm subject: "+subject);
            System.err.println("Alarm message: "+message);
            System.err.println("Alarm body: "+emailBody);
            System.err.println("Exception caused:");
            mex.printStackTrace();
        }
    }

}
