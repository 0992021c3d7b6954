/*
 * Connects SWIFTRef file parsing to upload services. parse asks SWIFTRefDataBuilderFactory for a
 * builder matching the serviceType given at construction, keeps that builder in the builder field
 * and returns whatever it parses. The upload methods each create a fresh SWIFTRefService from a
 * type name and return the map from its doUploadDelta call on the given set. checkBackup likewise
 * creates a service for the stored serviceType and returns its result.
 */
package com.oblatro.meridian.userapi.swiftref;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.swiftref.builder.SWIFTRefDataBuilderFactory;
import com.oblatro.meridian.userapi.swiftref.builder.SWIFTRefDomainObjectBuilder;
import com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService;
import com.oblatro.meridian.userapi.swiftref.service.SWIFTRefServiceFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class SWIFTRefDataServiceComposer {

     private SWIFTRefDomainObjectBuilder builder;

	 private SWIFTRefService service;
	 /**
	  * Set only by the one-argument constructor; after the no-argument constructor it stays null,
	  * and parse and checkBackup pass that null straight to the factories.
	  */
	 private String serviceType;

	 public SWIFTRefDataServiceComposer() {
		 
	 }
	 
	public SWIFTRefDataServiceComposer(String serviceType) {
		this.serviceType = serviceType;
	}
	
    public boolean process(String absolutePathName) {
        return false;
    }

    public boolean process(File swiftRefFile) {
        return false;
    }

    public boolean process(String fileName, String fileContents) {
        return false;
    }

    public Collection<? extends DomainObject> parse(InputStream in, String fileName, ErrorList errors) throws IOException {
          // The builder is replaced on every call, so getBuilder returns the one from the most
          // recent parse, or whatever setBuilder stored if parse has not run since.
          builder = SWIFTRefDataBuilderFactory.create(serviceType);
          return builder.parse(in, fileName, errors);
    }

    public Map processSwiftRefList(Set domainobjects,String service) {
        // A new service is created on each call from the caller's type name; the service field is
        // not consulted.
        SWIFTRefService s = SWIFTRefServiceFactory.create(service);
        return s.doUploadDelta(domainobjects);

    }

    public Map processBankDirectoryPlus(Set domainobjects) {
        // This method and the two after it differ from processSwiftRefList only in passing a fixed
        // type name to the factory.
        SWIFTRefService s = SWIFTRefServiceFactory.create("BankDirectoryPlus");
        return s.doUploadDelta(domainobjects);
    }
    public Map processIbanPlus(Set domainobjects) {
        SWIFTRefService s = SWIFTRefServiceFactory.create("IbanPlus");
        return s.doUploadDelta(domainobjects);
    }
    public Map processIbanStructure(Set domainobjects) {
        SWIFTRefService s = SWIFTRefServiceFactory.create("IbanStructure");
        return s.doUploadDelta(domainobjects);
    }


	public SWIFTRefDomainObjectBuilder getBuilder() {
		return builder;
	}

	/**
	 * @param builder the builder to set
	 */
	public void setBuilder(SWIFTRefDomainObjectBuilder builder) {
		this.builder = builder;
	}

	/**
	 * @return the service
	 */
	public SWIFTRefService getService(String serviceType) {
		// The argument, not the stored serviceType, picks the service, and each call asks the
		// factory again.
		return SWIFTRefServiceFactory.create(serviceType);
	}

	/**
	 * @param service the service to set
	 */
	public void setService(SWIFTRefService service) {
		this.service = service;
	}
	
	public int checkBackup() {
		// This local shadows the service field, so a service passed to setService plays no part
		// here.
		SWIFTRefService service = getService(serviceType);
		return service.checkBackup();
	}

}
