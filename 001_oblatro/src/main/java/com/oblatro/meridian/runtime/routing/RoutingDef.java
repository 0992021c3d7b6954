package com.oblatro.meridian.runtime.routing;

import com.oblatro.meridian.util.ConstMap;
import com.oblatro.meridian.util.UtilException;
import com.oblatro.meridian.util.io.Dumper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class holding a routing definition.
 *
 */
public class RoutingDef {
    public static final String _revision = "$Id: RoutingDef.java,v 1.5 2005-06-03 15:40:56 devtwo Exp $";
    private String srcMsgName;
    /**
     * A new definition routes to its destination node list until another option is set.
     */
    private int routingOption = USE_DEST_NODE_LIST;
    private static ConstMap routingOptionMap = new ConstMap();
    public static final int USE_SCRIPT = 0;
    public static final int USE_DEST_NODE_LIST = 1;
    public static final int DISCARD = 2;
    public static final int RAISE_ERROR = 3;
    public static final int NONE = 4;
    /**
     * Entries are cast to String when dumped, so only String names may be added.
     */
    private List destNodeNames = new ArrayList();   // list of String objects

    static {
        // These names are what stringToInt accepts; "Default" maps to the destination node list
        // option, not to a separate default value.
        routingOptionMap.put("Script", USE_SCRIPT);
        routingOptionMap.put("Default", USE_DEST_NODE_LIST);
        routingOptionMap.put("Discard", DISCARD);
        routingOptionMap.put("Error", RAISE_ERROR);
        routingOptionMap.put("None", NONE);
    }

    /**
       Constructs an empty <code>RoutingDef</code>.
    */
    public RoutingDef() {
    }

    /**
       Constructs a <code>RoutingDef</code> for a source message with
       a given name.
       @param srcMsgName the source message name to which this
       definition applies
    */
    public RoutingDef(String srcMsgName) {
        this.srcMsgName = srcMsgName;
    }

    /**
       Sets the source message name to which this definition applies.
       @param srcMsgName the source message name
    */
    public void setSrcMsgName(String srcMsgName) {
        this.srcMsgName = srcMsgName;
    }

    /**
       Returns the source message name.
       @return the source message name
    */
    public String getSrcMsgName() {
        return srcMsgName;
    }

    /**
       Sets the routing option (USE_DEST_NODE_LIST, RAISE_ERROR, etc.).
       The default value is USE_DEST_NODE_LIST.
       @param routingOption the routing option
    */
    public void setRoutingOption(int routingOption) {
        // The value is not checked here; an int outside 0 to 4 is rejected by the routing engine
        // at routing time and makes dump throw.
        this.routingOption = routingOption;
    }

    /**
       Returns the routing option.
       @return the routing option
    */
    public int getRoutingOption() {
        return routingOption;
    }

    /**
       Adds a destination node name. If the routing option is
       USE_DEST_NODE_LIST, the message will be sent to each of
       these destination nodes.
       @param destNodeName the name of the destination node to be added
    */
    public void addDestNodeName(String destNodeName) {
        destNodeNames.add(destNodeName);
    }

    /**
       Returns all destination nodes.
       @return a list of all {@link java.lang.String String} instances
       representing names of destination nodes
    */
    public List getDestNodeNames() {
        // The live list is returned, so callers that add to it change this definition.
        return destNodeNames;
    }

    /**
     * Turns a configured option name such as "Discard" into its int constant; an unknown name is
     * wrapped in a RoutingException.
     */
    public static int stringToInt(String constName) 
            throws RoutingException {
        try {
            return routingOptionMap.getInt(constName);
        } catch (UtilException e) {
            throw new RoutingException(e);
        }
    }

    /**
       Dumps this definition using a default dumper.
    */
    public void dump() {
        // Errors are printed rather than thrown, so this form never fails the caller.
        try {
            dump(new Dumper());
        } catch (RoutingException re) {
            re.printStackTrace();
        }
    }

    /**
       Dumps this definition using the provided dumper.
       @param dumper the {@link Dumper Dumper} object to be used for
       dumping
       @see com.oblatro.meridian.util.io.Dumper Dumper
    */
    public void dump(Dumper dumper) throws RoutingException  {
        String routingOptionStr = "[none]";
		try {
    			// Looks up the option name from its int; an option with no mapped name throws, so
    			// "[none]" is never printed.
    			routingOptionStr = (String)routingOptionMap
						.getString(routingOption);
		} catch (UtilException e) {
			throw new RoutingException(e);		}
        dumper.print("source msg name " + srcMsgName + ", routing option "
                     + routingOptionStr + ", destination nodes: ");
        for (Iterator iter = destNodeNames.iterator();
             iter.hasNext(); ) {
            dumper.print((String)iter.next());
            // Separators go only between names, so "A, B" has no trailing comma and an empty list
            // prints nothing after the label.
            if (iter.hasNext()) {
                dumper.print(", ");
            }
        }
        dumper.println();
    }
}
