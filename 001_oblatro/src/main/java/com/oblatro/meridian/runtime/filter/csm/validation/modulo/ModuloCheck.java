package com.oblatro.meridian.runtime.filter.csm.validation.modulo;

/**
 * Interface for a modulo check on a sort code and account number.
 * 
 *
 */
interface ModuloCheck {

    /**
     * Returns true when the digits in the params pass this check; implementations may read and
     * also change the params they are given.
     */
    abstract boolean isValid(ModuloCheckParams checkParams);
}
