/*
 * Starts the real StopShot frame under a temporary user.home and gives tests ways to drive it. The
 * constructor sets system properties; controller() and updatePage() can add a socat pty pair with
 * a ControllerStandIn on its device end and a local HTTP update page; start() builds and shows the
 * frame; close() undoes what was set up. The static helpers edt, waitFor and setText run Swing
 * work on the event thread and poll for conditions, while get, call, click, tab and choose reach
 * the frame's private members by reflection or find controls by their text. Calls go constructor,
 * then the optional controller() and updatePage(), then start(), so the properties and port are
 * ready when the frame is built.
 */
package com.norneren;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import standin.stopshot.ControllerStandIn;

/**
 * Test rig: starts StopShot as its main does (from stopshot/, with a temporary home), optionally
 * with a socat pty pair and the controller stand-in on its device end, and with the update check
 * pointed at a local page (or at a closed port).
 */
class Rig
{
    /**
     * Temp dir under target/ used as user.home, so app settings and saved shots stay inside the
     * build dir.
     */
    final File home;
    /**
     * Null until start(); get, call and click all read it.
     */
    StopShot frame;
    /**
     * Null unless controller() ran; close() checks for that.
     */
    ControllerStandIn controller;
    private Process socat;
    private HttpServer http;
    /**
     * Paths of the two socat links, named after the rig so rigs with different names do not share
     * them.
     */
    final String serial, device;

    Rig(String name) throws Exception
    {
        // target/ must already exist in the working directory, or createTempDirectory throws.
        home = Files.createTempDirectory(new File("target").toPath(), "home-" + name).toFile();
        System.setProperty("user.home", home.getPath());
        serial = "/tmp/stopshot-test-" + name + "-serial";
        device = "/tmp/stopshot-test-" + name + "-device";
        System.setProperty("serialio.ports", serial);
        // Default update URL at port 9 on the loopback, where no page answers, until updatePage
        // replaces it.
        System.setProperty("stopshot.updateUrl", "http://127.0.0.1:9/update.html");
    }

    /** Makes the pty pair and starts the controller stand-in on the device end. */
    Rig controller() throws Exception
    {
        // socat links two ptys in raw mode with echo off and makes symlinks at serial and device;
        // the app side uses serial and the controller uses device.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + serial, "pty,raw,echo=0,link=" + device)
            .redirectErrorStream(true).start();
        // socat makes the links asynchronously, so the controller is opened only once both paths
        // exist.
        waitFor("pty links", () -> new File(serial).exists() && new File(device).exists());
        controller = new ControllerStandIn(device);
        controller.start();
        return this;
    }

