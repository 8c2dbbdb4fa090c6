package velnevel.SolveLink;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class AdminJobsTest extends StandInCase
{
    @Test
    public void probeVersionAndSpecs()
    {
        assertTrue(link.SolveVersion());
        assertEquals("2.0.0", link.getSolveVersion());
        assertEquals("SPF01", link.getSPFversion());
        assertEquals("OUT01", link.getOutputVersion());
        assertEquals("EM-STANDIN-01", link.getErrorReference());
        assertEquals(System.getProperty("os.name"), link.getSolveOS());
        assertTrue(link.SolveProbe());
    }

    @Test
    public void versionAfterAnAuthorisation()
    {
        assertEquals('2', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "1250", "", ""));
        assertTrue(link.SolveVersion());
    }

    @Test
    public void administrativeRequests() throws Exception
    {
        assertTrue(link.SolveReload());
        assertTrue(link.SolveReload("AB12", "000001"));
        assertTrue(link.SolveCloseLogs());
        assertTrue(link.SolveDebug("3", "in.log", "2", "out.log"));
        assertTrue(link.SolveExternalError("123456", "printer jam"));
        assertTrue(link.SolveErrorCondition("05"));
        assertTrue(link.SolveGeneratePayment("01"));
        assertFalse(link.SolveGeneratePayment("AB"));
        String before = server.lastRequest;
        assertFalse(link.SolveGeneratePayment("011"));
        assertEquals("900015", link.getErrorCode());
        assertSame(before, server.lastRequest);
        assertTrue(link.SolveStop("AB12", "000002", true));
        awaitRequest(xml ? "SHUTDOWN" : "99AB12000002");
        // the stand-in stops just after it has read the request: wait (up to five seconds) for that
        boolean up = true;
        for (int i = 0; i < 250 && up; i++, Thread.sleep(20))
            up = link.SolveProbe();
        assertFalse(up);
    }

    @Test
    public void hotCardTable()
    {
        char[] card = keyed(PAN, "3012");
        assertEquals('0', link.SolveHotCardMan(SolveLink.HCM_ADD_CARD, '0', "000000", card, ""));
        assertEquals("add_card", link.getHotCardAction());
        assertTrue(link.isHotCardActioned());
        link.SolveHotCardMan(SolveLink.HCM_CHECK_CARD, '0', "000000", card, "");
        assertTrue(link.isCardInHotCardTable());
        assertEquals('K', link.SolveAuth('1', '0', '1', card, "100", "", ""));
        assertEquals("18", link.getErrorCode());
        link.SolveHotCardMan(SolveLink.HCM_DELETE_CARD, '0', "000000", card, "");
        assertTrue(link.isHotCardActioned());
        link.SolveHotCardMan(SolveLink.HCM_CHECK_CARD, '0', "000000", card, "");
        assertFalse(link.isCardInHotCardTable());
        assertEquals('2', link.SolveAuth('1', '0', '1', card, "100", "", ""));
        link.SolveHotCardMan(SolveLink.HCM_SWAP_ACTIVE_TABLE, SolveLink.HCM_OPT_SWAP_NOW, "120000", card, "");
        assertEquals("swap_table", link.getHotCardAction());
        assertEquals("as_requested", link.getHotCardTimeResult());
    }

    @Test
    public void apacs30MessageComesBack()
    {
        String upli = "MSG\u0002ABC123";
        assertEquals('0', link.SolveAPACS30("AB12", "000005", '0', '1', '0', '0', '0', '1', '1', '0', '6', '0', '0', '1', upli));
        assertEquals(upli, link.getHostResponse());
        if (xml)
            assertEquals(upli, link.getAPACSmessage());
    }

    @Test
    public void rawSendingAndReceiving() throws Exception
    {
        if (!xml)
        {
            String verify = "16AB12000031" + "010" + new String(keyed(PAN, "3012"));
            assertTrue(link.SolveSend(verify, 1));
            assertEquals('0', link.SolveReceive());
            assertEquals("000031", link.getTransNumber());
            assertTrue(link.SolveSend("98AB12000032000000\0"));
            awaitRequest("98AB12000032");
            assertEquals('4', link.SolveSendAndReply("16AB12000033" + "010" + new String(keyed("4444333322221112", "3012"))));
            assertTrue(link.getReply().startsWith("20AB12000033"));
            return;
        }
        xmlHelper doc = new xmlHelper();
        doc.createSolveDoc("AB12", "000034");
        doc.createElement("REQUEST", "ADMIN", "PROBE");
        xmlHelper reply = link.sendXMLmessage(doc, true, true);
        assertEquals("validated", reply.getAttributeValue("RESPONSE", "label"));
        assertEquals("000034", link.getTransNumber());
        String probe = "<RLSOLVE_MSG><REQUESTER><SOURCE id=\"AB12\"/><TRANS_NUM>000035</TRANS_NUM></REQUESTER><REQUEST><ADMIN><PROBE/></ADMIN></REQUEST></RLSOLVE_MSG>";
        assertTrue(link.sendXMLmessage(probe, true, false).contains("000035"));
        File in = File.createTempFile("req", ".xml"), out = File.createTempFile("reply", ".xml");
        Files.write(in.toPath(), probe.replace("000035", "000036").getBytes());
        link.sendXMLmessageFromFile(in.getPath(), out.getPath(), true, true);
        assertTrue(new String(Files.readAllBytes(out.toPath())).contains("000036"));
        for (File fd : new File("/proc/self/fd").listFiles()) // the reply file is closed once written
            assertNotEquals(out.getCanonicalPath(), fd.getCanonicalPath());
        assertEquals('0', link.getRespIndicator());
    }

    @Test
    public void debugLogKeepsOnlyWhatWasWrittenWhileOn() throws Exception
    {
        File log = File.createTempFile("solvelink", ".log");
        assertEquals(0, link.startDebugLogging(log.getPath(), false, true));
        link.sendTextToDebugLogging("first line");
        link.SolveVerify('0', '1', keyed(PAN, "3012"));
        link.suspendDebugLogging();
        link.sendTextToDebugLogging("hidden line");
        link.restartDebugLogging();
        link.sendDataToDebugLogging("data", "second line");
        link.stopDebugLogging();
        link.sendTextToDebugLogging("after stop");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("first line"));
        assertTrue(text.contains("SolveVerify: sending message"));
        assertTrue(text.contains("eSocket V"));
        assertTrue(text.contains("second line"));
        assertFalse(text.contains("hidden line"));
        assertFalse(text.contains("after stop"));
        assertEquals(0, link.startDebugLogging(log.getPath(), false, false));
        link.SolveVerify('0', '1', keyed(PAN, "3012"));
        link.stopDebugLogging();
        text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("SolveVerify: sending message"));
        assertFalse(text.contains("eSocket V"));
    }

    @Test
    public void stopWhileSuspendedEndsTheLog() throws Exception
    {
        File log = File.createTempFile("solvelink", ".log");
        assertEquals(0, link.startDebugLogging(log.getPath(), false, false));
        link.suspendDebugLogging();
        link.stopDebugLogging();
        link.restartDebugLogging();
        link.sendTextToDebugLogging("after stop");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("Debug logging terminated"));
        assertFalse(text.contains("after stop"));
        assertEquals(0, new debug().closeDebug());
    }
}
