/*
 * Reads a configuration file into a ConfigInfo. ConfigParser builds a node tree, then each
 * DataSource element becomes a StanzaInfo keyed by its ID attribute, and each DriverClass text is
 * also recorded in the driver list. Problems found while walking the tree go through error, which
 * always throws, so any failed check ends reading of the file.
 */
import java.util.Vector;

public class Config {

    /**
     * Constructor
     */

    public Config() {

    }
    public static ConfigInfo readConfigFile(String filename) throws Exception {
	int i, j, k, count;
	String dataSourceID;

	ConfigInfo ci = new ConfigInfo();
	ConfigParser parser = new ConfigParser();
	Vector dataSourceTags, subChildren, propertyChildren;
	Vector dataSources;

	StanzaInfo stanza;
	
	try {
	    // The scanner is created inside parse, so if opening the file fails, parser.scanner stays
	    // null and the finally block does not try to close it.
	    parser.parse(filename);
	} finally {
	    // The file is closed whether parsing ended or failed.
	    if (parser.scanner != null)
		parser.scanner.in.close();
	}
	// A file with no DataSource elements yields an empty ConfigInfo rather than an error.
	dataSources = parser.getRoot().getElementsByTagName("DataSource");
	if ((dataSources == null) || (0 == dataSources.size())) {
	    return ci;
	}
	else {	    
	    //for each DataSource Tag
	    for (int dsCount=0; dsCount < dataSources.size(); dsCount++) {
		stanza = new StanzaInfo();
	    	Node tmp = (Node)dataSources.elementAt(dsCount);
		dataSourceID = tmp.getAttributeValue("ID");
		if (dataSourceID == null) {
		    Config.error("ID attribute is expected for <datasource> tag");
		}
		dataSourceTags = tmp.getChildNodes();
		count = dataSourceTags.size();
		//for each tag in the DataSource stanza
		for (i = 0; i < count; i++) {
		    String name, value, id;
		    tmp = (Node)dataSourceTags.elementAt(i);
		    name = tmp.getNodeName();
		    
		    if (name.equals("DSN")) {  
			value = tmp.getNodeText();
			// The DSN text must match the ID attribute exactly; only then does it become the
			// stanza's database name.
			if( !value.equals(dataSourceID) ) {
			    Config.error("<DSN> text " + value + " not same as <DataSource ID> text " + dataSourceID);
			}
			else {
			    stanza.setDatabaseName(value);
			}
		    }
		    
		    else if (name.equals("DriverClass")) { 
			value=tmp.getNodeText();
			
			stanza.setDriverClass(value);
			// addNewDriver ignores names already listed, so data sources that share one driver
			// class record it once.
			ci.addNewDriver(value);
			
		    }
		    else if (name.equals("URL")) { 
			value=tmp.getNodeText();
			stanza.setURL(value);
		    }
		    else if (name.equals("Properties")) { 
			propertyChildren=tmp.getChildNodes();
			
			int propnum=propertyChildren.size();
			for(j=0; j < propnum; j++) {
			    tmp=(Node)propertyChildren.elementAt(j);			    
			    name=tmp.getNodeName();
			    // Children of Properties other than Property are ignored, as are tags other than
			    // Name and Value inside a Property.
			    if(name.equals("Property")) {
				id=tmp.getAttributeValue("ID");
				
				subChildren=tmp.getChildNodes();
				
				int subnum=subChildren.size();
				
				String prop_name=null;
				String prop_value=null;
				
				for(k=0; k < subnum; k++) {
				    tmp=(Node)subChildren.elementAt(k);
				    name=tmp.getNodeName();
				    //get the name of tag
				    if(name.equals("Name")) { 
					prop_name=tmp.getNodeText();
					if( !prop_name.equals(id) ) {
					    Config.error("<Name> text " + prop_name + " not same as <Property ID> text " + id);
					}
				    }
				    //get the value of tag
				    else if(name.equals("Value")) { 
					prop_value=tmp.getNodeText();
				    }
				}
				// Name is required, like the DataSource ID.
				if (prop_name == null) {
				    Config.error("<Name> is expected for <Property> tag");
				}
				//save the property into collection
				if( prop_name.trim().length() > 0) {  
				    stanza.addProperty(prop_name, prop_value);
				}
				
			    }
			}
		    }
		}
		//save the DataSource props into hashtable
		ci.addNewDataSource(dataSourceID, stanza);
	    }
	    return ci;
	}
    }

    //throw the exception
    public static void error(String str) throws Exception {
	throw new Exception("Error in jdbc config file: "+str);
    }
   
}
