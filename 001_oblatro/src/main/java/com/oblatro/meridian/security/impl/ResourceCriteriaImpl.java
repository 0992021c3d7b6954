package com.oblatro.meridian.security.impl;

public class ResourceCriteriaImpl {
}
