/**
 * Stands in for the native caller of JDBCDataSource: loads the config, connects, runs each SQL
 * statement given on the command line as a direct query and prints its update count or its rows.
 * Usage: JDBCExample configFile dsn user password sql...
 */
public class JDBCExample
{
    public static void main(String[] args) throws Exception
    {
	int rc = JDBCDataSource.initJDBCEnvironment(args[0]);
	if (rc != 0) {
	    System.err.println("initJDBCEnvironment returned " + rc);
	    return;
	}

	JDBCDataSource ds = new JDBCDataSource();
	rc = ds.doConnect(args[1], args[2], args[3]);
	if (rc != 1) {
	    System.err.println("doConnect returned " + rc);
	    return;
	}

	for (int i = 4; i < args.length; i++) {
	    System.out.println("> " + args[i]);
	    rc = ds.doExecute(args[i], 1, 0, new BoundParamArray(), Constant.DIRECT);
	    if (rc >= 0) {
		System.out.println(rc + " row(s) updated");
		continue;
	    }
	    ResultMeta rm = ds.doFetchAllRows();
	    String line = "";
	    for (int c = 0; c < rm.getColumnCount(); c++)
		line += (c > 0 ? "\t" : "") + rm.getColumnName(c);
	    System.out.println(line);
	    for (int r = 0; r < rm.getRowCount(); r++) {
		line = "";
		for (int c = 0; c < rm.getColumnCount(); c++)
		    line += (c > 0 ? "\t" : "") + rm.getResult(r, c);
		System.out.println(line);
	    }
	}

	ds.doDisConnect();
    }
}
