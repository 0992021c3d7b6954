/*
 * Holds the console's settings in one Properties object: loadProperties fills it from
 * console.properties, the typed getters and setters turn fields into string keys and back, and
 * saveProperties writes it out again. The file sits in the directory given to the constructor, or
 * else in .meridian under the user's home. Points and dimensions take two keys each, and servers
 * are stored as host@port keys with empty values. Images come from the images folder under the
 * manager home and are cached by name. Call loadProperties before reading values and
 * saveProperties to keep changes.
 */
package com.oblatro.meridian.management.console;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * This class is in charge of storing the configuration of the console, reading/writing it
 * to a properties file stored in the user's home directory sub-directory '.meridian'
 * (or in the directory given on the command line).
 * It can also load images and cache them since they can get reused around the application.
 *
 */

public class ConsoleConfig {
    public static final String _revision = "$Id: ConsoleConfig.java,v 1.14 2009-10-20 08:33:16 jdoe Exp $";

    /**
     * Only the load-failure message in this class is looked up here; the save-failure text is
     * formatted without the bundle.
     */
    private static ResourceBundle text = ResourceBundle.getBundle( "consoleText" );
    private static Logger logger = Logger.getLogger( ConsoleConfig.class.getName() );


    private static final String PROPS_FILE_NAME = "console.properties";
    private static final String PROPS_FILE_HEADER = "Meridian Management Console configuration";

    private Properties props = new Properties();
    /**
     * Maps an image file name to its ImageIcon; entries are added on first request and nothing in
     * this class removes them.
     */
    private Map imageCache = new HashMap();


    /**
     * Null means the default .meridian directory is used; otherwise it is the directory that holds
     * console.properties.
     */
    private String configPathFromCommandLine;

    public Properties getProperties() {
        return props;
    }

    public String getHomeDir() {
        // Base directory for getImage; it comes from a JVM system property, not from the
        // properties file.
        return System.getProperty( "meridian4.manager.home" );
    }

    public ConsoleConfig( String configPath ) {
        this.configPathFromCommandLine = configPath;
    }

    public ImageIcon getImage( String name ) {
        // The first request for a name builds the icon from the path, e.g. "logo.gif" becomes
        // <home>/images/logo.gif. Whatever icon the constructor returns is cached, so later calls
        // with that name do not read the disk again.
        ImageIcon image = (ImageIcon) imageCache.get( name );

        if ( image == null ) {
            String path = getHomeDir() + File.separator + "images" + File.separator + name;
            image = new ImageIcon( path );
            imageCache.put( name, image );
        }
        return image;
    }


    public String getLookAndFeel() {
        return props.getProperty( "swing.lookAndFeel" );
    }

    public void setLookAndFeel( String lookAndFeel ) {
        props.setProperty( "swing.lookAndFeel", lookAndFeel );
    }


    public int getSessionTimoutInMinutes() {
        // There is no default here: a missing key or a non-numeric value makes parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt( props.getProperty( "session.timeout.minutes" ) );
    }


    public Point getFrameLocation() {
        return getPoint( "frame.location" );
    }

    public void setFrameLocation( Point p ) {
        setPoint( "frame.location", p );
    }


    public Dimension getMainPaneSize() {
        return getDimension( "mainPane.size" );
    }

    public void setMainPaneSize( Dimension d ) {
        setDimension( "mainPane.size", d );
    }


    public String getDaemonHostname() {
        return props.getProperty( "daemon.host" );
    }

    public void setDaemonHostname( String host ) {
        props.setProperty( "daemon.host", host );
    }


    public int getDaemonPort() {
        // A missing or unparsable value gives 0, e.g. "70a" gives 0, so callers must treat 0 as
        // "not configured".
        String portStr = props.getProperty( "daemon.port" );

        if ( portStr != null ) {

            try {
                return Integer.parseInt( portStr );
            } catch ( NumberFormatException e ) {
                return 0;
            }
        }

        return 0;
    }

    public void setDaemonPort( int port ) {
        props.setProperty( "daemon.port", String.valueOf( port ) );
    }


