package com.oblatro.meridian.validation.swift.staticdata;

import com.oblatro.meridian.deployment.configuration.InvalidConfigurationException;
import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.PropertyParser;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.common.ConnectorFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.util.SystemUtil;
import com.oblatro.meridian.util.io.FileException;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.sql.DatabaseException;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatureVO;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * StaticDataCache holds SWIFT static data required by the MessageManager application. BIC, IBAN and
 * switchable feature data are read from the MessageManager database; static values such as Country Codes
 * and Currencies are read from text files.
 */
public class StaticDataCacheImpl implements StaticDataCache
{
    /**
     * revision string of this class.
     */
    public static final String _revision = "$Id: StaticDataCacheImpl.java,v 1.12 2014-12-12 08:38:10 devuser Exp $";
    /**
     * logging object for this class.
     */
    private static Logger LOGGER = LoggerFactory.getLogger (StaticDataCacheImpl.class);
    /**
     * name of the connector to the backend database.
     */
    private static final String MESSAGE_MANAGER_CONNECTOR_NAME = "MessageManagerDB";
    /**
     * name of the file containing the list of BIC addresses.
     */
    private static final String BIC_FILENAME = "bicplus.txt";
    /**
     * name of the file containing the list of BIC subtypes.
     */
    private static final String BIC_SUBTYPE_FILENAME = "bicsubtype.txt";
    /**
     * name of the file containing the list of COUNTRY addresses.
     */
    private static final String COUNTRIES_FILENAME = "countries.txt";
    /**
     * name of the file containing the list of CURRENCIES.
     */
    private static final String CURRENCIES_FILENAME = "currencies.txt";
    /**
     * the list of BEI subtypes.
     */
    private static final List BEI_SUBTYPES = new ArrayList ();
    /**
     * the length of time to cache any accessed bic addresses.
     */
    private static final long BIC_CACHE_CHECK_INTERVAL = 60 * 60 * 1000;
    /**
     * singleton instance of this class.
     */
    private static StaticDataCacheImpl instance;
    /**
     * bic address lookup cache.
     */
    private Map bicAddressCache = new HashMap ();
    /**
     * bic subtype lookup cache.
     */
    private Map bicSubtypeCache = new HashMap ();
    
    private Map ibanCache = new HashMap ();
    /**
     * flag indicating whether or not bic addresses should be validated.
     */
    private boolean doBicValidation;
    /**
     * flag indicating whether or not bic address should be read from file.
     */
    private boolean useBicFile;
    /**
     * set of loaded BIC addresses.
     */
    private Set bicAddressSet;
    /**
     * map of loaded Country values.
     */
    private Map countryMap;
    /**
     * connector to database containing static validation data.
     */
    private DataSource messageManagerDataSource;
    /**
     * featureRef lookup cache.
     */
    private Map featureRefCache = new HashMap ();
    /**
     * time the currencies were last loaded from the database.
     */
    private static Date lastDBCurrencyRefresh;
    /**
     * flag indicating whether or not the thread is ready.
     */
    private static boolean threadReady = true;
    /**
     * loadBicAddressesThread reference.
     */
    private static Thread loadBicAddressesThread = null;
    /**
     * flag indicating whether or not loading BIC from DB failed.
     */
    private static boolean bicFromDatabaseFailed = false;
    /**
     * flag indicating whether or not loading BIC from file failed.
     */
    private static boolean bicFromFileFailed = false;

    private String hostId = null;
    /**
     * a thread safe map object to save temporarily the host id, used in removing the inactive BIC from the list
     */
    private static Map<Long, String> hostIdMap = Collections.synchronizedMap(new HashMap<Long, String> ());

    /**
     * The Meridian Installation properties
     */
    private static Properties meridianInstallationProperties = new Properties();

    /**
     * return single instance of this class.
     * 
     * @return Object of Class StaticDataCacheImpl
     * @throws MeridianException thrown if the static data cannot be loaded
     */
    public static synchronized StaticDataCacheImpl getInstance () throws MeridianException
    {
        LOGGER.debug ("StaticDataCacheImpl.getInstance() called");

        // The first call builds the cache. Later calls rebuild the whole singleton whenever the
        // currency refresh interval has elapsed, which also re-reads countries, switchable
        // features and currencies.
        if (instance == null)
        {
            LOGGER.debug ("StaticDataCacheImpl.getInstance() constructing instance");

            instance = new StaticDataCacheImpl ();
        }
        else 
        {
            // This only rebuilds when currencyCache.refreshtime is set. lastDBCurrencyRefresh
            // stays null until a database currency load succeeds, so with the property set every
            // call rebuilds until then.
            if ( expiredCurrencyCacheTime (lastDBCurrencyRefresh) )
            {
                LOGGER.debug ("Currency cache expired...");
                instance = new StaticDataCacheImpl ();
            }
            LOGGER.debug ("StaticDataCacheImpl.getInstance() instance already constructed");
        }
        return instance;
    }

    /**
     * constructor is private because this is a singleton. It starts loading the BIC addresses in the
     * background and then loads the static values into the caches.
     * 
     * @throws MeridianException thrown if the static data cannot be loaded
     */
    private StaticDataCacheImpl () throws MeridianException
    {
        LOGGER.debug ("StaticDataCache initialising");
        /**
         * Load the meridian installation properties  - messageManager.properties into this bean
         */    
        meridianInstallationProperties = MeridianInstallationProperties.getInstance().getProperties();
        
        String libraryMode = meridianInstallationProperties.getProperty ("meridian.libraryMode");
        if ( (libraryMode == null) || !((libraryMode).equals ("true")))
        {
        	// The BIC loader is started at most once per process. loadBicAddressesThread is static
        	// and is never reset to null, so later rebuilds of the singleton do not start it
        	// again.
        	if (threadReady && loadBicAddressesThread==null )
            {
        		// The caller's namespace is captured here and handed to the worker, which sets it
        		// again on its own thread before loading.
        		if (NameSpaceMapper.getInstance ().isMapperInitialized () )
        		{
        			loadBicAddressesThread = new Thread (new WorkerThread (NameSpaceMapper.getInstance ().getMyCallingNamespace ()));
        		}
        		else
        		{
        			loadBicAddressesThread = new Thread (new WorkerThread (null));
        		}
                // This is cleared before start so that isBicValid sees the cache as not ready
                // until run() sets it back to true.
                threadReady = false;
                loadBicAddressesThread.start ();
            }
            
            // loadBEISubtypes appends to a static list, so each rebuild of the singleton adds the
            // five codes again. Duplicates do not change what contains() returns.
            loadBEISubtypes ();
        }
        loadCountries ();
        if ( (libraryMode == null) || !((libraryMode).equals ("true")))
        {
			try {
				loadSwitchableFeatures ();
			} catch (Exception e) {
				throw new RuntimeException ("DataAccess exception reading SwitchableFeatures", e);
			}
        }
        //Just use the base currencies (and filled up the base currencies as their expected values)
        CurrencyEx.reset ();
        CurrencyEx.initialiseFromResource (StaticDataCacheImpl.class.getClassLoader (), CURRENCIES_FILENAME);
        
        // messageManagerDataSource is only assigned once the switchable features have loaded
        // through getJdbcTemplate. If that step did not run, database currencies are skipped.
        if (messageManagerDataSource != null && (libraryMode == null || !((libraryMode).equals ("true")))) 
        {
	        try 
	        {
				CurrencyEx.initialiseFromDataSource ( messageManagerDataSource );
				//Update lastly refreshed
				lastDBCurrencyRefresh = new Date();
			} 
	        catch (Exception e) 
	        {
				LOGGER.error ("Error initialising currencies from database; using defaults", e);
			}
        }
    }
    /**
     * Worker Thread to Load BIC Addresses.
     */
    private class WorkerThread implements Runnable
    {
    	private final NamespaceBean namespace;
    	
