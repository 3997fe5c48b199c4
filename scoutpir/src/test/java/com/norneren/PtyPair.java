package com.norneren;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import standin.scoutpir.PIRStandIn;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: a socat pty pair (ScoutPIR's end "prog", whose name holds "serial", and the device
 * end "dev"), optionally with the PIR stand-in answering on the device end; plus small Swing helpers.
 */
class PtyPair implements AutoCloseable {
   final String prog;
   final String dev;
   PIRStandIn standIn;
   private final Process socat;

   PtyPair(String name, boolean withStandIn) throws Exception {
      String base = "/tmp/b001-" + ProcessHandle.current().pid() + "-" + name;
      prog = base + "-serial";
      dev = base + "-device";
      socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + prog, "pty,raw,echo=0,link=" + dev)
            .inheritIO().start();
      waitFor(() -> new File(prog).exists() && new File(dev).exists());
      if (withStandIn) {
         standIn = new PIRStandIn(dev);
         new Thread(standIn).start();
      }
   }

   public void close() {
      if (standIn != null) standIn.close();
      socat.destroy();
      new File(prog).delete();
      new File(dev).delete();
   }

   static void waitFor(BooleanSupplier ok) throws InterruptedException {
      for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) Thread.sleep(50);
      assertTrue("condition not met within 10 s", ok.getAsBoolean());
   }

   static <T> T edt(Callable<T> c) throws Exception {
      FutureTask<T> f = new FutureTask<T>(c);
      EventQueue.invokeAndWait(f);
      return f.get();
   }

   /** The first component of the type in c's tree whose text (if text is given) matches. */
   static <T extends Component> T find(Container c, Class<T> type, String text) {
      for (Component k : c.getComponents()) {
         if (type.isInstance(k) && (text == null || text.equals(textOf(k)))) return type.cast(k);
         if (k instanceof Container) {
            T t = find((Container) k, type, text);
            if (t != null) return t;
         }
      }
      return null;
   }

   private static String textOf(Component k) {
      if (k instanceof AbstractButton) return ((AbstractButton) k).getText();
      if (k instanceof JLabel) return ((JLabel) k).getText();
      return null;
   }
}
