package velnevel.SolveLink;

import java.util.Arrays;
import java.util.Collection;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import standin.SolveServer;

/** Starts the stand-in server on a free loopback port and runs each test in fixed format and XML. */
@RunWith(Parameterized.class)
public abstract class StandInCase
{
    @Parameterized.Parameters(name = "xml={0}")
    public static Collection<Object[]> formats() { return Arrays.asList(new Object[][] {{false}, {true}}); }

    @Parameterized.Parameter
    public boolean xml;

    protected SolveServer server;
    protected SolveLink link;

    @Before
    public void startServer() throws Exception
    {
        server = new SolveServer(0, null, null);
        server.start();
        link = new SolveLink("127.0.0.1", server.getPort(), xml);
        link.setTimeout(10);
        link.setSID("AB12");
    }

    @After
    public void stopServer() { server.stop(true); }

    protected char[] keyed(String pan, String expiry) { return link.genKeyedCardDetails(pan, expiry, "", ""); }

    /** Waits (up to five seconds) for a request that the client sends without reading a reply. */
    protected void awaitRequest(String part) throws InterruptedException
    {
        for (int i = 0; i < 250 && !server.lastRequest.contains(part); i++)
            Thread.sleep(20);
        org.junit.Assert.assertTrue(server.lastRequest.contains(part));
    }

    protected static final String PAN = "4444333322221111";
}
