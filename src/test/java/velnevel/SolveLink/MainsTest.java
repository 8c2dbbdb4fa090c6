/*
 * Checks the command-line entry points and the bean metadata of the library. Each main runs with
 * System.out redirected into a buffer, and the test searches the captured text. The banner tests
 * compare against getVersion of newly built objects, so they follow the version strings instead of
 * fixed text. The bean test reads icons and property descriptors through Introspector.
 */
package velnevel.SolveLink;

import static org.junit.Assert.*;

import com.torderix.authorisation.solvese.util.SIDtransNo;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import velnevel.ssl.tlsSSLsocket;

public class MainsTest
{
    /**
     * Lets a lambda stand for a main method that throws checked exceptions.
     */
    private interface Main { void run() throws Exception; }

    /**
     * The finally restores the previous System.out even when main throws, so later tests do not
     * print into this buffer. Autoflush on the PrintStream makes println output reach the buffer
     * before it is read.
     */
    private static String output(Main main) throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try { main.run(); } finally { System.setOut(old); }
        return out.toString();
    }

    @Test
    public void solveLinkBannerListsEveryClassVersion() throws Exception
    {
        String text = output(() -> SolveLink.main(new String[0]));
        for (String v : new String[] {new SolveLink().getVersion(), new eSocket().getVersion(), new SolveError().getVersion(),
                new xmlHelper().getVersion(), new debug().getVersion(), new tlsSSLsocket().getVersion(), new SIDtransNo().getVersion()})
            assertTrue(v, text.contains(v));
        assertTrue(text.contains("2000-2002"));
    }

    @Test
    public void smartLinkBannerListsEveryClassVersion() throws Exception
    {
        String text = output(() -> SmartLink.main(new String[0]));
        // SmartLink's banner pads each class name to a fixed width before its version, and the
        // expected strings copy that spacing.
        assertTrue(text.contains("SmartLink      " + new SmartLink().getVersion()));
        assertTrue(text.contains("SolveLink      " + new SolveLink().getVersion()));
        assertTrue(text.contains("SIDtransNo     " + new SIDtransNo().getVersion()));
    }

    @Test
    public void sslClassBanner() throws Exception
    {
        assertTrue(output(() -> tlsSSLsocket.main(new String[0])).contains("Version: pureTLS 1.1.001 19 May 02"));
    }

    @Test
    public void sidTransNoSelfTestsPass() throws Exception
    {
        assertTrue(output(() -> SIDtransNo.main(new String[0])).contains("class tests passed"));
    }

    @Test
    public void beanInfoListsPropertiesAndIcon() throws Exception
    {
        String[][] beans = {{"velnevel.SolveLink.SolveLink", "backupAddress", "XML"}, {"velnevel.SolveLink.eSocket", null, null},
                {"velnevel.SolveLink.debug", null, null}};
        for (String[] b : beans)
        {
            // Every listed class must supply a 16x16 colour icon and at least one property
            // descriptor.
            BeanInfo info = Introspector.getBeanInfo(Class.forName(b[0]));
            assertNotNull(b[0], info.getIcon(BeanInfo.ICON_COLOR_16x16));
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            assertTrue(props.length > 0);
            if (b[1] != null)
            {
                // Name and short description are joined per property into one string, so a failed
                // assertion prints them all.
                String names = "";
                for (PropertyDescriptor p : props)
                    names += p.getName() + " " + p.getShortDescription() + ";";
                assertTrue(names, names.contains(b[1] + " IP address"));
                assertTrue(names, names.contains(b[2] + " sets the use of XML"));
            }
        }
    }
}
