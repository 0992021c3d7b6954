/*
 * Lists the supported service types: the network names of the CSM records matched by
 * QBECSMEnabled, followed by the service types of all ServicetypeCommandMapping records, queried
 * again on every call. getServiceType returns the stored spelling of a name matched
 * case-insensitively.
 */
package com.oblatro.meridian.runtime.userPromptable.service;

import com.oblatro.meridian.userapi.dataaccess.QBEServicetypeCommandMapping;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMEnabled;
import com.oblatro.meridian.userapi.domainobjects.ServicetypeCommandMapping;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class ServiceType {

    public List<String> getServiceTypeList() {
        List<CSM> csmList = (List<CSM>) CSM.find(new QBECSMEnabled());
        List<ServicetypeCommandMapping> servicetypeCommandMappingList = (List) ServicetypeCommandMapping.find(new QBEServicetypeCommandMapping());
        List<String> serviceTypeList = csmList.stream().map(CSM::getNetworkName).collect(Collectors.toList());
        serviceTypeList.addAll(servicetypeCommandMappingList.stream().map(ServicetypeCommandMapping::getServiceType).collect(Collectors.toList()));
        return serviceTypeList;
    }

    /**
     * Example: with "SEPA" stored, "sepa" returns "SEPA"; the first match in list order wins, so
     * CSM names come before mappings, and no match or a null name throws IllegalArgumentException.
     */
    public String getServiceType(String name) {
        return getServiceTypeList()
                .stream()
                .filter(x -> x.equalsIgnoreCase(name))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("This service type is not supported: " + name));
    }
}
