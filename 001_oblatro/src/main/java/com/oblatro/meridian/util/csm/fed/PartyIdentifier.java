package com.oblatro.meridian.util.csm.fed;

public enum PartyIdentifier {
	
	ARNU("ARNU"),	//	Alien registration number
	CCPT("CCPT"),	//	Passport number
	CUST("CUST"),	//	Customer number
	DRLC("DRLC"),	//	Driver’s license number
	EMPL("EMPL"),	//	Employee identification number
	NIDN("NIDN"),	//	National identity number
	SOSE("SOSE"),	//	Social security number
	TXID("TXID"),	//	Tax identification number (e.g., EIN or SIN number)
	
	UNKNOWN("");
	
	private PartyIdentifier(String id) {
		this.id = id;
	}
	
	public String getId() {
		return this.id;
	}
	
	/**
	 * Exact, case-sensitive match on the id; anything unmatched, including null, gives UNKNOWN.
	 */
	public static PartyIdentifier forId(String id) {
		
		for (PartyIdentifier partyIdentifier : PartyIdentifier.values()) {
            if (partyIdentifier.getId().equals(id)) {
                return partyIdentifier;
            }
        }
        return PartyIdentifier.UNKNOWN;
    }
	
	String id;
}
