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
        // eSocketClass is filled on the first call and reused afterwards, so the class lookup by
        // name runs once.
        PropertyDescriptor pd =
            new PropertyDescriptor(name,
                eSocketBeanInfo.eSocketClass == null
                    ? (eSocketBeanInfo.eSocketClass =
                           classForName("velnevel.SolveLink.eSocket"))
                    : eSocketBeanInfo.eSocketClass);
        pd.setShortDescription(desc);
        return pd;
        }

    public PropertyDescriptor[] getPropertyDescriptors()
        {
        try
            {
            // One name without matching accessors on eSocket raises IntrospectionException and
            // discards all three descriptors.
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
            return super.getPropertyDescriptors();
            }
        }

    static Class classForName(final String className)
        {
        try
            {
            return Class.forName(className);
            }
        catch (ClassNotFoundException e)
            {
            // Rethrown as an Error, so no checked exception escapes to callers.
            throw new NoClassDefFoundError(e.getMessage());
            }
        }

    static Class eSocketClass;
    }
