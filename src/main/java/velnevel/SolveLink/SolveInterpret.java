/*
 * Turns replies from a Solve host into instance fields and a Hashtable keyed by descriptive
 * labels. A reply is either a fixed-width text message, whose first two characters select a
 * layout, or an XML document read through xmlHelper. decipherReply slices each layout at fixed
 * offsets, using helpers for the shared card and amount blocks, then maps single code characters
 * to text labels; decipherXMLreply runs the reverse, turning XML labels back into code characters.
 * Each decipher call builds a new table, while fields that a reply does not touch keep older
 * values. Class-wide counters keep running totals across all instances until clearStats resets
 * them.
 */
package velnevel.SolveLink;

import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Element;

/**
 * <p>Title: velneVel software</p>
 * <p>Description: provides conversion of messages between APACS30/Solve protocols</p>
 * <p>Each instance keeps the fields of the last reply it deciphered, binary (ids 20, 22, 29, 41,
 * 65) or XML, plus a Hashtable of them under fixed text keys; the getters return these fields.</p>
*/
public class SolveInterpret {

   /**
    * Fixed string returned unchanged by getVersion; none of the parsing code reads it.
    */
   private String version = "1.2.004 19 Aug 02";

   /**
    * SID and transNo come from characters 2-5 and 6-11 of every binary reply that carries them.
    * getTransID joins the two, and for XML purchase card errors the join also becomes pcardID.
    */
   private String SID = "";
   private String transNo = "";
   private char transType = '0';
   private char transSource = '0';
   private char cardRange = '0';
   private String cardNumber = "";
   private String expiryDate = "";
   private String startDate = "";
   private String issueNumber = "";
   private String transAmt = "";
   private String cashAmt = "";
   private String authAmt = "";
   private String acquirerName = "";
   private String merchantNo = "";
   private String salesDetails = "";
   /**
    * Raw 20-character header on the binary path; the XML path rebuilds it by joining its
    * separately read parts.
    */
   private String APACSHeader = "";
   private String TID = "";
   private String seqNo = "";
   /**
    * Single code character read by statsUpdate and setResponseVars; the unreadable-XML path and
    * setRespHashTable force it to '4', and checkXMLresponseForICCdata recomputes it from the
    * response label.
    */
   private char respIndicator = '0';
   private String APACSRespcode = "";
   private String authCode = "";
   private String referralTel = "";
   /**
    * "00" is the no-error value: statsUpdate counts a decline as a transaction error only when the
    * code differs from it, and decipherXMLreply resets to it for non-purchase-card replies before
    * reading ERRORS.
    */
   private String errorCode = "00";
   private String APACSMessage = "";

   private String pcardID = "";
   /**
    * Six fixed slots of purchase card error codes; MFI 65 fills each with a 6-character field, the
    * XML path resets them to "000000", and getPCerror parses them as integers.
    */
   private String[] pcError = {"0", "0", "0", "0", "0", "0"};
   private int pcErrorCount = 0;

   /**
    * The counters are static, so every instance adds to and reads the same totals; statsUpdate
    * increments them once per counted reply and clearStats zeroes them all at once.
    */
   private static int noValid = 0;
   private static int noTermAuths = 0;
   private static int noManAuths = 0;
   private static int noOnLineAuths = 0;
   private static int noDeclines = 0;
   private static int noCancels = 0;
   private static int noUnableCancels = 0;
   private static int noGetManAuths = 0;
   private static int noSigVerifies = 0;
   private static int noTelReferrals = 0;
   private static int noReferrals = 0;
   private static int noTransSent = 0;
   private static int noTransErrors = 0;
   /**
    * Sums each reply's purchase card error count rather than counting replies.
    */
   private static int pcTotalErrors = 0;
   /**
    * Incremented only when statsUpdate is called with true and the APACS message starts with
    * "COMMS FAIL".
    */
   private static int totalNoCommsFails = 0;

   private String response = "";
   /**
    * One parser reused by every XML call; readDoc loads the new document and every later query
    * reads from it, including those in xmlCardDetails and checkXMLresponseForICCdata.
    */
   private xmlHelper xmlDoc = new xmlHelper ();
   private char dialInd = '0';
   private String termType = "";
   private String messageType = "";
   private String sponsor = "";
   private String source = "";
   private String verify = "";
   private String customer = "";
   private String security = "";
   private String transactionType = "";
   /**
    * On binary replies this is true for indicators '7', '8' and '9'; XML replies take it from the
    * followOnMsg attribute instead.
    */
   private boolean followOnMsg = false;

   private String solveVersion = "";
   private String solveDate = "";
   private char acquirerId = ' ';
   private char bankId = ' ';
   private String bankName = "";
   private int errorCount = 0;
   /**
    * Resolves error codes to message text on both the binary and the XML path.
    */
   private SolveError seError = new SolveError ();
   private String errorMsg = "";
   private String[] pcErrorMsg = {"", "", "", "", "", ""};

   /**
    * Specification and manual references come from MFI 22 or from the XML SPECS, MANUALS and
    * HOST_OS sections.
    */
   private String spfSpec = "";
   private String transSpec = "";
   private String errorSpec = "";
   private String hcfSpec = "";
   private String inputSpec = "";
   private String outputSpec = "";
   private String userManual = "";
   private String errorManual = "";
   private String hostOS = "";
   /**
    * Raw check-result characters: cv2Response, avs1Response, avs2Response and prevalCheck pair
    * with the labels cv2Resp, postCodeResp, addressResp and preValidation, and authoriserID pairs
    * with authEntity.
    */
   private char cv2Response = ' ';
   private char avs1Response = ' ';
   private char avs2Response = ' ';
   private char authoriserID = ' ';
   private char prevalCheck = ' ';
   private String cv2Resp = "";
   private String postCodeResp = "";
   private String addressResp = "";
   private String authEntity = "";
   private String preValidation = "";

   /**
    * Null until the first decipher call or setRespHashTable. Each of those creates a new table, so
    * a reference obtained earlier from getResponseTable keeps the older reply's entries.
    */
   private Hashtable respTable;

   private char dccRespInd = ' ';
   private String orgCurrencyCode = "";
   private String rateOfExchange = "";
   /**
    * Decimal places of rateOfExchange as a digit character; getExchangeRate builds its divisor
    * from it.
    */
   private char rateOfExchangeDP = ' ';
   private String dccCurrencyCode = "";
   private String dccCurrencyName = "";
   private char dccCurrencyDP = ' ';
   private char eurobandIndicator = ' ';
   /**
    * Recreated only when a reply carries DCC data, so after a reply without it getDCCresponseTable
    * still returns the table from the last DCC reply, or null if there was none.
    */
   private Hashtable dccRespTable;
   private String dccEligible = "";
   private String dccReason = "";

   private String cardServiceCode = "";
   private String optTrack2data1 = "";
   private String optTrack2data2 = "";

   /**
    * Hot card labels filled either from the XML HCM_RESP section or by setHotCardVariables; "yes"
    * is the only value isHotCardActioned and isCardInHotCardTable accept.
    */
   private String hcmAction = "";
   private String hcmActionTime = "";
   private String hcmActioned = "";
   private String hcmCardInTable = "";
   private String hcmFileName = "";
   /**
    * Set by MFI 41 replies and by XML replies that carry an APACS30 message.
    */
   private String hostResponse = "";
   private String hostMessage = "";
   private String hostRequestHeader = "";

   // ICC variables

   // AUTHENTICATION
   private String authenticationApprspCryptogram = "";
   private String authenticationOptionalData = "";

   // TRANSACTION
   private String cryptoTransType = "";
   private String authReqCrypto = "";
   private String cryptoInfoData = "";
   private String terminalResult = "";
   private String cardholderResult = "";
   private String scriptResult = "";
   private String unpredicableNum = "";
   private String authRespCode = "";
   private String statusInfo = "";

   // CARD details
   private String applicationVersion = "";
   private String applicationID = "";
   private String interchangeProfile = "";
   private String transactionCounter = "";
   private String issuerSuppliedData = "";
   private String iccTrack2data = "";
   private String usageControl = "";
   private String cvmList = "";
   private String denialActionCode = "";
   private String defaultActionCode = "";
   private String onlineActionCode = "";

   // TERMINAL details
   private String terminalCap = "";
   private String terminalType = "";
   private String termIFD = "";

   /**
    * Null unless the latest XML reply listed VALID_RESP card applications; it then holds four
    * slots per application.
    */
   private Vector appData = null;

   // CFG_RESPONSE
   private String uptoDate = "";
   private String posGroupHostName = "";
   private String posGroupHostTimeout = "";
   /**
    * Null unless the latest XML reply had a CFG_RESPONSE section; it then holds the interface ids
    * in document order.
    */
   private Vector interfaceRefData = null;
   private String iccLogDirLevel = "";
   private String iccLogDirKeepFor = "";
   private String iccLogDir = "";
   private String iccLogServerLevel = "";
   private String iccLogServerType = "";
   private String iccLogServerSettings = "";
   private String iccSeqNum = "";
   private String iccConfigHostLib = "";
   private String iccConfigCommsType = "";
   private String iccConfigCommsSettings = "";
   private String iccConfigInterfaceRefId = "";

   // cuts the value at the first null character, or trims it if there is none
   private String stringCorrect (String value) {
      // indexOf(0) searches for the NUL character. A field holding "V1.2" followed by NULs gives
      // "V1.2". Text before a NUL is returned untrimmed, so spaces ahead of the NUL stay, while a
      // field with no NUL loses leading and trailing whitespace.
      String correctValue = "";

      int p = value.indexOf (0);
      if (p == -1) return value.trim();
      correctValue = value.substring (0, p);
      return correctValue;
   }

   /**
    * Counts one reply into the class-wide totals according to respIndicator. The flag only
    * controls the comms-fail check. Indicator 'K' and any unlisted character fall to the default
    * branch and are counted nowhere.
    */
   private void statsUpdate (boolean doubleVAL) {

      if (doubleVAL)
         if (APACSMessage.startsWith ("COMMS FAIL"))
            totalNoCommsFails++;
      switch (respIndicator) {
         case '0':
            noValid++;
            break;
         case '1':
            noTermAuths++;
            break;
         case '2':
            noOnLineAuths++;
            break;
         case '3':
            noManAuths++;
            break;
         case '4':
            noDeclines++;
            // A decline also counts as a transaction error when errorCode is not "00", so
            // noTransErrors never exceeds the declines counted with it.
            if (! errorCode.equals ("00"))
               noTransErrors++;
            break;
         case '5':
            noCancels++;
            break;
         case '6':
            noUnableCancels++;
            break;
         case '7':
            noGetManAuths++;
            break;
         case '8':
            noSigVerifies++;
            break;
         case '9':
            noTelReferrals++;
            break;
         case 'R':
            noReferrals++;
            break;
         default:
            break;
      }
   }

