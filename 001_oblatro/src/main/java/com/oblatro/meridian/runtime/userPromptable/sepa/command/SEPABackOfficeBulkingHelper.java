/*
 * Decides whether a message needs a back-office bulk file, based on its external message type and
 * on whether delayed posting applies to it. Two static exclusion lists are filled on the first
 * call. With delayed posting, resolution and cancellation types get no file; without it, positive
 * answers get no file. Every other type needs a file.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.util.ArrayList;
import java.util.List;

public class SEPABackOfficeBulkingHelper {
    private static List<String> nonPostingMessageTypesDelayedPostingEnabled;
    private static List<String> nonPostingMessageTypesDelayedPostingDisabled;
    /**
     * Set only at the end of initialize, so the lists are filled before the flag reads true.
     */
    private static boolean initialized = false;

    // Message types that need no back office file, depending on delayed posting
    private static synchronized void initialize() {
        nonPostingMessageTypesDelayedPostingEnabled = new ArrayList<String>();
        nonPostingMessageTypesDelayedPostingEnabled.add(PacsUtil.MeridianExternalMessageName.MPMRESOLUTION.getType());
        nonPostingMessageTypesDelayedPostingEnabled.add(PacsUtil.MeridianExternalMessageName.MPMCANCELLATION.getType());

        nonPostingMessageTypesDelayedPostingDisabled = new ArrayList<String>();
        nonPostingMessageTypesDelayedPostingDisabled.add(PacsUtil.MeridianExternalMessageName.POSITIVEANSWER.getType());
        initialized = true;
    }
    /**
     * The delayed-posting decision comes from the CommonCSMService bean, which is looked up on
     * every call. For example, a positive answer under delayed posting returns true, because only
     * the other list names it.
     */
    public static boolean isBackOfficeFileNeeded(Message msg) throws DataTypeException, MessageException, MeridianException {
        if (!initialized) {
            initialize();
        }
        // Membership is tested with List.contains, so the stored type must equal the enum's type
        // string exactly, including case.
        String externalmessagetype = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
        if (AppContextManager.getBean(CommonCSMService.class).isDelayedPosting(msg)) {
            return !nonPostingMessageTypesDelayedPostingEnabled.contains(externalmessagetype);
        } else {
            return !nonPostingMessageTypesDelayedPostingDisabled.contains(externalmessagetype);
        }
    }

}
