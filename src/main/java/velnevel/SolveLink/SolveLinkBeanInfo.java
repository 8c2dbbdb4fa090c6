/*
 * Describes the SolveLink bean to builder tools: every icon request gets the same GIF, and seven
 * SolveLink properties are listed, each with a short description set through the property helper.
 */
package velnevel.SolveLink;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SolveLinkBeanInfo extends SimpleBeanInfo
{
	public Image getIcon(int iconType)
	{
		return loadImage("SolveLinkIcon.gif");
	}
	/**
	 * Builds a descriptor for pname on SolveLink.
	 */
	public static PropertyDescriptor property(String pname, String desc) throws IntrospectionException
	{
		// The PropertyDescriptor constructor derives the accessor names from pname and throws
		// IntrospectionException if SolveLink lacks a matching getter and setter.
		PropertyDescriptor pd = new PropertyDescriptor(pname, SolveLink.class);
		pd.setShortDescription(desc);
		return pd;
	}
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// If any single descriptor fails, the superclass result is returned instead, which for
		// SimpleBeanInfo is null and leaves property discovery to default introspection.
		try
		{
			return new PropertyDescriptor[]{
			property("backupAddress", "IP address or host name of backup Solve/SE"),
			property("backupPort", "Port no of backup Solve/SE"),
			property("autoCancel", "sets the automatic cancelling of referrals"),
			property("timeout", "Socket timeout value in seconds"),
			property("SID", "set the message Source Identifier"),
			property("transNo", "sets the start message transaction number"),
			property("XML", "sets the use of XML messaging")
			};
		}
		catch (IntrospectionException ex)
		{return super.getPropertyDescriptors();}
	}
}
