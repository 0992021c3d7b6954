package com.oblatro.meridian.runtime.format.fed;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;

/**
 * Each constant pairs the wire name with whether it is a funds transfer and its direction. forName
 * and isFedMessage match on the wire name, not on the constant name.
 */
public enum FedMessageName
{
	//customer messages
	FTI0811("FTI0811",true, Direction.OUTGOING),       //Customer Message: Cancel FI Transfer
	FTR811("FTR811",true, Direction.INCOMING),        //CustomerMessage: Reply to Cancel FI Transfer
	FTA811("FTA811",true, Direction.INCOMING),        //CustomerMessage: Notification Cancel FI Transfer Reply
	FTIABAL("FTIABAL",false, Direction.OUTGOING),      //Customer Message: Account Balance Request
	FTHBAL("FTHBAL",false, Direction.INCOMING),        //Customer Message: Historical Balance Report
	FTEBAL("FTEBAL",false, Direction.INCOMING),

	//NSS tranfers messages
	FTI0041("FTI0041",false, Direction.OUTGOING),      //Account Transfer
	FTE041("FTE041",false, Direction.INCOMING),       //Error Data
	FTR041("FTR041",false, Direction.INCOMING),       //Receipt
	
	//book tranfers messages
	FTI0043("FTI0043",false, Direction.OUTGOING),      //Book Transfer
	FTR043("FTR043",false, Direction.INCOMING),        //Receipt
	FTE043("FTE043",false, Direction.INCOMING),        //Error Data
	
	//request for returns of funds messages
	FTI0091("FTI0091",false, Direction.OUTGOING),
	FTR091("FTR091",false, Direction.INCOMING),
	FTE091("FTE091",false, Direction.INCOMING),

	//request for returns of courtesy transfers messages
	FTI0051("FTI0051",false, Direction.OUTGOING),
	FTE051("FTE051",false, Direction.INCOMING),
	
	//Funds Request From FRB Inquiry
	FTFR12("FTFR12",false, Direction.INCOMING),
	
	//statements and broadcast messages
	GIF100("GIF100",false, Direction.INCOMING),
	
	BroadcastMessage("BroadcastMessage",false, Direction.INCOMING),
	
	Statement("Statement",false, Direction.INCOMING),
	
	UNKNOWN("UNKNOWN",false, Direction.BOTH);

    private String messageName;
    private boolean isFundsTransfer;
    private Direction direction;
    
   
	/**
	 * Arguments are read by position: name, funds-transfer flag, direction. A null flag becomes
	 * false and a null direction becomes BOTH.
	 */
	private FedMessageName(Object...args)
	{
		this.messageName = (String) args[0];
		if(args[1] != null)
		{
			this.isFundsTransfer = (Boolean) args[1];
		}
		else this.isFundsTransfer = false;
		if(args[2] != null)
		{
			this.direction = (Direction) args[2];
		}
		else this.direction = Direction.BOTH;
	} 
    

    public String getMessageName(){ return messageName; }
    
    public boolean isFundsTransfer(){ return isFundsTransfer; }
    
    public Direction getDirection(){ return direction; }
    
    /**
     * Get the enumeration of the FedMessageName for the given name.
     * @param messageName - message name to convert into enumeration
     * @return the enumeration matching passed message name, or UNKNOWN
     */
    public static FedMessageName forName(String messageName)
    {
    	// A linear scan over all constants; matching is exact and case-sensitive, and a null name
    	// matches nothing.
    	for(FedMessageName name : FedMessageName.values())
    	{
    		if(name.getMessageName().equals(messageName))
    		{
    			return name;
    		}
    	}
    	// A name that is not listed maps to UNKNOWN rather than null.
    	return UNKNOWN;
    }
    
    /**
     * Unlike forName, "UNKNOWN" itself counts as a FED message name here, because it is one of the
     * constants.
     */
    public static boolean isFedMessage(String messageName)
    {
    	for(FedMessageName name : FedMessageName.values())
    	{
    		if(name.getMessageName().equals(messageName))
    		{
    			return true;
    		}
    	}
    	return false;
    }


}
