package com.norneren;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Link to the device. ConnectSabre broadcasts FIND2SABRE every 2 s while not connected. TCPServer
 * waits for a local address containing SabreIpAddress and accepts one inbound connection.
 * UdpWatcher starts only after that connection.
 */
public class network {

    public volatile boolean connected;
    private Thread tcpServerThread;
    private Thread connectThread;  // connect to host thread
    private Thread udpThread; // UDP watcher thread
    private DataOutputStream out;
    private DataInputStream in;
    private String savedHostAddr;
    private Socket skt;
    private ServerSocket srvr;
    /**
     * Matched as a substring of the host address, not as a parsed subnet. The system property
     * sabre2.network replaces it (e.g. 127.0.0 for a stand-in on this machine).
     */
    private String SabreIpAddress = System.getProperty("sabre2.network", "192.168.57"); // S2 default
    private final int TCP_PORT = 24880;
    private final int UDP_PORT = 24879; //broadcast port
    private final int UDP_LISTEN_PORT = 24878;
    private final int SOCKET_TIMEOUT = 5000;
    private Logger logger = Logger
            .getLogger(Sabre2.class.getName());
    private GuiEvent eventHandler;
    private DatagramSocket udpSocket = null;
    private boolean firstRun;
    private String currentIP;

// Create a network instance.  Should be run early in gui startup.
    public network(GuiEvent handler) {
        connected = false;
        firstRun = true;
        eventHandler = handler;
        savedHostAddr = "0.0.0.0";
        connectThread = new Thread(new ConnectSabre());
        connectThread.start();
        logger = Sabre2.logger;
        findHostAddress(false /* no logging */);
        logger.log(Level.INFO, "network:  current host address: "
                + currentIP + ".\r\n");
    }

// Shut it down.
    public void close() {
        connectThread.interrupt();
        StopTcpServer();
    }

// Return true if we are connected    
    public boolean isConnected() {
        return connected;
    }

// Write to the TCP socket    
    public boolean write(byte[] data, int len) {
        boolean success = true;
        // Nothing is sent while not connected. false comes only from an IOException, which also
        // restarts the server.
        if (connected) {
            try {
                out.write(data, 0, len);
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception during write of "
                        + Integer.toString(len) + "bytes.");
                success = false;
                Restart();
            }
        }
        return success;
    }

// Return number of bytes ready for read    
    public int rxReadyCount() {
        int ret = 0;
        try {
            // Any IOException yields 0 and restarts the server.
            ret = in.available();
        } catch (IOException ex) {
            logger.log(Level.INFO, "IO Exception");
            Restart();
        }
        return ret;
    }

// Set the socket read timeout
    public void setTimeout(int timeout) {
        try {
            // The timeout is in milliseconds, and 0 means reads block indefinitely.
            skt.setSoTimeout(timeout);
        } catch (SocketException ex) {
            logger.log(Level.INFO, "Socket exception");
            Restart();
        }
    }

// Read bytes from the network.     
    public int read(byte[] data, int off, int len) {
        int ret = 0;
        if (connected) {
            try {
                // A read timeout throws SocketTimeoutException, an IOException, so it also
                // restarts. End of stream passes back -1 unchanged.
                ret = in.read(data, off, len);
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception during read");
                ret = 0;
                Restart();
            }
        }
        return ret;
    }