    public Collection getMeridianServers() {
        try {
            // Every key is scanned, and a key counts as a server when its '@' comes after the
            // first character. All of its '@' signs become ':', e.g. "db1@7001" gives "db1:7001".
            // A key starting with '@' is skipped. The order follows the Hashtable enumeration, not
            // insertion order. After an exception the stack trace is printed and null is returned.
            Collection serversCol = new ArrayList();

            Enumeration serversEnum = props.keys();

            String user = "";

            while ( serversEnum.hasMoreElements() ) {
                user = (String) serversEnum.nextElement();
                //get each entry that has @
                if ( user.indexOf( '@' ) > 0 ) {
                    user = user.replace( '@', ':' );
                    serversCol.add( user );
                }
            }
            return serversCol;
        } catch ( Exception e ) {
            e.toString();
            e.printStackTrace();
            return null;
        }

    }


    public void removeMeridianServer( String host, int port ) {
        // The key is built exactly as setMeridianServer builds it; removing a host and port that
        // were never stored changes nothing.
        String serverKey = host + "@" + port;
        props.remove( serverKey );
    }


    public void setMeridianServer( String host, int port ) {
        // Only the key carries data; the empty value lets getMeridianServers recover the entry
        // from the key alone.
        props.setProperty( "" + host + "@" + port, "" );
    }


    public int getHeartbeatLagTolerance() {
        // The value is in milliseconds, matching the setter's parameter; a missing or unparsable
        // value gives 0.
        String heartbeatToleranceStr = props.getProperty( "heartbeat.lagTolerance" );

        if ( heartbeatToleranceStr != null ) {

            try {
                return Integer.parseInt( heartbeatToleranceStr );
            } catch ( NumberFormatException e ) {
                return 0;
            }
        }

        return 0;
    }

    public void setHeartbeatLagTolerance( int milliseconds ) {
        props.setProperty( "heartbeat.lagTolerance", String.valueOf( milliseconds ) );
    }


    /**
     * Both keys must be present and numeric, e.g. mainPane.size.width=800 and
     * mainPane.size.height=600 give 800x600. Otherwise null is returned, so the caller can fall
     * back to its own size.
     */
    private Dimension getDimension( String propName ) {
        String x = props.getProperty( propName + ".width" );
        String y = props.getProperty( propName + ".height" );

        if ( ( x != null ) && ( y != null ) ) {

            try {
                return new Dimension( Integer.parseInt( x ), Integer.parseInt( y ) );
            } catch ( NumberFormatException e ) {
                return null;
            }
        }

        return null;
    }

    /**
     * d must be non-null; width and height are stored under separate keys that getDimension reads
     * back.
     */
    private void setDimension( String propName, Dimension d ) {
        props.setProperty( propName + ".width", String.valueOf( d.width ) );
        props.setProperty( propName + ".height", String.valueOf( d.height ) );
    }


    /**
     * Works like getDimension with ".x" and ".y" keys: both must parse, or null is returned.
     */
    private Point getPoint( String propName ) {
        String x = props.getProperty( propName + ".x" );
        String y = props.getProperty( propName + ".y" );

        if ( ( x != null ) && ( y != null ) ) {

            try {
                return new Point( Integer.parseInt( x ), Integer.parseInt( y ) );
            } catch ( NumberFormatException e ) {
                return null;
            }
        }

        return null;
    }

    private void setPoint( String propName, Point p ) {
        props.setProperty( propName + ".x", String.valueOf( p.x ) );
        props.setProperty( propName + ".y", String.valueOf( p.y ) );
    }

    public void loadProperties() throws ConsoleException {
        // getPropsPath is called here and again below, and each call may create the .meridian
        // directory.
        File propsFile = new File( getPropsPath() );
        if ( logger.isDebugEnabled() ) {
            logger.debug( "Properties path = " + getPropsPath() );
        }
        // A missing file is not an error: props keeps what it holds, so the getters' defaults
        // apply.
        if ( !propsFile.exists() ) {
            return;
        }
        if ( logger.isDebugEnabled() ) {
            logger.debug( "File exists" );
        }

        try {
            BufferedInputStream in = new BufferedInputStream( new FileInputStream( propsFile ) );
            // Properties.load adds to the existing entries rather than replacing them, so values
            // set before loading survive unless the file has the same key.
            props.load( in );
            in.close();
        } catch ( IOException e ) {
            // The message pattern itself is the bundle key; the localized text is then filled with
            // the file path.
            String msg = MessageFormat.format( text.getString( "Cannot load {0}" ), getPropsPath() );
            throw new ConsoleException( msg, e );
        }
    }

