package com.oblatro.meridian.userapi.receptacle;

/**
 * Marker interface with no methods; implementing it declares support for request/response.
 */
public interface RequestResponse {
    /*
       * This is an empty interface that is used to indicate that an
       * implementing class will support the request/response model.
       */
}
