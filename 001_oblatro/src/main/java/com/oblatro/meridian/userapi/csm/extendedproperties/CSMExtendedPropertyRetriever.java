/*
 * Looks up extended properties stored for one clearing-system network and picks out the "assign"
 * value paired with a property. The network name comes from a constructor or setter and filters
 * every query. getAllPropsForPropertyName builds its own query each call.
 * getAllPropsForPropertyNameAndValue reuses the injected query object, so that object must be
 * supplied first, through the two-argument constructor or setExtPropDto. The first
 * getAssignableValueFor runs that query and scans the rows.
 */
package com.oblatro.meridian.userapi.csm.extendedproperties;

import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedProperties;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedPropertiesByPropertyName;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each bean lookup its own instance, so the network name and query object
 * held in fields are not shared between callers.
 */
@Component
@Scope("prototype")
public class CSMExtendedPropertyRetriever {

    public static final String _revision = "$Id: CSMExtendedPropertyRetriever.java,v 1.3 2014-11-21 15:52:21 devuser Exp $";

    private Logger logger = Logger.getLogger(getClass().getName());
    String csmNetwork;
    /**
     * Shared query-by-example object; each name-and-value lookup overwrites its network, name and
     * value fields before running it.
     */
    QBECSMExtendedProperties extPropDto;

    public CSMExtendedPropertyRetriever(CSM csm, QBECSMExtendedProperties qbe) {
        this.csmNetwork = csm.getNetworkName();
        this.extPropDto = qbe;
    }

    public CSMExtendedPropertyRetriever(String csm) {
        this.csmNetwork = csm;
    }

    public CSMExtendedPropertyRetriever() {

    }

    /**
     * Rechecks each returned row against key, value and assignableKey and returns the first
     * match's assign value, or null if none matches. Example: key "A", value "1", assignableKey
     * "B" and a row (A, 1, B, x) gives "x".
     */
    public String getAssignableValueFor(final String key,
            final String value, final String assignableKey) {

        String retVal = null;
        List<CSMExtendedProperties> csmExtendedPropertiesList = getAllPropsForPropertyNameAndValue(
                key, value);

        for (CSMExtendedProperties prop : csmExtendedPropertiesList) {
          if (prop != null && prop.getAssignPropertyName() != null && 
                        prop.getPropertyName().equals(key) && prop.getPropertyValue().equals(value) 
                        && prop.getAssignPropertyName().equals(assignableKey)) {
                    retVal = prop.getAssignPropertyValue();
                    break;
           }
        }

        return retVal;
    }

    /**
     * Matches on the assign property name only, ignoring the row's own name and value; an empty
     * list or no match gives null.
     */
    public String getAssignableValueFor(final String assignableKey,
            final List<CSMExtendedProperties> csmExtendedPropertiesList) {
        String retVal = null;
        for (CSMExtendedProperties prop : csmExtendedPropertiesList) {
                if(prop != null && prop.getAssignPropertyName() != null && prop.getAssignPropertyName()
                                .equals(assignableKey)) {
                    retVal = prop.getAssignPropertyValue();
                    break;
                }
            }

        return retVal;
    }

    /**
     * Uses a fresh by-name query rather than extPropDto, so it works even when no query object was
     * injected.
     */
    public List<CSMExtendedProperties> getAllPropsForPropertyName(String key) {

        QBECSMExtendedPropertiesByPropertyName qbe = new QBECSMExtendedPropertiesByPropertyName();
        qbe.setCsmName(csmNetwork);
        qbe.setPropertyName(key);

        @SuppressWarnings("unchecked")
        List<CSMExtendedProperties> csmExtendedPropertiesList = (List) CSMExtendedProperties
                .find(qbe);

        return csmExtendedPropertiesList;
    }

    public List<CSMExtendedProperties> getAllPropsForPropertyNameAndValue(
            String key, String value) {

        extPropDto.setCsmName(csmNetwork);
        extPropDto.setPropertyName(key);
        extPropDto.setPropertyValue(value);

        List<CSMExtendedProperties> csmExtendedPropertiesList = extPropDto
                .find();

        return csmExtendedPropertiesList;
    }

    public String getCsmNetworkName() {
        return csmNetwork;
    }

    /**
     * Stores only the network name taken from the CSM, not the CSM itself.
     */
    public void setCsmNetwork(CSM csmNetwork) {
        this.csmNetwork = csmNetwork.getNetworkName();
    }

    public void setCsmNetwork(String csmName) {
        this.csmNetwork = csmName;
    }

    public void setExtPropDto(QBECSMExtendedProperties extPropDto) {
        this.extPropDto = extPropDto;
    }
}
