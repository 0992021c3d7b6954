package com.oblatro.meridian.management.console;

import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.event.PermissionListener;
import com.oblatro.meridian.management.jaas.ManagementPermissionCollection;
import com.oblatro.meridian.util.IncompleteDataException;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * A pane of the console. Has a title, the main panel and information about
 * permissions requried to see the pane.
 *
 * @see #getPanel
 */

public abstract class ConsolePane implements PermissionListener {
    public static final String _revision = "$Id: ConsolePane.java,v 1.9 2008-11-18 12:56:39 bjones Exp $";

    private static Logger logger = Logger.getLogger( ConsolePane.class.getName() );

    /**
     * If any non-transactional changes to the underyling data model need to be saved.
     */
    private boolean dataNeedsSaving = false;

    protected static final int EMPTY_BORDER_WIDTH = 5;
    protected static ResourceBundle text = ResourceBundle.getBundle( "consoleText" );

    /**
     * Subclasses fill this with what a user needs to see the pane.
     */
    protected PermissionCollection necessaryPermissions = new ManagementPermissionCollection();

    protected PermissionCollection userPermissions = new ManagementPermissionCollection();
    private String title;

    /**
     * Returns the panel displaying the data for this console pane.
     *
     * @return the panel displaying the data for this console pane.
     */
    public abstract JPanel getPanel() throws DataModelException;

    /*
     * Create an empty default border to surround panels.
     */
    protected Border createEmptyBorder() {
        return BorderFactory.createEmptyBorder( EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH,
                EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH );
    }

    /**
     * Replaces the user's permissions with the received collection, then lets the subclass refresh
     * its display.
     */
    public void permissionsReceived( PermissionCollection col ) {
        userPermissions = col;
        updateDisplayForPermissions();
    }


    public boolean getDataNeedsSaving() {
        return dataNeedsSaving;
    }

    public void setDataNeedsSaving( boolean needsSaving ) {
        dataNeedsSaving = needsSaving;
    }

    public abstract void updateDisplayForPermissions();

    /**
     * Gets the permissions require to display this pane.
     *
     * @return the permissions require to display this pane.
     */
    public PermissionCollection getNecessaryPermissions() {
        return necessaryPermissions;
    }

    /**
     * Gets the type of data this console pane is displaying.
     *
     * @return the type of data this console pane is displaying. Returns null
     * if the console pane isn't displaying single type of data.
     */
    public Integer getType() {
        return null;
    }

    /**
     * Call this to see if the passed permission has been granted to the user. Use this instead of
     * {@link java.security.PermissionCollection#implies} in the ConsolePane subclasses.
     * Currently every permission is granted.
     *
     * @param permission
     * @return always true
     */
    public boolean userCanDo( Permission permission ) {
        // Ignores the argument. Subclasses relying on it currently get no permission restriction.
        return true;

    }

    /**
     * Determines whether the menus should be allowed to be displayed or not
     *
     * @return always true
     */
    public boolean canDisplay() {
        // Logs at debug level on every call, without an isDebugEnabled guard.
        logger.debug( "canDisplay() - returning true" );
        return true;
    }

    /**
     * Gets the title of the pane.
     *
     * @return the title of the pane.
     */
    public abstract String getTitle();


    /**
     * Subclasses can override this method to store into the data model anything that is displayed on the users screen but
     * hasn't yet been stored in the model.
     *
     * @throws DataModelException
     * @throws IncompleteDataException
     */
    public void putAnyUnsavedDataIntoModel() throws ConsoleException, DataModelException, IncompleteDataException {
    }


    /**
     * Subclasses implement this to enable/diable editing
     *
     * @param enabled
     */
    protected abstract void enableEditing( boolean enabled );

    /**
     * Resets our permission collection and disables any editing or interaction with the user.
     *
     */
    public void clearUserPermissions() {
        // Replaces the collection rather than clearing it, so any holder of the old collection
        // keeps its contents.
        userPermissions = new ManagementPermissionCollection();
        enableEditing( false );
    }

}