    /**
     * An IOException is not passed on. The message is logged at debug level only and the calling
     * thread pauses, so callers cannot tell that the save failed.
     */
    public void saveProperties() throws ConsoleException {
        try {
            // FileOutputStream creates or truncates the file, so the whole property set is
            // rewritten on each save.
            BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream( getPropsPath() ) );
            props.store( out, PROPS_FILE_HEADER );
            out.close();
        } catch ( IOException e ) {
            String msg = MessageFormat.format(
                    "Cannot save {0}. Your settings will not be saved. Please check to see if you have permission to write to it.",
                    getPropsPath() );
            if ( logger.isDebugEnabled() ) {
                logger.debug( "\n" + msg + "\n" );
            }
            try {
                // This pause of 2000 ms blocks whichever thread called saveProperties.
                Thread.sleep( 2000L );
            } catch ( InterruptedException e1 ) {
                e1.printStackTrace();
            }
        }
    }

    private String getPropsPath() {
        // The default directory is created whenever it is missing, even when a directory was given
        // on the command line. Only that last level is made, and the result of mkdir is not
        // checked.
        File userConfigDir = new File( System.getProperty( "user.home" ) + File.separator + ".meridian" );
        if ( !userConfigDir.exists() ) {
            userConfigDir.mkdir();
        }


        String path;

        //  search first for file on the command line...
        if ( configPathFromCommandLine == null ) {
            path = userConfigDir.getAbsolutePath() + File.separator + PROPS_FILE_NAME;
        } else {
            //  search in the absolute directory passed in the command line
            path = configPathFromCommandLine + File.separator + PROPS_FILE_NAME;
        }
        return path;

    }

    public void setIconSize( int size ) {
        // Writes a trace line to standard output on every call, besides storing the value.
        System.out.println(
                "config set icon size, " + size + " to string" + " is " + String.valueOf( size ) );
        props.setProperty( "alert.iconsize", String.valueOf( size ) );
    }

    public int getIconSize() {
        // An unset key gives -1, while a non-numeric value makes parseInt throw.
        String size = props.getProperty( "alert.iconsize" );
        if ( size == null ) {
            return -1;
        }
        return Integer.parseInt( size );
    }


    public void setShowLabels( boolean showLabels ) {
        props.setProperty( "alerts.showlabels", String.valueOf( showLabels ) );
    }

    public boolean getShowLabels() {
        String showlabels = props.getProperty( "alerts.showlabels" );
        if ( logger.isDebugEnabled() ) {
            logger.debug( "console config, property alerts.showlabels is " + showlabels );
        }
        // An unset key means labels are shown. Any value other than "true", ignoring case, gives
        // false, e.g. "yes" gives false.
        if ( showlabels == null ) {
            return true;
        } else {
            return Boolean.valueOf( showlabels ).booleanValue();

        }

    }

    public boolean checkConnectionPoolEnabled() {

        String checkPool = props.getProperty( "check.connectionPool" );
        // A missing or empty value means disabled; anything else is parsed as a boolean like
        // alerts.showlabels.
        if ( ( checkPool == null ) || ( checkPool.equals( "" ) ) ) {
            return false;
        } else {
            return Boolean.valueOf( checkPool ).booleanValue();
        }
    }

    public int getCheckConnectionFromPoolStart() {
        // A missing or unparsable check.start value gives 10000; getCheckConnectionFromPoolDelay
        // treats check.delay the same way.
        String checkConnectionStart = props.getProperty( "check.start" );

        if ( checkConnectionStart != null ) {

            try {
                return Integer.parseInt( checkConnectionStart );
            } catch ( NumberFormatException e ) {
                return 10000;
            }
        }

        return 10000;
    }

    public int getCheckConnectionFromPoolDelay() {
        String checkConnectionDelay = props.getProperty( "check.delay" );

        if ( checkConnectionDelay != null ) {

            try {
                return Integer.parseInt( checkConnectionDelay );
            } catch ( NumberFormatException e ) {
                return 10000;
            }
        }

        return 10000;
    }


    public static void main( String[] args ) {
        // With a null path this reads, lists and rewrites console.properties in .meridian under
        // the user's home; the server list is not used.
        ConsoleConfig con = new ConsoleConfig( null );
        try {

            con.loadProperties();

            con.getMeridianServers();
            con.saveProperties();
        } catch ( ConsoleException e ) {
            logger.error( e );
        }

    }
}
