/*
 * Splits a configuration file into tokens: nextToken clears the buffer, skips whitespace, then
 * runs the state machine in next, which returns a token kind from Constant while the token's text
 * collects in buffer for tokenValue. currentState records whether the scanner is between tags,
 * inside a tag, or between an attribute's name and value, so attributes come out as a start-tag
 * token followed by name and value tokens. End of file appears as (char)-1, because read returns
 * -1 and the cast turns it into 0xFFFF.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Stack;

public class ConfigScanner
{
    BufferedReader in = null;
    StringBuffer buffer = null;
    char currentChar;
    int currentState = Constant.XML;
    Stack brackets = new Stack();
    public ConfigScanner(String filename) throws Exception
    {

        in = new BufferedReader(new FileReader(filename));

        currentChar = nextChar();
    	// Anything before the first '<' is discarded, so the first token starts at a tag.
    	while ((currentChar != '<') && (currentChar != (char)-1)) {
    	    skip();
    	}
    }

    private void accept() throws Exception
    {
        buffer.append(currentChar);
        currentChar = nextChar();
    }

    private void skip() throws Exception
    {
        currentChar = nextChar();
    }

    private char inspectNextChar() throws Exception
    {
    	char tmp;
    	// Marking one character and resetting shows the character after currentChar without
    	// consuming it.
    	in.mark(1);
    	tmp = nextChar();
    	in.reset();
    	return tmp;
    }

    private char nextChar() throws Exception
    {
        return (char)in.read();
    }

    private void skipSpaces() throws Exception
    {
        // Between tags, markup starting with <? or <! is skipped through its next '>', along with
        // whitespace; any other '<' stops skipping so next sees a tag.
        if (currentState == Constant.XML){
    	    while (true) {
    		switch (currentChar) {
    		case '\n':
    		case '\t':
    		case '\r':
    		case ' ':
    		    skip();
    		    break;
    		case '<':
    		    char tag = inspectNextChar();
    		    if ((tag != '?') && (tag != '!'))
    			return;
    		    while (( currentChar != '>') && (currentChar != (char)-1)) {
    			skip();
    		    }
    		    skip();
    		    break;
    		default:
    		    return;
    		}
    	    }
    	}
        // Inside a tag only whitespace is skipped; in the attribute states nothing is skipped, so
        // an extra space before an attribute name becomes part of that name.
        if ((currentState == Constant.STARTTAG) || (currentState == Constant.CLOSETAG))
        {
            while (true)
            {
                switch (currentChar)
                {
                case '\n':
                case '\t':
                case '\r':
                case ' ':
                    skip();
                    break;
                default:
                    return;
                }
            }
        }
    }

    private int next() throws Exception
    {
        switch (currentState)
        {
        case Constant.XML:
            switch (currentChar)
            {
            case '<':
                skip();
                if (currentChar == '/')
                {
                    currentState = Constant.CLOSETAG;
                    skip();
                    // Close-tag names may hold only ASCII letters and underscores, and must be
                    // followed, after optional whitespace, by '>'.
                    while ((currentChar >= 'a' && currentChar <= 'z') || (currentChar >= 'A' && currentChar <= 'Z') || (currentChar == '_')) {
                        accept();
                    }
                    skipSpaces();
                    if (currentChar == '>') {
                        skip();
                        currentState = Constant.XML;
                    }
                    else {
                        Config.error("Unknown character in closing tag");
                    }
                    return Constant.XML_C;
                }
                else if ((currentChar >= 'a' && currentChar <= 'z') || (currentChar >= 'A' && currentChar <= 'Z') || (currentChar == '_'))
                {
                    // Example: '<DSN>' gives XML_O with text DSN and the state back at XML;
                    // '<DataSource ID="a">' gives XML_O, then XML_ATTR_NAME ID and XML_ATTR_VALUE
                    // a.
                    currentState = Constant.STARTTAG;
                    do {
                        accept();
                    }
                    while ((currentChar >= 'a' && currentChar <= 'z') || (currentChar >= 'A' && currentChar <= 'Z') || (currentChar == '_'));
                    skipSpaces();
                    if (currentChar == '>') {
                        skip();
                        currentState = Constant.XML;
                    }
                    else if (currentChar == '/') {
                        skip();
                        if (currentChar == '>') {
                            skip();
                            currentState = Constant.XML;
                            return Constant.EMPTYTAG_O;
                        }
                    }
                    else if ((currentChar >= 'a' && currentChar <= 'z') || (currentChar >= 'A' && currentChar <= 'Z') || (currentChar == '_')|| (currentChar >= '0' && currentChar <= '9')){
                        // A name character after the tag name means attributes follow; XML_O is
                        // returned now and the attribute is read on the next call.
                        currentState = Constant.FindAttrName;
                    }
                    else {
                        Config.error("Unknow character in starting tag");
                    }
                    return Constant.XML_O;
                }
                else {
                    Config.error("Unknown tag after <");
                }
                break;
            case (char)-1:
                return Constant.EOF;
            default:
                // Text runs to the next '<' or end of file; leading whitespace was skipped but
                // trailing whitespace stays, so '<URL>x </URL>' gives 'x '.
                do {
                    accept();
                }
                while ((currentChar != '<')  && (currentChar != (char)-1));
                return Constant.XML_STRING;
            }
        case Constant.FindAttrName:
            // The name is everything up to '=', '>' or end of file, so 'ID =' yields 'ID '.
            while ((currentChar != '=') && (currentChar != (char)-1) && (currentChar != '>'))
                accept();
            currentState = Constant.FindAttrValue;
            return Constant.XML_ATTR_NAME;
        case Constant.FindAttrValue:
            if (currentChar == '=')
            {
                skip();
                if (currentChar == '\"')
                {
                    skip();
                    while (currentChar != '\"' && currentChar != (char)-1)
                    {
                        accept();
                    }
                    if (currentChar == '\"') {
                        skip();
                    }
                    // After the closing quote, '>' ends the tag and one space leads to another
                    // attribute.
                    if (currentChar == '>') {
                        currentState = Constant.XML;
                        skip();
                    }
                    else if (currentChar == ' ') {
                        currentState = Constant.FindAttrName;
                        skip();
                    }
                    return Constant.XML_ATTR_VALUE;
                }
                else {
                    Config.error("\" is excepted for attribute value");
                }
            }
            else {
                Config.error("= is excepted after attribute name");
            }
            break;
        default:
            return 0;
        }
        return Constant.XML_ATTR_VALUE;
    }

    public int nextToken() throws Exception
    {
        buffer = new StringBuffer("");
        skipSpaces();
        return next();
    }

    public String tokenValue()
    {
        return buffer.toString();
    }
}
