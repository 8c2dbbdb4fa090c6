/*
 * Supplies JavaBeans introspection metadata for the debug class: an icon and three property
 * descriptors, each built by the property helper with a short description. If building any
 * descriptor fails, getPropertyDescriptors falls back to the SimpleBeanInfo default.
 */
package velnevel.SolveLink;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class debugBeanInfo extends SimpleBeanInfo
    {
    public Image getIcon(final int iconKind)
        {
        // The same image is returned for every iconKind and is loaded relative to this class.
        return loadImage("debugIcon.gif");
        }

    public static PropertyDescriptor property(final String name,
                                              final String desc)
        throws IntrospectionException
        {
        // Requires bean-style accessors on debug, e.g. appendMode needs isAppendMode or
        // getAppendMode plus setAppendMode; otherwise IntrospectionException is thrown.
        PropertyDescriptor pd =
            new PropertyDescriptor(name, debug.class);
        pd.setShortDescription(desc);
        return pd;
        }

    public PropertyDescriptor[] getPropertyDescriptors()
        {
        try
            {
            return new PropertyDescriptor[]
                   {

                   property("appendMode",
                            "Add debug data to existing file if it exists"),
                   property("fileOpen",
                            "Debug file name. Opens / creates file"),
                   property("stripNulls",
                            "If true trailing nulls are not logged in data displays"),
                   };
            }
        catch (IntrospectionException e)
            {
            return super.getPropertyDescriptors();
            }
        }

    }
