package com.oblatro.meridian.util;

public enum DeploymentMode {
}
