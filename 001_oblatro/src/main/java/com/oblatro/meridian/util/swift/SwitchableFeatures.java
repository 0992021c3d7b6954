package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.shared.MeridianException;

import java.sql.Connection;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Every method here only delegates to
 * com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures with the same arguments.
 */
@Deprecated
// please use com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures
public class SwitchableFeatures
{
	/**
	 * Gets the switch status of the given feature.
	 * 
	 * @param featureRef
	 * @param defaultStatus
	 * @param connection
	 * @param hostID 
	 * @throws MeridianException
	 * @deprecated please use com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures
	 */
	public static synchronized String getSwitchStatus (String featureRef, String defaultStatus, Connection connection, String hostID)
			throws MeridianException
	{
		return com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures.getSwitchStatus (featureRef, defaultStatus, connection, hostID);
	}

	/**
	 * Gets the switch status of the given feature.
	 * 
	 * @param featureRef
	 * @param defaultStatus
	 * @param hostID
	 * @throws MeridianException
	 * @deprecated please use com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures
	 */
	public static synchronized String getSwitchStatus (String featureRef, String defaultStatus, String hostID) throws MeridianException
	{
		return com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures.getSwitchStatus (featureRef, defaultStatus, hostID);
	}

	/**
	 * Retrieves the option for the given property name.
	 * @param userName
	 * @param OptionParameter
	 * @param defaultValue
	 * @param connection
	 * @return switchValue
	 * @throws MeridianException
	 * @deprecated Please use com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures 
	 */
	public static String getUserOption (String userName, String OptionParameter, String defaultValue,
			Connection connection) throws MeridianException
	{
		return com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures.getUserOption (userName, OptionParameter, defaultValue, connection);
	}

	/**
	 * Not synchronized, unlike getSwitchStatus; any locking is left to the delegate.
	 */
	public static boolean isOn (String featureReference, String hostID, Long customerID, JdbcTemplate jt)
			throws MeridianException
	{
		return com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures.isOn (featureReference, hostID, customerID, jt);
	}

	public static boolean isOn (String featureReference, String hostID, Long customerID)
			throws MeridianException
	{
		return com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures.isOn (featureReference, hostID, customerID);
	}

	public static Map getOptionalParam (String featureReference, String HostID, Long customerID,
			JdbcTemplate jt) throws MeridianException
	{
		return com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures.getOptionalParam (featureReference, HostID, customerID, jt);
	}

	public static Map<String, String> getOptionalParam ( String feature, String host, Long id)
			throws MeridianException
	{
		return com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures.getOptionalParam (feature, host, id);
	}
}
