package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *  A sessionobject that contains the details of the session necessary to process
 * inbound or outbound messages that belong to the session.
 *
 */
public class SessionData
{
    /**
     * One logger per instance, named after this class, so all sessions share the same log
     * category.
     */
    private Logger                  logger                      = Logger.getLogger(SessionData.class.getName());

    /**
     * The status of the session state machine for User Prompted FileAct (UPF-only)
     */
    public int                      status                      = 0;
    /**
     * The session context ID
     */
    public String                   sessionContextId            = "";

    /**
     * The envelope received with the current message
     */
    public SagEnvelope             envelope                      = new SagEnvelope();

    /**
     * The time at which the expected response message was sent so we can check if it's 
     * timed out
     */
    private Calendar                msgSentTime;

    /**
     * The profile ID for this session.
     */
    private long                    profileId;
    /** 
     * True if the pending expected message has timed out
     */
    public boolean                  previousMsgExpired         = false;

    
    /** 
     * The set of last sent message IDs
     */
    private Map                     lastSentMessageIds          = new HashMap();

    /**
     * For User Prompted FileAct only, the information about each of the configured user profiles
     * The key is the username. The contents of the data structure are the user's details.
     */
    public Map                      userDetails                 = new HashMap();

    /** 
     * For User Prompted FileAct only
     * A class to store user information
     */
    public class UserData
    {
        /**
         * Fields stay public and are changed in place by the setUser* methods. The map entry holds
         * this same object.
         */
        public String                     username;
        public String                     password;
        public String                     snlUser;
        public String                     securityContext;
        /**
         * addUser() starts every user at 2. getUserStatus() returns -1 for an unknown user, so -1
         * should not be used as a real status.
         */
        public int                        status;
        public boolean                    signing    = false;
        public boolean                    encrypting = false;
        public boolean                    authorising = false;
        public boolean					  nonRepudiation = false;
    }
    
    /**
     * For User Prompted FileAct only
     * Information about the status of any snF file transfers on the profile
     */
    public SnFData                      snf    = new SnFData();

    /**
     * For User Prompted FileAct only
     * Information about each of the file transfers that can be associated with this profile
     *
     */
    public class SnFData
    {
        /**
         * Information about each file transfer is added to profileData as required
         * The key is "Profile" followed by the profile ID
         */
        private Map                     profileData     = new HashMap();
        
        /**
         * Number of messages received from agent on the profile
         */
        private long                    numberOfMessagesReceived = 0;
        
        /**
         * One instance per profile, created on first access by getSnFInfo(). The defaults below
         * are therefore what any getter returns for a profile that has never been set.
         */
        private class SnFInfo
        {
            public long                       status      = FileActConstants.SNF_STATE_ACQUIRE_SNF_REQUEST_NOT_SENT;
            public String                     sessionId   = "";
            public String                     reference   = "";
            public String                     referenceType = "FileAct";
            public String                     acceptStatus  = "Accepted";
            public long                       retryCount    = 0;
            public String                     lastSentMessageId = "";
            public boolean                    forceAcquireOverride = false;
            public RepeatBlock                rbFileRequestHandle = null;
            public long                       profileId;
            /**
             * Additional information used to store crypto data 
             */
            protected String                  nonRepudiationType = null;
            public String                     cryptoInternal = null;
            public String                     signatureValue = null;
            public String					  strDigestAlgorithm = null;
            public String					  strDigestValue =null;
            
        }
        
        
        /**
         * Map to store last sent SnF message IDs
         */
        private Map                     lastSentSnFMessageIds          = new HashMap();

        /**
         * Given a profile ID, get the associated SnFInfo structure, creating it if
         * it doesn't exist yet
         * @param  profileId          The profile ID.
         * @return                    The SnFInfo structure for this profile ID.
         */
        private SnFInfo getSnFInfo(long profileId)
        {
            // Keys are "Profile" followed by the number, e.g. profile 42 is stored under
            // "Profile42". getProfileId(String) depends on this exact prefix.
            if (!profileData.containsKey("Profile" + profileId))
            {
                // Every getter goes through here, so even a read adds a default entry for an
                // unknown profile.
                setProfileId(profileId);
            }
            
            return (SnFInfo)profileData.get("Profile" + profileId);
        }
        
