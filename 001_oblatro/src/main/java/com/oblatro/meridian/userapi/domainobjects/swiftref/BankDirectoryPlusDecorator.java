/*
 * Handles BankDirectoryPlus records in bulk by forwarding each operation to the
 * BankDirectoryPlusDA bean fetched from AppContextManager on every call. It covers batch add,
 * update and delete, delta upload, and the backup and upload lifecycle. The decorator holds no
 * state of its own, so it enforces no order among the upload calls.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.swiftref.BankDirectoryPlusDA;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObjectDecorator;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankDirectoryPlusDecorator extends DomainObjectDecorator {

    /**
     * The int array from the bean is returned as is; its entries come from the bean, and this
     * class does not check them.
     */
    public int[] addAll(final Set<? extends DomainObject> domainObjectSet) {
        return AppContextManager.getBean(BankDirectoryPlusDA.class).addAll(domainObjectSet);
    }

    public int[] deleteAll(final Set<? extends DomainObject> domainObjectSet) {
        return AppContextManager.getBean(BankDirectoryPlusDA.class).deleteAll(domainObjectSet);
    }

    public int[] updateAll(final Set<? extends DomainObject> domainObjectSet) {
        return AppContextManager.getBean(BankDirectoryPlusDA.class).updateAll(domainObjectSet);
    }

    /**
     * The map from the bean is returned without inspection; its raw List values carry no element
     * type.
     */
    public Map<String, List> doUploadDelta(final Set<? extends DomainObject> domainObjectSet) {
        return AppContextManager.getBean(BankDirectoryPlusDA.class).doUploadDelta(domainObjectSet);
    }

    /**
     * Returns a constant false without calling the bean, so copying is never carried out for this
     * record type through the decorator.
     */
    @Override
    public boolean copy() {
        return false;
    }

    /**
     * The fullUpload flag is passed straight to the bean, which decides what preparing means for a
     * full or a partial upload.
     */
    public boolean prepareForUpload(boolean fullUpload) {
        return AppContextManager.getBean(BankDirectoryPlusDA.class).prepareForUpload(fullUpload);
    }

    public boolean cleanBackup() {
        final BankDirectoryPlusDA dataAccess = AppContextManager.getBean(BankDirectoryPlusDA.class);
        return dataAccess.cleanBackup();
    }

    public boolean endUpload() {
        final BankDirectoryPlusDA dataAccess = AppContextManager.getBean(BankDirectoryPlusDA.class);
        return dataAccess.endUpload();
    }

    public boolean revertIncompleteUpload() {
        final BankDirectoryPlusDA dataAccess = AppContextManager.getBean(BankDirectoryPlusDA.class);
        return dataAccess.revertIncompleteUpload();
    }

    /**
     * Takes the type-specific QBEBankDirectoryPlus and returns a collection already typed as
     * BankDirectoryPlus, so callers need no cast, unlike the static find on the record class.
     */
    public Collection<BankDirectoryPlus> find(QBEBankDirectoryPlus qbe) {
        return AppContextManager.getBean(BankDirectoryPlusDA.class).find(qbe);
    }

    /**
     * The int from the bean's backup check is returned unchanged; this method does not interpret
     * it.
     */
    public int checkBackup() {
        final BankDirectoryPlusDA dataAccess = AppContextManager.getBean(BankDirectoryPlusDA.class);
        return dataAccess.checkBackup();
    }
}
