package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.CharacterConversionDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

/**
 * Entity Bean for CharacterConversion
 *    
 */
public class CharacterConversion extends AbstractDomainObject {
	
	private String network;
	private String hostId;
	/**
	 * The arrays are stored and returned as passed, so callers share them with this object.
	 */
	private char[] fromCharacter;
	private char[] toCharacter;
	
	/**
	 * @return the network
	 */
	public String getNetwork() {
		return network;
	}
	/**
	 * @param network the network to set
	 */
	public void setNetwork(String network) {
		this.network = network;
	}
	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return hostId;
	}
	/**
	 * @param hostId the hostId to set
	 */
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	/**
	 * @return the fromCharacter
	 */
	public char[] getFromCharacter() {
		return fromCharacter;
	}
	/**
	 * @param fromCharacter the fromCharacter to set
	 */
	public void setFromCharacter(char[] fromCharacter) {
		this.fromCharacter = fromCharacter;
	}
	/**
	 * @return the toCharacter
	 */
	public char[] getToCharacter() {
		return toCharacter;
	}
	/**
	 * @param toCharacter the toCharacter to set
	 */
	public void setToCharacter(char[] toCharacter) {
		this.toCharacter = toCharacter;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
	 */
	@Override
	public long getDomainObjectIdentifier() {
		 return CharacterConversion.class.getName().hashCode();
	}

	/**
	 * Method 'read'
	 * 
	 * @param qbe, QueryByExample
	 * @return CharacterConversion
	 */
	public static CharacterConversion read(QueryByExample qbe) {
		// Cast of the bean's result; a result of another type throws ClassCastException.
		return (CharacterConversion) AppContextManager.getBean( CharacterConversionDA.class ).read(qbe);
	}
}
