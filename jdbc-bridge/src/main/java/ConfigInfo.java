import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Data Structure To hold defined datasource and driver
 */
public class  ConfigInfo {
    
    //define the data structure to hold
    private Hashtable dataSourceList;
    /**
     * Driver class names in first-seen order, with no duplicates.
     */
    private Vector driverList;

    //constructor which initializes variables
    public ConfigInfo(){
	// Both collections start empty, so the getters never return null.
	dataSourceList =new Hashtable();
	driverList =new Vector();
    }

    //add the datasource into dataSourceList table 
    public void addNewDataSource(String ID, StanzaInfo stanza){

	//add new stanza to hashtable with ID as key
	dataSourceList.put(ID, stanza);

    }

    //add the driver into driver list variable
    public void addNewDriver(String driverName){

	//if driver name is already exist in collection, don't add
	for (int i=0; i< driverList.size(); i++){
	    // The match is case-sensitive, so names that differ only in case are both kept.
	    if (driverName.equals(driverList.elementAt(i))){
		return;
	    }
	}
	//driver name is new, add it into driver list
	driverList.add(driverName);

    }

    //return the dataSourceList Variable 
    public Hashtable getDataSourceList(){
	// Returns the live table, not a copy; changes made by the caller are seen here.
	return dataSourceList;
    }

    //return the driverList variable
    public Vector getDriverList(){
	return  driverList;
    }

    //get the database url as per the ID
    public String getDatasourceURL(String ID){

	// get stanza for that db
	StanzaInfo tmp= (StanzaInfo)dataSourceList.get(ID);
	// An unknown ID gives null rather than an exception.
	if(tmp==null) {
	    return null;
	}
	else {
	    return tmp.getURL();
	}

    }

    //get the database Properties as per the ID
    public Properties getDatasourceProperties(String ID){

	// get stanza for that db
	StanzaInfo tmp= (StanzaInfo)dataSourceList.get(ID);
	// An unknown ID gives null rather than an exception.
	if (tmp==null) {
	    return null;
	}
	else {
	    return  tmp.getProperties();
	}
    }

    //get the datasource and driver list
    public String toString(){
	// Layout example: "[JDBC Data
	// Source]\n[db1]\nDatabaseName=db1\nDriverClass=D\nURL=U\nProperties=user:x;\n[Driver
	// List]\nD\n". Data sources come in Hashtable enumeration order, not file order.
	String result="[JDBC Data Source]\n";
	
	String tmpStr, keyStr, value;
	StanzaInfo tmpStanza;	
	Enumeration enum_datasources;	
	Properties prop;
	
	// for each datasource
	enum_datasources=dataSourceList.keys();
	
	while(enum_datasources.hasMoreElements()) {
	    // get name of datasource
	    keyStr=(String) enum_datasources.nextElement();
	    // get it's stanza
	    tmpStanza=(StanzaInfo)dataSourceList.get(keyStr);
	    // concatenate its name and it's information
	    tmpStr= result + "[" + keyStr + "]";
	    tmpStr= tmpStr + "\nDatabaseName=" + tmpStanza.getDatabaseName();
	    tmpStr= tmpStr + "\nDriverClass=" + tmpStanza.getDriverClass();
	    tmpStr= tmpStr + "\nURL=" + tmpStanza.getURL();
	    tmpStr= tmpStr + "\nProperties=";
	    // for each property
	    prop=tmpStanza.getProperties();
	    Enumeration enum_properties;
	    
	    enum_properties=prop.propertyNames();
	    while(enum_properties.hasMoreElements()) {
		keyStr=(String)enum_properties.nextElement();
		value=prop.getProperty(keyStr);
		tmpStr = tmpStr + keyStr + ":" + value +";";
	    }
	    // result changes only here, and tmpStr already holds everything built so far plus this
	    // data source.
	    result = tmpStr + "\n";
	}
	result= result+ "[Driver List]\n";

	//for each driver
	for(int i=0; i< driverList.size(); i++){
	    result=result + driverList.elementAt(i)+"\n";
	}
	
	return result;
    }

}
