package com.oblatro.meridian.userapi.library;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

/**
 * This class defines the interface for a Validation Engine.
 * 
 */
public interface ValidationEngine {

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Validates the given Message Object
     * @param msg - the <code>Message</code> object to validate
     * @return a <code>List</code> containing any <code>ValidationErrors</code>
     * @throws MeridianException if validation cannot be performed
     */
    List validate(Message msg)
    throws  MeridianException;    

    /**
     * Validates the given Field Object as a naked field, not as part of a parent message.
     * This method will return a <code>List</code> containing any <code>ValidationErrors</code>.
     * The list will be empty Object return from validation is successful
     * @param fld - the <code>Field</code> object to validate
     * @return a <code>List</code> containing any <code>ValidationErrors</code>
     * @throws MeridianException if validation cannot be performed
     */
    List validateField(Field fld)
    throws  MeridianException;

    /**
     * Validates the given Message Object
     * @param msg - the <code>Message</code> object to validate
     * @param ignoreProperty - set this to true if the properties provided by StaticDataCache should be ignored
     * @return a <code>List</code> containing any <code>ValidationErrors</code>
     * @throws MeridianException if validation cannot be performed
     */
    List validate(Message msg, boolean ignoreProperty)
    throws  MeridianException;

    /**
     * Validates the given Field Object as a naked field, not as part of a parent message.
     * This method will return a <code>List</code> containing any <code>ValidationErrors</code>.
     * The list will be empty Object return from validation is successful
     * @param fld - the <code>Field</code> object to validate
     * @param ignoreProperty - set this to true if the properties provided by StaticDataCache should be ignored
     * @return a <code>List</code> containing any <code>ValidationErrors</code>
     * @throws MeridianException if validation cannot be performed
     */
    List validateField(Field fld, boolean ignoreProperty)
    throws  MeridianException;		

}
