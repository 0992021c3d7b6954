package com.oblatro.meridian.management.console;

import com.oblatro.meridian.management.ServerID;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The management console as its user runs it, in a process of its own under Xvfb (started by
 * ControlModuleOnServer): it starts the console as Console.main does with the settings folder
 * (args[0]), waits for its window, connects to the control module at args[1]:args[2] and answers
 * the console's login dialog with args[3]/args[4] as a user would type them. Prints the window's
 * title and the repositories the console then lists for the server, and exits 0 (1 when the
 * window or the repositories do not come within a minute each).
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
        for (int i = 0; i < 120; i++) {
            Thread.sleep(500);
            for (Window each : Window.getWindows()) {
                if (each instanceof LoginDialog && each.isShowing()) {
                    SwingUtilities.invokeAndWait(() -> {
                        field(each, "usernameField").setText(args[3]);
                        field(each, "passwordField").setText(args[4]);
                        ((JButton) value(each, "okButton")).doClick();
                    });
                }
            }
            Collection<?> repositories = console.client.getModel().getRepositories();
            if (!repositories.isEmpty()) {
                System.out.println("Servers: " + console.client.getModel().getServers().size() + ", repositories: " + repositories.size());
                System.exit(0);
            }
        }
        System.exit(1);
    }

    private static JTextField field(Object dialog, String name) {
        return (JTextField) value(dialog, name);
    }

    private static Object value(Object dialog, String name) {
        try {
            Field field = LoginDialog.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
