package com.oblatro.meridian.util.switchablefeatures.identifier;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.switchablefeatures.Feature;

/** Workhorse of the new SwitchableFeatures implementation; returns true/false, highly dependent on implementation */
public interface SwitchIdentifier {

    /**
     * Names the five optional parameter slots of a feature that an identifier can read to narrow
     * where the feature applies.
     */
    public enum Parameter { OPTIONALPARAMETER1, OPTIONALPARAMETER2, OPTIONALPARAMETER3, OPTIONALPARAMETER4, OPTIONALPARAMETER5 }

    /**
     * Returns true if the supplied <code>feature</code> is turned on for the supplied <code>msg</code>.
     * @param feature {@link Feature}
     * @param msg {@link ManagedMessage} or {@link EnhancedMeridianMessage}
     * @return <code>true</code> if the feature is enabled, <code>false</code> otherwise
     * @throws MeridianException
     */
    public boolean isOn(Feature feature, Message msg) throws MeridianException;
}
