package com.torderix.authorisation.solvese.util;

/**
 * This class is intended to provide an easy mechanism to maintain a partial or
 * complete 6 digit transaction number.<br />
 * <br />
 * Each object instantiation of this class defines a unique transaction number.<br />
 * Multiple application specific objects can be instantiated.<br />
 * <br /><br />
 * <b>Example:</b><br />
 * <br />
 * SIDtransNo transNo = new SIDtransNo() - this defaults SID to SLNK<br />
 * 		    so String full6digitNumber = transNo.incAndGetTransNo();<br />
 * <br />
 * <br /><br />
 */
public class SIDtransNo
{
	private   String version = "1.1.001 19 Aug 02";

	/**
	 * The default SID is used when no valid 4-char SID is given.
	 */
	private String userSID     = "SLNK";
	private int	   userTransNo = 0;
	/**
	 * The default maximum is the largest 6-digit number, so a plain object counts 1..999999 and
	 * then wraps to 1.
	 */
	private int    maxTransNo =   999999;
	/**
	 * null means no fixed chars, so the whole 6 chars are the zero-padded number.
	 */
	private String topTransChars = null;
    

	/**
	 * Default constructor instantiates a unique TransNo object with
	 * a default SID of "SLNK".<br />
	 * Transaction starting number is set to 000000.
	 *
	 * @see SIDtransNo
	 */
	public SIDtransNo()
	{
		return;
	}

	/**
	 * Constructor sets a user defined SID only.<br />
	 * Starting number defaults to 000000.<br />
	 * SID must be 4 characters.
	 *
	 * @param userSID String - the Database identifier
	 * @see SIDtransNo
	 */
	public SIDtransNo(String userSID)
	{
		// A null SID, or one that is not exactly 4 chars, is ignored without an error, and the SID
		// stays "SLNK".
		if ((userSID != null) && (userSID.length() == 4))
		{
			this.userSID = userSID;
		}
		
		return;
	}

	/**
	 * Constructor sets a user defined starting number only (defaults to
	 * SID "SLNK").<br />
	 * Numbers must be from 0 to 999999.
	 *
	 * @param userTransNo  - the starting number until overflow
	 * @see SIDtransNo
	 */
	public SIDtransNo(int userTransNo)
	{
		// A number outside 0..999999 is ignored without an error, and the start stays at 0.
		if ((userTransNo >= 0) && (userTransNo < 1000000))
		{
			this.userTransNo = userTransNo;
		}

		return;
	}

	/**
	 * Constructor sets a user specified SID and an optional starting number.<br />
	 * SID must be 4 characters.<br />
	 * Numbers must be from 0 to 999999.
	 *
	 * @see SIDtransNo
	 */
	public SIDtransNo(String userSID, int userTransNo)
	{
		if ((userSID != null) && (userSID.length() == 4))
		{
			this.userSID = userSID;
		}

		if ((userTransNo >= 0) && (userTransNo < 1000000))
		{
			this.userTransNo = userTransNo;
		}

		return;
	}

	/**
	 * Changes the users SID.
	 *
	 * @param userSID String - the new users SID
	 * @return Boolean - TRUE if successful, otherwise FALSE
	 * @see SIDtransNo
	 */
	public boolean setSID(String userSID)
	{
		// The same 4-char rule as the constructors applies, but failure is reported through the
		// return value instead of being ignored.
		if ((userSID != null) && (userSID.length() == 4))
		{
			this.userSID = userSID;
			return true;
		}

		return false;
	}

	/**
	 * Gets the users SID
	 *
	 * @return String - the users SID
	 * @see SIDtransNo
	 */
	public String getSID()
	{
		return this.userSID;
	}

	/**
	 * Changes the users startingnumber to a new specified number.
	 *
	 * @param userTransNo int - the new users starting number
	 * @return Boolean - TRUE if successful, otherwise FALSE
	 * @see SIDtransNo
	 */
	public boolean setTransNo(int userTransNo)
	{
		// Only the 0..999999 range is checked here, not maxTransNo. A number above the current
		// maximum is wrapped to 1 by the next incAndGetTransNo.
		if ((userTransNo >= 0) && (userTransNo < 1000000))
		{
			this.userTransNo = userTransNo;
			return true;
		}

		return false;
	}

