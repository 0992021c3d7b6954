package com.oblatro.meridian.runtime.receptacle.database;

public class VendorPluginFactory {
}
