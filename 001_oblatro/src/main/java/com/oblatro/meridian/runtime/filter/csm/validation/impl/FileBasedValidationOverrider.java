/*
 * Selects the override rules for one network and message type from a single ini resource, shared
 * through the static iniCache inherited from AbstractValidationOverrider. The two-argument
 * constructor does all the work. It normalises the network through CSMNetwork, loads and caches
 * the ini on first use, and then scans its sections for one named "network.messageType". If none
 * matches, section stays null and overridesExistForMessage reports false.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.impl;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.io.InputStream;
import java.util.Collection;

import org.ini4j.Ini;
import org.ini4j.Profile;

/** ______________________________________________________________________________________________
 * A simple file-based implementation of the {@link ValidationOverrider} interface.
 *
 */
public class FileBasedValidationOverrider  
extends AbstractValidationOverrider  {
	
	
    private static final String OVERRIDES_FILE_PATH = "validation/overrides.ini";
    
    FileBasedValidationOverrider (Message msg) throws MessageException{
    	this (msg.getString(Fields.NETWORK.getName()),msg.getString(Fields.EXTERNALMESSAGETYPE.getName()));
        // Storing the message has to follow the this(...) call. The two-argument constructor
        // leaves msg null, and applyOverrides reads it.
        this.msg = msg;
    	
    }
    
    //
    // Single point of ini processing
    FileBasedValidationOverrider (String network, String messageType){
    	//
    	// There is a possibility that 'network' will be 'null'
    	// TODO: Find out why
    	network = CSMNetwork.stringValueOfIgnoreCase(network);
    	debug("Constructor: " + OVERRIDES_FILE_PATH + "; network is " + network + "; message type is " + messageType); 
    	Ini ini = null;
    	// The cache key is the constant path, so later instances reuse the parsed Ini. If loading
    	// throws, nothing is cached, and the next instance tries the file again.
    	if (iniCache.containsKey(OVERRIDES_FILE_PATH)){
    		debug("Getting ini from cache");
    		ini = iniCache.get(OVERRIDES_FILE_PATH);
    	}else {
    		debug("Loading ini from file " + OVERRIDES_FILE_PATH);
	    	InputStream inputStream = ResourceLoader.getInstance().getResourceAsStream(OVERRIDES_FILE_PATH, getClass().getClassLoader());
	        try {
	            ini = new Ini();
	            ini.load(inputStream);
	            iniCache.put(OVERRIDES_FILE_PATH,ini);
	        } catch (Exception e) {
	            // Any exception from creating or loading the Ini is wrapped, so a failed load
	            // aborts the constructor rather than leaving section unset.
	            throw new MeridianRuntimeException("Unable to load validation override properties file from " + OVERRIDES_FILE_PATH, e);
	        }
    	}
        //
        // Hopefully the .ini file won't be too huge!
        if (!ini.isEmpty()){
           debug("ini is not empty.");
            // For example, a normalised network NET with message type T1 looks for a section named
            // "NET.T1".
            String overrideKey = network + "." + messageType;
            debug("overrideKey is " + overrideKey);
            Collection<Profile.Section> sections = ini.values();
            debug("Sections Collection has " + sections.size() + " entries.");
            for (Profile.Section s : sections){
            	debug("Processing Section " + s.getName());
            	// The name must match exactly and is case-sensitive, and only the first matching
            	// section is used.
            	if (s.getName().equals(overrideKey)){
            		debug("Section matches overrideKey; setting this instance's section value to " + s);
            		section = s;
            		break;
            	}
            }
        }
    	
    }
    
  
}
