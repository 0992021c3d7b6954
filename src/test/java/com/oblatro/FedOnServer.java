package com.oblatro;

import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.repository.FlowOnServer;

import fedlinestandin.FedLineStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The FED test repository's flow (src/test/resources/flows/fed-repository.xml, system Fed): the admin requests of
 * the web screens go to node RequestsFromMPMFlow, which puts them in FED's internal form (generic header holding
 * the TRNO, then the FED message) on FED.REQUESTS; FedLine (the stand-in) answers on FED.REPLIES, where node
 * FedLineIn's RequestResponseReceptacle puts the reply onto node FedReplies (MESSAGES). The main context must be
 * started after {@link #deploy()}.
 */
public class FedOnServer {

    private static final long PROPERTY = 2070201L;

    public static void deploy() throws Exception {
        File classes = FlowOnServer.deployFlow("fed", "fed.mpm.fedline");
        // The web actions take the Fed messages from the main repository's project (meridian.repositoryName, the demo
        // flow), which does not map system Fed: they read it under that project's namespaced path.
        Path system = new File(classes, "Systems/Fed").toPath();
        try (Stream<Path> files = Files.walk(system)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = new File(classes, "Systems/demo/mpm/Fed").toPath().resolve(system.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @Test
    public void balanceRequestIsAnsweredThroughFedLineAndTheReplyShown() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        db.update("INSERT INTO CSM_EXTENDED_PROPERTIES (CSM_EXT_PROP_ID, CLEARING_SYSTEM, PROPERTY_NAME, PROPERTY_VALUE, "
                + "ASSIGN_PROPERTY_NAME, ASSIGN_PROPERTY_VALUE) VALUES (?, 'FED', 'INQUIRYABA', 'DEFAULT', 'SELF', '121000248')", PROPERTY);
        FedLineStandIn fedLine = new FedLineStandIn(AppContextManager.getBean(JMSLookupContext.class)
                .getQueueConnectionFactory("jms/MeridianConnectionFactory"), "FED.REQUESTS", "FED.REPLIES", 12);
        String trno = null;
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            String page = browser.get("/requestResponse/balanceReport.do?action=create");
            page = browser.post("/requestResponse/balanceReport.do", "token", Browser.token(page), "action", "waitForResponse",
                    "balanceType", "S");
            trno = page.replaceAll("(?s).*class=\"sessionScope_requestTRNO\">([^<]*)<.*", "$1");
            for (int i = 0; i < 40 && !page.contains("sessionScope_responseStatus\">found<"); i++) {
                Thread.sleep(500);
                page = browser.post("/requestResponse/balanceReport.do", "token", Browser.token(page), "action", "stillWaiting",
                        "balanceType", "S");
            }
            // the reply, kept on FedReplies under the request's TRNO: its FED header (format FTHBAL) and its queue
            assertTrue(page, page.contains("sessionScope_responseStatus\">found<") && page.contains("XFTHBAL") && page.contains("FedReplies"));
        } finally {
            fedLine.stop();
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID = ?", PROPERTY);
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRNO = ?)", trno);
            db.update("DELETE FROM MESSAGES WHERE TRNO = ?", trno);
        }
    }
}
