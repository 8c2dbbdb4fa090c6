package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;

import velnevel.ssl.tlsSSLsocket;

/** This provides the primary method calls for access to the Solve/SE Card Authorisation
  * System.
  */
public class SolveLink extends SolveInterpret
   {
    private char                respIndicator = '0';
    private SIDtransNo          sidAndTrans = new SIDtransNo();
    private boolean             xmlOn = false;
    protected xmlHelper         xmlDoc = new xmlHelper();
    /**
     * "000000" means no error is pending; any other value is returned by the next keyed cheque
     * request.
     */
    private String keyedError = "000000";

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
                case '0': xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","type","personal_cheque_guarantee");
                          break;
                case '1': xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","type","business_cheque_guarantee");
                          break;
                case '2': xmlDoc.setElementAttribute("REQUEST","AUTH_REQ","TRANSACTION","type","personal_cheque_appraisal");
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
    protected debug debugger = null;
    protected boolean debugOn = false;

    /**
     * Built when the object is created, from the version value at that time.
     */
    private String packageName = "SolveLink v"+version;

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
