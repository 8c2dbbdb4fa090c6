package velnevel.SolveLink;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A collection of methods to aid xml documents.
 *
 */
public class xmlHelper {

    /**
     * Returned by getVersion. It is unrelated to the "version" attribute that createSolveDoc
     * writes on the root.
     */
    private String version = "1.1.003 19 Aug 02";
    /**
     * Null until createDoc, createSolveDoc, readDoc or readDocFromFile succeeds. Until then every
     * other method lands in its catch and returns false, "" or null.
     */
    private Document doc;
    /**
     * Only readDoc and readDocFromFile set this. Failures in the build, set and get methods leave
     * it unchanged.
     */
    private String exceptionMsg = "";

    // Resolves every external entity and DTD to empty content so nothing outside the input is read.
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        // Returns an empty source rather than null, because a SAX resolver that returns null lets
        // the parser open the system identifier itself.
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };
    //
    //******* Construction *******
    //

    /**
     * Constructor
     */
    public xmlHelper() {
    }
    //
    //******* public Methods *******
    //

    /**
     * New xml document for solve link communication.
     *
     * @param srceID       Source ID.
     * @param transID      Transaction ID.
     * @return             boolean true if successful.
     */
    public boolean createSolveDoc(String srceID, String transID) {
        try {
            // Replaces any document already held. The root must exist before the calls below,
            // since each of them starts from getRootElement.
            this.doc = new Document(new Element("RLSOLVE_MSG"));
            this.doc.getRootElement().setAttribute("version", "0.1");
            // Must run before the next two calls, which find REQUESTER by name. Without it they
            // would fail. The result is <RLSOLVE_MSG version="0.1"><REQUESTER><SOURCE
            // id=srceID/><TRANS_NUM>transID</TRANS_NUM></REQUESTER></RLSOLVE_MSG>.
            this.createElement("REQUESTER", "SOURCE");
            this.setElementContent("REQUESTER", "TRANS_NUM", transID);
            this.setElementAttribute("REQUESTER", "SOURCE", "id", srceID);
            // The helpers' boolean results are not checked, so true is returned once the root has
            // been set.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * New xml document for solve link communication.
     *
     * @param srceID       Source ID.
     * @param transID      Transaction ID.
     * @param requesterName     Requester name.
     * @return             boolean true if successful.
     */
    public boolean createSolveDoc(String srceID, String transID, String requesterName) {
        try {
            this.doc = new Document(new Element("RLSOLVE_MSG"));
            this.doc.getRootElement().setAttribute("version", "0.1");
            this.createElement("REQUESTER", "SOURCE");
            this.setElementContent("REQUESTER", "TRANS_NUM", transID);
            this.setElementAttribute("REQUESTER", "SOURCE", "id", srceID);
            // Appended after TRANS_NUM, so the REQUESTER children come out as SOURCE, TRANS_NUM,
            // NAME in that order.
            this.setElementContent("REQUESTER", "NAME", requesterName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * New xml document.
     *
     * @param rootName Root Name.
     * @return boolean - True if successful.
     */
    public boolean createDoc(String rootName) {
        try {
            // The Element is built before the assignment, so if its constructor rejects rootName,
            // the old document stays and false is returned.
            this.doc = new Document(new Element(rootName));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get an xml document.
     *
     * @return Document.
     */
    public Document getXMLdocument() {
        // Null until a create or read method has succeeded.
        return this.doc;
    }

    /**
     * Root element attribute.
     *
     * @param attName Attribute name.
     * @param attValue Attribute value.
     * @return boolean - True if successful.
     */
    public boolean setRootAttribute(String attName, String attValue) {
        try {
            Element rootElem = this.doc.getRootElement();
            // setAttribute replaces any attribute of the same name, so calling this twice keeps
            // only the last value.
            rootElem.setAttribute(attName, attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // Change an element's attribute
    // 1 level

    /**
     * Add an element attribute.
     *
     * @param elem     Element containing the attribute we're changing.
     * @param attName  Attribute name.
     * @param attValue Attribute value.
     * @return boolean - True if successful.
     */
    public boolean setElementAttribute(Element elem, String attName, String attValue) {
        try {
            // Works on any element passed in, whether or not it belongs to this.doc.
            elem.setAttribute(attName, attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element attribute.
     *
     * @param elemName  Attribute element name.
     * @param attName  Attribute name.
     * @param attValue Attribute value.
     * @return boolean - True if successful.
     */
    public boolean setElementAttribute(String elemName, String attName, String attValue) {
        try {
            // getChild returns the first child with this name, or null. A missing child makes the
            // chained call throw, and false is returned. When names are duplicated, only the first
            // is changed.
            this.doc.getRootElement().getChild(elemName).setAttribute(attName, attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 2 levels

    /**
     * Add an element attribute.
     *
     * @param elem     Element containing the attribute we're changing.
     * @param elemName Element contining attribute.
     * @param attName  Attribute name.
     * @param attValue Attribute value.
     * @return boolean - True if successful.
     */
    public boolean setElementAttribute(
            Element elem,
            String elemName,
            String attName,
            String attValue) {
        try {
            // The search is one level below elem. A missing elemName child gives false.
            elem.getChild(elemName).setAttribute(attName, attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element attribute.
     *
     * @param parentName     Parent's name.
     * @param elemName Element contining attribute.
     * @param attName  Attribute name.
     * @param attValue Attribute value.
     * @return boolean - True if successful.
     */
    public boolean setElementAttribute(
            String parentName,
            String elemName,
            String attName,
            String attValue) {
        try {
            // The path runs root/parentName/elemName. A missing element at any step gives false,
            // and the document is left unchanged.
            this.doc.getRootElement().getChild(parentName).getChild(
                    elemName).
                    setAttribute(attName, attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 3 levels

    /**
     * Add an elements attribute.
     *
     * @param mainElem     Document element containing the attribute we're changing.
     * @param elemL1 Element contining attribute.
     * @param elemL2 Element contining attribute.
     * @param attName  Attribute name.
     * @param attValue Attribute value.
     * @return boolean - True if successful.
     */
    public boolean setElementAttribute(
            Element mainElem,
            String elemL1,
            String elemL2,
            String attName,
            String attValue) {
        try {
            mainElem.getChild(elemL1).getChild(
                    elemL2).setAttribute(attName,
                    attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an elements attribute.
     *
     * @param elemL0     Element containing the attribute we're changing.
     * @param elemL1 Element contining attribute.
     * @param elemL2 Element contining attribute.
     * @param attName  Attribute name.
     * @param attValue Attribute value.
     * @return boolean - True if successful.
     */
    public boolean setElementAttribute(
            String elemL0,
            String elemL1,
            String elemL2,
            String attName,
            String attValue) {
        try {
            // Three names mean three levels below the root. The first match is taken at each
            // level.
            this.doc.getRootElement().getChild(elemL0).getChild(
                    elemL1).getChild(
                    elemL2).setAttribute(attName, attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 4 levels

    /**
     * Add an elements attribute.
     *
     * @param elemL0     Element containing the attribute we're changing.
     * @param elemL1 Element contining attribute.
     * @param elemL2 Element contining attribute.
     * @param elemL3 Element contining attribute.
     * @param attName  Attribute name.
     * @param attValue Attribute value.
     *
     * @return boolean - True if successful.
     */
    public boolean setElementAttribute(
            String elemL0,
            String elemL1,
            String elemL2,
            String elemL3,
            String attName,
            String attValue) {
        try {
            this.doc.getRootElement().getChild(elemL0).getChild(
                    elemL1).getChild(
                    elemL2).getChild(
                    elemL3).setAttribute(attName, attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 5 levels

    /**
     * Add an elements attribute.
     *
     * @param elemL0     Element containing the attribute we're changing.
     * @param elemL1 Element contining attribute.
     * @param elemL2 Element contining attribute.
     * @param elemL3 Element contining attribute.
     * @param elemL4 Element contining attribute.
     * @param attName  Attribute name.
     * @param attValue Attribute value.
     *
     * @return boolean - True if successful.
     */
    public boolean setElementAttribute(
            String elemL0,
            String elemL1,
            String elemL2,
            String elemL3,
            String elemL4,
            String attName,
            String attValue) {
        try {
            this.doc.getRootElement().getChild(elemL0).getChild(
                    elemL1).getChild(
                    elemL2).getChild(
                    elemL3).getChild(
                    elemL4).setAttribute(attName,
                    attValue);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // Set an element's content
    // 1 level

    /**
     * Add an element's content.
     *
     * @param elemName     Element name we're adding.
     * @param contentValue Value of the content.
     * @return             boolean True if successful.
     */
    public boolean setElementContent(String elemName, String contentValue) {
        try {
            // Always appends a new element. Calling again with the same name adds a second one
            // instead of replacing the text, and the getters later read only the first.
            this.doc.getRootElement().addContent(new Element(elemName).
                    setText(contentValue));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element's content.
     *
     * @param parentElem             Element containing the element we're adding.
     * @param elemName               Element name we're adding.
     * @param contentValue           Value of the content.
     * @return boolean               True if successful.
     */
    public boolean setElementContent(Element parentElem, String elemName, String contentValue) {
        try {
            // The new element goes directly under parentElem, after its existing children.
            parentElem.addContent(new Element(elemName).setText(contentValue));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element's content.
     *
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param contentValue           Value of the childs content.
     * @return              boolean  True if successful.
     */
    public boolean setElementContent(String elemName, String childName, String contentValue) {
        try {
            // Three strings mean one named level below the root, while the two-string overload
            // adds directly under the root. Note that setElementAttribute with three strings
            // addresses a different depth.
            this.doc.getRootElement().getChild(elemName).addContent(
                    new Element(childName).
                    setText(contentValue));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 2 levels

    /**
     * Add an element's content.
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setElementContent(
            Element parentElem,
            String elemName,
            String childName,
            String contentValue) {
        try {
            // parentElem must already have an elemName child. Otherwise false is returned and
            // nothing is added.
            parentElem.getChild(elemName).addContent(new Element(
                    childName).setText(contentValue));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element's content.
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setElementContent(
            String parentElem,
            String elemName,
            String childName,
            String contentValue) {
        try {
            // The path is root/parentElem/elemName. The new childName element is appended there.
            this.doc.getRootElement().getChild(
                    parentElem).getChild(elemName).addContent(
                    new Element(childName).setText(contentValue));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 3 levels

    /**
     * Add an element's content.
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param contentName                Name of the childs content.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setElementContent(
            Element parentElem,
            String elemName,
            String childName,
            String contentName,
            String contentValue) {
        try {
            parentElem.getChild(elemName).getChild(childName).addContent(
                    new Element(contentName).
                    setText(contentValue));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element's content.
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param contentName                Name of the childs content.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setElementContent(
            String parentElem,
            String elemName,
            String childName,
            String contentName,
            String contentValue) {
        try {
            this.doc.getRootElement().getChild(
                    parentElem).getChild(elemName).getChild(childName).
                    addContent(new Element(contentName).setText(contentValue));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 4 levels

    /**
     * Add an element's content.
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param grandchildName              Grandchild element.
     * @param contentName             Name of the grandchilds content.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setElementContent(
            String parentElem,
            String elemName,
            String childName,
            String grandchildName,
            String contentName,
            String contentValue) {
        try {
            this.doc.getRootElement().getChild(
                    parentElem).getChild(elemName).getChild(
                    childName).getChild(grandchildName).
                    addContent(new Element(contentName).
                    setText(contentValue));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // Add an element
    // 1 level

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @return boolean    true if successful, false otherwise.
     */
    public boolean createElement(String elemName) {
        try {
            // Appends even when an element of this name already exists, which gives duplicates
            // that getChild will never reach past the first.
            this.doc.getRootElement().addContent(new Element(elemName));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @param child       Child name.
     * @return boolean    true if successful, false otherwise.
     */
    public boolean createElement(String elemName, String child) {
        try {
            // addContent returns the element it was called on, so the outer call receives elemName
            // with child already inside. The root gets <elemName><child/></elemName>.
            this.doc.getRootElement().addContent(new Element(elemName).
                    addContent(new Element(child)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 2 levels

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @param child       Child name.
     * @param grandchild       Grandchild name.
     * @return boolean    true if successful, false otherwise.
     */
    public boolean createElement(String elemName, String child, String grandchild) {
        try {
            // For example, ("A","B","C") appends <A><B><C/></B></A> under the root. A new A is
            // added even if one already exists.
            this.doc.getRootElement().addContent(new Element(elemName).
                    addContent(new Element(child).addContent(new Element(grandchild))));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 3 levels

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @param child       Child name.
     * @param grandchild       Grandchild name.
     * @param greatGrandChild   Great grandchild name.
     * @return boolean    true if successful, false otherwise.
     */
    public boolean createElement(String elemName, String child, String grandchild, String greatGrandChild) {
        try {
            this.doc.getRootElement().addContent(new Element(elemName).
                    addContent(new Element(child).addContent(
                    new Element(grandchild).addContent(new Element(greatGrandChild)))));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 4 levels

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @param child       Child name.
     * @param grandchild       Grandchild name.
     * @param greatGrandChild   Great grandchild name.
     * @param youngun   Young-un name.
     * @return boolean    true if successful, false otherwise.
     */
    public boolean createElement(String elemName, String child, String grandchild, String greatGrandChild, String youngun) {
        try {
            // Builds the whole five-level chain as one new branch. Existing elements with these
            // names are not reused.
            this.doc.getRootElement().addContent(new Element(elemName).
                    addContent(new Element(child).addContent(new Element(
                    grandchild).addContent(new Element(greatGrandChild).addContent(new Element(youngun))))));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // Add an element that is a child of the
    // root element.
    // It then returns this Element

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @param contentValue   Element content.
     * @return Element       element if successfully created, null otherwise.
     */
    public Element addElement(String elemName, String contentValue) {
        try {
            // Returns the element it creates, so the caller can pass it as parentElem to the
            // Element overloads.
            Element elem = new Element(elemName);
            this.doc.getRootElement().addContent(elem.setText(contentValue));
            return elem;
        } catch (Exception e) {
            return null;
        }
    }
    // Parent element. Child element. Child's contents.
    // Returns the contained child element.
    // e.g.  <ABC> <DEF>myValue</DEF> </ABC>

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @param child      Child.
     * @param contentValue   Element content.
     * @return Element       element if successfully created, null otherwise.
     */
    public Element addElement(String elemName, String child, String contentValue) {
        try {
            // The new element is built before the parent is looked up. If elemName is missing,
            // null is returned and the element is attached nowhere.
            Element elem = new Element(child);
            this.doc.getRootElement().getChild(elemName).addContent(elem.setText(contentValue));
            return elem;
        } catch (Exception e) {
            return null;
        }
    }
    // Ancestor element. Parent element. Child element. Child's contents.
    // Returns the contained child element.
    // e.g. <ABC> <rDEF> <DEF>myValue</DEF> </rDEF> </ABC>

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @param child      Child.
     * @param grandchild      Grandchild.
     * @param contentValue   Element content.
     * @return Element       element if successfully created, null otherwise.
     */
    public Element addElement(String elemName, String child, String grandchild, String contentValue) {
        try {
            Element elem = new Element(grandchild);
            // The path is root/elemName/child. Only the first match at each level is used.
            this.doc.getRootElement().getChild(elemName).getChild(child).addContent(elem.setText(contentValue));
            return elem;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Add an element to the xml Document.
     *
     * @param elemName    Element name.
     * @param child      Child.
     * @param grandchild      Grandchild.
     * @param youngun      Young-un.
     * @param contentValue   Element content.
     * @return Element       element if successfully created, null otherwise.
     */
    public Element addElement(String elemName, String child, String grandchild, String youngun, String contentValue) {
        try {
            Element elem = new Element(youngun);
            this.doc.getRootElement().getChild(elemName).getChild(child).getChild(grandchild).addContent(elem.setText(contentValue));
            return elem;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get element content.
     *
     * @param elemName  Element name.
     * @return String element content.
     */
    public String getElementContent(String elemName) {

        try {
            // getTextTrim strips surrounding whitespace. A missing element and an empty one both
            // give "", so the result cannot tell them apart.
            return this.doc.getRootElement().getChild(elemName).getTextTrim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get element content.
     *
     * @param parentElem Parent element.
     * @param childName    Child name.
     * @return String element content.
     */
    public String getElementContent(Element parentElem, String childName) {

        try {
            // Only direct children of parentElem are searched, and only the first with childName
            // is read.
            return parentElem.getChild(childName).getTextTrim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get element content.
     *
     * @param parentElem Parent element.
     * @param childName    Child name.
     * @param grandchildName   Grandchild name.
     * @return String element content.
     */
    public String getElementContent(Element parentElem, String childName, String grandchildName) {

        try {
            return parentElem.getChild(childName).getChild(grandchildName).getTextTrim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get element content.
     *
     * @param parentName Parent element name.
     * @param childName    Child name.
     * @return String element content.
     */
    public String getElementContent(String parentName, String childName) {

        try {
            // The path is root/parentName/childName. A missing element at any step gives "".
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getTextTrim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get element content.
     *
     * @param parentName Parent element name.
     * @param childName    Child name.
     * @param grandchildName   Grandchild name.
     * @return String element content.
     */
    public String getElementContent(String parentName, String childName, String grandchildName) {

        try {
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getTextTrim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get element content.
     *
     * @param parentName Parent element name.
     * @param childName    Child name.
     * @param grandchildName   Grandchild name.
     * @param youngun   Young-un name.
     * @return String element content.
     */
    public String getElementContent(String parentName, String childName, String grandchildName, String youngun) {

        try {
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getChild(youngun).getTextTrim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get element content.
     *
     * @param parentName Parent element name.
     * @param childName    Child name.
     * @param grandchildName   Grandchild name.
     * @param youngun   Young-un name.
     * @param youngers   Young-ers name.
     * @return String element content.
     */
    public String getElementContent(String parentName, String childName, String grandchildName, String youngun, String youngers) {

        try {
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getChild(youngun).getChild(youngers).getTextTrim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get an elements attribute value.
     *
     * @param parentName Parent element name.
     * @param attrName    Attribute name.
     * @return String element attribute value.
     */
    public String getAttributeValue(String parentName, String attrName) {

        try {
            // A missing element and a missing attribute both end in an exception and "". This is
            // the same result as an attribute whose value is empty.
            return this.doc.getRootElement().getChild(parentName).getAttribute(attrName).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get an elements attribute value.
     *
     * @param parentName Parent element name.
     * @param childName childs name.
     * @param attrName    Attribute name.
     * @return String element attribute value.
     */
    public String getAttributeValue(String parentName, String childName, String attrName) {

        try {
            // Reads from the first matching element at each level.
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getAttribute(attrName).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get an elements attribute value.
     *
     * @param parentName Parent element name.
     * @param childName childs name.
     * @param grandchildName granchilds name.
     * @param attrName    Attribute name.
     * @return String element attribute value.
     */
    public String getAttributeValue(String parentName, String childName, String grandchildName, String attrName) {

        try {
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getAttribute(attrName).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get an elements attribute value.
     *
     * @param parentName Parent element name.
     * @param childName childs name.
     * @param grandchildName granchilds name.
     * @param youngun   Young-un name.
     * @param attrName    Attribute name.
     * @return String element attribute value.
     */
    public String getAttributeValue(String parentName, String childName, String grandchildName, String youngun, String attrName) {

        try {
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getChild(youngun).getAttribute(attrName).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get an elements attribute value.
     *
     * @param parentName Parent element name.
     * @param childName childs name.
     * @param grandchildName granchilds name.
     * @param youngun   Young-un name.
     * @param youngers   Young-ers name.
     * @param attrName    Attribute name.
     * @return String element attribute value.
     */
    public String getAttributeValue(String parentName, String childName, String grandchildName, String youngun, String youngers, String attrName) {

        try {
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getChild(youngun).getChild(youngers).getAttribute(attrName).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get an elements attribute value.
     *
     * @param parentName Parent element name.
     * @param childName childs name.
     * @param grandchildName granchilds name.
     * @param youngun   Young-un name.
     * @param youngers   Young-ers name.
     * @param itty_bitty   Itty Bitty name.
     * @param attrName    Attribute name.
     * @return String element attribute value.
     */
    public String getAttributeValue(String parentName, String childName, String grandchildName, String youngun, String youngers, String itty_bitty, String attrName) {

        try {
            return this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getChild(youngun).getChild(youngers).getChild(itty_bitty).getAttribute(attrName).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get an elements attribute value.
     *
     * @param parentName Parent element.
     * @param attrName    Attribute name.
     * @return String element attribute value.
     */
    public String getAttributeValue(Element parentName, String attrName) {

        try {
            // parentName here is the element whose own attribute is read, not a parent of it.
            return parentName.getAttribute(attrName).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get an elements attribute value.
     *
     * @param parentName Parent element.
     * @param childName childs name.
     * @param attrName    Attribute name.
     * @return String element attribute value.
     */
    public String getAttributeValue(Element parentName, String childName, String attrName) {

        try {
            // Reads from the first childName child directly under the given element.
            return parentName.getChild(childName).getAttribute(attrName).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Common code for creating a vector from a list.
     */
    private Vector createVectorData(List list, String idType) {
        // Each element always adds exactly three entries, so the capacity is three per element.
        // With two matches, entries 0..5 are filled, and element i sits at 3i (attribute), 3i+1
        // (text) and 3i+2 (the Element).
        Vector vctr = new Vector(3 * list.size());

        int index = 0;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Element elem = (Element) iter.next();

            // attribute
            try {
                // A missing attribute makes getAttribute return null and getValue throw. The ""
                // added in the catch keeps the three-entry stride intact.
                vctr.add(index, elem.getAttribute(idType).getValue());
            } catch (Exception e) {
                vctr.add(index, "");
            }
            index++;

            // element content
            try {
                // getText keeps surrounding whitespace, unlike getElementContent, which trims. The
                // same element can therefore give different strings through the two paths.
                vctr.add(index, elem.getText());
            } catch (Exception e) {
                vctr.add(index, "");
            }
            index++;

            // element
            vctr.add(index, elem);
            index++;
        }

        return vctr;
    }

    /**
     * Get an element block.
     *
     * @param elemName     Element name we're looking for.
     * @param attrIdentifier     Attribute identifier that is found in each elemName loop.
     * @return Vector               List of data items found in each element.
     *                              Vector is comprised of [n] sets of 3 fields: attrIdentifier, element content and the element.
     *                              e.g vec.elementAt( 0 ) ( String ) = value of attrIdentifier
     *                              e.g vec.elementAt( 1 ) ( String ) = the elements contents
     *                              e.g vec.elementAt( 2 ) ( Element ) = the element
     *                              e.g vec.elementAt( 3 ) ( String ) = value of attrIdentifier
     *                              e.g vec.elementAt( 4 ) ( String ) = the elements contents
     *                              e.g vec.elementAt( 5 ) ( Element ) = the element
     */
    public Vector getElementBlock(String elemName, String attrIdentifier) {
        Vector vctr = null;
        /*
         * Get the element Block, iterate
         * through it and extract all the content.
         */
        try {
            // getChildren returns every direct child with this name in document order, not only
            // the first as getChild does.
            List list = this.doc.getRootElement().getChildren(elemName);

            vctr = this.createVectorData(list, attrIdentifier);
        } catch (Exception e) {
            // Any failure, including a missing step on the path or no document, gives an empty
            // vector and never null. No matching children also gives an empty vector, so the two
            // cases look the same.
            vctr = new Vector(1);
        }

        return vctr;
    }

    /**
     * Get an element block.
     *
     * @param parentName Parent Element we're searching for children.
     * @param elemName     Element name we're looking for.
     * @param attrIdentifier     Attribute identifier that is found in each elemName loop.
     * @return              Vector Vector is comprised of n sets of 3 fields: A_ID, element content and the element.
     *                      e.g vec.elementAt( 0 ) ( String ) = The value of id we're searching for
     *                      e.g vec.elementAt( 1 ) ( String ) = Content of this value.
     *                      e.g vec.elementAt( 2 ) ( Element ) = The element.
     */
    public Vector getElementBlock(String parentName, String elemName, String attrIdentifier) {
        Vector vctr = null;
        /*
         * Get the element Block, iterate
         * through it and extract all the content.
         */
        try {
            // Only the first root child named parentName is searched. Matches under a later
            // element of the same name are not returned.
            List list = this.doc.getRootElement().getChild(parentName).getChildren(elemName);

            vctr = this.createVectorData(list, attrIdentifier);
        } catch (Exception e) {
            vctr = new Vector(1);
        }

        return vctr;
    }

    /**
     * Get an element block.
     *
     * @param parentName Parent Element we're searching for children.
     * @param childName Child Element we're searching for children.
     * @param elemName     Element name we're looking for.
     * @param attrIdentifier     Attribute identifier that is found in each elemName loop.
     * @return              Vector Vector is comprised of n sets of 3 fields: A_ID, element content and the element.
     *                      e.g vec.elementAt( 0 ) ( String ) = The value of id we're searching for
     *                      e.g vec.elementAt( 1 ) ( String ) = Content of this value.
     *                      e.g vec.elementAt( 2 ) ( Element ) = The element.
     */
    public Vector getElementBlock(String parentName, String childName, String elemName, String attrIdentifier) {
        Vector vctr = null;
        /*
         * Get the element Block, iterate
         * through it and extract all the content.
         */
        try {
            List list = this.doc.getRootElement().getChild(parentName).getChild(childName).getChildren(elemName);

            vctr = this.createVectorData(list, attrIdentifier);
        } catch (Exception e) {
            vctr = new Vector(1);
        }

        return vctr;
    }

    /**
     * Get an element block.
     *
     * @param parentName Parent Element we're searching for children.
     * @param childName Child Element we're searching for children.
     * @param grandchildName Grandchild Element we're searching for children.
     * @param elemName     Element name we're looking for.
     * @param attrIdentifier     Attribute identifier that is found in each elemName loop.
     * @return              Vector Vector is comprised of n sets of 3 fields: A_ID, element content and the element.
     *                      e.g vec.elementAt( 0 ) ( String ) = The value of id we're searching for
     *                      e.g vec.elementAt( 1 ) ( String ) = Content of this value.
     *                      e.g vec.elementAt( 2 ) ( Element ) = The element.
     */
    public Vector getElementBlock(String parentName, String childName, String grandchildName, String elemName, String attrIdentifier) {
        Vector vctr = null;
        /*
         * Get the element Block, iterate
         * through it and extract all the content.
         */
        try {
            List list = this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getChildren(elemName);

            vctr = this.createVectorData(list, attrIdentifier);
        } catch (Exception e) {
            vctr = new Vector(1);
        }

        return vctr;
    }

    /**
     * Get an element block.
     *
     * @param parentName Parent Element we're searching for children.
     * @param childName Child Element we're searching for children.
     * @param grandchildName Grandchild Element we're searching for children.
     * @param youngun Youngun Element we're searching for children.
     * @param elemName     Element name we're looking for.
     * @param attrIdentifier     Attribute identifier that is found in each elemName loop.
     * @return              Vector Vector is comprised of n sets of 3 fields: A_ID, element content and the element.
     *                      e.g vec.elementAt( 0 ) ( String ) = The value of id we're searching for
     *                      e.g vec.elementAt( 1 ) ( String ) = Content of this value.
     *                      e.g vec.elementAt( 2 ) ( Element ) = The element.
     */
    public Vector getElementBlock(String parentName, String childName, String grandchildName, String youngun, String elemName, String attrIdentifier) {
        Vector vctr = null;
        /*
         * Get the element Block, iterate
         * through it and extract all the content.
         */
        try {
            List list = this.doc.getRootElement().getChild(parentName).getChild(childName).getChild(grandchildName).getChild(youngun).getChildren(elemName);

            vctr = this.createVectorData(list, attrIdentifier);
        } catch (Exception e) {
            vctr = new Vector(1);
        }

        return vctr;
    }

    /**
     * Read an XML string and build a Document object from it.
     *
     * @param xmlStr the XML string to read.
     * @return True if successful.
     */
    public boolean readDoc(String xmlStr) {
        try {
            // false turns off DTD validation, so input is accepted whether or not it matches a
            // declared DTD. The resolver still answers any DTD reference with empty content.
            SAXBuilder builder = new SAXBuilder(false);
            // Must be set before build. Without it, a DOCTYPE or external entity in the input
            // would be fetched from its system identifier.
            builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // doc is assigned only after build returns, so a failed parse keeps the previous
            // document and only exceptionMsg reports the failure.
            this.doc = builder.build(new StringReader(xmlStr));
            // Cleared on success so that a message from an earlier failed read is not reported
            // against this one.
            this.exceptionMsg = "";
            return true;
        } catch (Exception e) {
            // e.getMessage() may be null, so callers comparing with "" should allow for null as
            // well.
            this.exceptionMsg = e.getMessage();
            return false;
        }
    }

    /**
     * Read an XML file and build a Document object from it.
     *
     * @param file the XML file to read.
     * @return True if successful.
     */
    public boolean readDocFromFile(String file) {
        try {
            SAXBuilder builder = new SAXBuilder(false);
            // The same resolver as readDoc, so entities referenced by the file are not read
            // either.
            builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // The string is passed to build as a system identifier, such as a URI or file path,
            // not as XML text. Use readDoc for XML held in a string.
            this.doc = builder.build(file);
            this.exceptionMsg = "";
            return true;
        } catch (Exception e) {
            this.exceptionMsg = e.getMessage();
            return false;
        }
    }

    /**
     * Get a string indicating any exception message occurred while trying to read
     * an XML string or file into a Document object.
     *
     * @return gets readDoc exception message.
     */
    public String getReadDocExceptMsg() {
        // Reflects only the most recent readDoc or readDocFromFile call.
        return this.exceptionMsg;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Add an element to the xml Document.
     * This element itself doesn't have any text content,
     * it has a child with a CDATA in it, using the contentValue as the CDATA
     *
     * @param elemName    Element name.
     * @param contentValue   Element content.
     * @return true if the CDATA elemName successfully created.
     */
    public boolean setCDATAelementContent(String elemName, String contentValue) {
        // The CDATA is built outside the try, so an exception from its constructor reaches the
        // caller instead of becoming false.
        CDATA content = new CDATA(contentValue);
        try {
            // The text sits in a CDATA section inside the new element, so characters such as < and
            // & are written as they are rather than escaped.
            this.doc.getRootElement().addContent(new Element(elemName).addContent(content));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element's content.
     * This element itself doesn't have any text content,
     * it has a child with a CDATA in it, using the contentValue as the CDATA
     *
     * @param parentElem             Element containing the element we're adding.
     * @param elemName               Element name we're adding.
     * @param contentValue           Value of the content.
     * @return boolean               True if successful.
     */
    public boolean setCDATAelementContent(Element parentElem, String elemName, String contentValue) {
        CDATA content = new CDATA(contentValue);
        try {
            // The new element is appended under parentElem, which need not belong to this.doc.
            parentElem.addContent(new Element(elemName).addContent(content));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element's content.
     * This element itself doesn't have any text content,
     * it has a child with a CDATA in it, using the contentValue as the CDATA
     *
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param contentValue           Value of the childs content.
     * @return              boolean  True if successful.
     */
    public boolean setCDATAelementContent(String elemName, String childName, String contentValue) {
        CDATA content = new CDATA(contentValue);
        try {
            // elemName must already exist under the root. Otherwise false is returned and nothing
            // is added.
            this.doc.getRootElement().getChild(elemName).addContent(
                    new Element(childName).addContent(content));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 2 levels

    /**
     * Add an element's content.
     * This element itself doesn't have any text content,
     * it has a child with a CDATA in it, using the contentValue as the CDATA
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setCDATAelementContent(Element parentElem, String elemName, String childName, String contentValue) {
        CDATA content = new CDATA(contentValue);
        try {
            // The first elemName child of parentElem receives the new element.
            parentElem.getChild(elemName).addContent(new Element(childName).addContent(content));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element's content.
     * This element itself doesn't have any text content,
     * it has a child with a CDATA in it, using the contentValue as the CDATA
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setCDATAelementContent(String parentElem, String elemName, String childName, String contentValue) {
        CDATA content = new CDATA(contentValue);
        try {
            this.doc.getRootElement().getChild(
                    parentElem).getChild(elemName).addContent(
                    new Element(childName).addContent(content));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 3 levels

    /**
     * Add an element's content.
     * This element itself doesn't have any text content,
     * it has a child with a CDATA in it, using the contentValue as the CDATA
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param innerChildName                Name of the childs content.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setCDATAelementContent(Element parentElem, String elemName, String childName, String innerChildName, String contentValue) {
        CDATA content = new CDATA(contentValue);
        try {
            parentElem.getChild(elemName).getChild(childName).addContent(
                    new Element(innerChildName).addContent(content));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Add an element's content.
     * This element itself doesn't have any text content,
     * it has a child with a CDATA in it, using the contentValue as the CDATA
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param innerChildName                Name of the childs content.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setCDATAelementContent(String parentElem, String elemName, String childName, String innerChildName, String contentValue) {
        CDATA content = new CDATA(contentValue);
        try {
            // The path is root/parentElem/elemName/childName. A missing element at any step gives
            // false.
            this.doc.getRootElement().getChild(
                    parentElem).getChild(elemName).getChild(childName).
                    addContent(new Element(innerChildName).addContent(content));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // 4 levels

    /**
     * Add an element's content.
     * This element itself doesn't have any text content,
     * it has a child with a CDATA in it, using the contentValue as the CDATA
     *
     * @param parentElem             Element containing the elem we're adding.
     * @param elemName               Parent element.
     * @param childName              Child element.
     * @param innerChildName              Child element.
     * @param extremeChildName             Name of the childs content.
     * @param contentValue           Value of the childs content.
     * @return             boolean   True if successful.
     */
    public boolean setCDATAelementContent(String parentElem, String elemName, String childName, String innerChildName, String extremeChildName, String contentValue) {
        CDATA content = new CDATA(contentValue);
        try {
            // Four names are walked from the root before the new element is appended. The first
            // match is taken at each level.
            this.doc.getRootElement().getChild(
                    parentElem).getChild(elemName).getChild(
                    childName).getChild(innerChildName).addContent(
                    new Element(extremeChildName).addContent(content));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

// end class