        /**
         * Get the profileID associated with a given message.
         * @param  lastSentMessageId The messageID of the message 
         * @return                   The profile ID 
         */
        public long getProfileId(String lastSentMessageId)
        {
            // The message ID must have been recorded with setLastSentMessageId(). Otherwise the
            // lookup yields null and the substring call fails.
            String profileValue = (String)lastSentSnFMessageIds.get(lastSentMessageId);
            // Drops the 7 characters of "Profile", e.g. "Profile42" gives 42.
            return Integer.parseInt(profileValue.substring(7));
        }
        
        /**
         * Set the profileID associated with this piece of SnF data so that it can easily be retrieved
         */
        private void setProfileId(long profileId)
        {
            
            // A fresh entry replaces any existing one for this profile. Only getSnFInfo() calls
            // this, and only when the key is absent.
            SnFInfo snfInfo      = new SnFInfo();
            snfInfo.profileId    = profileId;
     
            // Add the profile to the SnF data map, using the profile ID as the key
            profileData.put("Profile" + profileId, snfInfo);

        }
        /**
         * Get the file transfer accept status for this message
         * @return                    The status for this file transfer 
         */
        public String getAcceptStatus(long profileId)
        {
            return getSnFInfo(profileId).acceptStatus;
        }
        
        /**
         * Check whether we're to override acquires on this profile
         * @return                    Whether we're to override acquires on this profile
         */
        public boolean getForceAcquireOverride(long profileId)
        {
            return getSnFInfo(profileId).forceAcquireOverride;
        }
        
        /**
         * Get the current external reference for this file transfer
         * @return                    The external reference for this file transfer
         */
        public String getReference(long profileId)
        {
            return getSnFInfo(profileId).reference;
        }

        /**
         * Get the current external reference type for this file transfer
         * @return                    The external reference type for this file transfer
         */
        public String getReferenceType(long profileId)
        {
            return getSnFInfo(profileId).referenceType;
        }
        
        /**
         * Get the retry count for this file transfer
         * @return                      The retry count 
         */
        public long getRetryCount(long profileId)
        {
            return getSnFInfo(profileId).retryCount;
        }
        
        /**
         * Get the session ID for this file transfer
         * @return                      The session ID
         */
        public String getSessionId(long profileId)
        {
            return getSnFInfo(profileId).sessionId;
        }
        
        /**
         * Get the status for this file transfer
         * @return                    The status for this file transfer  
         */
        public long getStatus(long profileId)
        {
            return getSnFInfo(profileId).status;
        }
        
        /**
         * Get the repeat block handle of the file request
         * @return                    The RepeatBlock handle
         */
        public RepeatBlock getRbFileRequestHandle(long profileId)
        {
            return getSnFInfo(profileId).rbFileRequestHandle;
        }
        
         /**
         * Get the number of messages received on this profile 
         * @return                    The number of messages     
         */
        public  long getNumberOfMessagesReceived()
        {
            // Counts messages for the whole SnFData, not per profile, although the name says "on
            // this profile".
            return numberOfMessagesReceived;
        }
        
        /**
         * Validate the received message ID against the list of sent messages for each of the given profiles.
         * @param receivedMsgId       The received message ID to be checked
         * @return                    true if the message ID corresponds to one we've sent. False otherwise
         */
        public boolean validateMessageId(String receivedMsgId)
        {
            boolean messageIsValidResponse = false;
            // Unlike SessionData.validateMessageId(), the ID is not removed here. The same SnF
            // message ID keeps validating as often as it is received.
            if (lastSentSnFMessageIds.containsKey(receivedMsgId))
            {
                messageIsValidResponse = true;
            }
            return messageIsValidResponse;
        }
            
        /**
         * Set the message ID of the last SnF message sent
         * @param  lastSentMessageId  The ID of the last SnF message sent (i.e. messageID
         *                            field of the MetaData structure in SagEnvlope)
         */
        public void setLastSentMessageId(long profileId, String lastSentMessageId)
        {
            // Maps message ID to the profile key, so several sent messages can point at one
            // profile. Reusing an ID moves it to the latest profile.
            lastSentSnFMessageIds.put(lastSentMessageId, "Profile" + profileId);
        }
        
