/*
 * Builds a tree of Node objects from the scanner's tokens, using a stack whose top is the element
 * still open: start tags are attached to the top and pushed, close tags pop, and attributes and
 * text go to the top. The JDBCINI element becomes the root.
 */
import java.util.Stack;

public class ConfigParser
{
    ConfigScanner scanner = null;
    Node root = null;
    public void parse(String filename) throws Exception
    {
	Stack stack = new Stack();
	Node node = null;
	int t;
	String v;

	scanner = new ConfigScanner(filename);
	Node tmp;
	Node parentNode = null;
	while (true) {
	    t = scanner.nextToken();
	    v = scanner.tokenValue();
	    switch (t) {
	    case Constant.XML_O:
		node = new Node(v);
		if ((v.equals("JDBCINI")))
		{
		    root = node;
		    stack.push(node);
		}
		else
		{
		    tmp = (Node)(stack.peek());
		    tmp.addChild(node);
		    stack.push(node);
		}
		break;
	    case Constant.XML_C:
		parentNode = (Node)(stack.pop());
		break;
	    case Constant.XML_ATTR_NAME:
		parentNode = (Node)(stack.peek());
		// The attribute name is saved first because nextToken replaces the buffer that tokenValue
		// reads.
		int attrToken = scanner.nextToken();
		String attrName = v;
		v = scanner.tokenValue();
		if (attrToken != Constant.XML_ATTR_VALUE)
		    Config.error("Attribute value is expected after attribute name");
		parentNode.addAttribute(attrName, v);
		break;
	    case Constant.EMPTYTAG_O:
		// Self-closing tags are attached but not pushed, as they hold no children.
		node = new Node(v);
		tmp = (Node)(stack.peek());
		tmp.addChild(node);
		break;
	    case Constant.XML_STRING:
		tmp = (Node)(stack.peek());
		tmp.addText(v);
		break;
	    case Constant.EOF:
	    	return;
	    default:
		Config.error("Unknown tag");
	    }
	}
    }
    public Node getRoot()
    {
	return root;
    }

}
