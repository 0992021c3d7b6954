package com.oblatro.meridian.management.console;

import com.oblatro.meridian.management.NodeInfo;

import java.util.ResourceBundle;

/**
* A wrapper around a node.  This wrapper provides appropriate toString() functionality to display
* the node nicely in the JTree
*
*/
public class NodeModel
{

	/*---------------------------------------------------------------------
    Class constants - public and static
    ---------------------------------------------------------------------*/

	public static final String _revision = "$Id: NodeModel.java,v 1.7 2005-08-05 15:35:51 devuser1 Exp $";


    /*---------------------------------------------------------------------
	Attributes - private
	---------------------------------------------------------------------*/

    private static ResourceBundle text = ResourceBundle.getBundle("consoleText");
    private boolean displayDepth = false ;

	private NodeInfo nodeInfo;


    /*---------------------------------------------------------------------
	Methods - public
	---------------------------------------------------------------------*/

    public void setDisplayDepth(boolean b)
    {
        displayDepth = b;
    }

	public NodeModel()
	{
	}

	/**
	* Creates a new NodeModel object
	*/

	public NodeModel(NodeInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
	}

	/*---------------------------------------------------------------------
	Methods - properties
	---------------------------------------------------------------------*/

	/**
	* Sets the nodeInfo attribute of the NodeModel object
	*/

	public void setNodeInfo(NodeInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
	}

	/**
	* Gets the NodeInfo representing this model
	*/

	public NodeInfo getNodeInfo()
	{
		return this.nodeInfo;
	}

	/*---------------------------------------------------------------------
	Methods - public
	---------------------------------------------------------------------*/

	/**
	* Returns the string representation for ourselves
	*/

	public String toString()
	{
		// A model with no NodeInfo renders as an empty label instead of failing, which is the
		// state left by the no-argument constructor.
		if (nodeInfo == null)
        {
			return "";
        }
        else
		{
			StringBuffer buf = new StringBuffer();
			buf.append(nodeInfo.getNodeID().getNodeName());

			// The state suffix is shown only for generator nodes; any other node shows just its
			// name and, if enabled, its depth.
			if (nodeInfo.getGenerator())
			{
				// States 2 and 4 both render as paused and 3 and 5 as running; any state not
				// listed adds no suffix.
				switch (nodeInfo.getState())
				{
				case 2:
				case 4:
					buf.append(" ").append(text.getString("(paused)"));
					break;

				case 3:
				case 5:
					buf.append(" ").append(text.getString("(running)"));
					break;
				case 6:
					// This label is appended as a literal, unlike the others, so it is not looked
					// up in the consoleText bundle.
					buf.append(" ").append("(in error)");
					break;
				}
			}

            // Off by default; ServerTreeModel turns it on once a depth has been set from a
            // NodeIDDepthPair.
            if ( displayDepth )
            {
                buf.append(" depth=" + nodeInfo.getDepth( ));
            }

           return buf.toString();
        }
	}
}
