/*
 * Exercises the TLS path of SolveLink and the socket classes beneath it. The SolveServer uses the
 * test keystore and is started before each test and stopped after it. One link is switched between
 * secure and plain servers, and each secure constructor is tried in turn. A wrong password gives
 * 990102, a missing keystore 990101 and an unloadable SSL class 990017, and none of these sends a
 * request. Two tests use eSocket and tlsSSLsocket directly, covering a header split over two
 * writes and whether a failed connect leaves an error behind.
 */
package velnevel.SolveLink;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.SolveServer;
import velnevel.ssl.tlsSSLsocket;

public class SecureCommsTest
{
    /**
     * The path is absolute because it is compared with getSSLkeyStore and also handed to the
     * server.
     */
    private static final String KEYS = new File("src/test/resources/keystore").getAbsolutePath();
    private SolveServer tls;

    @Before
    public void start() throws Exception
    {
        tls = new SolveServer(0, KEYS, "secret");
        tls.start();
    }

    @After
    public void stop() { tls.stop(true); }

    private static char auth(SolveLink l)
    {
        return l.SolveAuth('1', '0', '1', l.genKeyedCardDetails("4444333322221111", "3012", "", ""), "1234", "", "");
    }

    /**
     * The port is freed when the socket closes, so a connect to it should fail.
     */
    private static int closedPort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    @Test
    public void turnSecureCommsOnAndOff() throws Exception
    {
        SolveLink l = new SolveLink("127.0.0.1", tls.getPort());
        l.setSSLkeyStore(KEYS);
        l.setSSLpassword("secret");
        l.setSecureComms();
        assertTrue(l.isCommsSecure());
        assertEquals('2', auth(l));
        assertEquals("SL" + l.getTransNumber(), l.getAuthCode());
        // This second server runs without a keystore. unsetSecureComms and changeLink move the
        // same link onto it, and setSecureComms(true) with XML moves the link back to TLS.
        SolveServer plain = new SolveServer(0, null, null);
        plain.start();
        l.unsetSecureComms();
        assertFalse(l.isCommsSecure());
        l.changeLink("127.0.0.1", plain.getPort());
        assertEquals('2', auth(l));
        l.setSecureComms(true);
        l.changeLink("127.0.0.1", tls.getPort());
        l.setXML(true);
        assertEquals('2', auth(l));
        // This test stops the plain server itself, because @After stops only tls.
        plain.stop(true);
    }

    @Test
    public void secureConstructorsReachTheServer()
    {
        SolveLink[] links = {
            new SolveLink("127.0.0.1", tls.getPort(), KEYS, "secret"),
            new SolveLink("127.0.0.1", tls.getPort(), KEYS, "secret", true),
            new SolveLink("127.0.0.1", tls.getPort(), "user", "secret", KEYS),
            new SolveLink("127.0.0.1", tls.getPort(), "user", "secret", KEYS, true)};
        for (SolveLink l : links)
        {
            assertEquals(l.getErrorCode(), '2', auth(l));
            assertEquals(KEYS, l.getSSLkeyStore());
        }
    }

    @Test
    public void badSettingsGiveTheirCodesThenARightOneConnects()
    {
        SolveLink l = new SolveLink("127.0.0.1", tls.getPort(), KEYS, "wrong");
        assertEquals('4', auth(l));
        assertEquals("990102", l.getErrorCode());
        // Each setting is corrected before the next wrong one is tried, so each code belongs to a
        // single cause.
        l.setSSLkeyStore(KEYS + "-missing");
        l.setSSLpassword("secret");
        assertEquals('4', auth(l));
        assertEquals("990101", l.getErrorCode());
        l.setSSLclass("velnevel.ssl.NoSuchSocket");
        assertEquals('4', auth(l));
        assertEquals("990017", l.getErrorCode());
        // An empty lastRequest shows that none of the three failed attempts reached the server.
        assertEquals("", tls.lastRequest);
        l.setSSLkeyStore(KEYS);
        l.setSSLclass("velnevel.ssl.tlsSSLsocket");
        assertEquals('2', auth(l));

        // Setting the class name as a system property before the link is built gives the same
        // 990017. It is cleared in finally so later tests see no override.
        System.setProperty("SSL_CLASS", "velnevel.ssl.NoSuchSocket");
        try
        {
            SolveLink p = new SolveLink("127.0.0.1", tls.getPort(), KEYS, "secret");
            assertEquals('4', auth(p));
            assertEquals("990017", p.getErrorCode());
        }
        finally
        {
            System.clearProperty("SSL_CLASS");
        }
    }

    @Test
    public void headerSplitAcrossSegmentsIsReadWhole() throws Exception
    {
        try (ServerSocket ss = new ServerSocket(0))
        {
            // The first write holds only part of the header, and the rest arrives 200 ms later
            // together with the body. ReadHostMessage must therefore keep reading until the header
            // is complete.
            new Thread(() -> {
                try (Socket c = ss.accept())
                {
                    c.getOutputStream().write("2core".getBytes());
                    Thread.sleep(200);
                    c.getOutputStream().write("00005hello".getBytes());
                    Thread.sleep(200);
                }
                catch (Exception x) {}
            }).start();
            eSocket e = new eSocket("127.0.0.1", ss.getLocalPort());
            assertTrue(e.connect());
            assertEquals("hello", e.ReadHostMessage());
        }
    }

    @Test
    public void failedConnectDoesNotStickToTheNext() throws Exception
    {
        // One tlsSSLsocket serves both connects. After a refused connect it reports code 5, and
        // the later successful connect resets the code to 0.
        tlsSSLsocket ssl = new tlsSSLsocket();
        assertNull(ssl.sslConnect("127.0.0.1", closedPort(), KEYS, "secret"));
        assertEquals(5, ssl.getSSLerrorCode());
        assertNotNull(ssl.getSSLerrorMessage());
        Socket s = ssl.sslConnect("127.0.0.1", tls.getPort(), KEYS, "secret");
        assertNotNull(s);
        assertEquals(0, ssl.getSSLerrorCode());
        s.close();

        // The primary port is closed, so the authorisation succeeds only through the backup set by
        // setBackupLink.
        SolveLink l = new SolveLink("127.0.0.1", closedPort(), KEYS, "secret");
        l.setBackupLink("127.0.0.1", tls.getPort());
        assertEquals('2', auth(l));
    }
}