	/**
	 * Sets a new starting number, maximum number and partial (fixed) transaction
	 * number value that can be embedded into final number sequence.
	 *
	 * @param topTransChars String - the fixed chars to be embedded up front prior to cyclic number (without padding zeros)
	 * @param userTransNo int - the new users starting number
	 * @param maxTransNo int - the number will overflow to 1 upon passing this number
	 * @return int - returns 0 if all ok
	 *               returns 1 if cycle nos and maxcycle nos not valid
	 *               returns 2 if the 'top' chars plus the maximum cyclic number is greater than 6 chars
	 * @see SIDtransNo
	 */
	public int setTransNo( String topTransChars, int userTransNo, int maxTransNo )
	{
		// This check also rejects a maximum below the start. For example 8889 with a maximum of
		// 8888 returns 1.
		if ((userTransNo > maxTransNo) || (userTransNo < 0))
		{
			return 1;
		}

		int topTransLen = 0;
		if (topTransChars != null) 
		{
			topTransLen = topTransChars.length();
		}

		StringBuffer maxTransNostr = new StringBuffer();
        maxTransNostr.insert(0,maxTransNo);
		// The width is measured on maxTransNo rather than userTransNo, so every number up to the
		// maximum fits in 6 chars. For example "AA" with 7777 is 2 + 4 = 6 and passes, while "AAA"
		// with 9999 is 7 and returns 2. No check here is needed for negative maxTransNo: the test
		// above has already forced it to be at least userTransNo, which is at least 0.
		if (( topTransLen + maxTransNostr.length() ) > 6 )
		{
			return 2;
		}

		// The fields are written only after both checks pass, so a return of 1 or 2 leaves the
		// number, maximum and fixed chars as they were.
		this.userTransNo = userTransNo;
		this.maxTransNo = maxTransNo;
		this.topTransChars = topTransChars;
        
        return 0;
	}

	/**
	 * Gets the current value of the users transaction number, without incrementing it.
	 *
	 * @return int - the current transaction number
	 * @see SIDtransNo
	 */
	public int getTransNo()
	{
        return this.userTransNo;
	}

    /**
     * Gets the current value of the users starting number, without incrementing it.<br />
     * The number is padded with zeroes (0) after the fixed characters up to
     * 6 characters.<br />
     * Note that zeroes may be displayed if the instantiated object is using a 
     * custom start number set at instantiation, or by an external set method. 
     *
     * @return String - the 6 digit transaction number
     * @see SIDtransNo
     */
    public String getTransNoString()
    {
        int strLen = 0;
        // if we are using a string to be embedded at the front of cyclic transNo
        StringBuffer idNoBuf = new StringBuffer();   
        if (topTransChars == null)
        {
            idNoBuf.insert(0,this.userTransNo);
        }
        else
        {
            idNoBuf.insert(0,this.topTransChars);
            strLen = topTransChars.length();
            // The number is placed straight after the fixed chars, and the padding loop then puts
            // zeros between them.
            idNoBuf.insert(strLen,this.userTransNo);
        }
        
        // add the padding...
        for(int padCount = 6 - idNoBuf.length(); padCount > 0; --padCount)
        {
            // The zeros go after the fixed chars. For example "AA" and 50 give "AA0050". The
            // number is not incremented, and padding is added only while the text is shorter than
            // 6.
            idNoBuf.insert(strLen,'0');
        }
        
        return idNoBuf.toString();
    }
    
    /**
     * Returns the maximum 'cyclic' number set either by default (999999),
     * or set by the setTransNo method.
     *
     * @return int - returns the maximum transaction number.
     * @see SIDtransNo
     */
    public int getMaxTransNo()
    {
        return this.maxTransNo;
    }
    
    /**
     * Returns the fixed part of the transaction number set by 
     * setTransNo(String,int,int) method.
     * Typically, this is a upper-case alphanumeric value to append
     *              to the beginning of the current transaction number.<br />
     *              Note that this can only be upto 5 characters.<br />
     *              The format is such that topTransChars + "0" + userTransNo
     *              will result in a fixed number = 6 characters total.<br />
     *              The default is NULL.
     * @see SIDtransNo
     */
    public String getFixedTransChars()
    {
        return this.topTransChars;
    }
    
