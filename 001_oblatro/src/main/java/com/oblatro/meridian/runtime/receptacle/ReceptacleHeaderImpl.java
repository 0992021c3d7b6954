/*
 * Keeps one message header as a mutable map of field names to values plus a header type string,
 * and offers static lookups between JMS header names and integer codes. Both static tables are
 * filled by static initialisers when the class loads, so they are complete before any method runs.
 * jmsToMQHeaderKey and mqToJMSHeaderKey read mqJmsConversions by name and by number, and they
 * report a failed lookup as 0 or null instead of throwing. jmsConsts is a separate public table
 * with its own numbering that no method here reads.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.util.ConstMap;
import com.oblatro.meridian.util.UtilException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ReceptacleHeaderImpl implements ReceptacleHeader {

    public static final String _revision = "$Id: ReceptacleHeaderImpl.java,v 1.9 2009-11-10 10:11:59 jdoe Exp $";

    /**
     * Backing store for header fields. It is a plain HashMap, so null keys and values are
     * accepted, and calls from several threads need outside synchronisation.
     */
    private Map fields = null;
    private String headerType = null;

    /**
     * Table read in both directions by the two static lookup methods; keys are JMS property names
     * and values are integer codes.
     */
    protected static ConstMap mqJmsConversions = null;
    static {
        mqJmsConversions = new ConstMap();

        mqJmsConversions.put( "JMSDeliveryMode", 6021 );
        mqJmsConversions.put( "JMSExpiration", 6011 );
        mqJmsConversions.put( "JMSPriority", 6022 );
        mqJmsConversions.put( "JMSMessageID", 6016 );
        mqJmsConversions.put( "JMSTimestamp", 6025 );
        mqJmsConversions.put( "JMSCorrelationID", 6009 );
        mqJmsConversions.put( "JMSRedelivered", 69159 );
        mqJmsConversions.put( "JMSXUserID", 6029 );
        mqJmsConversions.put( "JMSXAppID", 6023 );
        mqJmsConversions
            .put( "JMSXDeliveryCount", 6007 );
        mqJmsConversions.put( "JMSXGroupID", 6014 );
        mqJmsConversions.put( "JMSXGroupSeq", 6017 );
        mqJmsConversions.put( "JMS_IBM_Report_Exception",
            6037 );
        mqJmsConversions.put( "JMS_IBM_Report_COA",
            6031 );
        mqJmsConversions.put( "JMS_IBM_Report_COD",
            6032 );
        mqJmsConversions.put( "JMS_IBM_Report_PAN",
            6033 );
        mqJmsConversions.put( "JMS_IBM_Report_NAN",
            6034 );
        mqJmsConversions.put( "JMS_IBM_Report_Pass_Msg_ID",
            6035 );
        mqJmsConversions.put( "JMS_IBM_Report_Pass_Correl_ID",
            6036 );
        mqJmsConversions.put( "JMS_IBM_MsgType", 6018 );
        mqJmsConversions.put( "JMS_IBM_Feedback", 6012 );
        mqJmsConversions.put( "JMS_IBM_Format", 6013 );
        mqJmsConversions.put( "JMS_IBM_PutApplType",
            6024 );
        mqJmsConversions.put( "JMS_IBM_Encoding", 6010 );
        mqJmsConversions.put( "JMS_IBM_Character_Set",
            6008 );
        mqJmsConversions.put( "JMSDestination", 6039 );
        mqJmsConversions.put( "JMS_IBM_MQMD_ApplIdentityData",
            6005 );

    } // static initialiser


    /**
     * Returns the integer put for the name in mqJmsConversions, for example 6022 for JMSPriority.
     * It returns 0 whenever getInt throws UtilException, so callers must treat 0 as not found.
     */
    public static int jmsToMQHeaderKey(String jmsHeaderName){
        try{
        	Integer x = new Integer(mqJmsConversions.getInt(jmsHeaderName));
        	return x.intValue();
        }
        catch(UtilException e){
            return 0;
        }
    }
    
    /**
     * Reverse lookup that asks mqJmsConversions for the name stored against the integer, so 6016
     * gives back JMSMessageID. It returns null rather than propagating a UtilException.
     */
    public static String mqToJMSHeaderKey(int mqHeaderConst){
    	try{
    		String constant = mqJmsConversions.getString(mqHeaderConst);
    		return constant;
    	}
    	catch(UtilException ex){
    		return null;
    	}
    }

    /**
     * Public table giving each JMS header name a code in its own numbering. It also covers names
     * missing from mqJmsConversions, such as JMSReplyTo and JMSType.
     */
    public static final ConstMap jmsConsts = new ConstMap();
    static {
        jmsConsts.put( "JMSDeliveryMode",
            69136 );
        jmsConsts.put( "JMSExpiration",
            69137 );
        jmsConsts.put( "JMSPriority", 69138 );
        jmsConsts.put( "JMSRedelivered",
            69159 );
        jmsConsts.put( "JMSMessageID", 69139 );
        jmsConsts.put( "JMSTimestamp", 69140 );
        jmsConsts.put( "JMSCorrelationID",
            69141 );
        jmsConsts.put( "JMSCorrelationIDAsBytes",
            69166 );
        jmsConsts.put( "JMSXUserID", 69142 );
        jmsConsts.put( "JMSXAppID", 69143 );
        jmsConsts.put( "JMSXDeliveryCount",
            69144 );
        jmsConsts.put( "JMSXGroupID", 69145 );
        jmsConsts.put( "JMSXGroupSeq", 69146 );
        jmsConsts.put( "JMS_IBM_Report_Exception",
            69147 );
        jmsConsts.put( "JMS_IBM_Report_COA",
            69149 );
        jmsConsts.put( "JMS_IBM_Report_COD",
            69150 );
        jmsConsts.put( "JMS_IBM_Report_PAN",
            69151 );
        jmsConsts.put( "JMS_IBM_Report_NAN",
            69152 );
        jmsConsts.put( "JMS_IBM_Report_Pass_Msg_ID",
            69153 );
        jmsConsts.put( "JMS_IBM_Report_Pass_Correl_ID",
            69154 );
        jmsConsts
            .put( "JMS_IBM_MsgType", 69155 );
        jmsConsts.put( "JMS_IBM_PutTime",
            69160 );
        jmsConsts
            .put( "JMS_IBM_PutDate", 69161 );
        jmsConsts.put( "JMS_IBM_Feedback",
            69156 );
        jmsConsts.put( "JMS_IBM_Format", 69157 );
        jmsConsts.put( "JMS_IBM_PutApplType",
            69158 );
        jmsConsts
            .put( "JMS_IBM_Encoding", 69163 );
        jmsConsts.put( "JMS_IBM_Character_Set",
            69164 );
        jmsConsts.put( "JMSDestination",
            69162 );
        jmsConsts.put( "JMSReplyTo", 69165 );
        jmsConsts.put( "JMSType", 69167 );
        jmsConsts.put( "JMS_IBM_MQMD_ApplIdentityData",
            69168 );
    } // static intialiser

    public ReceptacleHeaderImpl() {
        fields = new HashMap();
    }

    public String getHeaderType() {
        return headerType;
    }

    public void setHeaderType(String type) {
        headerType = type;
    }

    /**
     * Returns null both when the field is absent and when it was stored with a null value, so the
     * two cases cannot be told apart here.
     */
    public Object getHeaderField(String fieldName) {
        return (Object) fields.get( fieldName );
    }

    /**
     * Iterates the live key set, so calling removeHeaderField, or putHeaderField with a new key,
     * during iteration makes the HashMap iterator fail fast with ConcurrentModificationException.
     */
    public Iterator getHeaderFieldNames() {
        Set s = fields.keySet();
        if (s != null)
            return s.iterator();
        else
            return null;
    }

    /**
     * Yields Map.Entry objects pairing each field name with its value, in no fixed order.
     */
    public Iterator getHeaders() {
        Set s = fields.entrySet();
        if (s != null)
            return s.iterator();
        else
            return null;
    }
    
    public void removeHeaderField (String key){
        fields.remove(key);
    }
    
    /**
     * Putting an existing key replaces its old value, so each name holds at most one value.
     */
    public void putHeaderField(String key, Object value){
        fields.put(key, value);
    }
    
}