   /**
    * Dispatches on the two-character message identifier. The checks are separate ifs, but the
    * prefixes exclude each other, so at most one block runs; a reply with any other prefix leaves
    * an empty table and all fields unchanged. Every block reads fixed offsets with substring, so a
    * reply shorter than its layout throws StringIndexOutOfBoundsException after the table has
    * already been replaced.
    */
   public synchronized void decipherReply (String reply) {
      int pos = 0;

      // Replaced before parsing so that no key from the previous reply survives; all helpers below
      // write into this new table.
      respTable = new Hashtable ();
      if (reply.startsWith ("20")) {

         // SID occupies characters 2-5 and transNo 6-11, and the MFI 20 body starts right after
         // them, at offset 12.
         SID = reply.substring (2, 6);
         transNo = reply.substring (6, 12);

         decipherMFI20 (reply, 12);

         // These label mappings must run after decipherMFI20, because they read transType,
         // transSource, bankId and respIndicator from the body it has just parsed.
         setTransactionType ();
         setSourceTypes ();
         setBankName ();
         setResponseVars ();
         // Counted with the comms-fail check on, because this layout carries an APACS message.
         statsUpdate (true);

         addMsgIDtoHashTable ("20", SID, transNo);
      }

      // Layout: card id at 2-11, indicator at 12, an unread character at 13, the error count digit
      // at 14, then six 6-character error codes from 15 to 50, so the reply needs at least 51
      // characters. SID and transNo are not updated by this layout.
      if (reply.startsWith ("65")) {

         // e.g. 65B711643804573030303030303030303030303030303030303030303030303030
         pcardID = reply.substring (2, 12);
         respIndicator = reply.charAt (12);
         // Subtracting 48, the code of '0', turns the digit character into its value, so '3' gives
         // 3. Only one character is read, so a digit there gives a count of 0-9.
         pcErrorCount = ((int) reply.charAt (14)) -48;

         // errPtr advances by 6 per slot, so the slots start at offsets 15, 21, 27, 33, 39 and 45.
         int errPtr = 15;
         pcError [0] = reply.substring (errPtr, errPtr+6);
         errPtr += 6;
         pcError [1] = reply.substring (errPtr, errPtr+6);
         errPtr += 6;
         pcError [2] = reply.substring (errPtr, errPtr+6);
         errPtr += 6;
         pcError [3] = reply.substring (errPtr, errPtr+6);
         errPtr += 6;
         pcError [4] = reply.substring (errPtr, errPtr+6);
         errPtr += 6;
         pcError [5] = reply.substring (errPtr, errPtr+6);

         // Adds this reply's count to the class-wide total. The loop below resolves each code by
         // its last four characters, dropping the first two, and stores the text in pcErrorMsg.
         pcTotalErrors += pcErrorCount;

         // Procurement card errors
         for (int x=0; x<6; x++)
            pcErrorMsg [x] = seError.resolveError (pcError [x].substring (2));

         // Passing false skips the comms-fail check, which would otherwise read the APACSMessage
         // left over from an earlier reply.
         statsUpdate (false); // just counts purchase card resp vars

         addStringToHashTable (respTable, "mfi", "65", false);
         addStringToHashTable (respTable, "pur card id", pcardID, false);
         addCharToHashTable (respTable, "response indicator", respIndicator);

         // Stored as an Integer, unlike most entries, which are Strings or Characters. The keys
         // number the slots 1 to 6, while the array is indexed 0 to 5.
         addIntToHashTable (respTable, "pur card err cnt", pcErrorCount);
         for (int i=0; i<6; i++)
            addStringToHashTable (respTable, "pur card err " +(i+1), pcError [i], false);
         for (int i=0; i<6; i++)
            addStringToHashTable (respTable, "pur card err " +(i+1) +" msg", pcErrorMsg [i], false);
      }

      // Version and specification reply. After SID and transNo come fixed fields of 11 and 9
      // characters, six of 6, then 15, 15 and 16, ending at offset 114. Any field may be
      // NUL-padded, which stringCorrect strips.
      if (reply.startsWith ("22")) {

         // e.g. 221611702030303030303030303033363030303030303230303036303030303031312E302400323330317
         SID = reply.substring (2, 6);
         transNo = reply.substring (6, 12);
         // the reply carries no indicator; one that is read is a success
         respIndicator = '0';

         // pos walks through the fields, and each substring is followed by advancing pos by the
         // same width, so a width change must be made in both places.
         pos = 12;
         // nb. correct values for versions & specifications
         solveVersion = stringCorrect (reply.substring (pos, pos+11));
         pos += 11;
         solveDate = stringCorrect (reply.substring (pos, pos+9));
         pos += 9;
         spfSpec = stringCorrect (reply.substring (pos, pos+6));
         pos += 6;
         transSpec = stringCorrect (reply.substring (pos, pos+6));
         pos += 6;
         errorSpec = stringCorrect (reply.substring (pos, pos+6));
         pos += 6;
         hcfSpec = stringCorrect (reply.substring (pos, pos+6));
         pos += 6;
         inputSpec = stringCorrect (reply.substring (pos, pos+6));
         pos += 6;
         outputSpec = stringCorrect (reply.substring (pos, pos+6));
         pos += 6;
         userManual = stringCorrect (reply.substring (pos, pos+15));
         pos += 15;
         errorManual = stringCorrect (reply.substring (pos, pos+15));
         pos += 15;
         hostOS = stringCorrect (reply.substring (pos, pos+16));
         pos += 16;

         // The first three keys are written directly rather than through addMsgIDtoHashTable, but
         // they match the keys it uses.
         addStringToHashTable (respTable, "mfi", "22", false);
         addStringToHashTable (respTable, "sid", SID, false);
         addStringToHashTable (respTable, "trans no.", transNo, true);

         addStringToHashTable (respTable, "solve version", solveVersion, true);
         addStringToHashTable (respTable, "solve date", solveDate, true);

         addStringToHashTable (respTable, "spf spec", spfSpec, true);
         addStringToHashTable (respTable, "trans file spec", transSpec, true);
         addStringToHashTable (respTable, "error file spec", errorSpec, true);
         addStringToHashTable (respTable, "hot card file spec", hcfSpec, true);
         addStringToHashTable (respTable, "input spec", inputSpec, true);
         addStringToHashTable (respTable, "output spec", outputSpec, true);

         addStringToHashTable (respTable, "user manual spec", userManual, true);
         addStringToHashTable (respTable, "error manual spec", errorManual, true);
         addStringToHashTable (respTable, "host os", hostOS, true);
      }

      // Segmented reply. Characters 12-14 of the header are not read, and segments start at offset
      // 15 and are read in a loop until one with id "999". Each recognised segment advances pos by
      // its own fixed length: 306 for "020", 103 for "021" and 43 for "026".
      if (reply.startsWith ("29")) {

         SID = reply.substring (2, 6);
         transNo = reply.substring (6, 12);

         // data segments start after the message header
         pos = 15;
         String segID;
         addMsgIDtoHashTable ("29", SID, transNo);

         do {
            segID = reply.substring (pos, pos+3);
            // The key is rewritten for every segment, so after the loop the table holds "999".
            addStringToHashTable (respTable, "data seg id", segID, false);

            // A "020" segment has a 5-character segment header, then the MFI 20 body, then five
            // check characters. These sit at pos+301 to pos+305, which is body offset 296 onward,
            // so here the 81-character APACS message must be present in full.
            if (segID.equals ("020")) {
               decipherMFI20 (reply, pos+5);
               cv2Response = reply.charAt (pos+301);
               avs1Response = reply.charAt (pos+302);
               avs2Response = reply.charAt (pos+303);
               authoriserID = reply.charAt (pos+304);
               prevalCheck = reply.charAt (pos+305);
               pos += 306;

               setTransactionType ();
               setSourceTypes ();
               setBankName ();
               setResponseVars ();

               // These switches map codes to labels for CV2, AVS post code, AVS address,
               // authoriser and pre-validation. CV2 has no '8' case, so an '8' there becomes "not
               // known".
               switch (cv2Response) {
                  case '0':
                     cv2Resp = "";
                     break;
                  case '1':
                     cv2Resp = "not_checked";
                     break;
                  case '2':
                     cv2Resp = "matched";
                     break;
                  case '4':
                     cv2Resp = "not_matched";
                     break;
                  default:
                     cv2Resp = "not known";
                     break;
               }
               switch (avs1Response) {
                  case '0':
                     postCodeResp = "";
                     break;
                  case '1':
                     postCodeResp = "not_checked";
                     break;
                  case '2':
                     postCodeResp = "matched";
                     break;
                  case '4':
                     postCodeResp = "not_matched";
                     break;
                  case '8':
                     postCodeResp = "partial_matched";
                     break;
                  default:
                     postCodeResp = "not known";
                     break;
               }
               switch (avs2Response) {
                  case '0':
                     addressResp = "";
                     break;
                  case '1':
                     addressResp = "not_checked";
                     break;
                  case '2':
                     addressResp = "matched";
                     break;
                  case '4':
                     addressResp = "not_matched";
                     break;
                  case '8':
                     addressResp = "partial_matched";
                     break;
                  default:
                     addressResp = "not known";
                     break;
               }
               switch (authoriserID) {
                  case '0':
                     authEntity = "";
                     break;
                  case '1':
                     authEntity = "merchant_host";
                     break;
                  case '2':
                     authEntity = "acquirer_host";
                     break;
                  case '4':
                     authEntity = "card_scheme";
                     break;
                  case '8':
                     authEntity = "issuer";
                     break;
                  default:
                     authEntity = "not known";
                     break;
               }
               switch (prevalCheck) {
                  case '0':
                     preValidation = "";
                     break;
                  case '1':
                     preValidation = "not_checked";
                     break;
                  case '2':
                     preValidation = "matched";
                     break;
                  case '4':
                     preValidation = "not_matched";
                     break;
                  case '8':
                     preValidation = "partial_matched";
                     break;
                  default:
                     preValidation = "not known";
                     break;
               }

               // Counted after the body has been read, so respIndicator and APACSMessage come from
               // this segment.
               statsUpdate (true);

               addCV2_AVSrespToHashTable ();
            }

            // A "021" segment is a shorter card and amount record with no APACS header: the
            // indicator at pos+5, the 36-character card block at pos+6, the 59-character amount
            // block at pos+42 and a 2-character error code at pos+101.
            if (segID.equals ("021")) {
               respIndicator = reply.charAt (pos+5);
               decipher21a (reply, pos+6);
               decipher21b (reply, pos+42);
               errorCode = reply.substring (pos+101, pos+103).trim ();
               errorMsg = seError.resolveError (errorCode);

               addStringToHashTable (respTable, "error code", errorCode, false);
               addStringToHashTable (respTable, "error message", errorMsg, false);

               pos += 103;

               // Counted with the comms-fail check on, but this segment sets no APACS message, so
               // the check reads whatever APACSMessage already holds.
               statsUpdate (true);

               // Unlike "020", the label mappings run after counting; statsUpdate reads only
               // respIndicator, errorCode and APACSMessage, none of which these mappings change.
               setTransactionType ();
               setSourceTypes ();
               setBankName ();
               setResponseVars ();
            }

            // A "026" segment is the DCC block: 38 data characters after the 5-character segment
            // header.
            if (segID.equals ("026")) {
               decipher26 (reply, pos+5);
               pos += 43;
            }
         } while (! segID.equals ("999"));
      }

      // Host response reply: the error code is at 12-13 and the text from 14 on must contain a NUL
      // character. Everything before the first NUL becomes hostResponse.
      if (reply.startsWith ("41")) {

         SID = reply.substring (2, 6);
         transNo = reply.substring (6, 12);

         errorCode = reply.substring (12, 14).trim ();
         // errorCode and errorMsg are set here, but only hostResponse is written to the table.
         errorMsg = seError.resolveError (errorCode);

         String resp = reply.substring (14);

         int p = resp.indexOf (0);

         hostResponse = resp.substring (0, p);

         addStringToHashTable (respTable, "host response", hostResponse, true);
      }
   }

   /**
    * Reads the MFI 20 body starting at pos; it needs at least 215 characters and uses up to 296.
    * Offsets from pos: card block 0-35, service code 36-38, two 10-character track 2 fields 39-58,
    * amount block 59-117, sales details 118-150, APACS header 151-170, indicator 171, response
    * code 172-173, auth code 174-183, authorised amount 184-195, referral telephone 196-212, error
    * code 213-214, message 215-295.
    */
   private synchronized void decipherMFI20 (String reply, int pos) {

      decipher21a (reply, pos);
      decipher21b (reply, pos+59);

      cardServiceCode = reply.substring (pos+36, pos+39);
      optTrack2data1 = reply.substring (pos+39, pos+49).trim ();
      optTrack2data2 = reply.substring (pos+49, pos+59).trim ();

      salesDetails = reply.substring (pos+118, pos+151).trim ();

      // APACSHeader keeps all 20 header characters raw. The dial indicator, TID, sequence number,
      // terminal type and message type are also split out of its first 19 characters.
      APACSHeader = reply.substring (pos+151, pos+171);
      dialInd = reply.charAt (pos+151);
      TID = reply.substring (pos+152, pos+160);
      seqNo = reply.substring (pos+160, pos+164);
      termType = reply.substring (pos+164, pos+168);
      messageType = reply.substring (pos+168, pos+170);
      // respIndicator is set here, so callers run setResponseVars and statsUpdate only after this
      // method returns.
      respIndicator = reply.charAt (pos+171);
      APACSRespcode = reply.substring (pos+172, pos+174);
      authCode = reply.substring (pos+174, pos+184).trim ();
      authAmt = reply.substring (pos+184, pos+196).trim ();
      referralTel = reply.substring (pos+196, pos+213).trim ();
      errorCode = reply.substring (pos+213, pos+215).trim ();
      errorMsg = seError.resolveError (errorCode);

      // the APACS message runs to the end of the reply, at most 81 characters
      String msg;
      // Example: with pos 12, a 250-character reply gives a 23-character message (offsets 227 to
      // 249), while a 400-character reply is cut at offset 308.
      if (reply.length() < pos+296)
         msg = reply.substring (pos+215);
      else
         msg = reply.substring (pos+215, pos+296);
      APACSMessage = msg.trim ();

      addStringToHashTable (respTable, "sales details", salesDetails, false);
      addCharToHashTable (respTable, "dial indicator", dialInd);
      addStringToHashTable (respTable, "tid", TID, false);
      addStringToHashTable (respTable, "apacs sequence no.", seqNo, false);
      addStringToHashTable (respTable, "terminal type", termType, false);
      addStringToHashTable (respTable, "apacs message type", messageType, false);
      addCharToHashTable (respTable, "response indicator", respIndicator);
      addStringToHashTable (respTable, "apacs resp code", APACSRespcode, false);
      addStringToHashTable (respTable, "auth code", authCode, false);
      addStringToHashTable (respTable, "authed amount", authAmt, false);
      addStringToHashTable (respTable, "referral tel no.", referralTel, false);
      addStringToHashTable (respTable, "error code", errorCode, false);
      addStringToHashTable (respTable, "error message", errorMsg, false);
      addStringToHashTable (respTable, "apacs message", APACSMessage, false);
      addStringToHashTable (respTable, "card service code", cardServiceCode, false);
      addStringToHashTable (respTable, "track 2 data 1", optTrack2data1, false);
      addStringToHashTable (respTable, "track 2 data 2", optTrack2data2, false);
   }

