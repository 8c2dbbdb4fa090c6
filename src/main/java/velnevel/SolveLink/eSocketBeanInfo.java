/*
 * Supplies JavaBeans introspection metadata for eSocket: an icon and descriptors for the timeout,
 * port and hostName properties, each with a short description. A failure to build any descriptor
 * makes getPropertyDescriptors return the SimpleBeanInfo default instead.
 */
package velnevel.SolveLink;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class eSocketBeanInfo extends SimpleBeanInfo
    {
    public Image getIcon(final int iconKind)
        {
        return loadImage("eSocketIcon.gif");
        }

    public static PropertyDescriptor property(final String name,
                                              final String desc)
        throws IntrospectionException
        {
        // Needs matching get and set accessors on eSocket; "timeout" maps to getTimeout and
        // setTimeout, whose values are in seconds.
        PropertyDescriptor pd =
            new PropertyDescriptor(name, eSocket.class);
        pd.setShortDescription(desc);
        return pd;
        }

    public PropertyDescriptor[] getPropertyDescriptors()
        {
        try
            {
            return new PropertyDescriptor[]
                   {

                   property("timeout",
                            "Socket timeout value in seconds"),
                   property("port",
                            "Port number communicating to"),
                   property("hostName",
                            "Name or IP address to system communicating to"),
                   };
            }
        catch (IntrospectionException e)
            {
            // One failing descriptor discards all three.
            return super.getPropertyDescriptors();
            }
        }

    }
