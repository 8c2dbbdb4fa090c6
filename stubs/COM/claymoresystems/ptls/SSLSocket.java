/*
 * Stand-in for PureTLS's COM.claymoresystems.ptls.SSLSocket, which no package registry serves.
 * A java.net.Socket whose TLS handshake, done by the JDK, is over when the constructor returns;
 * it serves the Socket members that velnevel.SolveLink.eSocket uses.
 */
package COM.claymoresystems.ptls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.GeneralSecurityException;

public class SSLSocket extends Socket
{
    private final javax.net.ssl.SSLSocket tls;

    public SSLSocket(SSLContext ctx, String host, int port) throws IOException
    {
        try
        {
            tls = (javax.net.ssl.SSLSocket) ctx.jsse().getSocketFactory().createSocket(host, port);
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        try
        {
            tls.startHandshake();
        }
        catch (IOException e)
        {
            tls.close();
            throw e;
        }
    }

    public InputStream getInputStream() throws IOException { return tls.getInputStream(); }

    public OutputStream getOutputStream() throws IOException { return tls.getOutputStream(); }

    public void setSoTimeout(int timeout) throws SocketException { tls.setSoTimeout(timeout); }

    public InetAddress getInetAddress() { return tls.getInetAddress(); }

    public void close() throws IOException { tls.close(); }
}
