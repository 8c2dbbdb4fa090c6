/*
 * Stand-in for the Solve/SE card authorisation server and the SmartSwitch server, which cannot be
 * had here. It is not an authorisation service: it speaks the two wire formats that SolveLink,
 * eSocket and SolveInterpret use (fixed "2core" messages and bare XML documents), over TCP or TLS,
 * and computes every reply from the request it answers.
 *
 * Start: java -cp "target/classes:target/lib/*" standin.SolveServer [port] [--tls <dir> <password>]
 * (port 7000 by default; with --tls, <dir>/server.p12 is its key and <dir>/ca.crt the CA that must
 * have signed the client's certificate).
 *
 * Decision table:
 *  - card failing the Luhn check: declined '4', error 16; expiry before this month or no month: declined, 17;
 *    an authorisation of a card in the hot-card table: hot_card_declined 'K', error 18.
 *  - authorisation: amount >= 100000 get manual auth '7'; >= 50000 signature auth '8'; else
 *    on-line '2' (terminal '1' when not sent on-line), auth code = first two SID chars + trans no.
 *  - verify: validated '0'; a smart validate (no card) lists the chip applications whose id starts
 *    with the aid sent. cancel of a SID + trans no answered before: cancelled '5', else
 *    unable to cancel '6'. manual auth: manual '3' with the code sent. complete: on-line '2'.
 *    These three replies carry the card and amounts of the transaction answered before.
 *  - batch/settle and cheque: approved ('1' and '2'), echoing amount, cashback, description, code.
 *  - CV2 matches when it equals the PAN's last three digits; a post code or address sent matches.
 *  - generate payment: declined unless the pay record is two digits.
 *  - probe, version, generate payment, APACS30 (echoed), hot-card management (an in-memory table),
 *    purchase-card and line-item details (no errors) are answered; reload, close logs, debug,
 *    error log, stop and mode-3 purchase-card sends get no fixed reply. Stop ends the server.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.YearMonth;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class SolveServer implements Runnable
{
    private static final String L = "\u0000";
    private final ServerSocket server;
    /** Each transaction answered, by SID + trans no, for the card and amounts of a later cancel, manual auth or completion. */
    private final Map answered = Collections.synchronizedMap(new HashMap());
    private final Set hotCards = Collections.synchronizedSet(new HashSet());
    private final Set clients = Collections.synchronizedSet(new HashSet());
    private volatile boolean stopping;
    /** The last request received, as text (for a log or a test to read). */
    public volatile String lastRequest = "";
    /** Connections accepted so far. */
    public volatile int accepted;

    public SolveServer(int port, String tlsDir, String password) throws Exception
    {
        if (tlsDir == null)
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        else
        {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(tlsDir + "/server.p12")) { keys.load(in, password.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password.toCharArray());
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            try (FileInputStream in = new FileInputStream(tlsDir + "/ca.crt"))
            {
                Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(in);
                trust.setCertificateEntry("ca", ca);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SSLServerSocket s = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
            s.setNeedClientAuth(true);
            server = s;
        }
    }

    public int getPort() { return server.getLocalPort(); }

    public Thread start()
    {
        Thread t = new Thread(this, "solve-stand-in");
        t.setDaemon(true);
        t.start();
        return t;
    }

    public void run()
    {
        while (!stopping)
        {
            try
            {
                final Socket s = server.accept();
                if (stopping)
                {
                    s.close();
                    return;
                }
                clients.add(s);
                accepted++;
                Thread t = new Thread(() -> serve(s));
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                if (!stopping)
                    System.err.println("stand-in: " + e.getMessage());
                return;
            }
        }
    }

    /** Stops taking connections; an immediate stop also closes those open now. */
    public void stop(boolean immediate)
    {
        stopping = true;
        try { server.close(); } catch (IOException e) { }
        if (immediate)
            synchronized (clients)
            {
                for (Iterator i = clients.iterator(); i.hasNext(); )
                    try { ((Socket) i.next()).close(); } catch (IOException e) { }
            }
    }

    private void serve(Socket s)
    {
        try (Socket sock = s)
        {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            int first;
            while ((first = in.read()) != -1)
            {
                String reply;
                if (first == '2')
                {
                    String head = latin(readFully(in, 9));
                    String body = latin(readFully(in, Integer.parseInt(head.substring(4, 9))));
                    lastRequest = body;
                    reply = fixed(body);
                    if (reply != null)
                        reply = "2core" + String.format("%05d", reply.length()) + reply;
                }
                else
                {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    buf.write(first);
                    Document doc = null;
                    byte[] chunk = new byte[4096];
                    while (doc == null)
                    {
                        String text = new String(buf.toByteArray(), "UTF-8").trim();
                        if (text.endsWith(">"))
                            try { doc = new SAXBuilder(false).build(new StringReader(text)); } catch (Exception e) { }
                        if (doc == null)
                        {
                            int n = in.read(chunk);
                            if (n < 0)
                                return;
                            buf.write(chunk, 0, n);
                        }
                        else
                            lastRequest = text;
                    }
                    reply = xml(doc.getRootElement());
                }
                if (reply != null)
                {
                    out.write(reply.getBytes("UTF-8"));
                    out.flush();
                }
                if (stopper == Thread.currentThread())
                    return;
            }
        }
        catch (Exception e)
        {
            if (!stopping)
                System.err.println("stand-in: connection ended: " + e);
        }
        finally
        {
            clients.remove(s);
        }
    }

    private volatile Thread stopper;

    /** Stop asked for by a request: its connection ends once the request is answered. */
    private void stopFor(boolean immediate)
    {
        stopper = Thread.currentThread();
        stop(immediate);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException
    {
        byte[] b = new byte[n];
        for (int got = 0; got < n; )
        {
            int k = in.read(b, got, n - got);
            if (k < 0)
                throw new IOException("short message");
            got += k;
        }
        return b;
    }

    private static String latin(byte[] b) { return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1); }

    // ------------------------------------------------------------------ the transaction

    /** What a request carries and what the stand-in decides for it. */
    static class Txn
    {
        String sid = "", trans = "", pan, expiry = "", start = "", issue = "", amount = "", cashback = "";
        String description = "", authCode = "", cv2, postCode, address, error = "00", dccCcy, dccRate;
        char type = '0', source = '0', ind = '0', dccDp;
        boolean onLine, cvSent;
        Element xmlTrans;
    }

    private static final int VERIFY = 0, AUTH = 1, SETTLE = 2, CANCEL = 3, MANUAL = 4, COMPLETE = 5, CHEQUE = 6;

    private void decide(Txn t, int kind)
    {
        boolean followUp = kind == CANCEL || kind == MANUAL || kind == COMPLETE;
        if (t.pan != null && !followUp)
        {
            if (!luhn(t.pan)) { t.ind = '4'; t.error = "16"; return; }
            if (expired(t.expiry)) { t.ind = '4'; t.error = "17"; return; }
            if (kind == AUTH && hotCards.contains(t.pan)) { t.ind = 'K'; t.error = "18"; return; }
        }
        String key = t.sid + t.trans;
        Txn prior = (Txn) (kind == CANCEL ? answered.remove(key) : answered.get(key));
        if (prior != null && followUp)
        {
            t.pan = prior.pan; t.expiry = prior.expiry; t.issue = prior.issue; t.start = prior.start;
            t.amount = prior.amount; t.cashback = prior.cashback; t.type = prior.type; t.source = prior.source;
            t.xmlTrans = prior.xmlTrans;
        }
        long amount = number(t.amount);
        switch (kind)
        {
            case VERIFY: t.ind = '0'; break;
            case AUTH:
                t.ind = amount >= 100000 ? '7' : amount >= 50000 ? '8' : t.onLine ? '2' : '1';
                t.authCode = code(t);
                break;
            case SETTLE: t.ind = '1'; break;
            case CHEQUE: t.ind = '2'; t.authCode = code(t); break;
            case CANCEL: t.ind = prior != null ? '5' : '6'; break;
            case MANUAL: t.ind = '3'; break;
            default: t.ind = '2'; t.authCode = code(t); break;
        }
        if (kind != VERIFY && kind != CANCEL)
            answered.put(key, t);
    }

    private static String code(Txn t) { return (t.sid + "  ").substring(0, 2) + t.trans; }

    static boolean luhn(String pan)
    {
        if (pan.length() == 0 || !pan.matches("[0-9]+"))
            return false;
        int sum = 0;
        for (int i = pan.length() - 1, k = 0; i >= 0; i--, k++)
        {
            int d = pan.charAt(i) - '0';
            if (k % 2 == 1)
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** YYMM before the current month, or not a month. */
    static boolean expired(String yymm)
    {
        if (!yymm.matches("[0-9]{2}(0[1-9]|1[0-2])"))
            return true;
        YearMonth end = YearMonth.of(2000 + Integer.parseInt(yymm.substring(0, 2)), Integer.parseInt(yymm.substring(2)));
        return end.isBefore(YearMonth.now());
    }

    private static long number(String s)
    {
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** The CV2 matches when it equals the PAN's last three digits. */
    private static boolean cv2Matches(Txn t)
    {
        return t.cv2 != null && t.pan != null && t.pan.length() > 3 && t.cv2.equals(t.pan.substring(t.pan.length() - 3));
    }

    private char cvFlag(String v, boolean match)
    {
        return v == null || v.length() == 0 ? '1' : match ? '2' : '4';
    }

    // ------------------------------------------------------------------ fixed format

    /** Cuts s at its first NUL. */
    private static String z(String s)
    {
        int p = s.indexOf(0);
        return p < 0 ? s : s.substring(0, p);
    }

    private static String field(String b, int pos, int len)
    {
        if (pos >= b.length())
            return "";
        return z(b.substring(pos, Math.min(b.length(), pos + len)));
    }

    /** Reads the card block at pos into t and returns the position after it. */
    private static int card(String b, int pos, Txn t)
    {
        if (pos < b.length() && b.charAt(pos) == ';')
        {
            int end = b.indexOf('?', pos);
            end = end < 0 ? b.indexOf(0, pos) : end + 1;
            String track = b.substring(pos + 1, end);
            int eq = track.indexOf('=');
            t.pan = eq < 0 ? track : track.substring(0, eq);
            t.expiry = eq < 0 ? "" : track.substring(eq + 1, Math.min(track.length(), eq + 5));
            while (end < pos + 41 && end < b.length() && b.charAt(end) == 0)
                end++;
            return end;
        }
        String[] parts = field(b, pos, 41).split("\u001f", -1);
        t.pan = parts.length > 1 ? parts[1] : "";
        t.expiry = parts.length > 2 ? parts[2] : "";
        t.issue = parts.length > 3 ? parts[3] : "";
        t.start = parts.length > 4 ? parts[4] : "";
        return pos + 41;
    }

    /** Reads type, source, card, amount and cashback from at into t; returns the position after the card. */
    private static int details(String b, int at, Txn t)
    {
        t.type = b.charAt(at);
        t.source = b.charAt(at + 1);
        int p = card(b, at + 3, t);
        t.amount = field(b, p, 12);
        t.cashback = field(b, p + 12, 12);
        return p;
    }

    /** Reads the 33-character description block and the auth code that follow the amounts. */
    private static void settle(String b, int p, Txn t)
    {
        t.description = field(b, p + 24, 33);
        t.authCode = field(b, p + 57, 10);
    }

    private String fixed(String b)
    {
        String id = b.substring(0, 2);
        Txn t = new Txn();
        t.sid = field(b, 2, 4);
        t.trans = field(b, 6, 6);
        int p;
        switch (Integer.parseInt(id))
        {
            case 0: // probe
                t.ind = '0';
                return reply20(t);
            case 1: // version
                return "22" + t.sid + t.trans + pad("2.0.0", 11) + pad("17Dec26", 9)
                        + pad("SPF01", 6) + pad("TRN01", 6) + pad("ERR01", 6) + pad("HCF01", 6) + pad("IN01", 6)
                        + pad("OUT01", 6) + pad("UM-STANDIN-01", 15) + pad("EM-STANDIN-01", 15) + pad(System.getProperty("os.name"), 16);
            case 10: case 14: // authorise, auth and settle
                t.onLine = b.charAt(12) == '1';
                p = details(b, 13, t);
                if (id.equals("14"))
                    t.description = field(b, p + 24, 40);
                decide(t, AUTH);
                return reply20(t);
            case 11: // batch
                settle(b, details(b, 12, t), t);
                decide(t, SETTLE);
                return reply20(t);
            case 12: // manual authorisation obtained
                t.authCode = field(b, 12, 10);
                decide(t, MANUAL);
                return reply20(t);
            case 13:
                decide(t, CANCEL);
                return reply20(t);
            case 15:
                decide(t, COMPLETE);
                return reply20(t);
            case 16: // verify
                details(b, 12, t);
                decide(t, VERIFY);
                return reply20(t);
            case 17: // verify with amounts
                details(b, 13, t);
                decide(t, VERIFY);
                return b.charAt(12) == '1' ? reply29(t, b.substring(12, 15), false) : reply20(t);
            case 9:
                return mfi09(b, t);
            case 19: // cheque
                p = details(b, 12, t);
                t.amount = field(b, p + 23, 12);
                decide(t, CHEQUE);
                return reply20(t);
            case 50: // hot-card management
                card(b, 21, t);
                char option = b.charAt(12);
                t.ind = hotCard(option, t.pan) ? (option == '0' ? '1' : '0') : (option == '0' ? '0' : '4');
                return reply20(t);
            case 63: // purchase-card details
                return b.charAt(17) >= '3' ? null : reply65(b.substring(2, 12));
            case 64: // line-item details
                return b.charAt(16) >= '3' ? null : reply65(b.substring(2, 12));
            case 82: // APACS30
                return "41" + t.sid + t.trans + "00" + z(b.substring(24)) + L;
            case 95: // generate payment: the pay record must be two digits
                t.ind = field(b, 18, 2).matches("[0-9]{2}") ? '0' : '4';
                return reply20(t);
            case 99:
                stopFor(b.charAt(12) == '1');
                return null;
            default: // 40, 42, 90, 94, 98 read no reply
                return null;
        }
    }

    private String mfi09(String b, Txn t)
    {
        String function = b.substring(12, 15);
        int p;
        boolean dcc = false;
        if (function.equals("005")) // DCC verify
        {
            details(b, 20, t);
            t.dccCcy = "826";
            t.dccRate = "0000001150000";
            t.dccDp = '6';
            decide(t, VERIFY);
            return reply29(t, function, true);
        }
        if (function.equals("003") || function.equals("008")) // batch
        {
            p = details(b, 20, t);
            settle(b, p, t);
            p += 57 + 10 + 1 + 6 + 5;
            decide(t, SETTLE);
        }
        else // authorisation 001/002/006/007
        {
            t.onLine = b.charAt(20) == '1';
            p = details(b, 21, t) + 24;
            if (b.substring(15, 18).equals("014"))
            {
                t.description = field(b, p, 33);
                p += 33;
            }
            t.cv2 = field(b, p, 6);
            t.postCode = field(b, p + 6, 6);
            t.address = field(b, p + 12, 16);
            t.cvSent = true;
            p += 29;
            decide(t, AUTH);
        }
        if (b.startsWith("116", p))
        {
            t.dccCcy = b.substring(p + 17, p + 20);
            t.dccRate = b.substring(p + 20, p + 33);
            t.dccDp = b.charAt(p + 33);
            dcc = true;
        }
        return reply29(t, function, dcc);
    }

    private static String pad(String s, int n)
    {
        if (s == null)
            s = "";
        StringBuilder sb = new StringBuilder(s.length() > n ? s.substring(0, n) : s);
        while (sb.length() < n)
            sb.append(' ');
        return sb.toString();
    }

    private static String message(Txn t)
    {
        switch (t.ind)
        {
            case '4': return "DECLINED";
            case 'K': return "HOT CARD";
            case '7': return "CALL AUTH CENTRE";
            case '8': return "SIGNATURE REQUIRED";
            case '5': return "CANCELLED";
            case '6': return "NOT CANCELLED";
            default: return t.authCode.length() == 0 ? "ACCEPTED" : "AUTH CODE:" + t.authCode;
        }
    }

    /** The 296 characters that SolveInterpret.decipherMFI20 reads. */
    private static String mfi20(Txn t)
    {
        return "" + t.type + t.source + '0' + '1' + 'L' + pad(t.pan, 21) + pad(t.expiry, 4) + pad(t.start, 4) + pad(t.issue, 2)
                + "101" + pad("", 10) + pad("", 10)
                + "01" + pad(t.amount, 12) + pad(t.cashback, 12) + pad("STAND-IN ACQ", 17) + pad("M" + t.sid, 16)
                + pad(t.description, 33)
                + "1" + pad("T" + t.sid + "001", 8) + pad(t.trans, 6).substring(2) + "0001" + "10" + " "
                + t.ind + (t.ind == '4' || t.ind == 'K' ? "05" : "00") + pad(t.authCode, 10)
                + pad(t.ind == '4' || t.ind == 'K' ? "" : t.amount, 12) + pad(t.ind == '9' ? "01632960000" : "", 17)
                + pad(t.error, 2) + pad(message(t), 81);
    }

    private static String reply20(Txn t)
    {
        return "20" + pad(t.sid, 4) + pad(t.trans, 6) + mfi20(t);
    }

    private String reply29(Txn t, String function, boolean dcc)
    {
        String s = "29" + pad(t.sid, 4) + pad(t.trans, 6) + function + "020" + "00" + mfi20(t)
                + cvFlag(t.cv2, cv2Matches(t)) + cvFlag(t.postCode, true) + cvFlag(t.address, true) + (t.cvSent ? '2' : '0') + '0';
        if (dcc)
            s += "026" + "00" + 'D' + t.dccCcy + t.dccRate + t.dccDp + "978" + pad("Euro", 15) + '2' + '1';
        return s + "999" + "00";
    }

    private static String reply65(String pcardID)
    {
        return "65" + pcardID + "0" + "0" + "0" + "000000000000000000000000000000000000";
    }

    /** Applies a hot-card action; true when it was done (for check: when the card is in the table). */
    private boolean hotCard(char option, String pan)
    {
        switch (option)
        {
            case '0': return hotCards.contains(pan);
            case '1':
                if (pan.length() > 0)
                    hotCards.add(pan);
                return pan.length() > 0;
            case '2': return hotCards.remove(pan);
            default: return true;
        }
    }

    // ------------------------------------------------------------------ XML

    private static final String[] LABELS = {"validated", "terminal", "on-line", "manual", "declined",
            "cancelled", "unable_to_cancel", "get_manual_auth", "get_sig_auth", "telephone"};

    /** The chip applications (name, label, id, priority) that a smart validate lists, those whose id starts with the aid sent. */
    private static final String[][] APPS = {{"VISA CREDIT", "Visa", "A0000000031010", "1"},
            {"VISA DEBIT", "Visa Debit", "A0000000032010", "2"}, {"MASTERCARD", "Mastercard", "A0000000041010", "3"}};

    private static String label(char ind)
    {
        return ind == 'K' ? "hot_card_declined" : LABELS[ind - '0'];
    }

    private static Element child(Element e, String path)
    {
        for (String name : path.split("/"))
            e = e == null ? null : e.getChild(name);
        return e;
    }

    private static String text(Element e, String path)
    {
        Element c = child(e, path);
        return c == null ? "" : c.getTextTrim();
    }

    private static String attr(Element e, String path, String name)
    {
        Element c = path.length() == 0 ? e : child(e, path);
        String v = c == null ? null : c.getAttributeValue(name);
        return v == null ? "" : v;
    }

    private static Element add(Element parent, String name)
    {
        Element e = new Element(name);
        parent.addContent(e);
        return e;
    }

    private static Element add(Element parent, String name, String text)
    {
        Element e = add(parent, name);
        e.addContent(text);
        return e;
    }

    /** Adds the MERCHANT and ACQUIRER that AUTH_RESP and VALID_RESP both carry. */
    private static void merchant(Element parent, Txn t)
    {
        add(parent, "MERCHANT").setAttribute("number", "M" + t.sid);
        Element acq = add(parent, "ACQUIRER");
        acq.setAttribute("id", "1");
        add(acq, "NAME", "STAND-IN ACQ");
    }

    /** Reads CARD (PAN with @end, or TRACK2) under e into t. */
    private static void xmlCard(Element e, Txn t)
    {
        Element c = child(e, "CARD");
        if (c == null)
            return;
        String track = text(c, "TRACK2");
        if (track.startsWith("<![CDATA[") && track.endsWith("]]>"))
            track = track.substring(9, track.length() - 3);
        if (track.length() > 0)
            card(track + L, 0, t);
        else if (child(c, "PAN") != null)
        {
            t.pan = text(c, "PAN");
            String end = attr(c, "PAN", "end");
            t.expiry = end.length() == 7 ? end.substring(2, 4) + end.substring(5) : "";
            t.issue = attr(c, "PAN", "issue");
            String start = attr(c, "PAN", "start");
            t.start = start.length() == 7 ? start.substring(5) + start.substring(2, 4) : "";
        }
    }

    private String xml(Element root)
    {
        Txn t = new Txn();
        t.sid = attr(root, "REQUESTER/SOURCE", "id");
        t.trans = text(root, "REQUESTER/TRANS_NUM");
        Element req = root.getChild("REQUEST");
        Element op = req == null || req.getChildren().isEmpty() ? null : (Element) req.getChildren().get(0);
        String name = op == null ? "" : op.getName();
        Element out = new Element("RLSOLVE_MSG");
        out.setAttribute("version", "0.1");
        Element responder = add(out, "RESPONDER");
        responder.setAttribute("version", "2.0.0");
        responder.setAttribute("relDate", "2026-12-17");
        Element resp = add(out, "RESPONSE");
        Element requester = add(resp, "REQUESTER");
        add(requester, "SOURCE").setAttribute("id", t.sid);
        add(requester, "TRANS_NUM", t.trans);
        boolean immediateStop = false, stop = false;
        if (name.equals("VALIDATE") || name.equals("AUTH_REQ"))
        {
            String action = attr(op, "", "action");
            xmlCard(op, t);
            t.amount = text(op, "TRANSACTION/AMOUNT");
            t.cashback = text(op, "TRANSACTION/CASHBACK");
            t.description = text(op, "TRANSACTION/DESCRIPTION");
            t.authCode = text(op, "TRANSACTION/AUTH_CODE");
            t.onLine = attr(op, "", "on-line").equals("yes");
            t.xmlTrans = child(op, "TRANSACTION");
            Element cv = child(op, "CARD/CV_DATA");
            if (cv != null)
            {
                t.cv2 = attr(cv, "", "cv2");
                t.postCode = attr(cv, "", "postCode");
                t.address = attr(cv, "", "address");
            }
            if (name.equals("VALIDATE"))
                decide(t, VERIFY);
            else if (action.equals("cancel"))
                decide(t, CANCEL);
            else if (action.equals("man_auth_obtained"))
                decide(t, MANUAL);
            else if (action.equals("complete"))
                decide(t, COMPLETE);
            else if (action.equals("settle"))
                decide(t, SETTLE);
            else if (action.equals("cheque"))
                decide(t, CHEQUE);
            else
                decide(t, AUTH);
            if (t.authCode.length() > 0)
            {
                Element auth = add(resp, "AUTH_RESP");
                add(auth, "AUTH_CODE", t.authCode).setAttribute("response", label(t.ind));
                merchant(auth, t);
                Element bank = add(auth, "BANK");
                bank.setAttribute("id", "L");
                add(bank, "NAME", "Lloyds Bank");
            }
            if (name.equals("VALIDATE"))
            {
                Element valid = add(resp, "VALID_RESP");
                valid.setAttribute("passed", t.ind == '0' ? "yes" : "no");
                merchant(valid, t);
                if (child(op, "CARD") == null)
                {
                    Element card = add(valid, "CARD");
                    for (String[] app : APPS)
                        if (app[2].startsWith(attr(op, "APPLICATION", "aid")))
                        {
                            Element a = add(card, "APPLICATION");
                            a.setAttribute("name", app[0]);
                            a.setAttribute("label", app[1]);
                            a.setAttribute("id", app[2]);
                            a.setAttribute("priority", app[3]);
                        }
                }
            }
            if (t.pan != null)
            {
                Element card = add(resp, "CARD");
                card.setAttribute("range", "0");
                Element pan = add(card, "PAN", t.pan);
                if (t.expiry.length() == 4)
                    pan.setAttribute("end", "20" + t.expiry.substring(0, 2) + "-" + t.expiry.substring(2));
                if (t.start.length() == 4)
                    pan.setAttribute("start", "20" + t.start.substring(2) + "-" + t.start.substring(0, 2));
                if (t.issue.length() > 0)
                    pan.setAttribute("issue", t.issue);
                if (cv != null)
                {
                    Element cvr = add(card, "CV_RESP");
                    cvr.setAttribute("cv2", t.cv2.length() == 0 ? "not_checked" : cv2Matches(t) ? "matched" : "not_matched");
                    cvr.setAttribute("postCode", t.postCode.length() == 0 ? "not_checked" : "matched");
                    cvr.setAttribute("address", t.address.length() == 0 ? "not_checked" : "matched");
                    cvr.setAttribute("by", "acquirer_host");
                }
            }
            Element rt = t.xmlTrans;
            if (rt != null && rt.getAttributeValue("source") != null)
            {
                Element tr = add(resp, "TRANSACTION");
                for (String a : new String[] {"source", "type", "customer", "verify", "security"})
                    if (rt.getAttributeValue(a) != null)
                        tr.setAttribute(a, rt.getAttributeValue(a));
                add(tr, "AMOUNT", t.amount);
                add(tr, "CASHBACK", t.cashback);
                add(tr, "DESCRIPTION", t.description);
            }
            Element dcc = child(op, "DCC");
            if (dcc != null || attr(op, "", "dcc").equals("yes"))
            {
                Element d = add(resp, "DCC");
                d.setAttribute("code", "D");
                d.setAttribute("eligible", "yes");
                add(d, "DCC_FROM").setAttribute("currency", dcc == null ? "826" : attr(dcc, "DCC_FROM", "currency"));
                add(d, "EX_RATE", dcc == null ? "0000001150000" : text(dcc, "EX_RATE"))
                        .setAttribute("dp", dcc == null ? "6" : attr(dcc, "EX_RATE", "dp"));
                Element to = add(d, "DCC_TO");
                to.setAttribute("currency", "978");
                to.setAttribute("name", "Euro");
                to.setAttribute("dp", "2");
                to.setAttribute("euroBand", "1");
            }
        }
        else if (name.equals("ADMIN"))
        {
            Element a = (Element) op.getChildren().get(0);
            t.ind = '0';
            if (a.getName().equals("PROBE"))
            {
                Element specs = add(resp, "SPECS");
                specs.setAttribute("count", "6");
                String[][] s = {{"SPF", "SPF01"}, {"trans_log", "TRN01"}, {"error_log", "ERR01"}, {"HCF", "HCF01"}, {"input", "IN01"}, {"output", "OUT01"}};
                for (int i = 0; i < s.length; i++)
                    add(specs, "SPEC", s[i][1]).setAttribute("type", s[i][0]);
                Element manuals = add(resp, "MANUALS");
                manuals.setAttribute("count", "2");
                add(manuals, "MANUAL", "UM-STANDIN-01").setAttribute("type", "user");
                add(manuals, "MANUAL", "EM-STANDIN-01").setAttribute("type", "error");
                add(resp, "HOST_OS", System.getProperty("os.name"));
            }
            else if (a.getName().equals("HCM"))
            {
                xmlCard(a, t);
                String action = attr(a, "", "action");
                char option = action.equals("check_card") ? '0' : action.equals("add_card") ? '1' : action.equals("delete_card") ? '2' : '3';
                boolean done = hotCard(option, t.pan == null ? "" : t.pan);
                Element hcm = add(resp, "HCM_RESP");
                hcm.setAttribute("action", action);
                if (option == '0')
                    hcm.setAttribute("cardInTable", done ? "yes" : "no");
                else
                    hcm.setAttribute("actioned", done ? "yes" : "no");
                if (action.equals("swap_table") || action.equals("swap_DB"))
                    hcm.setAttribute("actionTime", attr(a, "", "mode").equals("later") ? "at_time_specified" : "as_requested");
                if (attr(a, "", "fileName").length() > 0)
                    add(hcm, "FILE_NAME", attr(a, "", "fileName"));
            }
            else if (a.getName().equals("PFG") && !attr(a, "", "payrec").matches("[0-9]{2}"))
            {
                t.ind = '4';
                t.error = "08";
            }
            else if (a.getName().equals("SHUTDOWN"))
            {
                stop = true;
                immediateStop = attr(a, "", "mode").equals("immediate");
            }
        }
        else if (name.equals("APACS30"))
        {
            Element a = add(resp, "APACS30");
            a.setAttribute("responseCode", "00");
            Element term = add(add(a, "A30_HEADERS"), "TERMINAL");
            term.setAttribute("dial", attr(op, "A30_OPTIONS/TERMINAL", "dial"));
            term.setAttribute("id", "T" + t.sid + "001");
            term.setAttribute("type", "0001");
            Element m = add(a, "MESSAGE", text(op, "MESSAGE"));
            m.setAttribute("type", "10");
            m.setAttribute("seqNum", pad(t.trans, 6).substring(2));
        }
        else if (name.equals("TPD") || name.equals("LID"))
        {
            if (attr(op, "", "reply").equals("no"))
                return null;
        }
        else
        {
            t.ind = '4';
            t.error = "08";
        }
        resp.setAttribute("label", label(t.ind));
        resp.setAttribute("code", String.valueOf(t.ind));
        if (t.ind == '7' || t.ind == '8')
            resp.setAttribute("followOnMsg", "yes");
        Element errors = null;
        if (!t.error.equals("00") || name.equals("TPD") || name.equals("LID"))
        {
            errors = add(resp, "ERRORS");
            errors.setAttribute("count", t.error.equals("00") ? "0" : "1");
        }
        if (!t.error.equals("00"))
        {
            Element err = add(errors, "ERROR");
            err.setAttribute("code", t.error);
            add(err, "MESSAGE", t.error.equals("16") ? "Luhn check failed" : t.error.equals("17") ? "Card expired"
                    : t.error.equals("18") ? "Card in hot-card table" : "Unknown request");
        }
        if (stop)
            stopFor(immediateStop);
        return new XMLOutputter().outputString(new Document(out));
    }

    public static void main(String[] args) throws Exception
    {
        int port = 7000;
        String dir = null, password = null;
        for (int i = 0; i < args.length; i++)
            if (args[i].equals("--tls"))
            {
                dir = args[++i];
                password = args[++i];
            }
            else
                port = Integer.parseInt(args[i]);
        SolveServer s = new SolveServer(port, dir, password);
        System.out.println("Solve/SE stand-in listening on 127.0.0.1:" + s.getPort() + (dir == null ? "" : " (TLS)"));
        s.run();
        while (!s.clients.isEmpty())
            Thread.sleep(100);
    }
}
