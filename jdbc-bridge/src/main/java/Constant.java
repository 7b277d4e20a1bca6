/**
 * Holds integer codes shared by number, among them the scanner states and token kinds that
 * ConfigScanner returns and ConfigParser switches on.
 */
public class Constant
{
	public static final int eIsolation_None = 0;
	public static final int eIsolation_Read_UnCommitted = 1;
	public static final int eIsolation_Read_WriteExclusive = 2;

	public static final int BINDIN    = 0;
	public static final int BINDOUT   = 1;
	public static final int BINDINOUT = 2;

	public static final int SEARCH       = 0;
	public static final int UPDATE       = 1;
	public static final int DIRECT       = 2;

	/**
	 * States kept in ConfigScanner.currentState.
	 */
	public static final int XML = 10;
	public static final int FindAttrName = 11;
	public static final int FindAttrValue = 12;
	public static final int STARTTAG = 13;
	public static final int CLOSETAG = 14;
	public static final int EOF = -1;

	/**
	 * Token kinds from ConfigScanner.nextToken; EOF above also serves as one.
	 */
	public static final int XML_O = 0;
	public static final int XML_C = 1;
	public static final int XML_ATTR_NAME = 2;
	public static final int XML_ATTR_VALUE = 3;
	public static final int EMPTY_ATTR_VALUE = 4;
	public static final int XML_STRING = 5;
	public static final int EMPTYTAG_O = 6;
	
	public static final int XML_ROOT = 7;
}
