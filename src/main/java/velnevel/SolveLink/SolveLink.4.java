package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;
import java.util.Hashtable;

/**
 * Builds fixed-format SOLVEras request messages and, when xmlOn is set, a matching XML document.
 * The outcome of each call is kept in errorCode and respIndicator.
 */
public class SolveLink extends SolveInterpret
{
	/**
	 * The version text is passed into every XML document that createSolveDoc creates.
	 */
	private String packageName = "SolveLink v" + version;

	protected debug debugger = null;
	protected boolean debugOn=false;

	/**
	 * "000000" means no error. Any other six-digit value is the code of the last failure.
	 */
	private String errorCode="000000";     // used to indicate SolveLink errors

	private char respIndicator = '0';  // the success/manual/failure indicator from the reply

	private SIDtransNo sidAndTrans = new SIDtransNo();	// source of SID and trans no. when the caller supplies none

	private boolean xmlOn=false;	// flag indicates whether xml is on
	protected xmlHelper xmlDoc = new xmlHelper();   // the xml doc to use

	private String keyedError="000000";	// a record of the error which occurred when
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
				cardDetails, reference, amount, cashback,
				description, authMethod, authCode, cvCheck,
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

		// Any cashback shorter than 3 chars, such as "50", is replaced by "000", not padded. The
		// XML CASHBACK element later receives this replaced value.
		if((cashback == null) || cashback.equals("") || cashback.length() < 3)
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
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "DCC", "EX_RATE", (String)dccFields.get("rate of exchange"));
			// The decimal places of the rate travel as the "dp" attribute, not inside EX_RATE.
			xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "DCC", "EX_RATE",  "dp", dp.toString());

			// currency from element and attribute
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "DCC", "DCC_FROM", "");
			xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "DCC", "DCC_FROM", "currency",(String)dccFields.get("merchant ccy code"));
			xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "DCC", "DCC_FROM", "AMOUNT", (String)dccFields.get("org trans amount"));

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


}
