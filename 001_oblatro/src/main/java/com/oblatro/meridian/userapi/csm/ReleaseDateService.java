/*
 * Declares the lookup that maps release date criteria to a ReleaseDateResult.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.release.date.ReleaseDateCriteria;

public interface ReleaseDateService {
    ReleaseDateResult retrieve(ReleaseDateCriteria releaseDateCriteria);
}
