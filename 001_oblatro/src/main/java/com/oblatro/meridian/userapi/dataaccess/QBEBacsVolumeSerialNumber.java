package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used to return BacsVolumeSerialNumber objects by their volumeSerialNumber.
 * 
 */
public class QBEBacsVolumeSerialNumber extends AbstractQueryByExample
{
    /** The value for the VOLSER being matched. */
    private String volumeSerialNumber;

    /** @return The VOLSER. */
    public String getVolumeSerialNumber()
    {
        return volumeSerialNumber;
    }

    /** Stores the VOLSER with its first character replaced by the SQL wildcard. */
    public void setVolumeSerialNumber(String volumeSerialNumber)
    {
        // The first character is replaced with '%', so the getter returns a LIKE pattern, for
        // example "A12345" becomes "%12345". A null argument throws NullPointerException, and an
        // empty string throws StringIndexOutOfBoundsException.
        this.volumeSerialNumber = '%' + volumeSerialNumber.substring(1);
    }
}
