package com.oblatro.meridian.management.console;

import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.client.MeridianServerRepresentation;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The management console as its user runs it, in a process of its own under Xvfb (started by
 * ControlModuleOnServer): it starts the console as Console.main does with the settings folder
 * (args[0]), waits for its window, connects to the control module at args[1]:args[2] and answers
 * the console's login dialog with args[3]/args[4] as a user would type them. Prints the window's
 * title and the repositories the console then lists for the server; then pauses and resumes the
 * node args[5] from its popup menu in the tree, printing its row once it shows the new state and
 * going on after a line on standard input; prints the first heartbeat the console's client
 * handles, logs off with Disconnect on the server's row and prints whether it is still connected
 * and the console's status lines. Exits 0 (1 when the window, the node or the server's row do not
 * come within a minute).
 */
public class ConsoleUnderXvfb {

    public static void main(String[] args) throws Exception {
        Console console = new Console();
        SwingUtilities.invokeLater(() -> console.init(args[0]));
        Frame window = null;
        for (int i = 0; i < 120 && window == null; i++) {
            Thread.sleep(500);
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof ConsoleFrame && frame.isShowing()) {
                    window = frame;
                }
            }
        }
        if (window == null) {
            System.exit(1);
        }
        System.out.println("Console window: " + window.getTitle());

        console.client.connectToMeridianServer(ServerID.getInstance(args[1], Integer.parseInt(args[2])), null);
        logOn(console, args);
        System.out.println("Servers: " + console.client.getModel().getServers().size() + ", repositories: "
                + console.client.getModel().getRepositories().size());
        // the node args[5] in the console's tree, paused and resumed from its popup menu; the
        // console shows the node's new state once it connects again (Disconnect, then Connect on
        // the server's row)
        JTree tree = console.getTreeController().getTreeView();
        TreePath node = null;
        for (int i = 0; i < 120 && node == null; i++) {
            Thread.sleep(500);
            node = row(tree, NodeModel.class, args[5]);
        }
        TreePath server = row(tree, ServerModel.class, args[1] + ":" + args[2]);
        if (node == null || server == null) {
            System.exit(1);
        }
        BufferedReader checked = new BufferedReader(new InputStreamReader(System.in));
        for (Action action : new Action[] { console.getNodePauseAction(), console.getNodeResumeAction() }) {
            String before = node.getLastPathComponent().toString();
            rightClickAndChoose(tree, node, action);
            for (int i = 0; i < 5 && before.equals(node.getLastPathComponent().toString()); i++) {
                Thread.sleep(1000);
                rightClickAndChoose(tree, server, console.getSpecifiedServerDisconnectAction());
                ServerModel shown = (ServerModel) ((DefaultMutableTreeNode) server.getLastPathComponent()).getUserObject();
                for (int j = 0; j < 40 && shown.getConnected(); j++) {
                    Thread.sleep(250);
                }
                rightClickAndChoose(tree, server, console.getSpecifiedServerConnectAction());
                logOn(console, args);
                Thread.sleep(1000);
            }
            System.out.println(action.getValue(Action.NAME) + ": " + node.getLastPathComponent());
            checked.readLine();
        }
        // the server's heartbeats as the console's client handles them
        org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(MeridianServerRepresentation.class.getName());
        List<String> heartbeats = new CopyOnWriteArrayList<>();
        log.setLevel(Level.DEBUG);
        log.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                if (event.getRenderedMessage().startsWith("Heartbeat from")) {
                    heartbeats.add(event.getRenderedMessage());
                }
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        for (int i = 0; i < 60 && heartbeats.isEmpty(); i++) {
            Thread.sleep(250);
        }
        System.out.println("Heartbeat: " + heartbeats);
        // logoff: Disconnect on the server's row
        rightClickAndChoose(tree, server, console.getSpecifiedServerDisconnectAction());
        for (int i = 0; i < 40 && console.client.isConnectedToMeridianServers(); i++) {
            Thread.sleep(250);
        }
        System.out.println("Connected: " + console.client.isConnectedToMeridianServers() + ", status: " + ((JTextArea) value(Console.class, console, "statusDisplay")).getText());
        System.exit(0);
    }

    /** Answers the console's login dialog, as often as it shows, until the console is connected. */
    private static void logOn(Console console, String[] args) throws Exception {
        for (int i = 0; i < 120 && !console.client.isConnectedToMeridianServers(); i++) {
            Thread.sleep(500);
            for (Window each : Window.getWindows()) {
                if (each instanceof LoginDialog && each.isShowing()) {
                    SwingUtilities.invokeAndWait(() -> {
                        field(each, "usernameField").setText(args[3]);
                        field(each, "passwordField").setText(args[4]);
                        ((JButton) value(LoginDialog.class, each, "okButton")).doClick();
                    });
                }
            }
        }
    }

    private static TreePath row(JTree tree, Class<?> model, String name) {
        Enumeration<?> elements = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
        while (elements.hasMoreElements()) {
            DefaultMutableTreeNode element = (DefaultMutableTreeNode) elements.nextElement();
            Object each = element.getUserObject();
            if (model.isInstance(each) && (each instanceof NodeModel
                    ? ((NodeModel) each).getNodeInfo().getNodeID().getFullyQualifiedNodeName()
                    : ((ServerModel) each).getServerInfo().getServerID().toString()).equals(name)) {
                return new TreePath(element.getPath());
            }
        }
        return null;
    }

    /** A right click on the row, as the tree's popup trigger, then the popup's item for the action. */
    private static void rightClickAndChoose(JTree tree, TreePath path, Action action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            tree.makeVisible(path);
            Rectangle bounds = tree.getPathBounds(path);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, bounds.x + 2, bounds.y + 2, 1, true, MouseEvent.BUTTON3));
        });
        SwingUtilities.invokeAndWait(() -> {
            for (MenuElement element : MenuSelectionManager.defaultManager().getSelectedPath()) {
                for (Component item : element.getComponent() instanceof JPopupMenu ? ((JPopupMenu) element.getComponent()).getComponents() : new Component[0]) {
                    if (((JMenuItem) item).getAction() == action) {
                        System.out.println("Menu item " + action.getValue(Action.NAME) + " enabled: " + item.isEnabled());
                        ((JMenuItem) item).doClick();
                    }
                }
            }
        });
    }

    private static JTextField field(Object dialog, String name) {
        return (JTextField) value(LoginDialog.class, dialog, name);
    }

    private static Object value(Class<?> type, Object dialog, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
