package velnevel.SolveLink;

import com.torderix.authorisation.solvese.util.SIDtransNo;
import java.util.Hashtable;

/**
 * Builds SolveCheckout MFI 09 and MFI 11 request messages, optionally mirrors them in an XML
 * document, and sends them through SolveSendAndReply. A failed validation sets respIndicator to
 * '4' and a six-digit error code instead of sending.
 */
public class SolveLink extends SolveInterpret
{
    private String
    packageName = "SolveLink v" + version;

    protected debug
    debugger = null;

    protected boolean
    debugOn = false;

    /**
     * "000000" means no error; each request resets it before validating.
     */
    private String
    errorCode = "000000";

    private char
    respIndicator = '0';

    private SIDtransNo
    sidAndTrans = new SIDtransNo();

    private boolean
    xmlOn = false;

    protected xmlHelper
    xmlDoc = new xmlHelper();

    /**
     * Error left by keyed card details. The next request whose card data starts with 0x1f reports
     * it and resets it to "000000".
     */
    private String
    keyedError = "000000";

    /**
     * Masks tested by SolveAuth to decide automatic completion. They stay 0 until
     * setCV2avsCompleteMap is called, and a 0 mask never lets completion happen.
     */
    private int avsPostMap;

    private int avsAddrMap;

    private int cv2Map;

    private int entityMap;

    /**
     * Generate and submit an authorisation request using the MFI 09 message.
     *
     * @param sid           the four-digit SolveCheckout Session ID of the transaction to authorise
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param onLine        '1' requests an on-line authorisation
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description; when present the request is sent as auth and settle
     * @param cv2           optional CV2 data
     * @param postCode      optional post-code data
     * @param address       optional address data
     * @param extraFlag     flag character appended to the end of the request body
     * @param dccData       the DCC data used to build the DCC segment of the request
     * @return The simplified response indicator of the reply; '4' on error
     */
    public char SolveAuth(String sid, String transNo, char onLine, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String cv2, String postCode, String address, char extraFlag, Hashtable dccData)
    {
        String
        functionCode,
        body, dccSegment;

        // Null and empty descriptions both count as absent and select function 006. Any other
        // description selects 007; the action code below follows the same rule.
        functionCode = (description == null || description.equals("")) ? "006" : "007";

        body = CreateAuthBody(functionCode, sid, transNo, onLine, transType, transSource, cardData, amount, cashback, description, cv2, postCode, address, extraFlag);

        // CreateAuthBody returns null on failure and sets respIndicator to '4'. Returning here
        // keeps a null body from being turned into the text "null" and sent.
        if (respIndicator == '4')
            return respIndicator;

        // The DCC segment is built only after the body succeeded. A failure while building it also
        // stops the send.
        dccSegment = CreateDCCsegment(dccData);

        if (respIndicator == '4')
            return respIndicator;

        // Every MFI 09 message ends with "999" followed by a NUL character.
        String message = body + dccSegment + "999\0";

        if (debugOn)
            debugger.writeDebug("SolveAuth: sending MFI 09 Function " + functionCode + " message");

        char resp = SolveSendAndReply(message);

        // Complete the transaction automatically when every validation result matches its configured mask
		if (resp == '8')
		{
	        // Subtraction binds tighter than &, so each test is mask & (digit - 48), where
	        // subtracting 48 turns the validation digit character into its value. With a mask of
	        // 12, a value of '4' gives 4 & 12 = 4 and passes, while '2' gives 2 & 12 = 0 and stops
	        // completion. A mask of 0 never passes, and neither does a '0' digit. All four tests
	        // must pass before SolveComplete is called.
	        if ((avsPostMap & getAVSpostCodeValidationValue() - 48) != 0)
	        {
	            if ((avsAddrMap & getAVSaddressValidationValue() - 48) != 0)
	            {
	                if ((cv2Map & getCV2validationValue() - 48) != 0)
	                {
	                    if ((entityMap & getAuthorisingEntityValue() - 48) != 0)
	                        resp = SolveComplete(sid, transNo);
	                }
	            }
	        }
		}

        return resp;
    }

