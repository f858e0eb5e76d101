/*
 * Reflection over the public fields of the runtime subclass gives each parameter set its copy, XML
 * form, equality, hash and text form, with no per-field code. loadFromXmlNode looks each child tag
 * up as a field name, so it reads back exactly the element toXmlNode writes. Any
 * IllegalAccessException is rethrown as an unchecked IllegalStateException. hashCode is built from
 * toString, so it stays consistent with equals.
 */
package protocol.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

/**
 * Parameter set the native side fills through public int/float fields. Copy, compare, print and
 * the XML element (one child per field, named after it) all go over those fields.
 */
public abstract class ParaValues implements IXmlable
{
    /**
     * getFields returns every public field, including inherited and static ones, so all methods
     * here see the same set.
     */
    private Field[] fields()
    {
        return getClass().getFields();
    }

    /**
     * Copies every field of the given set of the same class into this one.
     */
    public void loadValues(ParaValues values)
    {
        try
        {
            // Static fields are skipped so only per-instance state is copied; values must be an
            // instance of this class, otherwise Field.get throws IllegalArgumentException.
            for (Field f : fields())
                if (!Modifier.isStatic(f.getModifiers()))
                    f.set(this, f.get(values));
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Node toXmlNode(Document doc)
    {
        Element element = doc.createElement(getClass().getSimpleName());
        try
        {
            // The primitive is boxed and written with String.valueOf, so a float 0.5f becomes
            // "0.5", which Float.parseFloat reads back to the same value.
            for (Field f : fields())
                element.appendChild(XMLParserUtils.createNodeWithText(doc, f.getName(), String.valueOf(f.get(this))));
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return element;
    }

    /**
     * Unknown tags are ignored and missing ones keep their value.
     */
    @Override
    public void loadFromXmlNode(Node node)
    {
        NodeList elements = node.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++)
        {
            Node n = elements.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            try
            {
                Field f = getClass().getField(n.getNodeName());
                String text = n.getTextContent().trim();
                // Only float fields use parseFloat; every other field goes through setInt, so text
                // such as "1.0" in an int tag throws an uncaught NumberFormatException.
                if (f.getType() == float.class)
                    f.setFloat(this, Float.parseFloat(text));
                else
                    f.setInt(this, Integer.parseInt(text));
            }
            catch (NoSuchFieldException e)
            {
                // not a field of this set
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj.getClass() != getClass())
            return false;
        try
        {
            // The boxed values are compared with equals, which compares float bits, so NaN matches
            // NaN while 0.0f and -0.0f differ.
            for (Field f : fields())
                if (!f.get(this).equals(f.get(obj)))
                    return false;
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Sets that compare equal print the same text, so their hashes match too.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        try
        {
            for (Field f : fields())
                b.append('\n').append(f.getName()).append(" = ").append(f.get(this));
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }
}
