package com.oblatro.atm.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.extract.RepositoryExtractor;

/**
 * The ATM test repository's flow (src/test/resources/flows/atm-repository.xml) in the main context: the ATM message
 * feeder, run as a user runs it, sends a Tieto framed ISO 8583 request to the flow's socket listener (node AtmIn,
 * the flow's registry options giving it the tietoCodec); the ISO 8583 parser reads it by its bitmap and node AtmStore
 * keeps it in MESSAGES, mapped to its generic message; node AtmReply puts the mapped answer on the reply queue, from
 * which the listener writes it back on the ATM's connection. Node AtmS2MIn does the same for S2M framed messages
 * (s2mCodec). The main context must be started after {@link #deploy()}.
 */
public class AtmMessagesOnServer {

    /** The project folder (the main-context suite runs in target/classes). */
    static final File BASE = FlowOnServer.BASE;
    static final File REPOSITORY = new File(BASE, "src/test/resources/flows/atm-repository.xml");
    static final File JAR = new File(BASE, "target/atm-repository/meridian-atm.mpm.iso8583.jar");
    /** The feeder's folder: its settings, messages and output files. */
    static final File FEEDER = new File(BASE, "target/atm");
    /** The feeder's file of the answers it read from the connection, one hex line each. */
    static final File RESPONSES = new File(FEEDER, "atm-responses.txt");

    /**
     * The listeners' port offset: the repository's ports (7001 Tieto, 7002 S2M) moved as the worktree's ports are
     * (http.port less 8080), so that main contexts of several worktrees can run side by side.
     */
    static int offset;
    /** The far end that promptable AtmHeartbeat watches (port 7003): answering from deploy() on, as a running switch. */
    static ServerSocket farEnd;

    private JdbcTemplate db;

