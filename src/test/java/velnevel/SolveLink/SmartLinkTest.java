/*
 * Drives SmartLink through one ordered sequence on a plain SolveServer: application validation,
 * purchases with and without cash back and over the limit, then reload and shutdown. The order
 * matters, because after smartShutdown the server no longer answers and the final reload fails
 * with '4'.
 */
package velnevel.SolveLink;

import static org.junit.Assert.*;

import org.junit.Test;
import standin.SolveServer;

public class SmartLinkTest
{
    @Test
    public void smartJobsAgainstTheStandIn() throws Exception
    {
        SolveServer server = new SolveServer(0, null, null);
        server.start();
        SmartLink smart = new SmartLink("127.0.0.1", server.getPort());
        smart.setSID("SMRT");
        assertEquals('0', smart.smartValidate("A0000000031010"));
        assertEquals('2', smart.smartAuth("purchase", true, true, "1000", "", "826", "826", "", "", "", "", "", "", false));
        assertEquals("SM" + smart.getTransNoString(), smart.getAuthCode());
        assertEquals('2', smart.smartAuth("purchase", true, true, "1000", "50", "826", "826", "", "", "", "", "", "", false));
        assertEquals("50", smart.getCashAmount());
        // The shorter identifier yields eight application data entries, the seventh being
        // A0000000032010, and the response table labels each application by number.
        assertEquals('0', smart.smartValidate("A000000003"));
        assertEquals(8, smart.getApplicationData().size());
        assertEquals("A0000000032010", smart.getApplicationData().get(6));
        assertEquals("Visa Debit", smart.getResponseTable().get("icc application 2 label"));
        assertEquals('7', smart.smartAuth("purchase", true, true, "200000", "", "826", "826", "Sofa", "", "", "", "", "", false));
        assertEquals('0', smart.smartReload());
        assertEquals('0', smart.smartShutdown());
        assertEquals('4', smart.smartReload());
    }
}
