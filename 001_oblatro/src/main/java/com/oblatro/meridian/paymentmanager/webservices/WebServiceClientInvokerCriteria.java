/*
 * Wraps a QBEWebServiceClientMappingByAliasName and delegates each getter and setter to it. This
 * lets the invoker carry alias name, host id and host group id as one criteria object. Unset
 * values are whatever the wrapped query object starts with. toString prints the wrapped object
 * followed by each value.
 */
package com.oblatro.meridian.paymentmanager.webservices;

import com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName;

public class WebServiceClientInvokerCriteria {

	/**
	 * Created with each instance and never reassigned, so it is never null and each criteria
	 * object has its own query.
	 */
	private QBEWebServiceClientMappingByAliasName criteria = new QBEWebServiceClientMappingByAliasName();

	/**
	 * @param webserviceClientMappingId
	 * @see com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName#setWebserviceClientMappingId(long)
	 */
	public void setWebserviceClientMappingId(long webserviceClientMappingId) {
		criteria.setWebserviceClientMappingId(webserviceClientMappingId);
	}

	/**
	 * @return the webserviceClientMappingId
	 * @see com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName#getWebserviceClientMappingId()
	 */
	public long getWebserviceClientMappingId() {
		// This id is not read by the mapping lookup in WebServiceClientInvoker, which uses only
		// host id, host group id and alias name.
		return criteria.getWebserviceClientMappingId();
	}

	/**
	 * @return the webServiceAliasName
	 * @see com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName#getWebServiceAliasName()
	 */
	public String getWebServiceAliasName() {
		return criteria.getWebServiceAliasName();
	}

	/**
	 * @param webServiceAliasName
	 * @see com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName#setWebServiceAliasName(java.lang.String)
	 */
	public void setWebServiceAliasName(String webServiceAliasName) {
		criteria.setWebServiceAliasName(webServiceAliasName);
	}

	/**
	 * @return the hostgroupid
	 * @see com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName#getHostgroupid()
	 */
	public long getHostgroupid() {
		// Returned as long, but the lookup in WebServiceClientInvoker casts it to int.
		return criteria.getHostgroupid();
	}

	/**
	 * @param hostgroupid
	 * @see com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName#setHostgroupid(long)
	 */
	public void setHostgroupid(long hostgroupid) {
		// Each setter writes straight through to the wrapped query, so a later call overwrites an
		// earlier one.
		criteria.setHostgroupid(hostgroupid);
	}

	/**
	 * @return the hostid
	 * @see com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName#getHostid()
	 */
	public String getHostid() {
		return criteria.getHostid();
	}

	/**
	 * @param hostid
	 * @see com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName#setHostid(java.lang.String)
	 */
	public void setHostid(String hostid) {
		criteria.setHostid(hostid);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Values can appear twice, once inside the wrapped object's own text and once from the
		// getters; this string goes into the invoker's "Unable to find WebServiceMapping" message.
		final StringBuilder builder = new StringBuilder();
		builder.append("WebServiceClientInvokerCriteria [criteria=");
		builder.append(criteria);
		builder.append(", getWebserviceClientMappingId()=");
		builder.append(getWebserviceClientMappingId());
		builder.append(", getWebServiceAliasName()=");
		builder.append(getWebServiceAliasName());
		builder.append(", getHostgroupid()=");
		builder.append(getHostgroupid());
		builder.append(", getHostid()=");
		builder.append(getHostid());
		builder.append("]");
		return builder.toString();
	}
}
