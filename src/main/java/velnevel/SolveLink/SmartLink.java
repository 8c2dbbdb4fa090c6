/*
 * Builds Smart-Switch request documents for validate, authorisation, reload and shutdown on top of
 * the inherited SolveLink connection, sends each one with SolveSendAndReply and returns its status
 * character. Every request method starts a new document with xmlDoc.createSolveDoc, passing a SID,
 * a transaction number and packageName. It then adds elements and attributes in order and sends
 * the document. The overloads without SID and transNo take them from the inherited getSID and
 * incAndGetTransNo. smartValidate and smartAuth check the lengths of SID and transNo first, and on
 * failure return '4' without building or sending anything.
 */
package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;

/**
* This is the client side Java class that communicates with the SmartSwitch 
* server and provides the methods for using SmartLink (card authorisation 
* scheme eg. VISA, MAestro, JCB, AMEX  ).
*
* Notes:
*       
* >> This is another layer above the basic SolveLink functionality. It offers
*    an easier way to perform commonly used SolveLink tasks.
*
* >> It includes the same validate method as in SolveLink, with an optional
*    application id (aid) on the validate request.
*
* >> SmartAuth() makes use of the XML Category_Code facility.
*
* >> SmartAuth() supports fallback transactions.
*/

public class SmartLink extends SolveLink
{

   /**
    * main reads the last two characters of this string as an integer, so it must end in two digits
    * or main throws NumberFormatException.
    */
   private String version = "1.1.001 19 Aug 02";
   /**
    * Built from version when the object is created and passed to createSolveDoc as the package
    * label of every request.
    */
   private String packageName = "SmartLink v" + version; 

   public SmartLink()
   {
     // Host localhost and port 8000. The other constructors replace the host, then the port, and
     // all three pass true as SolveLink's third argument.
     super("localhost",8000, true);
   }

   public SmartLink(String server)
   {
     super(server,8000, true);
   }

   public SmartLink(String server, int port)
   {
     super(server,port, true);
   }


   /**
    * Sends a VALIDATE request for an explicit SID and transaction number and returns the status
    * character from SolveSendAndReply, or '4' if either argument has the wrong length.
    */
   public char smartValidate(String SID, String transNo, String appid)
   {
       char status;
       int codeCheck;

       // return catastrophic error here if SID, transNo are illegal.
       codeCheck = checkSIDandTransNo(SID, transNo);
       if (codeCheck!=0) {
                // The check result is appended as a digit, so a three-character SID gives 1 and
                // error code "970001", and a five-character transNo gives 2 and "970002".
                setErrorCode("97000"+(String.valueOf(codeCheck)));
                if (debugOn) {
                    String message = "SmartValidate: failed. "
                         +((codeCheck==1)?"SID length != 4":"transNo length != 6");
                    debugger.writeDebug(message);
                }
                status='4';
                // The failure status is recorded as the response indicator as well as returned, so
                // callers see the same value either way.
                setResponseIndicator(status);
                return status;
             }

       // build xml
       xmlDoc.createSolveDoc(SID, transNo, packageName);
       xmlDoc.createElement("REQUEST", "VALIDATE");  // adds <VALIDATE> ..element to REQUEST 
       // The APPLICATION child carrying the aid attribute is added only for a non-null, non-empty
       // appid; otherwise VALIDATE is sent with no children.
       if ((appid != null) && (!appid.equals(""))) {
            xmlDoc.setElementContent("REQUEST", "VALIDATE","APPLICATION","");
            xmlDoc.setElementAttribute("REQUEST", "VALIDATE","APPLICATION","aid",appid);          
       }

       // send the XML and extract reply status char
       status = SolveSendAndReply("");
       return status;

   }


   /**
    * Calls incAndGetTransNo once per call, so each convenience validate consumes a transaction
    * number, even if the server is not reached.
    */
   public char smartValidate(String appid) {
       return smartValidate(getSID(), incAndGetTransNo(), appid);
   }