    	public WorkerThread(NamespaceBean namespace)
    	{
    		this.namespace = namespace;
    	}
        @Override
        public void run ()
        {
            LOGGER.debug ("RUNNING loadBicAddressesThread THREAD.");
            long start = System.currentTimeMillis ();
            if (namespace != null && NameSpaceMapper.getInstance().isMapperInitialized()) 
            {
                // Sets the namespace on the worker thread only when the caller had one and the
                // mapper is still initialised.
                NameSpaceMapper.getInstance ().setMyCallingNamespace (namespace);
            }
            loadBICAddresses ();
            long end = System.currentTimeMillis ();
            LOGGER.debug ("loadBicAddressesThread DURATION (" + end + " - " + start + "): " + (end - start) + " millisecond/s");
            // This runs only if loadBICAddresses returns normally. A runtime exception escaping it
            // leaves threadReady false, and isBicValid then always takes the direct
            // database-or-file path.
            threadReady = true;
        } 
    }
    /**
     * return Set of cached BIC subtype entries.
     * 
     * @return Set of entries of the BIC subtype cache
     */
    @Override
    public Set getBICAddresses ()
    {
        // Returns a live entry view of the subtype cache, which is keyed by BIC with BicVO values,
        // rather than a set of addresses. The view reflects later changes to the cache and is
        // never null.
        bicAddressSet = bicSubtypeCache.entrySet ();

        if (bicAddressSet != null) 
        {
            return bicAddressSet;
        }
        else 
        {
            throw new IllegalStateException ("bicAddressSet is null!");
        }
    }

    /**
     * return true if value represents a valid BIC address.
     * 
     * @param bic
     *            String value to be validated
     * @return true if value represents a valid BIC
     * @throws DatabaseException 
     */
    @Override
    public synchronized boolean isBicValid (String bic) throws DatabaseException
    {
    	BicVO bicvo = new BicVO();
    	Date readDate = null;
        boolean retValue = true;
        LOGGER.debug ("StaticDataCache.bicIsValid() called");

        String libraryMode = meridianInstallationProperties.getProperty ("meridian.libraryMode");
        String suppressBICErrors = meridianInstallationProperties.getProperty ("suppress.BIC.errors");
        
        try
        {
            boolean isLibraryMode = (libraryMode != null) && (libraryMode).equals ("true");
            boolean suppBICErrors = (suppressBICErrors != null) && (suppressBICErrors).equals ("true");

	        Map optionalParamMap = new HashMap (); 
            String CORE000037currentlyOn = "";

            if (!isLibraryMode)
            {
                // CORE000037 is used as a global switchable feature for BIC Validation
                optionalParamMap = SwitchableFeatures.getOptionalParam ("CORE000037", "SYSTEM", new Long (1), getJdbcTemplate ());
                CORE000037currentlyOn = (String) optionalParamMap.get ("CURRENTLYON");
                // A missing CURRENTLYON value is treated as "N", so BIC validation stays active.
                if ( CORE000037currentlyOn == null)
                {
                	CORE000037currentlyOn = "N";
                }
            }
        

        	// Validation is skipped entirely, and the BIC treated as valid, in library mode, when
        	// suppress.BIC.errors is "true", or when feature CORE000037 is "Y" for host SYSTEM and
        	// customer 1.
        	if ( isLibraryMode || suppBICErrors || CORE000037currentlyOn.equals ("Y") )
            {
		    	retValue = true;
		    	
		    	// debugging only
		    	if (suppBICErrors == true)
		    	{
		    		LOGGER.debug ("suppress.BIC.Errors is on");
		    	} 
		    	if (isLibraryMode == true || CORE000037currentlyOn.equals ("Y"))
		    	{
		    		LOGGER.debug ("CORE000037 is on");
		    	}
            }
        	else
            {
        		if (!suppBICErrors)
        		{
        			LOGGER.debug ("suppress.BIC.Errors is off");
        		}
        		if (!isLibraryMode || !CORE000037currentlyOn.equals ("Y"))
        		{
        			LOGGER.debug ("CORE000037 is off");
        		}
	    		// The cache is trusted only once the background loader has finished. threadReady
	    		// is set at the end of WorkerThread.run, and the thread must be absent or dead.
	    		// Until then every lookup goes straight to the database or the file.
	    		if (threadReady && (loadBicAddressesThread==null || !loadBicAddressesThread.isAlive()))
	    		{
	    			LOGGER.debug ("CHECK FROM bicSubtypeCache MAP"); 
		            if (doBicValidation) {
		                retValue = true;
		            }
		            if (useBicFile) {
		                // When the data came from the subtype file, membership in that map is the
		                // whole answer. The time check below can still override it.
		                retValue = bicSubtypeCache.containsKey (bic);
		            }
		            bicvo = (BicVO) bicSubtypeCache.get (bic);
		            if (bicvo != null)
		            {
		            	readDate = bicvo.getCacheDate ();
		            }
		            // A cached entry younger than one hour (3,600,000 ms) is accepted without
		            // another lookup. For example, an entry cached 30 minutes ago passes, while
		            // one cached 61 minutes ago is checked again in the database or file.
		            if ( (readDate != null) && ( (System.currentTimeMillis () - readDate.getTime ()) < BIC_CACHE_CHECK_INTERVAL))
		            {
		                retValue = true;
		            }
		            else if ( bicInDatabase (bic) || bicInFile (bic) )
		            {   
		            	// getBicObj throws DatabaseException when no row is found, so a BIC found
		            	// only in the file ends up in the outer DatabaseException handler and is
		            	// rethrown.
		            	bicvo = getBicObj (bic); 
		            	if (bicvo != null)
		                {
		            		bicSubtypeCache.put (bic, bicvo);
		            		retValue = true;
		                }
		            	else
		                {
		            		retValue = false;
		                }
		            	// isBicActive calls getBicObj again, so a BIC reaching this point queries
		            	// BANKDIRECTORYPLUS twice.
		            	if ( isBicActive (bic) ) 
		            	{
		            		//shall only needed for active bic
		            		bicSubtypeCache.put (bic, bicvo);
		            	}
		            }
		            else
		            {
		            	LOGGER.debug ("isBicValid() -- Invalid BIC");
		            	bicSubtypeCache.remove (bic);
		            	retValue = false;
		            }
	    		}
	    		else
	    		{
	    			LOGGER.debug ("CHECK FROM DATABASE OR FILE SINCE MAP IS STILL EMPTY");
                    // These flags are static and shared with the loader thread. They are reset
                    // here so this call reports only its own failures.
                    bicFromDatabaseFailed = false;
                    bicFromFileFailed = false;
                    boolean bicInDatabase = false;
                    boolean bicInFile = false;
                    try { bicInDatabase = bicInDatabase (bic); }
                    catch ( MeridianException me )
                    {
                    	bicFromDatabaseFailed = true;
                    	LOGGER.debug ("Loading BIC from DB failed", me);
                    }
                    // The file is read only when the database did not confirm the BIC, whether the
                    // lookup returned false or threw.
                    if ( !bicInDatabase )
                    {
                        try { bicInFile = bicInFile (bic); }
                        catch (MeridianException me)
                        {
                        	bicFromFileFailed = true;
                        	LOGGER.debug ("Loading BIC from file failed", me);
                        }
                    }
                	LOGGER.debug ("bicFromDatabaseFailed: " + bicFromDatabaseFailed + " bicFromFileFailed: "
                			      + bicFromFileFailed + " bicInDatabase(bic): " + bicInDatabase + " bicInFile(String bic): "
                			      + bicInFile);
                    // if can't load bic from either database or file system, then should report an error and break the flow
                    if (bicFromDatabaseFailed && bicFromFileFailed) 	                        
                    {
                    	// InvalidConfigurationException is caught by the generic MeridianException
                    	// handler below unless it is a DatabaseException. In that case the stack
                    	// trace is printed and retValue, still true from initialisation, is
                    	// returned.
                    	throw new InvalidConfigurationException ("BIC addresses won't be validated since loading from DB and file failed.");
                    }
                    // if neither DB nor file system contains the bic value, then bic is not valid, if otherwise return true, continue with rest of the flow
                    if ( bicInDatabase || bicInFile ) 
                    {
                    	retValue = true;
                    }
                    else
                    {
                        retValue = false;
                    }
	    		}
            }
        } 
        catch (DatabaseException de) 
        {
        	throw new DatabaseException (de);
        }
        catch (MeridianException e) 
        {
			e.printStackTrace ();
		}

        return retValue;
    }
    
