package com.oblatro.meridian.messagemanager.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One snl user row. The three flags are stored as ints, where 1 means set and any other value
 * unset; the GUI accessors map them to the checkbox values "on" and "".
 */
public class SnlUser implements Serializable {

    private long snlUserId; //snl user database id (primary key)
    private long sagId; // associated sag database id
    private String sagName; //associated sag name

    private String username; //user name
    private String password; //password
    private int sagUser; //indicates whether or not this user is the sag user
    private int signRequired; //indicates whether or not this user require his payload to be signed
    private int encryptionRequired; //indicates whether or not this user require his payload to be encrypted

    public SnlUser(){

    }

    /**
     * Every numeric key must be present and non-null or a NullPointerException is thrown. sagName
     * is not read from the map and stays null until set.
     */
    public SnlUser(Map snlUser){

        snlUserId = ((Number)snlUser.get("snlUserId")).longValue();
        sagId = ((Number)snlUser.get("sagId")).longValue();
        username = (String)snlUser.get("username");
        password = (String)snlUser.get("password");
        sagUser = ((Number)snlUser.get("sagUser")).intValue();
        signRequired = ((Number)snlUser.get("signRequired")).intValue();
        encryptionRequired = ((Number)snlUser.get("encryptionRequired")).intValue();
    }

    /**
     * @return String
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return long
     */
    public long getSagId() {
        return sagId;
    }

    /**
     * @return String
     */
    public String getSagName() {
        return sagName;
    }
    
    /**
     * This method returns "on" if this user is the sag user, otherwise an empty string
     * @return String gui value for current sag user
     */
    public String getSagUserGUI(){

        // Only exactly 1 counts as set; a stored 2 shows as unchecked.
        if(sagUser == 1){
            return "on"; //true
        }
        else{
            return "";   //false
        }
    }

    /**
     * This method returns "on" if this user requires payload signing, otherwise an empty string
     * @return String gui value for signature requirement
     */
    public String getSignRequiredGUI(){

        if(signRequired == 1){
            return "on"; //true
        }
        else{
            return "";   //false
        }
    }
    
    /**
     * @return long
     */
    public long getSnlUserId() {
        return snlUserId;
    }

    /**
     * @return String
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param password String
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param sagId long
     */
    public void setSagId(long sagId) {
        this.sagId = sagId;
    }

    /**
     * @param sagName String
     */
    public void setSagName(String sagName) {
        this.sagName = sagName;
    }

    /**
     * @param sagUserGUI String
     */
    public void setSagUserGUI(String sagUserGUI) {

        // An unchecked box sends no value, so null or anything but "on" must clear the flag.
        if(sagUserGUI != null && sagUserGUI.equals("on")){
            sagUser = 1;
        }
        else{
            sagUser = 0;
        }
    }

    /**
     * @param signRequired int
     */
    public void setSignRequired(int signRequired) {
        this.signRequired=signRequired;
    }

    /**
     * @param signRequiredGUI String
     */
    public void setSignRequiredGUI(String signRequiredGUI) {

        // Same rule as the sag user flag: only "on" sets it, so "true" or "ON" clear it.
        if(signRequiredGUI != null && signRequiredGUI.equals("on")){
            signRequired = 1;
        }else{
            signRequired = 0;
        }
    }

    /**
     * @param snlUserId long
     */
    public void setSnlUserId(long snlUserId) {
        this.snlUserId = snlUserId;
    }

    /**
     * @param username String
     */
    public void setUsername(String username) {
        this.username = username;
    }
    
    /**
     * 
     * @return String
     */
    public String getEncryptionRequiredGUI() {
        if(encryptionRequired == 1){
            return "on"; //true
        }
        else{
            return "";   //false
        }
    }

    
    /**
     * 
     * @param encryptionRequiredGUI String
     */
    public void setEncryptionRequiredGUI(String encryptionRequiredGUI) {
        // Only exact "on" sets encryption; the comparison is case sensitive.
        if(encryptionRequiredGUI != null && encryptionRequiredGUI.equals("on")){
            encryptionRequired = 1;
        }else{
            encryptionRequired = 0;
        }
    }

    /**
     * 
     * @return int
     */
    public int getEncryptionRequired() {
        return encryptionRequired;
    }

    /**
     * 
     * @return int
     */
    public int getSagUser() {
        return sagUser;
    }

    /**
     * 
     * @return int
     */
    public int getSignRequired() {
        return signRequired;
    }

    /**
     * 
     * @param encryptionRequired int
     */
    public void setEncryptionRequired(int encryptionRequired) {
        this.encryptionRequired = encryptionRequired;
    }

    /**
     * 
     * @param sagUser int
     */
    public void setSagUser(int sagUser) {
        this.sagUser = sagUser;
    }

}