// Listen for a S2 detection message on the broadcast UDP port
    private class UdpWatcher implements Runnable {

        @SuppressWarnings("SleepWhileInLoop")
        public void run() {
            /* watch for UDP broadcast */
            // Allocate an UDP socket for listening    
            String dbgMsg;
            // Closes any listener from an earlier connection so UDP_LISTEN_PORT can be bound
            // again.
            if (udpSocket != null) {
                udpSocket.close();
            }
            try {
                while (true) {
                    try {
                        udpSocket = new DatagramSocket(UDP_LISTEN_PORT);
                        // Datagrams longer than 200 bytes are truncated on receive.
                        byte[] receiveData = new byte[200];
                        logger.log(Level.INFO, "Started UDP broadcast listening");
                        DatagramPacket receivePacket = new DatagramPacket(
                                receiveData, receiveData.length);
                        while (udpSocket != null) {
                            udpSocket.receive(receivePacket);
                            String rx = new String(receivePacket.getData(), 0,
                                    receivePacket.getLength());
                            // Tags are tested in this order with contains(). Text after the first
                            // ':' is forwarded; with no ':', indexOf gives -1 and the whole string
                            // is sent.
                            if (rx.contains("SABRE2DET")) {
                                String detMsg;
                                detMsg = rx.substring(rx.indexOf(':') + 1);
                                eventHandler.event(
                                        GuiEventType.GUI_EVENT_DETECT, detMsg, 0);
                            } else if (rx.contains("SABRE2DBG")) {
                                dbgMsg = rx.substring(rx.indexOf(':') + 1);
                                eventHandler.event(
                                        GuiEventType.GUI_EVENT_DEBUG, dbgMsg, 0);
                            } else if (rx.contains("RAW")) {
                                // little-endian 16-bit length, rain counter, then sample/signal pairs
                                int index = 4;
                                // Fields start at byte 4. Bytes 0x10 0x00 give pktLen 16, measured
                                // from byte 0.
                                int pktLen = ((receiveData[index] & 0xFF) | ((receiveData[index + 1] & 0xFF) << 8));
                                index += 2;
                                int rainCounter;
                                rainCounter = (receiveData[index] & 0xFF);
                                rainCounter |= ((receiveData[index + 1] & 0xFF) << 8);
                                index += 2;
                                dbgMsg = String.format("%d,", rainCounter);
                                // end never exceeds the received length. With pktLen 16, pairs are
                                // read at bytes 8 and 12, and the loop stops at 16.
                                int end = Math.min(pktLen, receivePacket.getLength());
                                while (index + 3 < end) {
                                    int sample, sig;

                                    sample = (receiveData[index] & 0xFF);
                                    sample |= ((receiveData[index + 1] & 0xFF) << 8);
                                    index += 2;
                                    sig = (receiveData[index] & 0xFF);
                                    sig |= ((receiveData[index + 1] & 0xFF) << 8);
                                    index += 2;
                                    dbgMsg = dbgMsg + String.format("%d/%d,", sample,
                                            sig & 0xFFFF);
                                }
                                eventHandler.event(GuiEventType.GUI_EVENT_DEBUG,
                                        dbgMsg, 0);
                            }
                        }

                    } catch (IOException e) {
                        // After a failure the socket is dropped, and the loop rebinds after the 1
                        // s sleep.
                        System.out.println(e);
                        if (udpSocket != null) {
                            udpSocket.close();
                            udpSocket = null;
                        }
                    }
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                logger.log(Level.INFO, "UdpWatcher exiting");
                if (udpSocket != null) {
                    udpSocket.close();
                }
                return;
            }
        }
    }

// Send UDP broadcast packet to find the S2 if it exists    
    public void findSabre() {
        final int port = UDP_PORT;
        // Created before the address check, so a socket is opened even when nothing is sent; it is
        // closed on every path.
        try (DatagramSocket broadcastSocket = new DatagramSocket()) {
            broadcastSocket.setBroadcast(true);
            String hostAddr = findHostAddress(false /* no logging */);
            // Verify we are connected to SABRE network before sending packets
            if (hostAddr.contains(this.SabreIpAddress)) {
                // Replaces the last octet with 255, so a.b.c.17 becomes a.b.c.255.
                String broadcast = hostAddr.substring(0,
                        hostAddr.lastIndexOf('.')) + ".255";
                InetAddress IPAddress = InetAddress.getByName(broadcast);
                byte[] sendData = new byte[10];
                sendData[0] = 'F';
                sendData[1] = 'I';
                sendData[2] = 'N';
                sendData[3] = 'D';
                sendData[4] = '2';
                sendData[5] = 'S';
                sendData[6] = 'A';
                sendData[7] = 'B';
                sendData[8] = 'R';
                sendData[9] = 'E';
                DatagramPacket sendPacket = new DatagramPacket(sendData,
                        sendData.length, IPAddress, port);
                broadcastSocket.send(sendPacket);
            }
        } catch (UnknownHostException ex) {
            logger.log(Level.INFO, "Unknown Host Exception\n");
        } catch (IOException ex) {
            logger.log(Level.INFO, "I/O Exception\n");
        }
    }

// Task to periodically send UDP broadcast packets    
    @SuppressWarnings("SleepWhileInLoop")
    private class ConnectSabre implements Runnable {

        public void run() {
            try {
                while (true) {
                    // Broadcasts only while no TCP connection is up.
                    if (!connected) {
                        findSabre();
                    }
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

// Start the TCP server    
    private void StartTcpServer() {
        tcpServerThread = new Thread(new TCPServer());
        tcpServerThread.start();
    }

// Shutdown the TCP server    
    private void StopTcpServer() {

        // All closes share one try. The server socket is closed first, so a restart while accept
        // still waits frees the port; after that the first failure, including a null field
        // before any connection, skips the rest. connected is cleared regardless.
        try {
            srvr.close();
            out.close();
            in.close();
            skt.close();
            // The socket is closed before the interrupt: receive then throws, and the following
            // sleep ends with InterruptedException, which stops UdpWatcher.
            if (udpSocket != null) {
                udpSocket.close();
            }
            udpThread.interrupt();
            logger.log(Level.INFO, "TCP Server Stopped");
        } catch (Exception e) {
        }
        connected = false;
    }

// Close and then reopen the TCP server    
    private void Restart() {
        logger.log(Level.INFO, "Network Restart: Stopping TCP server");
        StopTcpServer();
        logger.log(Level.INFO, "Network Restart: Starting TCP server");
        StartTcpServer();
        logger.log(Level.INFO, "Network Restart: returning");
    }

// Task to listen on the TCP port    
    @SuppressWarnings("SleepWhileInLoop")
    private class TCPServer implements Runnable {

        public void run() {
            try {
            	String localIP;
                // Wait until a host address on the SABRE network is available
                    do {
                    	// Polls every 500 ms, logging each non-matching address.
                    	localIP = findHostAddress(true);
                        Thread.sleep(500);
                    } while (!localIP.contains(SabreIpAddress));

                byte[] buffer = new byte[200];
                final int port = TCP_PORT;
                // Recording the address stops later lookups of the same address from restarting
                // the server.
                savedHostAddr = localIP;
                logger.log(Level.INFO, "Starting TCP server on " + localIP
                        + " port " + Integer.toString(port) + ".\n");
                srvr = new ServerSocket(port);
                // Stays false while blocked in accept, so ConnectSabre keeps broadcasting for the
                // device.
                connected = false;
                skt = srvr.accept();
                // Reads that wait longer than 5000 ms time out and trigger Restart.
                skt.setSoTimeout(SOCKET_TIMEOUT);
                logger.log(Level.INFO, "Server has inbound connection from "
                        + skt.getInetAddress().getHostAddress() + "\n");
                udpThread = new Thread(new UdpWatcher());
                udpThread.start();
                out = new DataOutputStream(skt.getOutputStream());
                in = new DataInputStream(skt.getInputStream());
                // Set only after both streams exist, so read and write never see null streams
                // while connected.
                connected = true;
                firstRun = false;
            } catch (BindException ex) {
                logger.log(Level.INFO,
                        "TCP Server:" + ex.toString() + "\n");
                // The GUI hears about a busy port only before the first connection or address
                // change.
                if (firstRun) {
                    eventHandler.event(
                            GuiEventType.GUI_EVENT_BIND_EXCEPTION, null, 0);
                }
            } catch (Exception ex) {
                logger.log(Level.INFO,
                        "TCP Server:" + ex.toString() + "\n");
            }
        }
    }

//Scan network interfaces for 192.168.57.X, return string of host address if found
    private String findHostAddress(boolean sendLog) {
        try {
            Enumeration<NetworkInterface> nics = NetworkInterface
                    .getNetworkInterfaces();

            for (NetworkInterface nic : Collections.list(nics)) {
                // Virtual interfaces are skipped.
                if (nic.isVirtual()) {
                    continue;
                }
                for (InetAddress addr : Collections
                        .list(nic.getInetAddresses())) {
                    String hostAddr = addr.getHostAddress();
                    // Recomputed for every address. It feeds only the constructor's log line.
                    currentIP = InetAddress.getLocalHost().getHostAddress();
                    if (hostAddr.contains(SabreIpAddress)) {
                        // A new address restarts the server from inside this lookup, so findSabre
                        // and TCPServer can trigger Restart.
                        if (!hostAddr.equals(savedHostAddr)) {
                            // detected network change
                            savedHostAddr = hostAddr;
                            firstRun = false;
                            Restart();
                        }
                        return savedHostAddr;
                    } else // only log bad host
                    if (hostAddr.contains("127.0.0.1")) {
                        continue;
                    } else if (hostAddr.contains(":")) {
                        continue;
                    } else if (sendLog) {
                        logger.log(Level.INFO,
                                "findHostAddress:  current host incorrect: "
                                + hostAddr + ".  Waiting. \r\n");
                    }
                }
            }
            // Returns "" when no address contains the prefix, and also after an I/O error.
            return "";
        } catch (IOException e) {
            logger.log(Level.INFO, "I/O Exception\n");
        }
        return "";
    }
}
