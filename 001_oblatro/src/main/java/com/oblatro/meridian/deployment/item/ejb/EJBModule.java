/*
 * Represents a single EJB module item that holds no children. An instance from the no-argument
 * constructor serves as a prototype whose createItemForServer creates real instances. Each of
 * those gets the fixed name "ejb", not a name taken from the repository. addDeploymentItem
 * discards whatever is passed, so this item never holds children.
 */
package com.oblatro.meridian.deployment.item.ejb;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.item.DeploymentItem;

import java.util.Map;

/**
 * The EJB module deployment item.
 */
public class EJBModule extends DeploymentItem {

    public static final String _revision =
        "$Id: EJBModule.java,v 1.7 2008-11-18 12:56:39 devuser2 Exp $";

    /**
     * Every module made by createItemForServer receives this name, so all such modules share it
     * regardless of package.
     */
    private static final String EJB_MODULE_NAME = "ejb";

    private String name;

    public EJBModule() {
        // Do not use
    }

    protected EJBModule(final String moduleName,
        final String location,
        final String velocityTemplate,
        final Map properties,
        final DeployableRepository repository) {
        super(location, velocityTemplate, properties, repository);
        // The name is stored as given; only createItemForServer calls this constructor in the
        // shown code, always with the constant.
        name = moduleName;
    }

    /**
     * @see com.oblatro.meridian.deployment.item.DeploymentItem#addDeploymentItem(DeploymentItem)
     */
    @Override
    public void addDeploymentItem(final DeploymentItem newItem) {
        // Does nothing
    }

    /**
     * @return The Name of the EJB module
     */
    public String getName() {
        return name;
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
        // Location, template, properties and repository pass unchanged to DeploymentItem; only the
        // name is fixed here.
        return new EJBModule(EJB_MODULE_NAME, location, template, properties, repository);
    }
}
