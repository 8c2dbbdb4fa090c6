package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;
import java.util.Hashtable;
import org.jdom.Element;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.jdom.output.XMLOutputter;
import velnevel.ssl.tlsSSLsocket;

/** This provides the primary method calls for access to the Solve/SE Card Authorisation
  * System. It is the main class of the SolveLink package, and holds the Purchase Card package.
  * <p>
  * Requests, such as the SolveCheckout MFI 09 and MFI 11 messages, are built as fixed-format
  * SOLVEras packets or, when xmlOn is set, as an XML document in xmlDoc, and are sent through
  * SolveSendAndReply. A failed validation sets respIndicator to '4' and a six-digit error code
  * instead of sending. The outcome of each call is kept in errorCode and respIndicator. The public
  * send methods are synchronized because reply, xmlDoc and errorCode are shared between calls.
  */
public class SolveLink extends SolveInterpret
{

  // class definitions
  private String  version     =  "1.2.004 19 Aug 02";
  /**
   *  The ID of the package. It is built once, when the object is created, from version, and is
   *  passed into every XML document that createSolveDoc creates.
   */
  private String  packageName = "SolveLink v" + version;

  /**
   * Each group below is a separate message field, so the same character recurs between groups. For
   * example, '0' is ONLN_NORMAL, SWIPED_CP and PURCHASE.
   */
  public static final char ONLN_NORMAL             = '0';
  public static final char ONLN_FORCE              = '1';
  public static final char SWIPED_CP               = '0';
  public static final char KEYED_CP                = '1';
  public static final char KEYED_TR                = '2';
  public static final char KEYED_CNP               = '3';
  public static final char SWIPED_NO_VERIFY        = '4';
  public static final char KEYED_NO_VERIFY         = '5';
  public static final char SWIPED_UPT              = '6';
  public static final char KEYED_CNP_VERIFY        = '7';
  public static final char CONT_AUTHORITY          = '8';
  public static final char ECI_SWIPED_CERT         = 'a';
  public static final char ECI_KEYED_CERT          = 'b';
  public static final char ECI_SWIPED_SET          = 'c';
  public static final char ECI_KEYED_SET           = 'd';
  public static final char ECI_SWIPED_NO_SET       = 'e';
  public static final char ECI_KEYED_NO_SET        = 'f';
  public static final char ECI_SWIPED_NO_SECURITY  = 'g';
  public static final char ECI_KEYED_NO_SECURITY   = 'h';
  public static final char PRE_VERIFIED_SWIPED_CNP = 'y';
  public static final char PRE_VERIFIED_KEYED_CNP  = 'z';
  public static final char PURCHASE                = '0';
  public static final char PURCHASE_GRATUITY       = '1';
  public static final char CASH                    = '2';
  public static final char PURCHASE_CASHBACK       = '3';
  public static final char PAYMENT                 = '4';
  public static final char REFUND                  = '5';
  public static final char REFUND_REVERSAL         = '6';
  public static final char PURCHASE_REVERSAL       = '7';

  public static final char HCM_CHECK_CARD                     = '0';
  public static final char HCM_ADD_CARD                       = '1';
  public static final char HCM_DELETE_CARD                    = '2';
  public static final char HCM_MAKE_NEW_TABLE                 = '3';
  public static final char HCM_SWAP_ACTIVE_TABLE              = '4';
  public static final char HCM_DELETE_INACTIVE_TABLE          = '5';
  public static final char HCM_SWAP_DISC_FILE                 = '6';

  public static final char HCM_OPT_NO_SAVE                    = '0';
  public static final char HCM_OPT_SAVE_DIFF                  = '1';
  public static final char HCM_OPT_WITHOUT_TIMING             = '0';
  public static final char HCM_OPT_WITH_TIMING                = '1';
  public static final char HCM_OPT_SWAP_NOW                   = '0';
  public static final char HCM_OPT_SWAP_LATER                 = '1';
  public static final char HCM_OPT_CANCEL_SWAP                = '2';
  public static final char HCM_OPT_DELETE_INACTIVE_TABLE      = '0';
  public static final char HCM_OPT_DELETE_DIFF_FILE           = '1';

  public static final char CHEQUE_SWIPED       = '0';
  public static final char CHEQUE_KEYED        = '1';
  public static final char CHEQUE_MAIL_ORDER   = '3';

  public static final char CHEQUE_PERSONAL             = '0';
  public static final char CHEQUE_BUSINESS             = '1';
  public static final char CHEQUE_PERSONAL_APPRAISAL   = '2';


  private String    hostAddress     = "127.0.0.1";
  private int     port            = 7000;
  /**
   * This must be assigned before any request, because connect() and SolveReceive() use it
   * without a null check.
   */
  private eSocket   solveSocket;
  private String  reply;
  /**
   *  The debugging class, the debug writer.
   */
  protected debug     debugger        = null;
  /**
   *  Set to true to enable debugging.
   */
  protected boolean   debugOn         = false;
  private boolean   linkFlag        = false;

  // Interface error data
  /**
   *  Error code of last operation, used to indicate SolveLink errors. "000000" means no error,
   *  and callers test its first character for '0'. Any other six-digit value is the code of the
   *  last failure. Each request resets it before validating.
   */
  private String    errorCode       = "000000";     // Error Code
  private String  errorMsg        = "";           // Short Error Message

  /**
   * Holds the last result character. Every local rejection sets it to '4' and returns it without
   * sending anything.
   */
  // the success/manual/failure indicator from the reply
  private char      respIndicator   = '0';

  //SID and transaction number
  // source of SID and trans no. when the caller supplies none
  private SIDtransNo sidAndTrans = new SIDtransNo();

/* Backup link information */
  private boolean   backup          = false;
  private boolean   usingBackup     = false;
  private String    backupHostAddress  = "";
  private int       backupPort         = 0;
  private int       failsLimit      = 5;
  private int       primaryFails    = 0;
  private int       commsFails      = 0;
  private int       commsFailsLimit = 5;

  private boolean   autoCancel      = false;

  private int       Timeout         = 0;

  // Processing Card data
  //Solve Plastics Card Data, externally available
  /**
   *  The Purchase Card IPG parameter set: the transaction ID.
   */
  private String  pcardID             = "SLNK000001";
  /**
   *  Transmission action mode. It also picks validate or commit, reply or none, and error
   *  marking in LIDsend. It starts at 2, commit + full reply, which setActionMode documents as
   *  the default.
   */
  private int     actionMode          = 2;
  /**
   * six slots, one per record in a full batch.
   */
  private String[]  LID                = {"", "", "", "", "", ""};
  private int     lidCount            = 0;
  // true means 4dp on Total amounts
  private boolean   fourDP              = false;
  /**
   *
   *  Number of line IDs.
   */
  private int     pcNoLIDs            = 0;
  /**
   *
   *  Customer reference ID.
   */
  private String  pcCustRefID         = "";
  /**
   *
   *  Customer purchase order number.
   */
  private String  pcCustPO            = "";
  /**
   *
   *  Merchant customer reference number.
   */
  private String  pcMercCustRef       = "";
  /**
   *
   *  The customer's VAT number.
   */
  private String  pcCustVATno         = "";
  /**
   *
   *  The Partial / Full purchase card discount flag.
   */
  private char    pcFlag              = '1';
  /**
   *
   *  The destination post code.
   */
  private String  pcDestPostCode      = "";
  /**
   *  The destination country code. It must stay exactly 3 characters to match the rule in
   *  setDestCountryCode.
   */
  private String  pcDestCountryCode   = "826";
  /**
   *
   *  The source post code (where the goods are shipped from).
   */
  private String  pcSrcPostCode       = "";
  /**
   *
   *  The date the order was placed.
   */
  private String  pcOrderDate         = "";
  /**
   *
   *  The cost centre ID.
   */
  private String  pcCostCentreID      = "";
  /**
   *
   *  The original replacement invoice's number.
   */
  private String  pcOrgInvoiceNo      = "";
  /**
   *
   *  The merchant's order number.
   */
  private String  pcMercOrderNo       = "";
  /**
   *
   *  The merchant's invoice number.
   */
  private String  pcMercInvoiceRef       = "";
  /**
   *
   *  The amount of the discount, excluding VAT.
   */
  private double  pcDiscountExVAT      = 0;
  /**
   *
   *  The amount of the discount, including VAT.
   */
  private double  pcDiscountIncVAT     = 0;
  /**
   *
   *  Alternative tax amount.
   */
  private double  pcAltTax            = 0;
  /**
   *
   *  Local tax amount.
   */
  private double  pcLocalTax          = 0;
  /**
   *
   *  The freight charge, excluding VAT.
   */
  private double  pcFreightExVAT       = 0;
  /**
   *
   *  The freight charge, including VAT.
   */
  private double  pcFreightIncVAT       = 0;
  /**
   *  The percentage rate of VAT for a freight charge. It is held as a plain rate; the text setter
   *  divides by 1000 to reach this form.
   */
  private double  pcFreightVATrate       = 17.5;
  /**
   *
   *  The amount of VAT to be applied to the freight charge.
   */
  private double  pcFreightVAT        = 0;
  /**
   *
   *  The duty amount on the invoice.
   */
  private double  pcDuty              = 0;
  /**
   *
   *  The amount of VAT / all tax that would normally be applied to
   *  the invoice, if an order was received on paper.
   */
  private double  pcVATtax            = 0;
  /**
   *
   *  The net total of the invoice.
   */
  private double  pcInvNetVal          = 0;

  // XML
  /**
   *  When set to true xml communication will be used, else fixed format.
   */
  private boolean   xmlOn         = false;
  /**
   *  The xml doc to use. Builds up xml data for transmission to IPG.
   */
  protected xmlHelper xmlDoc         = new xmlHelper();

  /**
   * Error left by keyed card details. "000000" means no error is pending; any other value is
   * reported by the next request whose card data starts with 0x1f, which resets it to "000000".
   */
  private String  keyedError            = "000000";

  /**
   * The four maps are bit masks tested by SolveAuth against the digit value of the matching reply
   * field to decide automatic completion. They stay 0 until setCV2avsCompleteMap is called, and a
   * map of 0 never matches, so never lets completion happen.
   */
  private int avsPostMap;
  private int   avsAddrMap;
  private int   cv2Map;
  private int   entityMap;

  /**
   * When this is true, connect() keeps the socket open between requests, and stayAliveConnected
   * tracks whether such a socket is currently open.
   */
  private boolean stayAlive = false;
  private boolean stayAliveConnected = false;


  public SolveLink()
  {
    solveSocket = new eSocket(hostAddress, port);
  }

  public SolveLink(String hostAddress)
  {
    this.hostAddress = hostAddress;
    solveSocket = new eSocket(this.hostAddress, port);
  }

  public SolveLink(String hostAddress, int port)
  {
    this.hostAddress = hostAddress;
    this.port = port;
    solveSocket = new eSocket(this.hostAddress, this.port);
  }

  public SolveLink(boolean xmlOn)
  {
    solveSocket = new eSocket(hostAddress, port);
    this.xmlOn = xmlOn;
  }

  public SolveLink(String hostAddress, boolean xmlOn)
  {
    this.hostAddress = hostAddress;
    solveSocket = new eSocket(this.hostAddress, port);
    this.xmlOn = xmlOn;
  }

  public SolveLink(String hostAddress, int port, boolean xmlOn)
  {
    this.hostAddress = hostAddress;
    this.port = port;
    solveSocket = new eSocket(this.hostAddress, this.port);
    this.xmlOn = xmlOn;
  }

  public SolveLink(String hostAddress, int port, String user, String password)
  {
    this.hostAddress = hostAddress;
    this.port = port;
    solveSocket = new eSocket(this.hostAddress, this.port, user, password);
  }

  public SolveLink(String hostAddress, int port, String user, String password, boolean xmlOn)
  {
    this.hostAddress = hostAddress;
    this.port = port;
    solveSocket = new eSocket(this.hostAddress, this.port, user, password);
    this.xmlOn = xmlOn;
  }

  public SolveLink(String hostAddress, int port, String user, String password, String keyStore)
  {
    this.hostAddress = hostAddress;
    this.port = port;
    solveSocket = new eSocket(this.hostAddress, this.port, keyStore, password);
  }

  public SolveLink(String hostAddress, int port, String user, String password, String keyStore, boolean xmlOn)
  {
    this.hostAddress = hostAddress;
    this.port = port;
    solveSocket = new eSocket(this.hostAddress, this.port, keyStore, password);
    this.xmlOn = xmlOn;
  }

  public synchronized void setXML(boolean xmlOn)
  {
    this.xmlOn = xmlOn;
  }

  public boolean isXML()
  {
    return xmlOn;
  }

  public synchronized void changeLink(String hostAddress, int port)
  {
    this.hostAddress = hostAddress;
    this.port = port;
    solveSocket.setHostAndPort(this.hostAddress, this.port);
    usingBackup = false;
    // An open stay-alive connection is closed here because it still points at the old host.
    // usingBackup is cleared so the new primary is used again.
    if(stayAlive && stayAliveConnected)
    {
      stayAliveConnected = false;
      disconnect();
    }
    if(debugOn)
      debugger.writeDebug("changeLink: host=[" + this.hostAddress + "] port=" + this.port);
  }

  public synchronized void setBackupLink(String backupHostAddress, int backupPort)
  {
    this.backupHostAddress = backupHostAddress;
    this.backupPort = backupPort;
    backup = true;
    if(debugOn)
      debugger.writeDebug("setBackupLink: host=[" + this.backupHostAddress + "] port=" + this.backupPort);
  }

  public synchronized void setBackupAddress(String backupHostAddress)
  {
    this.backupHostAddress = backupHostAddress;
    // Backup is enabled only once the port is non-zero, and setBackupPort needs a non-empty
    // address. This lets the two setters be called in either order. Neither setter ever turns
    // backup off.
    if(this.backupPort != 0)
      backup = true;
    if(debugOn)
      debugger.writeDebug("setBackupAddress: host=[" + this.backupHostAddress + "] port=" + backupPort);
  }

  public String getBackupAddress()
  {
    return backupHostAddress;
  }

  public synchronized void setBackupPort(int backupPort)
  {
    this.backupPort = backupPort;
    if(!"".equals(this.backupHostAddress))
      backup = true;
    if(debugOn)
      debugger.writeDebug("setBackupPort: host=[" + this.backupHostAddress + "] port=" + this.backupPort);
  }

  public int getBackupPort()
  {
    return backupPort;
  }

  public String getMainAddress()
  {
    return hostAddress;
  }

  public int getMainPort()
  {
    return port;
  }

  public boolean isBackup()
  {
    // Reports backup only while it is in use and a fail counter has reached its limit (both limits
    // default to 5).
    if(usingBackup == false)
      return false;
    if((primaryFails >= failsLimit) || (commsFails >= commsFailsLimit))
      return true;
    return false;
  }

  public void setSecureComms()
  {
    solveSocket.setSecure();
  }

  public void setSecureComms(boolean secure)
  {
    solveSocket.setSecure(secure);
  }

  public void unsetSecureComms()
  {
    solveSocket.unsetSecure();
  }

  public boolean isCommsSecure()
  {
    return(solveSocket.isSecure());
  }

  public void setSSLkeyStore(String keyStore)
  {
    solveSocket.setKeyStore(keyStore);
  }

  public String getSSLkeyStore()
  {
    return solveSocket.getKeyStore();
  }

  public void setSSLpassword(String password)
  {
    solveSocket.setPassword(password);
  }

  public void setSSLclass(String sslClass)
  {
    solveSocket.setSSLclass(sslClass);
  }

  public synchronized void setAutoCancel()
  {
    autoCancel = true;
    if(debugOn)
      debugger.writeDebug("setAutoCancel: Auto cancel set");
  }

  public synchronized void unsetAutoCancel()
  {
    autoCancel = false;
    if(debugOn)
      debugger.writeDebug("unsetAutoCancel: Auto cancel unset");
  }

  public synchronized void setAutoCancel(boolean autoCancel)
  {
    this.autoCancel = autoCancel;
    if(debugOn)
      debugger.writeDebug("setAutoCancel: Auto cancel=" + this.autoCancel);
  }

  public boolean isAutoCancel()
  {
    return autoCancel;
  }

  public synchronized void setSID(String sid)
  {
    // The error code is reset first, so a successful call leaves "000000". On failure the stored
    // SID is left unchanged.
    setErrorCode("000000");

    if(sid.length() != 4)
    {
      setErrorCode("900006");
      if(debugOn)
        debugger.writeDebug("setSID: failed. SID length should be 4");
      return;
    }

    sidAndTrans.setSID(sid);
    if(debugOn)
      debugger.writeDebug("setSID: SID=[" + sidAndTrans.getSID() + "]");
  }

  public String getSID()
  {
    return sidAndTrans.getSID();
  }

  public synchronized void setTransNo(int transNo)
  {
    setErrorCode("000000");

    // The transaction number is limited to six digits. A larger value sets 900007 and keeps the
    // old number.
    if(transNo > 999999)
    {
      setErrorCode("900007");
      if(debugOn)
        debugger.writeDebug("setTransNo: failed. Value greater than 999999");
      return;
    }

    sidAndTrans.setTransNo(transNo);
    if(debugOn)
      debugger.writeDebug("setTransNo: Trans No=[" + sidAndTrans.getTransNo() + "]");
  }

  public synchronized void setTransNo(String fixedChars, int initial, int max)
  {
    setErrorCode("000000");

    // Return 1 means initial is greater than max, and 2 means the fixed chars plus max need more
    // than six positions. Every other value counts as success.
    switch(sidAndTrans.setTransNo(fixedChars, initial, max))
    {
      case 1: setErrorCode("900023");
          if(debugOn)
            debugger.writeDebug("setTransNo: failed. Initial Value > Max Value");
          break;

      case 2: setErrorCode("900025");
          if(debugOn)
            debugger.writeDebug("setTransNo: failed. Len of fixedTransChars+transNomax > 6");
          break;

      default: if(debugOn)
           debugger.writeDebug("setTransNo: Trans No=[" + sidAndTrans.getTransNoString() +
                     "] Max=[" + sidAndTrans.getMaxTransNo() + "]");
           break;
    }
  }

  public int getTransNo()
  {
    return sidAndTrans.getTransNo();
  }

  public String getTransNoString()
  {
    return sidAndTrans.getTransNoString();
  }

  public int getMaxTransNo()
  {
    return sidAndTrans.getMaxTransNo();
  }

  public String getFixedTransChars()
  {
    return sidAndTrans.getFixedTransChars();
  }

  public synchronized String incAndGetTransNo()
  {
    return sidAndTrans.incAndGetTransNo();
  }

  public synchronized void setTimeout(int timeout)
  {
    solveSocket.setTimeout(timeout);
    // The timeout is also stored locally so getTimeout does not have to ask the socket.
    this.Timeout = timeout;
    if(debugOn)
      debugger.writeDebug("setTimeout: timeout=" + timeout);
  }

  public int getTimeout()
  {
    return this.Timeout;
  }

  public boolean SolveSend(String message)
  {
    if(connect())
    {
      if(debugOn)
        debugger.writeDebug("SolveSend: sending message");
      SendMessage(message);
      incNoTransSent();
      disconnect();
      return true;
    }
    if(debugOn)
      debugger.writeDebug("SolveSend: message not sent. Not connected");
    return false;
  }

  public boolean SolveSend(String message, int mode)
  {
    if(connect())
    {
      if(debugOn)
        debugger.writeDebug("SolveSend: sending message mode=" + mode);
      SendMessage(message);
      incNoTransSent();
      // Mode 0 closes the connection after sending. Any other mode leaves it open.
      if(mode == 0)
        disconnect();
      return true;
    }
    if(debugOn)
      debugger.writeDebug("SolveSend: message not sent. Not connected");
    return false;
  }

  public char SolveSendAndReply(String message)
  {
    return SolveSendAndReply(message, false);
  }

  public char SolveSendAndReply(String message, boolean flag)
  {
    // '4' is what comes back when no connection could be made.
    char result = '4';
    setErrorCode("000000");

    if(connect())
    {
      if(debugOn)
        debugger.writeDebug("SolveSendAndReply: sending message");
      SendMessage(message);
      incNoTransSent();
      result = ReceiveReply(true, flag);
      disconnect();
      // A '7' reply with auto cancel set is followed by a cancel of the transaction the reply
      // named. The cancel result then replaces '7' as the return value, and it comes after this
      // exchange's socket is closed.
      if((result == '7') && (autoCancel))
        result = SolveCancel(getTransSID(),
                        getTransNumber());
    }
    else
    {
      if(debugOn)
        debugger.writeDebug("SolveSendAndReply: message not sent. Not connected");
      // An error that connect() already set is kept. Only when none was set is the generic 900001
      // used.
      if(errorCode.charAt(0) == '0')
        setErrorCode("900001");
    }
    return result;
  }

  /**
   * Builds the keyed card block as 0x1F-separated fields: PAN, expiry, then the issue and start
   * date if given. Null or empty issue and start date count as absent. keyedError always ends up
   * equal to the error code this call sets.
   */
  public char[] genKeyedCardDetails(String card, String expiryDate, String startDate, String issue)
  {
    int iPos = 0;
    // The longest filled layout is 1+20+1+4+1+2+1+4 = 34 chars. The unused tail stays 0x00, and
    // convertKeyedDetailsToXML treats that 0x00 as the end of the data.
    char[] retCh = new char[41];

    setErrorCode("000000");
    keyedError = "000000";
    retCh[iPos++] = 0x1F;

    if(card == null)
    {
      setErrorCode("900093");
      keyedError = "900093";
      if(debugOn)
        debugger.writeDebug("genKeyedCardDetails: card number null");
      // On any validation failure the buffer still comes back, holding only the leading separator.
      // Callers must check the error code.
      return(retCh);
    }
    // An empty card number passes this check.
    if(card.length() > 20)
    {
      setErrorCode("900008");
      keyedError = "900008";
      if(debugOn)
        debugger.writeDebug("genKeyedCardDetails: card length greater than 20");
      return retCh;
    }

    if((expiryDate == null) || (expiryDate.length() != 4))
    {
      setErrorCode("900009");
      keyedError = "900009";
      if(debugOn)
        debugger.writeDebug("genKeyedCardDetails: expiry date not length 4");
      return retCh;
    }

    if((issue != null) && (!issue.equals("")) && (issue.length() > 2))
    {
      setErrorCode("900010");
      keyedError = "900010";
      if(debugOn)
        debugger.writeDebug("genKeyedCardDetails: issue number length greater than 2");
      return retCh;
    }

    if((startDate != null) && (!startDate.equals("")) && (startDate.length() != 4))
    {
      setErrorCode("900011");
      keyedError = "900011";
      if(debugOn)
        debugger.writeDebug("genKeyedCardDetails: start date not length 4");
      return retCh;
    }

    for(int i = 0; i < card.length(); i++)
      retCh[iPos + i] = card.charAt(i);
    iPos += card.length();

    retCh[iPos++] = 0x1F;

    for(int i = 0; i < expiryDate.length(); i++)
      retCh[iPos + i] = expiryDate.charAt(i);
    iPos += expiryDate.length();

    if((issue != null) && (!issue.equals("")))
    {
      retCh[iPos++] = 0x1F;
      for(int i = 0; i < issue.length(); i++)
        retCh[iPos + i] = issue.charAt(i);
      iPos += issue.length();
    }

    if((startDate != null) && (!startDate.equals("")))
    {
      retCh[iPos++] = 0x1F;
      // Issue number not provided but start date is
      if((issue == null) || (issue.equals("")))
        retCh[iPos++] = 0x1F;
      for(int i = 0; i < startDate.length(); i++)
        retCh[iPos + i] = startDate.charAt(i);
    }
    return retCh;
  }

  /**
   * Parses the layout built by genKeyedCardDetails: separator, PAN, separator, expiry, then an
   * optional issue and start date, ended by 0x00. It returns "000000" or the same error code
   * genKeyedCardDetails would use for that field. Data written into xmlObj before an error is
   * returned stays there.
   */
  private String  convertKeyedDetailsToXML(xmlHelper xmlObj, char[] input, String root, String leaf)
  {
    // Index 0 holds the leading separator, so reading starts at 1.
    int iPos = 1, iPan;
    char[] expiry = new char[20];
    String subRoot, exp;

    iPan = 0;
    while((input[iPos] != 0x1F) && (iPan < 20))
      expiry[iPan++] = input[iPos++];

    // A PAN of exactly 20 chars is accepted only if a separator follows it. Anything longer gives
    // 900008.
    if((iPan == 20) && (input[iPos] != 0x1F))
      return "900008";

    // A null or empty leaf puts CARD directly under root. Otherwise CARD goes under root/leaf.
    if((leaf == null) || (leaf.length() == 0))
      xmlObj.setElementContent("REQUEST", root, "CARD", "PAN", new String(expiry, 0, iPan));
    else
      xmlObj.setElementContent("REQUEST", root, leaf, "CARD", "PAN", new String(expiry, 0, iPan));

    iPos++;

    // The expiry must be exactly four chars. A separator or 0x00 before the fourth char, or any
    // other char after it, gives 900009.
    for(int i = 0; i < 4; i++)
    {
      if((input[iPos] == 0x1F) || (input[iPos] == 0x00))
        return "900009";
      expiry[i] = input[iPos++];
    }
    // The expiry is read as YYMM and always placed in the 2000s, so "0512" becomes "2005-12".
    exp = "20" + expiry[0] + "" + expiry[1] + "-" + expiry[2] + "" + expiry[3];

    if((input[iPos] != 0x1F) && (input[iPos] != 0x00))
      return "900009";

    if((leaf == null) || (leaf.length() == 0))
      xmlObj.setElementAttribute("REQUEST", root, "CARD", "PAN", "end", exp);
    else
      xmlObj.setElementAttribute("REQUEST", root, leaf, "CARD", "PAN", "end", exp);

    // 0x00 straight after the expiry means no issue number and no start date were given.
    if(input[iPos] == 0x00)
      return "000000";

    iPos++;
    iPan = 0;
    while((input[iPos] != 0x1F) && (input[iPos] != 0x00))
      expiry[iPan++] = input[iPos++];

    // An issue number longer than two chars gives 900010.
    if((iPan > 2) && ((input[iPos] != 0x1f) || (input[iPos] != 0x00)))
      return "900010";

    // An empty issue slot, from two separators in a row, adds no issue attribute, and parsing goes
    // on to the start date.
    if(iPan > 0)
    {
      if((leaf == null) || (leaf.length() == 0))
        xmlObj.setElementAttribute("REQUEST", root, "CARD", "PAN", "issue", new String(expiry, 0, iPan));
      else
        xmlObj.setElementAttribute("REQUEST", root, leaf, "CARD", "PAN", "issue", new String(expiry, 0, iPan));
    }
    if(input[iPos] == 0x00)
      return "000000";

    iPos++;

    for(int i = 0; i < 4; i++)
    {
      if((input[iPos] == 0x1F) || (input[iPos] == 0x00))
        return "900011";
      expiry[i] = input[iPos++];
    }
    // The start date must be the last field: exactly four chars followed by 0x00.
    if((input[iPos] != 0x00))
      return "900011";

    // The start date is read as MMYY, unlike the expiry. Its century comes from the third
    // character: above '7' gives 19, otherwise 20. So "0398" becomes "1998-03" and "0304" becomes
    // "2004-03".
    if(expiry[2] > '7')
      subRoot = "19";
    else
      subRoot = "20";

    exp = subRoot + expiry[2] + "" + expiry[3] + "-" + expiry[0] + "" + expiry[1];
    if((leaf == null) || (leaf.length() == 0))
      xmlObj.setElementAttribute("REQUEST", root, "CARD", "PAN", "start", exp);
    else
      xmlObj.setElementAttribute("REQUEST", root, leaf, "CARD", "PAN", "start", exp);

    return "000000";
  }


/*************************************************************************************************************** 
 * Method:      setTransDetails - adds the transaction details of a request to the XML document.
 *                            
 * Parameters:  function [S] - name of the request element e.g. VALIDATE or AUTH_REQ
 *              entryMode [C] -  Card entry mode for source of trans
 *                                  '0','1' - customer present, verified
 *                                  '3' - customer not present, not verified
 *                                  '4','5' - customer present, not verified
 *                                  '6' - customer present
 *                                  '7' - customer not present, verified
 *                                  '8' - continuous authority
 *                                  'a','b' - internet, cardholder certificate
 *                                  'c','d' - internet with SET
 *                                  'e','f' - internet without SET
 *                                  'g','h' - internet
 *                                  'y','z' - customer present, pre-verified
 *              transType [C] - Transaction type
 *                                  '0' - purchase
 *                                  '1' - purchase with gratuity
 *                                  '2' - cash
 *                                  '3' - purchase with cash back
 *                                  '4' - payment
 *                                  '5' - refund
 *                                  '6' - refund reversal
 *                                  '7' - sale reversal
 *              cards [C] - Track 2 data (starting with ';') or keyed card details
 *                
 * Description: Returns "000000" on success, otherwise the error code from the keyed card details
 * 
 ******************************************************************************************************************/
	private String setTransDetails(String function, char entryMode, char transType, char[] cards)
	{
		// An entryMode outside the listed values adds no customer or verify attributes. Modes '6',
		// '8', 'g' and 'h' set a customer attribute but no verify attribute.
		switch (entryMode)
		{
			case SWIPED_CP:
			case KEYED_CP:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","yes");
				break;

			case KEYED_CNP:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","not_present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","no");
				break;

			case SWIPED_NO_VERIFY:
			case KEYED_NO_VERIFY:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","no");
				break;

			case SWIPED_UPT:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","present");
				break;

			case KEYED_CNP_VERIFY:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","not_present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","yes");
				break;

			case CONT_AUTHORITY:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","cont_auth");
				break;

			case ECI_SWIPED_CERT:
			case ECI_KEYED_CERT:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","internet");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","security","cardholder_cert");
				break;

			case ECI_SWIPED_SET:
			case ECI_KEYED_SET:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","internet");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","security","with_SET");
				break;