   /**
    * Builds an AUTH_REQ with a TRANSACTION, an APPLICATION and an optional CATEGORY_CODE element.
    * Optional strings are left out of the document when they are null or empty.
    */
   public char smartAuth(String SID, String transNo, String txnType, boolean online, boolean withDes,
            String txnAmt, String cashback, String txnCurrency , String txnCountry, String description,
            String applicId, String merchantCat, String txnCat, String txnDate, String txnTime, boolean isFallback)
   {
       char status;
       int codeCheck;

       // return catastrophic error here if SID, transNo are illegal.
       codeCheck = checkSIDandTransNo(SID, transNo);
       if (codeCheck!=0) {
                // Same length check and error codes as in smartValidate: 1 for the SID, 2 for
                // transNo. '4' is returned before any document is built.
                setErrorCode("97000"+(String.valueOf(codeCheck)));
                if (debugOn) {
                    String message = "SmartAuth: failed. "
                         +((codeCheck==1)?"SID length != 4":"transNo length != 6");
                    debugger.writeDebug(message);
                 }
                status='4';
                setResponseIndicator(status);
                return status;
         }

       // a description turns the request into auth_n_settle
       boolean hasDescription;
       // Both null and "" count as no description, which keeps the action at "auth" and leaves out
       // the DESCRIPTION element.
       if ((description==null) || (description.length()==0)) {
              hasDescription=false;
       } else {
              hasDescription=true;           
       }

       // if cashback is null, allocate it the dummy value instead
       if ((cashback==null) || (cashback.equals(""))) {
              // A null or empty cashback is replaced here, so a CASHBACK element with "000" is
              // sent rather than being left out.
              cashback = "000";
       }

       // build xml
       xmlDoc.createSolveDoc(SID, transNo, packageName);
       xmlDoc.createElement("REQUEST", "AUTH_REQ", "TRANSACTION");
       xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
       xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "on-line", (online?"yes":"no"));
       // Action depends only on hasDescription. For example, description "Fuel" gives
       // "auth_n_settle", and null gives "auth".
       xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", (hasDescription?"auth_n_settle":"auth"));
       // txnAmt is written without a null or empty check, unlike the optional fields that follow.
       xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", txnAmt);
       if ((cashback!=null) && (cashback.length()>0))
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "CASHBACK", cashback);
       if ((txnCurrency!=null) && (txnCurrency.length()>0))
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","currency",txnCurrency);
       if ((txnCountry!=null) && (txnCountry.length()>0))
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","country",txnCountry);
       if ((txnDate!=null) && (txnDate.length()>0))
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","date",txnDate);
       if ((txnTime!=null) && (txnTime.length()>0))
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","time",txnTime);
       // The fallback attribute is written on every request that passes the check: "yes" when
       // isFallback is set, "no" otherwise.
       if (isFallback)
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","fallback","yes");
       else
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","fallback","no");

       xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","type",txnType);
       // source and customer are fixed values here; only type and verify come from the arguments.
       xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","source","icc"); 
       xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","customer","present"); // could use var for customer presence
       xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION","verify",(withDes?"yes":"no"));
       if (hasDescription==true) {
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);
                // The language attribute is set on the DESCRIPTION element just created, so it
                // must follow the setElementContent call.
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", "xml:lang","en-GB");   
       }

       // set the multapplic element
       xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "APPLICATION","");
       // A null or empty applicId is sent as id "*"; any other value is passed through as given.
       xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "APPLICATION", "id", (((applicId==null) || (applicId.length()==0)) ? "*" : applicId));

       // category code facility... place category code element after multapplic
       if (((merchantCat!=null) && (merchantCat.length()>0)) || ((txnCat!=null) && (txnCat.length()>0))) {
           xmlDoc.setElementContent("REQUEST", "AUTH_REQ","CATEGORY_CODE","");
           if ((merchantCat!=null) && (merchantCat.length()>0))
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ","CATEGORY_CODE","merchant",merchantCat);
           if ((txnCat!=null) && (txnCat.length()>0))
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ","CATEGORY_CODE","transaction",txnCat);
       }


       status = SolveSendAndReply("");

       return status;


   }

   /**
    * Same as the full smartAuth, but with the inherited SID and a transaction number from one
    * incAndGetTransNo call.
    */
   public char smartAuth(String txnType, boolean online, boolean withDes,
            String txnAmt, String cashback, String txnCurrency , String txnCountry, String description,
            String applicId, String merchantCat, String txnCat, String txnDate, String txnTime, boolean isFallback) {
       return smartAuth(getSID(), incAndGetTransNo(), txnType, online, withDes,
            txnAmt, cashback, txnCurrency, txnCountry, description, applicId, merchantCat, txnCat,
            txnDate, txnTime, isFallback);

   }



   /**
    * Unlike the validate and auth methods, no length check runs here, so the SID and transaction
    * number go into the document as returned.
    */
   public char smartReload() {
       // build xml
       xmlDoc.createSolveDoc(getSID(), incAndGetTransNo(), packageName);
       xmlDoc.createElement("REQUEST", "ADMIN", "RELOAD");
       xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
       xmlDoc.setElementAttribute("REQUEST", "ADMIN", "RELOAD", "target", "SmartSwitch"); // always SmartSwitch
       return SolveSendAndReply("");
   }

   /**
    * Built the same way as smartReload, differing only in the SHUTDOWN element name.
    */
   public char smartShutdown() {
       // build xml
       xmlDoc.createSolveDoc(getSID(), incAndGetTransNo(), packageName);
       xmlDoc.createElement("REQUEST", "ADMIN", "SHUTDOWN");
       xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
       xmlDoc.setElementAttribute("REQUEST", "ADMIN", "SHUTDOWN", "target", "SmartSwitch"); // always SmartSwitch
       return SolveSendAndReply("");

   }



   public String getVersion()
   {
       return version;
   }


   public String getPackageName()
   {
       return packageName;
   }

   // 0 = ok, 1 = bad SID, 2 = bad transNo
   private int checkSIDandTransNo (String sid, String transNo)
   {
             // The SID is tested first, so when both values are bad the result is 1 and the
             // transNo problem is not reported.
             if ((sid==null) || (sid.length()!=4)) {
                  return 1;
             }
             if ((transNo==null) || (transNo.length()!=6)) {
                  return 2;
             }
             return 0;
 
   }

  /**
   * Creates one instance of each package class to read its version. It then prints a heading whose
   * end year is 2000 plus the largest two-digit version suffix, followed by each version.
   */
  public static void main (String [] args) {

       // versions of classes to compare...
       String smartLinkVersion = (new SmartLink()).getVersion();

       String solveLinkVersion = (new SolveLink()).getVersion();

       String solveInterpretVersion = (new SolveInterpret()).getVersion();

       String eSocketVersion = (new eSocket()).getVersion();

       String solveErrorVersion = (new SolveError()).getVersion();

       String xmlHelperVersion = (new xmlHelper()).getVersion();

       String sidTransNoVersion = (new SIDtransNo()).getVersion();
       
       String debugVersion = (new debug()).getVersion();

       
       // find year of last release...
       String latestBuild="";
       int build=0;

       // Each block keeps the running maximum of the two-digit suffixes. For example, suffixes 01,
       // 03 and 02 leave build at 3, and the heading's end year at 2003.
       latestBuild = solveLinkVersion.substring(solveLinkVersion.length()-2);
       if (Integer.parseInt(latestBuild) > build)
           build = Integer.parseInt(latestBuild);
      
       latestBuild = smartLinkVersion.substring(smartLinkVersion.length()-2);
       if (Integer.parseInt(latestBuild) > build)
           build = Integer.parseInt(latestBuild);

       latestBuild = solveInterpretVersion.substring(solveInterpretVersion.length()-2);
       if (Integer.parseInt(latestBuild) > build)
           build = Integer.parseInt(latestBuild);

       latestBuild = eSocketVersion.substring(eSocketVersion.length()-2);
       if (Integer.parseInt(latestBuild) > build)
           build = Integer.parseInt(latestBuild);

       latestBuild = solveErrorVersion.substring(solveErrorVersion.length()-2);
       if (Integer.parseInt(latestBuild) > build)
           build = Integer.parseInt(latestBuild);

       latestBuild = xmlHelperVersion.substring(xmlHelperVersion.length()-2);
       if (Integer.parseInt(latestBuild) > build)
           build = Integer.parseInt(latestBuild);

       latestBuild = sidTransNoVersion.substring(sidTransNoVersion.length()-2);
       if (Integer.parseInt(latestBuild) > build)
           build = Integer.parseInt(latestBuild);

       latestBuild = debugVersion.substring(debugVersion.length()-2);
       if (Integer.parseInt(latestBuild) > build)
           build = Integer.parseInt(latestBuild);


       // display each class's version for checking...   
       System.out.println("\nJavaLink from Acme Payments Inc (c) 2000-"+(2000+build));
       System.out.println("\nJava(tm) API for Smart-Switch(tm) \n");
       System.out.println("Classes:");
       // Each version string is printed in full; only the heading depends on the parsed suffixes,
       // and the print order here differs from the parse order above.
       System.out.println("         SmartLink      "+smartLinkVersion);
       System.out.println("         SolveLink      "+solveLinkVersion);
       System.out.println("         SolveInterpret "+solveInterpretVersion);
       System.out.println("         eSocket        "+eSocketVersion);
       System.out.println("         debug          "+debugVersion);
       System.out.println("         SolveError     "+solveErrorVersion);
       System.out.println("         xmlHelper      "+xmlHelperVersion);
       System.out.println("         SIDtransNo     "+sidTransNoVersion);
       System.out.println("Contact:");
       System.out.println("         Office   +44 1632 960001");
       System.out.println("         Helpdesk +44 1632 960002");
       System.out.println("         e-mail   support@vendor.example   www.vendor.example");
       System.out.println("\nUses JDOM from the Java Document Object Model Project");
       System.out.println("Copyright (C) 2000 Alex Example & Sam Sample. All rights reserved.");


       
   }

}
