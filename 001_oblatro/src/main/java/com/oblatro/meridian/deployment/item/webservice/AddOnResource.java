package com.oblatro.meridian.deployment.item.webservice;

import com.oblatro.meridian.deployment.item.DeploymentItem;

/**
 * Represents a template for a web service add on.
 */
public abstract class AddOnResource extends DeploymentItem
{
  
}
