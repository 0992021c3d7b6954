/*
 * Lists the built-in system queries, each carrying a descriptive label that its constructor sets.
 */
package com.oblatro.meridian.messagemanager.dataAccess.queryhelpers;

public enum SystemQuery
{
    FOR_PAYMENT_ANALTICS ("Payment Analytics"),
    FOR_UNPROCESSED_MANDATES ("System Query for Unpaired Mandates"),
    TO_SELECT_FEEDBACK_MESSAGES ("System Query to select Feedback Messages"),
    TO_SELECT_ORIGINAL_MESSAGES ("System Query to select Original Messages"),
    TO_LINK_ORIGINAL_PAYMENT_MESSAGE ("System Query to link the original payment message"),
    LINK_INDEX_TO_DETAIL_AND_EXTENSION_MESSAGES ("Link Index to Detail and Extension Messages"),
    LINK_MULTIPLE_TO_COMPONENT ("Link Multiple Message to Component Messages"),
    LINK_COMPONENT_TO_MULTIPLE ("Link Component to Multiple Message");

    private String name;
    
    /**
     * Returns the label, not the constant's identifier: FOR_UNPROCESSED_MANDATES.getName() gives
     * "System Query for Unpaired Mandates", while name() still gives "FOR_UNPROCESSED_MANDATES".
     */
    public String getName()
    {
        return name;
    }

    SystemQuery(String name)
    {
        this.name = name;
    }
}
