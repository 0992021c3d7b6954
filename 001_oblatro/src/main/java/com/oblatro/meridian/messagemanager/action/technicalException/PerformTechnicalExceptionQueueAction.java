/*
 * Handles a request to resend one stored technical error message and then remove it. The error is
 * looked up by the errorKey parameter; if none is found the request forwards to "cancel". The
 * chosen queue action must list the technical error queue in its queue set, otherwise the page is
 * sent to "invalidMessageSelected" with nothing written. On the valid path the user's
 * perform.customAction permission is checked, the generator node and its flow are resolved, the
 * message text is written through MQUtil, and the error record is deleted. The query, paging and
 * category parameters are then echoed back for the "success" view.
 */
package com.oblatro.meridian.messagemanager.action.technicalException;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqAction;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.node.pojo.impl.NodeImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBETechnicalErrorByErrorKey;
import com.oblatro.meridian.userapi.dataaccess.TechnicalErrorDA;
import com.oblatro.meridian.userapi.domainobjects.TechnicalError;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

@Controller
public class PerformTechnicalExceptionQueueAction extends ActionBase {

    public static final Logger LOGGER = LoggerFactory.getLogger(PerformTechnicalExceptionQueueAction.class);

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        final String queueAction = request.getParameter("queueAction");
        final String queryIdString = request.getParameter("queryId");
        final String category = request.getParameter("category");
        // A missing queryId stays null, while a present one must be numeric ("42" becomes 42L);
        // any other text throws NumberFormatException before any other work is done.
        Long queryId = queryIdString == null ? null : new Long(queryIdString);
        final String errorKey = request.getParameter("errorKey");

        String promptQuery = request.getParameter("promptQuery");
        if (promptQuery == null)
            promptQuery = "";

        // Technical error queue name.
        String queue = Queue.TECHNICALERROR.getNodeName();
        final List<Map> technicalErrors = new ArrayList<Map>();
        final Map technicalErrorMap = new HashMap();
        boolean invalidQueue = false;

        // Get the configuration of the given queue action and its queue set
        Map queueActionMap = Codec.getStructuredListItem((List) appConfig.getCachedData("repository.queueActions"), "name", queueAction);
        // The queue set is looked up from the cached queue action configuration by matching the
        // action's "name" entry against the queueAction parameter.
        Set queueSet = (Set) queueActionMap.get("queueSet");

        // Resource for the category
        String resource = QueryData.getResourceForCategory(category);

        // Retrieve the Technical error from the error key.
        QBETechnicalErrorByErrorKey qbe=new QBETechnicalErrorByErrorKey();
        qbe.setErrorKey(errorKey);
        List<TechnicalError> technicalErrorList = (List) AppContextManager.getBean(TechnicalErrorDA.class).find(qbe);
        // Only the first matching record is used, and an empty result becomes null so the next
        // check can forward to "cancel".
        TechnicalError technicalError = technicalErrorList.isEmpty() ? null : technicalErrorList.get(0);

        if (technicalError == null) {
            return mapping.findForward("cancel");
        }
        // Get the generator node.
        final String node = technicalError.getGeneratorNode();
        // The map is filled on both paths, so the view can always read the error key.
        technicalErrorMap.put("errorKey", errorKey);

        // If the message queue is not in the set of queues for this action then the message
        // is not executable.
        if (!queueSet.contains(queue)) {
            // The flag is stored in the map as well, so the invalid view can say why the message
            // was not executable.
            technicalErrorMap.put("invalidQueue", true);
            invalidQueue = true;
        }

        // If queue is invalid, no need to go any further.
        String forward = null;
        if (invalidQueue) {
            technicalErrors.add(technicalErrorMap);
            forward = "invalidMessageSelected";
            // This path stores a one-element list under "technicalException", while the success
            // path stores the bare map under the same name, so each view must expect its own
            // shape.
            request.setAttribute("technicalException", technicalErrors);
            request.setAttribute("queueAction", queueAction);
        } else {
            Map securityContext = new HashMap();
            // The permission check is made only for executable requests, and it throws before
            // anything is written or deleted.
            securityContext.put("actionName", queueAction);
            // The user must have permission to perform this action
            if (!appConfig.hasPermission(user, "perform.customAction", securityContext))
                throw new SecurityException("The current user does not have the perform.customAction permission for this action ('" +
                        queueAction + "')");

            // Retrieve the flow name.
            String flowName = NodeRegistry.getInstance().getNamespaceBean(node).getIntegrationFlowName();

            // Get the generator node.
            final NodeImpl generatorNode = (NodeImpl) NodeRegistry.getInstance().getNode(flowName, node);

            // Loading the namespace in the name space mapper.
            NamespaceBean namespaceBean = new NamespaceBean(flowName);
            // The flow's namespace is set on the shared mapper instance before the MQ write.
            final NameSpaceMapper nameSpaceMapper = NameSpaceMapper.getInstance();
            nameSpaceMapper.setMyCallingNamespace(namespaceBean);
            String messageText = technicalError.getMessageText();
            MQUtil mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(), generatorNode);
            mqUtil.execute(new MqUtilCallback<String>() {
                @Override
                public String doAction(MqAction mqAction)
                        throws IOException, JMSException, RepositoryCacheException {
                    // The callback's return value is not used by execute.
                    return mqAction.writeMessage(messageText, null, 0);
                }
            });
            // The delete runs only after execute returns normally, so a write that throws leaves
            // the error record in place.
            technicalError.delete();
            forward = "success";
            request.setAttribute("technicalException", technicalErrorMap);
            request.setAttribute("queueAction", queueAction);
            request.setAttribute("queryId", queryId);
            request.setAttribute("resource", resource);
            request.setAttribute("promptQuery", promptQuery);
            request.setAttribute("category", category);
            // The page number comes back under a different name, "currentPage".
            request.setAttribute("currentPage", request.getParameter("pageNumber"));
        }

        return mapping.findForward(forward);
    }//execute

}

// End of file.
