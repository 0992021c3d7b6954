/*
 * Decides whether a user may authorise an amount by converting it to a base currency and comparing
 * it with the user's own limit or, when that is zero, the highest limit among the user's roles.
 * Callers first set the base currency, the currency rates and the user's limit, plus roles and
 * role limits when no positive or unlimited user limit exists; isSetupComplete checks these steps.
 * Limits are held in the base currency, with -1 meaning unlimited and 0 meaning no authority.
 * After canBeAuthorised, getAuthData holds the requested amount in the applied limit's currency,
 * and getLimitDataString describes that limit.
 */
package com.oblatro.meridian.messagemanager.data;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.userapi.domainobjects.CurrencyData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserAuthorisationLimits 
{
    public static final String _revision = "$Id: UserAuthorisationLimits.java,v 1.2 2011-04-13 14:22:49 builder Exp $";
    
	private static final Logger logger = Logger.getLogger(UserAuthorisationLimits.class.getName ());
	
	/**
	 * User id to converted limit: -1 for unlimited, 0 when the supplied limit was zero, negative
	 * or had no currency.
	 */
	private Map<String, BigDecimal> userLimits = new HashMap<String, BigDecimal>();
	/**
	 * Role name to converted limit, stored exactly as converted, so 0 or negative values are kept.
	 */
	private Map<String, BigDecimal> roleLimits = new HashMap<String, BigDecimal>();
	private Map<String, List<String>> usersRoles = new HashMap<String, List<String>>();
	private Map<String, CurrencyData> currencyDetails = new HashMap<String, CurrencyData>();
	
    /**
     * Original limit data per role, written alongside roleLimits so the winning role's currency
     * can be reported.
     */
    private Map<String, LimitData> roleLimitDataMap = new HashMap<String, LimitData>();
	
	private String baseCurrency = "";
	
	/**
	 * These flags are read only by isSetupComplete; each is set by its public setter and never
	 * cleared.
	 */
	private boolean baseCurrencySet = false;
	private boolean currencyDetailsSet = false;
	private boolean userLimitSet = false;
	private boolean roleLimitSet = false;
	private boolean rolesAddedToUser = false;
    /**
     * Becomes true only when a positive or unlimited user limit is stored, and stays true
     * afterwards.
     */
    private boolean userLimitStored = false;
	
    /**
     * Data of the limit that last applied: set when a user limit is stored, reset when that user's
     * limit is replaced, and overwritten by getUserLimit when a role's limit wins.
     */
    private LimitData limitData = new LimitData();
    /**
     * Filled by canBeAuthorised with the requested amount in limitData's currency; returned by
     * getAuthData.
     */
    private LimitData authLimitData = new LimitData();
    
	public boolean isSetupComplete()
	{
	    boolean setupComplete = 
            baseCurrencySet         &&
            currencyDetailsSet      &&
            userLimitSet;
	    
	    if (setupComplete)
	    {
	        // limit data comes either from a stored user limit or from the user's role limits
	        setupComplete = userLimitStored || (rolesAddedToUser && roleLimitSet); 
	    }
	
	    // Logs every missing step, including userLimitStored even when role limits alone made
	    // setup complete.
	    if (!setupComplete)
	    {
	        if (!baseCurrencySet)
	            debug("isSetupComplete() Base Currency not set");

	        if (!currencyDetailsSet)
	            debug("isSetupComplete() Currency Details not set");
	        
	        if (!userLimitSet)
	            debug("isSetupComplete() User Limit not set");

	        if (!userLimitStored)
	            debug("isSetupComplete() User Limit > 0 not stored");

	        if (!rolesAddedToUser)
	            debug("isSetupComplete() Roles not added to user");

	        if (!roleLimitSet)
	            debug("isSetupComplete() Role Limits not set");
	    }
	    
		return setupComplete;
	}

	public void setBaseCurrency(String currency)
	{
		this.baseCurrency = currency;
		this.baseCurrencySet = true;
	}
	
	public void setCurrencyDetails(Map<String, CurrencyData> ccyData)
	{
		this.currencyDetails = ccyData;
		this.currencyDetailsSet = true;
	}
	
	public void setUserLimit(String userId, LimitData userLimitData)
	{
	    debug ("setUserLimit() user " + userId + " has data set to " + userLimitData.toString ());
        
        // "Y" maps to -1, the unlimited marker used throughout; getLimitUnlimited must not return
        // null.
        if (userLimitData.getLimitUnlimited ().equals ("Y"))
        {
            setUserLimit (userId, new BigDecimal(-1), userLimitData);
        }
        else
        {
            //Store limit even where it equals 0.
            setUserLimit (userId, convertToBaseCurrency(userLimitData), userLimitData);
        }
        this.userLimitSet = true;
	}
    
	public void setRoleLimit(String roleName, LimitData roleLimitData)
	{
	    debug ("setRoleLimit() role " + roleName + " has data set to " + roleLimitData.toString ());
	    
	    if (roleLimitData.getLimitUnlimited ().equals ("Y"))
	    {
	        setRoleLimit (roleName, new BigDecimal(-1), roleLimitData);
	    }
	    else
	    {
	        setRoleLimit (roleName, convertToBaseCurrency(roleLimitData), roleLimitData);
	    }
	    this.roleLimitSet = true;
	}

	public boolean canBeAuthorised(String userId, String currency, BigDecimal amount)
	{
	    boolean canAuthoriseAmount = true;
        
		BigDecimal userLimit = getUserLimit(userId);
		// An unlimited limit skips conversion and approves any amount; a limit of 0 approves only
		// amounts that convert to 0 or less.
		if (userLimit.compareTo(new BigDecimal(-1)) != 0)
		{
			BigDecimal baseCcyAmount = convertToBaseCurrency(currency, amount);
			
			canAuthoriseAmount = userLimit.compareTo(baseCcyAmount) >= 0;
            
            debug ("canBeAuthorised() User limit is " + userLimit + "; amount to authorise is "
                + currency + " " + amount + " (" + baseCurrency + " " + baseCcyAmount + ")");
            
            // Converts the base amount back into the applied limit's currency so callers can
            // report it in the limit's own units; with no currency, the base amount is kept.
            String limitCurrency = limitData.getLimitCurrency ();
            authLimitData.setLimitCurrency (limitCurrency);
            BigDecimal failedAuthAmount = convertFromBaseCurrency (limitCurrency, baseCcyAmount);
            authLimitData.setLimitAmount (failedAuthAmount);
		}
		else
		{
		    debug ("canBeAuthorised() User has unlimited powers of authorisation");
		}

        return canAuthoriseAmount;
	}
	
	public void addRolesToUser(String userId, List<String> roleList)
	{
	    // Any earlier role list for the user is replaced; the list passed in is stored as given.
	    if (this.usersRoles.containsKey(userId))
	    {
            this.usersRoles.remove(userId);
	    }
        this.usersRoles.put(userId, roleList);

	    debug ("addRolesToUser() user " + userId + " has roles " + Codec.structuredListToString ("Role List", roleList));
	    this.rolesAddedToUser = true;
	}

	
	public boolean isUserLimitStored ()
	{
	    return userLimitStored;
	}
	
	private BigDecimal getUserLimit(String userId)
	{
		// Roles are consulted only when the user limit is 0, whether absent or stored as zero, so
		// a positive user limit is used even if a role allows more.
		BigDecimal limit = new BigDecimal(0);
		
		if (this.userLimits.containsKey(userId))
		{
			limit = this.userLimits.get(userId);
            debug ("getUserLimit() User limit for user " + userId + " is " + (limit.compareTo (new BigDecimal (-1)) == 0 ? "unlimited" : limit));
		}
		
		if (  (limit.compareTo (new BigDecimal (0)) == 0) && this.usersRoles.containsKey (userId))
		{
			List<String> roleList = this.usersRoles.get(userId);
			ListIterator<String> iter = roleList.listIterator();
			while (iter.hasNext())
			{
				String roleName = iter.next();
                BigDecimal roleLimit = getRoleLimit(roleName);
                debug ("getUserLimit() Role limit for role " + roleName + " is " + (roleLimit.compareTo (new BigDecimal (-1)) == 0 ? "unlimited" : roleLimit));
	            // Keeps the highest role limit, and -1 always wins. Example: roles A=500, B=-1,
	            // C=1000 take A, then B, then the loop stops before C.
	            if ((roleLimit.compareTo(limit) > 0) || (roleLimit.compareTo (new BigDecimal (-1))) == 0)
	            {
	                limit = roleLimit;
	                // limitData now points at the winning role's data, so the reported currency
	                // matches the chosen limit.
	                this.limitData = this.roleLimitDataMap.get (roleName);
	            }
                if (limit.compareTo (new BigDecimal (-1)) == 0)
                    break;
			}
            debug ("getUserLimit() Highest role limit for user " + userId + " is " + (limit.compareTo (new BigDecimal (-1)) == 0 ? "unlimited" : limit));
		}
        debug ("getUserLimit() Returning limit for user " + userId + " is " + (limit.compareTo (new BigDecimal (-1)) == 0 ? "unlimited" : limit));
		
		return limit;
	}
	
	private BigDecimal getRoleLimit(String roleName)
	{
		// Unknown roles give 0, which never beats the starting limit of 0.
		BigDecimal limit = new BigDecimal(0);
		
		if (this.roleLimits.containsKey(roleName))
		{
			limit = this.roleLimits.get(roleName);
		}
		
		return limit;
	}
	
    private BigDecimal convertToBaseCurrency(LimitData data)
    {
        return this.convertToBaseCurrency (data.getLimitCurrency(), data.getLimitAmount());
    }
    
	private BigDecimal convertToBaseCurrency(String currency, BigDecimal amount)
	{
        // A null or blank currency converts to 0, so a limit without a currency is stored as no
        // authority.
        if ((currency != null) && !currency.trim ().equals (""))
        {
    		debug("convertToBaseCurrency() amount in currency (" + currency + ") is " + amount);
    		
    		if (currency.equals(this.baseCurrency))
    		{
    			return amount;
    		}
    		else
    		{
    			BigDecimal baseCcyAmount = new BigDecimal(0);
    			
    			CurrencyData ccyData = this.currencyDetails.get(currency);
    			if (ccyData != null)
    			{
    	            debug("convertToBaseCurrency() " + ccyData.toString());
    	            double spotRate = ccyData.getSpotRate();
    	            // An arithmetic indicator starting with "M", or a null one, multiplies by the
    	            // spot rate; any other value divides. Example: rate 2 turns 100 into 200 with
    	            // "M" and into 50 otherwise.
    	            if ((ccyData.getArithmeticIndicator() != null) &&
    	                 !ccyData.getArithmeticIndicator().startsWith ("M"))
    	                spotRate = 1 / spotRate;
    	            // The double rate carries its binary expansion into the BigDecimal; the
    	            // rounding below trims the result to the base currency's decimal places.
    	            baseCcyAmount = amount.multiply(new BigDecimal(spotRate));
    	            baseCcyAmount = getAmountWithDecimalPlaces(this.baseCurrency, baseCcyAmount);
    	            debug("convertToBaseCurrency() amount in base currency (" + this.baseCurrency + ") is " + baseCcyAmount);
    	             
    	            return baseCcyAmount;
    			}
                else
                {
                    debug ("convertToBaseCurrency() failed to retrieve currency data for currency '" + currency + "'");
                    // A currency without rate data is returned unconverted and unrounded.
                    return amount;
                }
    		}
        }
        else
        {
            return new BigDecimal (0);
        }
	}
	
	private BigDecimal getAmountWithDecimalPlaces(String currencyCode, BigDecimal amount)
	{
	    // Two places are used when no currency code is given; HALF_UP then turns 12.345 into
	    // 12.35.
	    int decimalPlaces = 2;
	    
		if (currencyCode != null)
		{	    
		    CurrencyEx currency = CurrencyEx.getInstance (currencyCode);
		    decimalPlaces = currency.getNumDecimal ();
		}

        debug("getAmountWithDecimalPlaces() Original amount " + amount);
		
	    BigDecimal rndAmount = amount.setScale (decimalPlaces, RoundingMode.HALF_UP);
	    debug("getAmountWithDecimalPlaces() Rounded amount " + rndAmount);
	    return rndAmount;
	}

    private BigDecimal convertFromBaseCurrency(String currency, BigDecimal amount)
    {
        if ((currency != null) && !currency.trim ().equals (""))
        {
            debug("convertFromBaseCurrency() amount in currency (" + currency + ") is " + amount);
            
            if (currency.equals(this.baseCurrency))
            {
                debug ("convertFromBaseCurrency() Currency specified matches base currency - returning " + amount);
                return amount;
            }
            else
            {
                BigDecimal ccyAmount = new BigDecimal(0);
                
                CurrencyData ccyData = this.currencyDetails.get(currency);
                if (ccyData != null)
                {
                    debug("convertFromBaseCurrency() " + ccyData.toString());
                    double spotRate = ccyData.getSpotRate();
                    // Applies the rate the opposite way to convertToBaseCurrency, so with rate 2
                    // and "M", 200 in base becomes 100.
                    if ((ccyData.getArithmeticIndicator () == null) ||
                         ccyData.getArithmeticIndicator().startsWith ("M"))
                        spotRate = 1 / spotRate;
                    ccyAmount = amount.multiply(new BigDecimal(spotRate));
                    // Rounded to the target currency's decimal places, not the base currency's.
                    ccyAmount = getAmountWithDecimalPlaces (currency, ccyAmount);
                    debug("convertFromBaseCurrency() amount in currency (" + currency + ") is " + ccyAmount);
                     
                    return ccyAmount;
                }
                else
                {
                    debug("convertFromBaseCurrency() Failed to retrieve currency data for currency '" + currency + "' - returning " + amount);
                    return amount;
                }
            }
        }
        else
        {
            debug("convertFromBaseCurrency() No currency specified - returning " + amount);
            // Unlike convertToBaseCurrency, a blank currency here returns the amount unchanged
            // rather than 0.
            return amount;
        }
    }
            
	private void setUserLimit(String userId, BigDecimal limit, LimitData userData)
	{
		// Replacing an existing user's limit resets limitData before deciding whether the new
		// limit counts as stored.
		if (this.userLimits.containsKey(userId))
		{
			this.userLimits.remove(userId);
            this.limitData = new LimitData();
		}
		// Only positive or unlimited limits mark the user limit as stored; anything else is kept
		// as 0, so role limits will be consulted.
		if ((limit != null && (limit.compareTo (new BigDecimal(0)) > 0)) || (limit.compareTo (new BigDecimal (-1)) == 0))
		{
			this.userLimits.put(userId, limit);
            this.limitData = userData;
            this.userLimitStored = true;
		}
        else
        {
            this.userLimits.put(userId, new BigDecimal(0));
        }
        debug ("setUserLimit() user " + userId + " has limit set to " + (limit.compareTo (new BigDecimal (-1)) == 0 ? "unlimited" : limit));
	}
	
	private void setRoleLimit(String roleName, BigDecimal limit, LimitData roleData)
	{
		if (this.roleLimits.containsKey(roleName))
		{
			this.roleLimits.remove(roleName);
		}
		// Role data is always stored, keeping roleLimits and roleLimitDataMap in step for
		// getUserLimit.
		this.roleLimits.put(roleName, limit);
        this.roleLimitDataMap.put (roleName, roleData);
        debug ("setRoleLimit() role " + roleName + " has limit set to " + (limit.compareTo (new BigDecimal (-1)) == 0 ? "unlimited" : limit));
	}
    
    private void debug(String s)
    {
        if (logger.isDebugEnabled ())
        {
            logger.debug ("AuthorisationLimits." + s);
        }
    }
    
    public LimitData getAuthData()
    {
        return authLimitData;
    }
    
    public String getLimitDataString()
    {
        // Describes limitData, which is the user's own limit, a winning role's limit or a fresh
        // LimitData when none applied.
        String limitDataStr =
            limitData.getLimitUnlimited ().equals ("Y") ? "unlimited" : 
                (limitData.getLimitCurrency () + " " + limitData.getLimitAmount ());
        
        return limitDataStr;
    }
}