	/**
	 * Increments the users starting number, ensuring that it is at least 6 characters 
	 * long and will have zero (0) padding after the fixed characters.<br />
	 * Starting number does not go past the maximum number and will reset to 1 after this.
	 *
	 * @return String - the incremented 6 digit transaction number.
	 * @see SIDtransNo
	 */
	public String incAndGetTransNo()
	{
		// The count is incremented before it is formatted, so the first call on a new object
		// returns 000001, not 000000.
		this.userTransNo++;

		// Wraps to 1, not 0, so 0 can only ever be a starting value. With maxTransNo 7777, 7777
		// becomes 1 and gives "AA0001". maxTransNo never has more than 6 digits, so the ++ above
		// cannot overflow an int.
		if (this.userTransNo > maxTransNo)
		{
			this.userTransNo = 1;
		}

        // insert the unique number into the stringBuffer.
        StringBuffer idNoBuf = new StringBuffer();   
        int strLen = 0;
        if (topTransChars == null)
        {
            idNoBuf.insert(0,this.userTransNo);
        }
        else
        {
            idNoBuf.insert(0, this.topTransChars);
            strLen = topTransChars.length();
            idNoBuf.insert(strLen, this.userTransNo);
        }
		
		// pad the rest up to 6 chars
		for(;idNoBuf.length() < 6;++strLen)
		{
		idNoBuf.insert(strLen,'0');	
		}
		
		return idNoBuf.toString() ;
	}