    /**
     * Generate and submit an authorisation request using the MFI 09 message,
     * using the current Session ID and the next transaction number.
     *
     * @param onLine        '1' requests an on-line authorisation
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description; when present the request is sent as auth and settle
     * @param cv2           optional CV2 data
     * @param postCode      optional post-code data
     * @param address       optional address data
     * @param extraFlag     flag character appended to the end of the request body
     * @param dccData       the DCC data used to build the DCC segment of the request
     * @return The simplified response indicator of the reply; '4' on error
     */
   public char SolveAuth(char onLine, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String cv2, String postCode, String address, char extraFlag, Hashtable dccData)
    {
        // The stored session ID and the next transaction number are supplied here, so the caller
        // cannot choose them.
        return SolveAuth(sidAndTrans.getSID(), incAndGetTransNo(), onLine, transType, transSource, cardData, amount, cashback, description, cv2, postCode, address, extraFlag, dccData);
    }

    /**
     * Generate the body of an authorisation request using the MFI 09 message.
     *
     * @param functionCode  '006' to generate an authorisation request without an invoice description; '007' with a description
     * @param sid           the four-digit SolveCheckout Session ID of the transaction to authorise
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param onLine        '1' requests an on-line authorisation
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description
     * @param cv2           optional CV2 data
     * @param postCode      optional post-code data
     * @param address       optional address data
     * @param extraFlag     flag character appended to the end of the body
     * @return the message body, or null on error
     */
     private String CreateAuthBody(String functionCode, String sid, String transNo, char onLine, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String cv2, String postCode, String address, char extraFlag)
    {
        int
        i;

        char[]
        am = new char[12],
        ca = new char[12],
        des = new char[33],
        cv2Chars = new char[6],
        postCodeChars = new char[6],
        addressChars = new char[16];

        String
        resp = null,
        actionCode;

        // Error state is reset first so that a failure left by an earlier request is not reported
        // for this one.
        setErrorCode("000000");
        respIndicator = '0';

        if (sid.length() != 4)
        {
            setErrorCode("900006");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: failed. SID length should be 4");

            return resp;
        }

        if (transNo.length() != 6)
        {
            setErrorCode("900080");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: failed. transNo length should be 6");

            return resp;
        }

        // A first card-data character of 0x1f marks keyed card details. A pending keyedError is
        // reported once here and then cleared, so the next request is not failed by it. cardData
        // must hold at least one element.
        if (cardData[0] == 0x1f && !keyedError.equals("000000"))
        {
            setErrorCode(keyedError);
            keyedError = "000000";
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Failed. Card details error");

            return resp;
        }

        // 010 is a plain authorisation; 014 is auth and settle and carries the description field.
        actionCode = (description == null || description.equals("")) ? "010" : "014";

        if (amount.length() > 11)
        {
            setErrorCode("900012");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect trans amount length");

            return resp;
        }

        for (i = 0; i < amount.length(); i++)
            am[i] = amount.charAt(i);

        // A cashback shorter than three characters is replaced by "000" rather than padded, so
        // "50" is sent as "000".
        if (cashback == null || cashback.equals("") || cashback.length() < 3)
            cashback = "000";

        if (cashback.length() > 11)
        {
            setErrorCode("900013");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect cash amount length");

            return resp;
        }

        for (i = 0; i < cashback.length(); i++)
            ca[i] = cashback.charAt(i);

        if (description == null)
            description = "";

        // Descriptions longer than 32 characters are cut to 32, so the last position of des is
        // always NUL.
        int j = description.length();

        if (j > 32)
            j = 32;

        for (i = 0; i < j; i++)
            des[i] = description.charAt(i);

        if (cv2 == null)
            cv2 = "";

        if (cv2.length() > 6)
        {
            setErrorCode("900077");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect CV2 data length");

            return resp;
        }

        for (i = 0; i < cv2.length(); i++)
            cv2Chars[i] = cv2.charAt(i);

        if (postCode == null)
            postCode = "";

        if (postCode.length() > 6)
        {
            setErrorCode("900078");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect AVS post code data length");

            return resp;
        }

        for (i = 0; i < postCode.length(); i++)
            postCodeChars[i] = postCode.charAt(i);

        if (address == null)
            address = "";

        if (address.length() > 16)
        {
            setErrorCode("900079");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveAuth: Incorrect AVS address data length");

            return resp;
        }

        for (i = 0; i < address.length(); i++)
            addressChars[i] = address.charAt(i);

        // Fixed layout: "09", the 4-character SID, the 6-character number, the 3-character
        // function and action codes, "00", the on-line, type and source flags, '0', the card
        // block, then the 12-character amount and cashback fields.
        resp = "09"
                    + sid
                    + transNo
                    + functionCode
                    + actionCode
                    + "00"
                    + onLine
                    + transType
                    + transSource
                    + '0'
                    + new String(cardData)
                    + new String(am)
                    + new String(ca);

        // The 33-character description field is present only for action 014, so 010 and 014 bodies
        // differ in length.
        if (actionCode.equals("014"))
            resp += new String(des);

        // The verification fields are always sent at their full widths of 6, 6 and 16, NUL-filled
        // when empty, followed by the extra flag.
        resp += new String(cv2Chars);
        resp += new String(postCodeChars);
        resp += new String(addressChars);
        resp += extraFlag;

        // With XML on, the same request is also written into xmlDoc. A card-details failure there
        // abandons the whole request with null, like the validation failures above.
        if (xmlOn)
        {
            xmlDoc.createSolveDoc(sid, transNo, packageName);

            xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");
            xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");

            String
            result = setTransDetails("AUTH_REQ", transSource, transType, cardData);

            if (!result.equals("000000"))
            {
                setErrorCode(result);
                respIndicator = '4';

                if (debugOn)
                    debugger.writeDebug("SolveAuth: Failed. Card details error");

                return null;
            }

            // CV_DATA is created only when at least one of the three values is non-empty, and each
            // attribute only for a non-empty value.
            if (!cv2.equals("") || !postCode.equals("") || !address.equals(""))
            {
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "CARD", "CV_DATA", "");

                if (!cv2.equals(""))
                    xmlDoc.setElementAttribute( "REQUEST", "AUTH_REQ", "CARD", "CV_DATA", "cv2", cv2);

                if (!postCode.equals(""))
                    xmlDoc.setElementAttribute( "REQUEST", "AUTH_REQ", "CARD", "CV_DATA", "postCode", postCode);

                if (!address.equals(""))
                    xmlDoc.setElementAttribute( "REQUEST", "AUTH_REQ", "CARD", "CV_DATA", "address", address);
            }

            if (actionCode == "010")
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "auth");
            else
            {
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "auth_n_settle");
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);
            }

            if (onLine == '1')
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "on-line", "yes");

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", amount);
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "CASHBACK", cashback);
        }

        return resp;
    }

	/**
	 * Sets up the masks that the post code, address, cv2 and entity validation
	 * results of an authorisation reply must match for the transaction to be
	 * completed automatically.
	 *
	 * @param avsPostMap	bit mask tested against the AVS post code validation value
	 * @param avsAddrMap	bit mask tested against the AVS address validation value
	 * @param cv2Map		bit mask tested against the CV2 validation value
	 * @param entityMap		bit mask tested against the authorising entity value
	 */
	public void setCV2avsCompleteMap(final int avsPostMap, final int avsAddrMap,
			final int cv2Map, final int entityMap)
	{
		// The masks apply to every later SolveAuth on this object until they are set again.
		this.avsPostMap = avsPostMap;
		this.avsAddrMap = avsAddrMap;
		this.cv2Map = cv2Map;
		this.entityMap = entityMap;
	}

    /**
     * Generate, send and receive a batch submission using the MFI 11 message, using the data in the last reply message.
     *
     * @param description   optional transaction description
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(String description)
    {
        char[]
        cd = new char[41],
        am = new char[12],
        cash = new char[12],
        des = new char[33];

        int
        i,j;

        String
        resp;

        setErrorCode("000000");

        // A batch built from the last reply is allowed only after an authorised indicator ('1',
        // '2' or '3'). Anything else fails with 900002 without sending.
        if (getRespIndicator() != '1' && getRespIndicator() != '2' && getRespIndicator() != '3')
        {
            if (debugOn)
                debugger.writeDebug("SolveBatch: Failed - last response indicator was " + getRespIndicator());

            setErrorCode("900002");
            respIndicator = '4';

            return respIndicator;
        }

        // A failure while generating the keyed card details shows in errorCode, which was reset
        // above, so this check sees only that failure. The pending keyedError is cleared as
        // consumed.
        cd = genKeyedCardDetails(getCardNo(), getExpiryDate(), getStartDate(), getIssueNo());

        if (!errorCode.equals("000000"))
        {
            keyedError = "000000";
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: Failed. Card details error");

            return respIndicator;
        }

        for ( i = 0; i < getTransAmount().length(); i++)
            am[i] = getTransAmount().charAt(i);

        for ( i = 0; i < getCashAmount().length(); i++)
            cash[i] = getCashAmount().charAt(i);

        j = (description == null) ? 0 : description.length();

        if (j > 32)
            j = 32;

        for ( i = 0; i < j; i++)
            des[i] = description.charAt(i);

       // Positions 30 and 31 of the description block always carry '#' and the last response
       // indicator. These overwrite the last two characters of a 32-character description, and
       // position 32 stays NUL.
       des[30] = '#';
       des[31] = getRespIndicator();

        // MFI 11 layout: "11", the transaction ID, type, source, '0', the card block, 12-character
        // amount and cashback, the 33-character description block, the auth code and a NUL. Unlike
        // MFI 09 there is no "999".
        resp = "11"
                    + getTransID()
                    + getTransType()
                    + getTransSource()
                    + '0'
                    + new String(cd)
                    + new String(am)
                    + new String(cash)
                    + new String(des)
                    + getAuthCode()
                    + "\0";

        if (xmlOn)
        {
            xmlDoc.createSolveDoc(getTransSID(), getTransNumber(), packageName);

            xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "settle");
            xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");

            if (description != null && description.length() != 0)
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", getTransAmount());
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "CASHBACK", getCashAmount());

            String result = setTransDetails("AUTH_REQ", getTransSource(), getTransType(), cd);

            if (!result.equals("000000"))
            {
                setErrorCode(result);
                respIndicator = '4';

                if (debugOn)
                    debugger.writeDebug("SolveBatch: Failed. Card details error");

                return respIndicator;
            }

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", getAuthCode());

            switch (getRespIndicator())
            {
                case '1' :
                // Authorised
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "terminal");
                    break;

                case '2' :
                // Authorised
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "on-line");
                    break;

                case '3' :
                // Authorised
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "manual");
                    break;

                case '6' :
                // Not cancelled
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "unable_to_cancel");
                    break;
            }
        }

        if (debugOn)
            debugger.writeDebug("SolveBatch: sending message using last response data");

        return SolveSendAndReply(resp);
    }

    /**
     * Generate, send and receive a batch submission using the MFI 11 message.
     *
     * @param sid           the four-digit SolveCheckout Session ID of the transaction
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description
     * @param authCode      the authorisation code
     * @param method        the method by which the authCode was obtained - '1' terminal; '2' online; '3' manual; '6' unable to cancel
     * @param authDate      optional date the transaction was authorised in the YYMMDD format
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(String sid, String transNo, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate)
    {
        char[]
        am = new char[12],
        ca = new char[12],
        des = new char[33];

        int
        i = 0,
        j;

        String
        resp;

        setErrorCode("000000");

        if (sid.length() != 4)
        {
            setErrorCode("900006");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: failed. SID length should be 4");

            return respIndicator;
        }

        if (transNo.length() != 6)
        {
            setErrorCode("900080");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: failed. transNo length should be 6");

            return respIndicator;
        }

        if (cardData[0] == 0x1f && !keyedError.equals("000000"))
        {
            setErrorCode(keyedError);
            keyedError = "000000";
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: Failed. Card details error");

            return respIndicator;
        }

        if (amount.length() > 11)
        {
            setErrorCode("900012");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: Incorrect trans amount length");

            return respIndicator;
        }

        for (i = 0; i < amount.length(); i++)
            am[i] = amount.charAt(i);

        if (cashback == null || cashback.equals("") || cashback.length() < 3)
            cashback = "000";

        if (cashback.length() > 11)
        {
            setErrorCode("900013");
            respIndicator = '4';

            if (debugOn)
                debugger.writeDebug("SolveBatch: Incorrect cash amount length");

            return respIndicator;
        }

        for (i = 0; i < cashback.length(); i++)
            ca[i] = cashback.charAt(i);

        j = (description == null) ? 0 : description.length();

        if (j > 32)
            j = 32;

        for (i = 0; i < j; i++)
            des[i] = description.charAt(i);

        // Only a recognised method is written into positions 30 and 31. Any other method leaves
        // the description text there as it is.
        if (method == '1' || method == '2' || method == '3' || method == '6')
        {
            des[30] = '#';
            des[31] = method;
        }

        if (authDate != null)
        {
            // authDate may be null, but when given it must be exactly six characters, YYMMDD.
            if (authDate.length() != 6)
            {
                setErrorCode("900014");
                respIndicator = '4';

                if (debugOn)
                    debugger.writeDebug("SolveBatch: Incorrect length for Authorisation Date");

                return respIndicator;
            }

            // The date occupies positions 23 to 29 ('#' then YYMMDD), overwriting any description
            // characters there. With a date and a valid method, only the first 23 description
            // characters survive intact.
            des[23] = '#';

            for (i = 0; i < authDate.length(); i++)
                des[24+i] = authDate.charAt(i);
        }

        resp = "11"
                    + sid
                    + transNo
                    + transType
                    + transSource
                    + '0'
                    + new String(cardData)
                    + new String(am)
                    + new String(ca)
                    + new String(des)
                    + authCode
                    + "\0";

        if (xmlOn)
        {
            xmlDoc.createSolveDoc(sid, transNo, packageName);

            xmlDoc.createElement("REQUEST", "AUTH_REQ", "CARD");
            xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "action", "settle");
            xmlDoc.setElementAttribute("REQUEST", "replyFormat", "extended");
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "");

            if (description != null && description.length() != 0)
                xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "DESCRIPTION", description);

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AMOUNT", amount);
            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "CASHBACK", cashback);

            String result = setTransDetails("AUTH_REQ", transSource, transType, cardData);

            if (!result.equals("000000"))
            {
                setErrorCode(result);
                respIndicator = '4';

                if (debugOn)
                    debugger.writeDebug("SolveBatch: Failed. Card details error");

                return respIndicator;
            }

            xmlDoc.setElementContent("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", authCode);

            switch (method)
            {
                case '1' :
                // Authorised at terminal
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "terminal");
                    break;

                case '2' :
                // Authorised on-line
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "on-line");
                    break;

                case '3' :
                // Manually authorised
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "manual");
                    break;

                case '6' :
                // Not cancelled
                    xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "AUTH_CODE", "method", "unable_to_cancel");
                    break;
            }

            if (authDate != null)
            {
                // YYMMDD is written as 20YY-MM-DD, so the two-digit year is always taken as in the
                // 2000s.
                String dateText = "20" + authDate.substring(0, 2) + "-" + authDate.substring(2, 4) + "-" + authDate.substring(4, 6);
                xmlDoc.setElementAttribute("REQUEST", "AUTH_REQ", "TRANSACTION", "date", dateText);
            }
        }

        if (debugOn)
            debugger.writeDebug("SolveBatch: sending message using params");

        return SolveSendAndReply(resp);
    }

    /**
     * <p>Generate, send and receive a batch submission using the MFI 11 message,
     * using the current Session ID and the next transaction number.
     *
     * <p>See the SolveBatch overload taking a Session ID for an explanation of the parameters.
     *
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate)
    {
        return SolveBatch(sidAndTrans.getSID(), incAndGetTransNo(), transType, transSource, cardData, amount, cashback, description, authCode, method, authDate);
    }

    /**
     * Generate, send and receive a batch submission using the MFI 09 Solve Batch function
     *
     * @param sid           the four-digit SolveCheckout Session ID of the transaction
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description
     * @param authCode      the authorisation code
     * @param method        the method by which the authCode was obtained
     * @param authDate      the date the transaction was authorised
     * @param macValue      passed on to the batch body
     * @param macRef        passed on to the batch body
     * @param pspRef        passed on to the batch body
     * @param kvn           passed on to the batch body
     * @param ticketDate    passed on to the batch body
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(String sid, String transNo, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate, char macValue, char macRef, char pspRef, char kvn, char ticketDate)
    {
        // Function 00301100 sends the batch body alone; the DCC overload uses 00801100 and appends
        // a DCC segment.
        String
        functionCode = "00301100";

        String
        body = CreateBatchBody(functionCode, sid, transNo, transType, transSource, cardData, amount, cashback, description, authCode, method, authDate, macValue, macRef, pspRef, kvn, ticketDate);

        // CreateBatchBody signals failure by setting respIndicator to '4', so nothing is sent.
        if (respIndicator == '4')
            return respIndicator;

        String
        resp = body + "999\0";

        if (debugOn)
            debugger.writeDebug("SolveBatch: sending MFI 09 Function " + functionCode + " message");

        return SolveSendAndReply(resp);
    }

    /**
     * <p>Generate, send and receive a batch submission using the MFI 09 Solve Batch function,
     * using the current Session ID and the next transaction number.
     *
     * <p>See the SolveBatch overload taking a Session ID for an explanation of the parameters.
     *
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate, char macValue, char macRef, char pspRef, char kvn, char ticketDate)
    {
        return SolveBatch(sidAndTrans.getSID(), incAndGetTransNo(), transType, transSource, cardData, amount, cashback, description, authCode, method, authDate, macValue, macRef, pspRef, kvn, ticketDate);
    }

    /**
     * Generate, send and receive a batch submission using the MFI 09 Solve Batch function, with extra DCC information
     *
     * @param sid           the four-digit SolveCheckout Session ID of the transaction
     * @param transNo       the SolveCheckout transaction number, prefixed with 0's, if necessary, to a length of six characters
     * @param transType     the transaction type
     * @param transSource   the transaction source
     * @param cardData      the card details block
     * @param amount        the amount of the purchase in the lowest denomination of the selected currency
     * @param cashback      the cashback amount
     * @param description   optional transaction description
     * @param authCode      the authorisation code
     * @param method        the method by which the authCode was obtained
     * @param authDate      the date the transaction was authorised
     * @param macValue      passed on to the batch body
     * @param macRef        passed on to the batch body
     * @param pspRef        passed on to the batch body
     * @param kvn           passed on to the batch body
     * @param ticketDate    passed on to the batch body
     * @param dccData       the DCC data used to build the DCC segment of the request
     * @return the simplified response indicator of the reply message as a digit '0' to '9'
     */
    public char SolveBatch(String sid, String transNo, char transType, char transSource, char[] cardData, String amount, String cashback, String description, String authCode, char method, String authDate, char macValue, char macRef, char pspRef, char kvn, char ticketDate, Hashtable dccData)
    {
        String
        functionCode = "00801100";

        String
        body = CreateBatchBody(functionCode, sid, transNo, transType, transSource, cardData, amount, cashback, description, authCode, method, authDate, macValue, macRef, pspRef, kvn, ticketDate);

        if (respIndicator == '4')
            return respIndicator;

        String
        dccSegment = CreateDCCsegment(dccData);

        if (respIndicator == '4')
            return respIndicator;

        String
        resp = body + dccSegment + "999\0";

        if (debugOn)
            debugger.writeDebug("SolveBatch: sending MFI 09 Function " + functionCode + " message");

        return SolveSendAndReply(resp);
    }
}
