package com.oblatro.meridian.validation.swift.staticdata;

import com.oblatro.meridian.util.sql.DatabaseException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * For a piece of static data designed to be loaded once and used for the life
 * of this JVM, we need to be able to offer an interface that does the database
 * access. This would be static data from the Bank Directory, a database table
 * that functions as a hash map or the whole set of Currency records for use in
 * creating CurrencyVOs. There are several methods that can be called to
 * access the static data in many and various ways.
 */
public interface StaticDataCache {
   /**
    * Implementations load static data once and keep it for the life of the JVM, so callers should
    * expect no refresh of these values.
    */
   public static final String _revision =
      "$Id: StaticDataCache.java,v 1.3 2013-11-27 03:31:48 jdoe1 Exp $";

   /**
    * <p>
    * Getter method for the set of BIC addresses cached from the BIC Directory.
    * </p>
    * <p>
    * Being a getter method, calling this has no side-effect of populating the
    * set, rather will return null if the cache contains no set of BIC addresses.
    * </p>
    * @return the set of BICs or null if there are none in the database.
    */
   public Set getBICAddresses();

   /**
    * Method which checks whether the bicAddress is valid
    * first step would be to call getBICAddresses to retrieve the List of bic
    * Once the list is retrieve from db server, we only need to call the contains
    * method of List to see whether the BIC exists in the list
    * @param bicAddress
    * @throws DatabaseException if database error
    * @return true if BIC exist in the list, false otherwise
    */
   public boolean isBicValid(String bicAddress) throws DatabaseException;

   /**
    * Method which checks whether the bicAddress is active
    * first step would be to call getBICAddresses to retrieve the List of bic
    * Once the list is retrieve from db server, we only need to call the contains
    * method of List to see whether the BIC exists in the list
    * @param bicAddress
    * @throws DatabaseException if database error
    * @return true if BIC exist in the list, false otherwise
    */
   public boolean isBicActive(String bicAddress) throws DatabaseException;
   
   
   /**
    * Method which checks whether the ibanAddress is active in the Iban Directory
    * 
    * @param ibanAddress Address to check for.
    * @return boolean
    * true if the ibanAddress exists in the Iban Directory, false if
    * it doesn't.
    * @throws DatabaseException
    * Database exception thrown by the usual means.
    */
   public boolean isIbanActive(String ibanAddress)
      throws DatabaseException;

   /**
    * Getter method to get the
    * <code>Map</code> of static data country records.
    * @return the {@link Map} of country records
    */
   public Map getCountries();

   /**
    * Getter method to get the
    * <code>Map</code> of static data currency records.
    * @return the {@link Map} of currency records
    */
   public Map getCurrencies();

   /**
    * Method to get the BicVO for a particular BIC address
    * @param bicAddress
    * @return a {@link BicVO} if one for the bicAddress actually exists.
    * @throws DatabaseException
    *    if database error
    */
   abstract public BicVO getBicObj(java.lang.String bicAddress) throws DatabaseException;


   /**
    * Method to get the IbanVO for a particular IBAN address.
    * @param ibanAddress
    * @return a {@link IbanVO} if one for the ibanAddress actually exists.
    * @throws DatabaseException
    * if database error
    */
   abstract public IbanVO getIbanObj(java.lang.String ibanAddress)
      throws DatabaseException;
   
   /**
    * Gets BIC subtype
    * @param bic
    * @return The BIC subtype of the BIC e.g. A, H, B, D, S, U
    */
   public String getBicSubtype(String bic);
   
   /**
    * Checks whether given BIC is BEI
    * @param bic
    * @return true if BEI. otherwise, false
    */
   public boolean isBEI(String bic);
   
   /**
    * Exposes the JDBC access the cache itself uses, for queries beyond those listed here.
    */
   JdbcTemplate getJdbcTemplate();
   
   /**
    * Checks if a feature reference and host id combination
    * is within cache. If it is, return a switchablefeature object
    * 
    * @param featureReference
    * Feature id
    * 
    * @param hostID
    * Feature hostid
    * 
    * @return Object
    * A switchablefeature object in the cache that matches the
    * specified feature reference and host id
    */
   public Object getSwFeatCacheObject(String featureReference, 
      String hostID);
   
   /**
    * Checks whether there exists an LBC value in the static data cache. 
    * @param sLBC LBC value. 
    * @return int 0 for valid, 1 for invalid
    */
   public int checkLBC(String sLBC);
   
   /**
    * Returns a list of BIC for a given LBC. 
    * @param sLBC LBC value. 
    * @return List A list of BIC values for the given LBC. If no such LBC 
    * exists, an empty list will be returned.
    */
   public List getBicFromLBC(String sLBC);
   
   /**
    * A list of all codes for all IBAN registry values.
    * @return List
    */
   public List getCodeFromIBANRegistry();

   /**
    * Method used for ValidBicForCustomer 
    * @param customerId
    * @param hostId 
    */
   public void addHostIdToMap(Long customerId, String hostId);
   
   /**
    * Method to remove HostId in map
    * @param customerId customer id.
    */
   public void removeHostIdInMap(Long customerId);
   
   
   /**
    * Remove inactive BIC from the list.
    * @param bicList
    * @param bicAddress
    * @return List final list of bic
    * @throws DatabaseException
    */
   public List removeInactiveBICFromList(List bicList, String bicAddress)
      throws DatabaseException;
}
