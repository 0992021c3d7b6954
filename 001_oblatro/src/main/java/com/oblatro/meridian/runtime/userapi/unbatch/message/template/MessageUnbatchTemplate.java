/*
 * Defines the contract for splitting one batch message, read under a transfer profile, into a list
 * of message strings. It also holds a nested factory that picks the implementation from the
 * profile's configured message format. The factory looks up the profile, reads its format string
 * and returns a bean from the application context, so the matching template must be registered
 * there.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.message.template;

import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template.BacsMessageUnbatchTemplate;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template.BacsXmlMessageUnbatchTemplate;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.userapi.domainobjects.fileAct.FileActTransferProfile;

import java.util.List;

public interface MessageUnbatchTemplate {


    List<String> execute(String batchMessage, Long profileId) throws UnparsableMessageException;


    class Factory {

        public static MessageUnbatchTemplate create(Long profileId) {
            FileActTransferProfile fileActTransferProfile = BatchUtil.getFileActTransferProfile(profileId);
            String messageFormat = fileActTransferProfile.getMessageFormat();

            // Matching is exact and case-sensitive. A null format makes the switch itself throw
            // NullPointerException, and any other unknown value reaches the default branch.
            switch (messageFormat) {
                case "BacsXmlFormat":
                    return AppContextManager.getBean(BacsXmlMessageUnbatchTemplate.class);
                case "BacsExternalFormat":
                    return AppContextManager.getBean(BacsMessageUnbatchTemplate.class);
                default:
                    throw new IllegalArgumentException("Invalid format. Unable to find the ");
            }
        }
    }

}
