/*
 * Enum of collection frequencies, each pairing a four-letter code (value) with a name
 * (description). getCollectionFrequency maps a code to its constant, toString prints the name and
 * getValue gives the code. Both fields have setters, and because enum constants are single shared
 * instances, a change made through them is seen everywhere in the JVM.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

public enum CollectionFrequency {

	ADHOC("ADHO", "ADHOC"),
	DAILY ("DAIL","DAILY"),
	INTRADAY("INDA", "INTRADAY"),
    WEEKLY("WEEK", "WEEKLY"),
    MONTHLY("MNTH", "MONTHLY"),
    QUARTERLY("QURT", "QUARTERLY"),
    SEMI_ANNULLY("MIAN", "SEMI_ANNULLY"),
    ANNUALLY("YEAR", "ANNUALLY"),
    FORTNIGHTLY("FRTN", "FORTNIGHTLY");

    private String description;
    private String value;

    private CollectionFrequency(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }

    public void setDescription(String description){
        this.description = description;
    }

    /**
     * Looks up by code, not by name, and ignores case: "mnth" gives MONTHLY, while "MONTHLY", "
     * MNTH" with a space, null and blank text all give null. The codes are literals here, so a
     * value changed through setValue is not found.
     */
    public static CollectionFrequency getCollectionFrequency(String collectionFrequency) {

        if(collectionFrequency != null && collectionFrequency.trim().length() > 0){
            if(collectionFrequency.equalsIgnoreCase("ADHO")){
                return ADHOC;
            }
            if(collectionFrequency.equalsIgnoreCase("DAIL")){
                return DAILY;
            }
            if(collectionFrequency.equalsIgnoreCase("INDA")){
                return INTRADAY;
            }
            if(collectionFrequency.equalsIgnoreCase("WEEK")){
                return WEEKLY;
            }
            if(collectionFrequency.equalsIgnoreCase("MNTH")){
                return MONTHLY;
            }
            if(collectionFrequency.equalsIgnoreCase("QURT")){
                return QUARTERLY;
            }
            if(collectionFrequency.equalsIgnoreCase("MIAN")){
                return SEMI_ANNULLY;
            }
            if(collectionFrequency.equalsIgnoreCase("YEAR")){
                return ANNUALLY;
            }
            if(collectionFrequency.equalsIgnoreCase("FRTN")){
                return FORTNIGHTLY;
            }
            return null ;
        }
        return null;

    }


    /**
     * Prints the name, so MONTHLY gives "MONTHLY" rather than "MNTH"; use getValue for the code.
     */
    @Override
    public String toString() {
        return this.description;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