    /**
     * Extracts the repository with RepositoryExtractor's main, puts the jar's content, the project's namespace
     * mapping and the flow's context file on the test class path.
     */
    public static void deploy() throws Exception {
        File classes = FlowOnServer.deployFlow("atm", "atm.mpm.iso8583");
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("application.properties")) {
            settings.load(in);
        }
        offset = Integer.parseInt(settings.getProperty("http.port")) - 8080;
        for (String node : new String[] {"AtmIn", "AtmS2MIn", "AtmSocketIn"}) {
            Path file = new File(classes, "Nodes/atm/" + node + ".xml").toPath();
            String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            Matcher port = Pattern.compile("localhost:(\\d+)").matcher(xml);
            port.find();
            Files.write(file, port.replaceFirst("localhost:" + (Integer.parseInt(port.group(1)) + offset)).getBytes(StandardCharsets.UTF_8));
        }
        Path heartbeat = new File(classes, "UserPromptables/atm/mpm/AtmHeartbeat.xml").toPath();
        Files.write(heartbeat, new String(Files.readAllBytes(heartbeat), StandardCharsets.UTF_8)
                .replace("<Value>7003</Value>", "<Value>" + (7003 + offset) + "</Value>").getBytes(StandardCharsets.UTF_8));
        farEnd = farEnd();
    }

    @Before
    public void connect() {
        db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        removeTestRows();
    }

    @After
    public void removeTestRows() {
        for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = ? AND TRANSACTIONREFERENCE LIKE ?", Long.class,
                "AtmStore", "ATM2700%")) {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", id);
        }
    }

    /** A Tieto frame as the feeder's file holds it: hex, the bitmap binary, the length counting the whole frame. */
    static String tietoLine(String mti, String bitmapHex, String data) {
        StringBuilder hex = new StringBuilder();
        String head = "ISO8583-93" + String.format("%06d", 20 + 8 + data.length()) + mti;
        for (byte b : head.getBytes(StandardCharsets.US_ASCII)) {
            hex.append(String.format("%02X", b));
        }
        hex.append(bitmapHex);
        for (byte b : data.getBytes(StandardCharsets.US_ASCII)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** Runs the feeder in its own JVM (it ends its JVM when done), with -props= naming its settings. */
    private void feed(String... lines) throws Exception {
        feed("tieto", 7001, lines);
    }

    private void feed(String atmType, int port, String... lines) throws Exception {
        FEEDER.mkdirs();
        File messages = new File(FEEDER, "atm-messages.txt");
        Files.deleteIfExists(RESPONSES.toPath());
        Files.write(messages.toPath(), Arrays.asList(lines), StandardCharsets.US_ASCII);
        File props = new File(FEEDER, "AtmMessage.properties");
        Files.write(props.toPath(), Arrays.asList("ATMMessageFile=" + messages.getPath(), "IP_ADDRESS=localhost", "PORT=" + (port + offset),
                "atmType=" + atmType, "RESPONSE_FILE=" + RESPONSES.getPath(),
                "INPUT_TIME_FILE=" + new File(FEEDER, "atm-input-times.txt").getPath(),
                "OUTPUT_TIME_FILE=" + new File(FEEDER, "atm-output-times.txt").getPath(), "RUN_DURATION=4000"),
                StandardCharsets.ISO_8859_1);
        Process feeder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), AtmMessageFeeder.class.getName(), "-props=" + props.getPath())
                .directory(FEEDER).redirectErrorStream(true).redirectOutput(new File(FEEDER, "feeder.log")).start();
        assertTrue(feeder.waitFor(60, TimeUnit.SECONDS));
    }

    private List<Map<String, Object>> awaitStored(String reference) throws InterruptedException {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 40 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ? AND TRANSACTIONREFERENCE = ?", "AtmStore", reference);
        }
        return rows;
    }

    @Test
    public void atmRequestFromTheFeederIsParsedByItsBitmapAndKept() throws Exception {
        // Fields 2 (LLVAR), 3, 4, 11 and 41: primary bitmap 7020000000800000, no secondary bitmap.
        feed(tietoLine("1200", "7020000000800000", "16" + "4000123412341234" + "010000" + "000000012500" + "270001" + "ATM27001"));

        List<Map<String, Object>> rows = awaitStored("ATM27001-270001");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("ATM27001-270001", row.get("TRANSACTIONREFERENCE"));
        assertEquals("1200", row.get("EXTERNALMESSAGETYPE"));
        assertEquals("4000123412341234", row.get("TRNO"));
        assertEquals(0, new BigDecimal("12500").compareTo(new BigDecimal(row.get("AMOUNT").toString())));
        assertEquals("ATM", row.get("NETWORK"));
    }

    @Test
    public void atmRequestIsAnsweredOnItsConnection() throws Exception {
        String fields = "16" + "4000123412341234" + "010000" + "000000012500" + "270002";
        feed(tietoLine("1200", "7020000000800000", fields + "ATM27002"));

        // The 1210 answer: the request's fields with action code 000 (field 39), framed by the listener's tietoCodec.
        assertEquals(Collections.singletonList(tietoLine("1210", "7020000002800000", fields + "000" + "ATM27002")),
                Files.readAllLines(RESPONSES.toPath()).stream().map(String::toUpperCase).collect(Collectors.toList()));
    }

    /** Node AtmSocketIn (SocketReceptacle, 7004): a request sent as a line of text on a plain socket, its bitmap in hex. */
    @Test
    public void requestOnPlainSocketIsParsedAndKept() throws Exception {
        String data = "16" + "4000123412341234" + "010000" + "000000012500" + "270004" + "ATM27004";
        try (Socket atm = new Socket(InetAddress.getLoopbackAddress(), 7004 + offset)) {
            atm.getOutputStream().write(("ISO8583-93" + String.format("%06d", 20 + 8 + data.length()) + "1200" + "7020000000800000" + data
                    + "\n").getBytes(StandardCharsets.US_ASCII));
        }

        List<Map<String, Object>> rows = awaitStored("ATM27004-270004");
        assertEquals(1, rows.size());
        assertEquals("1200", rows.get(0).get("EXTERNALMESSAGETYPE"));
        assertEquals("4000123412341234", rows.get(0).get("TRNO"));
    }

    /** S2M: the feeder's three lines (header with the length, bitmap in binary digits, data); the answer comes back alike. */
    @Test
    public void s2mRequestIsKeptAndAnswered() throws Exception {
        String fields = "16" + "4000123412341234" + "010000" + "000000012500" + "270003" + "ATM27003";
        feed("s2m", 7002, String.format("%04d", 4 + 8 + fields.length()) + "1200", binary("7020000000800000"), fields);

        assertEquals(1, awaitStored("ATM27003-270003").size());
        String answer = fields.replace("ATM27003", "000ATM27003");
        assertEquals(Collections.singletonList(String.format("%04d", 4 + 8 + answer.length()) + "1210" + binary("7020000002800000") + answer),
                Files.readAllLines(RESPONSES.toPath()));
    }

    private static String binary(String hex) {
        StringBuilder bits = new StringBuilder();
        for (char digit : hex.toCharArray()) {
            bits.append(String.format("%4s", Integer.toBinaryString(Character.digit(digit, 16))).replace(' ', '0'));
        }
        return bits.toString();
    }

    /**
     * HeartbeatService: while the far end does not answer, the node it guards is suspended (after a notification to
     * AtmStore); once the far end is back, the node is resumed.
     */
    @Test
    public void heartbeatSuspendsTheS2MListenerWhileTheFarEndIsDown() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName s2mIn = new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=atm.mpm.iso8583.AtmS2MIn");
        farEnd.close();
        try {
            assertEquals(false, awaitRunning(server, s2mIn, false));
        } finally {
            farEnd = farEnd();
        }
        assertEquals(true, awaitRunning(server, s2mIn, true));
        // The notices (the promptable's one AtmVault_Generic, put again at each change) carry no reference.
        for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = ? AND TRANSACTIONREFERENCE IS NULL", Long.class, "AtmStore")) {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", id);
        }
    }

    /** Listens on the far end's port and accepts (and closes) each connection the heartbeat opens, until closed. */
    private static ServerSocket farEnd() throws Exception {
        ServerSocket socket = new ServerSocket(7003 + offset, 50, InetAddress.getLoopbackAddress());
        Thread answering = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    socket.accept().close();
                } catch (Exception closed) {
                    // the far end is going down
                }
            }
        });
        answering.setDaemon(true);
        answering.start();
        return socket;
    }

    private static boolean awaitRunning(MBeanServer server, ObjectName node, boolean running) throws Exception {
        boolean now = !running;
        for (int i = 0; i < 40 && now != running; i++) {
            Thread.sleep(500);
            now = (Boolean) server.getAttribute(node, "Running");
        }
        return now;
    }
}
