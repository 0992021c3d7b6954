/*
 * Lists posting outcomes and routing actions, each paired with the action string used to look it
 * up; getByAction maps such a string back to its constant.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

public enum AccountPostingAction {
	POSTING_SUCCESS("PostingSuccess"),
	
	POSTING_FAILED("PostingFailed"), 
	
	POSTING_SUBMITTED("PostingSubmitted"), 
	
	POST_CHARGE_AND_DELETE("PostChargeAndDelete"), 
	
	BYPASS_POSTING("BypassPosting"), 
	
	POSTING_UNKNOWN("Unknown"), 
	
	POSTING_BOOKED("PostingBooked"),

	DELETE_NODE_REFERENCE_TYPE("ActionDeleteNode"),
	
	ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED("OriginalMessagePreviouslyReversed"),
	
	ORIGINAL_MESSAGE_ALREADY_REVERSED("OriginalMessageAlreadyReversed"),

    ROUTE_TO_POSTING("RouteToPosting"),

    FORCE_POSTING("ForcePosting"),

    SEND_TO_MANUAL_INTERVENTION("SendToManualInterventionQueue"),
    
	NONE("");

	private String action;
	
	AccountPostingAction(String action){
		this.action = action;
	}
	
	public String getAction(){
		return action;
	}

	/**
	 * Get AccountPostingAction using action type value.<br/>
	 * @param action String
	 * @return AccountPostingAction, NONE if no action matches
	 */
	public static AccountPostingAction getByAction(String action){
		AccountPostingAction postingAction;
		// Linear, case-sensitive scan in declaration order. An unknown or null string gives NONE,
		// and so does the empty string, which is NONE's own action; e.g. "BypassPosting" gives
		// BYPASS_POSTING, but "bypassposting" gives NONE.
		for(AccountPostingAction eachAction: AccountPostingAction.values()){
			if(eachAction.getAction().equals(action)){
				postingAction = eachAction;
				return postingAction;
			}
		}
        return NONE;
	}
}
