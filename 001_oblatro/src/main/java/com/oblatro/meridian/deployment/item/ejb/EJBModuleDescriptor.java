/*
 * Describes the EJB module of a deployment, named after the repository's package name with "EJBs"
 * appended. An instance from the no-argument constructor acts as a prototype, and its
 * createItemForServer builds real instances. Each real instance starts with an empty list of
 * constituent EJBs. Because addDeploymentItem ignores all input, the list changes only through the
 * collection reference returned by getConstituentEJBs.
 */
package com.oblatro.meridian.deployment.item.ejb;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.item.DeploymentItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * The EJB module descriptor deployment item.
 */
public class EJBModuleDescriptor extends DeploymentItem {

    public static final String _revision =
        "$Id: EJBModuleDescriptor.java,v 1.9 2008-11-18 12:56:39 devuser2 Exp $";

    private String name;

    private Collection constituentEJBs;
    
    private boolean deployedAPromptable = false;
    
    public EJBModuleDescriptor() {
        // Do not use
    }

    protected EJBModuleDescriptor(final String name, final String location,
        final String velocityTemplate, final Map properties,
        final DeployableRepository repository) {
        super(location, velocityTemplate, properties, repository);
        this.name = name;
        // The list is created only on this path, so an instance from the no-argument constructor
        // returns null from getConstituentEJBs.
        constituentEJBs = new ArrayList();
    }

    /**
     * @see com.oblatro.meridian.deployment.item.DeploymentItem#addDeploymentItem(DeploymentItem)
     */
    @Override
    public void addDeploymentItem(final DeploymentItem newItem) {
    }

    /**
     * @return The Name of the EJB module
     */
    public String getName() {
        return name;
    }

    /**
     * @return The Collection of EJBs within this module
     */
    public Collection getConstituentEJBs() {
        // Returns the live list, so additions made by callers are what this descriptor later
        // holds.
        return constituentEJBs;
    }

    /**
     * @see com.oblatro.meridian.deployment.item.DeploymentItem#createItemForServer(ApplicationServerConfiguration,
     *      String, String, Map, DeployableRepository)
     */
    @Override
    public Object createItemForServer(final ApplicationServerConfiguration config,
        final String location, final String template, final Map properties,
        final DeployableRepository repository) {
        // Example: a package name of Payroll gives the module name PayrollEJBs. A null package
        // name gives nullEJBs through string concatenation.
        return new EJBModuleDescriptor(repository.getPackageName() + "EJBs", location, 
            template, properties, repository);
    }
    
}
