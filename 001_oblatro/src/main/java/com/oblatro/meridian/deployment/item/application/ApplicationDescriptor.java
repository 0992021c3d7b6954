/*
 * Holds the top-level application item of a deployment and the modules it contains. An instance
 * built with the no-argument constructor acts as a prototype, and its createItemForServer builds
 * the real descriptor. That descriptor takes its name from the repository's package name and
 * starts with an empty module list. Child items then arrive through addDeploymentItem, which keeps
 * only EJB, JCA, web and flat-file modules and drops any other kind without error.
 */
package com.oblatro.meridian.deployment.item.application;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.deployment.item.ejb.EJBModule;
import com.oblatro.meridian.deployment.item.flatfile.FlatFileResource;
import com.oblatro.meridian.deployment.item.jca.JCAResource;
import com.oblatro.meridian.deployment.item.web.WebModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * The Application descriptor holding the modules of the application.
 */
public class ApplicationDescriptor extends DeploymentItem {

    public static final String _revision =
        "$Id: ApplicationDescriptor.java,v 1.6.32.1 2010-09-22 14:04:53 devuser1 Exp $";

    private String applicationName;

    private Collection modules;

    /**
     * applicationName and modules stay null on an instance made here, so adding a module needs an
     * instance built by the protected constructor.
     */
    public ApplicationDescriptor() {
        // Do not use
    }

    protected ApplicationDescriptor(final String location,
        final String velocityTemplate,
        final Map properties,
        final DeployableRepository repository) {
        super(location, velocityTemplate, properties, repository);
        // The application name comes from the repository, so repository must be non-null when this
        // constructor runs.
        applicationName = repository.getPackageName();
        modules = new ArrayList();
    }

    /**
     * @see com.oblatro.meridian.deployment.item.DeploymentItem#addDeploymentItem(DeploymentItem)
     */
    @Override
    public void addDeploymentItem(final DeploymentItem newItem) {
        // Any other item type, including nested descriptors, is silently ignored. Accepted items
        // keep their insertion order, and the same item added twice appears twice.
        if (newItem instanceof EJBModule
            || newItem instanceof JCAResource
            || newItem instanceof WebModule
            || newItem instanceof FlatFileResource) {
            modules.add(newItem);
        }
    }

    /**
     * @return The Name of the application
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * @return The Collection of modules contained in the Application
     */
    public Collection getModules() {
        // Returns the internal list itself, not a copy, so callers see later additions and can
        // change its contents.
        return modules;
    }

    /**
     * @see com.oblatro.meridian.deployment.item.DeploymentItem#createItemForServer(ApplicationServerConfiguration,
     *      String, String, Map, DeployableRepository)
     */
    @Override
    public Object createItemForServer(final ApplicationServerConfiguration config,
        final String location,
        final String template,
        final Map properties,
        final DeployableRepository repository) {
        // Builds a fresh descriptor from location, template, properties and repository only;
        // config plays no part in the result.
        return new ApplicationDescriptor(location, template, properties, repository);
    }

}
