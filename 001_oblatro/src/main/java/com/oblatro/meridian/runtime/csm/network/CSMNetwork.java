package com.oblatro.meridian.runtime.csm.network;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

/**
 * <code>CSMNetwork</code>
 * An Enum of the network providers configured for use in Meridian
 * 
 * 
 */
public enum CSMNetwork
{
    SWIFT{
        @Override
        public String getName(){ return "SWIFT"; }
    },
    STEP2{
        @Override
        public String getName(){ return "STEP2"; }
    },
    QATCH{
        @Override
        public String getName(){ return "QATCH"; }
    },
    FED{
        @Override
        public String getName(){ return "FED"; }
    },
    TARGET2{
        @Override
        public String getName(){ return "TARGET2"; }
    },
    SLCBACS{
        @Override
        public String getName(){ return "SLCBACS"; }
    },
    CANONICAL{
        @Override
        public String getName(){ return "Canonical"; }
    },
    SLCCHAPS{
        @Override
        public String getName(){ return "SLCCHAPS"; }
    },
    SLCROI{
        @Override
        public String getName(){ return "SLCROI"; }
    },
    SLCFPS{
        @Override
        public String getName(){ return "SLCFPS"; }
    },
    SLCCHEQUE{
        @Override
        public String getName(){ return "SLCCHEQUE"; }
    },
    EGACH{
        @Override
        public String getName(){ return "EGACH"; }
    },
    
    CHAPS{
        @Override
        public String getName(){return "CHAPS";}
    },
    
    SIC{
        @Override
        public String getName(){return "SIC";}
    },
    
    MTCASH{
    	@Override
    	public String getName(){ return "MTCASH";}
    },
	
	BACS{
		public String getName(){ return "BACS";}
	},
	
	UKFPS{
		public String getName() {return "UKFPS"; }
	},

    @Deprecated
    UNREGISTERED{
        @Override
        public String getName(){ return unregisteredNetworkName == null ? "UNREGISTERED" : unregisteredNetworkName; }
    };
    
    String unregisteredNetworkName; 
    
	@Deprecated
    public void setUnregisteredNetworkName(final String networkName){
    	unregisteredNetworkName = networkName;
    }
    
    /**
     * @return A string representation of this network
     */
    public abstract String getName();
    
    /**
     * Returns the display name from getName, which can differ from name(), for example "Canonical"
     * for CANONICAL.
     */
    @Override
    public String toString()
    {
        return getName();
    }
    
    /**
     * A string comparison between this network and the one specified ignoring the case of the network.
     * 
     * @param anotherNetwork - The network to be compared.
     */
    public boolean equals(CSMNetwork anotherNetwork)
    {
        // Overloads rather than overrides Object.equals, so collections still use identity
        // equality for enum constants.
        return getName().equalsIgnoreCase(anotherNetwork.getName());
    }    
    
    /**
     * A string comparison between this network and the one specified ignoring the case of the network.
     * 
     * @param anotherNetworkName - The network to be compared.
     */
    public boolean equals(String anotherNetworkName)
    {
        return getName().equalsIgnoreCase(anotherNetworkName);
    }

    /**
     * @param name - The network name
     * @return The {@link CSMNetwork} that matches it, ignoring the case
     * @throws IllegalArgumentException if no network matches
     */
    @Deprecated
    public static CSMNetwork valueOfIgnoreCase(String name){
        for(CSMNetwork network : values()){
            if(network.getName().equalsIgnoreCase(name)) // Use getName() instead of raw name() to match the display name
                return network;
        }
        throw new IllegalArgumentException("No CSM Network with name '" + name + "' (case-insensitive) is known");
    }
    
    /**
     * @param name - The network name
     * @return The matching {@link CSMNetwork}, ignoring the case, or else {@link #UNREGISTERED}.
     */
    @Deprecated
    public static CSMNetwork valueOfIgnoreCaseUseUnregistered(String name){
        for(CSMNetwork network : values()){
            if(network.getName().equalsIgnoreCase(name)) // Use getName() instead of raw name() to match the display name
                return network;
        }
        return UNREGISTERED;
    }
    
    /**
     * @param name - The network name
     * @return The {@link CSMNetwork} name that matches it, ignoring the case, or else name
     */
    public static String stringValueOfIgnoreCase(String name){
        for(CSMNetwork network : values()){
            if(network.getName().equalsIgnoreCase(name))
                return network.getName();
        }
        return name;
    }
    
    public static boolean isFEDMessage(final Message message) throws MessageException {
        // Throws NullPointerException if the message has no network value.
        final String network = message.getString(Fields.NETWORK.getName());
        return network.equalsIgnoreCase(CSMNetwork.FED.getName());
    }    
}
