package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;

public class SolveLink extends SolveInterpret
{

  private String  version     =  "1.2.004 19 Aug 02";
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
  private eSocket   solveSocket;
  private String  reply;
  protected debug     debugger        = null;
  protected boolean   debugOn         = false;
  private boolean   linkFlag        = false;

  // Interface error data
  private String    errorCode       = "000000";     // Error Code
  private String  errorMsg        = "";           // Short Error Message

  private char      respIndicator   = '0';

  //SID and transaction number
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
  private String  pcardID             = "SLNK000001";
  private int     actionMode          = 2;
  private String[]  LID                = {"", "", "", "", "", ""};
  private int     lidCount            = 0;
  private boolean   fourDP              = false;
  private int     pcNoLIDs            = 0;
  private String  pcCustRefID         = "";
  private String  pcCustPO            = "";
  private String  pcMercCustRef       = "";
  private String  pcCustVATno         = "";
  private char    pcFlag              = '1';
  private String  pcDestPostCode      = "";
  private String  pcDestCountryCode   = "826";
  private String  pcSrcPostCode       = "";
  private String  pcOrderDate         = "";
  private String  pcCostCentreID      = "";
  private String  pcOrgInvoiceNo      = "";
  private String  pcMercOrderNo       = "";
  private String  pcMercInvoiceRef       = "";
  private double  pcDiscountExVAT      = 0;
  private double  pcDiscountIncVAT     = 0;
  private double  pcAltTax            = 0;
  private double  pcLocalTax          = 0;
  private double  pcFreightExVAT       = 0;
  private double  pcFreightIncVAT       = 0;
  private double  pcFreightVATrate       = 17.5;
  private double  pcFreightVAT        = 0;
  private double  pcDuty              = 0;
  private double  pcVATtax            = 0;
  private double  pcInvNetVal          = 0;

  // XML
  private boolean   xmlOn         = false;
  protected xmlHelper xmlDoc         = new xmlHelper();

  private String  keyedError            = "000000";

  private int avsPostMap;
  private int   avsAddrMap;
  private int   cv2Map;
  private int   entityMap;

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
    solveSocket = new eSocket(this.hostAddress, this.port, user, password, keyStore);
  }

  public SolveLink(String hostAddress, int port, String user, String password, String keyStore, boolean xmlOn)
  {
    this.hostAddress = hostAddress;
    this.port = port;
    solveSocket = new eSocket(this.hostAddress, this.port, user, password, keyStore);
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

}
