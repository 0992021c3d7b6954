/*
 * Declares the SWIFT amount conversions and arithmetic, the string-to-hex and hex-to-string
 * conversions, text-to-Message conversion and the TRNO/SCTR methods; SwiftUtils offers a static
 * method of the same name and parameters for each, forwarding the call to the object
 * SwiftUtilsFactory.getSwiftUtils() returns.
 */
package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;

public interface ISwiftUtils {
  /**
   * As an interface field this constant is implicitly public, static and final.
   */
  String _revision = "$Id: ISwiftUtils.java,v 1.1 2012-04-24 13:07:39 devuser2 Exp $";

  double convertSwiftAmountToDouble(String swiftAmount) throws MeridianException;

  long convertSwiftAmountToMinorUnits(String swiftAmount);

  String convertDoubleToSwiftAmount(double doubleAmount, int numberDecimals) throws MeridianException;

  String convertMinorCurrencyToSwiftAmount(long amountInMinorCurrency, int numberDecimals);

  String addSwiftAmountsX(String swiftAmountA, String swiftAmountB) throws MeridianException;

  String addSwiftAmounts(String swiftAmountA, String swiftAmountB) throws MeridianException;

  /**
   * Unlike both add methods, subtraction declares no checked MeridianException.
   */
  String subtractSwiftAmounts(String swiftAmountA, String swiftAmountB);

  String convertDoubleToString(double doubleAmount) throws MeridianException;

  String convertStringToHex(String inputString) throws MeridianException;

  String convertHexToString(String inputString) throws MeridianException;

  Message convertTextToMsg(String systemName, String msgText, MessageTransformer msgTransformer) throws MeridianException;

  boolean retrieveTRNOFromSCTR(String messageName);

  String getTRNOFromSCTR(String fieldValue);
}