   /**
    * Reads the 36-character card block: five single code characters (transaction type, source,
    * card range, acquirer id, bank id), a 21-character card number, a 4-character expiry date kept
    * untrimmed, a 4-character start date and a 2-character issue number.
    */
   private synchronized void decipher21a (String reply, int pos) {

      transType = reply.charAt (pos);
      transSource = reply.charAt (pos+1);
      cardRange = reply.charAt (pos+2);
      acquirerId = reply.charAt (pos+3);
      bankId = reply.charAt (pos+4);
      cardNumber = reply.substring (pos+5, pos+26).trim ();
      expiryDate = reply.substring (pos+26, pos+30);
      startDate = reply.substring (pos+30, pos+34).trim ();
      issueNumber = reply.substring (pos+34, pos+36).trim ();

      addCharToHashTable (respTable, "trans type value", transType);
      addCharToHashTable (respTable, "trans source", transSource);
      addCharToHashTable (respTable, "card range", cardRange);
      addCharToHashTable (respTable, "acquirer id", acquirerId);
      addCharToHashTable (respTable, "bank id", bankId);
      addStringToHashTable (respTable, "card number", cardNumber, false);
      addStringToHashTable (respTable, "expiry date", expiryDate, false);
      addStringToHashTable (respTable, "start date", startDate, false);
      addStringToHashTable (respTable, "issue no.", issueNumber, false);
   }

   /**
    * Reads the 59-character amount block: a 2-character sponsor, 12-character transaction and
    * cashback amounts, a 17-character acquirer name and a 16-character merchant number. The
    * amounts stay as digit text; nothing here parses them.
    */
   private synchronized void decipher21b (String reply, int pos) {

      sponsor = reply.substring (pos, pos+2);
      transAmt = reply.substring (pos+2, pos+14).trim ();
      cashAmt = reply.substring (pos+14, pos+26).trim ();
      acquirerName = reply.substring (pos+26, pos+43).trim ();
      merchantNo = reply.substring (pos+43, pos+59).trim ();

      addStringToHashTable (respTable, "sponsor id", sponsor, false);
      addStringToHashTable (respTable, "trans amount", transAmt, false);
      addStringToHashTable (respTable, "cashback", cashAmt, false);
      addStringToHashTable (respTable, "acquirer name", acquirerName, false);
      addStringToHashTable (respTable, "merchant no.", merchantNo, false);
   }

   /**
    * Reads the 38-character DCC block at pos into fields and both tables. Layout: indicator at 0,
    * merchant currency at 1-3, a 13-character rate at 4-16, rate decimal places at 17, card
    * currency at 18-20, a 15-character currency name at 21-35, currency decimal places at 36 and
    * the euroband flag at 37.
    */
   private synchronized void decipher26 (String reply, int pos) {

      // A new DCC table for each DCC block, so its entries always match this block.
      dccRespTable = new Hashtable ();

      dccRespInd = reply.charAt (pos);
      orgCurrencyCode = reply.substring (pos+1, pos+4).trim ();
      rateOfExchange = reply.substring (pos+4, pos+17).trim ();
      rateOfExchangeDP = reply.charAt (pos+17);
      // A NUL decimal-places character becomes a space, the field's default; getExchangeRate then
      // cannot parse the divisor and falls back to a rate of 1.
      if (rateOfExchangeDP == 0)
         rateOfExchangeDP = ' ';
      dccCurrencyCode = reply.substring (pos+18, pos+21).trim ();
      String tdccCCYname = reply.substring (pos+21, pos+36);
      // A leading NUL marks the name as absent, and the whole field is dropped even if characters
      // follow it; otherwise the name is trimmed.
      if (tdccCCYname.charAt (0) == 0)
         dccCurrencyName = "";
      else
         dccCurrencyName = tdccCCYname.trim ();
      dccCurrencyDP = reply.charAt (pos+36);
      eurobandIndicator = reply.charAt (pos+37);

      // Only 'D' marks the card as DCC eligible; every other indicator sets "no" and picks a
      // reason. An indicator missing from the switch leaves dccReason as it was from an earlier
      // reply.
      if (dccRespInd == 'D') {
         dccEligible = "yes";
         dccReason = "";
      }
      else {
         dccEligible = "no";
         switch (dccRespInd) {
         case 'A':
            dccReason = "time_window_inactive";
            break;
         case 'C':
            dccReason = "currency_not_supported";
            break;
         case 'E':
            dccReason = "time_window_expired";
            break;
         case 'K':
            dccReason = "unknown";
            break;
         case 'L':
            dccReason = "no_local_currency_ref";
            break;
         case 'M':
            dccReason = "currencies_matched";
            break;
         case 'N':
            dccReason = "card_not_recognised";
            break;
         case 'S':
            dccReason = "dcc_not_supported";
            break;
         case 'U':
            dccReason = "currencies_in_euroband";
            break;
         case 'X':
            dccReason = "no_ex-rate_available";
            break;
         case 'Z':
            dccReason = "dcc_check_not_applied";
            break;
         default:
            break;
         }
      }

      // Must come after every field above is set, because it also computes the exchange rate from
      // them.
      setHashTablesForDCC ();
   }

   /**
    * Maps the transType digit to a label, from '0' purchase to '7' sale_reversal, and any other
    * character to "not known"; decipherXMLreply maps the same labels back to digits.
    */
   private void setTransactionType () {

      switch (transType) {
         case '0':
            transactionType = "purchase";
            break;
         case '1':
            transactionType = "purchase_n_gratuity";
            break;
         case '2':
            transactionType = "cash";
            break;
         case '3':
            transactionType = "purchase_n_cashback";
            break;
         case '4':
            transactionType = "payment";
            break;
         case '5':
            transactionType = "refund";
            break;
         case '6':
            transactionType = "refund_reversal";
            break;
         case '7':
            transactionType = "sale_reversal";
            break;
         default:
            transactionType = "not known";
            break;
      }
      addStringToHashTable (respTable, "trans type", transactionType, false);
   }

   /**
    * Expands the one-character transaction source into four labels: entry method, verification,
    * customer presence and internet security. Digits cover card-present and not-present cases, 'a'
    * to 'h' internet cases, and 'y' and 'z' pre-verified entry. decipherXMLreply holds the inverse
    * mapping, so a change here needs the matching change there.
    */
   private void setSourceTypes () {

      switch (transSource) {
         case '0':
            source = "swiped";
            verify = "yes";
            customer = "present";
            security = "";
            break;
         case '1':
            source = "keyed";
            verify = "yes";
            customer = "present";
            security = "";
            break;
         case '2':
            source = "keyed";
            verify = "";
            customer = "";
            security = "";
            break;
         case '3':
            source = "keyed";
            verify = "no";
            customer = "not_present";
            security = "";
            break;
         case '4':
            source = "swiped";
            verify = "no";
            customer = "present";
            security = "";
            break;
         case '5':
            source = "keyed";
            verify = "no";
            customer = "present";
            security = "";
            break;
         case '6':
            source = "swiped";
            verify = "";
            customer = "present";
            security = "";
            break;
         case '7':
            source = "keyed";
            verify = "yes";
            customer = "not_present";
            security = "";
            break;
         case '8':
            source = "keyed";
            verify = "";
            customer = "cont_auth";
            security = "";
            break;
         case 'a':
            source = "swiped";
            verify = "";
            customer = "internet";
            security = "cardholder_cert";
            break;
         case 'b':
            source = "keyed";
            verify = "";
            customer = "internet";
            security = "cardholder_cert";
            break;
         case 'c':
            source = "swiped";
            verify = "";
            customer = "internet";
            security = "with_SET";
            break;
         case 'd':
            source = "keyed";
            verify = "";
            customer = "internet";
            security = "with_SET";
            break;
         case 'e':
            source = "swiped";
            verify = "";
            customer = "internet";
            security = "without_SET";
            break;
         case 'f':
            source = "keyed";
            verify = "";
            customer = "internet";
            security = "without_SET";
            break;
         case 'g':
            source = "swiped";
            verify = "";
            customer = "internet";
            security = "";
            break;
         case 'h':
            source = "keyed";
            verify = "";
            customer = "internet";
            security = "";
            break;
         case 'y':
            source = "swiped";
            verify = "pre_verified";
            customer = "present";
            security = "";
            break;
         case 'z':
            source = "keyed";
            verify = "pre_verified";
            customer = "present";
            security = "";
            break;
         default:
            source = "not known";
            verify = "not known";
            customer = "not known";
            security = "";
            break;
      }

      addStringToHashTable (respTable, "source", source, false);
      addStringToHashTable (respTable, "verify", verify, false);
      addStringToHashTable (respTable, "customer", customer, false);
      addStringToHashTable (respTable, "security", security, false);
   }

   /**
    * Maps the one-letter bank id to a display name, with "Not Known" for any other letter; the
    * name is stored through sTrim. The XML path takes the bank name from the reply instead.
    */
   private void setBankName () {

      switch (bankId) {
         case 'A':
            bankName = "American Express";
            break;
         case 'B':
            bankName = "Barcleys Merechant Services";
            break;
         case 'C':
            bankName = "CCN Bank";
            break;
         case 'D':
            bankName = "Diners Club";
            break;
         case 'G':
            bankName = "GE Capital";
            break;
         case 'I':
            bankName = "ING Bank";
            break;
         case 'L':
            bankName = "Lloyds Bank";
            break;
         case 'M':
            bankName = "HSBC Bank";
            break;
         case 'N':
            bankName = "National Westminster Bank";
            break;
         case 'R':
            bankName = "Girobank";
            break;
         case 'S':
            bankName = "Switch";
            break;
         case 'T':
            bankName = "Transax";
            break;
         case 'X':
            bankName = "Allied Irish Bank";
            break;
         case 'Y':
            bankName = "Style";
            break;
         default:
            bankName = "Not Known";
            break;
      }

      addStringToHashTable (respTable, "bank name", bankName, true);
   }

   /**
    * Sets followOnMsg and the response label from respIndicator. Example: '8' gives "get_sig_auth"
    * with follow-on true, and 'R' gives "get_manual_auth_re-submit" with follow-on false.
    * determineResponseIndicator maps these labels back, so the two lists must stay aligned.
    */
   private void setResponseVars () {

      followOnMsg = false;
      if ((respIndicator == '7') || (respIndicator == '8') || (respIndicator == '9'))
         followOnMsg = true;

      switch (respIndicator) {
         case '0':
            response = "validated";
            break;
         case '1':
            response = "terminal";
            break;
         case '2':
            response = "on-line";
            break;
         case '3':
            response = "manual";
            break;
         case '4':
            response = "declined";
            break;
         case '5':
            response = "cancelled";
            break;
         case '6':
            response = "unable_to_cancel";
            break;
         case '7':
            response = "get_manual_auth";
            break;
         case '8':
            response = "get_sig_auth";
            break;
         case '9':
            response = "telephone";
            break;
         case 'R':
            response = "get_manual_auth_re-submit";
            break;
         case 'K':
            response = "hot_card_declined";
            break;
         default:
            response = "Not Known";
            break;
      }

      addStringToHashTable (respTable, "response", response, true);

      addBooleanToHashTable (respTable, "follow on", followOnMsg);
   }

