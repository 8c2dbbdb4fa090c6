package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;

public class SolveLink extends SolveInterpret
{
	/**
	 * version comes from the superclass, so this name is fixed when the object is created.
	 */
	private String packageName = "SolveLink v" + version;
	protected debug debugger = null;
	protected boolean debugOn = false;
	/**
	 * Holds the last result character. Every local rejection sets it to '4' and returns it without
	 * sending anything.
	 */
	private char respIndicator = '0';
	private SIDtransNo sidAndTrans = new SIDtransNo();
	private boolean xmlOn = false;
	protected xmlHelper xmlDoc = new xmlHelper();
	private String keyedError = "000000";
	/**
	 * The four maps are bit masks tested against the digit value of the matching reply field. A
	 * map of 0 never matches.
	 */
	private int avsPostMap;
	private int avsAddrMap;
	private int cv2Map;
	private int entityMap;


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
			case '0':
			case '1':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","yes");
				break;

			case '3':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","not_present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","no");
				break;

			case '4':
			case '5':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","no");
				break;

			case '6':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","present");
				break;

			case '7':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","not_present");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","verify","yes");
				break;

			case '8':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","cont_auth");
				break;

			case 'a':
			case 'b':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","internet");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","security","cardholder_cert");
				break;

			case 'c':
			case 'd':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","internet");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","security","with_SET");
				break;

			case 'e':
			case 'f':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","internet");
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","security","without_SET");
				break;

			case 'g':
			case 'h':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","customer","internet");
				break;

			case 'y':
			case 'z':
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
			case '0':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","purchase");
				break;

			case '1':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","purchase_n_gratuity");
				break;

			case '2':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","cash");
				break;

			case '3':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","purchase_n_cashback");
				break;

			case '4':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","payment");
				break;

			case '5':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","refund");
				break;

			case '6':
				xmlDoc.setElementAttribute("REQUEST",function,"TRANSACTION","type","refund_reversal");
				break;

			case '7':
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
		// eight '\0'.
		char[] amountChars=new char[12];
		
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

		// construct the standard request message body string
		RequestString="17"+SID+transNo+(extendedReply?'1':'0')+transType+entryMode+"0"+new String(cards)+new String(amountChars)+new String(cashBack);
		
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
 *              cashBack [S] - up to 11 Character cash back amount, "000" if shorter than 3 characters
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
		if ((cashBack == null) || (cashBack.equals("")) || (cashBack.length() < 3))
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
				// are always written, using the cash back after its "000" substitution.
				xmlDoc.setElementContent("REQUEST","AUTH_REQ","TRANSACTION","DESCRIPTION",description);
			}

			// set on-line flag if necessary
			if (onLine == '1')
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
		// Any non-null description is appended with a '\0' terminator. An empty string therefore
		// still adds a lone '\0', even though the MFI stays "10".
		if (description != null)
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
}
