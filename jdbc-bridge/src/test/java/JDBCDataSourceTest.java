/*
 * Runs JDBCDataSource against an in-memory HSQLDB database built afresh for each test: connect
 * writes a one-source config, connects as sa and fills table t with 30 rows through bound INSERT
 * parameters, and disconnect closes it. The tests cover DBMS details read at connect, paged SEARCH
 * and DIRECT queries, updates, stored procedure outputs, counts, transactions and catalog reads.
 * Results come back through doFetchAllRows as a ResultMeta read by row and column, and each bound
 * parameter is given as text with a java.sql.Types code and a direction.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JDBCDataSourceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counts databases so that each test gets its own mem: URL and no rows carry over between
     * tests.
     */
    private static int databases = 0;
    private JDBCDataSource ds;

    @Before
    public void connect() throws Exception {
        String url = "jdbc:hsqldb:mem:test" + (++databases);
        assertEquals(0, JDBCDataSource.initJDBCEnvironment(ConfigTest.write(tmp.getRoot(), "<JDBCINI>"
            + ConfigTest.dataSource("db", "db", ConfigTest.DRIVER, url, ConfigTest.property("shutdown", "shutdown", "true"))
            + "</JDBCINI>")));
        ds = new JDBCDataSource();
        // A null password is accepted here, while connectReadsDBMS reconnects with an empty one.
        assertEquals(1, ds.doConnect("db", "sa", null));
        execute("CREATE TABLE t (id INTEGER PRIMARY KEY, name VARCHAR(20), d DATE, flag BOOLEAN, amount DOUBLE, bin VARBINARY(8))", 2);
        for (int i = 1; i <= 30; i++) {
            BoundParamArray p = new BoundParamArray();
            p.addBoundParam("" + i, Types.INTEGER, Constant.BINDIN, 0, 0);
            p.addBoundParam("name" + i, Types.VARCHAR, Constant.BINDIN, 0, 0);
            // Odd ids get the second day of the month and even ids the first; flag receives i % 3
            // as text, and amount is i plus one half.
            p.addBoundParam("{d '2024-01-" + (i % 2 + 1) + "'}", Types.DATE, Constant.BINDIN, 0, 0);
            p.addBoundParam("" + (i % 3), Types.BIT, Constant.BINDIN, 0, 0);
            p.addBoundParam(i + ".5", Types.DOUBLE, Constant.BINDIN, 0, 0);
            assertEquals(1, ds.doExecute("INSERT INTO t (id, name, d, flag, amount) VALUES (?, ?, ?, ?, ?)", 0, 0, p, Constant.UPDATE));
        }
    }

    @After
    public void disconnect() throws Exception {
        ds.doDisConnect();
    }

    /**
     * Runs sql with start row 1, count 0, no parameters and the given statement type, then fetches
     * whatever rows it produced.
     */
    private ResultMeta execute(String sql, int type) throws Exception {
        ds.doExecute(sql, 1, 0, null, type);
        return ds.doFetchAllRows();
    }

    private static BoundParamArray ints(int... values) {
        BoundParamArray p = new BoundParamArray();
        for (int v : values)
            p.addBoundParam("" + v, Types.INTEGER, Constant.BINDIN, 0, 0);
        return p;
    }

    @Test
    public void connectReadsDBMS() throws Exception {
        assertEquals("HSQL Database Engine", ds.getDBMSName());
        assertTrue(ds.getDBMSVersion(), ds.getDBMSVersion().startsWith("2.7"));
        // The test expects READ COMMITTED isolation, grammar support 2 and getMaxConnections 0
        // from the connect, and -1 rather than an exception for an unknown DSN.
        assertEquals(java.sql.Connection.TRANSACTION_READ_COMMITTED, ds.getDBMSIsolationLevel());
        assertEquals(2, ds.getDBMSGrammarSupport());
        assertEquals(0, ds.getMaxConnections());
        assertEquals(-1, new JDBCDataSource().doConnect("nope", "sa", ""));

        ds.doDisConnect();
        assertEquals(1, ds.doConnect("db", "sa", ""));
        // the config's shutdown property reached the driver: the database closed with its last connection
        assertEquals(0, ds.getTables(true).getRowCount());
    }

    @Test(timeout = 30000)
    public void firstConnectHasLoginTimeout() throws Exception {
        // as in a fresh process: no login timeout set yet, and a server that accepts and never answers
        DriverManager.setLoginTimeout(0);
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        try {
            String url = "jdbc:hsqldb:hsql://127.0.0.1:" + silent.getLocalPort() + "/silent";
            JDBCDataSource.initJDBCEnvironment(ConfigTest.write(tmp.getRoot(), "<JDBCINI>"
                + ConfigTest.dataSource("silent", "silent", ConfigTest.DRIVER, url, "") + "</JDBCINI>"));
            // The 30 second test timeout turns a hang into a failure, so doConnect must give up
            // and throw SQLException by itself.
            assertThrows(SQLException.class, () -> new JDBCDataSource().doConnect("silent", "sa", ""));
        } finally {
            silent.close();
        }
    }

    @Test
    public void searchWithBoundParametersAndPaging() throws Exception {
        BoundParamArray p = ints(3);
        p.addBoundParam("name%", Types.VARCHAR, Constant.BINDIN, 0, 0);
        p.addBoundParam("{d '2024-01-02'}", Types.DATE, Constant.BINDIN, 0, 0);
        p.addBoundParam("1", Types.BIT, Constant.BINDIN, 0, 0);
        p.addBoundParam("9.0", Types.DOUBLE, Constant.BINDIN, 0, 0);
        assertEquals(-1, ds.doExecute("SELECT id, name FROM t WHERE id > ? AND name LIKE ? AND d = ?"
                                      + " AND flag = ? AND amount > ? ORDER BY id", 2, 2, p, Constant.SEARCH));
        ResultMeta rm = ds.doFetchAllRows();
        // odd ids from 9 that are not multiples of 3: 11, 13, 17, 19, ...; rows 2 and 3 of them
        assertEquals(2, rm.getRowCount());
        assertEquals("13", rm.getResult(0, 0));
        assertEquals("name17", rm.getResult(1, 1));
        assertEquals("ID", rm.getColumnName(0));
        assertEquals(Types.INTEGER, rm.getColumnType(0));
        assertEquals(Types.VARCHAR, rm.getColumnType(1));
        // The primary-key ID is reported as 0 and the plain NAME column as 1.
        assertEquals(0, rm.getColumnNullState(0));
        assertEquals(1, rm.getColumnNullState(1));

        // Start 11 with count 10 gives ids 11 to 20, start 31 lies past the 30 rows and gives
        // none, and count 0 returns every row.
        ds.doExecute("SELECT id FROM t ORDER BY id", 11, 10, null, Constant.SEARCH);
        rm = ds.doFetchAllRows();
        assertEquals(10, rm.getRowCount());
        assertEquals("11", rm.getResult(0, 0));
        assertEquals("20", rm.getResult(9, 0));
        ds.doExecute("SELECT id FROM t ORDER BY id", 31, 10, null, Constant.SEARCH);
        assertEquals(0, ds.doFetchAllRows().getRowCount());
        ds.doExecute("SELECT id FROM t ORDER BY id", 0, 0, null, Constant.SEARCH);
        assertEquals(30, ds.doFetchAllRows().getRowCount());

        // A NULL column reads back as the empty string, and the binary column is expected as the
        // text AB.
        execute("UPDATE t SET bin = X'00414200' WHERE id = 1", 2);
        execute("UPDATE t SET name = NULL WHERE id = 30", 2);
        rm = execute("SELECT name, bin FROM t WHERE id IN (1, 30) ORDER BY id", Constant.SEARCH);
        assertEquals("AB", rm.getResult(0, 1));
        assertEquals("", rm.getResult(1, 0));
        assertEquals("", rm.getResult(1, 1));
    }

    @Test
    public void directQueryPagesToo() throws Exception {
        // A DIRECT query applies the same start row and count as SEARCH.
        ds.doExecute("SELECT id FROM t ORDER BY id", 11, 10, null, Constant.DIRECT);
        ResultMeta rm = ds.doFetchAllRows();
        assertEquals(10, rm.getRowCount());
        assertEquals("11", rm.getResult(0, 0));
    }

    @Test
    public void updateReturnsRowCount() throws Exception {
        // Ids 26 to 30 exceed 25, so five rows change; an update leaves no rows to fetch, and
        // statement type 3 returns -1 instead of a count.
        assertEquals(5, ds.doExecute("UPDATE t SET name = 'x' WHERE id > ?", 0, 0, ints(25), Constant.UPDATE));
        assertEquals(0, ds.doFetchAllRows().getRowCount());
        assertEquals(-1, ds.doExecute("UPDATE t SET name = 'x'", 0, 0, null, 3));
    }

    @Test
    public void procedureCallReadsOutputs() throws Exception {
        execute("CREATE PROCEDURE p(IN a INTEGER, OUT b VARCHAR(20), OUT c DOUBLE, INOUT d INTEGER)"
                + " BEGIN ATOMIC SET b = '  hello world '; SET c = a / 3.0E0; SET d = d + a; END", 2);
        BoundParamArray p = ints(7);
        // Output parameters carry a length or a scale, here 5 for the VARCHAR and 2 for the
        // DOUBLE; the IN value 7 comes back unchanged and the INOUT 10 comes back as 10 + 7.
        p.addBoundParam("", Types.VARCHAR, Constant.BINDOUT, 5, 0);
        p.addBoundParam("", Types.DOUBLE, Constant.BINDOUT, 0, 2);
        p.addBoundParam("10", Types.INTEGER, Constant.BINDINOUT, 0, 0);
        ds.doExecute("{call p(?, ?, ?, ?)}", 1, 0, p, Constant.DIRECT);
        BoundParamArray out = ds.getBoundParameters();
        assertEquals("7", out.getBoundParamValue(0));
        // "  hello world " with length 5 comes back as hello, and 7 / 3.0 at scale 2 as 2.33.
        assertEquals("hello", out.getBoundParamValue(1));
        assertEquals("2.33", out.getBoundParamValue(2));
        assertEquals("17", out.getBoundParamValue(3));

        // SQL NULL outputs come back as the empty string
        execute("CREATE PROCEDURE q(OUT a VARCHAR(5), OUT b DATE) BEGIN ATOMIC SET a = NULL; SET b = NULL; END", 2);
        p = new BoundParamArray();
        p.addBoundParam("x", Types.VARCHAR, Constant.BINDOUT, 5, 0);
        p.addBoundParam("x", Types.DATE, Constant.BINDOUT, 0, 0);
        ds.doExecute("{call q(?, ?)}", 1, 0, p, Constant.DIRECT);
        assertEquals("", p.getBoundParamValue(0));
        assertEquals("", p.getBoundParamValue(1));

        BoundParamArray in = ints(28);
        // Ids 29 and 30 are deleted; with no outputs, getBoundParameters returns the very array
        // that was passed in.
        assertEquals(2, ds.doExecute("DELETE FROM t WHERE id > ?", 1, 0, in, Constant.DIRECT));
        assertSame(in, ds.getBoundParameters());
    }

    @Test
    public void countRows() throws Exception {
        // Ids 21 to 30 match, so the count is 10.
        assertEquals(10, ds.doExecuteCount("SELECT COUNT(*) FROM t WHERE id > ?", ints(20)));

        // the count closes its statement: seen through a connection that keeps what it prepares
        Field field = JDBCDataSource.class.getDeclaredField("connection");
        field.setAccessible(true);
        Connection real = (Connection) field.get(ds);
        List<Statement> prepared = new ArrayList<>();
        // The proxy forwards each call to the real connection and records every Statement it
        // returns; setAccessible is needed because the connection field is private.
        field.set(ds, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, (proxy, m, args) -> {
            Object r = m.invoke(real, args);
            if (r instanceof Statement)
                prepared.add((Statement) r);
            return r;
        }));
        assertEquals(30, ds.doExecuteCount("SELECT COUNT(*) FROM t", null));
        assertTrue(prepared.get(0).isClosed());
    }

    @Test
    public void transactions() throws Exception {
        String level = "VALUES (SESSION_ISOLATION_LEVEL())";
        assertEquals("READ COMMITTED", execute(level, 2).getResult(0, 0));
        // setTransactionIsolation(2) is expected to switch the session to SERIALIZABLE, and
        // clearTransactionConnection returns it to READ COMMITTED.
        ds.setTransactionIsolation(2);
        assertEquals("SERIALIZABLE", execute(level, 2).getResult(0, 0));
        ds.clearTransactionConnection();
        assertEquals("READ COMMITTED", execute(level, 2).getResult(0, 0));

        // With autocommit off, doRollback undoes the delete and the count stays at 30; after
        // doCommit the later rollback has nothing to undo and 10 rows remain.
        execute("SET AUTOCOMMIT FALSE", 2);
        execute("DELETE FROM t WHERE id > 10", 2);
        ds.doRollback();
        assertEquals(30, ds.doExecuteCount("SELECT COUNT(*) FROM t", null));
        execute("DELETE FROM t WHERE id > 10", 2);
        ds.doCommit();
        ds.doRollback();
        assertEquals(10, ds.doExecuteCount("SELECT COUNT(*) FROM t", null));
    }

    @Test
    public void catalog() throws Exception {
        // true lists only the table T, while false lists more tables than that.
        ResultMeta tables = ds.getTables(true);
        assertEquals(1, tables.getRowCount());
        assertEquals("T", tables.getResult(0, 2));
        assertEquals("TABLE", tables.getResult(0, 3));
        assertTrue(ds.getTables(false).getRowCount() > 1);

        // One row per column of t in table order: column 1 holds the java.sql.Types code as text,
        // column 2 the size, column 4 is 1 for the nullable NAME, and column 5 is 1 for the
        // primary key ID but 0 for NAME.
        ResultMeta columns = ds.getColumns("T", "PUBLIC");
        assertEquals(6, columns.getRowCount());
        assertEquals("ID", columns.getResult(0, 0));
        assertEquals("" + Types.INTEGER, columns.getResult(0, 1));
        assertEquals("1", columns.getResult(0, 5));
        assertEquals("NAME", columns.getResult(1, 0));
        assertEquals("20", columns.getResult(1, 2));
        assertEquals("1", columns.getResult(1, 4));
        assertEquals("0", columns.getResult(1, 5));
    }
}
