/*
 * Holds the details of a license or volume alert and turns them into a map of named strings for a
 * Velocity template. Notifiers fill the fields through the setters, and
 * populateVelocityContextForAlertInfo then reads them back through the getters, keyed by
 * BreachNotifierFields names.
 */
package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.MessageException;

import java.util.Hashtable;
import java.util.Map;

public class EMIAlertInfo extends AlertInfo{
    private String infoMessage;
    private String levelOfBreach;
    private String licenseType;
    private int percentage;
    private String dateTime;

    /**
     * Suffix added to the percentage, so 85 is rendered as "85%".
     */
    private static final String PERCENT = "%";

    public EMIAlertInfo() {
    }

    public String getLevelOfBreach() {
        return levelOfBreach;
    }

    public void setLevelOfBreach(String levelOfBreach) {
        this.levelOfBreach = levelOfBreach;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }
    
    public String getInfoMessage() {
        return infoMessage;
    }

    public void setInfoMessage(String infoMessage) {
        this.infoMessage = infoMessage;
    }
    
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Hashtable rejects null values, so the info message must be set before this call or put
     * throws NullPointerException. The license key is always present, holding an empty string when
     * the license is blank, while the level key appears only for a non-blank level. A percentage
     * of 0 or below leaves its key out, and 85 becomes "85%". String.valueOf turns an unset
     * date-time into the text "null" rather than a null value.
     */
    @Override
    public Map<String, String> populateVelocityContextForAlertInfo(Map<String, String> titles) throws MessageException {
        Map<String, String> content = new Hashtable<String, String>();

        content.put(BreachNotifierFields.INFO_MESSAGE.getName(), getInfoMessage());

        String licenseType = getLicenseType();
        if(!Text.isBlank(licenseType)) {
            content.put(BreachNotifierFields.LICENSE.getName(), licenseType);
        } else {
            content.put(BreachNotifierFields.LICENSE.getName(), "");
        }

        String levelOfBreach = getLevelOfBreach();
        if(!Text.isBlank(levelOfBreach)){
            content.put(BreachNotifierFields.LEVEL.getName(), levelOfBreach);
        }

        if (getPercentage() > 0){
            content.put(BreachNotifierFields.PERCENTAGE.getName(), String.valueOf(getPercentage()) + PERCENT);
        }

        content.put(BreachNotifierFields.DATE_TIME.getName(), String.valueOf(getDateTime()));

        return content;
    }

    /**
     * Always false for this alert class, whatever fields are set.
     */
    @Override
    public boolean mustContainMessages() {
        return false;
    }
}
