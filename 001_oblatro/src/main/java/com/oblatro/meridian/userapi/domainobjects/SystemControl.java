/*
 * Holds one named system control setting with a description and a string value. Read, find, add,
 * update and delete go to a SystemControlDA bean fetched from AppContextManager on each call.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.SystemControlDA;

import java.util.Collection;

import org.apache.log4j.Logger;

public class SystemControl extends AbstractDomainObject {
	private static final Logger logger = Logger.getLogger(SystemControl.class);
	private String controlname;
	private String controldescription;
	private String controlvalue;
	
	public long getDomainObjectIdentifier() {
		// Hashes the class name, a String, so unlike a Class identity hash this value stays the
		// same across JVM runs.
		return SystemControl.class.getName().hashCode();
	}

	public void setControlname(String controlname) {
		this.controlname = controlname;
	}

	public String getControlname() {
		return controlname;
	}

	public void setControldescription(String controldescription) {
		this.controldescription = controldescription;
	}

	public String getControldescription() {
		return controldescription;
	}

	public void setControlvalue(String controlvalue) {
		this.controlvalue = controlvalue;
	}

	public String getControlvalue() {
		return controlvalue;
	}
	/**
	 * Casts the DA result to SystemControl; a null result passes through, and any other type
	 * throws ClassCastException.
	 */
	public static SystemControl read(QueryByExample qbe){
		return (SystemControl)AppContextManager.getBean(SystemControlDA.class).read(qbe);
	}
	
	public static Collection<? extends DomainObject> find(QueryByExample qbe){
		return (Collection<? extends DomainObject>) AppContextManager.getBean(SystemControlDA.class).find(qbe);
	}
	
	public long add(){
		return (AppContextManager.getBean(SystemControlDA.class)).add(this);
	}
	
	public boolean delete(){
		return (AppContextManager.getBean(SystemControlDA.class)).delete(this);
	}
	
	public int update(){
		return (AppContextManager.getBean(SystemControlDA.class)).update(this);
	}
	
	/**
	 * Writes one newline-terminated line per field, with the text null for unset fields. For
	 * example, a name of "X" with nothing else set gives Controlname= X, Controldescription= null,
	 * Controlvalue= null, followed by the closing bracket.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("Systemcontrol[ \n");
		if(getControlname() != null)					
			builder.append("Controlname= "+getControlname()+"\n");
		else
			builder.append("Controlname= null\n");
		if(getControldescription() != null)					
			builder.append("Controldescription= "+getControldescription()+"\n");
		else
			builder.append("Controldescription= null\n");
		if(getControlvalue() != null)					
			builder.append("Controlvalue= "+getControlvalue()+"\n");
		else
			builder.append("Controlvalue= null\n");
		builder.append("]");
		return builder.toString();
	}
		
}
