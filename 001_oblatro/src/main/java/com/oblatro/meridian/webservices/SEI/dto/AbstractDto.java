/*
 * Common serializable base type that the web service data transfer objects extend.
 */
package com.oblatro.meridian.webservices.SEI.dto;

import java.io.Serializable;

public abstract class AbstractDto implements Serializable{

}