    /** Serves an update page listing the given version and points the update check at it. */
    Rig updatePage(String version) throws Exception
    {
        // One server per rig on an ephemeral port (0), created on first use; later calls add pages
        // to it.
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.start();
        }
        // Each version gets its own path, since HttpServer rejects a second context on the same
        // path.
        String path = "/update-" + version + ".html";
        byte[] page = ("<html><head><meta name=\"swVersion\" content=\"" + version + "\">"
            + "<meta name=\"swURL\" content=\"http://127.0.0.1/new\"></head><body></body></html>")
            .getBytes(StandardCharsets.UTF_8);
        http.createContext(path, ex -> {
            // The exact byte length is sent, so the reply has a fixed Content-Length.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        // Points the update check at this page; the most recent call wins.
        System.setProperty("stopshot.updateUrl", "http://127.0.0.1:" + http.getAddress().getPort() + path);
        return this;
    }

    Rig start() throws Exception
    {
        // Built and shown on the event thread; edt waits until the constructor and setVisible have
        // returned.
        frame = edt(() -> {
            StopShot f = new StopShot();
            f.setVisible(true);
            return f;
        });
        return this;
    }

    void close()
    {
        // Each resource is null-checked because each may never have been set up; the link files
        // are deleted either way.
        if (frame != null) edt(() -> { frame.dispose(); return null; });
        if (controller != null) controller.close();
        if (socat != null) socat.destroy();
        if (http != null) http.stop(0);
        new File(serial).delete();
        new File(device).delete();
    }

    /** Waits for the controller to be connected and its settings read into the tabs. */
    void connected()
    {
        // The connection counts as done when the frame's softwareVersion area shows the
        // controller's software string.
        waitFor("connection", () -> edt(() -> ((javax.swing.JTextArea) get("softwareVersion")).getText()
            .equals(controller.softwareString)));
        // A fixed 1.5 s pause follows for the settings read into the tabs.
        pause(1500);
    }

    /**
     * Runs c on the event thread and waits for it. An Exception from c is caught inside the
     * runnable and rethrown here wrapped in a RuntimeException; an Error such as AssertionError
     * reaches invokeAndWait, comes out as an InvocationTargetException and is wrapped the same
     * way. Calling it from the event thread itself fails, as invokeAndWait throws there.
     */
    static <T> T edt(Callable<T> c)
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) throw new RuntimeException(error.get());
        return result.get();
    }

    static void waitFor(String what, Callable<Boolean> condition)
    {
        // 15 s deadline, polled every 100 ms. The AssertionError on timeout is not an Exception,
        // so it passes the catch below unwrapped, while an exception thrown by the condition is
        // wrapped.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void pause(long ms)
    {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A private member of the frame; used only where no control shows it. */
    @SuppressWarnings("unchecked")
    <T> T get(String name)
    {
        // Reads a field declared on StopShot itself, not on a superclass, on the calling thread;
        // the unchecked cast means a wrong T shows up as a ClassCastException where the caller
        // uses the value.
        try {
            Field f = StopShot.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(frame);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    void call(String method)
    {
        try {
            // Only no-argument methods are found, as getDeclaredMethod is given no parameter
            // types.
            Method m = StopShot.class.getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(frame);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    StopConfig config()
    {
        return get("stopConfig");
    }

    /** Clicks the button or menu item with this text, on the event thread. */
    void click(String text)
    {
        // The search and doClick both run on the event thread; doClick fires the action listeners
        // before returning, so their direct work is done when click returns.
        AbstractButton b = edt(() -> find(frame.getRootPane(), text));
        assertTrue("no control " + text, b != null);
        edt(() -> { b.doClick(); return null; });
    }

    /** Clicks without waiting, for controls that open a modal dialog. */
    void clickLater(String text)
    {
        AbstractButton b = edt(() -> find(frame.getRootPane(), text));
        // invokeLater returns at once, so a modal dialog opened by the click does not block the
        // test thread; choose then handles the dialog.
        SwingUtilities.invokeLater(b::doClick);
    }

    private static AbstractButton find(Component c, String text)
    {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        // A JMenu keeps its items in a popup, so getMenuComponents is searched instead of
        // getComponents; other containers give their children, and other components have none.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            AbstractButton b = find(child, text);
            if (b != null) return b;
        }
        return null;
    }

    /** Selects the tab with this title or tab label. */
    void tab(String title)
    {
        edt(() -> {
            JTabbedPane tabs = get("tabs");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                Component label = tabs.getTabComponentAt(i);
                // Matches either a plain tab title or the text of a JLabel set as the tab
                // component.
                if (title.equals(tabs.getTitleAt(i)) || (label instanceof JLabel && title.equals(((JLabel) label).getText()))) {
                    tabs.setSelectedIndex(i);
                    return null;
                }
            }
            // Thrown inside edt, so the caller sees it wrapped in a RuntimeException.
            throw new AssertionError("no tab " + title);
        });
    }

    /** Waits for the open or save dialog and approves the given file in it. */
    JFileChooser choose(File file)
    {
        AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
        // Scans every showing window other than the main frame for a JFileChooser; when several
        // have one, the last one found is kept.
        waitFor("file dialog", () -> edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w != frame) {
                    JFileChooser fc = findChooser(w);
                    if (fc != null) chooser.set(fc);
                }
            }
            return chooser.get() != null;
        }));
        edt(() -> {
            // Selecting the file and approving it closes the modal dialog, so the action started
            // by clickLater carries on with that file.
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
            return null;
        });
        return chooser.get();
    }

    private static JFileChooser findChooser(Component c)
    {
        if (c instanceof JFileChooser) return (JFileChooser) c;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JFileChooser fc = findChooser(child);
                if (fc != null) return fc;
            }
        }
        return null;
    }

    /**
     * Sets the text and commits it at once, so the field's value and its listeners get the new
     * number. The field must be a JFormattedTextField, and text its formatter cannot parse makes
     * commitEdit throw, which comes out of edt as a RuntimeException.
     */
    static void setText(JComponent field, String text)
    {
        edt(() -> {
            javax.swing.JFormattedTextField f = (javax.swing.JFormattedTextField) field;
            f.setText(text);
            f.commitEdit();
            return null;
        });
    }
}