        /**
         * Set the file transfer accept status for this message
         * @param  acceptStatus       The status for this file transfer   
         */
        public void setAcceptStatus(long profileId, String acceptStatus)
        {
            getSnFInfo(profileId).acceptStatus = acceptStatus;
        }

        /**
         * Store whether we're to override acquires on this profile
         * @param  forceAcquireOverride   Whether we're to override acquires on this profile
         */
        public void setForceAcquireOverride(long profileId,boolean forceAcquireOverride)
        {
            getSnFInfo(profileId).forceAcquireOverride = forceAcquireOverride;
        }
        
        /**
         * Set the number of messages received on this profile
         * @param  numberOfMessagesReceived     The number of messages received 
         */
        public void setNumberOfMessagesReceived(long numberOfMessagesReceived)
        {
            this.numberOfMessagesReceived = numberOfMessagesReceived;
        }
        
        /**
         * Set the external reference for this file transfer
         * @param  reference          The external reference for this file transfer   
         */
        public void setReference(long profileId, String reference)
        {
            getSnFInfo(profileId).reference = reference;
        }
        
        /**
         * Set the external reference type for this file transfer
         * @param  referenceType         The external reference type for this file transfer   
         */
        public void setReferenceType(long profileId, String referenceType)
        {
            getSnFInfo(profileId).referenceType = referenceType;
        }
        
        /**
         * Set the retry count for this file transfer
         * @param  retryCount           The retry count  
         */
        public void setRetryCount(long profileId, long retryCount)
        {
            getSnFInfo(profileId).retryCount = retryCount;
        }

        /**
         * Set the session ID for this file transfer
         * @param  sessionId            The session ID
         */
        public void setSessionId(long profileId, String sessionId)
        {
            getSnFInfo(profileId).sessionId = sessionId;
        }
        
        /**
         * Set the status for this file transfer
         * @param  status              The status for this file transfer  
         */
        public void setStatus(long profileId, long status)
        {
            getSnFInfo(profileId).status = status;
        }
        
        /**
         * Set the repeat block handle to keep track of the request
         * @param  rbFileRequestHandle   The handle of the File Request 
         */
        public void setRbFileRequestHandle(long profileId, RepeatBlock rbFileRequestHandle)
        {
            getSnFInfo(profileId).rbFileRequestHandle = rbFileRequestHandle;
        }
        
        
        /**
         * Increment the retry count for this file transfer
         */
        public void incrementRetryCount(long profileId)
        {
            // Creates the profile entry first if needed, so the first increment on a new profile
            // gives 1.
            getSnFInfo(profileId).retryCount += 1;
        }
        
        /**
         * Increment the number of messages received on this profile
         */
        public void incrementNumberOfMessagesReceived()
        {
            numberOfMessagesReceived += 1;
        }
        public void setNonRepudiationType(long profileId, String nonRepudiationType)
        {
            getSnFInfo(profileId).nonRepudiationType = nonRepudiationType;
        }
        
        public String getNonRepudiationType(long profileId)
        {
            return getSnFInfo(profileId).nonRepudiationType;
        }
        
        public void setCryptoInternal(long profileId, String cryptoInternal)
        {
            getSnFInfo(profileId).cryptoInternal = cryptoInternal;
        }
        
        public String getCryptoInternal(long profileId)
        {
            return getSnFInfo(profileId).cryptoInternal;
        }
        
        public void setSignatureValue(long profileId, String signatureValue)
        {
            getSnFInfo(profileId).signatureValue = signatureValue;
        }
        
        public String getSignatureValue(long profileId)
        {
            return getSnFInfo(profileId).signatureValue;
        }
        
        public void setDigestAlgorithm(long profileId, String strDigestAlgorithm)
        {
            getSnFInfo(profileId).strDigestAlgorithm = strDigestAlgorithm;
        }
        
        public String getDigestAlgorithm(long profileId)
        {
            return getSnFInfo(profileId).strDigestAlgorithm;
        }
        
        public void setDigestValue(long profileId, String strDigestValue)
        {
            getSnFInfo(profileId).strDigestValue = strDigestValue;
        }
        
        public String getDigestValue(long profileId)
        {
            return getSnFInfo(profileId).strDigestValue;
        }
    }


    
    