	/**
	 * Checks whether the bic is active
	 * 
	 * @param bic the BIC value in question
	 * 
	 * @return true if the BIC is still active, false otherwise
	 * 
	 * @throws DatabaseException
	 */
	@Override
	public boolean isBicActive (String bic) throws DatabaseException
	{
		BicVO bicvo = getBicObj (bic);
		// A BIC that has a customer id counts as active regardless of its activation date.
		// getBicObj throws rather than returning null when the BIC is missing.
		if ( !Text.isBlank ( bicvo.getCustomerId () ) )
		{
			return true;
		}
		Date activationDate = bicvo.getActivationDate (); 
		return isActive (activationDate);
	}

	/**
	 * Checks whether the iban is active
	 * 
	 * @param iban the IBAN value in question
	 * 
	 * @return true if the IBAN is still active, false otherwise
	 * 
	 * @throws DatabaseException
	 */
	@Override
	public boolean isIbanActive (String iban) throws DatabaseException
	{
		IbanVO ibanvo = getIbanObj (iban);
		Date activationDate = ibanvo.getActivationDate (); 
		return isActive (activationDate);
	}

	 /**
      * Check whether an entry with the given activation date is active
	  *
	  * @param activationDate activation date of the entry
	  *
	  * @return true if the entry is active. otherwise false
	  */
    public boolean isActive (Date activationDate)
	{
		boolean isActive = true;
		// An entry with no activation date is always active.
		if (activationDate == null)
		{
			return isActive;
		}
		// The comparison date is today's date at midnight, formatted as yyyyMMdd and parsed back.
		// Only the day matters, not the time of day.
		String hostDate = getActiveDate ();
        Date hostIdDate = null;
        DateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
        try 
        {
            hostIdDate = formatter.parse (hostDate);
        } catch (ParseException e) {
           LOGGER.error ("Host Id date is not parsable.", e);
        }
        // An entry is inactive only when its activation date is strictly after today at midnight.
        // For example, an activation time of 2 a.m. today counts as "after".
        if ( (activationDate != null) && activationDate.after (hostIdDate) )
        {
        	isActive = false;
        }
        LOGGER.debug ("StaticDataCacheImpl: isActive: hostId: " + hostId  + " isActive: " + isActive);
		return isActive;
	}

    public String getActiveDate ()
    {
        DateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
        Date hostIdDate = Calendar.getInstance ().getTime ();
        // The host id is looked up per thread, as registered by removeInactiveBICFromList, with
        // SYSTEM as the default. It only feeds the log output; the date returned is the same for
        // every host.
        Long threadId = Thread.currentThread ().getId ();
        // hostId is an instance field shared by all threads, so concurrent callers may overwrite
        // it between this line and the log statement.
        hostId = hostIdMap.get(threadId);

        if (Text.isBlank(hostId) ) 
        {
            hostId = "SYSTEM";
        }
        String hostDate = formatter.format (hostIdDate);
        LOGGER.debug ("StaticDataCacheImpl: Activation Date of " + hostId + " is: " + hostDate);
        return hostDate;
    }
    
    /**
     * returns true if the specified BIC is held in the bic subtype cache or, if the cache is empty,
     * in the bicsubtype.txt lookup file.
     * 
     * @param bic bic value to be searched for
     * @return true if the specified BIC is held in the cache or file
     * @throws FileException thrown if problem occurs reading from file
     */
    private boolean bicInFile (String bic) throws FileException
    {
    	boolean bicInFile = false;
        // Once the subtype cache holds anything, the file is not read; the check is an exact,
        // case-sensitive match on the trimmed input. The file path below compares without regard
        // to case and does not trim the input.
        if (bicSubtypeCache != null && !bicSubtypeCache.isEmpty()) 
        {
	    	Set bicKeys = bicSubtypeCache.keySet ();
	        if (bicKeys.contains (bic.trim ()))
	        {
	            bicInFile = true;
	        }
	        else 
	        {
	            bicInFile = false;
	        }
        }
        else
        {
	        BufferedReader reader = null;
	        try
	        {
	            reader = new BufferedReader (new InputStreamReader (getInputStream (BIC_SUBTYPE_FILENAME)));
	
	            String inLine = "";
	            // read a line from the bic lookup file, and compare with value
	            while ( (inLine = reader.readLine ()) != null)
	            {
                    // Each file line is "BIC SUBTYPE" separated by one space. Only the first token
                    // is compared here.
                    String SplitStr[] = inLine.split (" ");
	                if ( !Text.isBlank (SplitStr[0].trim ()) && SplitStr[0].trim ().equalsIgnoreCase (bic) )
	                {
	                    bicInFile = true;
	                    break;
	                }
	            }
	        } catch (IOException e) {
	            LOGGER.warn ("Can't read BICPlus file " + BIC_SUBTYPE_FILENAME, e);
	            throw new FileException ("Can't read BICPlus file " + BIC_SUBTYPE_FILENAME);
	        } finally {
	            //close underlying file
	            if (reader != null) {
	                try {
	                    reader.close ();
	                } catch (IOException e) {
	                }
	            }
	        }
        }
        return bicInFile;
    }