   /**
    * Parses an XML reply into the same fields and table keys as the binary layouts. Each section
    * is read only when a marker attribute or element in it is non-empty, so the fields of an
    * absent section keep their earlier values. pCard selects whether ERRORS fill the six purchase
    * card slots or the single error code. If readDoc fails, the reply is recorded as a decline
    * with the reader's exception message.
    */
   public synchronized void decipherXMLreply (String xml, boolean pCard) {

      // Becomes true only when an APACS30 message is present, so that statsUpdate then checks it
      // for a comms failure.
      boolean apacs = false;

      respTable = new Hashtable ();

      if (xmlDoc.readDoc (xml)) {

         solveVersion = xmlDoc.getAttributeValue ("RESPONDER", "version");
         solveDate = xmlDoc.getAttributeValue ("RESPONDER", "relDate");

         // followOnMsg comes from this attribute rather than from the indicator as in
         // setResponseVars; only the exact value "yes" sets it.
         if (xmlDoc.getAttributeValue ("RESPONSE", "followOnMsg").equals ("yes"))
            followOnMsg = true;
         else
            followOnMsg = false;

         SID = xmlDoc.getAttributeValue ("RESPONSE", "REQUESTER", "SOURCE", "id");

         transNo = xmlDoc.getElementContent ("RESPONSE", "REQUESTER", "TRANS_NUM");

         response = xmlDoc.getAttributeValue ("RESPONSE", "label");

         // The first character of code becomes respIndicator, or '0' when the attribute is empty;
         // checkXMLresponseForICCdata later overwrites it from the response label.
         String code = xmlDoc.getAttributeValue ("RESPONSE", "code");
         if (! code.equals (""))
            respIndicator = code.charAt (0);
         else
            respIndicator = '0';

         addMsgIDtoHashTable ("xml", SID, transNo);

         addStringToHashTable (respTable, "solve version", solveVersion, true);
         addStringToHashTable (respTable, "solve date", solveDate, true);
         addStringToHashTable (respTable, "response", response, true);
         addCharToHashTable (respTable, "response indicator", respIndicator);
         addBooleanToHashTable (respTable, "follow on", followOnMsg);

         // The AUTH_RESP section is read only when AUTH_CODE has a non-empty response attribute.
         if (! xmlDoc.getAttributeValue ("RESPONSE", "AUTH_RESP", "AUTH_CODE", "response").equals ("")) {

            authCode = xmlDoc.getElementContent ("RESPONSE", "AUTH_RESP", "AUTH_CODE");

            merchantNo = xmlDoc.getAttributeValue ("RESPONSE", "AUTH_RESP", "MERCHANT", "number");
            String tid = xmlDoc.getAttributeValue ("RESPONSE", "AUTH_RESP", "ACQUIRER", "id");
            // Only the first character of the id attribute is kept; an empty id gives a space, the
            // field's default.
            if (! tid.equals (""))
               acquirerId = tid.charAt (0);
            else
               acquirerId = ' ';
            acquirerName = xmlDoc.getElementContent ("RESPONSE", "AUTH_RESP", "ACQUIRER", "NAME");
            tid = xmlDoc.getAttributeValue ("RESPONSE", "AUTH_RESP", "BANK", "id");
            if (! tid.equals (""))
               bankId = tid.charAt (0);
            else
               bankId = ' ';
            bankName = xmlDoc.getElementContent ("RESPONSE", "AUTH_RESP", "BANK", "NAME");
            referralTel = xmlDoc.getElementContent ("RESPONSE", "AUTH_RESP", "TELEPHONE");

            addStringToHashTable (respTable, "auth code", authCode, false);
            addStringToHashTable (respTable, "merchant no.", merchantNo, true);
            addCharToHashTable (respTable, "acquirer id", acquirerId);
            addStringToHashTable (respTable, "acquirer name", acquirerName, true);
            addCharToHashTable (respTable, "bank id", bankId);
            addStringToHashTable (respTable, "bank name", bankName, true);
            addStringToHashTable (respTable, "referral tel no.", referralTel, true);
         }

         // The APACS30 message may contain &#..; character references, which convertCDATAtoString
         // turns back into characters; the converted text also becomes hostResponse.
         String messX = xmlDoc.getElementContent ("RESPONSE", "APACS30", "MESSAGE");
         if (! messX.equals ("")) {

            APACSMessage = convertCDATAtoString (messX);
            hostResponse = APACSMessage;
            apacs = true;

            APACSRespcode = xmlDoc.getAttributeValue ("RESPONSE", "APACS30", "responseCode");

            String idata = xmlDoc.getAttributeValue ("RESPONSE", "APACS30", "A30_HEADERS", "TERMINAL", "dial");
            if (! idata.equals (""))
               dialInd = idata.charAt (0);
            else
               dialInd = ' ';
            TID = xmlDoc.getAttributeValue ("RESPONSE", "APACS30", "A30_HEADERS", "TERMINAL", "id");
            termType = xmlDoc.getAttributeValue ("RESPONSE", "APACS30", "A30_HEADERS", "TERMINAL", "type");
            messageType = xmlDoc.getAttributeValue ("RESPONSE", "APACS30", "MESSAGE", "type");
            seqNo = xmlDoc.getAttributeValue ("RESPONSE", "APACS30", "MESSAGE", "seqNum");

            // Rebuilds the header from its parts in the binary order: dial indicator, TID,
            // sequence number, terminal type, message type. It has no twentieth character, and its
            // length follows the attribute lengths.
            APACSHeader = dialInd +TID +seqNo +termType +messageType;

            addStringToHashTable (respTable, "apacs message", APACSMessage, true);
            addStringToHashTable (respTable, "apacs resp code", APACSRespcode, true);
            addCharToHashTable (respTable, "dial indicator", dialInd);
            addStringToHashTable (respTable, "tid", TID, true);
            addStringToHashTable (respTable, "terminal type", termType, true);
            addStringToHashTable (respTable, "apacs message type", messageType, true);
            addStringToHashTable (respTable, "apacs sequence no.", seqNo, true);
            addStringToHashTable (respTable, "host response", hostResponse, true);
         }

         // The CARD section is read only when its range attribute is set; the attribute's first
         // character becomes cardRange.
         String cardRanges = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "range");
         if (! cardRanges.equals (""))  {

            cardRange = cardRanges.charAt (0);

            xmlCardDetails ();

            sponsor = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "sponsor");

            // These tests map labels back to code characters: an empty label gives '0', and a
            // label that matches none of the tests leaves the previous code character in place.
            cv2Resp = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "CV_RESP", "cv2");
            if (cv2Resp.equals (""))
               cv2Response = '0';
            if (cv2Resp.equals ("not_checked"))
               cv2Response = '1';
            if (cv2Resp.equals ("matched"))
               cv2Response = '2';
            if (cv2Resp.equals ("not_matched"))
               cv2Response = '4';
            postCodeResp = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "CV_RESP", "postCode");
            if (postCodeResp.equals (""))
               avs1Response = '0';
            if (postCodeResp.equals ("not_checked"))
               avs1Response = '1';
            if (postCodeResp.equals ("matched"))
               avs1Response = '2';
            if (postCodeResp.equals ("not_matched"))
               avs1Response = '4';
            if (postCodeResp.equals ("partial_match"))
               avs1Response = '8';
            addressResp = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "CV_RESP", "address");
            if (addressResp.equals (""))
               avs2Response = '0';
            if (addressResp.equals ("not_checked"))
               avs2Response = '1';
            if (addressResp.equals ("matched"))
               avs2Response = '2';
            if (addressResp.equals ("not_matched"))
               avs2Response = '4';
            if (addressResp.equals ("partial_match"))
               avs2Response = '8';
            // The authoriser label maps back to the codes decipherReply reads: merchant_host '1',
            // acquirer_host '2', card_scheme '4', issuer '8'.
            authEntity = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "CV_RESP", "by");
            if (authEntity.equals (""))
               authoriserID = '0';
            if (authEntity.equals ("merchant_host"))
               authoriserID = '1';
            if (authEntity.equals ("acquirer_host"))
               authoriserID = '2';
            if (authEntity.equals ("card_scheme"))
               authoriserID = '4';
            if (authEntity.equals ("issuer"))
               authoriserID = '8';

            addCharToHashTable (respTable, "card range", cardRange);
            addStringToHashTable (respTable, "sponsor id", sponsor, true);
            addCV2_AVSrespToHashTable ();

            cardServiceCode = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "TRACK2", "serviceCode");
            optTrack2data1 = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "TRACK2", "data1");
            optTrack2data2 = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "TRACK2", "data2");

            addStringToHashTable (respTable, "card service code", cardServiceCode, true);
            addStringToHashTable (respTable, "track 2 data 1", optTrack2data1, true);
            addStringToHashTable (respTable, "track 2 data 2", optTrack2data2, true);
         }

         // The TRANSACTION section is read when its source attribute is set; the code below
         // rebuilds transSource from the source, customer, verify and security labels, inverting
         // setSourceTypes.
         String indata = xmlDoc.getAttributeValue ("RESPONSE", "TRANSACTION", "source");
         if (! indata.equals ("")) {

            source = indata;
            customer = xmlDoc.getAttributeValue ("RESPONSE", "TRANSACTION", "customer");
            verify = xmlDoc.getAttributeValue ("RESPONSE", "TRANSACTION", "verify");

            security = xmlDoc.getAttributeValue ("RESPONSE", "TRANSACTION", "security");

            // Swiped with the customer present: verify "yes" gives '0', "no" gives '4',
            // "pre_verified" gives 'y', and anything else '6'. Swiped over the internet, security
            // picks 'a', 'c', 'e' or 'g'. Other swiped combinations leave transSource unchanged.
            if (source.equals ("swiped")) {
              if (customer.equals ("present")) {
                if (verify.equals ("yes"))
                   transSource = '0';
                else
                   if (verify.equals ("no"))
                      transSource = '4';
                   else
                      if (verify.equals ("pre_verified"))
                         transSource = 'y';
                      else
                         transSource = '6';
              }
              if (customer.equals ("internet")) {
                if (security.equals ("cardholder_cert"))
                   transSource = 'a';
                if (security.equals ("with_SET"))
                   transSource = 'c';
                if (security.equals ("without_SET"))
                   transSource = 'e';
                if (security.equals (""))
                   transSource = 'g';
              }
            } // end swiped
            else {
              // Any source other than "swiped" is handled as keyed. Example: customer
              // "not_present" gives '7' with verify "yes" and '3' with any other verify, and an
              // empty customer gives '2'.
              if (customer.equals ("present")) {
                if (verify.equals ("yes"))
                   transSource = '1';
                else
                   if (verify.equals ("pre_verified"))
                      transSource = 'z';
                else
                   transSource = '5';
              }
              if (customer.equals ("not_present"))
                if (verify.equals ("yes"))
                    transSource = '7';
                else
                    transSource = '3';
              if (customer.equals ("cont_auth"))
                   transSource = '8';
              if (customer.equals (""))
                   transSource = '2';
              if (customer.equals ("internet")) {
                if (security.equals ("cardholder_cert"))
                   transSource = 'b';
                if (security.equals ("with_SET"))
                   transSource = 'd';
                if (security.equals ("without_SET"))
                   transSource = 'f';
                if (security.equals (""))
                   transSource = 'h';
              }
            }

            // A transaction type label that matches none of the tests leaves transType unchanged.
            transactionType = xmlDoc.getAttributeValue ("RESPONSE", "TRANSACTION", "type");
                if (transactionType.equals ("purchase"))
                   transType = '0';
                if (transactionType.equals ("purchase_n_gratuity"))
                   transType = '1';
                if (transactionType.equals ("cash"))
                   transType = '2';
                if (transactionType.equals ("purchase_n_cashback"))
                   transType = '3';
                if (transactionType.equals ("payment"))
                   transType = '4';
                if (transactionType.equals ("refund"))
                   transType = '5';
                if (transactionType.equals ("refund_reversal"))
                   transType = '6';
                if (transactionType.equals ("sale_reversal"))
                   transType = '7';
            transAmt = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "AMOUNT");
            cashAmt = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "CASHBACK");
            // A missing or empty CASHBACK element is stored as "000" rather than as an empty
            // string.
            if (cashAmt.equals (""))
               cashAmt = "000";

            salesDetails = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "DESCRIPTION");

            addStringToHashTable (respTable, "source", source, false);
            addStringToHashTable (respTable, "verify", verify, false);
            addStringToHashTable (respTable, "customer", customer, false);
            addStringToHashTable (respTable, "security", security, false);
            addCharToHashTable (respTable, "trans source", transSource);
            addStringToHashTable (respTable, "trans type", transactionType, false);
            addCharToHashTable (respTable, "trans type value", transType);
            addStringToHashTable (respTable, "trans amount", transAmt, true);
            addStringToHashTable (respTable, "cashback", cashAmt, true);
            addStringToHashTable (respTable, "sales details", salesDetails, true);
         }

         // Resetting before reading ERRORS means a reply without an ERRORS section reports no
         // errors, instead of the previous reply's errors.
         if (pCard) {
            // clear all previous purchase card error messages

            for (int x=0; x<6; x++) {
               pcError [x] = "000000";
               pcErrorMsg [x] = "";
            }
            pcErrorCount = 0;
         }
         else {
            errorCode = "00";
            errorMsg = "";
         }

         String noErrors = xmlDoc.getAttributeValue ("RESPONSE", "ERRORS", "count");
         if (! noErrors.equals ("")) {

            // getElementBlock gives three entries per ERROR element: the code attribute, a text
            // string, then the Element itself, from which the MESSAGE child is read.
            Vector errList = xmlDoc.getElementBlock ("RESPONSE", "ERRORS", "ERROR", "code");

            if (pCard) {

               // count must be a decimal integer, or parseInt throws NumberFormatException. The
               // loop fills one slot per ERROR element, i/3 mapping entries 0, 3 and 6 to slots 0,
               // 1 and 2.
               pcErrorCount = Integer.parseInt (noErrors);
               pcTotalErrors += pcErrorCount;

               for (int i=0; i<errList.size(); i+=3) {
                  String errCode = (String) errList.get (i);
                  pcError [i/3] = errCode.trim ();
                  pcErrorMsg [i/3] = xmlDoc.getElementContent ((Element) errList.get (i+2), "MESSAGE");
               }

               // Purchase card errors (if any)
               pcardID = SID +transNo;
               // For XML replies the purchase card id is the transaction id, SID followed by
               // transNo. All six slots are written to the table, including those still holding
               // "000000".
               addStringToHashTable (respTable, "pur card id", pcardID, false);
               for (int i=0; i<6; i++)
                  addStringToHashTable (respTable, "pur card err " +(i+1), pcError [i], false);
               for (int i=0; i<6; i++)
                  addStringToHashTable (respTable, "pur card err " +(i+1) +" msg", pcErrorMsg [i], false);
            }
            else {
               // Non-purchase-card replies keep only the first ERROR element's code and message,
               // even when count is larger.
               errorCode = ((String) errList.get (0)).trim ();
               errorMsg = xmlDoc.getElementContent ((Element) errList.get (2), "MESSAGE");

               addStringToHashTable (respTable, "error code", errorCode, false);
               addStringToHashTable (respTable, "error message", errorMsg, false);
            }
         }

         // Each SPEC element's type attribute picks which specification field receives its text;
         // unknown types are ignored, and specs not listed keep their earlier values.
         String noSpecs = xmlDoc.getAttributeValue ("RESPONSE", "SPECS", "count");
         if (! noSpecs.equals ("")) {
            Vector specList = xmlDoc.getElementBlock ("RESPONSE", "SPECS", "SPEC", "type");
            // Steps by three because each SPEC element contributes three entries; the text at i+1
            // is the spec value.
            for (int i=0; i<specList.size(); i+=3) {
               String sType = (String) specList.get (i);
               if (sType.equals ("SPF"))
                  spfSpec = (String) specList.get (i+1);
               if (sType.equals ("trans_log"))
                  transSpec = (String) specList.get (i+1);
               if (sType.equals ("error_log"))
                  errorSpec = (String) specList.get (i+1);
               if (sType.equals ("HCF"))
                  hcfSpec = (String) specList.get (i+1);
               if (sType.equals ("input"))
                  inputSpec = (String) specList.get (i+1);
               if (sType.equals ("output"))
                  outputSpec = (String) specList.get (i+1);
            }

            addStringToHashTable (respTable, "spf spec", spfSpec, true);
            addStringToHashTable (respTable, "trans file spec", transSpec, true);
            addStringToHashTable (respTable, "error file spec", errorSpec, true);
            addStringToHashTable (respTable, "hot card file spec", hcfSpec, true);
            addStringToHashTable (respTable, "input spec", inputSpec, true);
            addStringToHashTable (respTable, "output spec", outputSpec, true);
         }

         String noManuals = xmlDoc.getAttributeValue ("RESPONSE", "MANUALS", "count");
         if (! noManuals.equals ("")) {
            // Same three-entry walk as SPECS: type "user" or "error" picks the manual field, and
            // other types are ignored.
            Vector manList = xmlDoc.getElementBlock ("RESPONSE", "MANUALS", "MANUAL", "type");
            for (int i=0; i<manList.size(); i+=3) {
               String mType = (String) manList.get (i);
               if (mType.equals ("user"))
                  userManual = (String) manList.get (i+1);
               if (mType.equals ("error"))
                  errorManual = (String) manList.get (i+1);
            }

            addStringToHashTable (respTable, "user manual spec", userManual, true);
            addStringToHashTable (respTable, "error manual spec", errorManual, true);
         }

         // Read on every readable XML reply, unlike the guarded sections around it.
         hostOS = xmlDoc.getElementContent ("RESPONSE", "HOST_OS");
         addStringToHashTable (respTable, "host os", hostOS, true);

         // Mirrors decipher26, but eligibility and reason come as labels from the reply. When the
         // decimal-places or euroband attributes are empty, those fields keep their earlier
         // values.
         String dccCode = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "code");
         if (! dccCode.equals ("")) {

            dccRespTable = new Hashtable ();

            dccRespInd = dccCode.charAt (0);
            orgCurrencyCode = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "DCC_FROM", "currency");
            rateOfExchange = xmlDoc.getElementContent ("RESPONSE", "DCC", "EX_RATE");
            String ddp = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "EX_RATE", "dp");
            if (! ddp.equals (""))
               rateOfExchangeDP = ddp.charAt (0);
            dccCurrencyCode = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "DCC_TO", "currency");
            dccCurrencyName = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "DCC_TO", "name");
            ddp = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "DCC_TO", "dp");
            if (! ddp.equals (""))
               dccCurrencyDP = ddp.charAt (0);
            ddp = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "DCC_TO", "euroBand");
            if (! ddp.equals (""))
               eurobandIndicator = ddp.charAt (0);

            // dccRespInd still comes from the code attribute, so isExchangeRateValid and the
            // currency getters depend on that code being 'D', not on this eligibility label.
            dccEligible = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "eligible");
            if (dccEligible.equals ("no"))
               dccReason = xmlDoc.getAttributeValue ("RESPONSE", "DCC", "reason");
            else
               dccReason = "";

            setHashTablesForDCC ();
         }

         // The passed attribute marks the VALID_RESP section; the same merchant, acquirer and bank
         // fields as AUTH_RESP are read from it and overwrite any values AUTH_RESP set.
         String vResult = xmlDoc.getAttributeValue ("RESPONSE", "VALID_RESP", "passed");
         if (! vResult.equals ("")) {
            addStringToHashTable (respTable, "validation passed", vResult, false);
            
            merchantNo = xmlDoc.getAttributeValue ("RESPONSE", "VALID_RESP", "MERCHANT", "number");
            String tid = xmlDoc.getAttributeValue ("RESPONSE", "VALID_RESP", "ACQUIRER", "id");
            if (! tid.equals (""))
               acquirerId = tid.charAt (0);
            else
               acquirerId = ' ';
            acquirerName = xmlDoc.getElementContent ("RESPONSE", "VALID_RESP", "ACQUIRER", "NAME");
            // vResult is reused to hold the bank id, after its passed value has already been
            // stored in the table.
            vResult = xmlDoc.getAttributeValue ("RESPONSE", "VALID_RESP", "BANK", "id");
            if (! vResult.equals (""))
               bankId = vResult.charAt (0);
            else
               bankId = ' ';
            bankName = xmlDoc.getElementContent ("RESPONSE", "VALID_RESP", "BANK", "NAME");

            addStringToHashTable (respTable, "merchant no.", merchantNo, true);
            addCharToHashTable (respTable, "acquirer id", acquirerId);
            addStringToHashTable (respTable, "acquirer name", acquirerName, true);
            addCharToHashTable (respTable, "bank id", bankId);
            addStringToHashTable (respTable, "bank name", bankName, true);
         }

         // The hot card section is read only when action is set; setHotCardVariables fills the
         // same fields from binary result codes.
         hcmAction = xmlDoc.getAttributeValue ("RESPONSE", "HCM_RESP", "action");
         if (! hcmAction.equals ("")) {

            hcmActionTime = xmlDoc.getAttributeValue ("RESPONSE", "HCM_RESP", "actionTime");
            hcmActioned = xmlDoc.getAttributeValue ("RESPONSE", "HCM_RESP", "actioned");
            hcmCardInTable = xmlDoc.getAttributeValue ("RESPONSE", "HCM_RESP", "cardInTable");
            hcmFileName = xmlDoc.getElementContent ("RESPONSE", "HCM_RESP", "FILE_NAME");

            setHashTablesForHCM ();
         }

         String hostMess = xmlDoc.getElementContent ("RESPONSE", "HOST_RESP", "MESSAGE");
         // hostMessage and hostRequestHeader are replaced only when the message element has
         // content.
         if (! hostMess.equals ("")) {
            hostMessage = hostMess;
            hostRequestHeader = xmlDoc.getElementContent ("RESPONSE", "HOST_RESP", "REQ_HEADER");

            addStringToHashTable (respTable, "host message", hostMessage, true);
            addStringToHashTable (respTable, "host request header", hostRequestHeader, true);
         }
         // extract icc data from xml values (if present)
         checkXMLresponseForICCdata ();

         // Counted last, after checkXMLresponseForICCdata has recomputed respIndicator from the
         // response label, so the totals follow the label rather than the code attribute.
         statsUpdate (apacs);
      }
      else {
         // incoming XML could not be read

         respIndicator = '4';
         // Unreadable XML is recorded as a decline with a fixed error code and the reader's
         // exception text; all other fields keep their values and statsUpdate is not called.
         response = "declined";
         followOnMsg = false;
         errorCode = "980001";
         errorMsg = xmlDoc.getReadDocExceptMsg ();

         addStringToHashTable (respTable, "response", response, true);
         addCharToHashTable (respTable, "response indicator", respIndicator);
         addBooleanToHashTable (respTable, "follow on", followOnMsg);
         addStringToHashTable (respTable, "error code", errorCode, false);
         addStringToHashTable (respTable, "error message", errorMsg, false);
      }
   }

   /**
    * Counts a sent transaction in the class-wide total; the decipher methods never change this
    * counter.
    */
   public synchronized void incNoTransSent () {

      noTransSent++;
   }

   public String getTransSID () {

      return SID;
   }

   public String getTransNumber () {

      return transNo;
   }

   /**
    * Concatenation of SID and transNo, e.g. "ABCD" and "000123" give "ABCD000123".
    */
   public String getTransID () {

      return (SID +transNo);
   }

   public char getDialIndicator () {

      return dialInd;
   }

   public String getTID () {

      return TID;
   }

   public String getSeqNo () {

      return seqNo;
   }

   public String getTerminalType () {

      return termType;
   }

   public String getMessageType () {

      return messageType;
   }

   public String getCardNo () {

      return cardNumber;
   }

   public String getExpiryDate () {

      return expiryDate;
   }

   public String getStartDate () {

      return startDate;
   }

   public String getIssueNo () {

      return issueNumber;
   }

   public String getTransAmount () {

      return transAmt;
   }

   public String getAuthedAmount () {

      return authAmt;
   }

   public char getTransSource () {

      return transSource;
   }

   public String getTransSourceType () {

      return source;
   }

   public char getTransType () {

      return transType;
   }

   public String getTransTypeString () {

      return transactionType;
   }

   public String getCustomerType () {

      return customer;
   }

   public String getSecurity () {

      return security;
   }

   public String getCashAmount () {

      return cashAmt;
   }

   public String getAPACSmessage () {

      return APACSMessage;
   }

   public String getErrorCode () {

      return errorCode;
   }

   public String getErrorMessage () {

      return errorMsg;
   }

   public String getTelephoneNo () {

      return referralTel;
   }

   public String getAuthCode () {

      return authCode;
   }

   public String getAPACSresp () {

      return APACSRespcode;
   }

   public char getRespIndicator () {

      return respIndicator;
   }

   public String getRespType () {

      return response;
   }

   /**
    * True only for the label "yes"; "pre_verified", "no" and an empty label all give false.
    */
   public boolean isVerify () {

      if (verify.equals ("yes"))
         return true;
      return false;
   }

   public String getAPACSheader () {

      return APACSHeader;
   }

   public String getAcquirer () {

      return acquirerName;
   }

   public char getAcquirerID () {

      return acquirerId;
   }

   public String getBank () {

      return bankName;
   }

   public char getBankID () {

      return bankId;
   }

   public String getMerchant () {

      return merchantNo;
   }

   public char getCardRange () {

      return cardRange;
   }

   public boolean isPurchaseCard () {

      // A card range of 'P' or 'A' marks a purchase card.
      if ((cardRange == 'P') || (cardRange == 'A'))
         return true;
      return false;
   }

   public String getPCtransID () {

      return pcardID;
   }

   public int getPCerrorCount () {

      return pcErrorCount;
   }

   public int getTotalPCerrorCount () {

      return pcTotalErrors;
   }

   public int getPCerror (int no) {
      // expects numeric value 0..5 for index to array of purchase card errors (6 in total)

      if ((no < 0) || (no > 5))
         return -1;
      // Parses the stored code as an integer, so "000123" gives 123; a slot holding non-digit text
      // makes parseInt throw NumberFormatException.
      return Integer.parseInt (pcError [no]);
   }

   public String getPCerrorMessage (int no) {
      // expects numeric value 0..5 for index to array of purchase card errors (6 in total)

      if ((no < 0) || (no > 5))
         return "Index Error";
      return pcErrorMsg [no];
   }

   public boolean isExchangeRateValid () {

      // 'D' marks a usable rate; getCurrencyCode, getMerchantCurrencyCode and getCurrencyName
      // return null for any other indicator.
      if (dccRespInd == 'D')
         return true;
      return false;
   }

   public boolean isExchangeRatePreValid  () {

      // 'A' is the indicator that decipher26 labels time_window_inactive.
      if (dccRespInd == 'A')
         return true;
      return false;
   }

   public boolean isEuroAccepted  () {

      // Requires both a usable rate and a euroband flag of '1'.
      if ((dccRespInd == 'D') && (eurobandIndicator == '1'))
         return true;
      return false;
   }

   public String getCurrencyCode () {

      if (dccRespInd == 'D')
         return dccCurrencyCode;
      return null;
   }

   public String getMerchantCurrencyCode () {

      if (dccRespInd == 'D')
         return orgCurrencyCode;
      return null;
   }

   public String getCurrencyName () {

      if (dccRespInd == 'D')
         return dccCurrencyName;
      return null;
   }

   public double getExchangeRate () {

      // Divides the rate digits by ten to the power of the decimal-places digit: rate "1234567"
      // with dp '4' gives 1234567 / 1E4 = 123.4567. The rate is 1 when the indicator is not 'D' or
      // when either string fails to parse.
      double rate = 1;
      if (dccRespInd == 'D')
         try {
            rate = (Double.parseDouble (rateOfExchange) / Double.parseDouble ("1E" +rateOfExchangeDP));
         }
         catch (NumberFormatException nfe) {
            rate = 1;
         }
      return rate;
   }

   public int getNoSentTrans () {

      return noTransSent;
   }

   /**
    * Every count getter reads the class-wide totals, so the values include replies deciphered by
    * other instances.
    */
   public int getNoValidTrans () {

      return noValid;
   }

   public int getNoTermAuths () {

      return noTermAuths;
   }

   public int getNoOnLineAuths () {

      return noOnLineAuths;
   }

   public int getNoManAuths () {

      return noManAuths;
   }

   public int getNoDeclines () {

      return noDeclines;
   }

   public int getNoCancelled () {

      return noCancels;
   }

   public int getNoUnableCancelled () {

      return noUnableCancels;
   }

   public int getNoGetManAuths () {

      return noGetManAuths;
   }

   public int getNoSigVerifies () {

      return noSigVerifies;
   }

   public int getNoTelReferrals () {

      return noTelReferrals;
   }

   public int getNoReferrals () {

      return noReferrals;
   }

   public int getNoCommsFails () {

      return totalNoCommsFails;
   }

   public int getNoTransErrors () {

      return noTransErrors;
   }

   public String getVersion () {

      return version;
   }

   public boolean isFollowOn () {

      return followOnMsg;
   }

   public String getSalesDetails () {

      return salesDetails;
   }

   public String getSponsorID () {

      return sponsor;
   }

   public String getSolveVersion () {

      return solveVersion;
   }

   public String getSolveRelDate () {

      return solveDate;
   }

   public String getSPFversion () {

      return spfSpec;
   }

   public String getTransVersion () {

      return transSpec;
   }

   public String getErrorVersion () {

      return errorSpec;
   }

   public String getHCFversion () {

      return hcfSpec;
   }

   public String getInputVersion () {

      return inputSpec;
   }

   public String getOutputVersion () {

      return outputSpec;
   }

   public String getUserReference () {

      return userManual;
   }

   public String getErrorReference () {

      return errorManual;
   }

   public String getSolveOS () {

      return hostOS;
   }

   public char getAuthorisingEntityValue () {

      return authoriserID;
   }

   public String getAuthorisingEntity () {

      return authEntity;
   }

   public char getAVSpostCodeValidationValue () {

      return avs1Response;
   }

   public String getAVSpostCodeValidation () {

      return postCodeResp;
   }

   public char getAVSaddressValidationValue () {

      return avs2Response;
   }

   public String getAVSaddressValidation () {

      return addressResp;
   }

   public char getCV2validationValue () {

      return cv2Response;
   }

   public String getCV2validation () {

      return cv2Resp;
   }

   public char getPreValidationValue () {

      return prevalCheck;
   }

   public String getPreValidation () {

      return preValidation;
   }

   private void addStringToHashTable (Hashtable h, String key, String value, boolean decodeNeeded) {

     // strip leading & trailing blanks from the value when decodeNeeded is set;
     // a null value is stored as an empty string
     try {
         // Hashtable rejects null values with NullPointerException; the catch stores an empty
         // string instead. sTrim returns null for null input, so both branches reach the catch for
         // a null value.
         if (decodeNeeded)
            h.put (key, sTrim (value));
         else
            h.put (key, value);
     }
     catch (NullPointerException npe) {
         h.put (key,"");
     }
   }

   private void addIntToHashTable (Hashtable h, String key, int value) {

     // Values are boxed because Hashtable stores objects; readers must cast by key to Integer,
     // Character, Double or String.
     h.put (key, new Integer (value));
   }

   private void addCharToHashTable (Hashtable h, String key, char value) {

     h.put (key, new Character (value));
   }

   private void addBooleanToHashTable (Hashtable h, String key, boolean value) {

     String rVal;
     // Booleans are stored as the strings "true" and "false", not as Boolean objects.
     if (value)
       rVal = "true";
     else
       rVal = "false";
     h.put (key, rVal);
   }

   private void addDoubleToHashTable (Hashtable h, String key, double value) {

     h.put (key, new Double (value));
   }

   public synchronized Hashtable getResponseTable () {

      // Returns the live table, not a copy; helpers such as setChequeVariables keep adding to it
      // until the next decipher call replaces it.
      return respTable;
   }

   public synchronized Hashtable getDCCresponseTable () {

      // Null until the first DCC data has been parsed.
      return dccRespTable;
   }

   private void addMsgIDtoHashTable (String type, String SID, String no) {

      // Writes the message type, SID and transaction number under "mfi", "sid" and "trans no.";
      // the SID parameter shadows the field of the same name.
      addStringToHashTable (respTable, "mfi", type, false);
      addStringToHashTable (respTable, "sid", SID, false);
      addStringToHashTable (respTable, "trans no.", no, true);
   }

   private void addCV2_AVSrespToHashTable () {

      // Each check result is written twice: as the raw code character under a "val" key and as its
      // label.
      addCharToHashTable (respTable, "avs1 response val", avs1Response);
      addCharToHashTable (respTable, "avs2 response val", avs2Response);
      addCharToHashTable (respTable, "cv2 response val", cv2Response);
      addCharToHashTable (respTable, "cv2 pre check val", prevalCheck);
      addCharToHashTable (respTable, "auth entity val", authoriserID);

      addStringToHashTable (respTable, "avs1 response", postCodeResp, false);
      addStringToHashTable (respTable, "avs2 response", addressResp, false);
      addStringToHashTable (respTable, "cv2 response", cv2Resp, false);
      addStringToHashTable (respTable, "cv2 pre check", preValidation, false);
      addStringToHashTable (respTable, "auth entity", authEntity, false);
   }

   public void setRespHashTable () {

      // Starts a fresh table describing a decline that carries whatever errorCode and errorMsg
      // currently hold; other fields and the counters are left alone.
      respTable = new Hashtable ();

      respIndicator = '4';
      response = "declined";
      followOnMsg = false;

      addStringToHashTable (respTable, "response", response, false);
      addCharToHashTable (respTable, "response indicator", respIndicator);
      addBooleanToHashTable (respTable, "follow on", followOnMsg);
      addStringToHashTable (respTable, "error code", getErrorCode(), false);
      addStringToHashTable (respTable, "error message", getErrorMessage(), false);
   }

   public char getDCCresponse () {

      return dccRespInd;
   }

   public void clearStats () {

      // The totals are static, so this reset affects every instance, not just this one.
      noValid = 0;
      noTermAuths = 0;
      noManAuths = 0;
      noOnLineAuths = 0;
      noDeclines = 0;
      noCancels = 0;
      noUnableCancels = 0;
      noGetManAuths = 0;
      noSigVerifies = 0;
      noTelReferrals = 0;
      noReferrals = 0;
      noTransSent = 0;
      noTransErrors = 0;
      pcTotalErrors = 0;
      totalNoCommsFails = 0;
   }

   public String getCardServiceCode () {

      return cardServiceCode;
   }

   public String getTrack2data1 () {

      return optTrack2data1;
   }

   public String getTrack2data2 () {

      return optTrack2data2;
   }

   private void setHashTablesForDCC () {

      // Precondition: dccRespTable must already exist, and both callers create it first. The
      // exchange rate entry is a Double computed by getExchangeRate, and the DCC table also copies
      // transAmt as set by the current reply.
      addCharToHashTable (respTable, "dcc response indicator", dccRespInd);
      addStringToHashTable (respTable, "merchant ccy code", orgCurrencyCode, true);
      addStringToHashTable (respTable, "rate of exchange", rateOfExchange, true);
      addCharToHashTable (respTable, "roe decimal places", rateOfExchangeDP);
      addStringToHashTable (respTable, "dcc ccy code", dccCurrencyCode, true);
      addStringToHashTable (respTable, "dcc ccy name", dccCurrencyName, true);
      addCharToHashTable (respTable, "dcc ccy decimal places", dccCurrencyDP);
      addCharToHashTable (respTable, "dcc euro indicator", eurobandIndicator);
      addDoubleToHashTable (respTable, "dcc exchange rate", getExchangeRate ());
      addStringToHashTable (respTable, "dcc eligible", dccEligible, true);
      addStringToHashTable (respTable, "dcc reason", dccReason, true);

      addStringToHashTable (dccRespTable, "merchant ccy code", orgCurrencyCode, true);
      addStringToHashTable (dccRespTable, "rate of exchange", rateOfExchange, true);
      addCharToHashTable (dccRespTable, "roe decimal places", rateOfExchangeDP);
      addStringToHashTable (dccRespTable, "org trans amount", transAmt, true);
   }

   public boolean isDCCeligible () {

      if (dccEligible.equals ("yes"))
         return true;
      return false;
   }

   public String getDCCreason () {

      return dccReason;
   }

   public String getHotCardAction () {

      return hcmAction;
   }

   public String getHotCardTimeResult () {

      return hcmActionTime;
   }

   public boolean isHotCardActioned () {

      if (hcmActioned.equals ("yes"))
         return true;
      return false;
   }

   public boolean isCardInHotCardTable () {

      if (hcmCardInTable.equals ("yes"))
         return true;
      return false;
   }

   public String getHotCardFileName () {

      return hcmFileName;
   }

   public void setHotCardVariables (char action, String filename, char result) {

      // Set hot card action result to be consistent with XML message values
      hcmCardInTable = "";
      // Translates a binary hot card action and result character into the labels the XML HCM_RESP
      // section carries. Example: action '4' with result '2' gives swap_table, actioned "yes",
      // time "at_time_specified". check_card treats result '1' as found, while the other actions
      // treat '0' as success. respTable must already exist.
      hcmActioned = "";
      hcmFileName = "";
      hcmActionTime = "";

      switch (action) {
         case '0':
            hcmAction = "check_card";
            if (result == '1')
               hcmCardInTable = "yes";
            else
               hcmCardInTable = "no";
            break;
         case '1':
            hcmAction = "add_card";
            if (result == '0')
               hcmActioned = "yes";
            else
               hcmActioned = "no";
            break;
         case '2':
            hcmAction = "delete_card";
            if (result == '0')
               hcmActioned = "yes";
            else
               hcmActioned = "no";
            break;
         case '3':
            hcmAction = "make_table";
            if (result == '0')
               hcmActioned = "yes";
            else
               hcmActioned = "no";
            break;
         case '4':
            hcmAction = "swap_table";
            switch (result) {
               case '0':
                  hcmActioned = "yes";
                  hcmActionTime = "as_requested";
                  break;
               case '2':
                  hcmActioned = "yes";
                  hcmActionTime = "at_time_specified";
                  break;
               case '4':
                  hcmActioned = "no";
                  hcmActionTime = "";
                  break;
               default:
                  break;
            }
            break;
         case '5':
            hcmAction = "delete_table";
            if (result == '0')
               hcmActioned = "yes";
            else
               hcmActioned = "no";
            break;
         case '6':
            hcmAction = "swap_DB";
            if (result == '0')
               hcmActioned = "yes";
            else
               hcmActioned = "no";
            break;
         default:
            break;
      }
      // A null or empty file name leaves hcmFileName as cleared above.
      if ((filename != null) && (filename.length() > 0))
         hcmFileName = filename;
      
      setHashTablesForHCM ();
   }

   private void setHashTablesForHCM () {

      // Writes all five hot card labels, including empty ones, so the table always carries every
      // key for this section once it has been set.
      addStringToHashTable (respTable, "hcm action", hcmAction, false);
      addStringToHashTable (respTable, "hcm action time", hcmActionTime, false);
      addStringToHashTable (respTable, "hcm actioned", hcmActioned, false);
      addStringToHashTable (respTable, "hcm card in table", hcmCardInTable, false);
      addStringToHashTable (respTable, "hcm filename", hcmFileName, false);
   }

   public String getHostResponse () {

      return hostResponse;
   }

   public String getHostMessage () {

      return hostMessage;
   }

   public String getHostRequestHeader () {

      return hostRequestHeader;
   }

   public void setChequeVariables (char type) {

      // Overrides the transaction type label for cheque transactions, leaving transType unchanged;
      // any other type character changes nothing. Writes into the current table, which must
      // already exist.
      switch (type) {
         case '0':
            transactionType = "personal_cheque_guarantee";
            addStringToHashTable (respTable, "trans type", "personal_cheque_guarantee", false);
            break;
         case '1':
            transactionType = "business_cheque_guarantee";
            addStringToHashTable (respTable, "trans type", "business_cheque_guarantee", false);
            break;
         case '2':
            transactionType = "personal_cheque_appraisal";
            addStringToHashTable (respTable, "trans type", "personal_cheque_appraisal", false);
            break;
         default:
            break;
      }
   }

   private String sTrim (String inStr) {
      /**
      * To remove leading and trailing spaces
      * @param String
      * @return String
      */
      String trimStr = "";
      // Unlike String.trim, only the space character is removed, so tabs and NULs stay; "  ab c "
      // gives "ab c". Null or empty input is returned as it is.
      if ((inStr == null) || (inStr.length() == 0))
         return inStr;

      int trimEndPos = inStr.length();
      int trimStartPos = 0;

      for (int i=0; i < inStr.length(); i++) {
         if (inStr.charAt(i) == ' ') {
            trimStartPos = trimStartPos + 1;
         }
         else {
            break;
         }
      }
      // An all-space string gives an empty result. Otherwise the backward scan finds a non-space
      // at or after trimStartPos, so trimEndPos ends on the last kept index.
      if (trimStartPos >= inStr.length())
         return "";
      for (int i=inStr.length() - 1; i >= trimStartPos; i--) {
         if (inStr.charAt(i) != ' ') {
            trimEndPos = i;
            break;
         }
      }
      trimStr = inStr.substring (trimStartPos, trimEndPos+1);
      return trimStr;
   }

   private String convertCDATAtoString (String data) {
      // replaces &#..; numeric character references with the characters they stand for
      String converted = "";
      // Null or empty input gives an empty string; the converted text is passed through sTrim
      // before returning.
      if ((data == null) || (data.length() == 0))
         return converted;
      int len = data.length();
      for (int i=0; i < len; i++) {
         if (data.charAt(i) == '&') { //38
            // Everything after "&#" up to the next ';' or the end of the data is taken as the
            // number; non-digit characters there make parseInt throw NumberFormatException.
            if ((i+1 < len) && (data.charAt(i+1) == '#')) { //35
               String charInt = "";
               // &#..; entity reference - so need to pick up number code for character
               i += 2;
               while ((i < len) && (data.charAt(i) != ';')) {
                  charInt = charInt + data.charAt(i);
                  i++;
               }
               // The digits are decimal: "a&#65;b" gives "aAb". The inner loop leaves i on the
               // ';', which the for loop then steps past.
               converted = converted + (char)Integer.parseInt(charInt);
            }
            else {
               // a plain & char, kept as it is
               converted = converted + data.charAt(i);
            }
         }
         else { //not an ampersand = means just append!
            converted = converted + data.charAt(i);
         }
      }
      return sTrim(converted);
   }

   protected void setResponseIndicator (char ri) {

      // Sets only the indicator; neither the response label nor the table entry is updated.
      respIndicator = ri;
   }

   // ICC functions
   private void clearICCvars () {

      // AUTHENTICATION
      authenticationApprspCryptogram = "";
      // Blanks every ICC and configuration field, including iccSeqNum, and sets appData and
      // interfaceRefData to null, so each XML reply reports only its own ICC data.
      authenticationOptionalData = "";

      // TRANSACTION
      cryptoTransType = "";
      authReqCrypto = "";
      cryptoInfoData = "";
      terminalResult = "";
      cardholderResult = "";
      scriptResult = "";
      unpredicableNum = "";
      authRespCode = "";
      statusInfo = "";

      // CARD details
      applicationVersion = "";
      applicationID = "";
      interchangeProfile = "";
      transactionCounter = "";
      issuerSuppliedData = "";
      iccTrack2data = "";
      usageControl = "";
      cvmList = "";
      denialActionCode = "";
      defaultActionCode = "";
      onlineActionCode = "";

      // TERMINAL details
      terminalCap = "";
      terminalType = "";
      termIFD = "";

      appData = null;

      // CFG_RESPONSE
      uptoDate = "";
      posGroupHostName = "";
      posGroupHostTimeout = "";
      interfaceRefData = null;
      iccLogDirLevel = "";
      iccLogDirKeepFor = "";
      iccLogDir = "";
      iccLogServerLevel = "";
      iccLogServerType = "";
      iccLogServerSettings = "";
      iccSeqNum = "";
      iccConfigHostLib = "";
      iccConfigCommsType = "";
      iccConfigCommsSettings = "";
      iccConfigInterfaceRefId = "";
   }

   private char determineResponseIndicator () {

      // Maps the response label back to its indicator character, the inverse of setResponseVars:
      // 0x30 to 0x39 are '0' to '9', 0x52 is 'R' and 0x4b is 'K'. An unknown or empty label keeps
      // the default '0'. The "response indicator" table entry is overwritten with the result.
      char respInd = 0x30; // default is validated

      if (response.equals ("validated")) {
         respInd = 0x30;
      }
      if (response.equals ("terminal")) {
         respInd = 0x31;
      }
      if (response.equals ("on-line")) {
         respInd = 0x32;
      }
      if (response.equals ("manual")) {
         respInd = 0x33;
      }
      if (response.equals ("declined")) {
         respInd = 0x34;
      }
      if (response.equals ("cancelled")) {
         respInd = 0x35;
      }
      if (response.equals ("unable_to_cancel")) {
         respInd = 0x36;
      }
      if (response.equals ("get_manual_auth")) {
         respInd = 0x37;
      }
      if (response.equals ("get_sig_auth")) {
         respInd = 0x38;
      }
      if (response.equals ("telephone")) {
         respInd = 0x39;
      }
      if (response.equals ("get_manual_auth_re-submit")) {
         respInd = 0x52;
      }
      if (response.equals ("hot_card_declined")) {
         respInd = 0x4b;
      }

      addCharToHashTable (respTable, "response indicator", respInd);

      return respInd;
   }

   private void xmlCardDetails () {
      // Reads the PAN details from CARD. A 7-character end attribute such as "abcd-ef" becomes the
      // expiry "cdef", and a start attribute of the same form becomes "efcd". For other lengths
      // the end value is kept as given and the start date is blanked.
      cardNumber = xmlDoc.getElementContent ("RESPONSE", "CARD", "PAN");
      String endTf = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "PAN", "end");
      if ((! endTf.equals ("")) && (endTf.length() == 7))
         expiryDate = endTf.substring (2,4) +endTf.substring (5);
      else
         expiryDate = endTf;
      String startTf = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "PAN", "start");
      if ((! startTf.equals ("")) && (startTf.length() == 7))
         startDate = startTf.substring (5) +startTf.substring (2,4);
      else
         startDate = "";
      issueNumber = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "PAN", "issue");
      iccSeqNum = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "PAN", "seqNum");

      addStringToHashTable (respTable, "card number", cardNumber, true);
      addStringToHashTable (respTable, "expiry date", expiryDate, true);
      addStringToHashTable (respTable, "start date", startDate, true);
      addStringToHashTable (respTable, "issue no.", issueNumber, true);
      addStringToHashTable (respTable, "icc seq no.", iccSeqNum, true);
   }

   private void checkXMLresponseForICCdata () {

      // Runs at the end of decipherXMLreply. Clearing here also blanks the iccSeqNum set earlier
      // by xmlCardDetails; it is read again only when CARD/TRACK2 has content, which calls
      // xmlCardDetails a second time.
      clearICCvars ();

      // Overwrites the indicator taken from the code attribute; statsUpdate then counts by this
      // value.
      setResponseIndicator (determineResponseIndicator ());

      // AUTHENTICATION
      String attrAuthData = xmlDoc.getElementContent ("RESPONSE", "AUTH_RESP", "ACQUIRER", "AUTHENTICATION", "APPRSP_CRYPTOGRAM");
      if (! attrAuthData.equals ("")) {
         authenticationApprspCryptogram = attrAuthData;
         authenticationOptionalData = xmlDoc.getElementContent ("RESPONSE", "AUTH_RESP", "ACQUIRER", "AUTHENTICATION", "OPTIONAL_DATA");

         addStringToHashTable (respTable, "icc authentication cryptogram", authenticationApprspCryptogram, true);
         addStringToHashTable (respTable, "icc authentication opt data", authenticationOptionalData, true);
      }

      // TRANSACTION
      attrAuthData = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "CRYPTO_TRANSTYPE");
      if (! attrAuthData.equals ("")) {
         cryptoTransType = attrAuthData;
         authReqCrypto = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "AUTH_REQ_CRYPTO");
         cryptoInfoData = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "CRYPTO_INFO_DATA");
         terminalResult = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "TERMINAL_RESULT");
         cardholderResult = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "CARDHOLDER_RESULT");
         scriptResult = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "SCRIPT_RESULT");
         unpredicableNum = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "UNPREDICTABLE_NUM");
         authRespCode = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "AUTH_RESP_CODE");
         statusInfo = xmlDoc.getElementContent ("RESPONSE", "TRANSACTION", "STATUS_INFO");

         addStringToHashTable (respTable, "icc cryptogram trans type", cryptoTransType, true);
         addStringToHashTable (respTable, "icc auth request cryptogram", authReqCrypto, true);
         addStringToHashTable (respTable, "icc cryptogram info data", cryptoInfoData, true);
         addStringToHashTable (respTable, "icc terminal verfication result", terminalResult, true);
         addStringToHashTable (respTable, "icc cardholder verfication result", cardholderResult, true);
         addStringToHashTable (respTable, "icc issuer script result", scriptResult, true);
         addStringToHashTable (respTable, "icc unpredicable number", unpredicableNum, true);
         addStringToHashTable (respTable, "icc auth response code", authRespCode, true);
         addStringToHashTable (respTable, "icc transaction status", statusInfo, true);
      }

      // CARD details
      attrAuthData = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "APPLICATION", "id");
      if (! attrAuthData.equals ("")) {
         applicationID = attrAuthData;
         applicationVersion = xmlDoc.getAttributeValue ("RESPONSE", "CARD", "APPLICATION", "version");

         addStringToHashTable (respTable, "icc application id", applicationID, true);
         addStringToHashTable (respTable, "icc application version", applicationVersion, true);
      }

      attrAuthData = xmlDoc.getElementContent ("RESPONSE", "CARD", "TRACK2");
      // TRACK2 content, not the APPLICATION id, decides whether the application detail elements
      // are read.
      if (! attrAuthData.equals ("")){
         iccTrack2data = attrAuthData;

         interchangeProfile = xmlDoc.getElementContent ("RESPONSE", "CARD", "APPLICATION", "INTERCHANGE_PROFILE");
         transactionCounter = xmlDoc.getElementContent ("RESPONSE", "CARD", "APPLICATION", "TRANSACTION_COUNTER");
         issuerSuppliedData = xmlDoc.getElementContent ("RESPONSE", "CARD", "APPLICATION", "DISCRETIONARY_DATA", "ISSUER_SUPPLIEDDATA");
         usageControl = xmlDoc.getElementContent ("RESPONSE", "CARD", "APPLICATION", "USAGE_CONTROL");
         cvmList = xmlDoc.getElementContent ("RESPONSE", "CARD", "APPLICATION", "CVM_LIST");
         denialActionCode = xmlDoc.getElementContent ("RESPONSE", "CARD", "APPLICATION", "ACTION_CODES", "DENIAL");
         defaultActionCode = xmlDoc.getElementContent ("RESPONSE", "CARD", "APPLICATION", "ACTION_CODES", "DEFAULT");
         onlineActionCode = xmlDoc.getElementContent ("RESPONSE", "CARD", "APPLICATION", "ACTION_CODES", "ONLINE");

         addStringToHashTable (respTable, "icc track 2", iccTrack2data, true);
         addStringToHashTable (respTable, "icc interchange profile", interchangeProfile, true);
         addStringToHashTable (respTable, "icc transaction counter", transactionCounter, true);
         addStringToHashTable (respTable, "icc issuer supplied data", issuerSuppliedData, true);
         addStringToHashTable (respTable, "icc usage control", usageControl, true);
         addStringToHashTable (respTable, "icc cvm list", cvmList, true);
         addStringToHashTable (respTable, "icc denial action code", denialActionCode, true);
         addStringToHashTable (respTable, "icc default action code", defaultActionCode, true);
         addStringToHashTable (respTable, "icc online action code", onlineActionCode, true);

         xmlCardDetails ();
      }

      // TERMINAL details
      attrAuthData = xmlDoc.getElementContent ("RESPONSE", "TERMINAL", "TERMINAL_CAP");
      if (! attrAuthData.equals ("")) {
         terminalCap = attrAuthData;
         terminalType = xmlDoc.getElementContent ("RESPONSE", "TERMINAL", "TERMINAL_TYPE");
         termIFD = xmlDoc.getElementContent ("RESPONSE", "TERMINAL", "TERM_IFD");

         addStringToHashTable (respTable, "icc terminal capabilities", terminalCap, true);
         addStringToHashTable (respTable, "icc terminal type", terminalType, true);
         addStringToHashTable (respTable, "icc terminal ifd", termIFD, true);
      }

     // Applications appear as repeated APPLICATION elements, and each getElementBlock call gives
     // three entries per element, with the attribute value first. appData gets four slots per
     // application, so two applications give eight slots: name, label, id and priority at 0-3 and
     // again at 4-7.
     if (! xmlDoc.getAttributeValue ("RESPONSE", "VALID_RESP", "CARD", "APPLICATION", "name").equals ("")) {
         Vector appName = xmlDoc.getElementBlock ("RESPONSE", "VALID_RESP", "CARD", "APPLICATION", "name");
         appData = new Vector (((appName.size()/3)*4));
         // setSize fills the vector with nulls so that set can place entries at any slot; a
         // capacity alone would make set throw.
         appData.setSize ((appName.size()/3)*4);
         for (int i=0; i<(appName.size()/3); i++) {
            appData.set (i*4, appName.get (i*3));
            addStringToHashTable (respTable, "icc application " +(i+1) +" name", appName.get (i*3).toString(), true);
         }
         Vector appLabel = xmlDoc.getElementBlock ("RESPONSE", "VALID_RESP", "CARD", "APPLICATION", "label");
         for (int i=0; i<(appLabel.size()/3); i++) {
            appData.set ((i*4)+1, appLabel.get (i*3));
            addStringToHashTable (respTable, "icc application " +(i+1) +" label", appLabel.get (i*3).toString(), true);
         }
         Vector appID = xmlDoc.getElementBlock ("RESPONSE", "VALID_RESP", "CARD", "APPLICATION", "id");
         for (int i=0; i<(appID.size()/3); i++) {
            appData.set ((i*4)+2, appID.get (i*3));
            addStringToHashTable (respTable, "icc application " +(i+1) +" id", appID.get (i*3).toString(), true);
         }
         Vector appPri = xmlDoc.getElementBlock ("RESPONSE", "VALID_RESP", "CARD", "APPLICATION", "priority");
         for (int i=0; i<(appPri.size()/3); i++) {
            appData.set ((i*4)+3, appPri.get (i*3));
            addStringToHashTable (respTable, "icc application " +(i+1) +" priority", appPri.get (i*3).toString(), true);
         }
      }

      String attrCFGval = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "uptoDate");
      // The CFG_RESPONSE section is read only when its uptoDate attribute is set.
      if (! attrCFGval.equals ("")) {
         uptoDate = attrCFGval;
         posGroupHostName = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "hostName");
         posGroupHostTimeout = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "timeout");

         Vector refData = xmlDoc.getElementBlock ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "ASSOCIATION_GROUP", "INTERFACE_REF", "id");

         // Interface ids are appended in document order, while the table keys number them from 1.
         interfaceRefData = new Vector (refData.size()/3);
         for (int i=0; i<refData.size(); i+=3) {
            interfaceRefData.add (i/3, refData.get (i));
            addStringToHashTable (respTable, "icc interface ref " +((i/3)+1) +" id", refData.get (i).toString(), true);
         }
         iccLogDirLevel = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "LOGGING", "LOG_DIR", "level");
         iccLogDirKeepFor = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "LOGGING", "LOG_DIR", "keepForDays");
         iccLogDir = xmlDoc.getElementContent ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "LOGGING", "LOG_DIR");
         iccLogServerLevel = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "LOGGING", "LOG_SERVER", "level");
         iccLogServerType = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "LOGGING", "LOG_SERVER", "COMMS", "type");
         iccLogServerSettings = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "LOGGING", "LOG_SERVER", "COMMS", "settings");
         iccConfigHostLib = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "CONFIGURATION_HOST", "library");
         iccConfigCommsType = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "CONFIGURATION_HOST", "COMMS", "type");
         iccConfigCommsSettings = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "CONFIGURATION_HOST", "COMMS", "settings");
         iccConfigInterfaceRefId = xmlDoc.getAttributeValue ("RESPONSE", "CFG_RESPONSE", "POS_GROUP", "CONFIGURATION_HOST", "INTERFACE_REF", "id");
         addStringToHashTable (respTable, "icc config upto date", uptoDate, true);
         addStringToHashTable (respTable, "icc pos group host", posGroupHostName, true);
         addStringToHashTable (respTable, "icc pos group timeout", posGroupHostTimeout, true);

         addStringToHashTable (respTable, "icc log dir level", iccLogDirLevel, true);
         addStringToHashTable (respTable, "icc log dir keep for", iccLogDirKeepFor, true);
         addStringToHashTable (respTable, "icc log dir", iccLogDir, true);
         addStringToHashTable (respTable, "icc log server level", iccLogServerLevel, true);
         addStringToHashTable (respTable, "icc log server type", iccLogServerType, true);
         addStringToHashTable (respTable, "icc log server settings", iccLogServerSettings, true);

         addStringToHashTable (respTable, "icc pos group library", iccConfigHostLib, true);
         addStringToHashTable (respTable, "icc pos group comms type", iccConfigCommsType, true);
         addStringToHashTable (respTable, "icc pos group comms settings", iccConfigCommsSettings, true);
         addStringToHashTable (respTable, "icc pos group interface ref id", iccConfigInterfaceRefId, true);
      }
   }

   public String getIccAuthenticationCryptogram () {

      // The ICC getters return values from the latest XML reply; clearICCvars leaves them empty
      // when that reply had no matching section.
      return authenticationApprspCryptogram;
   }

   public String getIccAuthenticationOptData () {

      return authenticationOptionalData;
   }

   public String getIccCryptoTransType () {

      return cryptoTransType;
   }

   public String getIccAuthReqCrypto () {

      return authReqCrypto;
   }

   public String getIccCryptoInfoData () {

      return cryptoInfoData;
   }

   public String getIccTerminalResult () {

      return terminalResult;
   }

   public String getIccCardholderResult () {

      return cardholderResult;
   }

   public String getIccScriptResult () {

      return scriptResult;
   }

   public String getIccUnpredicableNum () {

      return unpredicableNum;
   }

   public String getIccAuthRespCode () {

      return authRespCode;
   }

   public String getIccStatusInfo () {

      return statusInfo;
   }

   public String getIccApplicationID () {

      return applicationID;
   }

   public String getIccApplicationVersion () {

      return applicationVersion;
   }

   public String getIccInterchangeProfile () {

      return interchangeProfile;
   }

   public String getIccTransactionCounter () {

      return transactionCounter;
   }

   public String getIccIssuerSuppliedData () {

      return issuerSuppliedData;
   }

   public String getIccTrack2data () {

      return iccTrack2data;
   }

   public String getIccUsageControl () {

      return usageControl;
   }

   public String getIccCvmList () {

      return cvmList;
   }

   public String getIccDenialActionCode () {

      return denialActionCode;
   }

   public String getIccDefaultActionCode () {

      return defaultActionCode;
   }

   public String getIccOnlineActionCode () {

      return onlineActionCode;
   }

   public String getIccTerminalCap () {

      return terminalCap;
   }

   public String getIccTerminalType () {

      return terminalType;
   }

   public String getIccTermIFD () {

      return termIFD;
   }

   public Vector getApplicationData () {

      // Returns the live vector or null; its slots follow the four-per-application order.
      return appData;
   }

   public String getConfigUptoDate () {

      return uptoDate;
   }

   public String getPosGroupHostName () {

      return posGroupHostName;
   }

   public String getPosGroupHostTimeout () {

      return posGroupHostTimeout;
   }

   public String getPosGroupConfigLibrary () {

      return iccConfigHostLib;
   }

   public String getPosGroupConfigType () {

      return iccConfigCommsType;
   }

   public String getPosGroupConfigSettings () {

      return iccConfigCommsSettings;
   }

   public String getPosGroupConfigInterfaceRefId () {

      return iccConfigInterfaceRefId;
   }

   public Vector getInterfaceRefIds () {

      // Null when the latest XML reply had no CFG_RESPONSE section.
      return interfaceRefData;
   }

   public String getIccLogDirLevel () {

      return iccLogDirLevel;
   }

   public String getIccLogDirKeepFor () {

      return iccLogDirKeepFor;
   }

   public String getIccLogDir () {

      return iccLogDir;
   }

   public String getIccLogServerLevel () {

      return iccLogServerLevel;
   }

   public String getIccLogServerType () {

      return iccLogServerType;
   }

   public String getIccLogServerSettings () {

      return iccLogServerSettings;
   }

   public String getIccSeqNumber () {

      // Can be empty even when the table holds an "icc seq no." entry, because
      // checkXMLresponseForICCdata clears this field after the table entry is written.
      return iccSeqNum;
   }
}
