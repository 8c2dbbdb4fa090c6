package velnevel.SolveLink;

import org.jdom.Element;

public class SolveLink extends SolveInterpret {

	// class definitions
	private String version = "1.2.004 19 Aug 02";
	private String packageName = "SolveLink v" + version;
	private String hostAddress = "127.0.0.1";
	private int port = 7000;
	private eSocket solveSocket;
	protected debug debugger = null;
	protected boolean debugOn = false;
	private boolean linkFlag = false;

	// class members: LID processing
	private String pcardID = "SLNK000001";
	/**
	 * also picks validate or commit, reply or none, and error marking in LIDsend.
	 */
	private int actionMode = 2; // 2=commit + full reply
	/**
	 * six slots, one per record in a full batch.
	 */
	private String[] LID = {"", "", "", "", "", ""};
	private int lidCount = 0;
	private boolean fourDP = false; // true means 4dp on Total amounts
	private boolean xmlOn = false; // true is XML format enabled else fixed format
	protected xmlHelper xmlDoc = new xmlHelper();
	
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
			sendBuffer.insert(pos, (long)(unitCost*10000)); pos += 13;
			// vatFlag
			sendBuffer.insert(pos, vatApplied); pos += 1;
			// discFlag
			sendBuffer.insert(pos, discountApplied); pos += 1;
			// discountAmount
			sendBuffer.insert(pos, (long)(discountAmount*100)); pos += 13;
			// vatRate
			sendBuffer.insert(pos, (long)(vatRate*1000)); pos += 7;
			// vatAmount
			sendBuffer.insert(pos, (long)(vatAmount*100)); pos += 13;
			// debitCreditFlag
			sendBuffer.insert(pos, debitCredit); pos += 1;
			// quantity
			sendBuffer.insert(pos, (long)(quantity*10000)); pos += 13;
			// itemAmount
			sendBuffer.insert(pos, (long)(itemAmount*100)); pos += 13;
			// totalExcVAT;
			if (getTotalVATdp() == true) {
				sendBuffer.insert(pos, (long)(totalExcVAT*10000)); pos += 13;
			} else {
				sendBuffer.insert(pos, (long)(totalExcVAT*100)); pos += 13;
			}
			// totalIncVAT;
			sendBuffer.insert(pos, (long)(totalIncVAT*100));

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
			xmlDoc.setElementContent(itemElement, "UNIT_COST", Integer.toString((int)(unitCost*10000)));
			if (discountApplied == '2')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "discount", "yes");
			if (discountApplied == '1')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "discount", "no");
			if (vatApplied == '2')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "vat", "yes");
			if (vatApplied == '1')
				xmlDoc.setElementAttribute(itemElement, "UNIT_COST", "vat", "no");
			
			// quantity
			xmlDoc.setElementContent(itemElement, "QUANTITY", Integer.toString((int)(quantity*100)));
			if (measureDesc.length() > 0)
				xmlDoc.setElementAttribute(itemElement, "QUANTITY", "unitOfMeasure", measureDesc);

			// discount
			xmlDoc.setElementContent(itemElement, "DISCOUNT", "");
			xmlDoc.setElementContent(itemElement, "DISCOUNT", "EX_VAT", Integer.toString((int)(discountAmount*100)));

			// VAT
			xmlDoc.setElementContent(itemElement, "VAT", Integer.toString((int)(vatAmount*100)));
			xmlDoc.setElementAttribute(itemElement, "VAT", "rate", Double.toString(vatRate));

			// item amount
			xmlDoc.setElementContent(itemElement, "ITEM_AMOUNT", Integer.toString((int)(itemAmount*100)));
			if (debitCredit == '1')
				xmlDoc.setElementAttribute(itemElement, "ITEM_AMOUNT", "debit", "yes");
			if (debitCredit == '2')
				xmlDoc.setElementAttribute(itemElement, "ITEM_AMOUNT", "debit", "no");
			
			// Total amount
			xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "");
			// in 4dp mode the total excluding VAT is scaled by 10000, otherwise by 100, e.g.
			// 12.3456 -> "123456" or "1234".
			if (getTotalVATdp() == true)
				xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "EX_VAT", Integer.toString((int)(totalExcVAT*10000)));
			else
				xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "EX_VAT", Integer.toString((int)(totalExcVAT*100)));
			xmlDoc.setElementContent(itemElement, "TOTAL_AMOUNT", "INC_VAT", Integer.toString((int)(totalIncVAT*100)));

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
		if (debugOn == true) {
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

}