    /**
     * Return the status of the session state machine for User Prompted FileAct (UPF-only)
     * @return                  The status of the session state machine for User Prompted FileAct (UPF-only)
     */
    public int getStatus()
    {
        return status;
    }

    /*
     * Return the profile ID associated with this session.
     * @return                  The profile ID associated with this session
     */
    public long getProfileId()
    {
        return profileId;
    }

    /**
     * Set the ID and timestamp of the last message sent on this session so we can
     * validate our responses
     * @param  messageId         The message ID of the last message sent
     */
    public void setSentMessageDetails(String messageId)
    {
        
        // Only the key matters; the value repeats the ID so containsKey() can be used. The
        // timestamp below is overwritten on each send, so the timeout always runs from the latest
        // message.
        lastSentMessageIds.put(messageId, messageId);
        // Must be set before status moves to 1, 3 or 5. messageTimeoutExpired() reads it without a
        // null check in those states.
        msgSentTime = Calendar.getInstance();
        logger.debug("Message with id = '" + messageId + "' sent at " + msgSentTime.getTimeInMillis());
    }

    /**
     * Validate the received message ID against the list of sent messages for each of the given profiles.
     * @param receivedMsgId       The received message ID to be checked
     * @return                    true if the message ID corresponds to one we've sent. False otherwise
     */
    public boolean validateMessageId(String receivedMsgId)
    {
        boolean messageIsValidResponse = false;
        // A matching ID is consumed. A second response with the same ID is rejected.
        if (lastSentMessageIds.containsKey(receivedMsgId))
        {
            messageIsValidResponse = true;
            lastSentMessageIds.remove(receivedMsgId);
        }
        return messageIsValidResponse;
    }


    /**
     * Check whether the most recently sent state-machine-controlled
     * message has timed out
     * @return                      True if the most recently sent state-machine-controlled
     *                              message has timed out, False otherwise
     */
    public boolean messageTimeoutExpired()
    {
        // Once expired the flag stays set, and later calls return true without checking the time
        // again. Only reset() clears it.
        if (!previousMsgExpired)
        {
            Calendar                timeNow;
            timeNow = Calendar.getInstance();
            if (null != msgSentTime)
            {
                logger.debug("Time now is " + timeNow.getTimeInMillis() + " Message sent at " + msgSentTime.getTimeInMillis());
            }
            // Statuses 1, 3 and 5 wait for a reply. Every other status never times out.
            switch (status)
            {
                case 1:
                case 3:
                case 5:
                    // A response is awaited; it times out after 60 seconds
                    if (timeNow.getTimeInMillis() > msgSentTime.getTimeInMillis() + 60000L)
                    {
                        logger.debug("Expected message has timed out");
                        previousMsgExpired = true;
                    }
                    else
                    {
                        logger.debug("Waiting for response message...");
                    }
                    break;
                default :
            }
        }
        return previousMsgExpired;
    }

    /**
     * Reset the session status to STOPPED after a state machine timeout occurs
     */
    public void reset()
    {
        logger.debug("Resetting session status to IT_SERVER_STOPPED");
        // Back to the stopped state (0). Sent message IDs and user data are kept.
        status = 0;
        previousMsgExpired = false;
    }

    /**
     * Add user details to the session.
     * If a user with the same name is already associated with the session the new user is not added.
     */
    public void addUser(String user, String password, boolean isSigning, boolean isEncrypting, boolean isAuthorising, boolean useNonRepudiation, String snlUser)
    {
        // A null name is rejected up front because it would otherwise become a HashMap key.
        if (null == user)
        {
            throw new NullPointerException("null user");
        }
        logger.debug("Adding data for user " + user);
        // On a duplicate name the first registration wins. Its password, flags and status are not
        // updated.
        if (!userDetails.containsKey(user))
        {
            UserData            userData;
            userData = new UserData();
            userData.username       = user;
            userData.password       = password;
            userData.snlUser        = snlUser;
            userData.securityContext   = null;
            // Every new user starts at status 2 with no security context until
            // setUserSecurityContext() is called.
            userData.status         = 2;
            userData.signing        = isSigning;
            userData.encrypting     = isEncrypting;
            userData.authorising    = isAuthorising;
            userData.nonRepudiation = useNonRepudiation;
            userDetails.put(user, userData);
        }
        else
        {
            logger.debug("Data already stored for user " + user);
        }
    }

