/*
 * Holds one configuration stanza: database name, driver class, URL and extra connection
 * properties.
 */
import java.util.Properties;

/**
 * Holds the Configuration information for
 * one database stanza in the configuration file
 */

public class StanzaInfo {

	private String databaseName = null;

	private String driverClass  = null;

	private String URL          = null;

	/**
	 * getProperties hands back this same object, so entries a caller adds there end up in the
	 * stanza.
	 */
	private Properties properties = new Properties();


	public void setDatabaseName ( String databaseName ) {
		this.databaseName = databaseName;
	}

	public void setDriverClass (String driverClass ) {
		this.driverClass = driverClass;
	}

	public void setURL ( String URL ) {
		this.URL = URL;
	}

	public void addProperty(String propertyName, String propertyValue ) {
		// A repeated name replaces the earlier value, and because Properties is a Hashtable, a
		// null name or value throws NullPointerException.
		properties.put( propertyName, propertyValue );
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public String getURL() {
		return URL;
	}

	public Properties getProperties() {
		return properties;
	}	
}
