package velnevel.SolveLink;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

/**
 * Title:        eSocket
 * Description:  Provides a simple socket interface allowing
*               TCP/IP data in and out
 */
public class eSocket
    {

    //------------------------------------------------------------------------
    // VERSION
    //------------------------------------------------------------------------

    private String  version   = "1.2.003 19 Aug 02";

    //------------------------------------------------------------------------
    // SOCKET
    //------------------------------------------------------------------------

    private boolean   network   = false;
    private boolean   connection= false;
    private boolean   debugOn   = false;
    private String    hostAddr;
    private String    hostName;
    private byte[]    rawAddr;
    private int       hashCode;
    private int       port      = 7000;
    private int       errorCode;
    private Socket    socket;
    private InetAddress   inet  = null;
    private DataInputStream       tcpin;
    private PrintWriter   tcpout;
    private FileWriter    out;
    private int       timeOut   = 0;
    private debug     debugger  = null;
    private boolean   xmlOn     = false;
    private boolean   secure    = false;
    private String    keyStoreFile = ".keystore";
    private String    sslPassword  = "";
    private String    errorMsg     = "";
    private sSocket   sslSocketInterface = null;
    private String    sslClassName = "velnevel.ssl.tlsSSLsocket";
    private Class     sslClass  = null;
    private String    sslErrorMessage = "";
    private int       sslErrorCode    = 0;

    //------------------------------------------------------------------------
    // CODE
    //------------------------------------------------------------------------

    public eSocket()
        {

        try
            {
            inet = InetAddress.getLocalHost();
            network = true;
            secure  = false;
            }
        catch (UnknownHostException e)
            {
            network = false;
            errorMsg = e.getMessage();
            }
        getData();
        }

    public eSocket(final int port)
        {
        this();
        if (network)
            {
            this.port = port;
            } 

        }

    public eSocket(final String hostName)
        {

        try
            {
            inet = InetAddress.getByName(hostName);
            network = true;
            secure  = false;
            }
        catch (UnknownHostException e)
            {
            network = false;
            errorMsg = e.getMessage();
            }
        getData();
        }

    public eSocket(final String hostName, final int port)
        {
        this(hostName);
        if (network)
            {
            this.port = port;
            } 

        }

    // Secure sockets
//----------------------------------------

    public eSocket(final String keyStoreFile, 
                   final String sslPassword)
        {
        this();
        if (network)
            {
            this.secure         = true;
            this.keyStoreFile   = keyStoreFile;
            this.sslPassword    = sslPassword;
            sslInit();
            }
        }

    public eSocket(final int port,
                   final String keyStoreFile, 
                   final String sslPassword)
        {
        this();
        if (network)
            {
            this.port           = port;
            this.secure         = true;
            this.keyStoreFile   = keyStoreFile;
            this.sslPassword    = sslPassword;
            sslInit();
            }
        }

    public eSocket(final String hostName, 
                   final String keyStoreFile, 
                   final String sslPassword)
        {
        this(hostName);
        if (network)
            {
            this.port           = 7000;
            this.secure         = true;
            this.keyStoreFile   = keyStoreFile;
            this.sslPassword    = sslPassword;
            sslInit();
            }
        }

    public eSocket(final String hostName,
                   final int port,
                   final String keyStoreFile, 
                   final String sslPassword)
        {
        this(hostName);
        if (network)
            {
            this.port           = port;
            this.secure         = true;
            this.keyStoreFile   = keyStoreFile;
            this.sslPassword    = sslPassword;
            sslInit();
            }
        }

    public eSocket(final String hostName,
                   final int port,
                   final String keyStoreFile, 
                   final String sslPassword,
                   final String sslClassName)
        {
        this(hostName);
        if (network)
            {
            this.port           = port;
            this.secure         = true;
            this.keyStoreFile   = keyStoreFile;
            this.sslPassword    = sslPassword;
            this.sslClassName   = sslClassName;
            sslInit();
            }
        }

    //------------------------------------------------------------------------
    // DEBUG
    //------------------------------------------------------------------------

    public void setDebug(final debug debugger)
        {
        this.debugger = debugger;
        this.debugOn  = true;
        this.debugger.writeDebug("eSocket V"+getVersion());
        this.debugger.writeDebug("==========================");
        }

    public boolean setDebug()
        {
        if (debugger != null)
            {
            this.debugOn  = true;
            this.debugger.writeDebug("eSocket debugging turned on");
            return true;
            }
        else
            {
            return false;
            }
        }

    public void unsetDebug()
        {
        if (debugger != null)
            this.debugger.writeDebug("eSocket debugging turned off");
        this.debugOn  = false;
        }

    //------------------------------------------------------------------------
    // SOCKET
    //------------------------------------------------------------------------

    public void setTimeout(final int seconds)
        {
        timeOut   = seconds * 1000;
        if (debugOn)
            debugger.writeDebug("setTimeout: Timeout set to "+seconds+" seconds");
        }

    public int getTimeout()
        {
        return timeOut / 1000;
        }

    private void getData()
        {
        if (network)
            {
            hostAddr    = inet.getHostAddress();
            hostName    = inet.getHostName();
            rawAddr     = inet.getAddress();
            hashCode    = inet.hashCode();
            }
        }

    public boolean isNetwork()
        {
        return network;
        }

    public boolean isConnected()
        {
        return connection;
        }

    public void setPort(final int port)
        {
        this.port   = port;
        if (debugOn)
            debugger.writeDebug("setPort: port set to "+this.port);
        }

    public int getPort()
        {
        return port;
        }

    public void setHostName(final String hostName)
        {
        String newName = hostName;
        this.hostName  = newName;
        if (debugOn)
            debugger.writeDebug("setHostName: hostname set to ["+newName+"]");
        }

    public void setHostAndPort(final String hostName,
                               final int port)
        {
    String newName = hostName;
        this.hostName  = newName;
        this.port   = port;
        if (debugOn)
            debugger.writeDebug("setHostAndPort: hostname set to ["+newName+"] port set to "+this.port);
        }

    public String getHostName()
        {
        return hostName;
        }

    public String getHostAddress()
        {
        return hostAddr;
        }

    public InetAddress getRemoteAddress()
        {
        return socket.getInetAddress();
        }

    public void PrintInetData()
        {
        if (network)
            {
        if (debugOn)
            {
            debugger.writeDebug("Host Name  : "+hostName);
            debugger.writeDebug("IP Address : "+hostAddr);
            debugger.writeDebug("Raw Address: "+java.util.Arrays.toString(rawAddr));
            debugger.writeDebug("Hash Code  : "+hashCode);
            debugger.writeDebug("Port No.   : "+port);
            }
            }
        else
            {
        if (debugOn)
            debugger.writeDebug("PrintInetData: No network");
            }
        }

        // Socket connect

    public boolean connect()
        {
        errorCode   = 0;
        errorMsg    = "";
        connection  = false;
        
        try
            {
            if (this.secure)
                {
                if (this.sslErrorCode != 0)
                    {
                    errorCode = this.sslErrorCode;
                    errorMsg  = this.sslErrorMessage;
                    return connection;
                    }
                // use the ssl interface
                socket = sslSocketInterface.sslConnect(hostName, port,
                                                       keyStoreFile,
                                                       sslPassword);
                if (socket==null)
                    {
                    // The fact that this is null indicates that an error occur
                    // Therefore return the error code
                    this.errorCode = 100 + sslSocketInterface.getSSLerrorCode();
                    this.errorMsg  = sslSocketInterface.getSSLerrorMessage();
                    return connection;
                    }
                else
                    {
                    if (debugOn)
                        debugger.writeDebug("connect: Secure Socket setup");
                    }
                }
            else
                {
                // Old style socket
                socket = new Socket(hostName, port);
                }
            }
        catch(IOException e)
            {
            if (debugOn)
                {
                if (secure)
                    debugger.writeDebug("connect: Secure socket setup failed: "+e.getMessage());
                else
                    debugger.writeDebug("connect: Socket setup failed: "+e.getMessage());
                }
            errorCode = 1;
            errorMsg  = e.getMessage();
            return connection;
            }

        connection  = true;

        try
            {
            tcpin   = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            tcpout  = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
            }
        catch (IOException e)
            {
            try
                {
                socket.close();
                if (debugOn)
                    debugger.writeDebug("connect: Socket stream setup failed: "+e.getMessage());
                }
            catch (IOException ex)
                {
                if (debugOn)
                    debugger.writeDebug("connect: Socket stream setup failed: "+ex.getMessage());
                }
            errorCode   = 2;
            errorMsg    = e.getMessage();
            connection  = false; 
            }
        return connection;
        }

        // Data transmission

    public void SendRawMessage(final String msg)
        {
        tcpout.print(msg);
        tcpout.flush();
        if (debugOn)
            debugger.writeDebugData("SendRawMessage",msg);
        } 

    public void SendHostMessage(final String msg)
        { 
        char leng[] = new char[5];
        String lext = String.valueOf(msg.length());
        int k,j;
        int lenglen = lext.length();
        for (k=0;k< (5-lenglen);k++)
            {
            leng[k] = '0';
            }
        for (j=0,k=5-lenglen;j < lenglen;j++,k++)
            {
            leng[k] = lext.charAt(j);
            } 
        tcpout.print("2core"+new String(leng)+msg);
        tcpout.flush();
        if (debugOn)
            debugger.writeDebugData("SendHostMessage","2core"+new String(leng)+msg);
        }

    public void SendXMLMessage(final Document doc)
        {
        XMLOutputter out = new XMLOutputter();
        out.setNewlines(true);
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        errorCode   = 0;
        errorMsg    = "";
        try
            {
            tcpout.print(out.outputString(doc).trim());
            tcpout.flush();
            if (debugOn)
                {
                out.setIndent(true);
                out.output(doc,dataStream);
                }
            }
        catch (Exception e)
            {
            errorCode = 16;
            errorMsg  = e.getMessage();
            if (debugOn)
                {
                debugger.writeDebug("SendXMLMessage: IOException occured ["+e.getMessage()+"]");
                }
            }
        tcpout.flush();
        if (debugOn)
            {
            debugger.writeDebug("SendXMLMessage: Message sent:");
            debugger.writeDebug(dataStream.toString());
            }
        }
    
    public String ReadHostMessage()
        { 
        byte buffer[] = new byte[512];
        int i;
        Integer nlength;
        String bufferString;
        errorCode   = 0;
        errorMsg    = "";
        try
            {
            socket.setSoTimeout(timeOut);
            // Read header.
            try
                {
                i=tcpin.read(buffer,0,10);
                // the header may arrive split across segments: read on until all 10 bytes are in
                while ((i>0) && (i<10))
                    {
                    int n=tcpin.read(buffer,i,10-i);
                    if (n<0)
                        break;
                    i+=n;
                    }
                if (i<10)
                    {
                    errorCode   = 3;
                    errorMsg    = "Error in ReadHostMessage()";
                    if (debugOn)
                        debugger.writeDebug("ReadHostMessage Failed");
                    return "";
                    }
                else
                    {
                    if (debugOn)
                        {
                        debugger.writeDebugData("ReadHostMessage: API Header",new String(buffer,0,10));
                        }
                    }
                }
            catch (InterruptedIOException e)
                {
                errorCode = 4;
                errorMsg  = e.getMessage();
                if (debugOn)
                    debugger.writeDebug("ReadHostMessage: Timed out reading header failed: "+e.getMessage());
                return "";
                }
            catch (IOException e)
                {
                errorCode = 5;
                errorMsg  = e.getMessage();
                if (debugOn)
                    debugger.writeDebug("ReadHostMessage: Read header failed: "+e.getMessage());
                return "";
                } 

            bufferString = new String(buffer,5,5);

            // Obtain length of data buffer and post it.

            try
                {
                nlength = new Integer(bufferString);
                }
            catch (NumberFormatException e)
                {
                errorCode = 6;
                errorMsg  = e.getMessage();

                if (debugOn)
                    {
                    debugger.writeDebug("ReadHostMessage: Data length extraction failed: "+e.getMessage());
                    }
                return "";
                }

            if (nlength.intValue() < 0)
                {
                errorCode = 6;
                errorMsg  = "Invalid data length in ReadHostMessage()";
                if (debugOn)
                    debugger.writeDebug("ReadHostMessage: Data length extraction failed: ["+bufferString+"]");
                return "";
                }

            if (nlength.intValue() > buffer.length - 10)
                {
                byte larger[] = new byte[10 + nlength.intValue()];
                System.arraycopy(buffer, 0, larger, 0, 10);
                buffer = larger;
                }

            // Read data buffer.

            try
                {
                tcpin.readFully(buffer,10,nlength.intValue());
                }
            catch (InterruptedIOException e)
                {
                errorCode = 7;
                errorMsg  = e.getMessage();
                if (debugOn)
                    debugger.writeDebug("ReadHostMessage: Timed out reading message failed: "+e.getMessage());
                return "";
                }
            catch (IOException e)           
                {
                errorCode = 8;
                errorMsg  = e.getMessage();
                if (debugOn)
                    debugger.writeDebug("ReadHostMessage: Read message failed: "+e.getMessage());
                return "";
                }
        }
        catch (SocketException e)
            {
            errorCode = 9;
            errorMsg  = e.getMessage();
            if (debugOn)
                debugger.writeDebug("ReadHostMessage: Socket error: "+e.getMessage());
            return "";
            }

        bufferString = new String(buffer,10,nlength.intValue());     // drop header bytes
        if (debugOn)
            debugger.writeDebugData("ReadHostMessage",bufferString);
        return bufferString;
        } 

    public String ReadRawMessage()
        {
        byte buffer[] = new byte[3072];
        int i=0;
        errorCode   = 0;
        errorMsg    = "";
        
        try
            {
            socket.setSoTimeout(timeOut);
            try
                {
                i=tcpin.read(buffer);
                if (i==-1)
                    {
                    errorCode   = 10;
                    errorMsg    = "Error in ReadRawMessage()";
                    if (debugOn)
                        debugger.writeDebug("ReadRawMessage Failed");
                    return "";
                    }
                }
            catch (InterruptedIOException e)
                {
                errorCode = 11;
                errorMsg  = e.getMessage();
                if (debugOn)
                    debugger.writeDebug("ReadRawMessage: Timed out reading message failed: "+e.getMessage());
                return "";
                }
            catch (IOException e)           
                {
                errorCode = 12;
                errorMsg  = e.getMessage();
                if (debugOn)
                    debugger.writeDebug("ReadRawMessage: Read message failed: "+e.getMessage());
                return "";
                } 
            }
        catch (SocketException e)
            {
            errorCode = 13;
            errorMsg  = e.getMessage();
            if (debugOn)
                debugger.writeDebug("ReadRawMessage: Socket error: "+e.getMessage());
            return "";
            }
        String msg = new String(buffer,0,i); 
        if (debugOn)
            if (!xmlOn)
                debugger.writeDebugData("ReadRawMessage",msg);
        return msg;
        }

    public String ReadXMLMessage()
        { 
        xmlOn       = true;
        StringBuffer sb = new StringBuffer(ReadRawMessage());
        xmlOn       = false;
        // Get rid of any nulls at end
        int i = sb.length();
        while (i>0)
            {
           if (sb.charAt(--i) != '\u0000')
                {
                sb.setLength(i + 1);
                break;
                }
            }
        if (debugOn)
            {
            debugger.writeDebug("ReadXMLMessage: Message read:");
            debugger.writeDebug(sb.substring(0));
            }
        return sb.substring(0);
        }

    //------------------------------------------------------------------------
    // ERROR HANDLING
    //------------------------------------------------------------------------

    public int getErrorCode()
        {
        return errorCode;
        }

    public String getErrorMessage()
        {
        return errorMsg;
        }

    //------------------------------------------------------------------------
    // CLOSE
    //------------------------------------------------------------------------

    public int close()
        {
        errorCode   = 0;
        errorMsg    = "";
        if (connection)
            {
            try
                {
                socket.close();
                }
            catch(IOException e)
                {
                errorCode   = 14;
                errorMsg    = e.getMessage();
                if (debugOn)
                    debugger.writeDebug("close: Socket closure error: "+e.getMessage());
                }
            connection  = false;
            }
        else
            {
            errorCode   = 15;
            errorMsg    = "Not connected";
            }
        return errorCode;
        }

    //------------------------------------------------------------------------
    // UTILITIES
    //------------------------------------------------------------------------

    public String getVersion()
        {
        return version;
        }

    //------------------------------------------------------------------------
    // SSL PARAMETERS
    //------------------------------------------------------------------------

//----------------------------------------

    public void setSecure()
        {
        this.secure         = true;
        sslInit();
        }

//----------------------------------------

    public void setSecure(final boolean secure)
        {
        if ((secure==true) && (this.secure==false))
            sslInit();
        this.secure = secure;
        }

//----------------------------------------

    public void unsetSecure()
        {
        this.secure         = false;
        }

//----------------------------------------

    public boolean isSecure()
        {
        return this.secure;
        }

//----------------------------------------

    public void setKeyStore(final String keyStoreFile)
        {
        this.keyStoreFile   = keyStoreFile;
        }

//----------------------------------------

    public String getKeyStore()
        {
        return this.keyStoreFile;
        }

//----------------------------------------

    public void setPassword(final String sslPassword)
        {
        this.sslPassword    = sslPassword;
        }

//----------------------------------------

    public void setSSLclass(final String sslClassName)
        {
        this.sslClassName   = sslClassName;
        sslInit();
        }

//----------------------------------------

    private void sslInit()
        {
        String sslClassName = System.getProperty("SSL_CLASS",this.sslClassName);

        // Initialise variables
        sslErrorCode    = 0;
        sslErrorMessage = "";

        try
            {
            Class sslClass = Class.forName(sslClassName);

            sslSocketInterface  = (sSocket) sslClass.newInstance();
            }
        catch(ClassNotFoundException e)
            {
            sslErrorMessage = "ClassNotFoundException "+e;
            sslErrorCode    = 17;
            return;
            }
        catch(InstantiationException e)
            {
            sslErrorMessage = "InstantiationException "+e;
            sslErrorCode    = 18;
            return;
            }
        catch(IllegalAccessException e)
            {
            sslErrorMessage = "IllegalAccessException "+e;
            sslErrorCode    = 19;
            return;
            }
        sslSocketInterface.init(keyStoreFile,sslPassword);
        }

//----------------------------------------
// Link status
//----------------------------------------

    public boolean isLinkOK()
        {
        int i;
        byte[] buffer = new byte[2];

        try
            {
            if (tcpin.available()>0)
                return true;
      
            socket.setSoTimeout(5);
            // a byte that arrives now is kept for the next read
            tcpin.mark(1);
            i=tcpin.read(buffer,0,1);
            tcpin.reset();
        
            if (i==-1)
                return false;                                                                                    
            else
                return true;
            }
        catch (SocketException e)
            {
            return false;
            }
        catch (IOException e)
            {
            return true;
            }
        }

    //------------------------------------------------------------------------

    } // end of class
