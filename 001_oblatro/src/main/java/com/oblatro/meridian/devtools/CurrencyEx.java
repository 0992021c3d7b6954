package com.oblatro.meridian.devtools;

import com.oblatro.meridian.shared.MeridianRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class CurrencyEx
{
    public static final String _revision = "$Id: CurrencyEx.java,v 1.4.26.1.4.1 2014/05/27 06:56:04 rsmith Exp $";
    
    /**
     * Shared class-wide logger.
     */
    public static Logger logger = Logger.getLogger(CurrencyEx.class);
    
    /**
     * Replaced by a TreeMap in reset(). The initialise methods add to the existing map, so a later
     * load overwrites entries with the same ISO code and keeps all others.
     */
    private static Map currencyMap = new HashMap();
    
    private static final String IBM_CURRENCIES_RESOURCE = "/currencies.txt";
    
    private static final String SUN_CURRENCIES_RESOURCE = "./currencies.txt";

    /**
     * Number of miliseconds (since last cache refresh) to wait before
     * asking the callback to refresh the cache again.
     */
    private static long timeout=-1;

    /** Position of the last cache refresh, in terms of System.currentTimeMillis() */
    private static long lastCacheCheck=0;

    /** The callback to use to refresh the currency cache. */
    private static CurrencyRetrievalCallback callback=null;
    
    private String isoCode;

    private String description;

    private int numDecimal;

    public String getIsoCode()
    {
        return this.isoCode;
    }

    public String getDescription()
    {
        return this.description;
    }

    public int getNumDecimal()
    {
        return this.numDecimal;
    }

    private CurrencyEx(String isoCode, String description, int numDecimal)
    {
        this.isoCode = isoCode;
        this.description = description;
        this.numDecimal = numDecimal;
    }

    /**
	 * Loads the bundled currency data when the class is initialised.
	 */
    static
    {
        // Runs when the class is loaded, so currency data from the bundled resource is present
        // before the first lookup.
        reset();
    }

    public static CurrencyEx getInstance(String currencyCode)
    {
    	checkCache();
        if (currencyCode == null)
        {
            throw new NullPointerException("null currencyCode");
        }
        // Codes missing from the map are redirected to "UNK". The result is null if "UNK" is not
        // loaded either.
        CurrencyEx currencyEx = (CurrencyEx) currencyMap.get(checkCurrency(currencyCode));
        return currencyEx;
    }

    public String getCurrencyCode()
    {
        return this.isoCode;
    }

    public int getDefaultFractionDigits()
    {
        return this.numDecimal;
    }
    
    @Override
    public String toString()
    {
        return this.isoCode;
    }
    

    private static Map loadMapFromInputStream(InputStream inputStream)
    {
        if (inputStream == null)
        {
            throw new NullPointerException("null inputStream");
        }
        PropertyParser propertyParser = new PropertyParser(new InputStreamReader(inputStream));
        Properties resourceProperties = new Properties();
        try
        {
            resourceProperties = propertyParser.parse();
        }
        catch (Exception ioe)
        {
            // Any parser failure is rethrown as IllegalStateException with the original exception
            // as its cause.
            throw (IllegalStateException) new IllegalStateException("Could not load CurrencyEx cache 'currencies' from inputStream").initCause(ioe);
        }
        List currencies = (List) resourceProperties.get("currencies");
        Map resourceMap = new HashMap();
        Iterator i = currencies.iterator();
        while (i.hasNext())
        {
            Map map = (Map) i.next();
            // Each entry needs isoCode, description and numDecimal. If numDecimal is not an
            // integer, a NumberFormatException ends the whole load.
            CurrencyEx currency = new CurrencyEx((String) map.get("isoCode"), (String) map.get("description"), Integer.parseInt((String) map.get("numDecimal")));
            resourceMap.put(currency.getIsoCode(), currency);
        }
        return resourceMap;
    }
    
    public static void initialiseFromResource(ClassLoader classLoader, String resourceName) throws IllegalArgumentException
    {
        logger.debug("Loading currencies from resource...");
        InputStream in = null;
        try
        {
            in = ResourceLoader.getInstance().getResourceAsStream(resourceName, classLoader.getClass().getClassLoader());

            Map newCurrencies = loadMapFromInputStream(in);
            currencyMap.putAll(newCurrencies);
            logger.debug("Loaded " + newCurrencies.size() + " currencies from resource");
                }
        catch (Exception e)
        {
            // Every failure, including a resource that cannot be found, becomes
            // IllegalArgumentException. reset() depends on this to try its second path.
            throw (IllegalArgumentException) new IllegalArgumentException("Exception parsing currency resource '" + resourceName + "'").initCause(e);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }

    /*
     * Loads currencies from the given input stream and adds them to the cache.
     */
    public static void initialiseFromInputStream(InputStream inputStream) throws IllegalArgumentException
    {
        logger.debug("Loading currencies from inputStream...");
        try
        {
            Map newCurrencies = loadMapFromInputStream(inputStream);
            currencyMap.putAll(newCurrencies);
            logger.debug("Loaded " + newCurrencies.size() + " currencies from inputStream");
        }
        catch (Exception e)
        {
            throw (IllegalArgumentException) new IllegalArgumentException("Exception parsing currency input stream").initCause(e);
        }
    }

    public static void initialiseFromDataSource(DataSource dataSource)
    {
        logger.debug("Loading currencies from datasource...");
        JdbcTemplate jt = new JdbcTemplate(dataSource);

        List currencies = jt.queryForList("SELECT isoCode, description, numDecimal FROM currency");
        CamelCaser camelCaser = new CamelCaser("isoCode,description,numDecimal");
        camelCaser.renameList(currencies);
        Iterator i = currencies.iterator();
        while (i.hasNext())
        {
            Map map = (Map) i.next();
            // numDecimal is read as a Number because the JDBC driver decides the numeric type of
            // the column.
            CurrencyEx currency = new CurrencyEx((String) map.get("isoCode"), (String) map.get("description"), ((Number) map.get("numDecimal")).intValue());
            currencyMap.put(currency.getIsoCode(), currency);
        }
        logger.debug("Loaded " + currencies.size() + " currencies from datasource");
    }

    /**
     * Formats an currency amount to a <code>String</code>, scaling it down into major units as required.
     * The decimal separator is as specified in the provided DecimalFormatSymbols
     *     
     * @param currency Iso4217 Currency code
     * @param amount The amount to be formatted
     * @param symbols DecimalFormatSymbols specifying the locale-specific separators etc.
     * @return the formatted amount, or null if currency is null
     */
    public static String formatAmount(String currency, double amount, DecimalFormatSymbols symbols)
    {
    	// Refresh is checked before the null test, so even a null currency can trigger a callback
    	// refresh.
    	checkCache();
        if (currency == null)
        {
            return null;
        }
        CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
        return currencyEx.formatAmount(amount, symbols);
    }
    
    /**
     * Formats an currency amount to a <code>String</code>, scaling it down into major units as required.
     * The decimal separator is as specified in the provided DecimalFormatSymbols
     *
     * @param currency Iso4217 Currency code
     * @param amount The amount to be formatted
     * @param symbols DecimalFormatSymbols specifying the locale-specific separators etc.
     * @return the formatted amount, or null if currency is null
     */
    public static String formatAmount(String currency, long amount, DecimalFormatSymbols symbols)
    {
        return formatAmount(currency, (double)amount, symbols);
    }
    
    /**
     * Formats an currency amount to a <code>String</code>, scaling it down into major units as required.
     * The decimal separator is as specified in the provided DecimalFormatSymbols
     *     
     * @param amount The amount to be formatted
     * @param symbols DecimalFormatSymbols specifying the locale-specific separators etc.
     * @return the formatted amount
     */
    public String formatAmount(double amount, DecimalFormatSymbols symbols)
    {
    	// Example: numDecimal 2 and amount 123456 give 1234.56, formatted "1,234.56" with the
    	// given symbols.
    	int fractionDigits = numDecimal;
        double minorToMajor = Math.pow(10, fractionDigits);
        double dAmount = (double) amount / minorToMajor;
        NumberFormat numberFormat;

        // With zero decimals the integer pattern is used. Otherwise at least numDecimal fraction
        // digits are shown, e.g. 3 digits gives "1.500".
        if (minorToMajor == 1)
        {
            numberFormat = new DecimalFormat("#,##0", symbols);
        }
        else
        {
            numberFormat = new DecimalFormat("#,##0.0", symbols);
            numberFormat.setMinimumFractionDigits(fractionDigits);
        }
        String formattedString = numberFormat.format(dAmount);
        
        return formattedString;
    }

    /**
     * Formats an currency amount to a <code>String</code>, scaling it down into major units as required.
     * The decimal separator is as specified in the provided DecimalFormatSymbols
     * 
     * @param amount The amount to be formatted
     * @param symbols DecimalFormatSymbols specifying the locale-specific separators etc.
     * @return the formatted amount
     */
    public String formatAmount(long amount, DecimalFormatSymbols symbols)
    {
        return formatAmount((double)amount, symbols);
    }
    
    /**
     * Parses the provided String into a <code>Number</code>.
     * The String must be formatted with the decimal separator as specified in the provided DecimalFormatSymbols
     * 
     * @param amountStr The amount as a String, formatted with the decimal separator as specified in <code>symbols</code>
     * @param symbols DecimalFormatSymbols specifying the locale-specific separators etc.
     */
    public Number parseAmount(String amountStr, DecimalFormatSymbols symbols)
    {
    	double minorToMajor = Math.pow(10, numDecimal);
        NumberFormat numberFormat;

        if (minorToMajor == 1)
        {
            numberFormat = new DecimalFormat("#,##0", symbols);
        }
        else
        {
            numberFormat = new DecimalFormat("#,##0.0", symbols);
            numberFormat.setMinimumFractionDigits(numDecimal);
        }
    	
        // The parsed value stays in major units; it is not scaled to minor units.
        Number value = 0;
        try
		{
			value = numberFormat.parse(amountStr);
		}
		catch (ParseException e)
		{
			throw new MeridianRuntimeException("Problem parsing number from String " + amountStr, e);
		}
		return value;
    }
    
	/**
     * Formats an amount in minor units to a <code>String</code>, scaling it down into major units, 
     * using [currency].formatSwiftAmount(amountInMinorUnits), and returns
	 * the result as a scaled down number using the ',' as decimal separator
	 * 
	 * @param currency
	 * @param amountInMinorUnits amount to be formatted
	 * @return the formatted amount, or null if currency is null
	 */
	public static String formatSwiftAmount(String currency, double amountInMinorUnits) {
		checkCache();
        if (currency == null) {
            return null;
        }
        CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
		return currencyEx.formatSwiftAmount(amountInMinorUnits);
    }

	/**
     * Formats an amount in minor units to a <code>String</code>, scaling it down into major units, 
     * using [currency].formatSwiftAmount(amountInMinorUnits), and returns
	 * the result as a scaled down number using the ',' as decimal separator
	 * 
	 * @param currency
	 * @param amountInMinorUnits amount to be formatted
	 * @return the formatted amount, or null if currency is null
	 */
	public static String formatSwiftAmount(String currency, long amountInMinorUnits) {
		return formatSwiftAmount(currency, (double)amountInMinorUnits);
	}

	/**
     * Formats an amount in minor units to a <code>String</code>, scaling it down into major units, 
     * and returns the result as a scaled down number using the ',' as decimal separator
	 * 
	 * For JPY amount, if the string formatted has no decimal point, one will be added
	 * 
	 * @param amountInMinorUnits amount to be formatted
	 * @return the formatted amount
	 */
	public String formatSwiftAmount(double amountInMinorUnits) {
        int fractionDigits = numDecimal;
        double minorToMajor = Math.pow(10, fractionDigits);
        // Example: numDecimal 2 and 123456 give "1234,56", with no grouping separator and a comma
        // as decimal mark.
        double dAmount = (double)amountInMinorUnits / minorToMajor;		
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        NumberFormat numberFormat = new DecimalFormat("#.#", dfs);
        numberFormat.setMinimumFractionDigits(fractionDigits);
        String swiftAmount = numberFormat.format(dAmount);
        // For JPY (0 decimals), 1500 formats as "1500", which becomes "1500," so a decimal mark is
        // always present.
        if (swiftAmount.indexOf(",") < 0 && getCurrencyCode().equals("JPY")) {
            swiftAmount = swiftAmount + ",";
		}
        return swiftAmount;
	}

	/**
     * Formats an amount in minor units to a <code>String</code>, scaling it down into major units, 
     * and returns the result as a scaled down number using the ',' as decimal separator
	 * 
	 * @param amountInMinorUnits amount to be formatted
	 * @return the formatted amount
	 */
	public String formatSwiftAmount(long amountInMinorUnits) {
		return formatSwiftAmount((double)amountInMinorUnits);
    }
    
    /**
     * Convert a swift amount back to a long
     * @param isoCode
     * @param swiftAmount
     * @return minor units 
     */
    @Deprecated
    public static long convertSwiftAmountToMinorUnits(String isoCode, String swiftAmount) throws IllegalArgumentException {
    	checkCache();
    	CurrencyEx currency = CurrencyEx.getInstance(isoCode);
    	// getInstance falls back to "UNK", so this is reached only when "UNK" itself is not
    	// loaded.
    	if (currency == null){
    		throw new NullPointerException("null currency");
    	}
    	return currency.convertSwiftAmountToMinorUnits(swiftAmount);
    }

    /**
     * Convert a swift amount back to a long
     * @param swiftAmount
     * @return minor units 
     */
    public long convertSwiftAmountToMinorUnits(String swiftAmount) {
    	if (swiftAmount == null) {
    		throw new NullPointerException("null amount");
    	}
        if (swiftAmount.equals("")) {
            throw new IllegalArgumentException("illegal amount value '" + swiftAmount + "'");
        }
        // if the string has no comma then we add one to follow our
        // assumption that text will always be to the left of the comma
        if (swiftAmount.indexOf(",") == -1) {
            swiftAmount = swiftAmount + ",";
        }

        String majorCurrencyAmount = swiftAmount.substring(0, swiftAmount.indexOf(","));
        String minorCurrencyAmount = swiftAmount.substring(swiftAmount.indexOf(",") + 1);

        while (minorCurrencyAmount.length() < numDecimal) {
            minorCurrencyAmount = minorCurrencyAmount.concat("0");
        }
        if (minorCurrencyAmount.length() > numDecimal) {
        	minorCurrencyAmount = minorCurrencyAmount.substring(0, numDecimal);
        }
        String minorAmount = majorCurrencyAmount + minorCurrencyAmount;
        
        return Long.parseLong(minorAmount);
			}

    /**
     * Get the default number of fraction digits for the given currency,
     * as reported by <code>java.util.Currency</code>. Falls back to 2 when the
     * code is empty or not recognised.
     * 
     * @param currencyCode ISO4217 currency code to be used
     * @return default number of fraction digits to use with currencyCode
     */
    public static int getDefaultFractionDigits(String currencyCode)
    {
    	checkCache();
    	int fractionDigits = 2;
    	// Null or empty codes return 2 without consulting java.util.Currency.
    	if (currencyCode == null || currencyCode.equals("")) return fractionDigits;
        try
        {
            Currency currencyObj = Currency.getInstance(currencyCode);
            // java.util.Currency returns -1 for codes with no fraction digits defined, and that
            // value is passed through.
            fractionDigits = currencyObj.getDefaultFractionDigits();
        }
        catch (Exception ex)
        {
            // Unknown codes make Currency.getInstance throw, and the fallback of 2 is returned.
            return fractionDigits;
        }
        return fractionDigits;
    }

    public static void reset() {
        // Clears previously loaded currencies. If neither resource path loads, the map stays
        // empty.
        currencyMap = new TreeMap();
        
        try
        {
        	initialiseFromResource(Thread.currentThread().getContextClassLoader(), IBM_CURRENCIES_RESOURCE);
        }
        catch (Exception e)
        {
        	try
        	{
        		initialiseFromResource(Thread.currentThread().getContextClassLoader(), SUN_CURRENCIES_RESOURCE);
        	}
        	catch (Exception e2)
        	{
        		logger.warn("Warning: CurrencyEx could not find currencies resource '" + IBM_CURRENCIES_RESOURCE + "'"
					+ "; proceeding with empty currency data");
        	}
        }
    }
    
    public static Map getCurrencyMap() {
    	checkCache();
        if (currencyMap == null) reset();
        return currencyMap;
    }
    
    /**
     * Sets the CurrencyRetrievalCallback to use for regular refresh of the currency cache,
     * and the timeout between refresh checks
     * @param callback CurrencyRetrievalCallback callback object for refresh
     * @param timeoutSec number of seconds between refresh requests
     */
    public static void setCallback(CurrencyRetrievalCallback callback, long timeoutSec) {
        // The timeout is given in seconds and stored in milliseconds. Resetting lastCacheCheck to
        // 0 makes the next lookup refresh at once.
        CurrencyEx.timeout = timeoutSec*1000;
        CurrencyEx.callback = callback;
        CurrencyEx.lastCacheCheck = 0;
    }

    /**
    * This checks the timeout associated with the currency cache, and
    * calls the refresh callback if necessary. The timeout should be set 
	* by a call to setCallback(...)
    */
    private static void checkCache() {
        // Check via refresh callback
        long timenow = System.currentTimeMillis();
        // Without a callback the cache is never refreshed. The check time is recorded before the
        // callback runs, so a failing callback is not retried until the timeout passes again.
        if (callback!=null && timenow - lastCacheCheck>timeout) {
           lastCacheCheck = timenow;
           callback.refreshCurrencies();
        }
    }

	private static String checkCurrency(String isoCode)
    {
    	String DEFAULT_CURRENCY = "UNK";
		if (currencyMap.containsKey(isoCode)) {
			return isoCode;
		} else {
			logger.info("Unknown/Invalid Currency Code '" + isoCode + "' - Defaulting currency to '" + DEFAULT_CURRENCY + "'");
			return DEFAULT_CURRENCY;
		}
    }
    
	// CurrencyRetrievalCallback
	public interface CurrencyRetrievalCallback {
	    public void refreshCurrencies();
	}
}
