/*
 * Runs the card transactions of SolveLink against the test server that StandInCase supplies, and
 * reads each outcome back through the link's getters. Those getters describe only the most recent
 * request, so the order of calls inside a test matters. server.lastRequest holds the raw text that
 * the server last received. Tests use it both to check the fixed-field layout and to show, by
 * object identity, that rejected input never reached the socket. Several checks branch on the
 * inherited xml flag because the two message forms expose different detail. The amount sent
 * selects the outcome: with the on-line flag set, 1234 gives '2', 50000 gives '8' and 100000 gives
 * '7'.
 */
package velnevel.SolveLink;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Hashtable;
import org.junit.Test;

public class CardJobsTest extends StandInCase
{
    /**
     * Builds the DCC table that the auth and batch overloads accept. The values are of mixed
     * types: amounts and codes are Strings, while the decimal places are a Character. The rate
     * 0000001234567 with 6 decimal places reads back as 1.234567 in authWithDCC and
     * settleEveryWay.
     */
    private Hashtable dcc()
    {
        Hashtable d = new Hashtable();
        d.put("org trans amount", "1000");
        d.put("merchant ccy code", "826");
        d.put("rate of exchange", "0000001234567");
        d.put("roe decimal places", new Character('6'));
        return d;
    }

    @Test
    public void verifyCardsPlainExtendedAndDCC()
    {
        // The reply values from the DCC verify (rate 1.15, currency 978) differ from anything this
        // test sends, so they come from the reply itself.
        assertEquals('0', link.SolveVerify('0', '1', keyed(PAN, "3012")));
        assertEquals(PAN, link.getCardNo());
        assertEquals("3012", link.getExpiryDate());
        // The extended form keeps the transaction number it is given, 000042, and does not take
        // the next number in sequence.
        assertEquals('0', link.SolveVerify("AB12", "000042", '0', '1', true, keyed(PAN, "3012"), "2500", "100"));
        assertEquals("000042", link.getTransNumber());
        assertEquals("2500", link.getTransAmount());
        assertEquals('0', link.SolveVerifyDCC('0', '1', keyed(PAN, "3012"), "1000", ""));
        assertTrue(link.isDCCeligible());
        assertEquals(1.15, link.getExchangeRate(), 1e-9);
        assertEquals("978", link.getCurrencyCode());
        // The mfi entry of the response table is only asserted for the non-XML form.
        if (!xml)
            assertEquals("29", link.getResponseTable().get("mfi"));
    }

    @Test
    public void swipedTrackTwoIsVerified()
    {
        // The array is 41 characters wide, the same as the keyed card field in the length check
        // further down. The 30 track characters go at the front and the rest stays NUL, since Java
        // zero-fills new char arrays.
        char[] track = new char[41];
        ";4444333322221111=30121010000?".getChars(0, 30, track, 0);
        // Keyed calls pass '1' in the second position; here '0' goes with raw track data, and the
        // card number is still reported as PAN.
        assertEquals('0', link.SolveVerify('0', '0', track));
        assertEquals(PAN, link.getCardNo());
    }

    @Test
    public void declinesFollowTheCardRules()
    {
        // Both declines answer '4' but carry different codes: the other card number gives 16, and
        // expiry 2001 gives 17.
        assertEquals('4', link.SolveAuth('1', '0', '1', keyed("4444333322221112", "3012"), "100", "", ""));
        assertEquals("16", link.getErrorCode());
        assertFalse(link.getErrorMessage().equals(""));
        assertEquals('4', link.SolveAuth('1', '0', '1', keyed(PAN, "2001"), "100", "", ""));
        assertEquals("17", link.getErrorCode());
    }

