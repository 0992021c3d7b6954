package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.userapi.domainobjects.lau.ILauSignature;

import java.io.Serializable;

public class LauSignatureCriteriaImpl implements LauSignatureCriteria, Serializable {

    /**
     * Revision marker string; no method in this class reads it.
     */
    public static final String _revision = "$Id: LAUSelectionCriteria.java,v 1.1 2013-06-25 12:09:20 devuser Exp $"; //$NON-NLS-1$

    /**
     * Every getter and setter delegates to this single ILauSignature instance, so the criteria
     * values live only inside it.
     */
    private ILauSignature criteria = new ILauSignature();

    /**
     * @param laureference
     *            the laureference to set
     */
    public void setLaureference(final String laureference) {
        criteria.setLaureference(laureference);
    }

    /**
     * @return the laureference
     */
    public String getLaureference() {
        return criteria.getLaureference();
    }

    /**
     * @param hostid
     *            the hostid to set
     */
    public void setHostid(final String hostid) {
        criteria.setHostid(hostid);
    }

    /**
     * @return the hostid
     */
    public String getHostid() {
        return criteria.getHostid();
    }

    /**
     * @param network
     *            the network to set
     */
    public void setNetwork(final String network) {
        criteria.setNetwork(network);
    }

    /**
     * @return the network
     */
    public String getNetwork() {
        return criteria.getNetwork();
    }

    /**
     * @param externalmessagetype
     *            the externalMessageType to set
     */
    public void setExternalmessagetype(final String externalmessagetype) {
        criteria.setExternalmessagetype(externalmessagetype);
    }

    /**
     * @return the externalmessagetype
     */
    public String getExternalmessagetype() {
        return criteria.getExternalmessagetype();
    }

    /**
     * @param businessentity
     *            the businessentity to set
     */
    public void setBusinessentity(final String businessentity) {
        criteria.setBusinessentity(businessentity);
    }

    /**
     * @return the businessentity
     */
    public String getBusinessentity() {
        return criteria.getBusinessentity();
    }

    /**
     * @param direction
     *            the direction to set
     */
    public void setDirection(final String direction) {
        criteria.setDirection(direction);
    }

    /**
     * @return the direction
     */
    public String getDirection() {
        return criteria.getDirection();
    }

    /**
     * @param senderaddress
     *            the senderaddress to set
     */
    public void setSenderaddress(final String senderaddress) {
        criteria.setSenderaddress(senderaddress);
    }

    /**
     * @return the senderaddress
     */
    public String getSenderaddress() {
        return criteria.getSenderaddress();
    }

    /**
     * @param destinationaddress
     *            the destinationaddress to set
     */
    public void setDestinationaddress(final String destinationaddress) {
        criteria.setDestinationaddress(destinationaddress);
    }

    /**
     * @return the destinationaddress
     */
    public String getDestinationaddress() {
        return criteria.getDestinationaddress();
    }
}
