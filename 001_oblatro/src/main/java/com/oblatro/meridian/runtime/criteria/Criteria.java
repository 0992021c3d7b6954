/*
 * Marker type shared by the criteria interfaces; it declares no members.
 */
package com.oblatro.meridian.runtime.criteria;

public interface Criteria {
}
