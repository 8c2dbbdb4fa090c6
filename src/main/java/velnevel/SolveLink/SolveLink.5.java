package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;

import org.jdom.Element;

/**
 **************************************************************************
 ** The main class of the SolveLink package.
 **
 ************************************************************************** 
 */
public class SolveLink extends SolveInterpret
{
    /**
     * This is built once at construction from the inherited version and is sent as the package
     * name in XML documents.
     */
    private String packageName =  new StringBuffer("SolveLink v").append(version).toString();
    private String hostAddress = "127.0.0.1";
    private int port = 7000;
    
    /**
     * This must be assigned before any request, because connect() and SolveReceive() use it
     * without a null check.
     */
    private eSocket solveSocket;

    private String reply;
    
    /**
    * The debug writer
    */
    protected debug debugger = null;
	/** 
	* The flag of debugging 
	*/
    protected boolean debugOn = false;
    
    /**
     * "000000" means no error, and callers test its first character for '0'.
     */
    private String errorCode = "000000";
    private char respIndicator = '0';
    private SIDtransNo sidAndTrans = new SIDtransNo();
    private boolean backup = false;
    private boolean usingBackup = false;
    
	private String backupHostAddress = "";
    private int backupPort = 0;
    private int failsLimit = 5;
    private int primaryFails = 0;
    private int commsFails = 0; 
    private int commsFailsLimit = 5;
    private boolean autoCancel = false;
    private boolean xmlOn = false;
   
    protected xmlHelper xmlDoc = new xmlHelper();
    
    /**
     * When this is true, connect() keeps the socket open between requests, and stayAliveConnected
     * tracks whether such a socket is currently open.
     */
    private boolean stayAlive = false;
    private boolean stayAliveConnected = false;
    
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
	            for (int i=0; i<inLevel.length(); i++) {
	                inLevelChars[i] = inLevel.charAt(i);
	            }
	        } else {
	            // A null level is sent as '0' followed by four NULs, while a null filename is sent
	            // as 50 NULs.
	            inLevelChars[0] = '0';
	        }
	        if (inFile != null) {
	            for (int i=0; i<inFile.length(); i++) {
	                inFileChars[i] = inFile.charAt(i);
	            }
	        }
	        if (outLevel != null) {
	            for (int i=0; i<outLevel.length(); i++) {
	                outLevelChars[i] = outLevel.charAt(i);
	            }
	        } else {
	            outLevelChars[0] = '0';
	        }
	        if (outFile != null) {
	            for (int i=0; i<outFile.length(); i++) {
	                outFileChars[i] = outFile.charAt(i);
	            }
	        }
	        // With a 4-character SID and a 6-character transaction number the message is 123
	        // characters: 2 + 4 + 6 + 5 + 5 + 50 + 50 + NUL.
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
                String code  = xmlDoc.getAttributeValue("RESPONSE","code");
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
}
