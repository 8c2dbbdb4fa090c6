package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.jdom.output.XMLOutputter;

/**
 * Builds Solve requests either as XML through xmlDoc (when xmlOn) or as fixed-position text
 * packets, and records the outcome in errorCode. The public send methods are synchronized because
 * reply, xmlDoc and errorCode are shared between calls.
 */
public class SolveLink extends SolveInterpret {
    private String packageName = "SolveLink v"+version;
    private eSocket solveSocket;
    private String reply;
    protected debug debugger = null;
    protected boolean debugOn = false;
    private String errorCode = "000000";
    private String errorMsg = "";
    private char respIndicator = '0';
    private SIDtransNo sidAndTrans = new SIDtransNo();
    private boolean xmlOn = false;
    private boolean stayAlive = false, stayAliveConnected = false;
    protected xmlHelper xmlDoc = new xmlHelper();
    private String keyedError = "000000";

    public synchronized void sendDataToDebugLogging(String addtionalDebughead ,String data){
        if(debugOn)debugger.writeDebugData("[user] " + addtionalDebughead, data);
    }

    /**
     * Replaces the xmlDoc field with the caller's object. On success that same object is returned
     * holding the parsed reply. Returns null when no reply is wanted or the connection fails.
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

            if(wantReply){
                // Re-reads the document from the reply, so the request content in xmlDoc is
                // overwritten.
                this.xmlDoc.readDoc(reply);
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

                        try{
                            outputter.output(xmlDoc.getXMLdocument(), new FileOutputStream(new File(outputFile)));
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
    public char SolveAPACS30(String sid, String transNo, char replace_In_nominate,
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
                String cdata = upli;
                cdata = convertStringToCDATA(cdata);
                Character dn = new Character(dial_nominate);

                xmlDoc.createSolveDoc(sid, transNo, packageName);
                xmlDoc.createElement("REQUEST","APACS30","A30_OPTIONS","TERMINAL");

                xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");

                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","TERMINAL","id",
                        (replace_In_nominate == '1' ? "replace" : "retain"));
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","TERMINAL","dial",dn.toString());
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

                Character length_ch = new Character(length);
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","length",length_ch.toString());

                Character contains = new Character(contains_nominate);
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","contents",contains.toString());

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
                Character leadingPad_ch = new Character(leadingPad);
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","PADDING","leading",leadingPad_ch.toString());
                Character trailingPad_ch = new Character(trailingPad);
                xmlDoc.setElementAttribute("REQUEST","APACS30","A30_OPTIONS","AUTH_CODE_REF","PADDING","trailing",trailingPad_ch.toString());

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
    public char SolveHotCardMan(char option, char fileoption, String start_time,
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
                    case '1':
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "add_card");
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "save", (fileoption == '1' ? "yes" : "no"));
                        break;
                    case '2':
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "delete_card");
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "save", (fileoption == '1' ? "yes" : "no"));
                        break;
                    case '3':
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "make_table");
                        // The make_table action sends Time_Info in place of the save flag.
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "Time_Info", (fileoption == '1' ? "yes" : "no"));
                        break;
                    case '4':
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "swap_table");
                        switch (fileoption) {
                            case '1':
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "later");
                                break;
                            case '2':
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "cancel");
                                break;
                            default:
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "immediate");
                                break;
                        }
                        break;
                    case '5':
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "delete_table");
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "delete", (fileoption == '1' ? "diff_file" : "inactive_table"));
                        break;
                    case '6':
                        xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "action", "swap_DB");
                        switch (fileoption) {
                            case '1':
                                xmlDoc.setElementAttribute("REQUEST", "ADMIN", "HCM", "mode", "later");
                                break;
                            case '2':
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
}