			case ECI_SWIPED_NO_SET:
			case ECI_KEYED_NO_SET:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","internet");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","security","without_SET");
				break;

			case ECI_SWIPED_NO_SECURITY:
			case ECI_KEYED_NO_SECURITY:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","internet");
				break;

			case PRE_VERIFIED_SWIPED_CNP:
			case PRE_VERIFIED_KEYED_CNP:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","pre_verified");
				break;

			default:
				break;
		}

		// A leading ';' marks Track 2 data, and anything else is treated as keyed details. cards
		// must therefore have at least one element.
		if (cards[0]==';')
		{
			xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","source","swiped");

			// the track ends at the first null character, or after 40 characters
			int trackLength=40;
			// Unless a '\0' appears earlier, cards must hold at least 40 characters for this scan.
			for (int i=0;i<40;i++)
			{
				if (cards[i]=='\0')
				{
					trackLength=i;
					break;
				}
			}
			// Wrapped in CDATA so that track characters are not parsed as XML markup.
			xmlDoc.setElementContent("REQUEST",function,"CARD","TRACK2","<![CDATA["+new String(cards,0,trackLength)+"]]>");
		}
		else
		{
			xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","source","keyed");
			// An error returns before the transaction type attribute is set. Every caller stops
			// without sending when the result is not "000000", so the partly built document is
			// never used.
			String Result=convertKeyedDetailsToXML(xmlDoc,cards,function,null);
			if (!Result.equals("000000"))
			{
				return Result;
			}
		}

		// An unknown transType leaves the type attribute unset instead of failing.
		switch (transType)
		{
			case PURCHASE:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","purchase");
				break;

			case PURCHASE_GRATUITY:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","purchase_n_gratuity");
				break;

			case CASH:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","cash");
				break;

			case PURCHASE_CASHBACK:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","purchase_n_cashback");
				break;

			case PAYMENT:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","payment");
				break;

			case REFUND:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","refund");
				break;

			case REFUND_REVERSAL:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","refund_reversal");
				break;

			case PURCHASE_REVERSAL:
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","sale_reversal");
				break;

			default:
				break;
		}
		return "000000";
	}


/*************************************************************************************************************** 
 * Method:      SolveVerify - verifies a card number or token.
 *                            
 * Parameters:  SID [S] - 4 Character SID or merchant number
 *              transNo [S] - 6 Character transaction number
 *              transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              cards [C] - Array for Track 2 or keyed card details
 *                
 * Description: Sends a card validation request (MFI 16) with an extended reply format
 * 
 ******************************************************************************************************************/
	public char SolveVerify(String SID, String transNo, char transType, char entryMode, char[] cards)
	{		
		String RequestString;
		
		// Reset the error code and check the basic parameters
		this.setErrorCode("000000");
		if (SID.length() != 4)
		{
			this.setErrorCode("900006");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerify: failed. SID length should be 4");
			}
			return respIndicator;
		}
 		if (transNo.length() != 6)
		{
			this.setErrorCode("900080");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerify: failed. transNo length should be 6");
			}
			return respIndicator;
		}
		// A pending keyed-details error is reported once and then reset. Without the reset, every
		// later keyed request would fail with the same stale code.
		if ((cards[0]=='\u001f') && (!keyedError.equals("000000")))
		{
			this.setErrorCode(keyedError);
			keyedError="000000";
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerify: Failed. Card details error");
			}
			return respIndicator;
		}
		
		// construct the standard request message body string
		RequestString="16"+SID+transNo+transType+entryMode+"0"+new String(cards);

		// if transmitting as XML build the request document
		if (xmlOn)
		{
			// A new document is created per request, so nothing is carried over from the previous
			// call.
			xmlDoc.createSolveDoc(SID,transNo,packageName);
			xmlDoc.createElement("REQUEST","VALIDATE","CARD");
			xmlDoc.setElementAttribute("REQUEST","replyFormat","extended");

			// add elements and attributes to the card read details that need to be transmitted as XML
			xmlDoc.setElementContent("REQUEST","VALIDATE","TRANSACTION","");
			// The TRANSACTION element is created empty just above, so that setTransDetails can
			// attach its attributes to it.
			String Result=setTransDetails("VALIDATE",  entryMode,  transType,  cards);
			
			// if error in the card details then return without transmitting
			if (!Result.equals("000000"))
			{
				this.setErrorCode(Result);
				respIndicator='4';
				if (debugOn)
				{
					debugger.writeDebug("SolveVerify: Failed. Card details error");
				}
				return respIndicator;
			}
		}
		
		// finally send the request and wait for the reply
		if (debugOn)
		{
			debugger.writeDebug("SolveVerify: sending message");
		}
		return(this.SolveSendAndReply(RequestString));
	}	


/*************************************************************************************************************** 
 * Method:      SolveVerify - verifies a card number or token.
 *                            
 * Parameters:  transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              cards [C] - Array for Track 2 or keyed card details
 *                                
 * Description: Same as SolveVerify(String SID, String transNo, ...) but uses the
 *              current SID and the next transaction number.
 *
 ******************************************************************************************************************/
	public char SolveVerify(char transType, char entryMode, char[] cards)
	{		
		// incAndGetTransNo runs before the SID and transNo checks, so every call uses up a
		// transaction number, including calls later rejected for bad parameters.
		return SolveVerify(sidAndTrans.getSID(),incAndGetTransNo(),transType,entryMode,cards);
	}

	

/*************************************************************************************************************** 
 * Method:      SolveVerify - verifies a card number or token with an amount.
 *                            
 * Parameters:  SID [S] - 4 Character SID or merchant number
 *              transNo [S] - 6 Character transaction number
 *              transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              extendedReply [Z] - true if replyFormat be extended
 *              cards [C] - Array for Track 2 or keyed card details
 *              amount [S] - 0 to 11 Character transaction amount in whole cents/pennies/etc 
 *              cashBack [S] - 0 to 11 Character transaction cash back amount in whole cents/pennies/etc
 *              
 * Description: Sends a card validation request with amounts (MFI 17)
 * 
 *****************************************************************************************************************/
	public char SolveVerify(String SID, String transNo,char transType, char entryMode, boolean extendedReply, char[] cards, String amount, String cashBack)
	{
		String RequestString;
		// Twelve slots hold at most 11 amount characters. Unused slots keep Java's default '\0',
		// so the field is always 12 characters. For example, "1234" is sent as "1234" followed by
		// eight '\0'. The cash back field is filled the same way.
		char[] amountChars=new char[12];
		char[] cashBackChars=new char[12];
		
		// Reset the error code and check the basic parameters
		this.setErrorCode("000000");
		
		if (SID.length() != 4)
		{
			this.setErrorCode("900006");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerify: failed. SID length should be 4");
			}
			return respIndicator;
		}
 		if (transNo.length() != 6)
		{
			this.setErrorCode("900080");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerify: failed. transNo length should be 6");
			}
			return respIndicator;
		}
		
		if ((cards[0]=='\u001f') && (!keyedError.equals("000000")))
		{
			this.setErrorCode(keyedError);
			keyedError="000000";
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerify: Failed. Card details error");
			}
			return respIndicator;
		}
		if (amount == null)
		{
			amount = "";
		}
		if (amount.length() > 11)
		{
			this.setErrorCode("900012");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerify: Incorrect trans amount length");
			}	
			return respIndicator;
		}
		else
		{
			for (int i=0;i<(amount.length());i++)
			{
				amountChars[i]=amount.charAt(i);
			}
		}
		
		if (cashBack == null)
		{
			cashBack = "";
		}
		if (cashBack.length() > 11)
		{
			this.setErrorCode("900013");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerify: Incorrect cash amount length");
			}
			return respIndicator;
		}
		else
		{
			for (int i=0;i<(cashBack.length());i++)
			{
				cashBackChars[i]=cashBack.charAt(i);
			}
		}

		// construct the standard request message body string
		RequestString="17"+SID+transNo+(extendedReply?'1':'0')+transType+entryMode+"0"+new String(cards)+new String(amountChars)+new String(cashBackChars);
		
		// if transmitting as XML build the request document
		if (xmlOn)
		{
			xmlDoc.createSolveDoc(SID,transNo,packageName);
			xmlDoc.createElement("REQUEST","VALIDATE","CARD");
			// Only this MFI 17 variant lets the caller pick between extended and standard reply
			// formats.
			xmlDoc.setElementAttribute("REQUEST", "VALIDATE", "replyFormat", extendedReply?"extended":"standard");
		
			// add elements and attributes to the card read details that need to be transmitted as XML
			xmlDoc.setElementContent("REQUEST","VALIDATE","TRANSACTION","");
			String Result=setTransDetails("VALIDATE",  entryMode,  transType,  cards);
			
			// if error in the card details then return without transmitting
			if (!Result.equals("000000"))
			{
				this.setErrorCode(Result);
				respIndicator='4';
				if (debugOn)
				{
					debugger.writeDebug("SolveVerify: Failed. Card details error");
				}
				return respIndicator;
			}
			else if ((amount != null) && (amount.length() > 0))
			{
				xmlDoc.setElementContent("REQUEST","VALIDATE","TRANSACTION","AMOUNT",amount);

				if ((cashBack != null) && (cashBack.length() > 0))
				{
					xmlDoc.setElementContent("REQUEST","VALIDATE","TRANSACTION","CASHBACK",cashBack);
				}
			}
		}
		
		// finally send the request and wait for the reply
		if (debugOn)
		{
			debugger.writeDebug("SolveVerify: sending message");
		}
		return(this.SolveSendAndReply(RequestString));
	}	


/*************************************************************************************************************** 
 * Method:      SolveVerify - verifies a card number or token with an amount.
 *                            
 * Parameters:  transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              cards [C] - Array for Track 2 or keyed card details
 *              extendedReply [Z] - true if replyFormat be extended
 *              amount [S] - 0 to 11 Character transaction amount in whole cents/pennies/etc 
 *              cashBack [S] - 0 to 11 Character transaction cash back amount in whole cents/pennies/etc
 * 
 * Description: Same as SolveVerify(String SID, String transNo, ...) but uses the
 *              current SID and the next transaction number.
 *
 ******************************************************************************************************************/
	public char SolveVerify(char transType,char entryMode,char[] cards,boolean extendedReply,String amount,String cashBack)
	{		
		// Uses the current SID and the next transaction number. The number is consumed even if the
		// amounts are later rejected.
		return SolveVerify(sidAndTrans.getSID(),incAndGetTransNo(),transType,entryMode,extendedReply,cards,amount,cashBack);
	}

	


/*************************************************************************************************************** 
 * Method:      SolveVerifyDCC - verifies a card number or token for dynamic currency conversion.
 *
 * Parameters:  SID [S] - 4 Character SID or merchant number
 *              transNo [S] - 6 Character transaction number
 *              transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              cards [C] - Array for Track 2 or keyed card details
 *              amount [S] - 0 to 11 Character transaction amount in whole cents/pennies/etc 
 *              cashBack [S] - 0 to 11 Character transaction cash back amount in whole cents/pennies/etc
 *              
 * Description: Sends a DCC card validation request (MFI 09) with an extended reply format
 * 
 ***************************************************************************************************************/
	public char SolveVerifyDCC(String SID, String transNo, char transType, char entryMode, char[] cards, String amount, String cashBack)
	{
		char[] amountChars=new char[12];
		char[] cashBackChars=new char[12];
		// Function code sent in the MFI 09 header and shown in the debug message.
		String dccFunction="005016";
		
		// Reset the error code and check the basic parameters
		this.setErrorCode("000000");
		
		if (SID.length() != 4)
		{
			this.setErrorCode("900006");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerifyDCC: failed. SID length should be 4");
			}
			return respIndicator;
		}
 		if (transNo.length() != 6)
		{
			this.setErrorCode("900080");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerifyDCC: failed. transNo length should be 6");
			}
			return respIndicator;
		}
		
		if ((cards[0]=='\u001f') && (!keyedError.equals("000000")))
		{
			this.setErrorCode(keyedError);
			keyedError="000000";
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerifyDCC: Failed. Card details error");
			}
			return respIndicator;
		}
		if (amount == null)
		{
			amount = "";
		}
		if (amount.length() > 11)
		{
			this.setErrorCode("900012");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerifyDCC: Incorrect trans amount length");
			}	
			return respIndicator;
		}
		else
		{
			for (int i=0;i<(amount.length());i++)
			{
				amountChars[i]=amount.charAt(i);
			}
		}
		
		if (cashBack == null)
		{
			cashBack = "";
		}
		if (cashBack.length() > 11)
		{
			this.setErrorCode("900013");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveVerifyDCC: Incorrect cash amount length");
			}
			return respIndicator;
		}
		else
		{
			for (int i=0;i<(cashBack.length());i++)
			{
				cashBackChars[i]=cashBack.charAt(i);
			}
		}

		// construct the DCC card validation request message using MFI 09
		String RequestString = "09"+SID+transNo+dccFunction+"00"+transType+entryMode+"0"+new String(cards)+new String(amountChars)+new String(cashBackChars)+"999\0";

		// if transmitting as XML build the request document
		if (xmlOn)
		{
			xmlDoc.createSolveDoc(SID,transNo,packageName);
			xmlDoc.createElement("REQUEST","VALIDATE","CARD");
			xmlDoc.setElementAttribute("REQUEST","replyFormat","extended");
			
			// set DCC attribute
			xmlDoc.setElementAttribute("REQUEST", "VALIDATE", "dcc", "yes");

			// add elements and attributes to the card read details that need to be transmitted as XML
			xmlDoc.setElementContent("REQUEST","VALIDATE","TRANSACTION","");
			String Result=setTransDetails("VALIDATE",  entryMode,  transType,  cards);
			
			// if error in the card details then return without transmitting
			if (!Result.equals("000000"))
			{
				this.setErrorCode(Result);
				respIndicator='4';
				if (debugOn)
				{
					debugger.writeDebug("SolveVerifyDCC: Failed. Card details error");
				}
				return respIndicator;
			}
			else if ((amount != null) && (amount.length() > 0))
			{
				xmlDoc.setElementContent("REQUEST","VALIDATE","TRANSACTION","AMOUNT",amount);

				if ((cashBack != null) && (cashBack.length() > 0))
				{
					xmlDoc.setElementContent("REQUEST","VALIDATE","TRANSACTION","CASHBACK",cashBack);
				}
			}
		}
		
		// finally send the request and wait for the reply
		if (debugOn)
		{
			// The debug text shows which encoding is in use. The MFI 09 string is built in both
			// cases.
			if (xmlOn)
			{
				debugger.writeDebug("SolveVerifyDCC: sending XML message");
			}
			else
			{
				debugger.writeDebug("SolveVerifyDCC: sending MFI 09 Function "+dccFunction+" message");
			}
		}
		return(this.SolveSendAndReply(RequestString));
	}	


/*************************************************************************************************************** 
 * Method:      SolveVerifyDCC - verifies a card number or token for dynamic currency conversion.
 *
 * Parameters:  transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              cards [C] - Array for Track 2 or keyed card details
 *              amount [S] - 0 to 11 Character transaction amount in whole cents/pennies/etc 
 *              cashBack [S] - 0 to 11 Character transaction cash back amount in whole cents/pennies/etc
 *              
 * Description: Same as SolveVerifyDCC(String SID, String transNo, ...) but uses the
 *              current SID and the next transaction number.
 * 
 ***************************************************************************************************************/
	public char SolveVerifyDCC(char transType, char entryMode, char[] cards, String amount, String cashBack)
	{
		// Uses the current SID and the next transaction number. The number is consumed even if the
		// request is later rejected.
		return SolveVerifyDCC(sidAndTrans.getSID(),incAndGetTransNo(),transType,entryMode,cards,amount,cashBack);
	}
	



/*************************************************************************************************************** 
 * Method:      SolveAuth - authorises a transaction.
 *                            
 * Parameters:  SID [S] - 4 Character SID or merchant number
 *              transNo [S] - 6 Character transaction number
 *              onLine [C] - '1' for an on-line authorisation
 *              transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              cards [C] - Array for Track 2 or keyed card details
 *              amount [S] - 0 to 11 Character transaction amount in whole cents/pennies/etc 
 *              cashBack [S] - up to 11 Character cash back amount, "000" if null or empty
 *              description [S] - description for auth and settle. Entry optional.
 *              
 * Description: Sends an authorisation request (MFI 10), or an auth and settle request (MFI 14)
 *              when a description is given.
 * 
 ***************************************************************************************************************/
	public char SolveAuth(String SID, String transNo, char onLine, char transType, char entryMode, char[] cards,
				String amount, String cashBack, String description)
	{
		String AuthMFI;
		char[] amountChars=new char[12];
		char[] cashBackChars=new char[12];
		char[] descriptionChars=new char[33];

		// Reset the error code and check the basic parameters
		this.setErrorCode("000000");

		if (SID.length() != 4)
		{
			this.setErrorCode("900006");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveAuth: failed. SID length should be 4");
			}
			return respIndicator;
		}
		if (transNo.length() != 6)
		{
			this.setErrorCode("900080");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveAuth: failed. transNo length should be 6");
			}
			return respIndicator;
		}
		
 		if ((cards[0]=='\u001f') && (!keyedError.equals("000000")))
		{
			this.setErrorCode(keyedError);
			keyedError="000000";
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveAuth: Failed. Card details error");
			}
			return respIndicator;
		}
		
		// Set the MFI to auth and settle when a description is given, otherwise to auth
		if ((description!=null) && (!description.equals("")))
		{
			AuthMFI="14";
		}
		else
		{
			AuthMFI="10";
		}
		
		// Get amount for inclusion as characters
		if (amount.length() > 11)
		{
			this.setErrorCode("900012");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveAuth: Incorrect trans amount length");
			}	
			return respIndicator;
		}
		else
		{
			for (int i=0;i<(amount.length());i++)
			{
				amountChars[i]=amount.charAt(i);
			}
		}
		
		// Get cashBack for inclusion as characters
		if ((cashBack == null) || (cashBack.equals("")))
		{
			cashBack = "000";
		}
		if (cashBack.length() > 11)
		{
			this.setErrorCode("900013");
			respIndicator='4';
			if (debugOn)
			{
				debugger.writeDebug("SolveAuth: Incorrect cash amount length");
			}
			return respIndicator;
		}
		else
		{
			for (int i=0;i<(cashBack.length());i++)
			{
				cashBackChars[i]=cashBack.charAt(i);
			}
		}

		// construct the request message body string
		String RequestString = AuthMFI+SID+transNo+onLine+transType+entryMode+"0"+new String(cards)+new String(amountChars)+new String(cashBackChars);

		if (xmlOn)
		{
			xmlDoc.createSolveDoc(SID,transNo,packageName);
			xmlDoc.createElement("REQUEST","AUTH_REQ","CARD");
			xmlDoc.setElementAttribute("REQUEST","replyFormat","extended");

			// add elements and attributes to the card read details that need to be transmitted as XML
			xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","");
			String Result=setTransDetails("AUTH_REQ",  entryMode,  transType,  cards);
			
			// if error in the card details then return without transmitting
			if (!Result.equals("000000"))
			{
				this.setErrorCode(Result);
				respIndicator='4';
				if (debugOn)
				{
					debugger.writeDebug("SolveAuth: Failed. Card details error");
				}
				return respIndicator;
			}
			
			// set action type for the authorisation message
			if (AuthMFI=="10")
			{
				xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","action","auth");
			}
			else
			{
				xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","action","auth_n_settle");
				// The description goes into the XML only for auth and settle. Amount and cash back
				// are always written, a null or empty cash back as "000".
				xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","DESCRIPTION",description);
			}

			// set on-line flag if necessary
			if (onLine == ONLN_FORCE)
			{
				xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","on-line","yes");
			}

			// Add the full details of the transaction to AUTH_REQ
			xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","AMOUNT",amount);
			xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","CASHBACK",cashBack);
		}
			
		// send the request, with the description appended when there is one, and wait for the reply
		if (debugOn)
		{
			debugger.writeDebug("SolveAuth: sending MFI "+AuthMFI+" message");
		}
		// A description (MFI 14) is appended with a '\0' terminator.
		if ((description != null) && (!description.equals("")))
		{
			RequestString+=new String(description)+"\0";
			return(this.SolveSendAndReply(RequestString));
		}
		else
		{
			return(this.SolveSendAndReply(RequestString));
		}
	}	
	



/*************************************************************************************************************** 
 * Method:      SolveAuth - authorises a transaction.
 *                            
 * Parameters:  onLine [C] - '1' for an on-line authorisation
 *              transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              cards [C] - Array for Track 2 or keyed card details
 *              amount [S] - 0 to 11 Character transaction amount in whole cents/pennies/etc 
 *              cashBack [S] - up to 11 Character cash back amount
 *              description [S] - description for auth and settle. Entry optional.
 * 
 * Description: Same as SolveAuth(String SID, String transNo, ...) but uses the
 *              current SID and the next transaction number.
 *              
 ***************************************************************************************************************/
	public char SolveAuth(char onLine,char transType, char entryMode, char[] cards, String amount, String cashBack, String description)
	{		
		// Uses the current SID and the next transaction number. The number is consumed even if the
		// request is later rejected.
		return SolveAuth(sidAndTrans.getSID(),incAndGetTransNo(),onLine,transType,entryMode,cards,amount,cashBack,description);
	}

	
	
	
/*************************************************************************************************************** 
 * Method:      SolveAuth - authorises a transaction using MFI 09.
 *                            
 * Parameters:  SID [S] - 4 Character SID or merchant number
 *              transNo [S] - 6 Character transaction number
 *              onLine [C] - on-line authorisation flag
 *              transType [C] - Transaction type, see setTransDetails
 *              entryMode [C] - Card entry mode, see setTransDetails
 *              cards [C] - Array for Track 2 or keyed card details
 *              amount [S] - 0 to 11 Character transaction amount in whole cents/pennies/etc 
 *              cashBack [S] - 0 to 11 Character transaction cash back amount in whole cents/pennies/etc
 *              description [S] - description for auth and settle. Entry optional.
 *              data1, data2, data3 [S] - further request data passed to CreateAuthBody
 *              checkExpiry [C] - passed to CreateAuthBody
 * 
 * Description: Sends an authorisation (function 001) or, when a description is given, an
 *              auth and settle (function 002) request. If the reply is '8' and the AVS, CV2
 *              and authorising entity results all match the configured maps, the transaction
 *              is completed straight away.
 * 
 ***************************************************************************************************************/
	public char SolveAuth(String SID, String transNo, char onLine, char transType, char entryMode, char[] cards, String amount, String cashBack, String description,String data1,String data2,String data3, char checkExpiry)
	{

		// set the MFI 09 function: auth and settle when a description is given, otherwise auth
		String AuthMFI;
		// The empty-string test matches the MFI 10/14 choice in the other SolveAuth, so an empty
		// description is treated as no description.
		if ((description!=null) && (!description.equals("")))
		{
			AuthMFI="002";
		}
		else
		{
			AuthMFI="001";
		}
		
		// construct the request and stop if its parameters were in error
		String RequestString=CreateAuthBody(AuthMFI,SID,transNo,onLine,transType,entryMode,cards,amount,cashBack,description,data1,data2,data3,checkExpiry)+"999\0";
		// This relies on CreateAuthBody setting respIndicator to '4' when it rejects a parameter.
		// The "999\0" suffix is added before this check, but nothing is sent on that path.
		if (respIndicator=='4')
		{
			return respIndicator;
		}
		if (debugOn)
		{
			debugger.writeDebug("SolveAuth: sending MFI 09 Function "+AuthMFI+" message");
		}
		
		char reply=this.SolveSendAndReply(RequestString);

		// complete immediately when every validation result matches its configured map
		if ((reply=='8') && ((avsPostMap&(getAVSpostCodeValidationValue()-'0'))!=0) && ((avsAddrMap&(getAVSaddressValidationValue()-'0'))!=0) && ((cv2Map&(getCV2validationValue()-'0'))!=0) && ((entityMap&(getAuthorisingEntityValue()-'0'))!=0))
		{
			// The completion reply replaces the authorisation reply, and uses the same SID and
			// transaction number as the authorisation.
			reply=SolveComplete(SID,transNo);
		}
		return reply;
	}

