package com.oblatro.meridian.util.deployment;

public class WorkflowDeployment {
}
