package com.oblatro.meridian.messagemanager.util.staticdata;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML image of a queue's action settings, as written by
 * {@link RepositoryQueueActionVO#createImage(boolean)} into the pending static data table, back
 * into a {@link RepositoryQueueActionVO}. The system actions list is left empty: the caller sets
 * it.
 */
public class RepositoryQueueActionXmlToVOConverter {

	private static final Logger logger = Logger.getLogger(RepositoryQueueActionXmlToVOConverter.class);

	private RepositoryQueueActionXmlToVOConverter() {
	}

	/**
	 * @param xmlImage the &lt;staticdata&gt; image: a queuename and one action element per action with
	 *        its actionname, actioncount, authenticateaction and limitbased values
	 * @return the value object, or null when the image is blank
	 */
	public static RepositoryQueueActionVO convert(String xmlImage) {
		if (Text.isBlank(xmlImage)) {
			return null;
		}

		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlImage)));
		} catch (Exception e) {
			throw new RuntimeException("Exception parsing queue action image = " + xmlImage, e);
		}

		RepositoryQueueActionVO repVO = new RepositoryQueueActionVO();
		Element root = document.getDocumentElement();
		repVO.setQueueName(childText(root, "queuename"));

		StringBuilder actionNames = new StringBuilder();
		// One limit based flag stands for all user actions; system actions carry none.
		String limitBaseAction = "false";
		NodeList actions = root.getElementsByTagName("action");
		for (int i = 0; i < actions.getLength(); i++) {
			Element action = (Element) actions.item(i);
			String actionName = childText(action, "actionname");
			if (actionNames.length() > 0) {
				actionNames.append(",");
			}
			actionNames.append(actionName);

			String actionCount = childText(action, "actioncount");
			if (!Text.isBlank(actionCount)) {
				repVO.setActionCountName(actionName);
				repVO.setActionCountNameValue(actionCount);
			}
			String authenticateAction = childText(action, "authenticateaction");
			if (!Text.isBlank(authenticateAction)) {
				repVO.setAuthenticateAction(actionName);
				repVO.setAuthenticateActionValue(authenticateAction);
			}
			if ("true".equalsIgnoreCase(childText(action, "limitbased"))) {
				// "on" is the checked value that every reader of the value object accepts
				limitBaseAction = "on";
			}
		}
		repVO.setActionNames(actionNames.toString());
		repVO.setLimitBaseAction(limitBaseAction);

		logger.debug("Converted queue action image to " + repVO.getQueueName() + ": " + repVO.getActionNames());
		return repVO;
	}

	/**
	 * @return the trimmed text of the first child element with that name, or "" when there is none
	 */
	private static String childText(Element parent, String name) {
		NodeList children = parent.getElementsByTagName(name);
		if (children.getLength() == 0) {
			return "";
		}
		return children.item(0).getTextContent().trim();
	}
}