/*************************************************************************************************************** 
 * Method:      SolveAuth - authorises a transaction using MFI 09.
 *
 * Description: Same as SolveAuth(String SID, String transNo, ...) but uses the
 *              current SID and the next transaction number.
 *              
 ***************************************************************************************************************/
	public char SolveAuth(char onLine,char transType, char entryMode, char[] cards, String amount, String cashBack, String description,String data1,String data2,String data3, char checkExpiry)
	{		
		// Uses the current SID and the next transaction number. The number is consumed even if
		// CreateAuthBody rejects the parameters.
		return SolveAuth(sidAndTrans.getSID(),incAndGetTransNo(),onLine,transType,entryMode,cards,amount,cashBack,description,data1,data2,data3,checkExpiry);
	}

    /**
     * Generate and submit an authorisation request using the MFI 09 message.
     *
     * @param sid           the four-digit SolveCheckout Session ID of the transaction to authorise
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param onLine        '1' requests an on-line authorisation
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description; when present the request is sent as auth and settle
     * @param cv2           optional CV2 data
     * @param postCode      optional post-code data
     * @param address       optional address data
     * @param extraFlag     flag character appended to the end of the request body
     * @param dccData       the DCC data used to build the DCC segment of the request
     * @return The simplified response indicator of the reply; '4' on error
     */
    public char SolveAuth(String sid, String transNo, char onLine, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String cv2, String postCode, String address, char extraFlag, Hashtable dccData)
    {
        String
        functionCode,
        body, dccSegment;

        // Null and empty descriptions both count as absent and select function 006. Any other
        // description selects 007; the action code below follows the same rule.
        functionCode = (description == null || description.equals("")) ? "006" : "007";

        body = CreateAuthBody(functionCode, sid, transNo, onLine, transType, transSource, cardData, amount, cashback, description, cv2, postCode, address, extraFlag);

        // CreateAuthBody returns null on failure and sets respIndicator to '4'. Returning here
        // keeps a null body from being turned into the text "null" and sent.
        if (respIndicator == '4')
            return respIndicator;

        // The DCC segment is built only after the body succeeded. A failure while building it also
        // stops the send.
        dccSegment = CreateDCCsegment(dccData);

        if (respIndicator == '4')
            return respIndicator;

        // Every MFI 09 message ends with "999" followed by a NUL character.
        String message = body + dccSegment + "999\0";

        if (debugOn)
            debugger.writeDebug("SolveAuth: sending MFI 09 Function " + functionCode + " message");

        char resp = SolveSendAndReply(message);

        // Complete the transaction automatically when every validation result matches its configured mask
		if (resp == '8')
		{
	        // Subtraction binds tighter than &, so each test is mask & (digit - 48), where
	        // subtracting 48 turns the validation digit character into its value. With a mask of
	        // 12, a value of '4' gives 4 & 12 = 4 and passes, while '2' gives 2 & 12 = 0 and stops
	        // completion. A mask of 0 never passes, and neither does a '0' digit. All four tests
	        // must pass before SolveComplete is called.
	        if ((avsPostMap & getAVSpostCodeValidationValue() - 48) != 0)
	        {
	            if ((avsAddrMap & getAVSaddressValidationValue() - 48) != 0)
	            {
	                if ((cv2Map & getCV2validationValue() - 48) != 0)
	                {
	                    if ((entityMap & getAuthorisingEntityValue() - 48) != 0)
	                        resp = SolveComplete(sid, transNo);
	                }
	            }
	        }
		}

        return resp;
    }

    /**
     * Generate and submit an authorisation request using the MFI 09 message,
     * using the current Session ID and the next transaction number.
     *
     * @param onLine        '1' requests an on-line authorisation
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description; when present the request is sent as auth and settle
     * @param cv2           optional CV2 data
     * @param postCode      optional post-code data
     * @param address       optional address data
     * @param extraFlag     flag character appended to the end of the request body
     * @param dccData       the DCC data used to build the DCC segment of the request
     * @return The simplified response indicator of the reply; '4' on error
     */
   public char SolveAuth(char onLine, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String cv2, String postCode, String address, char extraFlag, Hashtable dccData)
    {
        // The stored session ID and the next transaction number are supplied here, so the caller
        // cannot choose them.
        return SolveAuth(sidAndTrans.getSID(), incAndGetTransNo(), onLine, transType, transSource, cardData, amount, cashback, description, cv2, postCode, address, extraFlag, dccData);
    }

    /**
     * Generate the body of an authorisation request using the MFI 09 message.
     *
     * @param functionCode  '006' to generate an authorisation request without an invoice description; '007' with a description
     * @param sid           the four-digit SolveCheckout Session ID of the transaction to authorise
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param onLine        '1' requests an on-line authorisation
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description
     * @param cv2           optional CV2 data
     * @param postCode      optional post-code data
     * @param address       optional address data
     * @param extraFlag     flag character appended to the end of the body
     * @return the message body, or null on error
     */
     private String CreateAuthBody(String functionCode, String sid, String transNo, char onLine, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String cv2, String postCode, String address, char extraFlag)
    {
        int
        i;

        char[]
        am = new char[12],
        ca = new char[12],
        des = new char[33],
        cv2Chars = new char[6],
        postCodeChars = new char[6],
        addressChars = new char[16];

        String
        resp = null,
        actionCode;

        // Error state is reset first so that a failure left by an earlier request is not reported
        // for this one.
        setErrorCode("000000");
        respIndicator = '0';

        if (sid.length() != 4)
        {
            setErrorCode("900006");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: failed. SID length should be 4");

            return resp;
        }

        if (transNo.length() != 6)
        {
            setErrorCode("900080");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: failed. transNo length should be 6");

            return resp;
        }

        // A first card-data character of 0x1f marks keyed card details. A pending keyedError is
        // reported once here and then cleared, so the next request is not failed by it. cardData
        // must hold at least one element.
        if (cardData[0] == 0x1f && !keyedError.equals("000000"))
        {
            setErrorCode(keyedError);
            keyedError = "000000";
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Failed. Card details error");

            return resp;
        }

        // 010 is a plain authorisation; 014 is auth and settle and carries the description field.
        actionCode = (description == null || description.equals("")) ? "010" : "014";

        if (amount.length() > 11)
        {
            setErrorCode("900012");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect trans amount length");

            return resp;
        }

        for (i = 0; i < amount.length(); i++)
            am[i] = amount.charAt(i);

        // A null or empty cashback is sent as "000".
        if (cashback == null || cashback.equals(""))
            cashback = "000";

        if (cashback.length() > 11)
        {
            setErrorCode("900013");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect cash amount length");

            return resp;
        }

        for (i = 0; i < cashback.length(); i++)
            ca[i] = cashback.charAt(i);

        if (description == null)
            description = "";

        // Descriptions longer than 32 characters are cut to 32, so the last position of des is
        // always NUL.
        int j = description.length();

        if (j > 32)
            j = 32;

        for (i = 0; i < j; i++)
            des[i] = description.charAt(i);

        if (cv2 == null)
            cv2 = "";

        if (cv2.length() > 6)
        {
            setErrorCode("900077");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect CV2 data length");

            return resp;
        }

        for (i = 0; i < cv2.length(); i++)
            cv2Chars[i] = cv2.charAt(i);

        if (postCode == null)
            postCode = "";

        if (postCode.length() > 6)
        {
            setErrorCode("900078");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect AVS post code data length");

            return resp;
        }

        for (i = 0; i < postCode.length(); i++)
            postCodeChars[i] = postCode.charAt(i);

        if (address == null)
            address = "";

        if (address.length() > 16)
        {
            setErrorCode("900079");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect AVS address data length");

            return resp;
        }

        for (i = 0; i < address.length(); i++)
            addressChars[i] = address.charAt(i);

        // Fixed layout: "09", the 4-character SID, the 6-character number, the 3-character
        // function and action codes, "00", the on-line, type and source flags, '0', the card
        // block, then the 12-character amount and cashback fields.
        resp = "09"
                    + sid
                    + transNo
                    + functionCode
                    + actionCode
                    + "00"
                    + onLine
                    + transType
                    + transSource
                    + '0'
                    + new String(cardData)
                    + new String(am)
                    + new String(ca);

        // The 33-character description field is present only for action 014, so 010 and 014 bodies
        // differ in length.
        if (actionCode.equals("014"))
            resp += new String(des);

        // The verification fields are always sent at their full widths of 6, 6 and 16, NUL-filled
        // when empty, followed by the extra flag.
        resp += new String(cv2Chars);
        resp += new String(postCodeChars);
        resp += new String(addressChars);
        resp += extraFlag;

        // With XML on, the same request is also written into xmlDoc. A card-details failure there
        // abandons the whole request with null, like the validation failures above.
        if (xmlOn)
        {
            xmlDoc.createSolveDoc(sid, transNo, packageName);

            xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");
            xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");

            String
            result = setTransDetails("AUTH_REQ", transSource, transType, cardData);

            if (!result.equals("000000"))
            {
                setErrorCode(result);
                respIndicator = '4';

                if (debugOn)
                    debugger.writeDebug("SolveAuth: Failed. Card details error");

                return null;
            }

            // CV_DATA is created only when at least one of the three values is non-empty, and each
            // attribute only for a non-empty value.
            if (!cv2.equals("") || !postCode.equals("") || !address.equals(""))
            {
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "CARD", "CV_DATA", "");

                if (!cv2.equals(""))
                    xmlDoc.setElementAttribute( "REQUEST", "AUTH_REQ", "CARD", "CV_DATA", "cv2", cv2);

                if (!postCode.equals(""))
                    xmlDoc.setElementAttribute( "REQUEST", "AUTH_REQ", "CARD", "CV_DATA", "postCode", postCode);

                if (!address.equals(""))
                    xmlDoc.setElementAttribute( "REQUEST", "AUTH_REQ", "CARD", "CV_DATA", "address", address);
            }

            if (actionCode == "010")
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "auth");
            else
            {
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "auth_n_settle");
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);
            }

            if (onLine == ONLN_FORCE)
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "on-line", "yes");

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", amount);
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "CASHBACK", cashback);
        }

        return resp;
    }

	/**
	 * Sets up the masks that the post code, address, cv2 and entity validation
	 * results of an authorisation reply must match for the transaction to be
	 * completed automatically.
	 *
	 * @param avsPostMap	bit mask tested against the AVS post code validation value
	 * @param avsAddrMap	bit mask tested against the AVS address validation value
	 * @param cv2Map		bit mask tested against the CV2 validation value
	 * @param entityMap		bit mask tested against the authorising entity value
	 */
	public void setCV2avsCompleteMap(final int avsPostMap, final int avsAddrMap,
			final int cv2Map, final int entityMap)
	{
		// The masks apply to every later SolveAuth on this object until they are set again.
		this.avsPostMap = avsPostMap;
		this.avsAddrMap = avsAddrMap;
		this.cv2Map = cv2Map;
		this.entityMap = entityMap;
	}

    /**
     * Generate, send and receive a batch submission using the MFI 11 message, using the data in the last reply message.
     *
     * @param description   optional transaction description
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(String description)
    {
        char[]
        cd = new char[41],
        am = new char[12],
        cash = new char[12],
        des = new char[33];

        int
        i,j;

        String
        resp;

        setErrorCode("000000");

        // A batch built from the last reply is allowed only after an authorised indicator ('1',
        // '2' or '3'). Anything else fails with 900002 without sending.
        if (getRespIndicator() != '1' && getRespIndicator() != '2' && getRespIndicator() != '3')
        {
            if (debugOn)
                debugger.writeDebug("SolveBatch: Failed - last response indicator was " + getRespIndicator());

            setErrorCode("900002");
            respIndicator = '4';

            return respIndicator;
        }

        // A failure while generating the keyed card details shows in errorCode, which was reset
        // above, so this check sees only that failure. The pending keyedError is cleared as
        // consumed.
        cd = genKeyedCardDetails(getCardNo(), getExpiryDate(), getStartDate(), getIssueNo());

        if (!errorCode.equals("000000"))
        {
            keyedError = "000000";
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: Failed. Card details error");

            return respIndicator;
        }

        for ( i = 0; i < getTransAmount().length(); i++)
            am[i] = getTransAmount().charAt(i);

        for ( i = 0; i < getCashAmount().length(); i++)
            cash[i] = getCashAmount().charAt(i);

        j = (description == null) ? 0 : description.length();

        if (j > 32)
            j = 32;

        for ( i = 0; i < j; i++)
            des[i] = description.charAt(i);

       // Positions 30 and 31 of the description block always carry '#' and the last response
       // indicator. These overwrite the last two characters of a 32-character description, and
       // position 32 stays NUL.
       des[30] = '#';
       des[31] = getRespIndicator();

        // MFI 11 layout: "11", the transaction ID, type, source, '0', the card block, 12-character
        // amount and cashback, the 33-character description block, the auth code and a NUL. Unlike
        // MFI 09 there is no "999".
        resp = "11"
                    + getTransID()
                    + getTransType()
                    + getTransSource()
                    + '0'
                    + new String(cd)
                    + new String(am)
                    + new String(cash)
                    + new String(des)
                    + getAuthCode()
                    + "\0";

        if (xmlOn)
        {
            xmlDoc.createSolveDoc(getTransSID(), getTransNumber(), packageName);

            xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "settle");
            xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");

            if (description != null && description.length() != 0)
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", getTransAmount());
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "CASHBACK", getCashAmount());

            String result = setTransDetails("AUTH_REQ", getTransSource(), getTransType(), cd);

            if (!result.equals("000000"))
            {
                setErrorCode(result);
                respIndicator = '4';

                if (debugOn)
                    debugger.writeDebug("SolveBatch: Failed. Card details error");

                return respIndicator;
            }

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", getAuthCode());

            switch (getRespIndicator())
            {
                case '1' :
                // Authorised
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "terminal");
                    break;

                case '2' :
                // Authorised
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "on-line");
                    break;

                case '3' :
                // Authorised
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "manual");
                    break;

                case '6' :
                // Not cancelled
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "unable_to_cancel");
                    break;
            }
        }

        if (debugOn)
            debugger.writeDebug("SolveBatch: sending message using last response data");

        return SolveSendAndReply(resp);
    }

    /**
     * Generate, send and receive a batch submission using the MFI 11 message.
     *
     * @param sid           the four-digit SolveCheckout Session ID of the transaction
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description
     * @param authCode      the authorisation code
     * @param method        the method by which the authCode was obtained - '1' terminal; '2' online; '3' manual; '6' unable to cancel
     * @param authDate      optional date the transaction was authorised in the YYMMDD format
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(String sid, String transNo, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate)
    {
        char[]
        am = new char[12],
        ca = new char[12],
        des = new char[33];

        int
        i = 0,
        j;

        String
        resp;

        setErrorCode("000000");

        if (sid.length() != 4)
        {
            setErrorCode("900006");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: failed. SID length should be 4");

            return respIndicator;
        }

        if (transNo.length() != 6)
        {
            setErrorCode("900080");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: failed. transNo length should be 6");

            return respIndicator;
        }

        if (cardData[0] == 0x1f && !keyedError.equals("000000"))
        {
            setErrorCode(keyedError);
            keyedError = "000000";
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: Failed. Card details error");

            return respIndicator;
        }

        if (amount.length() > 11)
        {
            setErrorCode("900012");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: Incorrect trans amount length");

            return respIndicator;
        }

        for (i = 0; i < amount.length(); i++)
            am[i] = amount.charAt(i);

        if (cashback == null || cashback.equals(""))
            cashback = "000";

        if (cashback.length() > 11)
        {
            setErrorCode("900013");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: Incorrect cash amount length");

            return respIndicator;
        }

        for (i = 0; i < cashback.length(); i++)
            ca[i] = cashback.charAt(i);

        j = (description == null) ? 0 : description.length();

        if (j > 32)
            j = 32;

        for (i = 0; i < j; i++)
            des[i] = description.charAt(i);

        // Only a recognised method is written into positions 30 and 31. Any other method leaves
        // the description text there as it is.
        if (method == '1' || method == '2' || method == '3' || method == '6')
        {
            des[30] = '#';
            des[31] = method;
        }

        if (authDate != null)
        {
            // authDate may be null, but when given it must be exactly six characters, YYMMDD.
            if (authDate.length() != 6)
            {
                setErrorCode("900014");
                respIndicator = '4';

                if (debugOn)
                    debugger.writeDebug("SolveBatch: Incorrect length for Authorisation Date");

                return respIndicator;
            }

            // The date occupies positions 23 to 29 ('#' then YYMMDD), overwriting any description
            // characters there. With a date and a valid method, only the first 23 description
            // characters survive intact.
            des[23] = '#';

            for (i = 0; i < authDate.length(); i++)
                des[24+i] = authDate.charAt(i);
        }

        resp = "11"
                    + sid
                    + transNo
                    + transType
                    + transSource
                    + '0'
                    + new String(cardData)
                    + new String(am)
                    + new String(ca)
                    + new String(des)
                    + authCode
                    + "\0";

        if (xmlOn)
        {
            xmlDoc.createSolveDoc(sid, transNo, packageName);

            xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "settle");
            xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");

            if (description != null && description.length() != 0)
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", amount);
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "CASHBACK", cashback);

            String result = setTransDetails("AUTH_REQ", transSource, transType, cardData);

            if (!result.equals("000000"))
            {
                setErrorCode(result);
                respIndicator = '4';

                if (debugOn)
                    debugger.writeDebug("SolveBatch: Failed. Card details error");

                return respIndicator;
            }

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", authCode);

            switch (method)
            {
                case '1' :
                // Authorised at terminal
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "terminal");
                    break;

                case '2' :
                // Authorised on-line
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "on-line");
                    break;

                case '3' :
                // Manually authorised
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "manual");
                    break;

                case '6' :
                // Not cancelled
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "unable_to_cancel");
                    break;
            }

            if (authDate != null)
            {
                // YYMMDD is written as 20YY-MM-DD, so the two-digit year is always taken as in the
                // 2000s.
                String dateText = "20" + authDate.substring(0, 2) + "-" + authDate.substring(2, 4) + "-" + authDate.substring(4, 6);
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "date", dateText);
            }
        }

        if (debugOn)
            debugger.writeDebug("SolveBatch: sending message using params");

        return SolveSendAndReply(resp);
    }

    /**
     * <p>Generate, send and receive a batch submission using the MFI 11 message,
     * using the current Session ID and the next transaction number.
     *
     * <p>See the SolveBatch overload taking a Session ID for an explanation of the parameters.
     *
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate)
    {
        return SolveBatch(sidAndTrans.getSID(), incAndGetTransNo(), transType, transSource, cardData, amount, cashback, description, authCode, method, authDate);
    }

    /**
     * Generate, send and receive a batch submission using the MFI 09 Solve Batch function
     *
     * @param sid           the four-digit SolveCheckout Session ID of the transaction
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description
     * @param authCode      the authorisation code
     * @param method        the method by which the authCode was obtained
     * @param authDate      the date the transaction was authorised
     * @param macValue      passed on to the batch body
     * @param macRef        passed on to the batch body
     * @param pspRef        passed on to the batch body
     * @param kvn           passed on to the batch body
     * @param ticketDate    passed on to the batch body
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(String sid, String transNo, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate, char macValue, char macRef, char pspRef, char kvn, char ticketDate)
    {
        // Function 00301100 sends the batch body alone; the DCC overload uses 00801100 and appends
        // a DCC segment.
        String
        functionCode = "00301100";

        String
        body = CreateBatchBody(functionCode, sid, transNo, transType, transSource, cardData, amount, cashback, description, authCode, method, authDate, macValue, macRef, pspRef, kvn, ticketDate);

        // CreateBatchBody signals failure by setting respIndicator to '4', so nothing is sent.
        if (respIndicator == '4')
            return respIndicator;

        String
        resp = body + "999\0";

        if (debugOn)
            debugger.writeDebug("SolveBatch: sending MFI 09 Function " + functionCode + " message");

        return SolveSendAndReply(resp);
    }

    /**
     * <p>Generate, send and receive a batch submission using the MFI 09 Solve Batch function,
     * using the current Session ID and the next transaction number.
     *
     * <p>See the SolveBatch overload taking a Session ID for an explanation of the parameters.
     *
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate, char macValue, char macRef, char pspRef, char kvn, char ticketDate)
    {
        return SolveBatch(sidAndTrans.getSID(), incAndGetTransNo(), transType, transSource, cardData, amount, cashback, description, authCode, method, authDate, macValue, macRef, pspRef, kvn, ticketDate);
    }

    /**
     * Generate, send and receive a batch submission using the MFI 09 Solve Batch function, with extra DCC information
     *
     * @param sid           the four-digit SolveCheckout Session ID of the transaction
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description
     * @param authCode      the authorisation code
     * @param method        the method by which the authCode was obtained
     * @param authDate      the date the transaction was authorised
     * @param macValue      passed on to the batch body
     * @param macRef        passed on to the batch body
     * @param pspRef        passed on to the batch body
     * @param kvn           passed on to the batch body
     * @param ticketDate    passed on to the batch body
     * @param dccData       the DCC data used to build the DCC segment of the request
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(String sid, String transNo, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate, char macValue, char macRef, char pspRef, char kvn, char ticketDate, Hashtable dccData)
    {
        String
        functionCode = "00801100";

        String
        body = CreateBatchBody(functionCode, sid, transNo, transType, transSource, cardData, amount, cashback, description, authCode, method, authDate, macValue, macRef, pspRef, kvn, ticketDate);

        if (respIndicator == '4')
            return respIndicator;

        String
        dccSegment = CreateDCCsegment(dccData);

        if (respIndicator == '4')
            return respIndicator;

        String
        resp = body + dccSegment + "999\0";

        if (debugOn)
            debugger.writeDebug("SolveBatch: sending MFI 09 Function " + functionCode + " message");

        return SolveSendAndReply(resp);
    }
				// the card details were set. These are checked before sending the next message
				// and the value is reset to "000000" after use.

	/**
	 * Send a SOLVEras<code> batch</code> message and get a SOLVEras reply.
	 * @param entryMode The solve entry mode
	 * @param cardType The card type
	 * @param cardDetails SOLVEras format card details
	 * @param reference A portion of the card primary account number supplied as a reference
	 * @param amount The value of the trainsaction in pence
	 * @param cashback The value of the cash-back portion of the transaction in pence
	 * @param description True description of the type of goods being purchased
	 * @param authMethod The method used to get the auth code
	 * @param authCode The authorisation code of the transaction if previously obtained
	 * @param cvCheck Indicates whether or not a Card Verification value was checked
	 * @param postCodeCheck Indicates whether or not a postcode was checked
	 * @param addressCheck Indicates whether or not an address was checked
	 * @param byCheck Indycates which party performed the check(s)
	 * @param trailingFlag Indicates if and what data will follow the card expiry date
	 * @param dccFields Holds info. for Dynamic Currency Conversion
	 * @return Char value indicating success, failure or manual mode
	 */
	public char SolveBatch(char entryMode, char cardType, char[] cardDetails, String reference,
				String amount, String cashback, String description, char authMethod,
				String authCode, char cvCheck, char postCodeCheck, char addressCheck,
				char byCheck, char trailingFlag, Hashtable dccFields)
	{
		// A new transaction number is taken on every call, even when validation later rejects the
		// message.
		return SolveBatch(sidAndTrans.getSID(), incAndGetTransNo(),
				entryMode, cardType,
				cardDetails, amount, cashback,
				description, authCode, authMethod, null, cvCheck,
				postCodeCheck, addressCheck, byCheck,
				trailingFlag, dccFields);
	}


	/**
	 * Create the batch body
	 * @param reference A portion of the card primary account number supplied as a reference.
	 * @param sid Four digit system entry ID.
	 * @param transNo Six digit transaction number.
	 * @param entryMode The solve entry mode.
	 * @param cardType The card type.
	 * @param cardDetails SOLVEras format card details.
	 * @param amount The value of the trainsaction in pence.
	 * @param cashback The value of the cash-back portion of the transaction in pence.
	 * @param description True description of the type of goods being purchased.
	 * @param authCode The authorisation code of the transaction if previously obtained.
	 * @param authMethod The method used to get the auth code.
	 * @param authDate The date of the auth code in YYMMDD format.
	 * @param cvCheck Indicates whether or not a Card Verification value was checked.
	 * @param postCodeCheck Indicates whether or not a postcode was checked.
	 * @param addressCheck Indicates whether or not an address was checked.
	 * @param byCheck Indycates which party performed the check(s).
	 * @param trailingFlag Indicates if and what data will follow the card expiry date.
	 * @return String containing the built batch message body
	 */
	private String CreateBatchBody(String reference, String sid, String transNo, char entryMode, char cardType,
									char[] cardDetails, String amount, String cashback,
									String description, String authCode, char authMethod,
									String authDate, char cvCheck, char postCodeCheck,
									char addressCheck, char byCheck, char trailingFlag )
	{
		// Note, we are not null terminating the strings

		char[] revAmount = new char[12];
		// Fixed-width fields. Java fills new char arrays with NULs, so the unused positions stay
		// NUL. For example, amount "1234" gives "1234" followed by 8 NULs. Widths are amount 12,
		// cash 12, description 33, auth date 6 and auth code 10.
		char[] revCash = new char[12];
		char[] revDesc = new char[33];
		char[] revAuthDate = new char[6];
		char[] revAuthCode = new char[10];
		int count;

		// start by validating arguments

		String rsp = null;	// reply string

		// Clear the error state first, so an error from a previous call is not reported for this
		// one.
		setErrorCode("000000");
		respIndicator = '0';

		if( sid.length() != 4)
		{
			setErrorCode("900006");
			respIndicator = '4';
			if (debugOn)
				debugger.writeDebug("SolveBatch: failed. SID length should be 4");
			// A validation failure returns null, not a body. The reason is left in errorCode, and
			// respIndicator is '4'.
			return rsp;
		}

		if( transNo.length() != 6)
		{
			setErrorCode("900080");
			respIndicator = '4';
			if (debugOn)
				debugger.writeDebug("SolveBatch: failed. transNo length should be 6");
			return rsp;
		}

		// A first character of 0x1f marks card details that were rejected when they were set. The
		// saved keyedError is reported once and then reset to "000000", so a later call with the
		// same details is not stopped here again. If keyedError is already "000000", the body is
		// still built from these details.
		if(cardDetails[0]==0x1f)
		{
			// the card details were rejected when they were set
			if(!keyedError.equals("000000"))
			{
				setErrorCode(keyedError);
				keyedError="000000";
				respIndicator = '4';
				if (debugOn) debugger.writeDebug("SolveBatch: Failed. Card details error");
				return rsp;
			}
		}

		// At most 11 chars, so the 12-char field always ends in at least one NUL.
		if(amount.length() > 11)
		{
			setErrorCode("900012");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveBatch: Incorrect trans amount length");
			return rsp;
		}

		for(count = 0; count < amount.length(); count++)
			revAmount[count] = amount.charAt(count);

		// A null or empty cashback is sent as "000", in the XML CASHBACK element too.
		if((cashback == null) || cashback.equals(""))
			cashback = "000";

		if(cashback.length() > 11)
		{
			setErrorCode("900013");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveBatch: Incorrect cash amount length");
			return rsp;
		}

		for(count = 0; count < cashback.length(); count++)
			revCash[count] = cashback.charAt(count);

		// A null description gives an all-NUL field. Longer descriptions are cut to 32 chars, so
		// the 33rd position is always NUL.
		int len = 0;

		if( description != null )
			len = description.length();

		if( len > 32 )
			len = 32;

		for(count = 0; count < len ; count++)
			revDesc[count] = description.charAt(count);

		// A null or empty authDate leaves the 6-char field all NUL. Any other value must be
		// exactly 6 chars.
		if((authDate != null) && !authDate.equals(""))
		{
			if( authDate.length() != 6 )
			{
				setErrorCode("900014");
				respIndicator = '4';
				if (debugOn) debugger.writeDebug("SolveBatch: Incorrect length for Authorisation Date");
				return rsp;
			}

			for(count = 0; count < authDate.length(); count++)
			{
				revAuthDate[count] = authDate.charAt(count);
			}
		}

		// authCode must not be null, because length() is called on it. At most 9 chars are
		// allowed, which keeps a NUL in the 10-char field.
		if( authCode.length() > 9 )
		{
			setErrorCode("900085");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveBatch: auth code length > 9");
			return rsp;
		}

		for(count = 0; count < authCode.length(); count++)
			revAuthCode[count] = authCode.charAt(count);

		// arguments are valid, build the message body

		String body = "09" +
			 sid +
			transNo +
			reference +
			entryMode +
			cardType +
			"0" +
			new String(cardDetails) +
			new String(revAmount) +
			new String(revCash) +
			new String(revDesc) +
			new String(revAuthCode) +
			authMethod +
			new String(revAuthDate) +
			cvCheck +
			postCodeCheck +
			addressCheck +
			byCheck +
			trailingFlag;

		// The XML request is built alongside the fixed-format body, and the body is still
		// returned.
		if(xmlOn)
		{
			String tmp;

		//	Create the XML document
			xmlDoc.createSolveDoc(sid, transNo, packageName);

			xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");
			xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");

			// include all card dependent XML elements
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");
			// setTransDetails returns "000000" on success or an error code. On failure this method
			// returns null, and the XML document is left partly built.
			tmp = (setTransDetails("AUTH_REQ", cardType, entryMode, cardDetails));

			if(!tmp.equals("000000"))
			{
				setErrorCode(tmp);
				respIndicator = '4';
				if (debugOn) debugger.writeDebug("SolveBatch: Failed. Card details error");
				return null;
			}

			// if there are any CV/AVS details then...
			if (cvCheck == '1' || cvCheck == '2' || cvCheck == '4' ||
				postCodeCheck == '1' || postCodeCheck == '2' || postCodeCheck == '4' || postCodeCheck == '8' ||
				addressCheck == '1' || addressCheck == '2' || addressCheck == '4' || addressCheck == '8')
			{
				// add CV_RESP element
				xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "");
				// CV_RESP is created only when the cv, postcode or address flag holds a listed
				// value, so byCheck alone never adds it. cv2 has no '8' case. Unlisted values
				// leave the attribute out.
				switch(cvCheck)
				{
					case '1': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "cv2", "not_checked"); break;
					case '2': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "cv2", "matched"); break;
					case '4': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "cv2", "not_matched"); break;
					default : break;
				}

				switch(postCodeCheck)
				{
					case '1': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "postCode", "not_checked"); break;
					case '2': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "postCode", "matched"); break;
					case '4': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "postCode", "not_matched"); break;
					case '8': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "postCode", "partial_matched"); break;
					default : break;
				}

				switch(addressCheck)
				{
					case '1': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "address", "not_checked"); break;
					case '2': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "address", "matched"); break;
					case '4': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "address", "not_matched"); break;
					case '8': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "address", "partial_matched"); break;
					default : break;
				}

				// add by attribute
				switch(byCheck)
				{
					case '1': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "by", "merchant_host"); break;
					case '2': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "by", "acquirer_host"); break;
					case '4': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "by", "card_scheme"); break;
					case '8': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "CARD", "CV_RESP", "by", "issuer"); break;
					default : break;
				}
			}

			// A batch is sent with the XML action "settle", whereas SolveNetAuthEx uses "auth".
			xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "settle");

			if(description != null && description.length()!=0)
				xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);

			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", amount);
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "CASHBACK", cashback);

			// add element auth code and attributes
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", authCode);

			switch(authMethod)
			{
				case '1': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "terminal"); break;
				case '2': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "on-line"); break;
				case '3': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "manual"); break;
				case '6': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "unable_to_cancel"); break;
				default : break;
			}

			// YYMMDD becomes "20YY-MM-DD", so the century is always taken as 20. The check above
			// has already ensured that a non-empty authDate is 6 chars long.
			if(authDate != null && authDate.length() == 6)
			{
				tmp = "20" + authDate.substring(0,2) + "-" + authDate.substring(2,4) + "-" + authDate.substring(4);
				// add date attribute
				xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "date", tmp);
			}
		} // end of xmlOn
		return body;
	}


	/**
	 * Create the DCC segment
	 * @param dccFields Hashtable of DCC fields
	 * @return String containing the segment
	 */
	private String CreateDCCsegment(Hashtable dccFields)
	{
		// Note, we are not null terminating the strings

		int count;
		// The original amount is at most 11 chars in a 12-char field. The currency must be exactly
		// 3 chars and the rate of exchange exactly 13.
		char[] revOamount = new char[12];
		char[] revCurrency = new char[3];
		char[] revROE = new char[13];

		// Each DCC key must be present. A missing entry gives null, and the length() call below
		// then throws NullPointerException.
		String oAmount = (String)dccFields.get("org trans amount");

		// start by validating arguments
		if( oAmount.length() > 11)
		{
			setErrorCode("900081");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("DCC: Incorrect dcc original trans amount length");
			return null;
		}

		for(count = 0; count < oAmount.length(); count++)
			revOamount[count] = oAmount.charAt(count);

		String currency = (String)dccFields.get("merchant ccy code");

		if( currency.length() != 3)
		{
			setErrorCode("900082");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("DCC: merchant currency code not 3 characters");
			return null;
		}

		for(count = 0; count < currency.length(); count++)
			revCurrency[count] = currency.charAt(count);


		String ROE = (String)dccFields.get("rate of exchange");

		if( ROE.length() != 13)
		{
			setErrorCode("900083");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("DCC: rate of exchange not 13 characters");
			return null;
		}

		for(count = 0; count < ROE.length(); count++)
			revROE[count] = ROE.charAt(count);

		// "roe decimal places" must hold a Character. A String there throws ClassCastException,
		// and a missing entry throws NullPointerException.
		Character dp = (Character)dccFields.get("roe decimal places");
		char decplaces = dp.charValue();

		// In XML mode the DCC data goes into the document, and the fixed segment is not built.
		// Otherwise the segment is "11600" plus 12 + 3 + 13 + 1, which is 34 chars.
		if(xmlOn)
		{
			// add an empty DCC element
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "DCC", "");

			// add the rate of exchange elements and attribute
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "DCC", "EX_RATE", ROE);
			// The decimal places of the rate travel as the "dp" attribute, not inside EX_RATE.
			xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "DCC", "EX_RATE",  "dp", dp.toString());

			// currency from element and attribute
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "DCC", "DCC_FROM", "");
			xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "DCC", "DCC_FROM", "currency",currency);
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "DCC", "DCC_FROM", "AMOUNT", oAmount);

			// The single space is returned instead of null, so callers can tell XML success from a
			// validation failure.
			return " ";
		} // end of xml build

		// continue to do standard, non-xml build

		return "11600" +
			new String(revOamount) +
			new String(revCurrency) +
			new String(revROE) + decplaces ;
	}


	/**
	 * Send a keyed card authorisation message and get a SOLVEras reply
	 * @param sid Four digit system entry ID
	 * @param transNo Six digit transaction number
	 * @param cardNumber The card number as a String
	 * @param expiryDate The expiry date as a String
	 * @param cscNumber The card start date, csc or security code (String)
	 * @param issueNumber The card issue number as a String or just initialise to a size 0 String
	 * @param amount The amount to be re-authorised as a String, in pence
	 * @return Char value indicating success, failure or manual mode
	 */
	public char SolveNetAuthEx(String sid, String transNo, String cardNumber, String expiryDate, String cscNumber, String issueNumber, String amount)
	{
		// Note, we are not null terminating the strings

		char[] revCard = new char[41];
		char[] revAmount = new char[12];
		int count;

		// This reset must precede genKeyedCardDetails, because the check below reads errorCode.
		setErrorCode("000000");

		if( sid.length() != 4)
		{
			setErrorCode("900006");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetAuthEx: failed. SID length should be 4");
			return respIndicator;
		}

		if( transNo.length() != 6)
		{
			setErrorCode("900080");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetAuthEx: failed. transNo length should be 6");
			return respIndicator;
		}

		char[] cardDetails = genKeyedCardDetails(cardNumber, expiryDate, cscNumber, issueNumber);

		// This relies on genKeyedCardDetails recording its rejection in errorCode. The reset to
		// "000000" above must come first, or an earlier error would end this call. keyedError is
		// cleared so the same rejection is not reported again by a later batch.
		if(!errorCode.equals("000000"))
		{
			// the card details were rejected, errorCode has already been set
			keyedError="000000";
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetAuthEx: Failed. Card details error");

			return respIndicator;
		}

		if(amount.length() > 11)
		{
			setErrorCode("900012");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetAuthEx: Incorrect trans amount length");
			return respIndicator;
		}

		for(count = 0; count < amount.length(); count++)
			revAmount[count] = amount.charAt(count);

		// Fields are "10", SID, trans no, "0030", card details, 12-char amount, "000" and a
		// trailing NUL. This message alone carries an explicit terminator.
		String msg = "10" +
			 sid +
			transNo +
			"0030" +
			new String(cardDetails) +
			new String(revAmount) +
			"000" + (char)0;

		if(xmlOn)
		{
			String tmp;

			xmlDoc.createSolveDoc(sid, transNo, packageName);

			// at this point we choose a CARD response
			xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");

			//add the replyFormat
			xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");

			// add all card dependent XML elements
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");
			// The card details are generated again for the XML request, with card type '3' and
			// entry mode '0' passed to setTransDetails.
			tmp = (setTransDetails("AUTH_REQ", '3', '0', genKeyedCardDetails(cardNumber, expiryDate, cscNumber, issueNumber)));

			if(!tmp.equals("000000"))
			{
				setErrorCode(tmp);
				respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetAuthEx: Failed. Card details error");

				return respIndicator;
			}

			xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "auth");
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", amount);
		}

		if (debugOn) debugger.writeDebug("SolveNetAuthEx: sending message");

		return SolveSendAndReply(msg);
	}

	/**
	 * Send a keyed card authorisation message and get a SOLVEras reply
	 * @param cardNumber The card number as a String
	 * @param expiryDate The expiry date as a String
	 * @param cscNumber The card start date, csc or security code (String)
	 * @param issueNumber The card issue number as a String or just initialise to a size 0 String
	 * @param amount The amount to be re-authorised as a String, in pence
	 * @return Char value indicating success, failure or manual mode
	 */
	public char SolveNetAuthEx(String cardNumber, String expiryDate, String cscNumber, String issueNumber, String amount)
	{
		// This overload takes the SID from sidAndTrans and a new transaction number on every call.
		return SolveNetAuthEx(sidAndTrans.getSID(), incAndGetTransNo(), cardNumber, expiryDate, cscNumber, issueNumber, amount);
	}


	/**
	 * Send a keyed card batch (settle) message and get a SOLVEras reply
	 * @param sid Four digit system entry ID
	 * @param transNo Six digit transaction number
	 * @param cardNumber The card number as a String
	 * @param expiryDate The expiry date as a String
	 * @param cscNumber The card start date, csc or security code (String)
	 * @param issueNumber The card issue number as a String or just initialise to a size 0 String
	 * @param amount The amount to be re-authorised as a String, in pence
	 * @param description True description of the type of goods being purchased
	 * @param authCode The authorisation code of the transaction if previously obtained
	 * @param authMethod The method used to get the auth code
	 * @param authDate The date of the auth code in YYMMDD format. Set to null if not used.
	 * @return Char value indicating success, failure or manual mode
	 */
	public char SolveNetBatchEx(String sid, String transNo, String cardNumber, String expiryDate, String cscNumber,
								String issueNumber, String amount, String description,
								String authCode, char authMethod, String authDate)
	{
		// Note, we are not null terminating the strings

		char[] revCard = new char[41];
		char[] revAmount = new char[12];
		char[] revCash = new char[12];
		char[] revDesc = new char[33];
		int count;

		setErrorCode("000000");

		if( sid.length() != 4)
		{
			setErrorCode("900006");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetBatchEx: failed. SID length should be 4");
			return respIndicator;
		}

		if( transNo.length() != 6)
		{
			setErrorCode("900080");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetBatchEx: failed. transNo length should be 6");
			return respIndicator;
		}

		char[] cardDetails = genKeyedCardDetails(cardNumber, expiryDate, cscNumber, issueNumber);

		if(!errorCode.equals("000000"))
		{
			// the card details were rejected, errorCode has already been set
			keyedError="000000";
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetBatchEx: Failed. Card details error");

			return respIndicator;
		}

		if(amount.length() > 11)
		{
			setErrorCode("900012");
			respIndicator = '4';
			if (debugOn) debugger.writeDebug("SolveNetBatchEx: Incorrect trans amount length");
			return respIndicator;
		}

		for(count = 0; count < amount.length(); count++)
			revAmount[count] = amount.charAt(count);

		int len=0;

		if(description != null)
			len=description.length();

		if( len > 32 )
			len = 32;

		// The 33-char description field is shared. Once filled, positions 0-22 hold the
		// description, 23 holds '#', 24-29 hold the auth date, 30 holds '#', 31 holds the auth
		// method and 32 is always NUL. A description longer than 23 chars has its tail overwritten
		// when a date or a listed method is present.
		for(count = 0; count < len; count++)
			revDesc[count] = description.charAt(count);

		// the auth method goes at the end of the description field
		if(authMethod == '1' || authMethod == '2' || authMethod == '3' || authMethod == '6')
		{
			revDesc[30] = '#' ;
			revDesc[31] = authMethod ;
		}

		// Only null skips the date here. An empty string fails with 900014, whereas
		// CreateBatchBody treats "" as no date.
		if(authDate != null)
		{
			if(authDate.length() != 6)
			{
				setErrorCode("900014");
				respIndicator = '4';
				if (debugOn) debugger.writeDebug("SolveNetBatchEx: Incorrect length for Authorisation Date");
				return respIndicator;
			}

			// the auth date goes into the description field after a '#'
			revDesc[23] = '#';
			for(count = 0; count < authDate.length(); count++)
			{
				revDesc[24+count] = authDate.charAt(count);
			}
		}

		// Fields are "11", SID, trans no, "030", card details, amount, cash and description. The
		// cash field is never filled, so it is always 12 NULs. authCode is appended as given, with
		// no length check or padding.
		String msg = "11" +
			sid +
			transNo +
			"030" +
			new String(cardDetails) +
			new String(revAmount) +
			new String(revCash) +
			new String(revDesc) +
			authCode;

		if(xmlOn)
		{
			String tmp;

			xmlDoc.createSolveDoc(sid, transNo, packageName);

			// at this point we choose a CARD response
			xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");

			xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "settle");

			//add the replyFormat
			xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");

			// add all card dependent XML elements
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");

			if(description != null && description.length()!=0)
				xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);

			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", amount);

			tmp = (setTransDetails("AUTH_REQ", '3', '0', genKeyedCardDetails(cardNumber, expiryDate, cscNumber, issueNumber)));

			if(!tmp.equals("000000"))
			{
				setErrorCode(tmp);
				respIndicator = '4';
				if (debugOn) debugger.writeDebug("SolveNetBatchEx: Failed. Card details error");

				return respIndicator;
			}

			// add element auth code and attributes
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", authCode);

			switch(authMethod)
			{
				case '1': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "terminal"); break;
				case '2': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "on-line"); break;
				case '3': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "manual"); break;
				case '6': xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "unable_to_cancel"); break;
				default : break;
			}

			// A non-null authDate is already known to be 6 chars, so substring(4,6) cannot fail.
			if(authDate != null)
			{
				tmp = "20" + authDate.substring(0,2) + "-" + authDate.substring(2,4) + "-" + authDate.substring(4,6);
				// add date attribute
				xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "date", tmp);
			}
		}

		if (debugOn) debugger.writeDebug("SolveNetBatchEx: sending message");

		return SolveSendAndReply(msg);
	}
    
    /**
    * Send a message without SID and transaction number
    * @param type the String of message type (2 digits)
    * @param track2 the track 2 data
    * @param area1 the reserved field
    * @param area2 the reserved field
    * @param area3 the reserved field
    * @param area4 the reserved field
    * @param area5 the reserved field
    @return response indicator
    */
    public char SolveNetBatchEx(String type, String track2, String area1, 
								String area2, String area3, String area4, 
								String area5, char mode, String tail) {
		return SolveNetBatchEx(sidAndTrans.getSID(), incAndGetTransNo(), 
							type, track2, area1, area2, area3, area4, area5, mode, tail);
    }

    /**
     **************************************************************************
     ** Sends a probe request.
     **
     ** @return true if the probe was sucessful
     ************************************************************************** 
     */
    public boolean SolveProbe ()
    {
        String message = "";
        // Reset at the start so a code left by an earlier call does not block the "first char is
        // '0'" test below.
        setErrorCode("000000");      
        if (xmlOn) {
            xmlDoc.createSolveDoc(sidAndTrans.getSID(), incAndGetTransNo(), packageName);
            xmlDoc.createElement("REQUEST", "ADMIN", "PROBE");
            xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
        } else {
        	 // The layout is type "00" + SID + transaction number + NUL. That is 13 characters
        	 // with a 4-character SID and a 6-character transaction number.
        	 message = new StringBuffer("00").append(sidAndTrans.getSID())
                    .append(incAndGetTransNo()).append("\0").toString();
        }
        boolean success = false;
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            char probeDecipher;            
            if (xmlOn) {
            	// XML probes decipher the reply. Non-XML probes read the indicator directly from
            	// the raw reply.
            	probeDecipher = ReceiveReply(true, false);
            } else {
            	probeDecipher = ReceiveReply(false, false);
            }
            disconnect();
            if (probeDecipher == '0') {
                success = true;
                if (debugOn) {
                    debugger.writeDebug("SolveProbe: successful");
                }
            } else if (debugOn) {
                debugger.writeDebug("SolveProbe: failed");
            }      
        } else {
            // A code that still starts with '0' means connect() set no socket error, so this
            // method's own failure code is used.
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900019");
            }
            if (debugOn) {
                debugger.writeDebug("SolveProbe: failed not connected");
            }
        }
        return success;
    }
    
    /**
     **************************************************************************
     ** Sends a version request.
     **
     ** @return true if the version request was successful
     ************************************************************************** 
     */
    public boolean SolveVersion ()
    {
        // In XML mode a version request is sent as a probe, which asks for the extended reply
        // format.
        if (xmlOn) {
            return SolveProbe();
        }
        setErrorCode("000000");      
        String message = new StringBuffer("01").append(sidAndTrans.getSID())
                .append(incAndGetTransNo()).append("\0").toString();
        boolean success = false;
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            char versionDecipher = ReceiveReply(true, false);
            disconnect();
            if (versionDecipher == '0') {
                success = true;
                if (debugOn) {
                    debugger.writeDebug("SolveVersion: successful");
                }
            } else if (debugOn) {
                debugger.writeDebug("SolveVersion: failed");
            }      
        } else {
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900076");
            }
            if (debugOn) {
                debugger.writeDebug("SolveVersion: failed - not connected");
            }
        }
        return success;
    }
    
    /**
     **************************************************************************
     ** Sends a reload request with the default SID and transaction number.
     ** 
     ** @return true if successfully sent
     ************************************************************************** 
     */
    public boolean SolveReload()
    {
        // "LOAD" is 4 characters and "CONFIG" is 6, so these pass the length checks as the SID and
        // transaction number.
        return SolveReload("LOAD","CONFIG");
    }
    
    /**
     **************************************************************************
     ** Sends a reload request
     **
     ** @param sid is the SID for the request.
     ** @param transNo is the transaction number for the request.
     ** @return true if successfully sent
     ************************************************************************** 
     */
    public boolean SolveReload(String sid, String transNo)
    {
        String message = "";
        setErrorCode("000000");      
        // sid and transNo must be non-null here, because length() is called on them directly.
        if (sid.length() != 4) {
            setErrorCode("900006");
            if (debugOn) {
                debugger.writeDebug("SolveReload: failed. SID length should be 4"); 
            }
            return false;
        }
        if (transNo.length() != 6) {
            setErrorCode("900080");
            if (debugOn) {
                debugger.writeDebug("SolveReload: failed. transNo length should be 6"); 
            }
            return false;
        }
        if (xmlOn) {
            xmlDoc.createSolveDoc(sid, transNo, packageName);
            xmlDoc.createElement("REQUEST", "ADMIN", "RELOAD");
            xmlDoc.setElementAttribute("REQUEST", "ADMIN", "RELOAD", "mode", "immediate");
        } else {
            // With "LOAD" and "CONFIG" this builds "94LOADCONFIGI000000" plus a NUL, which is 20
            // characters (2 + 4 + 6 + 7 + 1).
            message = new StringBuffer("94").append(sid).append(transNo).append("I000000\0").toString();
        }
        boolean success = false;
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            // The XML reply is only read and thrown away. Success depends only on the connect, and
            // in non-XML mode no reply is read at all.
            if (xmlOn) {
                 // Release reply.
                 ReceiveReply(true, false);
            }
            disconnect();
            success = true;
            if (debugOn) {
                debugger.writeDebug("SolveReload: message sent");
            }      
        } else {
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900018");
            }
            if (debugOn) {
                debugger.writeDebug("SolveReload: failed not connected"); 
            }
        }
        return success;
    }

    /**
     **************************************************************************
     ** Sends a close logs request.
     **
     ** @return true if successfully sent
     ************************************************************************** 
     */
    public boolean SolveCloseLogs()
    {
        String message = "";
        setErrorCode("000000"); 
        if (xmlOn) {
            xmlDoc.createSolveDoc(sidAndTrans.getSID(), incAndGetTransNo(), packageName);
            xmlDoc.createElement("REQUEST", "ADMIN", "TRANS_LOG");
            xmlDoc.setElementAttribute("REQUEST", "ADMIN", "TRANS_LOG", "startTime", "00:00:00");
        } else {
            message = new StringBuffer("98").append(sidAndTrans.getSID()).append(incAndGetTransNo())
                    .append("000000\0").toString();
        }
        boolean success = false;
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            if (xmlOn) {
                 // Release reply.
                 ReceiveReply(true, false);
            }
            disconnect();
            success = true;
            if (debugOn) {
                debugger.writeDebug("SolveCloseLogs: message sent");
            }      
        } else {        
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900017");
            }
            if (debugOn) {
                debugger.writeDebug("SolveCloseLogs: failed not connected"); 
            }
        }
        return success;
    }
    
    /**
     **************************************************************************
     ** Sends a debug request.
     **
     ** @param inLevel the debug level for incoming messages.
     ** @param inFile the filename for incoming messages.
     ** @param outLevel the debug level for sending messages.
     ** @param outFile the filename for sending messages.
     ** @return true if successfully sent
     ************************************************************************** 
     */
    public boolean SolveDebug(String inLevel, String inFile, 
                                String outLevel, String outFile)
    {
        String message = "";
        char[] inLevelChars = new char[5];
        char[] outLevelChars = new char[5];
        char[] inFileChars = new char[50];
        char[] outFileChars = new char[50];
        setErrorCode("000000"); 
        if (xmlOn) {
            xmlDoc.createSolveDoc(sidAndTrans.getSID(), incAndGetTransNo(), packageName);
            xmlDoc.createElement("REQUEST", "ADMIN", "DEBUG_LOG");
            // A null or empty level leaves out that DEBUG_REQ element completely, whatever the
            // filename is.
            if (inLevel != null && !(inLevel.equals(""))) {
                Element inputElement = xmlDoc.addElement("REQUEST", "ADMIN", 
                									"DEBUG_LOG", "DEBUG_REQ", "");
                xmlDoc.setElementAttribute(inputElement, "category", "input");
                xmlDoc.setElementAttribute(inputElement, "filename", inFile);
                xmlDoc.setElementAttribute(inputElement, "level", inLevel);
            }
            if (outLevel != null && !(outLevel.equals(""))) {
                Element outputElement = xmlDoc.addElement("REQUEST", "ADMIN", 
																"DEBUG_LOG", "DEBUG_REQ", "");
                xmlDoc.setElementAttribute(outputElement, "category", "output");
                xmlDoc.setElementAttribute(outputElement, "filename", outFile);
                xmlDoc.setElementAttribute(outputElement, "level", outLevel);
            }
        } else {
	        if (inLevel != null) {
	            for (int i=0; i<inLevel.length() && i<5; i++) {
	                inLevelChars[i] = inLevel.charAt(i);
	            }
	        } else {
	            // A null level is sent as '0' followed by four NULs, while a null filename is sent
	            // as 50 NULs.
	            inLevelChars[0] = '0';
	        }
	        if (inFile != null) {
	            for (int i=0; i<inFile.length() && i<50; i++) {
	                inFileChars[i] = inFile.charAt(i);
	            }
	        }
	        if (outLevel != null) {
	            for (int i=0; i<outLevel.length() && i<5; i++) {
	                outLevelChars[i] = outLevel.charAt(i);
	            }
	        } else {
	            outLevelChars[0] = '0';
	        }
	        if (outFile != null) {
	            for (int i=0; i<outFile.length() && i<50; i++) {
	                outFileChars[i] = outFile.charAt(i);
	            }
	        }
	        // With a 4-character SID and a 6-character transaction number the message is 123
	        // characters: 2 + 4 + 6 + 5 + 5 + 50 + 50 + NUL. Longer levels and filenames are cut.
	        message = new StringBuffer("90").append(sidAndTrans.getSID())
	                .append(incAndGetTransNo())
	                .append(new String(inLevelChars))
	                .append(new String(outLevelChars))
	                .append(new String(inFileChars))
	                .append(new String(outFileChars)).append("\0").toString();
        }
        boolean success = false;
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            if (xmlOn) {
                // Release reply.
                ReceiveReply(true, false);
            }
            disconnect();
            success = true;
            if (debugOn) {
                debugger.writeDebug("SolveDebug: message sent");
            }      
        } else {      
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900021");
            }
            if (debugOn) {
                debugger.writeDebug("SolveDebug: failed not connected"); 
            }
        }
        return success;
    }
    
    /**
     **************************************************************************
     ** Sends a pay final generation request.
     **
     ** @param payRecord the two-byte buffer number for which pay records are 
     ** to be generated
     ** @return true if the request was successfully sent
     ************************************************************************** 
     */
    public boolean SolveGeneratePayment(String payRecord)
    {
        String message = "";
        setErrorCode("000000"); 
        // Null and wrong-length values get the same error code, and a payRecord must be exactly 2
        // characters.
        if (payRecord == null) { 
        	setErrorCode("900015");
            if (debugOn) {
                debugger.writeDebug("SolveGeneratePayment: failed incorrect pay record length");
            }
            return false;
        } else if (payRecord.length() != 2) {
            setErrorCode("900015");
            if (debugOn) {
                debugger.writeDebug("SolveGeneratePayment: failed incorrect pay record length");
            }
            return false;
        }
        if (xmlOn) {
            xmlDoc.createSolveDoc(sidAndTrans.getSID(), incAndGetTransNo(), packageName);
            xmlDoc.createElement("REQUEST", "ADMIN", "PFG");
            xmlDoc.setElementAttribute("REQUEST", "ADMIN", "PFG", "payrec", payRecord);
            xmlDoc.setElementAttribute("REQUEST", "ADMIN", "PFG", "startTime", "00:00:00");
        } else {
            // The layout is "95" + SID + transaction number + "000000" + payRecord + NUL. That is
            // 21 characters with a 4-character SID and a 6-character transaction number.
            message = new StringBuffer("95").append(sidAndTrans.getSID()).append(incAndGetTransNo())
                    .append("000000").append(payRecord).append("\0").toString();
        }
        boolean success = false;
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            // The reply is not deciphered, so in non-XML mode the indicator comes from position
            // 183 of the raw reply. Success requires '0'.
            char pfgReply = ReceiveReply(false, false);           
            disconnect();
            if (pfgReply == '0') {
                success = true;
                if (debugOn) {
                    debugger.writeDebug("SolveGeneratePayment: message sent");
                }      
            } else if (debugOn) {
                debugger.writeDebug("SolveGeneratePayment: failed not connected"); 
            }
        } else {
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900016");
            }
            if (debugOn) {
                debugger.writeDebug("SolveGeneratePayment: failed not connected"); 
            }
        }
        return success;
    }

	/**
     **************************************************************************
     ** Sends an error condition to SolveGate.
     **
     ** @param externalErrorCode String containing last solvegate response code
     ** @param errorMessage the error message text
     ** @return true if successfully sent
     ************************************************************************** 
     */
    public boolean SolveExternalError(String externalErrorCode, String errorMessage)
    {
        String message = "";
        // The code is NUL-padded to 6 characters after 14 NULs of padding, so "12" is sent as "12"
        // followed by four NULs. In non-XML mode the code must be non-null and at most 6
        // characters, or an exception is thrown.
        char[] errorCodeBuf = new char[6];
        char[] padding = new char[14];
        setErrorCode("000000"); 
        if (!xmlOn) {
            for (int i=0; i<externalErrorCode.length();i++) {
                errorCodeBuf[i] = externalErrorCode.charAt(i);
            }
            message = new StringBuffer("42").append(sidAndTrans.getSID())
                    .append(incAndGetTransNo())
                    .append(new String(padding)).append(new String(errorCodeBuf))
                    .append(errorMessage).append("\0").toString();
        } else {
            xmlDoc.createSolveDoc(sidAndTrans.getSID(), incAndGetTransNo(), packageName);
            xmlDoc.createElement("REQUEST", "ADMIN", "ERROR_LOG", "ERROR");
            xmlDoc.setElementAttribute("REQUEST", "ADMIN", "ERROR_LOG", "ERROR", "code", externalErrorCode);
            xmlDoc.setElementContent("REQUEST", "ADMIN", "ERROR_LOG", "ERROR", "MESSAGE", errorMessage);
        }
        boolean success = false;
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            if (xmlOn) {
                // Release reply.
                ReceiveReply(true, false);
            }
            disconnect();
            success = true;
            if (debugOn) {
                debugger.writeDebug("SolveExternalError: message sent");
            }      
        } else {        
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900020");
            }
            if (debugOn) { 
                debugger.writeDebug("SolveExternalError: failed not connected");
            }
        }
        return success;
    }
    
    /** Sends an error condition to SolveGate.
    *
    * @param externalErrorCode String containing last solvegate response code
    * @return true if successfully sent
    */
    public boolean SolveErrorCondition(String externalErrorCode)
    {
        String message = "";
        setErrorCode("000000"); 
        // The code must be exactly 2 characters, and null fails the same check.
        if (externalErrorCode == null || externalErrorCode.length() != 2) {
            setErrorCode("900088");
            if (debugOn) {
                debugger.writeDebug("SolveErrorCondition: failed incorrect error code length"); 
            }
            return false;            
        }
        if (!xmlOn) {
            message = new StringBuffer("40").append(sidAndTrans.getSID())
                    .append(incAndGetTransNo()).append(externalErrorCode)
                    .append("\0").toString();
        } else {
            xmlDoc.createSolveDoc(sidAndTrans.getSID(), incAndGetTransNo(), packageName);
            xmlDoc.createElement("REQUEST", "ADMIN", "ERROR_LOG", "ERROR");
            xmlDoc.setElementAttribute("REQUEST", "ADMIN", "ERROR_LOG", "ERROR", "code", externalErrorCode);
        }
        boolean success = false;
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            if (xmlOn) {
                // Release reply.
                ReceiveReply(true, false);
            }
            disconnect();
            success = true;
            if (debugOn) {
                debugger.writeDebug("SolveErrorCondition: message sent");
            }         
        } else {        
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900020");
            }
            if (debugOn) { 
                debugger.writeDebug("SolveErrorCondition: failed not connected");
            }
        }
        return success;
    }
    
    /** 
     **************************************************************************
     ** Sends a shutdown request to the specified SID and request number.
     **
     ** @param sid is the SID.
     ** @param transNo is the transaction number.
     ** @param immediate is true for an immediate close down, false for a controlled.
     ** @return true if successfully sent
     ************************************************************************** 
     */
    public boolean SolveStop(String sid, String transNo, boolean immediate)
    {
        String message = "";
        String modeFlag = "0";
        setErrorCode("000000"); 
        if (sid == null || sid.length() != 4) {
            setErrorCode("900006");
            if (debugOn) {
                debugger.writeDebug("SolveStop: failed. SID length should be 4"); 
            }
            return false;
        }
        if (transNo == null || transNo.length() != 6) {
            setErrorCode("900080");
            if (debugOn) {
                debugger.writeDebug("SolveStop: failed. transNo length should be 6"); 
            }
            return false;
        }
        if (xmlOn) {
            xmlDoc.createSolveDoc(sid, transNo, packageName);
            xmlDoc.createElement("REQUEST", "ADMIN", "SHUTDOWN");
            xmlDoc.setElementAttribute("REQUEST", "ADMIN", "SHUTDOWN", "mode", immediate?"immediate":"controlled");
        } else {
            // The mode flag is '1' for immediate and '0' for controlled. The message then ends
            // with two NULs.
            if (immediate == true) {
                modeFlag = "1";
            }
            message = new StringBuffer("99").append(sid).append(transNo)
                    .append(modeFlag).append("\0").append("\0").toString();
        }
        boolean success = false;
        // No reply is read for a shutdown in either mode. Success means only that the connect
        // worked.
        if (connect()) {
            SendMessage(message);
            incNoTransSent();
            disconnect();
            success = true;
            if (debugOn) {
                debugger.writeDebug("SolveStop: message sent");
            }     
        } else {        
            if (errorCode.charAt(0) == '0') {
                setErrorCode("900020");
            }
            if (debugOn) { 
                debugger.writeDebug("SolveStop: failed not connected");
            }
        }
        return success;
    }
    
    /**
     * The new limits take effect on the next connect() or deciphered reply. The comms limit is
     * compared with ">" and the primary limit with "<".
     */
    public synchronized void setFailLimits(int failsLimit, int commsFailsLimit) {
    	this.failsLimit = failsLimit;
    	this.commsFailsLimit = commsFailsLimit;
    }
    
    /**
    * Connects to the host, returning to the primary host when the fail limits
    * allow it and falling back to the backup host when the primary fails.
    @return true if host is connected
    */
    private boolean connect() {
        // Return to the primary only while both counters are below their limits. Once primaryFails
        // reaches failsLimit, or commsFails reaches commsFailsLimit, every later request stays on
        // the backup. With both limits at 5, the fifth failover or the fifth counted comms failure
        // ends the switching back.
        if (usingBackup && (primaryFails < failsLimit) && (commsFails < commsFailsLimit)) {
        	if (stayAliveConnected) {
                // Clear the flag before calling disconnect(). While stayAlive and
                // stayAliveConnected are both true, disconnect() returns without closing, so the
                // backup socket would stay open.
                stayAliveConnected = false;
                disconnect();
            }
        	solveSocket.setHostAndPort(hostAddress, port);
        	usingBackup = false;
        }
    	
    	// already connected
       	if (stayAliveConnected) {
    		// A stay-alive socket is reused only while its link is OK. Otherwise this falls
    		// through to a fresh connect.
    		if (solveSocket.isLinkOK()) {
    			return true;
    		} else if (debugOn) {
                debugger.writeDebug("connect: re-connecting stay alive");
            }
       	}
    	
        boolean connected = solveSocket.connect();
        if (connected && stayAlive) {
        	stayAliveConnected = true;
        } 
        if (debugOn) {
            debugger.writeDebug(new StringBuffer("connect: ").append(connected).toString());
        }
        if (connected && !usingBackup) {
            primaryFails = 0;
        }
        // Only one failover attempt is made per call. primaryFails counts these failovers and is
        // reset only by a successful connect to the primary.
        if (!connected && backup && !usingBackup) {
            primaryFails++;
            solveSocket.setHostAndPort(backupHostAddress,backupPort);
            usingBackup = true;
            connected = solveSocket.connect();
        }
        // Socket errors go into the 99xxxx range and replace any earlier code, so socket error 12
        // gives "990012". The callers' "first char is '0'" checks then keep this code instead of
        // their own 9000xx code.
        if (solveSocket.getErrorCode() != 0) {
            setErrorCode(String.valueOf(990000 + solveSocket.getErrorCode()));
        }
        return connected;
    }
    
    /**
     **************************************************************************
     ** Disconnects from port
     **
     ** @return disconnected status
     ************************************************************************** 
     */
    private int disconnect() {
    	// With stay-alive on, the socket stays open between requests. It is closed only after
    	// stayAliveConnected has been cleared by a failed reply or a host switch.
    	if (stayAlive && stayAliveConnected)
    		return 0;
        int status = solveSocket.close();
        stayAliveConnected = false;
        if (debugOn) {
            debugger.writeDebug(new StringBuffer("disconnect: ").append(status).toString());
        }
        return status;
    }
    
    /**
     **************************************************************************
     ** Sends a message
     **
     ** @param message the String of the message
     ************************************************************************** 
     */
    private void SendMessage(String message) {
        if (xmlOn) {
            solveSocket.SendXMLMessage(xmlDoc.getXMLdocument());
        } else {
            solveSocket.SendHostMessage(message); 
        }
    }
    
    /**
     **************************************************************************
     ** Receive the message and perform decipher if needed
     **
     ** @param decipher the boolean indicates if reply message has to be deciphered
     ************************************************************************** 
     */
    private char ReceiveReply(boolean decipher, boolean extended) {
        if (xmlOn) {
            reply = solveSocket.ReadXMLMessage(); // Receive XML reply message
        } else {
            reply = solveSocket.ReadHostMessage(); // Receive host reply message
        }
        // A missing or empty reply gives indicator '4' and a 99xxxx error; a socket error of 0
        // gives "990000". Clearing stayAliveConnected makes the next disconnect() really close,
        // and it makes connect() open a new socket.
        if (reply == null || reply == "" || reply.length() == 0) {
            respIndicator = '4';  
            setErrorCode(String.valueOf(990000 + solveSocket.getErrorCode()));
            if (debugOn) {
                debugger.writeDebug(new StringBuffer("ReceiveReply: Failed error=").append(errorCode).toString());
            }
            stayAliveConnected = false;
        } else { // Reply message exist
            if (decipher) { // Decipher message is needed
                replyDecipher(reply, extended);
                respIndicator = getRespIndicator();
            } else if (!xmlOn) {
            	// In raw non-XML mode the indicator is the character at index 183, the 184th
            	// character. A shorter reply throws StringIndexOutOfBoundsException. This path
            	// returns directly and leaves respIndicator unchanged.
            	return reply.charAt(183);
            } else { // Get response indicator from reply.
                // An empty code attribute counts as success, '0'. Otherwise only the first
                // character of the code is used.
                String code  = xmlDoc.readDoc(reply) ? xmlDoc.getAttributeValue("RESPONSE","code") : "4";
                if (!code.equals("")) {
                    respIndicator = code.charAt(0);
                }
                else {
                    respIndicator = '0'; 
                }
            }
        }
        return respIndicator;
    }

  /**
     **************************************************************************
     ** Get the content of reply
     **
     ** @return reply the String of reply
     ************************************************************************** 
     */
    public String getReply() {
    	return reply;
    }
    
    /**
     **************************************************************************
     ** Receives a reply after a successful connection to Solve.
     **
     ** @return the response indicator
     ************************************************************************** 
     */
    public char SolveReceive() {
        setErrorCode("000000");
        // This reads on a socket that is already open. It neither connects nor disconnects.
        if (solveSocket.isConnected()) {
        	char response = ReceiveReply(true, false);
        	// With autoCancel on, a '7' reply is followed by a cancel of the same SID and
        	// transaction number. The cancel's indicator is returned instead of the '7'.
        	if (response == '7' && autoCancel) {
                response = SolveCancel(getTransSID(), getTransNumber());
            }
    		return response;
        } else {
        	if (debugOn) {
                debugger.writeDebug("SolveReceive: failed - not connected");
            }
            respIndicator = '4';
            setErrorCode("900003");
        	return respIndicator;
        }
    }
    
    /** Deciphers a reply and switches to the backup host after repeated comms failures. */
    private void replyDecipher(String message, boolean extended) {
        if (xmlOn) {
            decipherXMLreply(message,extended);
        } else {
            decipherReply(message);
        }
        // Each reply whose APACS message starts with "COMMS FAIL" adds to commsFails, including
        // replies on the backup. The switch uses ">" rather than ">=", so with a limit of 5 it
        // happens on the sixth failure. Indicators '7', '8' and '9' still count but never trigger
        // the switch.
        if (getAPACSmessage().startsWith("COMMS FAIL")) {
            commsFails++;
            if ((commsFails > commsFailsLimit) && !usingBackup && backup) {
            	if (getRespIndicator() != '8' && getRespIndicator() != '9' && getRespIndicator() != '7') {
	                if (stayAlive && stayAliveConnected) {
	                	stayAliveConnected = false;
	                	disconnect();
	                }
	                solveSocket.setHostAndPort(backupHostAddress,backupPort);
	                usingBackup = true;
            	}
            }
        } else if (!getAPACSheader().equals("") && !usingBackup) {
            commsFails = 0;
        }
    }

    /** 
     **************************************************************************
     ** Sends a complete request for the specified SID and transaction number.
     **
     ** @param sid is the SID of the authorisation to complete.
     ** @param transNo is the number of the authorisation to complete.
     ** @return the response indicator
     ************************************************************************** 
     */
    public char SolveComplete(String sid, String transNo)
    {
        String message = "";
        setErrorCode("000000");
        // A null sid or transNo throws NullPointerException here instead of returning '4'.
        if (sid.length() != 4) {
        	setErrorCode("900006");
            respIndicator = '4';
            if (debugOn) {
                debugger.writeDebug("SolveComplete: failed. SID length should be 4"); 
            }
            return respIndicator;
        }   
        if (transNo.length() != 6) {
        	setErrorCode("900080");
            respIndicator = '4';
            if (debugOn) {
                debugger.writeDebug("SolveComplete: failed. transNo length should be 6"); 
            }
            return respIndicator;
        }
        if (xmlOn) {
            xmlDoc.createSolveDoc(sid, transNo, packageName);
            xmlDoc.createElement("REQUEST", "AUTH_REQ");
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "complete");
            xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
        } else {
            message = new StringBuffer("15").append(sid).append(transNo).append("\0").toString();
        }
        if (debugOn) {
            debugger.writeDebug("SolveComplete: sending message"); 
        }
        return SolveSendAndReply(message);
    }
    
    /** 
    ****************************************************
    * Sends a complete request using the SID and transaction number of the
    * last authorisation, when its response indicator is '8'.
    *@return response indicator
    *****************************************************
    */
    public char SolveComplete()
    {
        // A completion is sent only when the last indicator was '8'. It reuses that
        // authorisation's SID and transaction number.
        if (getRespIndicator() == '8') {
            return SolveComplete(getSID(), getTransNoString());
        }
        if (debugOn) {
            debugger.writeDebug(new StringBuffer("SolveComplete: failed last response indicator is ")
                    .append(getRespIndicator()).toString());
        }
        respIndicator = '4';
        setErrorCode("900004");
        return respIndicator;
    }

  //###### PUBLIC METHODS ######

  public char SolveCancel(String SID,String transNo)
  {
   String message="";
   setErrorCode("000000");
   // SID is checked before transNo, so when both are the wrong length only 900006 is reported.
   if(SID.length()!=4)
   {
    setErrorCode("900006");//illegal SID number
    respIndicator = '4';
    // debugger is used only while debugOn is true, so debugOn must not be set without a debugger.
    if(debugOn)
     debugger.writeDebug("SolveCancel: failed. SID length should be 4");
    return respIndicator;
   }
   else
   if(transNo.length()!=6)
   {
    setErrorCode("900080");//Illegal transaction ref
    respIndicator = '4';
    if(debugOn)
     debugger.writeDebug("SolveCancel: failed. transNo length should be 6");
    return respIndicator;
   }
   else
   {
    // In XML mode the request is built in xmlDoc and message stays empty.
    if(xmlOn)//xml mode
    {
     xmlDoc.createSolveDoc(SID,transNo,packageName);

     xmlDoc.createElement("REQUEST","AUTH_REQ");
     xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","action","cancel");
     xmlDoc.setElementAttribute("REQUEST","replyFormat","extended");
    }
    else
     message = "13"+SID+transNo+"\0";
   }
   if(debugOn)
    debugger.writeDebug("SolveCancel: sending message");
   return SolveSendAndReply(message);
  }

  public char SolveCancel()
  {
   //Use last supplied sid and transNo
   if(getRespIndicator()=='8' ||
     getRespIndicator()=='9' ||
     getRespIndicator()=='7')
    return SolveCancel(this.getSID(),this.getTransNoString());
   else
   {
    if(debugOn)
     debugger.writeDebug("SolveCancel: failed last response indicator is "+
                         getRespIndicator());
    respIndicator = '6';
    setErrorCode("900005");
    return respIndicator;
   }
  }

  public char SolveManAuth(String SID,String transNo, String AuthCode)
  {
   String message="";
   setErrorCode("000000");
   if(SID.length()!=4)
   {
    setErrorCode("900006");//illegal SID number
    respIndicator = '4';
    if(debugOn)
     debugger.writeDebug("SolveManAuth: failed. SID length should be 4");
    return respIndicator;
   }
   else
   if(transNo.length()!=6)
   {
    setErrorCode("900080");//Illegal transaction ref
    respIndicator = '4';
    if(debugOn)
     debugger.writeDebug("SolveManAuth: failed. transNo length should be 6");
    return respIndicator;
   }
   else
   {
    if(xmlOn)//xml mode
    {
     xmlDoc.createSolveDoc(SID,transNo,packageName);

     xmlDoc.createElement("REQUEST","AUTH_REQ","TRANSACTION");
     xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","action","man_auth_obtained");
     xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","AUTH_CODE",AuthCode);
     xmlDoc.setElementAttribute("REQUEST","replyFormat","extended");
    }
    else
     message = "12"+SID+transNo+AuthCode+"\0" ;
   }
   if(debugOn)
    debugger.writeDebug("SolveManAuth: sending message");
   return SolveSendAndReply(message);
  }

  public char SolveManAuth(String AuthCode)
  {
   //Use last supplied sid and transNo
   if(getRespIndicator()=='7' || getRespIndicator() =='9')
    return this.SolveManAuth(this.getSID(),this.getTransNoString(),AuthCode);
   else
   {
    if(debugOn)
     debugger.writeDebug("SolveManAuth: failed last response indicator is "+
                         getRespIndicator());
    respIndicator = '4';
    setErrorCode("900022");
    return respIndicator;
   }
  }

  public String getErrorCode()
  {
   // "000000" means no local error, so the code reported by the superclass is returned instead.
   if (errorCode.equals("000000"))
    return super.getErrorCode();
   else return errorCode;
  }

  public String getErrorMessage()
  {
   if (errorCode.equals("000000"))
    return super.getErrorMessage();
   else return errorMsg;
  }

  /**
   * Every public setter and request method first calls this with "000000" to clear the local
   * error, so a failure from an earlier call never sticks to a later successful one. Any other
   * code replaces errorMsg from SolveError and fills the response table.
   */
  protected void setErrorCode(String err)
  {
   SolveError se=new SolveError();
   errorCode=err;
   errorMsg=se.resolveError(errorCode);
   // For "99" codes the socket's own message is appended, so solveSocket must be set before such a
   // code is raised.
   if (err.substring(0,2).equals("99"))
    errorMsg +=": "+ solveSocket.getErrorMessage();
   //if error then set respHashTable
   if (!err.equals("000000"))
    setRespHashTable();
  }

  //#################################################

  /**
   * Set action mode
   * @param m (int) action mode, default 2
   */
  public synchronized void setActionMode(int m)
  {
   // The mode is stored without any range check.
   actionMode = m;
   if(debugOn)
    debugger.writeDebug("setActionMode: mode="+actionMode);
  }

  //#################################################

  /**
   * Set Solve Plastics Card Transaction ID
   * @param id (String) exactly 10 characters long
   */
  public synchronized void setPcardID(String id)
  {
   setErrorCode("000000");
   // The ID must be exactly 10 characters, the length of the default. A wrong length leaves the
   // previous ID in place.
   if(id.length()!=10)
   {
    setErrorCode("900026");//illegal transaction ID
    if(debugOn)
     debugger.writeDebug("setPcardID: failed. TransID length should be 10");
   }
   else
   {
    pcardID = id;
    if(debugOn)
     debugger.writeDebug("setPcardID: Transaction ID=["+pcardID+"]");
   }
  }

  public String getPcardID()
  {
   return this.pcardID;
  }

  //#################################################

  /**
   * Set Solve Plastics Card Number of Level 3 Transactions
   * @param no (int) No. of Levels 3 in Plastics Card transaction,
   * 1 <= no <= 999
   */
  public synchronized void setNoLIDs(int no)
  {
   setErrorCode("000000");
   // The range is 1 to 999, so 0 is refused here even though it is the starting value of pcNoLIDs.
   if(no<1 || no>999)
   {
    setErrorCode("900041");//No lids out of limits
    if(debugOn)
     debugger.writeDebug("Specified No. LIDs out of limits["+no+"]");
   }
   else
    pcNoLIDs = no;
  }

  public int getNoLIDs()
  {
   return this.pcNoLIDs;
  }

  /**
   * Sets the customer reference number for the plastics card
   * Up to 20 characters
   */
  public synchronized void setCustRefID(String id)
  {
   setErrorCode("000000");
   // Lengths up to 20 are accepted, and the empty string clears the field. A longer string leaves
   // the old value and sets 900042.
   if(id.length()>20)
   {
    setErrorCode("900042");//Customer ref ID too long
    if(debugOn)
     debugger.writeDebug("Customer Reference ID to long ["+id+"]");
   }
   else
    pcCustRefID = id;
  }

  public String getCustRefID()
  {
   return this.pcCustRefID;
  }

  /**
   * Sets the customer purchase order reference for the plastics card
   * Up to 25 characters
   */
  public synchronized void setCustPO(String id)
  {
   setErrorCode("000000");
   if(id.length()>25)
   {
    setErrorCode("900043");//Customer PO ref too long
    if(debugOn)
     debugger.writeDebug("Customer PO Reference to long ["+id+"]");
   }
   else
    pcCustPO = id;
  }

  public String getCustPO()
  {
   return this.pcCustPO;
  }

  /**
   * Sets the merchant customer reference number for the plastics card
   * Up to 17 characters
   */
  public synchronized void setMerchantCustRef(String id)
  {
   setErrorCode("000000");
   if(id.length()>17)
   {
    setErrorCode("900044");//Merchant customer ref too long
    if(debugOn)
     debugger.writeDebug("Merchant Customer Reference to long ["+id+"]");
   }
   else
    pcMercCustRef = id;
  }

  public String getMerchantCustRef()
  {
   return this.pcMercCustRef;
  }

  /**
   * Sets the Customer VAT registration number for the plastics card
   * Up to 20 characters
   */
  public synchronized void setVATno(String id)
  {
   setErrorCode("000000");
   if(id.length()>20)
   {
    setErrorCode("900045");//Customer VAT no too long
    if(debugOn)
     debugger.writeDebug("Customer VAT number to long ["+id+"]");
   }
   else
    pcCustVATno = id;
  }

  public String getVATno()
  {
   return this.pcCustVATno;
  }

  /**
   * Sets Plastics card request flag
   */
  public synchronized void setPCflag(char id)
  {
   // There is no check and no error reset here, so an earlier setter's error code stays in place
   // after this call.
   pcFlag = id;
  }

  public char getPCflag()
  {
   return this.pcFlag;
  }

  /**
   * Sets the destination postcode for the plastics card
   * Up to 10 characters
   */
  public synchronized void setDestPostCode(String id)
  {
   setErrorCode("000000");
   if(id.length()>10)
   {
    setErrorCode("900046");//Dest postcode too long
    if(debugOn)
     debugger.writeDebug("Destination Post Code to long ["+id+"]");
   }
   else
    pcDestPostCode = id;
  }

  public String getDestPostCode()
  {
   return this.pcDestPostCode;
  }

  /**
   * Sets the destination country code for the plastics card
   * Exactly 3 characters
   */
  public synchronized void setDestCountryCode(String id)
  {
   setErrorCode("000000");
   // The code must be exactly 3 characters, like the default "826". A wrong length keeps the
   // previous code.
   if(id.length()!=3)
   {
    setErrorCode("900047");//Dest country code wrong length
    if(debugOn)
     debugger.writeDebug("Destination Country Code wrong length ["+id+"]");
   }
   else
    pcDestCountryCode = id;
  }

  public String getDestCountryCode()
  {
   return this.pcDestCountryCode;
  }

  /**
   * Sets the source postcode for the plastics card
   * Up to 10 characters
   */
  public synchronized void setSourcePostCode(String id)
  {
   setErrorCode("000000");
   if(id.length()>10)
   {
    setErrorCode("900048");//Source postcode too long
    if(debugOn)
     debugger.writeDebug("Source Post Code to long ["+id+"]");
   }
   else
    pcSrcPostCode = id;
  }

  public String getSourcePostCode()
  {
   return this.pcSrcPostCode;
  }

  /**
   * Sets the order date for the plastics card
   * 6 characters
   */
  public synchronized void setOrderDate(String id)
  {
   setErrorCode("000000");
   // The date must be exactly 6 characters. Its content is not checked.
   if(id.length()!=6)
   {
    setErrorCode("900049");//Order date wrong length
    if(debugOn)
     debugger.writeDebug("Order Date incorrect length ["+id+"]");
   }
   else
    pcOrderDate = id;
  }

  public String getOrderDate()
  {
   return this.pcOrderDate;
  }

  /**
   * Sets the cost centre for the plastics card
   * Up to 20 characters
   */
  public synchronized void setCostCentreID(String id)
  {
   setErrorCode("000000");
   if(id.length()>20)
   {
    setErrorCode("900050");//Cost centre id too long
    if(debugOn)
     debugger.writeDebug("Cost centre ID to long ["+id+"]");
   }
   else
    pcCostCentreID = id;
  }

  public String getCostCentreID()
  {
   return this.pcCostCentreID;
  }

  /**
   * Sets the original invoice number for the plastics card
   * Up to 15 characters
   */
  public synchronized void setOrgInvoiceNo(String id)
  {
   setErrorCode("000000");
   if(id.length()>15)
   {
    setErrorCode("900051");//Original invoice no. too long
    if(debugOn)
     debugger.writeDebug("Original invoice no. to long ["+id+"]");
   }
   else
    pcOrgInvoiceNo = id;
  }

  public String getOrgInvoiceNo()
  {
   return this.pcOrgInvoiceNo;
  }

  /**
   * Sets the merchants order number for the plastics card
   * Up to 15 characters
   */
  public synchronized void setMerchantOrderNo(String id)
  {
   setErrorCode("000000");
   if(id.length()>15)
   {
    setErrorCode("900052");//Merchant order no. too long
    if(debugOn)
     debugger.writeDebug("Merchant Order No. to long ["+id+"]");
   }
   else
    pcMercOrderNo = id;
  }

  public String getMerchantOrderNo()
  {
   return this.pcMercOrderNo;
  }

  /**
   * Sets the merchants invoice reference for the plastics card
   * Up to 17 characters
   */
  public synchronized void setMerchantInvoiceRef(String id)
  {
   setErrorCode("000000");
   if(id.length()>17)
   {
    setErrorCode("900053");//Merchant invoice ref too long
    if(debugOn)
     debugger.writeDebug("Merchant Invoice Ref to long ["+id+"]");
   }
   else
    pcMercInvoiceRef = id;
  }

  public String getMerchantInvoiceRef()
  {
   return this.pcMercInvoiceRef;
  }

  /**
   * Set the discount excluding VAT from a string
   * Up to 12 characters
   * @param dbltext
   */
  public synchronized void setDiscountExVAT(String dbltext)
  {
   setErrorCode("000000");
   // null or empty string counts as zero
   if (dbltext == null || dbltext.length()==0)
   {
    pcDiscountExVAT = 0.0;
    return;
   }
   //else continue
   if (dbltext.length() > 12)
   {
    setErrorCode("900054");
    if(debugOn)
     debugger.writeDebug("Discount ex VAT to long ["+dbltext+"]");
   }
   else
   {
    try
    {
     //value is given in hundredths
     pcDiscountExVAT = Double.parseDouble(dbltext)/100.0;
    }
    catch(NumberFormatException e)
    {
     // A parse failure raises the same code as an over-long string, so the two cases cannot be
     // told apart from the code alone.
     setErrorCode("900054");//Discount ex VAT number format error
     if(debugOn)
      debugger.writeDebug("Discount ex VAT number format error");
    }
   }
  }

  /**
   * Set the discount excluding VAT
   * @param no (double)
   */
  public synchronized void setDiscountExVAT(double no)
  {
   setErrorCode("000000");
   // Only the upper bound is checked. The double is stored as given, with no division by 100, so
   // 12.5 here equals "1250" in the text overload.
   if (no >9999999999.99)
   {
    setErrorCode("900055");
    if(debugOn)
      debugger.writeDebug("Discount ex VAT too large ["+no+"]");
    return;
   }
     pcDiscountExVAT = no;
  }

  public double getDiscountExVAT()
  {
   return this.pcDiscountExVAT;
  }

  /**
   * Set the discount including VAT from a string
   * Up to 12 characters
   * @param dbltext
   */
  public synchronized void setDiscountIncVAT(String dbltext)
  {
   setErrorCode("000000");
   if (dbltext == null || dbltext.length()==0)
   {
    pcDiscountIncVAT = 0.0;
    return;
   }
   //else carry on
   if (dbltext.length() > 12)
   {
    setErrorCode("900056");
    if(debugOn)
     debugger.writeDebug("Discount inc VAT to long ["+dbltext+"]");
   }
   else
   {
    try
    {
     //value is given in hundredths
     pcDiscountIncVAT = Double.parseDouble(dbltext)/100.0;
    }
    catch(NumberFormatException e)
    {
     setErrorCode("900056");//Discount inc VAT number format error
     if(debugOn)
      debugger.writeDebug("Discount inc VAT number format error");
    }
   }
  }

  /**
   * Set the discount including VAT
   * @param no (double)
   */
  public synchronized void setDiscountIncVAT(double no)
  {
   setErrorCode("000000");
   if (no >9999999999.99)
   {
    setErrorCode("900057");
    if(debugOn)
      debugger.writeDebug("Discount inc VAT too large ["+no+"]");
    return;
   }
     pcDiscountIncVAT = no;
  }

  public double getDiscountIncVAT()
  {
   return this.pcDiscountIncVAT;
  }

  /**
   * Set the alternate tax from a string
   * Up to 12 characters
   * @param dbltext
   */
  public synchronized void setAltTax(String dbltext)
  {
   setErrorCode("000000");
   if (dbltext == null || dbltext.length()==0)
   {
    pcAltTax = 0.0;
    return;
   }
   //else carry on
   if (dbltext.length() > 12)
   {
    setErrorCode("900058");
    if(debugOn)
     debugger.writeDebug("Alt tax to long ["+dbltext+"]");
   }
   else
   {
    try
    {
     //value is given in hundredths
    pcAltTax = Double.parseDouble(dbltext)/100.0;
    }
    catch(NumberFormatException e)
    {
     setErrorCode("900058");
     if(debugOn)
      debugger.writeDebug("Alt tax number format error");
    }
   }
  }

  /**
   * Set the Alt tax
   * @param no (double)
   */
  public synchronized void setAltTax(double no)
  {
   setErrorCode("000000");
   if (no >9999999999.99)
   {
    setErrorCode("900059");
    if(debugOn)
      debugger.writeDebug("Alt tax too large ["+no+"]");
    return;
   }
     pcAltTax = no;
  }

  public double getAltTax()
  {
   return this.pcAltTax;
  }

  /**
   * Set the Local tax from a string
   * Up to 12 characters
   * @param dbltext
   */
  public synchronized void setLocalTax(String dbltext)
  {
   setErrorCode("000000");
   if (dbltext == null || dbltext.length()==0)
   {
    pcLocalTax = 0.0;
    return;
   }
   //else carry on
   if (dbltext.length() > 12)
   {
    setErrorCode("900060");
    if(debugOn)
     debugger.writeDebug("Local tax to long ["+dbltext+"]");
   }
   else
   {
    try
    {
     //value is given in hundredths
     pcLocalTax = Double.parseDouble(dbltext)/100.0;
    }
    catch(NumberFormatException e)
    {
     setErrorCode("900060");
     if(debugOn)
      debugger.writeDebug("Local tax number format error");
    }
   }
  }

  /**
   * Set the Local tax
   * @param no (double)
   */
  public synchronized void setLocalTax(double no)
  {
   setErrorCode("000000");
   if (no >9999999999.99)
   {
    setErrorCode("900061");
    if(debugOn)
      debugger.writeDebug("Local tax too large ["+no+"]");
    return;
   }
     pcLocalTax = no;
  }

  public double getLocalTax()
  {
   return this.pcLocalTax;
  }

  /**
   * Set the Freight excluding VAT from a string
   * Up to 12 characters
   * @param dbltext
   */
  public synchronized void setFreightExVAT(String dbltext)
  {
   setErrorCode("000000");
   if (dbltext == null || dbltext.length()==0)
   {
    pcFreightExVAT = 0.0;
    return;
   }
   //else carry on
   if (dbltext.length() > 12)
   {
    setErrorCode("900062");
    if(debugOn)
     debugger.writeDebug("Freight ex VAT to long ["+dbltext+"]");
   }
   else
   {
    try
    {
     //value is given in hundredths
     pcFreightExVAT = Double.parseDouble(dbltext)/100.0;
    }
    catch(NumberFormatException e)
    {
     setErrorCode("900062");
     if(debugOn)
      debugger.writeDebug("Freight ex VAT number format error");
    }
   }
  }

  /**
   * Set the Freight excluding VAT
   * @param no (double)
   */
  public synchronized void setFreightExVAT(double no)
  {
   setErrorCode("000000");
   if (no >9999999999.99)
   {
    setErrorCode("900063");
    if(debugOn)
      debugger.writeDebug("Freight ex VAT too large ["+no+"]");
    return;
   }
     pcFreightExVAT = no;
  }

  public double getFreightExVAT()
  {
   return this.pcFreightExVAT;
  }

  /**
   * Set the Freight including VAT from a string
   * Up to 12 characters
   * @param dbltext
   */
  public synchronized void setFreightIncVAT(String dbltext)
  {
   setErrorCode("000000");
   if (dbltext == null || dbltext.length()==0)
   {
    pcFreightIncVAT = 0.0;
    return;
   }
   //else carry on
   if (dbltext.length() > 12)
   {
    setErrorCode("900064");
    if(debugOn)
     debugger.writeDebug("Freight inc VAT to long ["+dbltext+"]");
   }
   else
   {
    try
    {
     //value is given in hundredths
     pcFreightIncVAT = Double.parseDouble(dbltext)/100.0;
    }
    catch(NumberFormatException e)
    {
     setErrorCode("900064");
     if(debugOn)
      debugger.writeDebug("Freight inc VAT number format error");
    }
   }
  }

  /**
   * Set the Freight including VAT
   * @param no (double)
   */
  public synchronized void setFreightIncVAT(double no)
  {
   setErrorCode("000000");
   if (no >9999999999.99)
   {
    setErrorCode("900065");
    if(debugOn)
      debugger.writeDebug("Freight inc VAT too large ["+no+"]");
    return;
   }
     pcFreightIncVAT = no;
  }

  public double getFreightIncVAT()
  {
   return this.pcFreightIncVAT;
  }

  /**
   * Set the Freight VAT rate from a string
   * Up to 5 characters
   * @param dbltext
   */
  public synchronized void setFreightVATrate(String dbltext)
  {
   setErrorCode("000000");
   if (dbltext == null || dbltext.length()==0)
   {
    pcFreightVATrate = 0.0;
    return;
   }
   //else carry on
   if (dbltext.length() > 5)
   {
    setErrorCode("900066");
    if(debugOn)
     debugger.writeDebug("Freight VAT rate to long ["+dbltext+"]");
   }
   else
   {
    try
    {
     //value is given in thousandths
     pcFreightVATrate = Double.parseDouble(dbltext)/1000.0;
    }
    catch(NumberFormatException e)
    {
     setErrorCode("900066");
     if(debugOn)
      debugger.writeDebug("Freight VAT rate number format error");
    }
   }
  }

		/**
		*
		*  Sets the freight VAT rate.
		*
		*  @param pcFreightVATrate freight VAT rate.
		*/
		public synchronized void setFreightVATrate(double pcFreightVATrate)
		{
			setErrorCode("000000");
			if (pcFreightVATrate > 99.999)
			{
				setErrorCode("900067");
				if (debugOn)
				{
					debugger.writeDebug("Freight VAT rate too large " + "[" + pcFreightVATrate + "]");
				}
				return;
			}
			this.pcFreightVATrate = pcFreightVATrate;
		}

		/**
		*
		*  Gets the freight VAT rate.
		*
		*  @return double freight VAT rate.
		*/
		public double getFreightVATrate()
		{
			return(pcFreightVATrate);
		}

		/**
		*
		*  Sets the freight VAT.
		*
		*  @param fVAT freight VAT.
		*/
		public synchronized void setFreightVAT(String fVAT)
		{
			setErrorCode("000000");
			if ((fVAT == null) || (fVAT.length() == 0))
			{
				pcFreightVAT = 0.00;
				return;
			}
			if (fVAT.length() > 12)
			{
				setErrorCode("900068");
				if (debugOn)
				{
					debugger.writeDebug("Freight VAT to long " + "[" + fVAT + "]");
				}
				return;
			}
			try
			{
				pcFreightVAT = Double.parseDouble(fVAT) / 100.0;
			}
			catch (NumberFormatException ex)
			{
				setErrorCode("900068");
				if (debugOn)
				{
					debugger.writeDebug("Freight VAT number format error");
				}
			}
		}

		/**
		*
		*  Sets the freight VAT.
		*
		*  @param pcFreightVAT freight VAT.
		*/
		public synchronized void setFreightVAT(double pcFreightVAT)
		{
			setErrorCode("000000");
			if (pcFreightVAT > 9999999999.99)
			{
				setErrorCode("900069");
				if (debugOn)
				{
					debugger.writeDebug("Freight VAT too large " + "[" + pcFreightVAT + "]");
				}
				return;
			}
			this.pcFreightVAT = pcFreightVAT;
		}

		/**
		*
		*  Gets the freight VAT.
		*
		*  @return double freight VAT.
		*/
		public double getFreightVAT()
		{
			return(pcFreightVAT);
		}

		/**
		*
		*  Sets the duty.
		*
		*  @param duty duty.
		*/
		public synchronized void setDuty(String duty)
		{
			setErrorCode("000000");
			if ((duty == null) || (duty.length() == 0))
			{
				pcDuty = 0.00;
				return;
			}
			if (duty.length() > 12)
			{
				setErrorCode("900070");
				if (debugOn)
				{
					debugger.writeDebug("Duty to long " + "[" + duty + "]");
				}
				return;
			}
			try
			{
				pcDuty = Double.parseDouble(duty) / 100.0;
			}
			catch (NumberFormatException ex)
			{
				setErrorCode("900070");
				if (debugOn)
				{
					debugger.writeDebug("Duty number format error");
				}
			}
		}

		/**
		*
		*  Sets the duty.
		*
		*  @param duty duty.
		*/
		public synchronized void setDuty(double duty)
		{
			setErrorCode("000000");
			if (duty > 9999999999.99)
			{
				setErrorCode("900071");
				if (debugOn)
				{
					debugger.writeDebug("Duty too large " + "[" + duty + "]");
				}
				return;
			}
			pcDuty = duty;
		}

		/**
		*
		*  Gets the duty.
		*
		*  @return double duty.
		*/
		public double getDuty()
		{
			return(pcDuty);
		}

		/**
		*
		*  Sets the VAT / Tax amount.
		*
		*  @param vatTax VAT / Tax amount.
		*/
		public synchronized void setVATtax(String vatTax)
		{
			setErrorCode("000000");
			if ((vatTax == null) || (vatTax.length() == 0))
			{
				pcVATtax = 0.00;
				return;
			}
			if (vatTax.length() > 12)
			{
				setErrorCode("900072");
				if (debugOn)
				{
					debugger.writeDebug("VAT / Tax amount to long " + "[" + vatTax + "]");
				}
				return;
			}
			try
			{
				pcVATtax = Double.parseDouble(vatTax) / 100.0;
			}
			catch (NumberFormatException ex)
			{
				setErrorCode("900072");
				if (debugOn)
				{
					debugger.writeDebug("VAT / Tax amount number format error");
				}
			}
		}

		/**
		*
		*  Sets the VAT / Tax amount.
		*
		*  @param vatTax VAT / Tax amount.
		*/
		public synchronized void setVATtax(double vatTax)
		{
			setErrorCode("000000");
			if (vatTax > 9999999999.99)
			{
				setErrorCode("900073");
				if (debugOn)
				{
					debugger.writeDebug("VAT / Tax amount too large " + "[" + vatTax + "]");
				}
				return;
			}
			pcVATtax = vatTax;
		}

		/**
		*
		*  Gets the VAT / Tax amount.
		*
		*  @return double VAT / Tax amount.
		*/
		public double getVATtax()
		{
			return(pcVATtax);
		}

		/**
		*
		*  Sets the invoice net value.
		*
		*  @param invoiceNetValue invoice net value.
		*/
		public synchronized void setInvoiceNetValue(String invoiceNetValue)
		{
			setErrorCode("000000");
			if ((invoiceNetValue == null) || (invoiceNetValue.length() == 0))
			{
				pcInvNetVal = 0.00;
				return;
			}
			if (invoiceNetValue.length() > 12)
			{
				setErrorCode("900074");
				if (debugOn)
				{
					debugger.writeDebug("Invoice net value to long " + "[" + invoiceNetValue + "]");
				}
				return;
			}
			try
			{
				pcInvNetVal = Double.parseDouble(invoiceNetValue) / 100.0;
			}
			catch (NumberFormatException ex)
			{
				setErrorCode("900074");
				if (debugOn)
				{
					debugger.writeDebug("Invoice net value number format error");
				}
			}
		}

		/**
		*
		*  Sets the invoice net value.
		*
		*  @param invoiceNetValue invoice net value.
		*/
		public synchronized void setInvoiceNetValue(double invoiceNetValue)
		{
			setErrorCode("000000");
			if (invoiceNetValue > 9999999999.99)
			{
				setErrorCode("900075");
				if (debugOn)
				{
					debugger.writeDebug("Invoice net value too large " + "[" + invoiceNetValue + "]");
				}
				return;
			}
			pcInvNetVal = invoiceNetValue;
		}

		/**
		*
		*  Gets the invoice net value.
		*
		*  @return double invoice net value.
		*/
		public double getInvoiceNetValue()
		{
			return(pcInvNetVal);
		}		

		/**
		*
		*  Sends the purchase card details for an order.
		*
		*  @return char action response
		*/
		public char sendPurchaseCardDetails()
		{
			StringBuffer buf = new StringBuffer();

			if (xmlOn)
			{
				xmlDoc.createSolveDoc(pcardID.substring(0,4),pcardID.substring(4,10),packageName);
				xmlDoc.createElement("REQUEST","TPD","ORDER","CUSTOMER");
				xmlDoc.setElementAttribute("REQUEST","replyFormat","extended");
				xmlDoc.setElementAttribute("REQUEST","TPD","version","01");
				if(actionMode == 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","action","validate");
				}
				else
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","action","commit");
				}
				if(actionMode < 3)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","reply","yes");
				}
				else
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","reply","no");
				}
				xmlDoc.setElementAttribute("REQUEST","TPD","purchasingCard","yes");
				xmlDoc.setElementAttribute("REQUEST","TPD","numLID",Integer.toString(pcNoLIDs));
				if(pcMercOrderNo.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","merchantOrderNum",pcMercOrderNo);
				}
				if(pcMercInvoiceRef.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","invoiceNum",pcMercInvoiceRef);
				}
				if(pcOrgInvoiceNo.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","oldInvoiceNum",pcOrgInvoiceNo);
				}
				if(pcOrderDate.length() > 0)
				{
					String tmpStr = "20" + pcOrderDate.charAt(0) + pcOrderDate.charAt(1) +
										"-" + pcOrderDate.charAt(2) + pcOrderDate.charAt(3) +
										"-" + pcOrderDate.charAt(4) + pcOrderDate.charAt(5);
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","date",tmpStr);
				}
				if(pcCostCentreID.length() > 0)
				{
					xmlDoc.setElementContent("REQUEST","TPD","ORDER","COST_CENTRE",pcCostCentreID);
				}
				if(pcCustVATno.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","CUSTOMER","vatNumber",pcCustVATno);
				}
				if(pcMercCustRef.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","CUSTOMER","merchantRef",pcMercCustRef);
				}
				if(pcCustPO.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","CUSTOMER","orderRef",pcCustPO);
				}
				if(pcCustRefID.length() > 0)
				{
					xmlDoc.setElementContent("REQUEST","TPD","ORDER","CUSTOMER","NAME",pcCustRefID);
				}
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DELIVERY","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DELIVERY","DEPOT","");
				if(pcSrcPostCode.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","DELIVERY","DEPOT","postCode",pcSrcPostCode);
				}
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DELIVERY","DESTINATION","");
				if(pcDestPostCode.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","DELIVERY","DESTINATION","postCode",pcDestPostCode);
				}
				if(pcDestCountryCode.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","DELIVERY","DESTINATION","country",pcDestCountryCode);
				}
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DISCOUNT","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DISCOUNT","EX_VAT",Long.toString(Math.round(pcDiscountExVAT * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DISCOUNT","INC_VAT",Long.toString(Math.round(pcDiscountIncVAT * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","FREIGHT","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","FREIGHT","EX_VAT",Long.toString(Math.round(pcFreightExVAT * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","FREIGHT","INC_VAT",Long.toString(Math.round(pcFreightIncVAT * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","FREIGHT","VAT",Long.toString(Math.round(pcFreightVAT * 100)));
				xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","FREIGHT","VAT","rate",Double.toString(pcFreightVATrate));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","NET","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","NET","EX_VAT",Long.toString(Math.round(pcInvNetVal * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","VAT",Long.toString(Math.round(pcVATtax * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","DUTY",Long.toString(Math.round(pcDuty * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","ALT_TAX",Long.toString(Math.round(pcAltTax * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","LOCAL_TAX",Long.toString(Math.round(pcLocalTax * 100)));
			}
			else
			{
				buf.setLength(380);
				buf.insert(0,"63");
				buf.insert(2,pcardID);
				buf.insert(12,"01");
				StringBuffer StringKey = new StringBuffer();
				StringKey.insert(0,1000 + pcNoLIDs);
				buf.insert(14,StringKey.substring(1,4));
				buf.insert(17,actionMode);
				buf.insert(18,pcCustRefID);
				buf.insert(39,pcCustPO);
				buf.insert(65,pcMercCustRef);
				buf.insert(83,pcCustVATno);
				buf.insert(104,pcFlag);
				buf.insert(105,pcDestPostCode);
				buf.insert(116,pcDestCountryCode);
				buf.insert(119,pcSrcPostCode);
				buf.insert(130,pcOrderDate);
				buf.insert(136,pcCostCentreID);
				buf.insert(157,pcOrgInvoiceNo);
				buf.insert(173,pcMercOrderNo);
				buf.insert(189,pcMercInvoiceRef);
				buf.insert(207,Math.round(pcDiscountExVAT * 100));
				buf.insert(220,Math.round(pcDiscountIncVAT * 100));
				buf.insert(233,Math.round(pcAltTax * 100));
				buf.insert(246,Math.round(pcLocalTax * 100));
				buf.insert(259,Math.round(pcFreightExVAT * 100));
				buf.insert(272,Math.round(pcFreightIncVAT * 100));
				buf.insert(285,Math.round(pcFreightVATrate * 1000));
				buf.insert(291,Math.round(pcFreightVAT * 100));
				buf.insert(304,Math.round(pcDuty * 100));
				buf.insert(317,Math.round(pcVATtax * 100));
				buf.insert(330,Math.round(pcInvNetVal * 100));
				buf.setLength(377);
			}
			if(actionMode < 3)
			{
				return(SolveSendAndReply(buf.toString(),true));
			}
			if(SolveSend(buf.toString(),0))
			{
				return('0');
			}
			return('4');
		}

		/**
		*
		*  Sets the order details shared by both sendPurchaseCardDetails
		*  variants, returning '4' at the first setter that reports an error.
		*/
		private char PCardStringDetails(int noLIDs,
									   String custRefID,
									   String custPO,
									   String merchantCustRef,
									   String vatNo,
									   char flag,
									   String destPostCode,
									   String destCountryCode,
									   String sourcePostCode,
									   String orderDate,
									   String costCentreID,
									   String orgInvoiceNo,
									   String merchantOrderNo,
									   String merchantInvoiceRef)
		{
			setNoLIDs(noLIDs);
			if (!errorCode.equals("000000")) 
			{
				return('4');
			}
			setCustRefID(custRefID);
			if (!errorCode.equals("000000")) 
			{
				return('4');
			}
			setCustPO(custPO);
			if (!errorCode.equals("000000")) 
			{
				return('4');
			}
			setMerchantCustRef(merchantCustRef);
			if (!errorCode.equals("000000")) 
			{
				return('4');
			}
			setVATno(vatNo);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setPCflag(flag);
			setDestPostCode(destPostCode);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDestCountryCode(destCountryCode);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setSourcePostCode(sourcePostCode);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setOrderDate(orderDate);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setCostCentreID(costCentreID);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setOrgInvoiceNo(orgInvoiceNo);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setMerchantOrderNo(merchantOrderNo);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setMerchantInvoiceRef(merchantInvoiceRef);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			return('\u0000');
		}
		/**
		*
		*  Sends the purchase card details for an order.
		*
		*  @param noLIDs number of line IDs.
		*  @param custRefID customer reference ID.
		*  @param custPO customer purchase order number.
		*  @param merchantCustRef merchant customer reference number.
		*  @param vatNo The customer's VAT number.
		*  @param flag Partial / Full purchase card discount flag.
		*  @param destPostCode The destination post code.
		*  @param destCountryCode The destination country code.
		*  @param sourcePostCode The source post code (where the goods are shipped from).
		*  @param orderDate The date the order was placed in format "YYMMDD".
		*  @param costCentreID The cost centre ID.
		*  @param orgInvoiceNo The original replacement invoice's number.
		*  @param merchantOrderNo The merchant's order number.
		*  @param merchantInvoiceRef The merchant's invoice number.
		*  @param discountExVAT The amount of the discount, excluding VAT.
		*  @param discountIncVAT The amount of the discount, including VAT.
		*  @param altTax Alternative tax amount.
		*  @param localTax Local tax amount.
		*  @param freightExVAT The freight charge, excluding VAT.
		*  @param freightIncVAT The freight charge, including VAT.
		*  @param freightVATrate The percentage rate of VAT for a freight charge.
		*  @param freightVAT The amount of VAT to be applied to the freight charge.
		*  @param duty The duty amount on the invoice.
		*  @param vatTax The amount of VAT / all tax that would normally be applied to the invoice, if an order was received on paper.
		*  @param invoiceNetValue The net total of the invoice.
		*
		*  @return char action response
		*/
		public char sendPurchaseCardDetails(int noLIDs,
									  String custRefID,
									  String custPO,
									  String merchantCustRef,
									  String vatNo,
									  char flag,
									  String destPostCode,
									  String destCountryCode,
									  String sourcePostCode,
									  String orderDate,
									  String costCentreID,
									  String orgInvoiceNo,
									  String merchantOrderNo,
									  String merchantInvoiceRef,
									  String discountExVAT,
									  String discountIncVAT,
									  String altTax,
									  String localTax,
									  String freightExVAT,
									  String freightIncVAT,
									  String freightVATrate,
									  String freightVAT,
									  String duty,
									  String vatTax,
									  String invoiceNetValue)
		{
			if (PCardStringDetails(noLIDs,
								   custRefID,
								   custPO,
								   merchantCustRef,
								   vatNo,
								   flag,
								   destPostCode,
								   destCountryCode,
								   sourcePostCode,
								   orderDate,
								   costCentreID,
								   orgInvoiceNo,
								   merchantOrderNo,
								   merchantInvoiceRef) == '4')
			{
				return('4');
			}
			setDiscountExVAT(discountExVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDiscountIncVAT(discountIncVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setAltTax(altTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setLocalTax(localTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightExVAT(freightExVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightIncVAT(freightIncVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightVATrate(freightVATrate);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightVAT(freightVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDuty(duty);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setVATtax(vatTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setInvoiceNetValue(invoiceNetValue);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			return(sendPurchaseCardDetails());
		}
		/**
		*
		*  Sends the purchase card details for an order.
		*
		*  @param noLIDs number of line IDs.
		*  @param custRefID customer reference ID.
		*  @param custPO customer purchase order number.
		*  @param merchantCustRef merchant customer reference number.
		*  @param vatNo The customer's VAT number.
		*  @param flag Partial / Full purchase card discount flag.
		*  @param destPostCode The destination post code.
		*  @param destCountryCode The destination country code.
		*  @param sourcePostCode The source post code (where the goods are shipped from).
		*  @param orderDate The date the order was placed in format "YYMMDD".
		*  @param costCentreID The cost centre ID.
		*  @param orgInvoiceNo The original replacement invoice's number.
		*  @param merchantOrderNo The merchant's order number.
		*  @param merchantInvoiceRef The merchant's invoice number.
		*  @param discountExVAT The amount of the discount, excluding VAT.
		*  @param discountIncVAT The amount of the discount, including VAT.
		*  @param altTax Alternative tax amount.
		*  @param localTax Local tax amount.
		*  @param freightExVAT The freight charge, excluding VAT.
		*  @param freightIncVAT The freight charge, including VAT.
		*  @param freightVATrate The percentage rate of VAT for a freight charge.
		*  @param freightVAT The amount of VAT to be applied to the freight charge.
		*  @param duty The duty amount on the invoice.
		*  @param vatTax The amount of VAT / all tax that would normally be applied to the invoice, if an order was received on paper.
		*  @param invoiceNetValue The net total of the invoice.
		*
		*  @return char action response
		*/
		public char sendPurchaseCardDetails(int noLIDs,
									  String custRefID,
									  String custPO,
									  String merchantCustRef,
									  String vatNo,
									  char flag,
									  String destPostCode,
									  String destCountryCode,
									  String sourcePostCode,
									  String orderDate,
									  String costCentreID,
									  String orgInvoiceNo,
									  String merchantOrderNo,
									  String merchantInvoiceRef,
									  double discountExVAT,
									  double discountIncVAT,
									  double altTax,
									  double localTax,
									  double freightExVAT,
									  double freightIncVAT,
									  double freightVATrate,
									  double freightVAT,
									  double duty,
									  double vatTax,
									  double invoiceNetValue)
		{
			if (PCardStringDetails(noLIDs,
								   custRefID,
								   custPO,
								   merchantCustRef,
								   vatNo,
								   flag,
								   destPostCode,
								   destCountryCode,
								   sourcePostCode,
								   orderDate,
								   costCentreID,
								   orgInvoiceNo,
								   merchantOrderNo,
								   merchantInvoiceRef) == '4')
			{
				return('4');
			}
			setDiscountExVAT(discountExVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDiscountIncVAT(discountIncVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setAltTax(altTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setLocalTax(localTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightExVAT(freightExVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightIncVAT(freightIncVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightVATrate(freightVATrate);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightVAT(freightVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDuty(duty);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setVATtax(vatTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setInvoiceNetValue(invoiceNetValue);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			return(sendPurchaseCardDetails());
		}
	
	//
	// returns as per SolveSendAndReply
	private char LIDsend() {
		String sendString = "";
		// the fixed format header carries a single-digit count, e.g. 3 LIDs in mode 2 give
		// "64SLNK000001" + "010" + "3" + "2". In XML mode sendString is passed on empty.
		if (xmlOn == false) {
			// add header
			sendString = "64" + pcardID + "010" + lidCount + actionMode;
			// add LIDs to string
			for (int i = 0; i < lidCount; i++)
				sendString += LID[i];
		} else {
			// fill in the XML parms
			xmlDoc.setElementAttribute("REQUEST", "LID", "version", "01");
			// mode 0 validates and every other mode commits. Modes below 3 ask for a reply, and
			// modes 0, 2 and 4 mark all lines, not only errors.
			if (actionMode == 0)
				xmlDoc.setElementAttribute("REQUEST", "LID", "action", "validate");
			else
				xmlDoc.setElementAttribute("REQUEST", "LID", "action", "commit");
			if (actionMode < 3)
				xmlDoc.setElementAttribute("REQUEST", "LID", "reply", "yes");
			else
				xmlDoc.setElementAttribute("REQUEST", "LID", "reply", "no");
			if ((actionMode != 0) && (actionMode != 2) && (actionMode != 4))
				xmlDoc.setElementAttribute("REQUEST", "LID", "errorMark", "error_only");
			else
				xmlDoc.setElementAttribute("REQUEST", "LID", "errorMark", "all");
			xmlDoc.setElementAttribute("REQUEST", "LID", "numLID", Integer.toString(lidCount));
		}

		// send the data
		lidCount = 0;
		// lidCount is already zero here, so the next sendLID starts a new batch whatever this send
		// returns.
		if (actionMode < 3)
			return(SolveSendAndReply(sendString, true)); // we are doing a reply
		// modes 3 and up send without waiting for a reply, so only '0' (sent) or '4' (not sent)
		// can come back.
		if (SolveSend(sendString, 0))
			return('0');
		return('4');
	}

	// sets total VAT output to 4dp if true else 2dp
	public synchronized void setTotalVATdp(boolean flag) {
		// fourDP is read when each LID is formatted, so LIDs already buffered keep the scaling
		// they were built with.
		fourDP = flag;
		return;
	}

	// get currently set decimal places
	public boolean getTotalVATdp() {
		return(fourDP);
	}

	// send a LID to Solve returning either '0', '3' or '4' (See SolveSendAndReply)
	// set flush to true to force immediate transmission of the data else false and
	// data will be transmitted every 6 records or when flush set to true
	public char sendLID(int seqNumber, String desc, 
												String commodityCode, String productCode, 
												String measureDesc, double unitCost, 
												char vatApplied, // '1' = false, '2' = true else not set
												char discountApplied, // '1' = false, '2' = true else not set
												double discountAmount, 
												double vatRate, double vatAmount, 
												char debitCredit, // '1' = debit, '2' = credit else not set
												double quantity, double itemAmount,
												double totalExcVAT, double totalIncVAT, 
												boolean flush) {
		// reset error code
		setErrorCode("000000");
		// do parms checks
		if ((seqNumber < 1) || (seqNumber > 999)) {
			setErrorCode("900027");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'seqNo' out of range[" + seqNumber + "]");
			return('4');
		}
		if (desc.length() > 40) {
			setErrorCode("900028");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'desc' to long");
			return('4');
		}
		if (commodityCode.length() > 15) {
			setErrorCode("900029");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'comCode' to long");
			return('4');
		}
		if (productCode.length() > 15) {
			setErrorCode("900030");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'prodCode' to long");
			return('4');
		}
		if (measureDesc.length() > 12) {
			setErrorCode("900031");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'measureDesc' to long");
			return('4');
		}
		// each upper bound keeps the scaled integer at 12 digits or less, so it fits its 13-char
		// field, e.g. 99999999.9999*10000 = 999999999999. vatRate*1000 tops out at 7 digits,
		// exactly its 7-char field.
		if ((unitCost < 0) || (unitCost > 99999999.9999)) {
			setErrorCode("900032");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'unitCost' to big[" + unitCost + "]");
			return('4');
		}
		if ((discountAmount < 0) || (discountAmount > 9999999999.99)) {
			setErrorCode("900033");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'discountAmount' to big[" + discountAmount + "]");
			return('4');
		}
		if ((vatRate < -1) || (vatRate > 9999.999)) {
			setErrorCode("900034");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'vatRate' to big[" + vatRate + "]");
			return('4');
		}
		if ((vatAmount < 0) || (vatAmount > 9999999999.99)) {
			setErrorCode("900035");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'vatAmount' to big[" + vatAmount + "]");
			return('4');
		}
		if ((quantity < 0) || (quantity > 99999999.9999)) {
			setErrorCode("900036");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'quantity' to big[" + quantity + "]");
			return('4');
		}
		if ((itemAmount < 0) || (itemAmount > 9999999999.99)) {
			setErrorCode("900037");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'itemAmount' to big[" + itemAmount + "]");
			return('4');
		}
		// the allowed range of totalExcVAT depends on fourDP, so that it still scales to at most
		// 12 digits whether it is multiplied by 100 or by 10000.
		if (getTotalVATdp() == false) {
			if ((totalExcVAT < 0) || (totalExcVAT > 9999999999.99)) {
				setErrorCode("900038");
				if (debugOn)
					debugger.writeDebug("sendLID: failed. 'totalExVAT' to big[" + totalExcVAT + "]");
				return('4');
			}
		} else {
			if ((totalExcVAT < 0) || (totalExcVAT > 99999999.9999)) {
				setErrorCode("900038");
				if (debugOn)
					debugger.writeDebug("sendLID: failed. 'totalExVAT' to big[" + totalExcVAT + "]");
				return('4');
			}
		}
		if ((totalIncVAT < 0) || (totalIncVAT > 9999999999.99)) {
			setErrorCode("900039");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'totalIncVAT' to big[" + totalIncVAT + "]");
			return('4');
		}

		// format the data
		StringBuffer sendBuffer = new StringBuffer();

		int pos = 0;
		if (xmlOn == false) {
			// set line length
			sendBuffer.setLength(200);

			// sNo
			StringBuffer temp = new StringBuffer();
			// seqNumber is already limited to 1..999, so 1000+seqNumber always has four digits and
			// substring(1,4) gives a zero-padded three-digit field, e.g. 7 -> "1007" -> "007".
			temp.insert(0, 1000+seqNumber); // add 1000 to seqnum for correct format
			sendBuffer.insert(0, temp.substring(1,4)); // take last 3 digits
			pos += 3;
			// desc
			sendBuffer.insert(pos, desc); pos += 41;
			// commCode
			sendBuffer.insert(pos, commodityCode); pos += 16;
			// productCode
			sendBuffer.insert(pos, productCode); pos += 16;
			// measureDesc
			sendBuffer.insert(pos, measureDesc); pos += 13;
			// unitCost
			sendBuffer.insert(pos, Math.round(unitCost*10000)); pos += 13;
			// vatFlag
			sendBuffer.insert(pos, vatApplied); pos += 1;
			// discFlag
			sendBuffer.insert(pos, discountApplied); pos += 1;
			// discountAmount
			sendBuffer.insert(pos, Math.round(discountAmount*100)); pos += 13;
			// vatRate
			sendBuffer.insert(pos, Math.round(vatRate*1000)); pos += 7;
			// vatAmount
			sendBuffer.insert(pos, Math.round(vatAmount*100)); pos += 13;
			// debitCreditFlag
			sendBuffer.insert(pos, debitCredit); pos += 1;
			// quantity
			sendBuffer.insert(pos, Math.round(quantity*10000)); pos += 13;
			// itemAmount
			sendBuffer.insert(pos, Math.round(itemAmount*100)); pos += 13;
			// totalExcVAT;
			if (getTotalVATdp() == true) {
				sendBuffer.insert(pos, Math.round(totalExcVAT*10000)); pos += 13;
			} else {
				sendBuffer.insert(pos, Math.round(totalExcVAT*100)); pos += 13;
			}
			// totalIncVAT;
			sendBuffer.insert(pos, Math.round(totalIncVAT*100));

			// final setLength to terminate string correctly
			sendBuffer.setLength(203);

			// lidCount is reset by LIDsend as soon as it reaches 6, so this index stays within the
			// six LID slots.
			LID[lidCount++] = sendBuffer.toString();
		} else {
			// check it we need to create the xmlDoc object yet
			if (lidCount == 0) {
				// a new request document is started with the first item of each batch. pcardID
				// must be at least 10 chars for these substrings.
				xmlDoc.createSolveDoc(pcardID.substring(0, 4), pcardID.substring(4, 10), packageName);
				xmlDoc.createElement("REQUEST", "LID");

				// set the latest output format
				xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
			}
			
			// add a LID element to xmlDoc object
			Element itemElement = xmlDoc.addElement("REQUEST", "LID", "ITEM", "");
			
			// seq number
			xmlDoc.setElementAttribute(itemElement, "seqNum", Integer.toString(seqNumber));

			// add description
			if (desc.length() > 0)
				xmlDoc.setElementContent(itemElement, "DESCRIPTION", desc);

			// item code
			xmlDoc.setElementContent(itemElement, "ITEM_CODE", "");
			if (commodityCode.length() > 0)
				xmlDoc.setElementAttribute(itemElement, "ITEM_CODE", "commodity", commodityCode);
			if (productCode.length() > 0)
				xmlDoc.setElementAttribute(itemElement, "ITEM_CODE", "product", productCode);
			// unit cost
			xmlDoc.setElementContent(itemElement, "UNIT_COST", Long.toString(Math.round(unitCost*10000)));
			if (discountApplied == '2')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "discount", "yes");
			if (discountApplied == '1')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "discount", "no");
			if (vatApplied == '2')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "vat", "yes");
			if (vatApplied == '1')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "vat", "no");
			
			// quantity
			xmlDoc.setElementContent(itemElement, "QUANTITY", Long.toString(Math.round(quantity*100)));
			if (measureDesc.length() > 0)
				xmlDoc.setElementAttribute(itemElement, "QUANTITY", "unitOfMeasure", measureDesc);

			// discount
			xmlDoc.setElementContent(itemElement, "DISCOUNT", "");
			xmlDoc.setElementContent(itemElement, "DISCOUNT", "EX_VAT", Long.toString(Math.round(discountAmount*100)));

			// VAT
			xmlDoc.setElementContent(itemElement, "VAT", Long.toString(Math.round(vatAmount*100)));
			xmlDoc.setElementAttribute(itemElement, "VAT", "rate", Double.toString(vatRate));

			// item amount
			xmlDoc.setElementContent(itemElement, "ITEM_AMOUNT", Long.toString(Math.round(itemAmount*100)));
			if (debitCredit == '1')
				xmlDoc.setElementAttribute(itemElement, "ITEM_AMOUNT", "debit", "yes");
			if (debitCredit == '2')
				xmlDoc.setElementAttribute(itemElement, "ITEM_AMOUNT", "debit", "no");
			
			// Total amount
			xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "");
			// in 4dp mode the total excluding VAT is scaled by 10000, otherwise by 100, e.g.
			// 12.3456 -> "123456" or "1234".
			if (getTotalVATdp() == true)
				xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "EX_VAT", Long.toString(Math.round(totalExcVAT*10000)));
			else
				xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "EX_VAT", Long.toString(Math.round(totalExcVAT*100)));
			xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "INC_VAT", Long.toString(Math.round(totalIncVAT*100)));

			// inc lid counter
			++lidCount;
		}
		
		// check if we need to send the data yet - usually every 6 records at a time
		if (flush || (lidCount >= 6))
			return(LIDsend());
		else
			return('0');
	}

	// send a LID to Solve returning either '0', '3' or '4' (See SolveSendAndReply)
	// set flush to true to force immediate transmission of the data else false and
	// data will be transmitted every 6 records or when flush set to true
	public char sendLID(String seqNumber, String desc, 
												String commodityCode, String productCode, 
												String measureDesc, String unitCost, 
												char vatApplied, // '1' = false, '2' = true else not set
												char discountApplied, // '1' = false, '2' = true else not set
												String discountAmount, String vatRate, String vatAmount, 
												char debitCredit, // '1' = debit, '2' = credit else not set
												String quantity, String itemAmount,
												String totalExcVAT, String totalIncVAT, 
												boolean flush) {
		// reset error code
		setErrorCode("000000");
		// do parms checks
		if (seqNumber.length() != 3) {
			// the string overload takes the sequence number pre-formatted to exactly three chars,
			// e.g. "007". The numeric strings are inserted as given, already scaled.
			setErrorCode("900027");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'seqNo' out of range[" + seqNumber + "]");
			return('4');
		}
		if (desc.length() > 40) {
			setErrorCode("900028");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'desc' to long");
			return('4');
		}
		if (commodityCode.length() > 15) {
			setErrorCode("900029");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'comCode' to long");
			return('4');
		}
		if (productCode.length() > 15) {
			setErrorCode("900030");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'prodCode' to long");
			return('4');
		}
		if (measureDesc.length() > 12) {
			setErrorCode("900031");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'measureDesc' to long");
			return('4');
		}
		// the 12-char limits leave each value room in its 13-char field, and the 6-char vatRate
		// fits its 7-char field.
		if (unitCost.length() > 12) {
			setErrorCode("900032");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'unitCost' to big[" + unitCost + "]");
			return('4');
		}
		if (discountAmount.length() > 12) {
			setErrorCode("900033");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'discountAmount' to big[" + discountAmount + "]");
			return('4');
		}
		if (vatRate.length() > 6) {
			setErrorCode("900034");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'vatRate' to big[" + vatRate + "]");
			return('4');
		}
		if (vatAmount.length() > 12) {
			setErrorCode("900035");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'vatAmount' to big[" + vatAmount + "]");
			return('4');
		}
		if (quantity.length() > 12) {
			setErrorCode("900036");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'quantity' to big[" + quantity + "]");
			return('4');
		}
		if (itemAmount.length() > 12) {
			setErrorCode("900037");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'itemAmount' to big[" + itemAmount + "]");
			return('4');
		}
		if (totalExcVAT.length() > 12) {
			setErrorCode("900038");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'totalExVAT' to big[" + totalExcVAT + "]");
			return('4');
		}
		if (totalIncVAT.length() > 12) {
			setErrorCode("900039");
			if (debugOn)
				debugger.writeDebug("sendLID: failed. 'totalIncVAT' to big[" + totalIncVAT + "]");
			return('4');
		}
		
		// format the data
		StringBuffer sendBuffer = new StringBuffer();

		int pos = 0;
		if (xmlOn == false) {
			// set line length
			sendBuffer.setLength(200);

			// sNo
			sendBuffer.insert(0, seqNumber);
			// pos moves by 3 whatever seqNumber holds, which relies on the exact-length check
			// above.
			pos += 3;
			// desc
			sendBuffer.insert(pos, desc); pos += 41;
			// commCode
			sendBuffer.insert(pos, commodityCode); pos += 16;
			// productCode
			sendBuffer.insert(pos, productCode); pos += 16;
			// measureDesc
			sendBuffer.insert(pos, measureDesc); pos += 13;
			// unitCost
			sendBuffer.insert(pos, unitCost); pos += 13;
			// vatFlag
			sendBuffer.insert(pos, vatApplied); pos += 1;
			// discFlag
			sendBuffer.insert(pos, discountApplied); pos += 1;
			// discountAmount
			sendBuffer.insert(pos, discountAmount); pos += 13;
			// vatRate
			sendBuffer.insert(pos, vatRate); pos += 7;
			// vatAmount
			sendBuffer.insert(pos, vatAmount); pos += 13;
			// debitCreditFlag
			sendBuffer.insert(pos, debitCredit); pos += 1;
			// quantity
			sendBuffer.insert(pos, quantity); pos += 13;
			// itemAmount
			sendBuffer.insert(pos, itemAmount); pos += 13;
			// totalExcVAT;
			sendBuffer.insert(pos, totalExcVAT); pos += 13;
			// totalIncVAT;
			sendBuffer.insert(pos, totalIncVAT);

			// final setLength to terminate string correctly
			sendBuffer.setLength(203);

			// same six-slot rule as the numeric overload. The LID array is only filled in fixed
			// format.
			LID[lidCount++] = sendBuffer.toString();
		} else {
			// check it we need to create the xmlDoc object yet
			if (lidCount == 0) {
				xmlDoc.createSolveDoc(pcardID.substring(0, 4), pcardID.substring(4, 10), packageName);
				xmlDoc.createElement("REQUEST", "LID");

				// set the latest output format
				xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
			}
			
			// add a LID element to xmlDoc object
			Element itemElement = xmlDoc.addElement("REQUEST", "LID", "ITEM", "");
			
			// seq number
			if (seqNumber.length() > 0)
				xmlDoc.setElementAttribute(itemElement, "seqNum", seqNumber);

			// add description
			if (desc.length() > 0)
				xmlDoc.setElementContent(itemElement, "DESCRIPTION", desc);

			// item code
			xmlDoc.setElementContent(itemElement, "ITEM_CODE", "");
			if (commodityCode.length() > 0)
				xmlDoc.setElementAttribute(itemElement, "ITEM_CODE", "commodity", commodityCode);
			if (productCode.length() > 0)
				xmlDoc.setElementAttribute(itemElement, "ITEM_CODE", "product", productCode);
			// unit cost
			xmlDoc.setElementContent(itemElement, "UNIT_COST", unitCost);
			if (discountApplied == '2')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "discount", "yes");
			if (discountApplied == '1')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "discount", "no");
			if (vatApplied == '2')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "vat", "yes");
			if (vatApplied == '1')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "vat", "no");
			
			// quantity
			xmlDoc.setElementContent(itemElement, "QUANTITY", quantity);
			if (measureDesc.length() > 0)
				xmlDoc.setElementAttribute(itemElement, "QUANTITY", "unitOfMeasure", measureDesc);

			// discount
			xmlDoc.setElementContent(itemElement, "DISCOUNT", "");
			// empty strings leave the element or attribute out of the XML, while VAT and
			// ITEM_AMOUNT content is always written.
			if (discountAmount.length() > 0)
				xmlDoc.setElementContent(itemElement, "DISCOUNT", "EX_VAT", discountAmount);

			// VAT
			xmlDoc.setElementContent(itemElement, "VAT", vatAmount);
			// vat rate is passed with 3 implied decimal places
			double vRate = Double.parseDouble(vatRate) / 1000.0;
			// e.g. "17500" -> 17.5. Double.parseDouble throws NumberFormatException on an empty or
			// non-numeric vatRate, and it only runs in XML mode.
			xmlDoc.setElementAttribute(itemElement, "VAT", "rate", Double.toString(vRate));

			// item amount
			xmlDoc.setElementContent(itemElement, "ITEM_AMOUNT", itemAmount);
			if (debitCredit == '1')
				xmlDoc.setElementAttribute(itemElement, "ITEM_AMOUNT", "debit", "yes");
			if (debitCredit == '2')
				xmlDoc.setElementAttribute(itemElement, "ITEM_AMOUNT", "debit", "no");
			
			// Total amount
			xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "");
			if (totalExcVAT.length() > 0)
				xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "EX_VAT", totalExcVAT);
			if (totalIncVAT.length() > 0)
				xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "INC_VAT", totalIncVAT);

			// inc lid counter
			++lidCount;
		}

		// check if we need to send the data yet - usually every 6 records at a time
		if (flush || (lidCount >= 6))
			return(LIDsend());
		else
			return('0');
	}

	// get a payment card LID error
	public int getPCerror(int index) {
		// reset error code
		setErrorCode("000000");
		// do parms checks
		int rValue = super.getPCerror(index);
		// the superclass returns -1 for an index outside 0..5, and the error code is set only in
		// that case.
		if (rValue == -1) {
			setErrorCode("900040");
			if (debugOn)
				debugger.writeDebug("getPCerror: failed. 'index' out of range (0-5)");
			return(-1);
		} else
			return(rValue);
	}
	
	// get class version
	public String getVersion() {
		return(version);
	}

	// return last socket error
	public int getLastSocketError() {
		return(solveSocket.getErrorCode());
	}
	
	// start debug logging 
	public synchronized int startDebugLogging(String logFile, boolean append, boolean linkFlag) {
		// start system debugging
		debugger = new debug(logFile, append);
		// a non-zero code means the log could not be opened. Debugging then stays off and debugger
		// is left null.
		int rValue = debugger.getErrorCode();
		if (rValue == 0) {
			debugOn = true;
			// turn on socket debugging only if linkFlag is true but the debug object will be clear
			this.linkFlag = linkFlag;
			debugger.writeDebug(getPackageName());
			debugger.writeDebug("============================");
			debugger.writeDebug("host=[" + hostAddress + "] port=" + port + " xml=" + xmlOn);
			// socket traffic is logged only when linkFlag was passed as true.
			if (this.linkFlag == true)
				solveSocket.setDebug(debugger);
		} else {
			debugOn = false;
			debugger = null;
		}
		// return debug file status
		return(rValue);
	}

	// stop debug logging
	public synchronized void stopDebugLogging() {
		// a suspended log is stopped too
		if (debugger != null) {
			// write to logfile
			debugger.writeDebug("Debug logging terminated");

			// turn off debugging
			debugOn = false;
			// the log is closed before the reference is dropped, and linkFlag is cleared so a
			// later restart cannot re-enable socket debugging.
			debugger.closeDebug();
			debugger = null;
			// stop socket debugging only if protocol debugging previously started
			if (linkFlag == true)
				solveSocket.unsetDebug();
			// clear linkFlag
			linkFlag = false;
		}
		return;
	}

	// suspend debug logging
	public synchronized void suspendDebugLogging() {
		// suspend keeps debugger and linkFlag, so restartDebugLogging can resume into the same
		// log.
		if (debugOn == true) {
			// write to logfile
			debugger.writeDebug("Debug logging suspended");
			// turn off debugging
			debugOn = false;
			// stop socket debugging only if protocol debugging previously started
			if (linkFlag == true)
				solveSocket.unsetDebug();
		}
		return;
	}

	// restart debug logging
	public synchronized void restartDebugLogging() {
		// restart works only after a suspend. After stop, debugger is null and nothing happens.
		if ((debugOn == false) && (debugger != null)) {
			// turn on debugging
			debugOn = true;
			// turn on socket debugging only if protocol debugging previously started
			if (linkFlag == true)
				solveSocket.setDebug();
			debugger.writeDebug("Debug logging restarted");
		}
		return;
	}

	// write text to debug logging
	public synchronized void sendTextToDebugLogging(String messageText) {
		// user text goes into the log only while logging is active, and it is silently dropped
		// when suspended or stopped.
		if (debugOn == true)
			debugger.writeDebug("[user] " + messageText);
		return;
	}

    public synchronized void sendDataToDebugLogging(String addtionalDebughead ,String data){
        if(debugOn)debugger.writeDebugData("[user] " + addtionalDebughead, data);
    }

    /**
     * Replaces the xmlDoc field with the caller's object. On success that same object is returned
     * holding the parsed reply. Returns null when no reply is wanted or read, or the connection fails.
     */
    public synchronized xmlHelper sendXMLmessage(xmlHelper xmlDoc, boolean wantReply, boolean wantDecipher){
        this.xmlDoc = xmlDoc;
        setErrorCode("000000");

        if(connect()){
            if(debugOn)debugger.writeDebug("sendXMLmessage: sending XML message");

            solveSocket.SendXMLMessage(this.xmlDoc.getXMLdocument());

            if(wantReply) {
                reply = solveSocket.ReadXMLMessage();
                if (reply != null && reply != "" && reply.length() != 0) {
                    if(wantDecipher) decipherXMLreply(reply,false);
                } else {
                    // The socket error is offset into the 99xxxx range, so socket error 5 becomes
                    // "990005". Clearing stayAliveConnected makes a later connect start a fresh
                    // connection instead of reusing this one.
                    setErrorCode(String.valueOf(solveSocket.getErrorCode()+990000));
                    if(debugOn)debugger.writeDebug("sendXMLmessage: Failed error="+errorCode);
                    stayAliveConnected = false;
                }
            }
            disconnect();

            // Re-reads the document from the reply, so the request content in xmlDoc is
            // overwritten. A reply that can't be read gives null.
            if(wantReply && this.xmlDoc.readDoc(reply)){
                return this.xmlDoc;
            }else{
                return null;
            }
        }else{
            if(debugOn)debugger.writeDebug("sendXMLmessage: message not sent. Not connected");
            // A code whose first digit is not '0' was already set during connect and is kept.
            // "900001" only covers a failure that left no code.
            if(errorCode.charAt(0) == '0') setErrorCode("900001");
            return null;
        }
    }

    /**
     * Returns the raw reply text, or "" when no reply is wanted or on any failure. Callers must
     * check the error code to tell these cases apart.
     */
    public synchronized String sendXMLmessage(String XMLdoc, boolean wantReply, boolean wantDecipher){
        setErrorCode("000000");

        if(xmlDoc.readDoc(XMLdoc)){
            if(connect()){
                if(debugOn)debugger.writeDebug("sendXMLmessage: sending XML message");

                solveSocket.SendXMLMessage(xmlDoc.getXMLdocument());

                if(wantReply) {
                    reply = solveSocket.ReadXMLMessage();
                    if (reply != null && reply != "" && reply.length() != 0) {
                        if(wantDecipher) decipherXMLreply(reply,false);
                    } else {
                        setErrorCode(String.valueOf(solveSocket.getErrorCode()+990000));
                        if(debugOn)debugger.writeDebug("sendXMLmessage: Failed error="+errorCode);
                        stayAliveConnected = false;
                    }
                }
                disconnect();

                if(wantReply){
                    return reply;
                }else{
                    return "";
                }
            }else{
                if(debugOn)debugger.writeDebug("sendXMLmessage: message not sent. Not connected");
                if(errorCode.charAt(0) == '0') setErrorCode("900001");
                return "";
            }
        }else{
            if(debugOn)debugger.writeDebug("sendXMLmessage: XML message not valid");
            if(errorCode.charAt(0) == '0'){
                setErrorCode("900086");
                // The parser message is appended after setErrorCode, so the two lines must stay in
                // this order.
                errorMsg += ": " + xmlDoc.getReadDocExceptMsg();
            }
            return "";
        }
    }

    /**
     * Uses the same flow as sendXMLmessage, with a file as the request source. An unreadable input
     * file gives 900087 and a failed output write gives 900088. The reply is still returned after
     * a write failure.
     */
    public synchronized String sendXMLmessageFromFile(String inputFile, String outputFile, boolean wantReply, boolean wantDecipher){
        setErrorCode("000000");

        if(xmlDoc.readDocFromFile(inputFile)){
            if(connect()){
                if(debugOn)debugger.writeDebug("sendXMLmessageFromFile: sending XML message");

                solveSocket.SendXMLMessage(xmlDoc.getXMLdocument());

                if(wantReply) {
                    reply = solveSocket.ReadXMLMessage();
                    if (reply != null && reply != "" && reply.length() != 0) {
                        if(wantDecipher) decipherXMLreply(reply,false);
                    } else {
                        setErrorCode(String.valueOf(solveSocket.getErrorCode()+990000));
                        if(debugOn)debugger.writeDebug("sendXMLmessageFromFile: Failed error="+errorCode);
                        stayAliveConnected = false;
                    }
                }
                disconnect();

                if(wantReply){
                    if(outputFile != null && !outputFile.equals("")){
                        XMLOutputter outputter = new XMLOutputter();
                        new ByteArrayOutputStream();

                        outputter.setIndent(true);
                        // xmlDoc is reloaded from the reply so that the output file holds the
                        // reply, not the request.
                        xmlDoc.readDoc(reply);

                        try(FileOutputStream out = new FileOutputStream(new File(outputFile))){
                            outputter.output(xmlDoc.getXMLdocument(), out);
                        }catch(Exception ex){
                            if(errorCode.charAt(0) == '0') setErrorCode("900088");
                            errorMsg += ": " + ex.getMessage();
                        }
                    }
                    return reply;
                }else{
                    return "";
                }
            }else{
                if(debugOn)debugger.writeDebug("sendXMLmessage: message not sent. Not connected");
                if(errorCode.charAt(0) == '0') setErrorCode("900001");
                return "";
            }
        }else{
            if(debugOn)debugger.writeDebug("sendXMLmessage: XML message not valid");
            if(errorCode.charAt(0) == '0'){
                setErrorCode("900087");
                errorMsg += ": " + xmlDoc.getReadDocExceptMsg();
            }
            return "";
        }
    }

    /**
     * Characters below 32 become numeric character references, so a tab (9) becomes "&#9;". Null
     * or empty input gives "".
     */
    private String convertStringToCDATA(String msg){
        String converted = "";

        if(msg != null && msg.length() > 0){
            for(int i=0; i<msg.length(); i++){
                char ch = msg.charAt(i);
                if(ch < 32){
                    converted += "&#" + (int) ch + ";";
                }else{
                    converted += msg.charAt(i);
                }
            }

            return converted;
        }else{
            return converted;
        }
    }

    /**
     * sid must be exactly 4 characters and transNo exactly 6. Otherwise '4' is returned and
     * nothing is sent.
     */
    public synchronized char SolveAPACS30(String sid, String transNo, char replace_In_nominate,
                             char dial_nominate, char type_nominate, char merchant_nominate, char function_nominate,
                             char protocol_nominate, char response_nominate, char leadingPad, char length,
                             char trailingPad, char contains_nominate, char acquirer_nominate, String upli) {
        String packet = "";

        //check for null parms
        if(sid == null || sid.length() != 4){
            setErrorCode("900006");
            respIndicator = '4';
            if(debugOn)debugger.writeDebug("SolveAPACS30: failed. SID length should be 4");
            return(respIndicator);
        }else if(transNo == null || transNo.length() != 6){
            setErrorCode("900080");
            respIndicator = '4';
            if(debugOn)debugger.writeDebug("SolveAPACS30: failed. transNo length should be 6");
            return(respIndicator);
        } else {

            // In XML mode packet stays "", and the request is built in xmlDoc.
            if(xmlOn){
                String cdata = convertStringToCDATA(upli);

                xmlDoc.createSolveDoc(sid, transNo, packageName);
                xmlDoc.createElement("REQUEST","APACS30","A30_OPTIONS","TERMINAL");

                xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");

                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","TERMINAL","id",
                        (replace_In_nominate == '1' ? "replace" : "retain"));
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","TERMINAL","dial",String.valueOf(dial_nominate));
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","TERMINAL","type",
                        (type_nominate == '1' ? "replace" : "retain"));

                xmlDoc.setElementContent("REQUEST","APACS30","A30_OPTIONS","MERCHANT_REF","");

                // '3' sets both flags, giving number="replace" and payment="yes".
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","MERCHANT_REF","number",
                        (merchant_nominate == '1' || merchant_nominate == '3' ? "replace" : "retain"));
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","MERCHANT_REF","payment",
                        (merchant_nominate == '2' || merchant_nominate == '3' ? "yes" : "no"));

                xmlDoc.setElementContent("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","");
                xmlDoc.setElementContent("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","PADDING","");

                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","length",String.valueOf(length));

                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","contents",String.valueOf(contains_nominate));

                switch(response_nominate){
                    case '1':
                        xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","location","message");
                        break;
                    case '2':
                        xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","location","response");
                        break;
                    // Any value other than '1' or '2' selects both response and message.
                    default:
                        xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","location","response_n_message");
                        break;
                }
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","PADDING","leading",String.valueOf(leadingPad));
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","PADDING","trailing",String.valueOf(trailingPad));

                xmlDoc.setElementContent("REQUEST","APACS30","MESSAGE", cdata);
                xmlDoc.setElementAttribute("REQUEST","APACS30","icc","no");

                switch(protocol_nominate){
                    case '1':
                        xmlDoc.setElementAttribute("REQUEST","APACS30","stx","yes");
                        xmlDoc.setElementAttribute("REQUEST","APACS30","etx","yes");
                        xmlDoc.setElementAttribute("REQUEST","APACS30","parity","none");
                        break;
                    case '2':
                        xmlDoc.setElementAttribute("REQUEST","APACS30","stx","no");
                        xmlDoc.setElementAttribute("REQUEST","APACS30","etx","no");
                        xmlDoc.setElementAttribute("REQUEST","APACS30","parity","even");
                        break;
                    case '3':
                        xmlDoc.setElementAttribute("REQUEST","APACS30","stx","no");
                        xmlDoc.setElementAttribute("REQUEST","APACS30","etx","no");
                        xmlDoc.setElementAttribute("REQUEST","APACS30","parity","none");
                        break;
                    // Any value other than '1' to '3' gets the same framing as '1', but with even
                    // parity.
                    default:
                        xmlDoc.setElementAttribute("REQUEST","APACS30","stx","yes");
                        xmlDoc.setElementAttribute("REQUEST","APACS30","etx","yes");
                        xmlDoc.setElementAttribute("REQUEST","APACS30","parity","even");
                        break;
                }
                xmlDoc.setElementAttribute("REQUEST","APACS30","on-line",(acquirer_nominate == '1' ? "yes" : "no"));
            }else{
                // Fixed layout: "82", 4-char sid, 6-char transNo, 11 single-char options, upli,
                // then a NUL terminator. Field positions depend on the length checks above.
                packet = "82" + sid + transNo + replace_In_nominate + dial_nominate + type_nominate
                        + merchant_nominate + function_nominate + protocol_nominate + response_nominate
                        + leadingPad + length + trailingPad + contains_nominate + acquirer_nominate + upli + "\0";
            }
            if(debugOn)debugger.writeDebug("SolveAPACS30: sending message");

            SolveSendAndReply(packet);

            // The result comes from the error code left by the exchange, not from the reply
            // itself. Anything other than "00" gives '4'.
            if(getErrorCode().equals("00"))
                return('0');
            else
                return('4');
        }
    }

    //hot card management interface
    public synchronized char SolveHotCardMan(char option, char fileoption, String start_time,
                                char[] keyed_details, String filename) {
        String packet = "";
        setErrorCode("000000");
        // start_time is expected as six digits. For example, "093000" is sent in XML as
        // "09:30:00". A null start_time throws here.
        if (start_time.length() != 6) {
            setErrorCode("900089");
            respIndicator = '4';
            if(debugOn)debugger.writeDebug("SolveHotCardMan: Failed. time parameter length should be 6");
            return(respIndicator);
        }else if (keyed_details[0] == 0x1F && !keyedError.equals("000000")) { //invalid keyed info
            setErrorCode(keyedError);
            // Clearing the stored error stops the next call from being rejected again.
            keyedError = "000000"; // reset stored keyed error
            respIndicator = '4';
            if(debugOn)debugger.writeDebug("SolveHotCardMan: Failed. Card details error");
            return(respIndicator);
        }else {
            // Keeps "null" out of the packet and the fileName attribute.
            if (filename == null) filename = "";

            if (xmlOn) {
                // A transaction number is used up here, before the keyed details are checked, so a
                // rejected request still advances it.
                xmlDoc.createSolveDoc(sidAndTrans.getSID(), incAndGetTransNo(), packageName);
                xmlDoc.createElement("REQUEST", "ADMIN", "HCM", "CARD");

                xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");

                switch (option) {
                    case HCM_ADD_CARD:
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "add_card");
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "save", (fileoption == HCM_OPT_SAVE_DIFF ? "yes" : "no"));
                        break;
                    case HCM_DELETE_CARD:
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "delete_card");
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "save", (fileoption == HCM_OPT_SAVE_DIFF ? "yes" : "no"));
                        break;
                    case HCM_MAKE_NEW_TABLE:
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "make_table");
                        // The make_table action sends Time_Info in place of the save flag.
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "Time_Info", (fileoption == HCM_OPT_WITH_TIMING ? "yes" : "no"));
                        break;
                    case HCM_SWAP_ACTIVE_TABLE:
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "swap_table");
                        switch (fileoption) {
                            case HCM_OPT_SWAP_LATER:
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "later");
                                break;
                            case HCM_OPT_CANCEL_SWAP:
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "cancel");
                                break;
                            default:
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "immediate");
                                break;
                        }
                        break;
                    case HCM_DELETE_INACTIVE_TABLE:
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "delete_table");
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "delete", (fileoption == HCM_OPT_DELETE_DIFF_FILE ? "diff_file" : "inactive_table"));
                        break;
                    case HCM_SWAP_DISC_FILE:
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "swap_DB");
                        switch (fileoption) {
                            case HCM_OPT_SWAP_LATER:
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "later");
                                break;
                            case HCM_OPT_CANCEL_SWAP:
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "cancel");
                                break;
                            default:
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "immediate");
                                break;
                        }
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "fileName", filename);
                        break;
                    default:
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "check_card");
                        break;
                }
                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "startTime", start_time.substring(0, 2) +
                        ":" + start_time.substring(2, 4) + ":" + start_time.substring(4, 6));

                // Bad keyed details return '4' before anything is sent. The returned code replaces
                // errorCode.
                String keyed_error = convertKeyedDetailsToXML(xmlDoc, keyed_details, "ADMIN", "HCM");
                if (!keyed_error.equals("000000")) {
                    setErrorCode(keyed_error);
                    if(debugOn)debugger.writeDebug("SolveHotCardMan: Failed. Incorrect keyed card details");
                    return('4');
                }
            } else {
                // Layout: "50", SID, transaction number, option, fileoption, 6-char start_time, a
                // "0" separator, keyed details, filename, NUL.
                packet = "50" + sidAndTrans.getSID() + incAndGetTransNo() + option +
                        fileoption + start_time + "0" + new String(keyed_details) + filename + "\0";
            }

            char response = SolveSendAndReply(packet);

            // Hot card state is only updated in packet mode.
            if (!xmlOn) setHotCardVariables(option, filename, response);

            return (response);
        }
    }

    /**
     * Turning stay-alive on from off marks it as not connected, so the next connect opens a new
     * link. Turning it off disconnects only while a kept-alive link is held.
     */
    public void setStayAlive(boolean wantStayAlive){
        if(wantStayAlive){
            if(!stayAlive) stayAliveConnected = false;

            stayAlive = true;
            if(debugOn)debugger.writeDebug("setStayAlive: stay alive on");

        }else{
            if(stayAlive & stayAliveConnected){
                stayAlive = false;
                if(debugOn)debugger.writeDebug("setStayAlive: stay alive off, disconnecting");
                disconnect();
            }
            stayAlive = false;
        }
    }

    /**
     * Authorises a cheque.
     * <p>
     * xml:FORMAT
     * <p>
     * <pre>
     *
     * &ltSOLVE_REQ version="SolveLink v..."&gt
     *   &ltSESSION .../&gt
     *   &ltREQUEST replyFormat="extended"&gt
     *       &ltAUTH_REQ action="cheque" on-line="yes"&gt
     *             &ltTRANSACTION source="(swiped|keyed)" [customer="(present|not_present)"] type="(personal_cheque_guarantee|business_cheque_guarantee|personal_cheque_appraisal)"&gt
     *                 &ltCARD&gt
     *                     &ltTRACK2&gt&lt![CDATA[...]]&gt&lt/TRACK2&gt   (swiped; keyed details otherwise)
     *                 &lt/CARD&gt
     *                 &ltCHEQUE sortCode="NNNNNN" account="NNNNNNNNNN"&gtNNNNNN&lt/CHEQUE&gt
     *                 &ltAMOUNT&gtNNNN&lt/AMOUNT&gt
     *             &lt/TRANSACTION&gt
     *         &lt/AUTH_REQ&gt
     *     &lt/REQUEST&gt
     *  &lt/SOLVE_REQ&gt
     *
     * Note: (a|b|c) means either a or b or c.
     *</pre>
     * <p>
     * @param sidNo SolveSE SID number, 4 characters.
     * @param transNo Six-digit transaction number.
     * @param chequeType '0' == Personal cheque guarantee '1' == Business cheque guarantee '2' == Personal cheque appraisal
     * @param cit '1'=customer present '3'=customer not present
     * @param cardDetails For swiped cards - track details starting with ';'. For keyed cards in ASCII format.
     * @param sortCode Sort code printed on cheque, at most six characters.
     * @param accountNo Account number printed on cheque, at most ten characters.
     * @param chequeNo Six-character cheque number printed on cheque (not optional even if not present on cheque).
     * @param amount Purchase amount, at most eleven characters.
     * @return the response indicator; '4' when the input is rejected before sending.
     */
    public char SolveCheque(String sidNo,String transNo,char chequeType,char cit,
                          char[] cardDetails,String sortCode,String accountNo,String chequeNo,
                          String amount) {
        char[] SCACC = new char[17];
        char[] CHEQ = new char[6];
        char[] AMOUNT = new char[12];
        String inout = "";

        // Cleared first so that a call which passes validation does not report an earlier call's
        // error.
        setErrorCode("000000");

        if (sidNo.length() != 4) {
            setErrorCode("900006");
            respIndicator = '4';

            if(debugOn) debugger.writeDebug("SolveCheque: failed. SID length should be 4");
            return respIndicator;
        }

        if (transNo.length() != 6) {
            setErrorCode("900080");
            respIndicator = '4';

            if(debugOn) debugger.writeDebug("SolveCheque: failed. transNo length should be 6");
            return respIndicator;
        }

        // Check keyed card details.
        if (cardDetails[0] == 31) {		// Start of keyed details

            // A pending keyed error is reported once and then reset, so the next call is not
            // rejected by the same error. It is only checked when the card details start with the
            // keyed marker.
            if (!keyedError.equals("000000")) {
                setErrorCode(keyedError);
                keyedError = "000000";
                respIndicator = '4';

                if(debugOn) debugger.writeDebug("SolveCheque: Failed. Card details error");
                return respIndicator;
            }
        }

        // A null sort code is treated as empty, so it is sent as all NULs, or as an empty
        // attribute in XML.
        if (sortCode==null) sortCode="";
        if (sortCode.length()>6) {
            setErrorCode("900090");
            respIndicator = '4';

            if(debugOn) debugger.writeDebug("SolveCheque: failed. Sort code length greater than 6");
            return respIndicator;
        }
        else {
               for(int i = 0; i < sortCode.length(); i++) {
                 SCACC[i] = sortCode.charAt(i); }
        }

        // A null account number is treated as empty, in the same way as the sort code.
        if (accountNo==null) accountNo="";
        if (accountNo.length()>10) {
            setErrorCode("900091");
            respIndicator='4';

            if(debugOn) debugger.writeDebug("SolveCheque: failed. Cheque account no. length greater than 10");
            return respIndicator;
        }
        else {
               // Account number follows the six sort code characters.
               for(int i = 0; i < accountNo.length(); i++) {
                 // The account number always starts at index 6, whatever the sort code's length. A
                 // four-character sort code leaves indexes 4 and 5 as NUL between the two fields.
                 SCACC[i+6] = accountNo.charAt(i); }
        }

        // The cheque number must be exactly six characters; null is rejected rather than padded.
        if (chequeNo==null || chequeNo.length()!=6) {
            setErrorCode("900092");
            respIndicator = '4';

            if(debugOn) debugger.writeDebug("SolveCheque: failed. Cheque no. length not 6 characters");
            return respIndicator;
        }
        else {
               for(int i = 0; i < chequeNo.length(); i++) {
                 CHEQ[i] = chequeNo.charAt(i); }
        }

        if (amount.length()>11) {
            setErrorCode("900012");
            respIndicator = '4';

            if(debugOn) debugger.writeDebug("SolveCheque: Incorrect trans amount length");
            return respIndicator;
        }
        else {
               for(int i = 0; i < amount.length(); i++) {
                 AMOUNT[i] = amount.charAt(i);
               }
        }

        if (xmlOn) {
            xmlDoc.createSolveDoc(sidNo, transNo, packageName);	// create XML document.
            xmlDoc.createElement("REQUEST","AUTH_REQ","CARD");
            xmlDoc.setElementAttribute("REQUEST","replyFormat","extended");
            xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","");
            xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","action","cheque");
            xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","on-line","yes");

            if (cardDetails[0] == 59) {		// ';' Swiped card details sentinel
                xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","source","swiped");

                // Ensure that card assignation is CDATA so that both track1 and track2 can be handled.
                int i=0;
                // The swiped track ends at the first NUL, or after 40 characters if there is none.
                // The array must therefore contain a NUL or hold at least 40 characters.
                for(i=0;i<40;i++) {
                  if (cardDetails[i] == 0) {
                    break;
                  }
                }
                xmlDoc.setElementContent("REQUEST","AUTH_REQ","CARD","TRACK2","<![CDATA["+new String(cardDetails,0,i)+"]]>");
            }
            else {
                xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","source","keyed");

                String result = convertKeyedDetailsToXML(xmlDoc,cardDetails,"AUTH_REQ",null);
                // Invalid keyed details stop the request before anything is sent.
                if (!result.equals("000000")) {		// Invalid keyed card details.
                    setErrorCode(result);

                    if(debugOn) debugger.writeDebug("SolveCheque: Failed. Incorrect keyed card details");
                    return '4';
                }

            }

            // A cit value other than '1' or '3' leaves out the customer attribute altogether.
            if(cit == '1') {
                xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","customer","present");
            }

            if(cit == '3') {
                xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","customer","not_present");
            }

            // A chequeType outside '0'..'2' leaves out the type attribute.
            switch(chequeType)  {
                case CHEQUE_PERSONAL: xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","type","personal_cheque_guarantee");
                          break;
                case CHEQUE_BUSINESS: xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","type","business_cheque_guarantee");
                          break;
                case CHEQUE_PERSONAL_APPRAISAL: xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","type","personal_cheque_appraisal");
                          break;
            }

            xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","CHEQUE",chequeNo);
            xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","AMOUNT",amount);
            xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","CHEQUE","sortCode",sortCode);
            xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","CHEQUE","account",accountNo);

        }
        else {
              // The non-XML record is fixed-width: "19", SID (4), transaction number (6), cheque
              // type, cit, "0", the whole cardDetails array including any NULs, then SCACC (17),
              // CHEQ (6) and AMOUNT (12). The part before the card details is always 15
              // characters.
              inout = "19"+sidNo+transNo+chequeType+cit+"0"+new String(cardDetails)+new String(SCACC)+new String(CHEQ)+
                      new String(AMOUNT);
        }
        // inout stays empty when xmlOn is set.
        char respInd = SolveSendAndReply(inout);

        if (!xmlOn) {
            // Cheque variables are only set from a non-XML reply.
            setChequeVariables(chequeType);
        }

        return respInd;
    }

    /**
     * Authorises a cheque using the next SID and transaction number.
     * See the other SolveCheque for the XML format and parameter details.
     * <p>
     * @param chequeType '0' == Personal cheque guarantee '1' == Business cheque guarantee '2' == Personal cheque appraisal
     * @param cit '1'=customer present '3'=customer not present
     * @param cardDetails For swiped cards - track details starting with ';'. For keyed cards in ASCII format.
     * @param sortCode Sort code printed on cheque, at most six characters.
     * @param accountNo Account number printed on cheque, at most ten characters.
     * @param chequeNo Six-character cheque number printed on cheque (not optional even if not present on cheque).
     * @param amount Purchase amount, at most eleven characters.
     * @return the response indicator; '4' when the input is rejected before sending.
     */
    public char SolveCheque(char chequeType,char cit,
                          char[] cardDetails,String sortCode,String accountNo,
                          String chequeNo,String amount) {

        // The SID and transaction number are fetched before any of the other method's validation
        // runs.
        return SolveCheque(sidAndTrans.getSID(),incAndGetTransNo(),chequeType,cit,cardDetails,sortCode,accountNo,chequeNo,amount);
    }

    /** This provides the package name/version used for identification purposes.
      * @return "SolveLink v" followed by the version of this class
      */
    public String getPackageName() {
        return packageName;
    }
    public static void main(String argv[])
    { String SIv = new SolveLink().getVersion();
      String esV = new eSocket().getVersion();
      String siV = new SolveInterpret().getVersion();
      String seV = new SolveError().getVersion();
      String xmlV = new xmlHelper().getVersion();
      String datV = new debug().getVersion();
      String sslV = new tlsSSLsocket().getVersion();
      String sTV = new SIDtransNo().getVersion();

      int cV = 0;
      int cTemp;
      cTemp = Integer.parseInt(SIv.substring(SIv.length()-2));
      if (cTemp>cV) cV=cTemp;
      cTemp = Integer.parseInt(esV.substring(esV.length()-2));
      if (cTemp>cV) cV=cTemp;
      cTemp = Integer.parseInt(siV.substring(siV.length()-2));
      if (cTemp>cV) cV=cTemp;
      cTemp = Integer.parseInt(seV.substring(seV.length()-2));
      if (cTemp>cV) cV=cTemp;
      cTemp = Integer.parseInt(xmlV.substring(xmlV.length()-2));
      if (cTemp>cV) cV=cTemp;
      cTemp = Integer.parseInt(datV.substring(datV.length()-2));
      if (cTemp>cV) cV=cTemp;
      cTemp = Integer.parseInt(sslV.substring(sslV.length()-2));
      if (cTemp>cV) cV=cTemp;
      cTemp = Integer.parseInt(sTV.substring(sTV.length()-2));
      if (cTemp>cV) cV=cTemp;

      System.out.println("\nJavaLink from Northwind Payments Ltd (c) 2000-"+(2000+cV));
      System.out.println("\nA Java(tm) API for Solve/SE Card Authorisation System\n");
      System.out.println("Classes:");
      System.out.println("         SolveLink      "+SIv);
      System.out.println("         SolveInterpret "+siV);
      System.out.println("         eSocket        "+esV);
      System.out.println("         debug          "+datV);
      System.out.println("         SolveError     "+seV);
      System.out.println("         xmlHelper      "+xmlV);
      System.out.println("         SSL    "+sslV);
      System.out.println("         SIDtransNo     "+sTV);
      System.out.println("Contact:");
      System.out.println("         Office   +44 1632 960001");
      System.out.println("         Helpdesk +44 1632 960002");
      System.out.println("         e-mail   support@vendor.example   www.vendor.example");
      System.out.println("\nUses JDOM from the Java Document Object Model Project");
      System.out.println("Copyright (C) 2000 Alex Sample & Jordan Sample. All rights reserved.");
    }
}