    /**
     * Gets the current transaction number object version number.
     * 
     * @return String The class version number string.
     * @see SIDtransNo
     */
	public String getVersion()
	{
		return this.version;
	}
//-------------------------------------------------------------------------------------------------------------   
	// TEST BED

/**
 * Main function to test the interfaces to the SIDtransNo object.
 * 
 * @param args
 */
public static void main(String[] args)
{
	// Each group of tests resets testNo to 1 and sets testName, so a failure message names the
	// group and the place of the failing check within it.
	int testNo = 1;
	String testName = "Constructor SIDtransNo() tests";
	SIDtransNo testTrans = new SIDtransNo();

	System.out.println("SIDtransNo v"+testTrans.getVersion()+" Self Tests");
	
	if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
	{
		testNo++;

		testName = "Constructor SIDtransNo(String) tests";
		testNo = 1;
		testTrans = new SIDtransNo(null);
		
		if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
		{
			testNo++;
			testTrans = new SIDtransNo("A");
		
			if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
			{
				testNo++;
				testTrans = new SIDtransNo("AB");
		
				if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
				{
					testNo++;
					testTrans = new SIDtransNo("ABC");
			
					if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
					{
						testNo++;
						testTrans = new SIDtransNo("ABCD");
			
						if (testTrans.getSID().equals("ABCD") && testTrans.getTransNo() == 0)
						{
							testNo++;
							testTrans = new SIDtransNo("ABCDE");
			
							if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
							{
								testNo++;
								testName = "Constructor SIDtransNo(int) tests";
								testNo = 1;
			
								testTrans = new SIDtransNo(-1);	
								if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
								{
									testNo++;
									testTrans = new SIDtransNo(1000000);
									if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
									{
										testNo++;
			
										testTrans = new SIDtransNo(1);
										if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 1)
										{
											testNo++;
			
											testTrans = new SIDtransNo(999999);	
											if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 999999)
											{
												testNo++;
												testName = "Constructor SIDtransNo(String,int) tests";
												testNo = 1;
			
												testTrans = new SIDtransNo(null,0);
												if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
												{
													testNo++;
													testTrans = new SIDtransNo("A",0);
						
													if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
													{
														testNo++;
														testTrans = new SIDtransNo("AB",0);
				
														if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
														{
															testNo++;
															testTrans = new SIDtransNo("ABC",0);
					
															if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
															{
																testNo++;
																testTrans = new SIDtransNo("ABCD",0);
					
																if (testTrans.getSID().equals("ABCD") && testTrans.getTransNo() == 0)
																{
																	testNo++;
																	testTrans = new SIDtransNo("ABCDE",0);
					
																	if (testTrans.getSID().equals("SLNK") && testTrans.getTransNo() == 0)
																	{
																		testNo++;
									
																		testTrans = new SIDtransNo("TEST",-1);	
																		if (testTrans.getSID().equals("TEST") && testTrans.getTransNo() == 0)
																		{
																			testNo++;
																			testTrans = new SIDtransNo("TEST",1000000);
																			if (testTrans.getSID().equals("TEST") && testTrans.getTransNo() == 0)
																			{
																				testNo++;
								
																				testTrans = new SIDtransNo("TEST",1);
																				if (testTrans.getSID().equals("TEST") && testTrans.getTransNo() == 1)
																				{
																					testNo++;
								
																					testTrans = new SIDtransNo("TEST",999999);	
																					if (testTrans.getSID().equals("TEST") && testTrans.getTransNo() == 999999)
																					{
																						testNo++;
	
																						testName = "Method setSID(String) tests";
																						testNo = 1;
	
																						testTrans = new SIDtransNo();
																						boolean res = testTrans.setSID(null);
																						if (testTrans.getSID().equals("SLNK") && !res)
																						{
																							testNo++;
																							res = testTrans.setSID("A");

																							if (testTrans.getSID().equals("SLNK") && !res)
																							{
																								testNo++;
																								res = testTrans.setSID("AB");
						
																								if (testTrans.getSID().equals("SLNK") && !res)
																								{
																									testNo++;
																									res = testTrans.setSID("ABC");
									
																									if (testTrans.getSID().equals("SLNK") && !res)
																									{
																										testNo++;
																										res = testTrans.setSID("ABCDE");
									
																										if (testTrans.getSID().equals("SLNK") && !res)
																										{
																											testNo++;
																											res = testTrans.setSID("ABCD");
									
																											if (testTrans.getSID().equals("ABCD") && res)
																											{
																												testNo++;
																												testName = "Method setTransNo(int) tests";
																												testNo = 1;
	
																												res = testTrans.setTransNo(-1);
																												if (testTrans.getTransNo() == 0 && !res)
																												{
																													testNo++;
																													res = testTrans.setTransNo(1000000);
									
																													if (testTrans.getTransNo() == 0 && !res)
																													{
																														testNo++;
																														res = testTrans.setTransNo(999999);
								
																														if (testTrans.getTransNo() == 999999 && res)
																														{
																															testNo++;
																															res = testTrans.setTransNo(0);
								
																															if (testTrans.getTransNo() == 0 && res)
																															{
																																testNo++;
																																testName = "Method setTransNo(String,int,int) tests";
																																testNo = 1;
	
																																// These three calls must fail and leave the number
																																// at the 0 set just before. The checks rely on a
																																// failed call changing nothing.
																																int retCode = testTrans.setTransNo(null,8889,8888);
																																if (testTrans.getTransNo() == 0 && retCode == 1)
																																{
																																	testNo++;
								
																																	// 88880000 has 8 digits, so even with no fixed chars
																																	// the width check returns 2.
																																	retCode = testTrans.setTransNo(null,8889000,88880000);
																																	if (testTrans.getTransNo() == 0 && retCode == 2)
																																	{
																																		testNo++;
								
																																		retCode = testTrans.setTransNo("AAA",1000,9999);
																																		if (testTrans.getTransNo() == 0 && retCode == 2)
																																		{
																																			testNo++;
								
																																			// The "AA" and 7777 set here carry into the
																																			// incAndGetTransNo tests below, which expect output
																																			// in the "AA" format and a wrap after 7777.
																																			retCode = testTrans.setTransNo("AA",1000,7777);
																																			if (testTrans.getTransNo() == 1000 && retCode == 0
																																				&& testTrans.getMaxTransNo() == 7777
																																				&& testTrans.getFixedTransChars().equals("AA"))
																																			{
																																				testNo++;
																																				testName = "Method getTransNoString() tests";
																																				testNo = 1;
								
																																				boolean bRes = testTrans.setTransNo(50);
																																				if (testTrans.getTransNo() == 50 && bRes
																																					&& testTrans.getTransNoString().length() == 6)
																																				{
																																					testName = "Method incAndGetTransNo() tests";
																																					testNo = 1;
								
																																					bRes = testTrans.setTransNo(50);
																																					if (testTrans.getTransNo() == 50 && bRes
																																						&& testTrans.incAndGetTransNo().equals("AA0051"))
																																					{
																																						testNo++;
								
																																						bRes = testTrans.setTransNo(7776);
																																						// 7776 goes up to exactly the maximum, which is
																																						// still allowed and gives "AA7777".
																																						if (testTrans.getTransNo() == 7776 && bRes
																																							&& testTrans.incAndGetTransNo().equals("AA7777"))
																																						{
																																							testNo++;
								
																																							// This is one step past the maximum, so the number
																																							// wraps to 1 and gives "AA0001".
																																							if (testTrans.getTransNo() == 7777
																																								&& testTrans.incAndGetTransNo().equals("AA0001"))
																																							{
																																								testNo++;
								
																																								System.out.println("SIDtransNo "+testTrans.getVersion()+" class tests passed");
																																								return;
																																							}
																																						}
																																					}
																																				}
								
																																				// This is reached when any getTransNoString or
																																				// incAndGetTransNo check fails, because the passing
																																				// path returns earlier.
																																				System.out.println(testName+" FAILED:  test no "+testNo);
																																				return;
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// This is reached when any check from the SIDtransNo(String) group through
		// setTransNo(String,int,int) fails.
		System.out.println(testName+" FAILED:  test no "+testNo);
	}
	else
	{
		System.out.println(testName+" FAILED:  test no "+testNo);
	}
	return;
}
}
