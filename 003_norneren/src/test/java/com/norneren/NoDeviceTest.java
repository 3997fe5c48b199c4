package com.norneren;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Sabre2 with no device on the network. */
public class NoDeviceTest {

   @Test
   public void saveConfigWithNoDeviceConnectedReportsFailure() throws Exception {
      System.setProperty("sabre2.network", "127.0.0");
      Sabre2 sabre = Sabre2Test.onEdt(() -> new Sabre2());
      String status = Sabre2Test.onEdt(() -> { sabre.writeConfigButton.doClick(); return sabre.commActive.getText(); });
      assertEquals("Save failed", status);
   }
}
