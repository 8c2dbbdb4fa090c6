package velnevel.SolveLink;

	/**
	*
	*  Purchase Card package.
	*/
	public class SolveLink extends SolveInterpret
	{
		/**
		*
		*  The debugging class.
		*/
		protected debug		debugger = null;
		/**
		*
		*  Set to true to enable debugging.
		*/
		protected boolean	debugOn = false;

		/**
		*
		*  The ID of the package.
		*/
		private String		packageName = "SolveLink v" + version;
		/**
		*
		*  Error code of last operation.
		*/
		private String		errorCode = "000000";
		/**
		*
		*  The Purchase Card IPG parameter set.
		*/
		private String		pcardID = "SLNK000001";
		/**
		*
		*  Transmission action mode.
		*/
		private int			actionMode = 2;
		/**
		*
		*  Number of line IDs.
		*/
		private int			pcNoLIDs = 0;
		/**
		*
		*  Customer reference ID.
		*/
		private String		pcCustRefID = "";
		/**
		*
		*  Customer purchase order number.
		*/
		private String		pcCustPO = "";
		/**
		*
		*  Merchant customer reference number.
		*/
		private String		pcMercCustRef = "";
		/**
		*
		*  The customer's VAT number.
		*/
		private String		pcCustVATno = "";
		/**
		*
		*  The Partial / Full purchase card discount flag.
		*/
		private char		pcFlag = '1';
		/**
		*
		*  The destination post code.
		*/
		private String		pcDestPostCode = "";
		/**
		*
		*  The destination country code.
		*/
		private String		pcDestCountryCode = "826";
		/**
		*
		*  The source post code (where the goods are shipped from).
		*/
		private String		pcSrcPostCode = "";
		/**
		*
		*  The date the order was placed.
		*/
		private String		pcOrderDate = "";
		/**
		*
		*  The cost centre ID.
		*/
		private String		pcCostCentreID = "";
		/**
		*
		*  The original replacement invoice's number.
		*/
		private String		pcOrgInvoiceNo = "";
		/**
		*
		*  The merchant's order number.
		*/
		private String		pcMercOrderNo = "";
		/**
		*
		*  The merchant's invoice number.
		*/
		private String		pcMercInvoiceRef = "";
		/**
		*
		*  The amount of the discount, excluding VAT.
		*/
		private double		pcDiscountExVAT = 0;
		/**
		*
		*  The amount of the discount, including VAT.
		*/
		private double		pcDiscountIncVAT = 0;
		/**
		*
		*  Alternative tax amount.
		*/
		private double		pcAltTax = 0;
		/**
		*
		*  Local tax amount.
		*/
		private double		pcLocalTax = 0;
		/**
		*
		*  The freight charge, excluding VAT.
		*/
		private double		pcFreightExVAT = 0;
		/**
		*
		*  The freight charge, including VAT.
		*/
		private double		pcFreightIncVAT = 0;
		/**
		*
		*  The percentage rate of VAT for a freight charge.
		*/
		private double		pcFreightVATrate = 17.5;
		/**
		*
		*  The amount of VAT to be applied to the freight charge.
		*/
		private double		pcFreightVAT = 0;
		/**
		*
		*  The duty amount on the invoice.
		*/
		private double		pcDuty = 0;
		/**
		*
		*  The amount of VAT / all tax that would normally be applied to 
		*  the invoice, if an order was received on paper.
		*/
		private double		pcVATtax = 0;
		/**
		*
		*  The net total of the invoice.
		*/
		private double		pcInvNetVal = 0;

		/**
		*
		*  When set to true xml communication will be used.
		*/
		private boolean		xmlOn = false;
		/**
		*
		*  Builds up xml data for transmission to IPG.
		*/
		protected xmlHelper	xmlDoc = new xmlHelper();

		/**
		*
		*  Sets the freight VAT rate.
		*
		*  @param pcFreightVATrate freight VAT rate.
		*/
		public synchronized void setFreightVATrate(double pcFreightVATrate)
		{
			setErrorCode("000000");
			if (pcFreightVATrate > 99.999)
			{
				setErrorCode("900067");
				if (debugOn)
				{
					debugger.writeDebug("Freight VAT rate too large " + "[" + pcFreightVATrate + "]");
				}
				return;
			}
			this.pcFreightVATrate = pcFreightVATrate;
		}

		/**
		*
		*  Gets the freight VAT rate.
		*
		*  @return double freight VAT rate.
		*/
		public double getFreightVATrate()
		{
			return(pcFreightVATrate);
		}

		/**
		*
		*  Sets the freight VAT.
		*
		*  @param fVAT freight VAT.
		*/
		public synchronized void setFreightVAT(String fVAT)
		{
			setErrorCode("000000");
			if ((fVAT == null) || (fVAT.length() == 0))
			{
				pcFreightVAT = 0.00;
				return;
			}
			if (fVAT.length() > 12)
			{
				setErrorCode("900068");
				if (debugOn)
				{
					debugger.writeDebug("Freight VAT to long " + "[" + fVAT + "]");
				}
				return;
			}
			try
			{
				pcFreightVAT = Double.parseDouble(fVAT) / 100.0;
			}
			catch (NumberFormatException ex)
			{
				setErrorCode("900068");
				if (debugOn)
				{
					debugger.writeDebug("Freight VAT number format error");
				}
			}
		}

		/**
		*
		*  Sets the freight VAT.
		*
		*  @param pcFreightVAT freight VAT.
		*/
		public synchronized void setFreightVAT(double pcFreightVAT)
		{
			setErrorCode("000000");
			if (pcFreightVAT > 9999999999.99)
			{
				setErrorCode("900069");
				if (debugOn)
				{
					debugger.writeDebug("Freight VAT too large " + "[" + pcFreightVAT + "]");
				}
				return;
			}
			this.pcFreightVAT = pcFreightVAT;
		}

		/**
		*
		*  Gets the freight VAT.
		*
		*  @return double freight VAT.
		*/
		public double getFreightVAT()
		{
			return(pcFreightVAT);
		}

		/**
		*
		*  Sets the duty.
		*
		*  @param duty duty.
		*/
		public synchronized void setDuty(String duty)
		{
			setErrorCode("000000");
			if ((duty == null) || (duty.length() == 0))
			{
				pcDuty = 0.00;
				return;
			}
			if (duty.length() > 12)
			{
				setErrorCode("900070");
				if (debugOn)
				{
					debugger.writeDebug("Duty to long " + "[" + duty + "]");
				}
				return;
			}
			try
			{
				pcDuty = Double.parseDouble(duty) / 100.0;
			}
			catch (NumberFormatException ex)
			{
				setErrorCode("900070");
				if (debugOn)
				{
					debugger.writeDebug("Duty number format error");
				}
			}
		}

		/**
		*
		*  Sets the duty.
		*
		*  @param duty duty.
		*/
		public synchronized void setDuty(double duty)
		{
			setErrorCode("000000");
			if (duty > 9999999999.99)
			{
				setErrorCode("900071");
				if (debugOn)
				{
					debugger.writeDebug("Duty too large " + "[" + duty + "]");
				}
				return;
			}
			pcDuty = duty;
		}

		/**
		*
		*  Gets the duty.
		*
		*  @return double duty.
		*/
		public double getDuty()
		{
			return(pcDuty);
		}

		/**
		*
		*  Sets the VAT / Tax amount.
		*
		*  @param vatTax VAT / Tax amount.
		*/
		public synchronized void setVATtax(String vatTax)
		{
			setErrorCode("000000");
			if ((vatTax == null) || (vatTax.length() == 0))
			{
				pcVATtax = 0.00;
				return;
			}
			if (vatTax.length() > 12)
			{
				setErrorCode("900072");
				if (debugOn)
				{
					debugger.writeDebug("VAT / Tax amount to long " + "[" + vatTax + "]");
				}
				return;
			}
			try
			{
				pcVATtax = Double.parseDouble(vatTax) / 100.0;
			}
			catch (NumberFormatException ex)
			{
				setErrorCode("900072");
				if (debugOn)
				{
					debugger.writeDebug("VAT / Tax amount number format error");
				}
			}
		}

		/**
		*
		*  Sets the VAT / Tax amount.
		*
		*  @param vatTax VAT / Tax amount.
		*/
		public synchronized void setVATtax(double vatTax)
		{
			setErrorCode("000000");
			if (vatTax > 9999999999.99)
			{
				setErrorCode("900073");
				if (debugOn)
				{
					debugger.writeDebug("VAT / Tax amount too large " + "[" + vatTax + "]");
				}
				return;
			}
			pcVATtax = vatTax;
		}

		/**
		*
		*  Gets the VAT / Tax amount.
		*
		*  @return double VAT / Tax amount.
		*/
		public double getVATtax()
		{
			return(pcVATtax);
		}

		/**
		*
		*  Sets the invoice net value.
		*
		*  @param invoiceNetValue invoice net value.
		*/
		public synchronized void setInvoiceNetValue(String invoiceNetValue)
		{
			setErrorCode("000000");
			if ((invoiceNetValue == null) || (invoiceNetValue.length() == 0))
			{
				pcInvNetVal = 0.00;
				return;
			}
			if (invoiceNetValue.length() > 12)
			{
				setErrorCode("900074");
				if (debugOn)
				{
					debugger.writeDebug("Invoice net value to long " + "[" + invoiceNetValue + "]");
				}
				return;
			}
			try
			{
				pcInvNetVal = Double.parseDouble(invoiceNetValue) / 100.0;
			}
			catch (NumberFormatException ex)
			{
				setErrorCode("900074");
				if (debugOn)
				{
					debugger.writeDebug("Invoice net value number format error");
				}
			}
		}

		/**
		*
		*  Sets the invoice net value.
		*
		*  @param invoiceNetValue invoice net value.
		*/
		public synchronized void setInvoiceNetValue(double invoiceNetValue)
		{
			setErrorCode("000000");
			if (invoiceNetValue > 9999999999.99)
			{
				setErrorCode("900075");
				if (debugOn)
				{
					debugger.writeDebug("Invoice net value too large " + "[" + invoiceNetValue + "]");
				}
				return;
			}
			pcInvNetVal = invoiceNetValue;
		}

		/**
		*
		*  Gets the invoice net value.
		*
		*  @return double invoice net value.
		*/
		public double getInvoiceNetValue()
		{
			return(pcInvNetVal);
		}		

		/**
		*
		*  Sends the purchase card details for an order.
		*
		*  @return char action response
		*/
		public char sendPurchaseCardDetails()
		{
			StringBuffer buf = new StringBuffer();

			if (xmlOn)
			{
				new Integer(0);
				new Double(0.0);
				xmlDoc.createSolveDoc(pcardID.substring(0,4),pcardID.substring(4,10),packageName);
				xmlDoc.createElement("REQUEST","TPD","ORDER","CUSTOMER");
				xmlDoc.setElementAttribute("REQUEST","replyFormat","extended");
				xmlDoc.setElementAttribute("REQUEST","TPD","version","01");
				if(actionMode == 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","action","validate");
				}
				else
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","action","commit");
				}
				if(actionMode < 3)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","reply","yes");
				}
				else
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","reply","no");
				}
				xmlDoc.setElementAttribute("REQUEST","TPD","purchasingCard","yes");
				xmlDoc.setElementAttribute("REQUEST","TPD","numLID",Integer.toString(pcNoLIDs));
				if(pcMercOrderNo.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","merchantOrderNum",pcMercOrderNo);
				}
				if(pcMercInvoiceRef.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","invoiceNum",pcMercInvoiceRef);
				}
				if(pcOrgInvoiceNo.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","oldInvoiceNum",pcOrgInvoiceNo);
				}
				if(pcOrderDate.length() > 0)
				{
					String tmpStr = "20" + pcOrderDate.charAt(0) + pcOrderDate.charAt(1) +
										"-" + pcOrderDate.charAt(2) + pcOrderDate.charAt(3) +
										"-" + pcOrderDate.charAt(4) + pcOrderDate.charAt(5);
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","date",tmpStr);
				}
				if(pcCostCentreID.length() > 0)
				{
					xmlDoc.setElementContent("REQUEST","TPD","ORDER","COST_CENTRE",pcCostCentreID);
				}
				if(pcCustVATno.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","CUSTOMER","vatNumber",pcCustVATno);
				}
				if(pcMercCustRef.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","CUSTOMER","merchantRef",pcMercCustRef);
				}
				if(pcCustPO.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","CUSTOMER","orderRef",pcCustPO);
				}
				if(pcCustRefID.length() > 0)
				{
					xmlDoc.setElementContent("REQUEST","TPD","ORDER","CUSTOMER","NAME",pcCustRefID);
				}
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DELIVERY","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DELIVERY","DEPOT","");
				if(pcSrcPostCode.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","DELIVERY","DEPOT","postCode",pcSrcPostCode);
				}
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DELIVERY","DESTINATION","");
				if(pcDestPostCode.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","DELIVERY","DESTINATION","postCode",pcDestPostCode);
				}
				if(pcDestCountryCode.length() > 0)
				{
					xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","DELIVERY","DESTINATION","country",pcDestCountryCode);
				}
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DISCOUNT","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DISCOUNT","EX_VAT",Integer.toString((int) (pcDiscountExVAT * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","DISCOUNT","INC_VAT",Integer.toString((int) (pcDiscountIncVAT * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","FREIGHT","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","FREIGHT","EX_VAT",Integer.toString((int) (pcFreightExVAT * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","FREIGHT","INC_VAT",Integer.toString((int) (pcFreightIncVAT * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","FREIGHT","VAT",Integer.toString((int) (pcFreightVAT * 100)));
				xmlDoc.setElementAttribute("REQUEST","TPD","ORDER","FREIGHT","VAT","rate",Double.toString(pcFreightVATrate));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","NET","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","NET","EX_VAT",Integer.toString((int) (pcInvNetVal * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","");
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","VAT",Integer.toString((int) (pcVATtax * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","DUTY",Integer.toString((int) (pcDuty * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","ALT_TAX",Integer.toString((int) (pcAltTax * 100)));
				xmlDoc.setElementContent("REQUEST","TPD","ORDER","TAX","LOCAL_TAX",Integer.toString((int) (pcLocalTax * 100)));
			}
			else
			{
				buf.setLength(380);
				buf.insert(0,"63");
				buf.insert(2,pcardID);
				buf.insert(12,"01");
				StringBuffer StringKey = new StringBuffer();
				StringKey.insert(0,1000 + pcNoLIDs);
				buf.insert(14,StringKey.substring(1,4));
				buf.insert(17,actionMode);
				buf.insert(18,pcCustRefID);
				buf.insert(39,pcCustPO);
				buf.insert(65,pcMercCustRef);
				buf.insert(83,pcCustVATno);
				buf.insert(104,pcFlag);
				buf.insert(105,pcDestPostCode);
				buf.insert(116,pcDestCountryCode);
				buf.insert(119,pcSrcPostCode);
				buf.insert(130,pcOrderDate);
				buf.insert(136,pcCostCentreID);
				buf.insert(157,pcOrgInvoiceNo);
				buf.insert(173,pcMercOrderNo);
				buf.insert(189,pcMercInvoiceRef);
				buf.insert(207,(long) (pcDiscountExVAT * 100));
				buf.insert(220,(long) (pcDiscountIncVAT * 100));
				buf.insert(233,(long) (pcAltTax * 100));
				buf.insert(246,(long) (pcLocalTax * 100));
				buf.insert(259,(long) (pcFreightExVAT * 100));
				buf.insert(272,(long) (pcFreightIncVAT * 100));
				buf.insert(285,(long) (pcFreightVATrate * 1000));
				buf.insert(291,(long) (pcFreightVAT * 100));
				buf.insert(304,(long) (pcDuty * 100));
				buf.insert(317,(long) (pcVATtax * 100));
				buf.insert(330,(long) (pcInvNetVal * 100));
				buf.setLength(377);
			}
			if(actionMode < 3)
			{
				return(SolveSendAndReply(buf.toString(),true));
			}
			if(SolveSend(buf.toString(),0))
			{
				return('0');
			}
			return('4');
		}

		/**
		*
		*  Sets the order details shared by both sendPurchaseCardDetails
		*  variants, returning '4' at the first setter that reports an error.
		*/
		private char PCardStringDetails(int noLIDs,
									   String custRefID,
									   String custPO,
									   String merchantCustRef,
									   String vatNo,
									   char flag,
									   String destPostCode,
									   String destCountryCode,
									   String sourcePostCode,
									   String orderDate,
									   String costCentreID,
									   String orgInvoiceNo,
									   String merchantOrderNo,
									   String merchantInvoiceRef)
		{
			setNoLIDs(noLIDs);
			if (!errorCode.equals("000000")) 
			{
				return('4');
			}
			setCustRefID(custRefID);
			if (!errorCode.equals("000000")) 
			{
				return('4');
			}
			setCustPO(custPO);
			if (!errorCode.equals("000000")) 
			{
				return('4');
			}
			setMerchantCustRef(merchantCustRef);
			if (!errorCode.equals("000000")) 
			{
				return('4');
			}
			setVATno(vatNo);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setPCflag(flag);
			setDestPostCode(destPostCode);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDestCountryCode(destCountryCode);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setSourcePostCode(sourcePostCode);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setOrderDate(orderDate);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setCostCentreID(costCentreID);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setOrgInvoiceNo(orgInvoiceNo);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setMerchantOrderNo(merchantOrderNo);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setMerchantInvoiceRef(merchantInvoiceRef);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			return('\u0000');
		}
		/**
		*
		*  Sends the purchase card details for an order.
		*
		*  @param noLIDs number of line IDs.
		*  @param custRefID customer reference ID.
		*  @param custPO customer purchase order number.
		*  @param merchantCustRef merchant customer reference number.
		*  @param vatNo The customer's VAT number.
		*  @param flag Partial / Full purchase card discount flag.
		*  @param destPostCode The destination post code.
		*  @param destCountryCode The destination country code.
		*  @param sourcePostCode The source post code (where the goods are shipped from).
		*  @param orderDate The date the order was placed in format "YYMMDD".
		*  @param costCentreID The cost centre ID.
		*  @param orgInvoiceNo The original replacement invoice's number.
		*  @param merchantOrderNo The merchant's order number.
		*  @param merchantInvoiceRef The merchant's invoice number.
		*  @param discountExVAT The amount of the discount, excluding VAT.
		*  @param discountIncVAT The amount of the discount, including VAT.
		*  @param altTax Alternative tax amount.
		*  @param localTax Local tax amount.
		*  @param freightExVAT The freight charge, excluding VAT.
		*  @param freightIncVAT The freight charge, including VAT.
		*  @param freightVATrate The percentage rate of VAT for a freight charge.
		*  @param freightVAT The amount of VAT to be applied to the freight charge.
		*  @param duty The duty amount on the invoice.
		*  @param vatTax The amount of VAT / all tax that would normally be applied to the invoice, if an order was received on paper.
		*  @param invoiceNetValue The net total of the invoice.
		*
		*  @return char action response
		*/
		public char sendPurchaseCardDetails(int noLIDs,
									  String custRefID,
									  String custPO,
									  String merchantCustRef,
									  String vatNo,
									  char flag,
									  String destPostCode,
									  String destCountryCode,
									  String sourcePostCode,
									  String orderDate,
									  String costCentreID,
									  String orgInvoiceNo,
									  String merchantOrderNo,
									  String merchantInvoiceRef,
									  String discountExVAT,
									  String discountIncVAT,
									  String altTax,
									  String localTax,
									  String freightExVAT,
									  String freightIncVAT,
									  String freightVATrate,
									  String freightVAT,
									  String duty,
									  String vatTax,
									  String invoiceNetValue)
		{
			if (PCardStringDetails(noLIDs,
								   custRefID,
								   custPO,
								   merchantCustRef,
								   vatNo,
								   flag,
								   destPostCode,
								   destCountryCode,
								   sourcePostCode,
								   orderDate,
								   costCentreID,
								   orgInvoiceNo,
								   merchantOrderNo,
								   merchantInvoiceRef) == '4')
			{
				return('4');
			}
			setDiscountExVAT(discountExVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDiscountIncVAT(discountIncVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setAltTax(altTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setLocalTax(localTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightExVAT(freightExVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightIncVAT(freightIncVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightVATrate(freightVATrate);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightVAT(freightVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDuty(duty);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setVATtax(vatTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setInvoiceNetValue(invoiceNetValue);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			return(sendPurchaseCardDetails());
		}
		/**
		*
		*  Sends the purchase card details for an order.
		*
		*  @param noLIDs number of line IDs.
		*  @param custRefID customer reference ID.
		*  @param custPO customer purchase order number.
		*  @param merchantCustRef merchant customer reference number.
		*  @param vatNo The customer's VAT number.
		*  @param flag Partial / Full purchase card discount flag.
		*  @param destPostCode The destination post code.
		*  @param destCountryCode The destination country code.
		*  @param sourcePostCode The source post code (where the goods are shipped from).
		*  @param orderDate The date the order was placed in format "YYMMDD".
		*  @param costCentreID The cost centre ID.
		*  @param orgInvoiceNo The original replacement invoice's number.
		*  @param merchantOrderNo The merchant's order number.
		*  @param merchantInvoiceRef The merchant's invoice number.
		*  @param discountExVAT The amount of the discount, excluding VAT.
		*  @param discountIncVAT The amount of the discount, including VAT.
		*  @param altTax Alternative tax amount.
		*  @param localTax Local tax amount.
		*  @param freightExVAT The freight charge, excluding VAT.
		*  @param freightIncVAT The freight charge, including VAT.
		*  @param freightVATrate The percentage rate of VAT for a freight charge.
		*  @param freightVAT The amount of VAT to be applied to the freight charge.
		*  @param duty The duty amount on the invoice.
		*  @param vatTax The amount of VAT / all tax that would normally be applied to the invoice, if an order was received on paper.
		*  @param invoiceNetValue The net total of the invoice.
		*
		*  @return char action response
		*/
		public char sendPurchaseCardDetails(int noLIDs,
									  String custRefID,
									  String custPO,
									  String merchantCustRef,
									  String vatNo,
									  char flag,
									  String destPostCode,
									  String destCountryCode,
									  String sourcePostCode,
									  String orderDate,
									  String costCentreID,
									  String orgInvoiceNo,
									  String merchantOrderNo,
									  String merchantInvoiceRef,
									  double discountExVAT,
									  double discountIncVAT,
									  double altTax,
									  double localTax,
									  double freightExVAT,
									  double freightIncVAT,
									  double freightVATrate,
									  double freightVAT,
									  double duty,
									  double vatTax,
									  double invoiceNetValue)
		{
			if (PCardStringDetails(noLIDs,
								   custRefID,
								   custPO,
								   merchantCustRef,
								   vatNo,
								   flag,
								   destPostCode,
								   destCountryCode,
								   sourcePostCode,
								   orderDate,
								   costCentreID,
								   orgInvoiceNo,
								   merchantOrderNo,
								   merchantInvoiceRef) == '4')
			{
				return('4');
			}
			setDiscountExVAT(discountExVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDiscountIncVAT(discountIncVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setAltTax(altTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setLocalTax(localTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightExVAT(freightExVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightIncVAT(freightIncVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightVATrate(freightVATrate);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setFreightVAT(freightVAT);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setDuty(duty);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setVATtax(vatTax);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			setInvoiceNetValue(invoiceNetValue);
			if (!errorCode.equals("000000"))
			{
				return('4');
			}
			return(sendPurchaseCardDetails());
		}
	}
