/*
 * Writes JDBCINI XML files to a temporary folder and checks what
 * JDBCDataSource.initJDBCEnvironment returns for them and what it leaves in the static
 * configInfos. A return of 0 means the file loaded, -1 comes from each bad file tried below, and
 * -2 from a driver class that cannot be found. The text-building helpers and write are also used
 * by JDBCDataSourceTest, which relies on write returning the file's path.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";

    /**
     * Builds one DataSource element with its ID quoted and DSN, driver, URL and properties in that
     * order; properties is inserted as raw text, either empty or a run of property() elements.
     */
    static String dataSource(String id, String dsn, String driver, String url, String properties) {
        return "<DataSource ID=\"" + id + "\">\n <DSN>" + dsn + "</DSN>\n <DriverClass>" + driver
            + "</DriverClass>\n <URL>" + url + "</URL>\n <Properties>" + properties + "</Properties>\n</DataSource>\n";
    }

    static String property(String id, String name, String value) {
        return "<Property ID=\"" + id + "\"><Name>" + name + "</Name><Value>" + value + "</Value></Property>";
    }

    /**
     * createTempFile gives each call its own file name, so several configs can be written into one
     * folder.
     */
    static String write(File dir, String text) throws Exception {
        File file = File.createTempFile("jdbc", ".xml", dir);
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file.getPath();
    }

    private int load(String text) throws Exception {
        return JDBCDataSource.initJDBCEnvironment(write(tmp.getRoot(), text));
    }

    @Test(timeout = 10000)
    public void loadsDataSourcesAndDrivers() throws Exception {
        assertEquals(0, load("<?xml version=\"1.0\"?>\n<!-- sample -->\n<JDBCINI>\n"
            + dataSource("a", "a", DRIVER, "jdbc:hsqldb:mem:a", property("shutdown", "shutdown", "true"))
            + dataSource("b", "b", DRIVER, "jdbc:hsqldb:mem:b", "") + "</JDBCINI>\n"));

        ConfigInfo info = JDBCDataSource.configInfos;
        assertEquals("jdbc:hsqldb:mem:a", info.getDatasourceURL("a"));
        assertEquals("true", info.getDatasourceProperties("a").getProperty("shutdown"));
        assertTrue(info.getDatasourceProperties("b").isEmpty());
        assertNull(info.getDatasourceURL("c"));
        String text = info.toString();
        // toString lists each data source under its ID in an INI-like layout, with properties as
        // name:value; pairs, and ends with the list of loaded driver classes.
        assertTrue(text, text.startsWith("[JDBC Data Source]\n["));
        assertTrue(text, text.contains("[a]\nDatabaseName=a\nDriverClass=" + DRIVER
                                       + "\nURL=jdbc:hsqldb:mem:a\nProperties=shutdown:true;\n"));
        assertTrue(text, text.contains("[b]\nDatabaseName=b\n"));
        assertTrue(text, text.endsWith("[Driver List]\n" + DRIVER + "\n"));
    }

    @Test(timeout = 10000)
    public void badConfigFilesGiveMinusOne() throws Exception {
        // Each input here gives -1: a missing file, an empty file, text that is not XML, a DSN
        // that differs from its ID, an unquoted attribute with elements left out, and a property
        // whose ID and Name differ.
        assertEquals(-1, JDBCDataSource.initJDBCEnvironment(new File(tmp.getRoot(), "missing.xml").getPath()));
        assertEquals(-1, load(""));
        assertEquals(-1, load("hello"));
        assertEquals(-1, load("<JDBCINI>" + dataSource("a", "other", DRIVER, "jdbc:hsqldb:mem:a", "") + "</JDBCINI>"));
        assertEquals(-1, load("<JDBCINI><DataSource ID=a><DSN>a</DSN></DataSource></JDBCINI>"));
        assertEquals(-1, load("<JDBCINI>" + dataSource("a", "a", DRIVER, "jdbc:hsqldb:mem:a",
                                                      property("user", "password", "x")) + "</JDBCINI>"));
    }

    @Test(timeout = 10000)
    public void unknownDriverGivesMinusTwo() throws Exception {
        // The first source names a driver that cannot be loaded, so the result is -2, yet the
        // second source is still loaded afterwards.
        assertEquals(-2, load("<JDBCINI>" + dataSource("a", "a", "no.such.Driver", "jdbc:none", "")
                              + dataSource("b", "b", DRIVER, "jdbc:hsqldb:mem:b", "") + "</JDBCINI>"));
        assertEquals("jdbc:hsqldb:mem:b", JDBCDataSource.configInfos.getDatasourceURL("b"));
    }
}
