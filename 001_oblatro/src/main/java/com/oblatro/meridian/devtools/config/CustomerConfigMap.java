/*
 * Builds a map from Long customer id to CustomerConfig by merging several property resources with
 * an optional override file, then giving each customer the shared global properties plus its own
 * 'customer.<id>' section. initialise must run before lookups because it fills globalProperties,
 * which getGlobal reads afterwards. get and getGlobal both check initialisationFailure. getGlobal
 * reruns initialise with the saved arguments once more than 5000 ms have passed since the last
 * attempt. Subclasses supply the concrete config through newCustomerConfig.
 */
package com.oblatro.meridian.devtools.config;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.PropertyParser;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Maps Long to CustomerConfig objects.
 */

public abstract class CustomerConfigMap extends HashMap
{

    public static final String _revision =
        "$Id: CustomerConfigMap.java,v 1.1.6.2 2010-09-22 14:04:37 dev1 Exp $";

    /**
     * Milliseconds; getGlobal compares it with the time elapsed since lastInitialisationAttempt
     * before retrying initialise.
     */
    public static final int INITIALISATION_TIMEOUT = 5000;

    protected static final Logger logger = Logger.getLogger(CustomerConfigMap.class);

    /**
     * Store global properties, as read in from the resource files and the override file.
     */

    private Map globalProperties = new HashMap();

    /**
     * All objects in the map should be 'fully-initialised' CustomerConfig objects.
     * Set this to true when initialisation succeeds, to false before it starts.
     */

    private boolean initialised = false;

    /**
     * Read by get and getGlobal; initialise resets it to null at its start and again after each
     * customer loads.
     */
    private Throwable initialisationFailure = null;

    /**
     * Set at construction and at the start of every initialise call, so the retry window in
     * getGlobal counts from the latest attempt, whether it succeeded or not.
     */
    private Date lastInitialisationAttempt = new Date();

    private String _resourceName;

    private String _fileName;

    private String _environmentId;

    public void initialise(String resourceFileName, String overrideFileName, String environmentId) throws RepositoryCacheException
    {

        lastInitialisationAttempt = new Date();

        // Saved so that getGlobal can repeat exactly the same load later.
        _resourceName = resourceFileName;
        _fileName = overrideFileName;
        _environmentId = environmentId;

        // set this to false first, so even after initial init fails, we can reinitialise
        initialised = false;
        initialisationFailure = null;

        logger.debug("Initialising customerConfigMap with environmentId='" + environmentId + "'");

        // load the global properties
        loadProperties(resourceFileName, overrideFileName, environmentId);
        // Each later resource overwrites same-named keys from the earlier ones. The override file
        // is applied again after every resource, so its values win over all four.
        loadProperties(CustomerConfig.NETTING_PROPERTIES, overrideFileName, environmentId);
        loadProperties(CustomerConfig.LEGACY_PROPERTIES, overrideFileName, environmentId);
        loadProperties(CustomerConfig.BUILD_PROPERTIES, overrideFileName, environmentId);

        // get customer list
        String customers = (String) globalProperties.get("webapp.customers");
        // This exception propagates out of initialise with initialised still false.
        if (customers == null)
            throw new RuntimeException("Property 'webapp.customers' not set");

        List customersList = null;
        try
        {
            customersList = Text.parseCsv(customers);
        } catch (ParseException pe)
        {
            throw new RuntimeException("Invalid property webapp.customers: '" + customers + "'");
        }

        // load CustomerConfigs
        Iterator i = customersList.iterator();
        while (i.hasNext())
        {
            // Each CSV element must be a decimal number, or new Long throws NumberFormatException
            // and customers loaded so far stay in the map.
            Long customerId = new Long((String) i.next());
            HashMap properties = new HashMap();
            properties.put("customerId", customerId);

            Iterator j = globalProperties.keySet().iterator();
            while (j.hasNext())
            {
                String key = (String) j.next();
                // Keys under 'customer.' are kept out of the shared copy; only this customer's own
                // section is added below.
                if (!key.startsWith("customer."))
                    properties.put(key, globalProperties.get(key));
            }

            // and overwrite with properties specific to this customer
            properties.putAll(PropertyParser.restrict(globalProperties, "customer." + customerId, true));

            // The restricted entries for prefix 'customer.<id>' (for example 'customer.42' for id
            // 42) were added last, so they replace same-named global entries before the subclass
            // builds its config.
            CustomerConfig customerConfig = newCustomerConfig(properties);

            // If this call fails, the exception leaves initialise before put, so this customer is
            // absent and initialised stays false.
            customerConfig.initialise();

            // Uses the inherited HashMap put with Long keys, so lookups must pass a Long; an
            // Integer 42 finds nothing.
            put(customerId, customerConfig);

            // initialisation succeeded for this customer
            initialisationFailure = null;
        }

        // initialisation succeeded for all customers
        initialised = true;
    }


