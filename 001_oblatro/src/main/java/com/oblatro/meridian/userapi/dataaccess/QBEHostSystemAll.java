package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link HostSystemDA} to select every host system (it adds no filter).
 */
public class QBEHostSystemAll extends AbstractQueryByExample {
}
