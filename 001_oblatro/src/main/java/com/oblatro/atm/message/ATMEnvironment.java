package com.oblatro.atm.message;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class ATMEnvironment
{

    /**
     * Property key under which the ATM type, "tieto" or "s2m", is stored.
     */
    public static String ATMTYPE = "atmType";
    public static String TIETO = "tieto";
    public static String S2M = "s2m";

    // Define positions in the Switch-to-Merchant (S2M) Protocol
    //
    // S2M | Offset | Length
    // Call | in Bytes | in Bytes | Description
    // -----------------------------------------------------------------------------
    // Message Length Field | 0 | 4 | Binary size of Data content
    // Transaction Code (Message Type Indicator) | 4 | 4 | E.g. 1000 = Authorisation Request
    // Primary Bit Map | 8 | 8 | Mask used to specify the layout of data fields
    // Secondary Bit Map | 16 | 8 | Mask used to specify the layout of data fields (only if needed)
    // Data | 24 | | Binary format dependant on transaction type

    public static int s2mLengthFieldOffset = "".length();
    /**
     * With the length field at offset 0, a 4-byte length and a 4-byte MTI, the primary bit map
     * starts at 0 + 4 + 4 = 8, matching the table above.
     */
    public static int s2mLengthFieldLength = 4; // bytes
    public static int s2mMtiFieldLength = 4; // bytes - string representation
    public static int s2mPrimaryBitMapOffset = s2mLengthFieldOffset + s2mLengthFieldLength + s2mMtiFieldLength;
    public static int s2mBitMapLength = 8; // bytes - string representation of binary mask

    /**
     * Single shared instance; the first getAppEnvironment call decides which file and ATM type are
     * used, and later arguments are ignored.
     */
    private static ATMEnvironment APPENVIRONMENT = null;
    private String sAPPENV_PROPERTIES = new String("AtmMessage.properties");
    private Properties appProp = null;

    private ATMEnvironment()
    {
        this(null);
    }

    /**
     * With no ATM type given, "tieto" is stored, overriding any atmType value loaded from the
     * file.
     */
    private ATMEnvironment(String propsPath,String atmType)
    {
        this(propsPath);
        if (atmType != null)
        {
            this.appProp.put(ATMTYPE, atmType);
        }
        else
        {
            this.appProp.put(ATMTYPE, TIETO);
        }

    }

    private ATMEnvironment(String propsPath)
    {
        super();
        InputStream input = null;
        String configLocation = null;
        String fileName = null;

        try
        {
            if (propsPath == null)
            {
                // configLocation and fileName are computed but the stream is still loaded from the
                // classpath by the bare file name.
                configLocation = System.getProperty("ATMConfigLocation", "");
                fileName = configLocation + sAPPENV_PROPERTIES;
                input = ClassLoader.getSystemResourceAsStream(sAPPENV_PROPERTIES);
            }
            else
            {
                input = new FileInputStream(propsPath);
            }
            appProp = new Properties();
            appProp.load(input);
            input.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static ATMEnvironment getAppEnvironment(String propsPath,String atmType)
    {
        // Double-checked locking so only one instance is built when several threads call first.
        if (APPENVIRONMENT == null)
        {
            synchronized (ATMEnvironment.class)
            {
                if (APPENVIRONMENT == null)
                {
                    APPENVIRONMENT = new ATMEnvironment(propsPath,atmType);
                }
            }
        }
        return APPENVIRONMENT;
    }

    public static ATMEnvironment getAppEnvironment(String propsPath)
    {
        if (APPENVIRONMENT == null)
        {
            synchronized (ATMEnvironment.class)
            {
                if (APPENVIRONMENT == null)
                {
                    APPENVIRONMENT = new ATMEnvironment(propsPath);
                }
            }
        }
        return APPENVIRONMENT;
    }

    public static ATMEnvironment getAppEnvironment()
    {
        if (APPENVIRONMENT == null)
        {
            synchronized (ATMEnvironment.class)
            {
                if (APPENVIRONMENT == null)
                {
                    APPENVIRONMENT = new ATMEnvironment();
                }
            }
        }
        return APPENVIRONMENT;
    }

    /**
     * Returns null for unknown keys or when no properties were loaded.
     */
    public String getProperty(String sKey)
    {
        String sValue = null;
        if (appProp != null)
        {
            if (appProp.get(sKey) != null)
            {
                sValue = appProp.get(sKey).toString();
            }
        }
        return sValue;
    }
}
