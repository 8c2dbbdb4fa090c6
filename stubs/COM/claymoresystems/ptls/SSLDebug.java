/*
 * Stand-in for PureTLS's COM.claymoresystems.ptls.SSLDebug, which no package registry serves.
 * Its caller sets a debug level from TLS_DEBUG; any level above 0 turns on the JDK's own
 * handshake tracing for connections made after it.
 */
package COM.claymoresystems.ptls;

public class SSLDebug
{
    public static void setDebug(int level)
    {
        if (level > 0)
            System.setProperty("javax.net.debug", "ssl:handshake");
    }
}
