package com.oblatro.meridian.runtime.message.pacs.adapter.message.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Element Description 
 * Object Representation of the Event block as defined in ISO 20022 Message 
 * Model in Meridian Pacs messages.
 * 
 *  name				Name of the Event
 *  description			Description of the Event
 *  additional Reason	Grouping element for Additional Reason 
 * 						obtained from the External system, along with the 
 * 						event
 *  source 				Source of the Event
 */
public class PacsEvent {
	// Name of the event 
	private String name;
	
	// Description associated with event
	private String description;
	
	// Grouping element for additional reason that are set from external source
	private List<PacsAdditionalReason> additionalReason =null;
	
	// Indicates whether a charge or tax should 
	// be applied for that event
	private boolean chargeIndicator;
	
	// Indicates the source application
	private String source;

	/**
	 * Getter for name
	 * @return
	 */
	public String getName() {
		return name;
	}

	
	/**
	 * Setter for name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Getter for description
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Setter for description
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	
	/**
	 * Getter for additionalReason 
	 * @return
	 */
	public List<PacsAdditionalReason> getAdditionalReason() {
		return additionalReason;
	}

	/**
	 * Setter for additional reason
	 * @param additionalReason
	 */
	public void setAdditionalReason(List<PacsAdditionalReason> additionalReason) {
		this.additionalReason = additionalReason;
	}

	
	/**
	 * Getter for source
	 * @return
	 */
	public String getSource() {
		return source;
	}

	
	/**
	 * Setter for source
	 * @param source
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Getter for charge indicator
	 * @return
	 */
	public boolean isChargeIndicator() {
		return chargeIndicator;
	}


	/**
	 * Setter for charge indicator
	 * @param chargeIndicator
	 */
	public void setChargeIndicator(boolean chargeIndicator) {
		this.chargeIndicator = chargeIndicator;
	}
	
	
	/**
	 * Method to add the additional reason
	 * @param additionalReason
	 */
	public void addAdditionalReason(PacsAdditionalReason additionalReason){
		// The list is created on the first call even if the argument is null, so after any call
		// the getter returns a non-null list.
		if ( this.additionalReason == null ) {
			this.additionalReason = new ArrayList<PacsAdditionalReason>();
		}
		
		// Null reasons are dropped silently rather than stored.
		if ( additionalReason != null ) {
			this.additionalReason.add(additionalReason);
		}
	}
	
	
	
	/** 
	 * Compares name, description, additional reasons and source with another event
	 */
	public boolean equals(PacsEvent event) {
		// This overloads rather than overrides Object.equals, so collections and hashCode-based
		// lookups still use identity; chargeIndicator is not compared.
		boolean eventsAreEqual = true;

		if (event == null) {
			return false;
		}
		
		eventsAreEqual = eventsAreEqual && (( name == null && event.getName() == null) || 
				name!= null && name.equals(event.getName()));
		
		eventsAreEqual = eventsAreEqual && ((description == null && event.getDescription() == null ) ||
				description!= null && description.equals(event.getDescription()));
		
		List<PacsAdditionalReason> pAdditionalReason = event.getAdditionalReason();
		
		// If one of the list is null, and other is not null then we return here
		if ((pAdditionalReason == null && additionalReason != null ) ||
				(pAdditionalReason != null && additionalReason == null )){
			return false;
		}
		// If both list are null or not null then check the size
		if(pAdditionalReason != null) {
			eventsAreEqual = eventsAreEqual && additionalReason.size() == pAdditionalReason.size();
			
			// Loop through the lists and check for each item.
			if (eventsAreEqual ) {
				// Reasons are compared in order; the same reasons in a different order make the
				// events unequal.
				for(int i = 0; i < additionalReason.size(); i++) {
					eventsAreEqual = eventsAreEqual && additionalReason.get(i).equals(pAdditionalReason.get(i));
				}
			}			
		}
		
		eventsAreEqual = eventsAreEqual && ((source == null && event.getSource() == null) ||
				source!= null && source.equals(event.getSource()));
		
		return eventsAreEqual;
	}
	
	/**
	 * toString()
	 */
	@Override
	public String toString() {
		
		return "Name: " + name + "  Description: " + description + " Additional Reason: " + 
		additionalReason + " Source: " + source;
	}
	
}
