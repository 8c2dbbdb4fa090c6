package velnevel.SolveLink;

public class SolveLink extends SolveInterpret
{

  private String packageName = "SolveLink v"+version;

  private eSocket solveSocket;
  protected debug debugger=null;
  protected boolean debugOn = false;
  private String errorCode = "000000";   //local error code
  private String errorMsg="";
  private char respIndicator='0';
 //Solve Plastics Card Data, externally available
  private String pcardID = "SLNK000001"; //transaction ID
  /**
   * Starts at 2, which setActionMode documents as the default.
   */
  private int    actionMode=2;
  private int    pcNoLIDs=0;
  private String pcCustRefID="";
  private String pcCustPO="";
  private String pcMercCustRef="";
  private String pcCustVATno="";
  private char   pcFlag='1';
  private String pcDestPostCode="";
  /**
   * Must stay exactly 3 characters to match the rule in setDestCountryCode.
   */
  private String pcDestCountryCode="826";
  private String pcSrcPostCode="";
  private String pcOrderDate="";
  private String pcCostCentreID="";
  private String pcOrgInvoiceNo="";
  private String pcMercOrderNo="";
  private String pcMercInvoiceRef="";
  private double pcDiscountExVAT=0;
  private double pcDiscountIncVAT=0;
  private double pcAltTax=0;
  private double pcLocalTax=0;
  private double pcFreightExVAT=0;
  private double pcFreightIncVAT=0;
  /**
   * Held as a plain rate; the text setter divides by 1000 to reach this form.
   */
  private double pcFreightVATrate=17.5;

  private boolean xmlOn=false;
  protected xmlHelper xmlDoc=new xmlHelper();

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

}