    /**
     * Remove a user entry from the session.
     */
    public void removeUser(String user)
    {
        if (null == user)
        {
            throw new NullPointerException("null user");
        }
        logger.debug("Removing user '" + user + "'");
        // Removing an unknown user is an error here, unlike the other per-user methods, which only
        // log.
        Object last = userDetails.remove(user);
        if (null == last)
        {
            throw new IllegalArgumentException("user '" + user + "' not found in session for profile " + profileId);
        }
    }

    /**
     * Set the security context for the given user
     * @param  user               The user for which to set the security context
     * @param  context            The security context for this session
     */
    public void setUserSecurityContext(String user, String context)
    {
        logger.debug("Setting security context for user " + user);
        UserData                            userData;
        userData = (UserData)userDetails.get(user);
        if (null != userData)
        {
            userData.securityContext = context;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
    }

    /**
     * Get the security context for the given user
     * @param  user               The user for which to get the security context
     * @return                    The security context for this session
     */
    public String getUserSecurityContext(String user)
    {
        logger.debug("Getting security context for user " + user);
        String                      securityContext = null;
        UserData                    userData;
        // The name is tried first as a username, then as an SNL user. A name that is neither
        // returns null.
        if (userDetails.containsKey(user))
        {
            userData = (UserData)userDetails.get(user);
            securityContext = userData.securityContext;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
            String sagUser;
            // The reverse lookup returns the first matching user. If several users share an SNL
            // user, which one wins is not defined.
            sagUser = getUserWithSNLUser(user);
            if       (   null != sagUser
                      && userDetails.containsKey(sagUser))
            {
                userData = (UserData)userDetails.get(sagUser);
                securityContext = userData.securityContext;
            }
            else
            {
            	logger.debug("No data currently stored with snlUser " + user);            	
            }
        }
        return securityContext;
    }

    /**
     * Set the status for the given user
     * @param  user               The user for which to set the status
     * @param  status             The status for this session.
     */
    public void setUserStatus(String user, int status)
    {
        logger.debug("Setting status for user " + user);
        if (userDetails.containsKey(user))
        {
            UserData                            userData;
            userData = (UserData)userDetails.get(user);
            userData.status = status;
            userDetails.remove(user);
            userDetails.put(user, userData);
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
    }

    /**
     * Get the status for the given user
     * @param  user               The user for which to get the status
     * @return                    The status for this session
     */
    public int getUserStatus(String user)
    {
        logger.debug("Getting status for user " + user);
        // -1 marks an unknown user. A user stored with status -1 looks the same.
        int                                 status = -1;
        if (userDetails.containsKey(user))
        {
            UserData                            userData;
            userData = (UserData)userDetails.get(user);
            status = userData.status;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
        return status;
    }

    /**
     * Get the password for the given user
     * @param  user               The user for which to get the password
     * @return                    The password for this session
     */
    public String getUserPassword(String user)
    {
        logger.debug("Getting password for user " + user);
        String password = null;
        if (userDetails.containsKey(user))
        {
            UserData                            userData;
            userData = (UserData)userDetails.get(user);
           password = userData.password;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
        return password;
    }

    /**
     * Get the signing property for the given user
     * @param  user               The user for which to get the signing property
     * @return                    The signing property for this session
     */
    public boolean getUserSigning(String user)
    {
        logger.debug("Getting signing for user " + user);
        boolean signing = false;
        if (userDetails.containsKey(user))
        {
            UserData                            userData;
            userData = (UserData)userDetails.get(user);
           signing = userData.signing;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
        return signing;
    }

    /**
     * Get the encrypting property for the given user
     * @param  user               The user for which to get the encrypting property
     * @return                    The encrypting property for this session
     */
    public boolean getUserEncrypting(String user)
    {
        logger.debug("Getting encrypting for user " + user);
        boolean encrypting = false;
        if (userDetails.containsKey(user))
        {
            UserData                            userData;
            userData = (UserData)userDetails.get(user);
           encrypting = userData.encrypting;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
        return encrypting;
    }

    /**
     * Get the useCrypto property for the given user
     * @param  user               The user for which to get the useCrypto property
     * @return                    True if the user signs or encrypts
     */
    public boolean getUserCrypto(String user)
    {
        // True if the user signs or encrypts. An unknown user gives false.
        return getUserEncrypting(user) || getUserSigning(user);
    }

    /**
     * Get the authorising property for the given user
     * @param  user               The user for which to get the authorising property
     * @return                    The authorising property for this session
     */
    public boolean getUserAuthorising(String user)
    {
        logger.debug("Getting authorising for user " + user);
        boolean authorising = false;
        if (userDetails.containsKey(user))
        {
            UserData                            userData;
            userData = (UserData)userDetails.get(user);
           authorising = userData.authorising;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
        return authorising;
    }

    /**
     * Get the non repudiation property for the given user
     * @param  user               The user for which to get the non repudiation property
     * @return                    The non repudiation property for this session
     */
    public boolean getUserNonRepudiation(String user)
    {
        logger.debug("Getting non repudiation for user " + user);
        boolean nonRepudiation = false;
        if (userDetails.containsKey(user))
        {
            UserData                            userData;
            userData = (UserData)userDetails.get(user);
           nonRepudiation = userData.nonRepudiation;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
        return nonRepudiation;
    }

    /**
     * Get the username for the first user found having the given status
     * @param  userStatus         The status of the user.
     * @return                    The username of the first user with the given status
     */
    public String getUserWithStatus(int userStatus)
    {
        logger.debug("Getting user with status " + userStatus);
        // HashMap iteration order is unspecified, so when several users share a status, "first"
        // means any one of them. Returns null if none match.
        for (Iterator i = userDetails.keySet().iterator() ; i.hasNext() ; )
        {
            String                           user;
            user = (String)i.next();
            if (getUserStatus(user) == userStatus)
            {
                return user;
            }
        }
        // The user dump is built only when debug logging is on, to avoid the loop otherwise.
        if (logger.isDebugEnabled())
        {
            logger.debug("=== no user found with status " + userStatus + "; starting user list for this session");
            for (Iterator i = userDetails.values().iterator() ; i.hasNext() ; )
            {
                UserData userData;
                userData = (UserData)i.next();
                logger.debug("User " + userData.username + ": status=" + userData.status);
            }
            logger.debug("=== end user list");
        }
        return null;
    }

    /**
     * Get the SNL user for the given user
     * @param  user               The user for which to get the SNL user
     * @return                    The SNL user for this session
     */
    public String getUserSNLUser(String user)
    {
        logger.debug("Getting snlUser for user " + user);
        String snlUser = null;
        if (userDetails.containsKey(user))
        {
            UserData                            userData;
            userData = (UserData)userDetails.get(user);
            snlUser = userData.snlUser;
        }
        else
        {
            logger.debug("No data currently stored for user " + user);
        }
        return snlUser;
    }

    /**
     * Get the username for the user with the given SNLUser
     * @param  snlUser          The snlUser of the user.
     * @return                  The username of the user with the given snlUser
     */
    public String getUserWithSNLUser(String snlUser)
    {
        logger.debug("Getting user with snlUser " + snlUser);
        for (Iterator i = userDetails.keySet().iterator() ; i.hasNext() ; )
        {
            String                           user;
            user = (String)i.next();
            String                           usersSNLUser;
            usersSNLUser = getUserSNLUser(user);
            // Users registered without an SNL user never match, and a null argument matches
            // nobody.
            if (   usersSNLUser != null
                && usersSNLUser.equals(snlUser))
            {
                return user;
            }
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("=== no user found with snlUser " + snlUser + "; starting user list for this session");
            for (Iterator i = userDetails.values().iterator() ; i.hasNext() ; )
            {
                UserData userData;
                userData = (UserData)i.next();
                logger.debug("User " + userData.username + ": snlUser=" + userData.snlUser);
            }
            logger.debug("=== end user list");
        }
        return null;
    }

    /**
     * Create the session data for the given profile.
     */
    public SessionData(long profileId)
    {
        // The SnF data and user maps start empty. Users are added with addUser().
        this.profileId = profileId;
    }
    
    
    
    
}
