package velnevel.ssl;

import COM.claymoresystems.ptls.SSLContext;
import COM.claymoresystems.ptls.SSLDebug;
import COM.claymoresystems.ptls.SSLSocket;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import velnevel.SolveLink.sSocket;

/**

 * @version pureTLS 1.1.001 19 May 02
 */
public class tlsSSLsocket implements sSocket {

   private String version = "pureTLS 1.1.001 19 May 02";

   private String errorMsg  = "";
   private int    errorCode;
   private boolean initFlag = false;

   static    String fileSep = System.getProperty("file.separator");
   /**
    * These names are appended to the store name, which must therefore be a directory without a
    * trailing separator.
    */
   public static final String root   = fileSep+"ca.crt";
   public static final String random = fileSep+"random.pem";
   public static final String keyfile= fileSep+"client.crt";

   SSLContext ctx;
   private String storeName = "";

   /**
     * Initialise the secure socket, loading the key stores found in the
     * given directory.<p>
     * The following certificate files are recognised:  <ul>
     * <LI> ca.crt  <TAB>  -- the root certificates
     * <LI> client.crt <TAB> -- the certificate
     * <LI> random.pem <TAB> -- the randomness file
     * </ul>
     */
    public void init(String storeName, String password) {

      initFlag = false;
      errorCode = 0;

      // Load SSL debug levels
      String s = System.getProperty("TLS_DEBUG");
      // This is read outside the try, so a non-numeric TLS_DEBUG throws NumberFormatException out
      // of init instead of setting an error code.
      if (s != null)
        SSLDebug.setDebug(Integer.parseInt(s));

      try{
        ctx = new SSLContext();
        ctx.loadRootCertificates(storeName+root);
        ctx.loadEAYKeyFile(storeName+keyfile, password);
        ctx.useRandomnessFile(storeName+random, password);
        initFlag = true;
        // Recorded only on success, so a failed store is loaded again on the next connect.
        this.storeName = storeName;
      }
      catch (FileNotFoundException fnfe) {
        errorCode = 1;
        errorMsg  = fnfe.getMessage();
      }
      catch (IOException fnfe) {
        errorCode = 2;
        errorMsg  = fnfe.getMessage();
      }
      catch (Exception fnfe) {
        errorCode= 3;
        errorMsg = "Password error ? " + fnfe.getMessage();
      }
    }

    /**
      * Create a secure SSL client network connection to the given
      * host on the given port.
      *
      * @return   null on error.
      */
    public Socket sslConnect(String host,int port, String storeName, String password) {
      // Reinitialises only when the previous init failed or the store directory changed; a new
      // password alone reuses the loaded context. A null storeName throws here.
      if (initFlag == false || ! storeName.equals(this.storeName))
        init(storeName, password);
      if (initFlag == false)
        return null;   // init failed to complete
      errorCode = 0;
      try{
        return (new SSLSocket(ctx, host, port));
      }
      catch (UnknownHostException k){
        errorCode = 4;
        errorMsg = k.getMessage();
        return null;
      }
      catch (Exception k){
        errorCode = 5;
        errorMsg = k.getMessage();
        return null;
      }
    }

  public int getSSLerrorCode(){return errorCode;}
  public String getSSLerrorMessage(){return errorMsg;}
  public String getVersion(){return version;}


  public static void main(String [] args){
    String vers = (new tlsSSLsocket()).getVersion();
    int maxVersion = 0;
    // The last two characters of the version string are parsed as an offset added to 2000.
    int vup = Integer.parseInt(vers.substring(vers.length()-2));
    if (vup>maxVersion)maxVersion = vup;
    System.out.println("\ntlsSSLsocket from Example Vendor Limited (c) 2002-"+(2000+maxVersion));
    System.out.println("\nA secure socket (SSL / TLS) class for JavaLink\n");
    System.out.println("Version: "+vers);
    System.out.println("Contact:");
    System.out.println("         Office   +44 1632 960001");
    System.out.println("         Helpdesk +44 1632 960002");
    System.out.println("         e-mail   support@vendor.example   www.vendor.example");
  }


}
