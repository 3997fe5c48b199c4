/*
 * Checks how Sabre2 behaves when no device answers: a save should report failure, and a change of
 * the saved host address should start the TCP server a second time without a BindException. A
 * handler on Sabre2's logger copies every message into `log`, and both tests read that list.
 */
package com.norneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sabre2 with no device on the network. */
public class NoDeviceTest {
   static Sabre2 sabre;
   /**
    * A copy-on-write list, because the handler adds to it from whatever thread logs while test
    * threads stream over it.
    */
   static final List<String> log = new CopyOnWriteArrayList<>();
   static final Logger logger = Logger.getLogger(Sabre2.class.getName());

   @BeforeClass
   public static void start() throws Exception {
      System.setProperty("sabre2.network", "127.0.0");
      // The handler is attached before Sabre2 is built, so messages logged during construction are
      // captured too.
      logger.addHandler(new Handler() {
         public void publish(LogRecord r) { log.add(r.getMessage()); }
         public void flush() {}
         public void close() {}
      });
      sabre = Sabre2Test.onEdt(() -> new Sabre2());
   }

   @Test
   public void saveConfigWithNoDeviceConnectedReportsFailure() throws Exception {
      // The click and the status read run as one event-dispatch task, so the text read is the one
      // the click left.
      String status = Sabre2Test.onEdt(() -> { sabre.writeConfigButton.doClick(); return sabre.commActive.getText(); });
      assertEquals("Save failed", status);
   }

   @Test
   public void addressChangeWhileWaitingForTheDeviceRestartsTheServer() throws Exception {
      // Waits for the first "Starting TCP server" message before changing the address.
      Sabre2Test.waitFor(() -> servers() == 1);
      // as if the host had held another address on the device's network until now
      Field saved = network.class.getDeclaredField("savedHostAddr");
      saved.setAccessible(true);
      // Reflection writes the field on the port object directly.
      saved.set(sabre.sabreComm.port, "127.0.0.2");
      Sabre2Test.waitFor(() -> servers() == 2);
      // Gives any BindException from the second start time to reach the log before it is checked.
      Thread.sleep(500);
      assertFalse(log.toString().contains("BindException"));
   }

   static long servers() {
      // Each server start logs one message with this prefix, so the count equals the number of
      // starts.
      return log.stream().filter(m -> m.startsWith("Starting TCP server")).count();
   }
}