    /**
     * returns true if the specified BIC is held in the BANKDIRECTORYPLUS database table.
     * 
     * @param bic bic value to be searched for
     * @return true if specified value is held in the BIC table
     * @throws DatabaseException 
     */
    private boolean bicInDatabase (String bic) throws DatabaseException 
    {
        Connection conn = null;
        PreparedStatement st = null;

        // With no data source the lookup reports "not found" rather than failing. isBicValid then
        // tries the file.
        if (messageManagerDataSource == null) {
            return false;
        }
        
        try {
            conn = messageManagerDataSource.getConnection ();
            st = conn.prepareStatement ("SELECT BIC FROM BANKDIRECTORYPLUS WHERE BIC = ?");
            st.setString (1, bic);
            ResultSet rs = st.executeQuery ();
            // The ResultSet is not closed explicitly. Closing the statement in the finally block
            // closes it, as JDBC requires.
            return rs.next ();
         } catch (SQLException e) {
            throw new DatabaseException ("Can't read BIC address from database", e);
        } finally {
            // close prepared statement
            if (st != null) {
                try {
                    st.close ();
                } catch (SQLException e) {
                }
            }
            // close database connection
            if (conn != null) {
                try {
                    conn.close ();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * returns true if the specified IBAN BIC is held in the IBANPLUS database table.
     * 
     * @param ibanBic iban bic value to be searched for
     * @return true if specified value is held in the IBANPLUS table
     * @throws DatabaseException 
     */
    private boolean ibanInDatabase (String ibanBic) throws DatabaseException 
    {
        Connection conn = null;
        PreparedStatement st = null;

        if (messageManagerDataSource == null) 
        {
            return false;
        }
        
        try 
        {
            conn = messageManagerDataSource.getConnection ();
            st = conn.prepareStatement ("SELECT BIC FROM IBANPLUS WHERE IBANBIC = ?");
            st.setString (1, ibanBic);
            ResultSet rs = st.executeQuery ();
            return rs.next ();
         } 
        catch (SQLException e) 
        {
            throw new DatabaseException ("Can't read IBAN address from database", e);
        } 
        finally 
        {
            // close prepared statement
            if (st != null) 
            {
                try 
                {
                    st.close ();
                } catch (SQLException e) {}
            }
            // close database connection
            if (conn != null) 
            {
                try 
                {
                    conn.close ();
                } 
                catch (SQLException e) {}
            }
        }
    }

    /**
     * return Map of Countries.
     * 
     * @return Map of Countries, keyed by country code
     */
    @Override
    public Map getCountries ()

    { return countryMap; }

    /**
     * return Map of Currencies.
     * 
     * @return Map of Currencies
     */
    @Override
    public Map getCurrencies ()

    { return CurrencyEx.getCurrencyMap (); }

    
    /**
     * Get the full file path
     * @param filename - input file name
     * @return full file path
     */
    private String getFullFilePath(String filename)
	  {
		  String meridianHome = SystemUtil.getSystemPropertyNoQuotes ("meridian.home");
		  return meridianHome + File.separator + "config" + File.separator + filename;
	  }
    
    /**
     * Get the appropriate input stream for the file with provided name.
     * @param filename - file name
     * @return input stream of found file
     * @throws IOException if something goes wrong
     */
    private InputStream getInputStream(String filename) throws IOException
    {
        // A classpath resource takes precedence. The file under meridian.home/config is only used
        // when no such resource is found.
        InputStream in = ResourceLoader.getInstance ().getResourceAsStream (filename, getClass ().getClassLoader ());

        if (in != null)
        {
            return in;
        }
        
        // If meridian.home is not set, the path begins with the string "null". The resulting
        // FileNotFoundException is an IOException, which callers treat as a read failure.
        return new FileInputStream (getFullFilePath(filename));
    }
    
    /**
     * utility method to read the BIC addresses from the database (via the repository cache) and store them in a map.
     * 
     * @return true if no exception occurs whilst reading BIC address values
     */
    private boolean tryToReadBicsFromDatabase ()
    {
        try {
            // get repository cache
            RepositoryCache repCache = RepositoryCache.getInstance ();
            // get connector factory from cache
            ConnectorFactory connectorFactory = repCache.getConnectorFactory ();
            //get database connector
            messageManagerDataSource = connectorFactory.getDataSourceConnector (MESSAGE_MANAGER_CONNECTOR_NAME);
            LOGGER.debug ("StaticDataCache got connector for "+ MESSAGE_MANAGER_CONNECTOR_NAME);
        } catch (RepositoryCacheException e) {
            LOGGER.warn ("Can't get database connector " + MESSAGE_MANAGER_CONNECTOR_NAME, e);
            return false;
        }
        catch (ConnectorException e) {
            LOGGER.warn ("Can't get database connector " + MESSAGE_MANAGER_CONNECTOR_NAME, e);
            return false;
        }
        
        Connection conn = null;
        Statement st = null;
        try {
            // Use the connector factory to obtain connection.
            conn = messageManagerDataSource.getConnection ();
            // create statement object to be used when retrieving the bic addresses
            st = conn.createStatement ();
            //execute query to obtain list of valid bic codes from database
            ResultSet rs = st.executeQuery ("SELECT BIC FROM BANKDIRECTORYPLUS WHERE BIC IS NOT NULL");
            
            while (rs.next ()) 
            {
                String bicAddress = rs.getString (1);
                // Each address is stored with the time it was loaded.
                bicAddressCache.put (bicAddress, new Date ());
            }
        } catch (SQLException e) {
            LOGGER.warn ("Can't read BIC addresses from database", e);
            return false;
        } finally {
            // close prepared statement
            if (st != null) {
                try {
                    st.close ();
                } catch (SQLException e) {
                }
            }
            // close database connection
            if (conn != null) {
                try {
                    conn.close ();
                } catch (SQLException e) {
                }
            }
        }
        LOGGER.debug ("StaticDataCache read BIC addresses from " + MESSAGE_MANAGER_CONNECTOR_NAME);
        return true;
    }
    /**
     * utility method to try to read the BIC addresses from a bic subtype lookup file. It is called only if it has not been able to read
     * the BIC addresses from the database, so this file provides a fall back capability.
     * 
     * @return true if no problems encountered whilst reading the bic subtype lookup value from the file
     */
    private boolean tryToReadBicsFromFile ()
    {
        BufferedReader reader = null;
        BicVO bicvo = new BicVO ();
        // The flag is reset at the start so that it reports only this attempt.
        bicFromFileFailed = false;
        
        try
        {
            reader = new BufferedReader (new InputStreamReader (getInputStream (BIC_SUBTYPE_FILENAME)));
            String inLine;
            // read a line from the bic lookup file, and set the object to it
            while ( (inLine = reader.readLine ()) != null)
            {
                bicvo = new BicVO ();
                String SplitStr[] = inLine.split (" ");
				bicvo.setBicAddress (SplitStr[0].trim ());
				// Every line must contain at least one space. A line without one throws
				// ArrayIndexOutOfBoundsException, which is not an IOException, so it escapes this
				// method and the loader thread.
				bicvo.setBicSubType (SplitStr[1].trim ());
                bicvo.setCacheDate (new Date ());
                bicSubtypeCache.put (bicvo.getBicAddress (), bicvo);
            }
            LOGGER.debug ("Loaded rows: " + bicSubtypeCache.size ());
            
            return true;
        } catch (IOException e) {
            LOGGER.warn ("Can't read BICPlus file " + BIC_SUBTYPE_FILENAME, e);
            bicFromFileFailed = true;
            return false;
        } finally {
            //close underlying file
            if (reader != null) {
                try {
                    reader.close ();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * utility method to load the BIC data from the database, falling back to the BIC subtype file, and if this
     * has been successful, then flag that we should validate BIC addresses.
     */
    private synchronized void loadBICAddresses ()
    {
        // read the BIC addresses from the database and set flag indicating this was done successfully
    	if ( readBicSubtypeFromDatabase () )
    	{
    		doBicValidation = true;
    		useBicFile = false;
    	}
    	else
    	{
    		LOGGER.warn ("Either BANKDIRECTORYPLUS or IBANPLUS table does not have any data, falling back to file " + BIC_SUBTYPE_FILENAME);
    		// read the BIC values from the file and set flag indicating this was done successfully
    		if ( tryToReadBicsFromFile () )
    		{
    			doBicValidation = true;
    			useBicFile = true;
    		}
    		else
    		{
    			// This message names bicplus.txt, but the file that was attempted is
    			// bicsubtype.txt.
    			LOGGER.warn ("Since BICPlus file " + BIC_FILENAME + " couldn't be read, BIC addresses won't be validated");
    		}
    	}
      	LOGGER.debug ("bicFromDatabaseFailed: " + bicFromDatabaseFailed + " bicFromFileFailed: " + bicFromFileFailed);
    }

    /**
     * utility method to load the specified list of values from their backing files.
     * 
     * @param listName
     *            name of the list to be restored
     * @param is
     *            the InputStream from which the list is loaded
     * @return List of values read from the input stream
     * @throws IllegalStateException thrown if the input stream cannot be parsed
     */
    private List loadListFromInputStream (String listName, InputStream is)
    {
        PropertyParser propertyParser = new PropertyParser (new InputStreamReader (is));
        Properties resourceProperties = new Properties ();

        try {
            resourceProperties = propertyParser.parse ();
        } catch (Exception ioe) {
            throw (IllegalStateException) new IllegalStateException ("Could not load static data cache '"
                    + listName + "' from inputStream").initCause (ioe);
        }

        // Returns whatever the parser stored under listName. If the key is missing, the result is
        // null and callers fail when they iterate.
        return (List) resourceProperties.get (listName);
    }
    
    /**
     * utility method to load countries from the reference countries.txt file values.
     * @throws MeridianException thrown if the countries file cannot be read or parsed
     */
    private void loadCountries () throws MeridianException
    {
        InputStream in = null;
        // A TreeMap keeps countries ordered by country code. A repeated code keeps only the last
        // entry read.
        countryMap = new TreeMap ();

        try {
            in = getInputStream (COUNTRIES_FILENAME);

            List countries = loadListFromInputStream ("countries", in);
            //populate country map
            Iterator i = countries.iterator ();

            while (i.hasNext ()) {
                Map map = ( (Map) i.next ());

                Country country = new Country ();
                country.setIsoCode ( (String) map.get ("countryCode"));
                country.setCountryName ( (String) map.get ("countryName"));
                countryMap.put (country.getIsoCode (), country);
            }
        } catch (Exception e) {
            throw new MessageFormatException ("Exception parsing country code file " + COUNTRIES_FILENAME, e);
        } finally {
            // close underlying file
            if (in != null) {
                try {
                    in.close ();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * utility method to populate list of Bank Entry Identifier subtypes.
     */
    private void loadBEISubtypes ()
    {
        BEI_SUBTYPES.add ("BEID");
        BEI_SUBTYPES.add ("TRCO");
        BEI_SUBTYPES.add ("MCCO");
        BEI_SUBTYPES.add ("SMDP");
        BEI_SUBTYPES.add ("CORP");
    }

    /**
     * Gets the Bic object from the database.
     * @param bic key bic address
     * @return BicVO object
     * @throws DatabaseException 
     */
	@Override
	public BicVO getBicObj (String bic) throws DatabaseException
	{
		String querySQL = "SELECT BIC, SUBTYPEIND, FIELDA, CUSTOMERID FROM BANKDIRECTORYPLUS WHERE BIC = ?";
		
		JdbcTemplate jt = getJdbcTemplate ();
		
		BicVO result = null;
		// setMaxRows(1) lets a duplicate BIC row be read as a single result instead of raising a
		// result-size error.
		jt.setMaxRows (1);
		
		RowMapper mapper =(new RowMapper ()
		{
		  @Override
		  public Object mapRow (ResultSet rs, int rowNum) throws SQLException
		  {
		         BicVO bicvo = new BicVO ();
		         bicvo.setBicAddress (rs.getString ("BIC"));
		         bicvo.setBicSubType (rs.getString ("SUBTYPEIND"));
		         bicvo.setActivationDate (rs.getString ("FIELDA"));
		         bicvo.setCustomerId (rs.getString ("CUSTOMERID"));
		         return bicvo;
		      }
		});

		try
		{
			// queryForObject throws when no row matches, so a BIC that is not in the table
			// surfaces as DatabaseException and never as a null return.
			result = (BicVO) jt.queryForObject (querySQL, new Object[] { bic }, mapper);
		}
		catch (Exception e) 
		{
            throw new DatabaseException ("Can't read BIC address from database", e);
		}
		return result;
	}
	
	@Override
	public IbanVO getIbanObj (String bic) throws DatabaseException
	{
		String querySQL = "SELECT IBANBIC, ROUTINGBIC, FIELDA FROM IBANPLUS WHERE IBANBIC = ?";
		
		JdbcTemplate jt = getJdbcTemplate ();
		
		IbanVO result = null;
		jt.setMaxRows (1);
		
		RowMapper mapper =(new RowMapper ()
		{
		  @Override
		  public Object mapRow (ResultSet rs, int rowNum) throws SQLException
		  {
			 IbanVO ibanvo = new IbanVO ();
			 ibanvo.setIbanbic (rs.getString ("IBANBIC"));
			 ibanvo.setRoutingbic (rs.getString ("ROUTINGBIC"));
			 ibanvo.setActivationDate (rs.getString ("FIELDA"));
		     return ibanvo;
		  }
		});

		try
		{
			// As with getBicObj, a missing row raises DatabaseException rather than returning
			// null.
			result = (IbanVO) jt.queryForObject (querySQL, new Object[] { bic }, mapper);
		}
		catch (Exception e) 
		{
            throw new DatabaseException ("Can't read BIC address from database", e);
		}
		return result;
	}

    /**
     * Reads the BIC and IBAN data from the database within a transaction.
     * @return true if data was read and cached, otherwise false
     */
    private boolean readBicSubtypeFromDatabase ()
    {
    	TxAwareTemplate txAwareTemplate = AppContextManager.getBean (TxAwareTemplate.class);
    	// Runs the read inside the transaction template and unboxes its result. The lambda always
    	// returns a Boolean, so the cast does not see a null from it.
    	return (Boolean) txAwareTemplate.execute (() -> doReadBicSubtypeFromDatabase ());
    }
    
    /**
     * Reads the BIC and IBAN data from the database and, if both contain data,
     * saves it to the bicSubtypeCache and ibanCache.
     * @return true if data was read and cached, otherwise false
     */
    private boolean doReadBicSubtypeFromDatabase ()
    {
		// Starts true so that a successful read of both tables reports success without setting it
		// again. The empty-result branch and the catch clear it.
		boolean hasData = true;
    	// Cleared before each attempt so the flag reflects only this load. The catch below sets it
    	// again if the read throws.
    	bicFromDatabaseFailed = false;
		
        try 
        {        	
	        JdbcTemplate jt = getJdbcTemplate ();
	        if (jt == null) 
	        {
	            return false;
	        }

	        // Query the BIC Plus directory
	        String hostDate = getActiveDate (); 
	        // The WHERE clause mixes AND and OR without parentheses, so any row with FIELDA on or
	        // before the host date matches even when BIC is null; blank BICs are filtered out
	        // later when the cache is filled.
	        String sqlQuery = "SELECT BIC, SUBTYPEIND, FIELDA, CUSTOMERID FROM BANKDIRECTORYPLUS WHERE BIC IS NOT NULL AND FIELDA IS NULL OR FIELDA <= '" +  hostDate + "'"; 
	        // BicQuery is built from the data source alone and does not receive the sqlQuery
	        // string built just above.
	        BicQuery bicquery = new BicQuery (jt.getDataSource ());
	        List bicList = bicquery.execute ();	        

	        // Query the IBAN Plus directory
	        sqlQuery = "SELECT IBANBIC, ROUTINGBIC, FIELDA FROM IBANPLUS WHERE IBANBIC IS NOT NULL AND FIELDA IS NULL OR FIELDA <= '" +  hostDate + "'";
	        IbanQuery ibanQuery = new IbanQuery (jt.getDataSource (), sqlQuery );
	        List ibanList = ibanQuery.execute ();
	        
	        // Both directories must return rows before either cache is filled. If one table is
	        // empty, neither cache is touched and the caller falls back to the subtype file.
	        if ( (bicList == null) || (bicList.size () == 0) || (ibanList == null) || (ibanList.size () == 0) )
	        {
	       		hasData = false;
	        }
	        else
	        {
		        Iterator bicIter = bicList.iterator ();
	
		        int counter = 0;
		        long startTime = System.currentTimeMillis();
		
		        while (bicIter.hasNext ())
		        {
		           BicVO bicvo = (BicVO) bicIter.next ();
		           String bic = bicvo.getBicAddress ();
		           // in case bic is an empty string or a space following code should prevent it from being cached, so isBicValid() won't return garbage
		           if (! Text.isBlank (bic) ) 
		           {
			           bicvo.setCacheDate(new Date ());
			           counter++;
			           bicSubtypeCache.put (bicvo.getBicAddress (), bicvo);
		           }
		
		        }
		        long endTime = System.currentTimeMillis();
		        long seconds = (endTime - startTime)/1000;
		
		        LOGGER.debug ("Counter: " + counter);
		        LOGGER.debug ("Start time is: " + startTime/1000);
		        LOGGER.debug ("End time is: " + endTime/1000);
		        LOGGER.debug ("BIC Loading Duration: " + seconds + " seconds.");
		        
		        Iterator ibanIter = ibanList.iterator ();

		        counter = 0;
		        startTime = System.currentTimeMillis();
		
		        while (ibanIter.hasNext ())
		        {
		           IbanVO ibanvo = (IbanVO) ibanIter.next ();
		           String iban = ibanvo.getIbanbic ();
		           if (! Text.isBlank (iban) ) 
		           {
			           ibanvo.setCacheDate(new Date ());
			           counter++;
			           ibanCache.put (ibanvo.getIbanbic (), ibanvo);
		           }
		
		        }
		        endTime = System.currentTimeMillis();
		        seconds = (endTime - startTime)/1000;
		
		        LOGGER.debug ("Counter: " + counter);
		        LOGGER.debug ("Start time is: " + startTime/1000);
		        LOGGER.debug ("End time is: " + endTime/1000);
		        LOGGER.debug ("IBAN Loading Duration: " + seconds + " seconds.");
	        }
	        
        } 
        catch (Exception e) 
        {
            LOGGER.warn ("Can't read BIC addresses from database", e);
         	bicFromDatabaseFailed = true;
        	hasData = false;
        }
        
    	return hasData;
    }


    /**
     * This is just a little utility method that is used to obtain
     * bic subtype when provided with valid BIC string value.
     * @param bic
     * @return String
     */
    @Override
    public String getBicSubtype (String bic)
    {
        try
        {
        	JdbcTemplate jt = getJdbcTemplate ();
	        if (jt == null) 
	        {
	            return null;
	        }

            // The lookup key is normalised to 11 characters first, as checkBIC does: an
            // 8-character code gets "XXX" appended, and a 12-character code has its ninth
            // character removed.
            String bicCode = checkBIC(bic);
        	String queryStr = "SELECT SUBTYPEIND FROM BANKDIRECTORYPLUS WHERE BIC = ?";
            String subType = (String) jt.queryForObject(queryStr,new Object[]{bicCode},String.class);
            return subType;
        }catch(IncorrectResultSizeDataAccessException dae)
        {
            // Zero matching rows yields null. Other data-access errors are not caught and
            // propagate to the caller.
            return null;
        }
    }

    /**
     * return true if the specified value is a valid Bank Entry Identifier value.
     * 
     * @param value BEI value to be validated
     * @return true if the specified value is a valid BEI
     */
    @Override
    public boolean isBEI (String value)
    {
        String bicSubtype = null;
        String libraryMode = meridianInstallationProperties.getProperty ("meridian.libraryMode");
        if ( (libraryMode == null) || !((libraryMode).equals ("true")))
        {
        	bicSubtype = getBicSubtype (value);
        }
    	// A BIC counts as a BEI only when its subtype is one of the codes loaded by
    	// loadBEISubtypes. In library mode no lookup is made and the answer is always false.
    	if ( (bicSubtype != null) && BEI_SUBTYPES.contains (bicSubtype))
        {
            return true;
        }
        else 
        {
            return false;
        }
    }
    
    /**
     * Creates a jdbcTemplate.
     * @return JdbcTemplate
     */
    @Override
    public JdbcTemplate getJdbcTemplate ()
    {
        JdbcTemplate myJt = null;
        // get the MessageManager data source
        try 
        {
        	// Both branches take the data source from DatasourceContext. The repository-cache
        	// calls only serve to raise RepositoryCacheException, which is then logged.
        	if (RepositoryCache.isInitialised ())
        	{
	            // get repository cache
	            RepositoryCache repCache = RepositoryCache.getInstance ();
	            // get connector factory from cache
	            repCache.getConnectorFactory ();
	            messageManagerDataSource = DatasourceContext.getMessageManagerDataSource ();
        	}
        	else
        	{
    			messageManagerDataSource = DatasourceContext.getMessageManagerDataSource ();
        	}
            LOGGER.debug ("StaticDataCache got connector for "+  MESSAGE_MANAGER_CONNECTOR_NAME);
        } catch (RepositoryCacheException e) {
            LOGGER.warn ("Can't get database connector " + MESSAGE_MANAGER_CONNECTOR_NAME, e);
        }
       // A new JdbcTemplate is returned on every call, so the setMaxRows calls made by callers
       // affect only their own copy.
       if ( messageManagerDataSource != null )
        {
           myJt = new JdbcTemplate (messageManagerDataSource);
           return myJt;
        }
       
        LOGGER.warn ("Unable to create JdbcTemplate as there is no messageManagerDataSource");
        return myJt;
    }

	/** Method to get the SwitchableFeatureVO cached object. 
     * @param featureRef featureReference
     * @param hostId hostID 
	 */
	@Override
	public synchronized Object getSwFeatCacheObject (String featureRef, String hostId )
	{
		Date readDate = null;
		// The key is the feature reference concatenated directly with the host id, matching how
		// loadSwitchableFeatures builds it, apart from its trim().
		SwitchableFeatureVO swFeatVO = (SwitchableFeatureVO) featureRefCache.get (featureRef+hostId);
		if (swFeatVO != null)
        {
            readDate = swFeatVO.getCacheDate ();
            // The Switchable Features cache time is checked to see whether the timer value has expired 
            if ( isTimeExpired (readDate, getSWFeatCacheTime ()) )
            { 
                LOGGER.debug("Switchable Features cache time ("+ getSWFeatCacheTime ()
                        + " sec.) expired. Refreshing Switchable Feature cache...");
                try 
                {
                	loadSwitchableFeatures ();
                }
                catch ( Exception e )
                {
                    LOGGER.warn ("Unable to load switchable features form the database");
                }
            }
         }
		
		
		return (Object) featureRefCache.get (featureRef+hostId);
	}


   /** Method to calculate the refresh time of the Static DataCache from the 
    *  Spring Environment 
    *  
    * @return  long time
    */
	private static long getSWFeatCacheTime ()
	{
	    final long CACHE_DEFAULT = (60 * 60 * 1000);		//One hour
		long swCacheTime;
		
		try 
		{
			Environment env = RepositoryCache.getApplicationContext ().getEnvironment ();
			String cacheTimeoutSeconds = (env.getProperty ("switchableFeatures.expiryTimeInSeconds"));
			
			if ( !Text.isBlank (cacheTimeoutSeconds) )
			{
				// The property is given in seconds. For example, 300 becomes 300,000 ms. A value
				// of 0 makes isTimeExpired treat every entry as expired.
				swCacheTime = ( ( Long.parseLong (cacheTimeoutSeconds) * 1000));
			}
			else
			{
				swCacheTime = CACHE_DEFAULT;
			}			
		}
		// Catch the NumberFormatException generated if the properties file has incorrectly formatted data.
    	catch (NumberFormatException ne)
    	{
    	    LOGGER.warn  ("Wrong messageManager.properties format.");
    	    swCacheTime = CACHE_DEFAULT;
    	}

		return swCacheTime;
	}

	
	/**
	 * Calculate if the SwitchableFeatures time cache has expired. 
	 * @param readDate Date as loaded into cache.
	 * @param cacheTime long representing cache expiry time.
	 * @return True if time has expired.
	 */
    private boolean isTimeExpired (Date readDate, long cacheTime)
    {
        // if cacheTime is 0, it means that cache refresh is disabled, therefore return true 
        if  (cacheTime == 0) 
    	{
    	  return true;
    	} 
    	else if (readDate != null && 
                (System.currentTimeMillis () - readDate.getTime ()) < cacheTime)
    	{
    	  return false;
    	}
        else
        {
          return true;
        }
    }
	
    
	/**
	 * Load switchableFeatures table in a map.
	 * @return true if at least one switchable feature was loaded
	 */
	private boolean loadSwitchableFeatures ()
	{
		Date readDate = null;
		boolean loadSuccess = false;
		LOGGER.debug ("loadSwitchableFeatures(): Entering");

        JdbcTemplate jt = getJdbcTemplate ();

		String querySQL = "SELECT * FROM SWITCHABLEFEATURES";

		List result = jt.queryForList (querySQL);
		
		// The cache is cleared only after the full query succeeds, so a failed query leaves the
		// old entries in place.
		featureRefCache.clear ();
		
		Iterator i = result.iterator ();

        while (i.hasNext ())
        {
           Map row = (Map) i.next ();
           String featureRef = (String) row.get ("FEATUREREFERENCE");
           String hostId = (String) row.get ("HOSTID");
           // Trimmed here but not when looked up in getSwFeatCacheObject, so padded database
           // values are only found if callers pass them already trimmed.
           String key = featureRef.trim ()+hostId.trim ();
           // Each row triggers a second query for the same feature and host.
           SwitchableFeatureVO swFeatVO = getSWFeatObj (featureRef, hostId);
           featureRefCache.put (key,swFeatVO);
           loadSuccess = true;
        }
        
		return loadSuccess; 
	    }
	
	  /**
	  * Gets the switchable feature object.
	  * @param featureRef featureReference
	  * @param hostId hostID
	  * @return Object
	  */
	  public SwitchableFeatureVO getSWFeatObj (String featureRef, String hostId)
	  {
		  LOGGER.debug ("getSWFeatObj(): getting switchable feature: " + featureRef + " hostId: " + hostId);
		  String querySQL = "SELECT * FROM SWITCHABLEFEATURES WHERE FEATUREREFERENCE = ? AND HOSTID = ?";
		  JdbcTemplate jt = getJdbcTemplate ();
		  jt.setMaxRows (1);
	
		  RowMapper mapper =(new RowMapper ()
		  {
		    @Override
		    public Object mapRow (ResultSet rs, int rowNum) throws SQLException
		    {
		       SwitchableFeatureVO sfVO = new SwitchableFeatureVO ();
		       Map optionalParamMap = new HashMap ();
		       sfVO.setFeatureRef (rs.getString ("FEATUREREFERENCE"));
		       sfVO.setHostID (rs.getString ("HOSTID"));
		       sfVO.setCustomerID (new Long (rs.getLong ("CUSTOMERID")));
		       sfVO.setCurrentlyOn (rs.getString ("CURRENTLYON"));
		       optionalParamMap.put ("CURRENTLYON", rs.getString ("CURRENTLYON"));
		       optionalParamMap.put ("OPTIONALPARAMETER1", rs.getString ("OPTIONALPARAMETER1"));
		       optionalParamMap.put ("OPTIONALPARAMETER2", rs.getString ("OPTIONALPARAMETER2"));
		       optionalParamMap.put ("OPTIONALPARAMETER3", rs.getString ("OPTIONALPARAMETER3"));
		       optionalParamMap.put ("OPTIONALPARAMETER4", rs.getString ("OPTIONALPARAMETER4"));
		       optionalParamMap.put ("OPTIONALPARAMETER5", rs.getString ("OPTIONALPARAMETER5"));
		       sfVO.setOptionalParam (optionalParamMap);
		       sfVO.setCacheDate (new Date ());
		       return sfVO;
		    }
		  });
		  return (SwitchableFeatureVO) jt.queryForObject (querySQL, new Object[] { featureRef, hostId },mapper);
	  }

    /**
     * Function which checks whether the current currency cache holding the exchange rates is old or expired
     */
    public static boolean expiredCurrencyCacheTime (Date loadDate)
    {
        boolean retVal = false;
        long currencyCacheTime = 0;

        try {
            String currencyRefreshProp = meridianInstallationProperties.getProperty ("currencyCache.refreshtime");
            LOGGER.debug ("currencyCache.refreshtime is " + currencyRefreshProp);
            // Without currencyCache.refreshtime, the currency cache never expires.
            if (currencyRefreshProp != null)
            {
            	currencyCacheTime = ( Long.parseLong (currencyRefreshProp));
                // The property is in minutes. For example, 30 becomes 1,800,000 ms.
                currencyCacheTime *= 60 * 1000;	//Milliseconds
                LOGGER.debug ("currencyRefresh is " + currencyRefreshProp);

                if (loadDate == null ||  
                    (System.currentTimeMillis () - loadDate.getTime ()) >= currencyCacheTime)
                {
                	retVal = true;
                }
            }
        } 
    	catch (NumberFormatException ne)
    	{
    	    LOGGER.warn  ("Invalid currencyCache.refreshtime format.");
    	}

    	return retVal;
    }
  
    /**
     * This normalises the code to 11 characters. An 8-character code gets "XXX": "ABCDEFGH"
     * becomes "ABCDEFGHXXX". A 12-character code drops its ninth character: "ABCDEFGHXXXX" becomes
     * "ABCDEFGHXXX". Shorter codes also get "XXX", and other lengths above 8 pass through
     * unchanged.
     */
    private String checkBIC(String bic)
    {
        String bicCode = "";
        if (bic.length() > 8) {
            if (bic.length() == 12) {
                bicCode = bic.substring(0, 8) + bic.substring(9);
            } else {
                bicCode = bic;
            }
        } else {
            bicCode = bic + "XXX";
        }
        return bicCode;
    }
    
    /**
     * Gets the BICs for a Local Bank Code from the database.
     * @param bankCode
     * @return List
     */
	@Override
	public List getBicFromLBC (String bankCode)
	{
		String querySQL = "SELECT BIC FROM LOCALBANKCODE WHERE BANKCODE = ?";
		
		JdbcTemplate jt = getJdbcTemplate ();
		
		List result = jt.queryForList (querySQL, bankCode);
		
		return result; 
	}
	
	/**
	 * check the input bankCode from a Local Bank Code table
	 * @param bankCode
	 * @return number of matching rows
	 */
	@Override
	public int checkLBC (String bankCode)
	{
		String querySQL = "SELECT COUNT(*) FROM LOCALBANKCODE WHERE BANKCODE = ?";
		
		JdbcTemplate jt = getJdbcTemplate ();
		
		int i = jt.queryForObject (querySQL, Integer.class, bankCode);

		return i; 
	}
	/**
	 * Retrieves the codes from the IBANREGISTRY table
	 *
	 * @return a list of desired columns from the table
	 **/
	@Override
	public List getCodeFromIBANRegistry ()
	{
        JdbcTemplate jt = getJdbcTemplate ();

        String sqlStr = "SELECT CODE FROM IBANREGISTRY";

        // get values of desired columns
        List result = jt.queryForList (sqlStr);

        new CamelCaser("code").renameList (result);

        return result;
	}
	
	@Override
	public void addHostIdToMap(Long threadId, String value)
	{
        synchronized (hostIdMap)
        {
            hostIdMap.put(threadId, value);
        }
	}

	@Override
	public void removeHostIdInMap(Long threadId)
	{
        synchronized (hostIdMap)
        {
            hostIdMap.remove(threadId);
        }
	}

	@Override
	public List removeInactiveBICFromList (List bicList, String hostId) throws DatabaseException
	{
        // The host id is registered for this thread so that getActiveDate logs it while entries
        // are checked. It is removed again before returning.
        addHostIdToMap (Thread.currentThread ().getId (), hostId);
        bicList = Collections.synchronizedList ( bicList );
		List activeBICList = new ArrayList ();
		// remove inactive bic from list
        LOGGER.debug ("StaticDataCacheImpl: bicList.size: " + bicList.size ());
        for (Object obj : bicList)
        {
            Map resultMap = (Map) obj;
            String bic = (String) resultMap.get ("bic");
            LOGGER.debug ("StaticDataCacheImpl: bic: " + bic);
            String iban = (String) resultMap.get ("ibanBic");
            LOGGER.debug ("StaticDataCacheImpl:  iban: " + iban);
            boolean isBicActive = false;
            boolean isIbanActive = false;
            // A blank bic makes the entry fall back to its ibanBic. Entries with neither field are
            // dropped.
            if (!Text.isBlank (bic)) 
            {
                isBicActive = isBicActive (bic);
                LOGGER.debug ("StaticDataCacheImpl: bic isActive: " + isBicActive);
            } 
            else if (!Text.isBlank (iban))
            {
                isIbanActive = isIbanActive (iban); 
                LOGGER.debug ("StaticDataCacheImpl: iban isActive: " + isIbanActive);
            }
            if ( isBicActive || isIbanActive ) // check whether bic/iban is active
            {
                activeBICList.add (obj);
            }
        }
        LOGGER.debug ("StaticDataCacheImpl: activeBICList: " + activeBICList.size ());
        // If an activity check throws, this is skipped and the host id stays registered for the
        // thread.
        removeHostIdInMap (Thread.currentThread ().getId ());
        // Callers receive a read-only list containing only the active entries, in their original
        // order.
        return Collections.unmodifiableList ( activeBICList );
	}

}
