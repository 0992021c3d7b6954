/*
 * Reads the "Test Mode" system-control row once, when Spring finishes creating the bean. It keeps
 * a flag that is true only if that row's value equals "Test" in any letter case. Later changes to
 * the row are not seen by this bean.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.QBESystemcontrol;
import com.oblatro.meridian.userapi.domainobjects.SystemControl;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class SystemControlCache implements InitializingBean {
    
    private static final String KEY = "Test Mode";

    /**
     * Defaults to false; only afterPropertiesSet sets it, and never back to false.
     */
    private boolean testMode;
    
    /**
     * Gets the testMode
     * 
     * @return boolean
     */
    public boolean isTestMode() {
        return this.testMode;
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        final QBESystemcontrol qbe = new QBESystemcontrol();
        qbe.setControlname(KEY);
        final SystemControl objSystemControl = SystemControl.read(qbe);
        // A blank value or any other text, such as "Testing", leaves testMode false.
        if (!Text.isBlank(objSystemControl.getControlvalue()) 
                && objSystemControl.getControlvalue().equalsIgnoreCase("Test")) {
            this.testMode = true;
        }
    }
    
}
