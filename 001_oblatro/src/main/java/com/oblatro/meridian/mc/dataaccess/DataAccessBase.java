package com.oblatro.meridian.mc.dataaccess;

public class DataAccessBase {
}
