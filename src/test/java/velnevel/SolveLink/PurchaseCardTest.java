/*
 * Sends purchase-card order details and line items, then checks where the amounts land in the
 * request the server received. Amounts given as doubles are scaled to whole numbers. The order
 * discount and net value use a factor of 100 (1.15 becomes 115, 25000000.0 becomes 2500000000),
 * and a line's unit cost uses 10000 (250000.0 becomes 2500000000). Each check gives both a fixed
 * offset and a tag, because sent reads whichever form the message uses.
 */
package velnevel.SolveLink;

import static org.junit.Assert.*;

import org.junit.Test;

public class PurchaseCardTest extends StandInCase
{
    /** The NUL-ended number at pos of the last fixed request, or the content of the first tag in XML. */
    private String sent(int pos, String tag)
    {
        String r = server.lastRequest;
        if (xml)
        {
            // Line breaks are removed first so that a tag and its text match even in formatted
            // XML, and the value runs to the next '<'.
            r = r.replace("\r", "").replace("\n", "");
            // Only the first occurrence counts, so each tag string includes enough of its parents
            // to be unique, as in <DISCOUNT><EX_VAT> versus <NET><EX_VAT>.
            int p = r.indexOf(tag) + tag.length();
            return r.substring(p, r.indexOf('<', p));
        }
        return r.substring(pos, r.indexOf('\0', pos));
    }

    private void assertPurchaseCardReply(String id)
    {
        // A successful reply echoes the purchase-card transaction ID and reports zero errors.
        assertEquals(id, link.getPCtransID());
        assertEquals(0, link.getPCerrorCount());
    }

    @Test
    public void orderDetailsCarryTheAmountsSet()
    {
        link.setPcardID("AB12000051");
        link.setCustRefID("CUST01");
        link.setDestCountryCode("826");
        link.setOrderDate("261217");
        link.setDiscountExVAT("115");
        link.setDiscountIncVAT(1.15);
        link.setFreightVATrate("17.5");
        link.setInvoiceNetValue("2999");
        assertEquals('0', link.sendPurchaseCardDetails());
        assertPurchaseCardReply("AB12000051");
        assertEquals("115", sent(207, "<DISCOUNT><EX_VAT>"));
        assertEquals("115", sent(220, "<INC_VAT>"));
        assertEquals("2999", sent(330, "<NET><EX_VAT>"));
    }

    @Test
    public void longOverloadsValidateBeforeSending()
    {
        link.setPcardID("AB12000052");
        String before = server.lastRequest;
        // The four-character country code 8260 is refused with 900047 before anything is sent. The
        // same request with 826 succeeds whether the discount is the double 1.15 or the string
        // 115.
        assertEquals('4', link.sendPurchaseCardDetails(1, "C", "PO", "MR", "VAT", '1', "AB1", "8260", "CD2", "261217",
                "CC", "OI", "MO", "MI", "0", "0", "0", "0", "0", "0", "17.5", "0", "0", "0", "0"));
        assertEquals("900047", link.getErrorCode());
        assertSame(before, server.lastRequest);
        assertEquals('0', link.sendPurchaseCardDetails(1, "C", "PO", "MR", "VAT", '1', "AB1", "826", "CD2", "261217",
                "CC", "OI", "MO", "MI", 1.15, 0, 0, 0, 0, 0, 17.5, 0, 0, 0, 0));
        assertEquals("115", sent(207, "<DISCOUNT><EX_VAT>"));
        assertEquals('0', link.sendPurchaseCardDetails(1, "C", "PO", "MR", "VAT", '1', "AB1", "826", "CD2", "261217",
                "CC", "OI", "MO", "MI", "115", "0", "0", "0", "0", "0", "17.5", "0", "0", "0", "0"));
        assertEquals("115", sent(207, "<DISCOUNT><EX_VAT>"));
        assertPurchaseCardReply("AB12000052");
    }

    @Test
    public void lineItemsAreBufferedThenSent()
    {
        link.setPcardID("AB12000053");
        link.setTotalVATdp(true);
        // A line item whose last argument is false is only buffered, so lastRequest is still
        // empty. The second item, passed true, sends the buffer, and that request carries the
        // first line's values at the offsets checked below.
        assertEquals('0', link.sendLID(1, "Widget", "C1", "P1", "each", 1.15, '2', '1', 0, 17.5, 0.2, '1', 1, 1.15, 1.15, 1.35, false));
        assertEquals("", server.lastRequest);
        assertEquals('0', link.sendLID("002", "Gadget", "C2", "P2", "each", "11500", '2', '1', "0", "17500", "20", '1', "10000", "115", "115", "135", true));
        assertPurchaseCardReply("AB12000053");
        // first line: item amount at 151 and total ex VAT (four decimals) at 164, after the 17-character header
        assertEquals("115", sent(17 + 151, "<ITEM_AMOUNT debit=\"yes\">"));
        assertEquals("11500", sent(17 + 164, "<TOTAL_AMOUNT><EX_VAT>"));
    }

    @Test
    public void amountsPastTheIntRangeKeepTheirDigits()
    {
        link.setPcardID("AB12000055");
        // 2500000000 is larger than the int maximum of 2147483647, yet every digit arrives.
        link.setInvoiceNetValue(25000000.0);
        assertEquals('0', link.sendPurchaseCardDetails());
        assertEquals("2500000000", sent(330, "<NET><EX_VAT>"));
        assertEquals('0', link.sendLID(1, "Widget", "C1", "P1", "each", 250000.0, '2', '1', 0, 17.5, 0.2, '1', 1, 1.15, 1.15, 1.35, true));
        // fixed: unit cost at 89, after the 17-character header
        assertEquals("2500000000", sent(17 + 89, "<UNIT_COST discount=\"no\" vat=\"yes\">"));
    }

    @Test
    public void actionModeThreeSendsWithoutWaiting() throws Exception
    {
        link.setPcardID("AB12000054");
        link.setActionMode(3);
        link.setTimeout(30);
        long t0 = System.currentTimeMillis();
        // The call returns '0' in under five seconds despite a timeout of 30, because it does not
        // wait for a reply. awaitRequest then confirms that the request reached the server.
        assertEquals('0', link.sendPurchaseCardDetails());
        assertTrue(System.currentTimeMillis() - t0 < 5000);
        awaitRequest(xml ? "reply=\"no\"" : "63AB12000054");
    }
}