    @Test
    public void authoriseByAmountAndOnLineFlag()
    {
        assertEquals('2', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "1234", "", ""));
        assertEquals("AB" + link.getTransNoString(), link.getAuthCode());
        assertEquals("1234", link.getTransAmount());
        // With the first flag '0', the same 1234 comes back '1' instead of '2', and the sales
        // details are echoed.
        assertEquals('1', link.SolveAuth('0', '0', '1', keyed(PAN, "3012"), "1234", "", "Goods"));
        assertEquals("Goods", link.getSalesDetails());
        assertEquals('8', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "50000", "", ""));
        assertEquals('7', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "100000", "", ""));
    }

    @Test
    public void authWithDataAndAutoCompletionOnSignature()
    {
        // CV2 111 with the postcode and address matches, but 60000 still stops at '8' until the
        // completion map is set.
        assertEquals('8', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "60000", "", "", "111", "AB12CD", "1 High St", '0'));
        assertEquals("matched", link.getCV2validation());
        // After this call the matched request completes as '2'. A wrong CV2 of 999 still stays at
        // '8', so the map does not complete a failed CV2 check.
        link.setCV2avsCompleteMap(2, 2, 2, 2);
        assertEquals('2', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "60000", "", "", "111", "AB12CD", "1 High St", '0'));
        assertEquals('8', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "60000", "", "", "999", "AB12CD", "1 High St", '0'));
        assertEquals("not_matched", link.getCV2validation());
    }

    @Test
    public void authWithDCC()
    {
        // The merchant currency 826 and the rate 1.234567 both come from dcc(), and both are
        // reported back.
        assertEquals('2', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "1000", "", "", "111", "", "", '0', dcc()));
        assertEquals("826", link.getMerchantCurrencyCode());
        assertEquals(1.234567, link.getExchangeRate(), 1e-9);
    }

    @Test
    public void settleEveryWay()
    {
        // The one-argument SolveBatch below settles this authorisation, which is why 1500
        // reappears as the transaction amount.
        link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "1500", "200", "");
        assertEquals('1', link.SolveBatch("Shoes"));
        assertEquals("Shoes", link.getSalesDetails());
        assertEquals("1500", link.getTransAmount());
        assertEquals('1', link.SolveBatch('0', '1', keyed(PAN, "3012"), "700", "300", "Hats", "AUTH01", '2', "261201"));
        assertEquals("AUTH01", link.getAuthCode());
        assertEquals("300", link.getCashAmount());
        assertEquals('1', link.SolveBatch('0', '1', keyed(PAN, "3012"), "800", "", "Gloves", "AUTH02", '2', "261201", '1', '2', '2', '0', '0'));
        assertEquals("800", link.getTransAmount());
        assertEquals('1', link.SolveBatch("AB12", "000077", '0', '1', keyed(PAN, "3012"), "900", "", "Scarf", "AUTH03", '2', "", '0', '0', '0', '0', '0', dcc()));
        assertEquals("000077", link.getTransNumber());
        assertEquals(1.234567, link.getExchangeRate(), 1e-9);
        // In this overload the first amount string, 1111, is not what getTransAmount reports. The
        // next two strings, 1000 and 500, become the amount and the cash back.
        assertEquals('1', link.SolveBatch('0', '1', keyed(PAN, "3012"), "1111", "1000", "500", "Coat", '2', "AUTH04", '2', '2', '2', '2', '0', dcc()));
        assertEquals("1000", link.getTransAmount());
        assertEquals("500", link.getCashAmount());
        assertEquals("Coat", link.getSalesDetails());
        assertEquals("AUTH04", link.getAuthCode());
    }

    @Test
    public void cashbackOfOneOrTwoDigitsIsSent()
    {
        // Cash back values of one or two digits (5, 30, 50, 99) pass through unchanged in both the
        // auth forms and the batch forms.
        assertEquals('2', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "1500", "50", ""));
        assertEquals("50", link.getCashAmount());
        assertEquals('2', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "1500", "5", "", "111", "", "", '0'));
        assertEquals("5", link.getCashAmount());
        assertEquals('1', link.SolveBatch('0', '1', keyed(PAN, "3012"), "700", "30", "Hats", "AUTH01", '2', "261201"));
        assertEquals("30", link.getCashAmount());
        assertEquals('1', link.SolveBatch('0', '1', keyed(PAN, "3012"), "1111", "1000", "99", "Coat", '2', "AUTH04", '2', '2', '2', '2', '0', dcc()));
        assertEquals("99", link.getCashAmount());
    }

    @Test
    public void amountVerifyWithoutCashbackKeepsTheFixedLayout()
    {
        // With an empty cash back the request still keeps its full width of 81 characters instead
        // of shortening.
        assertEquals('0', link.SolveVerify("AB12", "000043", '0', '1', true, keyed(PAN, "3012"), "2500", ""));
        if (!xml) // MFI 17: sixteen header characters, the 41-character card, then amount and cash back, 12 each
            assertEquals(16 + 41 + 12 + 12, server.lastRequest.length());
    }

    @Test
    public void batchWithBadCardDetailsSendsNothing()
    {
        // 0x1f separators and NUL padding do not make a valid card, so the batch answers '4'.
        char[] bad = {0x1f, '4', '4', 0x1f, '3', '0', 0, 0};
        // This verify ensures lastRequest holds a real request, so the identity check afterwards
        // can show that the batch sent nothing.
        link.SolveVerify('0', '1', keyed(PAN, "3012"));
        String before = server.lastRequest;
        assertEquals('4', link.SolveBatch('0', '1', bad, "800", "", "Gloves", "AUTH02", '2', "261201", '0', '0', '0', '0', '0'));
        if (xml)
        {
            assertEquals("900009", link.getErrorCode());
            assertSame(before, server.lastRequest);
        }
    }

    @Test
    public void netAuthAndNetBatch()
    {
        assertEquals('1', link.SolveNetAuthEx(PAN, "3012", "", "", "4321"));
        assertEquals("4321", link.getTransAmount());
        // A null last argument still lets the batch settle with '1'.
        assertEquals('1', link.SolveNetBatchEx("AB12", "000090", PAN, "3012", "", "", "4321", "Net", "NET01", '1', null));
        assertEquals("NET01", link.getAuthCode());
    }

    @Test
    public void followUpsCancelManualCompleteAndAutoCancel()
    {
        assertEquals('7', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "150000", "", ""));
        // A '7' from 150000 is completed by SolveManAuth, which answers '3' and reports the auth
        // code it was given.
        assertEquals('3', link.SolveManAuth("MAN123"));
        assertEquals("MAN123", link.getAuthCode());
        assertEquals('8', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "60000", "", ""));
        assertEquals('2', link.SolveComplete());
        // Completing by explicit SID and transaction number gives the same '2' as completing the
        // last transaction.
        assertEquals('2', link.SolveComplete(link.getSID(), link.getTransNoString()));
        assertEquals('8', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "60000", "", ""));
        assertEquals('5', link.SolveCancel());
        // Cancelling the unused number 999999 answers '6', not '5'.
        assertEquals('6', link.SolveCancel("AB12", "999999"));
        link.setAutoCancel();
        // With auto-cancel on, a '7' amount is cancelled at once and answers '5'.
        assertEquals('5', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "150000", "", ""));
    }

    @Test
    public void settleAfterManualAuthAndCompletion()
    {
        assertEquals('7', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "150000", "", ""));
        assertEquals('3', link.SolveManAuth("M4471"));
        assertEquals('1', link.SolveBatch("Shoes"));
        // The batch after a manual authorisation settles the original 150000.
        assertEquals("150000", link.getTransAmount());
        assertEquals('8', link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "60000", "", ""));
        assertEquals('2', link.SolveComplete());
        assertEquals('1', link.SolveBatch("Shoes"));
    }

    @Test
    public void preVerifiedKeyedSourceKeepsItsLabel()
    {
        // 'z' in the third position makes the verify entry read pre_verified.
        link.SolveAuth('1', '0', 'z', keyed(PAN, "3012"), "100", "", "");
        assertEquals("pre_verified", link.getResponseTable().get("verify"));
    }

    @Test
    public void chequeAuthorisation()
    {
        assertEquals('2', link.SolveCheque('0', '1', keyed(PAN, "3012"), "123456", "12345678", "000123", "5000"));
        assertEquals("AB" + link.getTransNoString(), link.getAuthCode());
    }

    @Test
    public void linkSettings() throws Exception
    {
        int closed;
        // Closing the socket at once frees its port, so nothing listens there when the link
        // connects.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        SolveLink l = new SolveLink("127.0.0.1", closed, xml);
        // The unreachable port gives '4' with 990001. changeLink then lets the same object succeed
        // against the server.
        assertEquals('4', l.SolveVerify('0', '1', l.genKeyedCardDetails(PAN, "3012", "", "")));
        assertEquals("990001", l.getErrorCode());
        l.changeLink("127.0.0.1", server.getPort());
        assertEquals('0', l.SolveVerify('0', '1', l.genKeyedCardDetails(PAN, "3012", "", "")));

        SolveLink b = new SolveLink("127.0.0.1", closed, xml);
        b.setBackupAddress("127.0.0.1");
        b.setBackupPort(server.getPort());
        // With the primary port closed, the verify succeeds through the backup address, and
        // isBackup reports that.
        b.setFailLimits(1, 5);
        assertEquals('0', b.SolveVerify('0', '1', b.genKeyedCardDetails(PAN, "3012", "", "")));
        assertTrue(b.isBackup());

        int before = server.accepted;
        link.setStayAlive(true);
        for (int i = 0; i < 3; i++)
            assertEquals('0', link.SolveVerify('0', '1', keyed(PAN, "3012")));
        // Stay-alive reuses one connection, so three verifies raise the accepted count by exactly
        // one.
        assertEquals(before + 1, server.accepted);
        link.setStayAlive(false);

        if (!xml)
        {
            link.setTimeout(1);
            // With the timeout set to 1, this request fails with '4' and 990004.
            assertEquals('4', link.SolveSendAndReply("98AB12000001000000\0"));
            assertEquals("990004", link.getErrorCode());
        }
    }

    @Test
    public void transactionNumbering()
    {
        // A five-character SID is refused with 900006, and the SID stays AB12.
        link.setSID("ABCDE");
        assertEquals("900006", link.getErrorCode());
        assertEquals("AB12", link.getSID());
        // Setting 41 makes the next transaction 000042, so the number is incremented before it is
        // used.
        link.setTransNo(41);
        link.SolveVerify('0', '1', keyed(PAN, "3012"));
        assertEquals("AB12", link.getTransSID());
        assertEquals("000042", link.getTransNumber());
        // After X00009 the next number is X00001, so counting restarts at 1 past 9.
        link.setTransNo("X", 8, 9);
        link.SolveVerify('0', '1', keyed(PAN, "3012"));
        assertEquals("X00009", link.getTransNumber());
        link.SolveVerify('0', '1', keyed(PAN, "3012"));
        assertEquals("X00001", link.getTransNumber());
    }

    @Test
    public void keyedDetailsMistakeSendsNothing()
    {
        String before = server.lastRequest;
        // The three-digit expiry 301 is rejected with 900009 while the details are being
        // generated. Passing the array on anyway still gives '4', with the same code and no
        // request sent.
        char[] card = link.genKeyedCardDetails(PAN, "301", "", "");
        assertEquals("900009", link.getErrorCode());
        assertEquals('4', link.SolveAuth('1', '0', '1', card, "100", "", ""));
        assertEquals("900009", link.getErrorCode());
        assertSame(before, server.lastRequest);
    }

    @Test
    public void replyTablesAndStatistics()
    {
        // The counts are taken from zero. Across these three requests (an on-line authorisation, a
        // declined card and a DCC verify), the link reports 3 sent, with one each of on-line
        // authorisation, decline, transaction error and valid transaction.
        link.clearStats();
        link.SolveAuth('1', '0', '1', keyed(PAN, "3012"), "1234", "", "");
        Hashtable t = link.getResponseTable();
        assertEquals("AB" + link.getTransNoString(), t.get("auth code"));
        assertEquals("on-line", t.get("response"));
        link.SolveAuth('1', '0', '1', keyed("4444333322221112", "3012"), "1234", "", "");
        link.SolveVerifyDCC('0', '1', keyed(PAN, "3012"), "1000", "");
        assertEquals("826", link.getDCCresponseTable().get("merchant ccy code"));
        assertEquals(3, link.getNoSentTrans());
        assertEquals(1, link.getNoOnLineAuths());
        assertEquals(1, link.getNoDeclines());
        assertEquals(1, link.getNoTransErrors());
        assertEquals(1, link.getNoValidTrans());
    }
}
