/*
 * Holds the parts of a dotted integration flow name: project, model, package (project and model
 * joined by a dot) and the full flow name. The parts are either given directly or split from the
 * full name at its last two dots. validNamespace reports whether the direct form or that split
 * supplied them.
 */
package com.oblatro.meridian.repository.cache;

import java.io.Serializable;

/**
 * Convenience object encapsulating the elements of a namespace string (project.resourcetype.resourcename).
 */
public class NamespaceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String profileName;
	private String projectName;
	private String modelName;
	private String packageName;
	private String integrationFlowName;

	private boolean validNamespace = false;

	public String getProfileName() {
		return profileName;
	}

	/**
	 * The package is built as project + "." + model, and the namespace is marked valid whatever
	 * the arguments are.
	 */
	public NamespaceBean(String projectName, String modelName,
			String integrationFlowName) {
		this.projectName = projectName;
		this.modelName = modelName;
		this.packageName = projectName + "." + modelName;
		this.integrationFlowName = integrationFlowName;

		this.validNamespace = true;
	}

	public NamespaceBean(String integrationFlowName) {
		this.integrationFlowName = integrationFlowName;
		int pos = integrationFlowName.lastIndexOf(".");
		// Example: "a.b.flow" gives package "a.b", project "a" and model "b". "x.y.z.flow" gives
		// project "x.y" and model "z". "a.flow" sets only the package "a" and stays invalid. A dot
		// at position 0 is not split, and a null name throws NullPointerException.
		if (pos > 0) {
			packageName = integrationFlowName.substring(0, pos);
			pos = packageName.lastIndexOf(".");
			if (pos > 0) {
				this.projectName = packageName.substring(0, pos);
				this.modelName = packageName.substring(pos + 1);
				this.validNamespace = true;
			}
		}
	}

	/**
	 * Parses the flow name exactly as the single-argument constructor does.
	 */
	public NamespaceBean(String integrationFlowName, String profileName) {
		this.integrationFlowName = integrationFlowName;
		int pos = integrationFlowName.lastIndexOf(".");
		if (pos > 0) {
			packageName = integrationFlowName.substring(0, pos);
			pos = packageName.lastIndexOf(".");
			if (pos > 0) {
				this.projectName = packageName.substring(0, pos);
				this.modelName = packageName.substring(pos + 1);
				this.validNamespace = true;
			}
		}
	}

    @Override
    public String toString() {
        return "class NamespaceBean\n" +
                " projectName - " + projectName +
                "\n resourceName: " + modelName +
                "\n packageName: " + packageName +
                "\n integrationFlowName: " + integrationFlowName;
    }



	public String getProjectName() {
		return projectName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIntegrationFlowName() {
		return integrationFlowName;
	}

	public String getModelName() {
		return modelName;
	}

    public boolean validNamespace(){
        return validNamespace;
    }

    /**
     * Example: package "a.b" and node "n" give "a.b.n", while a null node gives null.
     */
    public String getNamespacedNodeName(String nodeName){
        if(nodeName != null){
            return (this.packageName + "." + nodeName);
        }
        else {
            return null;
        }
    }

}
