package com.oblatro.meridian.userapi.dataaccess;

/**
 * QBE Object used to retrieve some object another object by ID. Extend this if that object is the
 * only needed parameter
 * 
 */
public class QBEById extends AbstractQueryByExample
{

}
