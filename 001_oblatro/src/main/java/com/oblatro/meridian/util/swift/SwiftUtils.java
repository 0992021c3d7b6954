package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;

/**
 * Static SwiftUtils methods, each delegating to the implementation returned by SwiftUtilsFactory.
 *
 */
public class SwiftUtils 
{
    public static final String _revision =
     "$Id: SwiftUtils.java,v 1.1 2012-04-24 13:07:39 devuser2 Exp $";

    
    /**
     * Convert a Swift amount to a double value.
     * @param swiftAmount the Swift amount to convert
     * @return the amount as a double
     */
    public static double convertSwiftAmountToDouble(String swiftAmount) throws MeridianException {
        // Every method fetches the implementation from SwiftUtilsFactory on each call. This facade
        // adds no logic of its own, so behaviour, errors and null handling all come from that
        // implementation.
        return SwiftUtilsFactory.getSwiftUtils().convertSwiftAmountToDouble(swiftAmount);
    }

    /**
     * Convert a Swift amount to a long value in minor units.
    *  @param swiftAmount  the Swift amount to convert
   * @return the amount as a long
   */
    public static long convertSwiftAmountToMinorUnits(String swiftAmount) {
        // Declares no checked exception, so any failure can surface only as an unchecked
        // exception.
        return SwiftUtilsFactory.getSwiftUtils().convertSwiftAmountToMinorUnits(swiftAmount);
    }


    /**
     * Convert a double value to an amount valid as a Swift amount field.
     * @param doubleAmount the double amount to convert
     * @param numberDecimals the number of decimal places to use
     * @return the amount in Swift Format
     * @exception MeridianException if it fails
     */
     public static String convertDoubleToSwiftAmount(double doubleAmount, 
                                                     int numberDecimals)
        throws com.oblatro.meridian.shared.MeridianException 
    {
        // numberDecimals is passed through unchanged.
        return SwiftUtilsFactory.getSwiftUtils().convertDoubleToSwiftAmount(doubleAmount, numberDecimals);  
    }


     /**
      * Convert a long value in minor units to an amount valid as a Swift amount field.
      * @param amountInMinorCurrency in minor units
      * @param numberDecimals the number of decimal places to use
      * @return the amount in Swift Format
      */
      public static String convertMinorCurrencyToSwiftAmount(long amountInMinorCurrency, 
                                                     int numberDecimals)
     {
        // amountInMinorCurrency is assumed to be scaled by numberDecimals; no conversion happens
        // here.
        return SwiftUtilsFactory.getSwiftUtils().convertMinorCurrencyToSwiftAmount(amountInMinorCurrency, numberDecimals);  
    }

    /**
     * Add two swift amounts.
     * @param swiftAmountA amount 1
     * @param swiftAmountB amount 2
     * @return the result of these amounts added together
     */
    public static String addSwiftAmountsX(String swiftAmountA, String swiftAmountB) throws MeridianException{        
        // addSwiftAmountsX and addSwiftAmounts both forward to the implementation's method of the
        // same name.
        return SwiftUtilsFactory.getSwiftUtils().addSwiftAmountsX(swiftAmountA, swiftAmountB);
    }    

    public static String addSwiftAmounts(String swiftAmountA, String swiftAmountB) throws MeridianException {
        return SwiftUtilsFactory.getSwiftUtils().addSwiftAmounts(swiftAmountA, swiftAmountB);
    }

    /**
     * subtract two swift amounts.
     * @return the result of the subtraction
     */
    public static String subtractSwiftAmounts(String swiftAmountA, String swiftAmountB) {        
        // Unlike the add methods, declares no checked exception.
        return SwiftUtilsFactory.getSwiftUtils().subtractSwiftAmounts(swiftAmountA, swiftAmountB);
    }     


    public static String convertDoubleToString(double doubleAmount) throws MeridianException 
    {
        return SwiftUtilsFactory.getSwiftUtils().convertDoubleToString(doubleAmount);
    }

/**
 *  Convert a string to hex representation
 * @param inputString String to be converted
 * @return String containing the string converted to hex
 * @throws MeridianException
 */
    public static String convertStringToHex(String inputString) throws MeridianException 
    {
        // Paired with convertHexToString; both delegate to the factory's implementation.
        return SwiftUtilsFactory.getSwiftUtils().convertStringToHex(inputString);     
    }
    
    public static String convertHexToString(String inputString) throws MeridianException 
    {
        return SwiftUtilsFactory.getSwiftUtils().convertHexToString(inputString);
    }
    public static Message convertTextToMsg(String systemName, String msgText, MessageTransformer msgTransformer) throws MeridianException
    {
        // msgTransformer is handed to the implementation unchanged, together with the system name
        // and text.
        return SwiftUtilsFactory.getSwiftUtils().convertTextToMsg(systemName, msgText, msgTransformer);
    } 
    
    public static boolean retrieveTRNOFromSCTR(String messageName)
    {
        // Passes the message name straight to the implementation.
        return SwiftUtilsFactory.getSwiftUtils().retrieveTRNOFromSCTR(messageName);
    }
                                                       
    public static String getTRNOFromSCTR(String fieldValue)
    {    
        return SwiftUtilsFactory.getSwiftUtils().getTRNOFromSCTR(fieldValue);    
    }          
}
