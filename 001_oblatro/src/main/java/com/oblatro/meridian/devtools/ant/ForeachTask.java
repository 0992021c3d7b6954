/*
 * Ant task that runs one target of the current build file once for each item taken from a
 * delimited list, or from the files and directories matched by nested filesets and dirsets.
 * execute checks the attributes, configures a single nested ant call, picks the nested mapper or
 * an identity mapper, and hands each item to callTarget. callTarget sets the item, its mapped name
 * and the derived path properties on the called project, then runs the call once per mapped name.
 */
package com.oblatro.meridian.devtools.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;
import org.apache.tools.ant.taskdefs.Property;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Mapper;
import org.apache.tools.ant.util.FileNameMapper;
import org.apache.tools.ant.util.IdentityMapper;

public class ForeachTask extends Task 
  {

  private String target;
  private boolean inheritAll = true;
  private boolean inheritRefs = false;
  /**
   * Default separators for list: comma, space, tab and newline.
   */
  private String delims = ", \t\n";
  private String property = null;
  private String mappedProperty = null;
  private String list = null;
  private final List filesets = new ArrayList();
  private final List dirsets = new ArrayList();
  private Mapper mapperElement;
  private int verbosity = Project.MSG_VERBOSE;
  /**
   * The single nested ant call, reused for every item and created anew on each execute.
   */
  private Ant antTarget;
  
  
  public void setTarget( String target ) 
  {
    this.target = target;
  }

  public void setInheritAll( boolean inheritAll ) 
  {
    this.inheritAll = inheritAll;
  }
  
  public void setInheritRefs( boolean inheritRefs ) 
  {
    this.inheritRefs = inheritRefs;
  }
  
  public void setProperty( String property ) 
  {
    this.property = property;
  }

  public void setMappedproperty( String property )
  {
    this.mappedProperty = property;
  }

  public void setList( String list ) 
  {
    this.list = list;
  }

  public void setDelims( String delims ) 
  {
    this.delims = delims;
  }
  
  public void addFileset( FileSet set )
  {
    filesets.add(set);
  }

  public Property createParam() 
  {
    return antTarget.createProperty();
  }

  /**
   * Dirsets are stored as FileSets; execute reads their included directories rather than their
   * files.
   */
  public void addDirset( FileSet set )
  {
    dirsets.add(set);
  }

  /**
   * Only one nested mapper is allowed; a second one fails the build.
   */
  public Mapper createMapper() throws BuildException
  {
      if( mapperElement != null )
        throw new BuildException( "Cannot define more than one mapper", getLocation());
      mapperElement = new Mapper( getProject());
      return mapperElement;
    }
  
  /**
   * When verbose is set, skips and calls are logged at info level; otherwise they appear only in
   * verbose output.
   */
  public void setVerbose( boolean verbose ) 
  {
    verbosity = ( verbose ? Project.MSG_INFO : Project.MSG_VERBOSE );
  }
  
  public void init() 
  {
  }
  
  public void execute() throws BuildException 
  {
    antTarget = (Ant)getProject().createTask("ant");

    antTarget.setOwningTarget( super.getOwningTarget());
    antTarget.setTaskName( getTaskName());
    antTarget.setLocation( getLocation());
    antTarget.init();

    if (target == null) 
      throw new BuildException("Attribute target is required.", 
                               getLocation());

    if (property ==null && mappedProperty==null) 
      throw new BuildException("Specify a property or mappedproperty name.", 
                               getLocation());

    // Exactly one source is required: the XOR is true only when list is given without any fileset
    // or dirset, or the reverse. Giving both or neither fails; for example, list plus one fileset
    // gives false ^ false.
    if( !((list == null) ^ (filesets.size() == 0 && dirsets.size() == 0)) )
    	throw new BuildException("Specify either list or a fileset.", 
      getLocation());

    antTarget.setInheritAll( inheritAll);
    antTarget.setInheritRefs(inheritRefs);
    // The call reruns the current build file from the project base directory, so target names
    // refer to this same file.
    antTarget.setDir( getProject().getBaseDir() );
    antTarget.setAntfile( getProject().getProperty("ant.file") );
    antTarget.setTarget( target );

    Project proj = antTarget.getProject();

    // Without a nested mapper each value maps to itself, so each item triggers exactly one call.
    FileNameMapper mapper = null;
      if (mapperElement != null) 
        mapper = mapperElement.getImplementation();
      else 
        mapper = new IdentityMapper();

    if (list != null) 
    {
      StringTokenizer st = new StringTokenizer( list, delims);
      while( st.hasMoreTokens() )
      {
        String val = st.nextToken();
        String[] mappedNames = mapper.mapFileName(val);
        callTarget(val, mappedNames, antTarget, proj, target);
      }
    }

    if (filesets.size() != 0) 
    {  
      Iterator sets = filesets.iterator();
      while( sets.hasNext() ) {
    	  FileSet fs = (FileSet)sets.next();
    	  File fromDir = fs.getDir( getProject());
    	  ArrayList fromFiles = new ArrayList();
    	  fromFiles.addAll(Arrays.asList(fs.getDirectoryScanner( getProject()).getIncludedFiles()));

    	  Iterator files = fromFiles.iterator();
    	  while( files.hasNext()) {
    		  String f = (String)files.next();
    		  // Each value is the scanned file joined to the fileset's base directory, not the
    		  // relative name alone.
    		  String val = new File( fromDir, f).getPath();
    		  String[] mappedNames = mapper.mapFileName(val);
    		  callTarget(val, mappedNames, antTarget, proj, target);
    	  }
      }
    }

    if (dirsets.size() != 0) 
    {  
      Iterator sets = dirsets.iterator();
      while( sets.hasNext() ) {
    	  FileSet fs = (FileSet)sets.next();
    	  File fromDir = fs.getDir( getProject());
    	  ArrayList fromFiles = new ArrayList();
    	  fromFiles.addAll(Arrays.asList(fs.getDirectoryScanner( getProject()).getIncludedDirectories()));

    	  Iterator files = fromFiles.iterator();
    	  while( files.hasNext()) {
    		  String f = (String)files.next();
    		  String val = new File( fromDir, f).getPath();
    		  String[] mappedNames = mapper.mapFileName(val);
    		  callTarget(val, mappedNames, antTarget, proj, target);
    	  }
      }
    }
  } // end execute

  /**
   * Items with no mapping are skipped. Otherwise the target runs once per mapped name, each time
   * reusing antTarget with freshly set properties.
   */
  protected void callTarget( String val, String[] mappedNames, Ant antTarget, Project proj, String target) {

	  if( mappedNames==null || mappedNames.length==0 ) {
		  log( "Skipping unmapped "+val, verbosity );
		  return;
	  }

	  for( int j=0; j < mappedNames.length; j++) 
	  {
		  if( property!=null) proj.setProperty(property, val);
		  if( mappedProperty!=null) proj.setProperty(mappedProperty, mappedNames[j] );
		  if( val != null)
		  {
			  // compute file name
			  int lastIdx = val.lastIndexOf(File.separatorChar);
			  // Takes the later of either slash kind, so mixed separators work. For example,
			  // "dir/sub/file.tar.gz" gives path "dir/sub", filename "file.tar.gz" and noext
			  // "file.tar", cut at the last dot.
			  lastIdx = Math.max(lastIdx, val.lastIndexOf((File.separatorChar == '/' ? '\\' : '/')));
			  // A bare name with no separator sets none of the foreach properties.
			  if (lastIdx != -1)
			  {
				  String filename = val.substring(lastIdx + 1);
				  proj.setProperty("foreach.path", val.substring(0, lastIdx));
				  proj.setProperty("foreach.filename", filename);
				  
				  lastIdx = filename.lastIndexOf('.');
				  if (lastIdx != -1)
				  {
					  proj.setProperty("foreach.filename.noext", filename.substring(0, lastIdx));
				  }
			  }
		  }
		  log( "Calling "+target+" with "+
				  (property==null ? "" : property+"="+proj.getProperty(property)+
						  (mappedProperty==null ? "" : " and "))+
						  (mappedProperty==null ? "" : mappedProperty+"="+proj.getProperty(mappedProperty)), verbosity );

		  antTarget.execute();
	  }
  }
}