    /**
     * fileName is an optional override read through this class's class loader; if it is missing or
     * fails to parse, fileProperties stays empty. resourceName is required, and a missing or
     * unparsable resource throws IllegalArgumentException.
     */
    private void loadProperties(String resourceName, String fileName, String environmentId)
    {
        Properties fileProperties = new Properties();

        InputStream propStream = getClass().getClassLoader().getResourceAsStream(fileName);
        if (propStream != null)
        {
            PropertyParser overriderParser =
                new PropertyParser(new InputStreamReader(propStream),
                    environmentId);

            try
            {
                fileProperties = overriderParser.parse();
            }
            catch (Exception e)
            {
                // ignore, since these files should be optional
            }
        }

        InputStream inputStream =
            ResourceLoader.getInstance().getResourceAsStream(resourceName, CustomerConfigMap.class.getClassLoader());
        if (inputStream == null)
        {
            throw new IllegalArgumentException("Could not find resource '" + resourceName + "'");
        }

        PropertyParser propertyParser = new PropertyParser(new InputStreamReader(inputStream), environmentId);

        Properties resourceProperties;
        try
        {
            resourceProperties = propertyParser.parse();
        }
        catch (Exception ioe)
        {
            throw new IllegalArgumentException("Could not load resource '" + resourceName + "'", ioe);
        }

        // Resource values are stored first so the override loop below can replace or merge them.
        globalProperties.putAll(resourceProperties);

        // override values override the resource values; lists are merged element by element
        Iterator i = fileProperties.entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry entry = (Map.Entry) i.next();

            // Example: resource list [a, b, c] with override list [null, x] leaves a and c
            // untouched and passes x to Codec.setListElement for index 1. A non-list value, or a
            // list with no existing list under its key, replaces the entry outright.
            if (entry.getValue() instanceof List)
            {
                List newList = (List) entry.getValue();

                Object oldListObj = globalProperties.get(entry.getKey());
                if ((oldListObj != null) &&
                    (oldListObj instanceof List))
                {
                    // The list already held in globalProperties is changed in place rather than
                    // replaced.
                    List oldList = (List) oldListObj;

                    for (int j = 0; j < newList.size(); j++)
                    {

                        if (newList.get(j) != null)
                            Codec.setListElement(oldList, j, newList.get(j));
                    }
                }
                else
                    globalProperties.put(entry.getKey(), entry.getValue());
            }
            else
                globalProperties.put(entry.getKey(), entry.getValue());
        }
    }


    /**
     * Subclass hook that builds a config from the merged per-customer map; initialise calls that
     * config's initialise method straight afterwards.
     */
    public abstract CustomerConfig newCustomerConfig(Map properties);


    public boolean isInitialised()
    {
        return initialised;
    }

    public Throwable getInitialisationException()
    {
        return initialisationFailure;
    }

    public Object getGlobal(Object key) throws RepositoryCacheException
    {
        // Example: with a failure recorded at time t, only a call after t + 5000 ms triggers a
        // reload; earlier calls go straight to the lookup below.
        if ((initialisationFailure != null) && (System.currentTimeMillis() - lastInitialisationAttempt.getTime() > INITIALISATION_TIMEOUT))
        {
            logger.info("Attempting automatic reinitialisation...");
            initialise(_resourceName, _fileName, _environmentId);
        }

        // the old alert.field keys are served from the message.field keys
        if (key.equals("alert.field.names"))
        {
            key = "message.field.names";
        }

        if (key.equals("alert.field.types"))
        {
            key = "message.field.types";
        }


        // If the loaded properties lack the key, GlobalConfig is asked next, which requires a
        // String key for the cast. A value absent from both throws IllegalStateException.
        Object obj = globalProperties.get(key);
        if (obj == null)
        {
            obj = GlobalConfig.getProperty((String) key);

            if (obj == null)
            {
                throw new IllegalStateException("Missing global property '" + key + "'");
            }
        }

        return obj;
    }

    public Object get(Object customer)
    {
        if (initialisationFailure != null)
        {
            // Unlike getGlobal, this method never retries; the recorded failure is attached as the
            // cause.
            throw (IllegalStateException) new IllegalStateException("Application was not initialised successfully").initCause(initialisationFailure);
        }

        return super.get(customer);
    }

}
