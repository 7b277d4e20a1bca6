/*
 * A named tree node holding one text value, string attributes and ordered children.
 * getElementsByTagName searches this node and everything below it, depth-first with each node
 * before its children, and collects every node whose name equals the tag.
 */
import java.util.Hashtable;
import java.util.Vector;

public class Node
{
    String name;
    String text = "";
    Hashtable attrs = new Hashtable();
    Vector children = new Vector();

    public Node(String name)
    {
	this.name = name;
    }

    public void addAttribute(String name, String value)
    {
	attrs.put(name, value);
    }

    public void addChild(Node child)
    {
	children.add(child);
    }

    public void addText( String text )
    {
	// Replaces any earlier text rather than appending; text starts as the empty string.
	this.text=text;
    }

    public String getAttributeValue(String name)
    {
	return (String)attrs.get(name);
    }

    public Vector getElementsByTagName(String tagName)
    {
	return getElementByTagName(tagName, new Vector());
    }

    public Vector getChildNodes()
    {
	return children;
    }

    public String getNodeName()
    {
	return this.name;
    }

    public String getNodeText()
    {
	return this.text;
    }

    private Vector getElementByTagName(String tagName, Vector currNodes)
    {
	// One Vector is passed down the whole recursion, so matches come out in document order: a root
	// named "x" with a child "x" gives [root, child].
	if(name.equals(tagName)) currNodes.add(this);
	for(int i = 0; i < children.size(); i++)
	{
	    currNodes = ((Node)children.elementAt(i)).getElementByTagName(tagName, currNodes);
	}
	return currNodes;
    }

    public String toString()
    {
	String s = "";
	s += "name\t"+name;
	s += "\ttext\t"+text;
	s += attrs.toString();
	s += "\n";
	return s;
    }
}
