/*
 * Holds the client-side view of one repository instance: its ID, a connection info object that
 * exists only while connected, and three untyped lists of nodes, gauges and tasks. The getters
 * return the live lists rather than copies, so callers that change them change this object.
 * disconnected() clears the connection info and empties all three lists. toXML writes the ID and
 * then each list in its own element, casting each element to the type that section expects.
 */
package com.oblatro.meridian.management.datamodel;

import com.oblatro.meridian.management.EditableObject;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RepositoryRepresentation implements XMLable
{

   public static final String _revision = "$Id: RepositoryRepresentation.java,v 1.5 2005-06-03 15:40:54 jsmith Exp $";

   private RepositoryInstanceID     id;
   /**
    * Null until connected() runs and again after disconnected(), so getConnectedRepositoryInfo()
    * returns null while disconnected.
    */
   private RepositoryInstanceInfo   connectedInfo = null;
   private Collection               nodes         = new ArrayList();
   private Collection               gauges        = new ArrayList();
   private Collection               tasks         = new ArrayList();


   public RepositoryRepresentation(RepositoryInstanceID repositoryInstanceID)
   {
      id = repositoryInstanceID;
   }

   public void connected() 
   { 
      // Each call builds a fresh info object from the ID and replaces any earlier one.
      connectedInfo = new RepositoryInstanceInfo(id);
   }

   public RepositoryInstanceInfo getConnectedRepositoryInfo()
   {
      return connectedInfo;
   }

   public void disconnected() 
   { 
      connectedInfo = null;
      removeGauges();
      removeTasks();
      removeNodes();
   }

   public RepositoryInstanceID getRepositoryInstanceID()
   {
      return id;
   }


   public boolean addNode(NodeID nodeID)
   {
      return nodes.add(nodeID);
   }
     

   public Collection getNodes()
   {
      return nodes;
   }

   /**
    * Returns the total count of the nodes managed by this repository.
    * @return the total count of the nodes managed by this repository.
    **/
   public int getNodeCount() { return(nodes.size()); }

   /**
    * Returns a <code>Collection</code> of the <code>Gauge</code>s to be displayed
    * within the Admin Console Main UI.
    * @return A <code>Collection</code> of the <code>Gauge</code>s to be displayed
    * within the Admin Console Main UI.
    **/
   public Collection getGauges() { return(gauges); } 

   /**
    * Returns a <code>Collection</code> of the <code>Task</code>s to be monitored
    * within the Admin Console Main UI.
    * @return A <code>Collection</code> of the <code>Task</code>s to be monitored
    * within the Admin Console Main UI.
    **/
   public Collection getTasks()   { return(tasks); }

   public void addGauges(Collection allGauges)
   {
      // Appends without checking for duplicates, so adding the same collection twice lists each
      // gauge twice.
      gauges.addAll(allGauges);
   }

   public void addTasks(Collection allTasks)
   {
      tasks.addAll(allTasks);
   }
 
   public void gaugeEditingOver() { editingOver(gauges); }

   public void taskEditingOver()  {  editingOver(tasks);  }
 
   /**
    * Every element must be an EditableObject or the cast throws ClassCastException; each one has
    * its client edit status reset to 0.
    */
   private void editingOver(Collection list)
   {

      Iterator iter = list.iterator();
      while(iter.hasNext()) 
      {

         EditableObject    eObj = (EditableObject)(iter.next());

         eObj.setClientEditStatus(0);
      }
 
   }


   public void removeGauges()
   {
      removeObjects(gauges);
   }

   public void removeTasks()
   {
      removeObjects(tasks);
   }

   public void removeNodes()
   {
      removeObjects(nodes);
   }

   public void removeSavedTasks()
   {
      removeSavedObjects(tasks);
   }

   // Removes every object that already has a non-zero ID
   private void removeSavedObjects(Collection list)
   {
   		Iterator iter = list.iterator();
      
      	// Matches are gathered into a second list first, because removing from the list while its
      	// own iterator is walking it would break that iteration.
      	Collection deleteList = new ArrayList();
      	while(iter.hasNext())
      	{
         	EditableObject edit = (EditableObject)iter.next();

         	// The null check must come before intValue() to avoid a NullPointerException. Objects
         	// with a null or zero ID stay; for IDs null, 0 and 7, only the object with ID 7 is
         	// removed.
         	if(edit.getID() != null && edit.getID().intValue() != 0)
         	{
				deleteList.add(edit);
         	}
      	}


	  	iter = deleteList.iterator();
	  	while(iter.hasNext())
	  	{
         	// Collection.remove drops one element equal to the given object, so each collected
         	// entry is removed once.
         	list.remove(iter.next());
   		}
	}
   
   private void removeObjects(Collection list)
   {
   		list.clear();
	}

   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      // The header has the form host:port/instanceName.
      buf.append("Repository Instance " + id.getServerID().getHost() + ":" +
                 id.getServerID().getPort() + "/" + id.getRepositoryInstanceName());
      buf.append("  Nodes: ");
      Iterator iter = nodes.iterator();
      while(iter.hasNext())
      {
         NodeID n = (NodeID)iter.next();
         // Names are appended with no separator, so nodes "a" and "b" give "Nodes: ab".
         buf.append(n.getNodeName());
      }
      return buf.toString();
   }

   public void toXML(PrintWriter pw)
   {
      pw.println("<RepositoryRepresentation>");
      // The ID writes its own XML, and so does each node, gauge and task below; this method adds
      // only the wrapper elements.
      id.toXML(pw);
      Iterator iterNodes = nodes.iterator();
      pw.println("<Nodes>");
      while(iterNodes.hasNext())
      {
         NodeID nID = (NodeID)iterNodes.next();
         nID.toXML(pw);
      }
      pw.println("</Nodes>");

      Iterator iterGauges = gauges.iterator();
      pw.println("<Gauges>");
      while(iterGauges.hasNext())
      {
         GaugeInfo gauge = (GaugeInfo)iterGauges.next();
         gauge.toXML(pw);
      }
      pw.println("</Gauges>");

      pw.println("<Tasks>");
      Iterator iterTasks = tasks.iterator();
      while(iterTasks.hasNext())
      {
         Task task = (Task)iterTasks.next();
         task.toXML(pw);
      }
      pw.println("</Tasks>");

      pw.println("</RepositoryRepresentation>");
   }


   /**
    * Scans the nodes in order, casting each to NodeInfo, and returns the first whose node ID
    * equals the argument. Returns null when the list is empty or nothing matches.
    */
   public NodeInfo getNode(NodeID nodeID)
   {
      NodeInfo rc = null;
      Iterator iter = nodes.iterator();
      while(iter.hasNext())
      {
         NodeInfo info = (NodeInfo)iter.next();
         if (info.getNodeID().equals(nodeID))
         {
            rc = info;
            break;
         }
      }
      return rc;
   }

}
