import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class performs all of the actual
 * communication with the JDBC driver 
 */

public class JDBCDataSource
{
    // information read from the configuration file
    public static ConfigInfo configInfos = null;

    private Connection connection;	// The connection is kept here
    private BoundParamArray paramsArray;	// Parameters vector
    private ResultMeta results;		// JDBC results kept here
	
    // database information
    private String DBMSName = null;
    private String DBMSVersion = null;
    private int DBMSIsolationLevel = -1;
    private int DBMSGrammarSupport = -1;
    private int DBMSMaxConnection = -1;

    // user
    private String User = null;

    // null string
    private final String NULLSTRING = "" ;

    /**
     * Loads the configuration into the shared static configInfos, then loads every listed driver
     * class. Returns 0 on success and -1 if the file cannot be read. Returns -2 if any driver
     * fails to load, and the remaining drivers are still tried after a failure.
     */
    public static int initJDBCEnvironment(String configFileName)
	throws Exception
    {
	int rc=0;
		
	// Read config file
	try{
	    configInfos = Config.readConfigFile(configFileName);
	}catch(Exception e){
	    return -1;
	}
		
	// Load up all the drivers
	Vector driverList = configInfos.getDriverList();

	for(int i=0;i< driverList.size();i++){
	    try{
		// Use Class.forName to automatically register this
		// JDBC driver with the DriverManager class
		Class.forName((String)driverList.elementAt(i)).newInstance();
	    }catch(Exception e){
		rc=-2;
	    }
	}
		
	return rc;
    }

    public JDBCDataSource()
    {
	connection = null;
	paramsArray = null;
	results = null;
    }

    /**
     * Establishes the Java Database Connection using the specified source
     * @param datasourceName the data source for which to connect
     * @param username the user name to be used for the connection
     * @param password the password to be used for the connection
     * @return 1 on success, -1 if the data source is unknown.
     */
    public int doConnect(String datasourceName, 
			 String username, 
			 String password)
	throws Exception
    {
	Properties info;
	String JDBCURL = configInfos.getDatasourceURL(datasourceName);

	// Bad datasource name. we do not have a URL for this name
	if(JDBCURL==null)
	    return -1;
		
	// If the connection is null, make one
	if(connection == null){
			
	    // Only reached when no connection is open. An open connection is kept, and 1 is returned
	    // whichever datasource name is passed, as long as that name has a URL.
	    info = configInfos.getDatasourceProperties(datasourceName);

	    if(username==null)
		username = NULLSTRING;

	    if(password==null)
		password = NULLSTRING;

	    // These entries overwrite any user or password keys that came with the datasource
	    // properties.
	    info.put("user",username);
	    info.put("password",password);

	    // DriverManager reads the login timeout when a connection is opened, so it is set first.
	    DriverManager.setLoginTimeout(10);

	    connection = DriverManager.getConnection(JDBCURL,info);

	    //Get the information about the DBMS and save it locally
	    getDBMSInfo();

	    // Kept for getTables, which upper-cases it and uses it as the schema on Oracle. It is the
	    // empty string when no user name was given.
	    User = username;
	}

	return 1;
    }


    /**
     * Executes the SQL statement that returns the number
     of records.
     * @param sql the SQL statement to execute
     * @param params the parameters in which to bind to the statement
     * @return the number of rows
     */
    public int doExecuteCount(String sql,
			      BoundParamArray params)
				  throws Exception
    {
	// Compile the statement and bind the parameters to it
	PreparedStatement dataquery = connection.prepareStatement(sql);

	dataquery = bindInputParameters(dataquery,params);
		
	// execute the statement
	ResultSet rs = dataquery.executeQuery();

	// Expects the query to yield at least one row, with the count in its first column.
	rs.next();
	int count = rs.getInt(1);

	// Close the resultset and statement
	rs.close();
	dataquery.close();

	return count;
    }


    /**
     * Return the name of the database engine that is
     currently running the application.
     * @return the DBMS name
     */
    public String getDBMSName()
    {
	return DBMSName;
    }

    /**
     * Return the version of the database engine that is
     currently running the application.
     * @return the DBMS version
     */
    public String getDBMSVersion()
    {
	return DBMSVersion;
    }

    /** 
     * Return the transaction isolation level currently supported
     * by the connection to the datasource
     * @return the transaction isolation level
     */
    public int getDBMSIsolationLevel()
    {
	return DBMSIsolationLevel;
    }

    /**
     * Return the current grammar supported by the datasource
     * @return the grammar level
     */
    public int getDBMSGrammarSupport()
    {
	return DBMSGrammarSupport;
    }

    /**
     * Return the maximum number of active database connections supported
     * by the datasource.
     * @return maximum number of active database connections
     */
    public int getMaxConnections()
    {
	return DBMSMaxConnection;
    }

    /**
     * Execute the Transact SQL Statement using the
     * appropriate JDBC calls
     *
     * @param sql Transact SQL statement to execute
     * @param startRow the the row to start retrieving data from
     * @param maxRows maximum number of rows to retrieve at a time
     * @param params parameter information associated with the SQL statement
     * @param queryType the type of SQL statement that is being executed (0 search, 1 update, 2 direct)
     * @return the number of affected rows where known, -1 otherwise
     */
    public int doExecute(String sql,
			 int startRow,
			 int maxRows,
			 BoundParamArray params,
			 int queryType)      
	throws Exception
    {
	int rc=-1;

	// Any other query type runs nothing and returns -1. A search always returns -1, so only
	// updates and direct calls report a row count.
	switch(queryType){
	case Constant.SEARCH:
	    rc = executeSearchQuery(sql,startRow,maxRows,params);
	    break;
			
	case Constant.UPDATE:
	    rc = executeUpdateQuery(sql,params);
	    break;
			
	case Constant.DIRECT:
	    rc = executeDirectQuery(sql,startRow,maxRows,params);
	    break;
	}
	
	return rc;
    }

    
    /**
     * return an array of parameter objects that contain information about each of the return parameters and their values
     * @return an array of parameter objects
     */
    public BoundParamArray getBoundParameters()
    {
	// Set only by direct queries. For procedure calls it holds the read-back output values,
	// otherwise the parameters as passed. It is null until the first direct query.
	return paramsArray;
    } 

    /** 
     * Commits the changes made to the datasource.
     * @return none
     */
    public void doCommit()
	throws Exception
    {
	// commit the transaction
	connection.commit();
    }

    /**
     * Rolls back the changes made to the datasource.
     *
     * @return none
     */
    public void doRollback()
	throws Exception
    {
	// rollback the transaction
	connection.rollback();
    }

    /**
     * Returns whatever the last search, direct query, getTables or getColumns stored. After an
     * update it is an empty ResultMeta with no columns or rows.
     */
    public ResultMeta doFetchAllRows()
	throws Exception
    {
	return results;
    }

    /**
     * Closes the connection to the data source
     * @return none
     */
    public void doDisConnect()
	throws Exception
    {
	// close the connection
	connection.close();
	// Cleared so that the next doConnect opens a fresh connection instead of keeping the closed
	// one.
	connection = null;
    }

    /**
     * Reset the transaction isolation level for the 
     * current connection to the default value. 
     * @return none
     */
    public void clearTransactionConnection()
	throws Exception
    {
	// set the isolation level
	setIsolationLevel(DBMSIsolationLevel,true );
    }

    /**
     * Set the transaction isolation level for the 
     current connection
     * @param option the isolation level option
     * @return none
     */
    public void setTransactionIsolation(int option)
	throws Exception
    {
	// set the isolation level
	setIsolationLevel(option,false);
    }

    /**
     * Retrieves the list of tables in the associated
     * catalog.
     *
     */
    public ResultMeta getTables(boolean findTables)
	throws Exception
    {	
	String catalog=null;
	String schema=null;
	String table="%";
	// A null types array asks the driver for objects of every type.
	String types[]={"TABLE","VIEW","SYNONYM"};

	// if no tables requested, set to not use the types field (everything is returned)
	if(findTables==false)
	    types=null;
	
	// if Oracle, the schema must be the user name and in upper case
	if(DBMSName.indexOf("Oracle")!=-1)
	    schema=User.toUpperCase();

	// columns for table response [TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE]
	int numColumns = 4; 
		
	// set up result set information for the results
	results = new ResultMeta();
	results.prepareSetResults(numColumns);

	// request the tables
	DatabaseMetaData dbmeta = connection.getMetaData();

	// A null catalog does not narrow by catalog, and "%" matches every table name.
	ResultSet r = dbmeta.getTables(catalog,schema,table,types);

	String row[];

	while(r.next()==true ){  
	    // for each table 
	    row = new String[numColumns];

	    // for each column
	    for(int i=0;i < numColumns;i++ ){

		// get the value
		String value=r.getString(i+1);

		// wasNull must follow the getString of the same column. Null values are stored as the
		// empty string.
		boolean isNull = r.wasNull();

		if(isNull)
		    value = NULLSTRING;

		// add to the row
		row[i] = value;
	    }

	    // set the row
	    results.setRowValue(row);
	}

	r.close();
		
	return results;
    }

    /**
     * Retrieves column information and put into response message
     * @param tableName name of table
     * @param schemaName name of the schema
     *
     */
    public ResultMeta getColumns(String tableName,
				 String schemaName)
	throws Exception
    {	
	// Both names are used as patterns, and the catalog is left unrestricted.
	String value;
	String row[];
	boolean isKey;

	// columns for column response [COLUMN_NAME, DATA_TYPE, PRECISION, DEC_DIGITS, NULLABLE, PRIMARY_KEY]
	int numColumns = 6; 

	// set up result set information for the results
	results = new ResultMeta();
	results.prepareSetResults(numColumns);

	// request the columns
	DatabaseMetaData dbmeta = connection.getMetaData();

	// Get the primary key info
	ResultSet primary_keys = dbmeta.getPrimaryKeys( null,
							schemaName,
							tableName
							);
	// Key names are collected and their cursor closed before the column query, so each column row
	// can be flagged while only one result set is open.
	Vector keys = new Vector();

	while(primary_keys.next()){
	    // Column 4 of getPrimaryKeys is the key column name.
	    keys.add(primary_keys.getString(4));
	}

	primary_keys.close();

	// Get the column list
	ResultSet r = dbmeta.getColumns(null,
					schemaName,
					tableName,
					null
					);

	// Indices follow the standard DatabaseMetaData.getColumns layout: 4 column name, 5
	// java.sql.Types code, 7 column size, 9 decimal digits, 11 nullability code.
	while(r.next()==true ){  
	    // for each column 
	    row = new String[numColumns];

	    // column name
	    value=r.getString(4);

	    boolean isNull = r.wasNull();

	    if(isNull)
		value = NULLSTRING;

	    // add to the row
	    row[0] = value;

	    // column type
	    value=r.getString(5);

	    isNull = r.wasNull();

	    if(isNull)
		value = NULLSTRING;

	    // add to the row
	    row[1] = value;

	    // column precision
	    value=r.getString(7);

	    isNull = r.wasNull();

	    if(isNull)
		value = NULLSTRING;

	    // add to the row
	    row[2] = value;

	    // column scale
	    value=r.getString(9);

	    isNull = r.wasNull();

	    if(isNull)
		value = NULLSTRING;

	    // add to the row
	    row[3] = value;

	    // column nullable
	    value=r.getString(11);

	    isNull = r.wasNull();

	    if(isNull)
		value = NULLSTRING;

	    // add to the row
	    row[4] = value;

	    // column is primary key?
	    isKey = isPrimaryKey(row[0],
				 keys
				 );

	    // add "1" or "0" to the row
	    if(isKey)
		row[5] = "1";
	    else
		row[5] = "0" ;

	    // set the row
	    results.setRowValue(row);
	}

	r.close();

	return results;
    }

    /**
     * Exact, case-sensitive match against the collected key names. A name that differs only in
     * case is not a key.
     */
    private boolean isPrimaryKey(String columnName,
				 Vector keys)
    {
	boolean isKey=false;

	for(int i=0;i < keys.size();i++ ){
	    if(columnName.equals(keys.elementAt(i)) ){
		isKey = true;
		break;
	    }
	}

	return isKey;
    }

    /**
     * Get the DBMS information
     */
    private void getDBMSInfo( )
	throws Exception
    {
	//Get the information about the DBMS and save it locally
	DatabaseMetaData dbmeta = connection.getMetaData();

	DBMSName = dbmeta.getDatabaseProductName();
	DBMSVersion = dbmeta.getDatabaseProductVersion();
	// Saved as the level that clearTransactionConnection restores.
	DBMSIsolationLevel = dbmeta.getDefaultTransactionIsolation();

	// determine the grammar support level (2 extended, 1 core, 0 minimum)
	if(dbmeta.supportsExtendedSQLGrammar()==true)
	    DBMSGrammarSupport = 2;
	else if(dbmeta.supportsCoreSQLGrammar()==true )
	    DBMSGrammarSupport = 1;
	else if(dbmeta.supportsMinimumSQLGrammar()==true)
	    DBMSGrammarSupport = 0;

	// Zero here means the driver reports no limit or an unknown one. DBMSGrammarSupport stays -1
	// if none of the three grammar checks above succeeded.
	DBMSMaxConnection = dbmeta.getMaxConnections();
    }

    /**
     * This method executes a selection type of query 
     * @param sql String containing an SQL SELECT statement
     * @param startRow the the row to start retrieving data from
     * @param maxRows maximum number of rows to retrieve at a time
     * @param params vector containing the parameters to the prepared statement
     *
     * @return always -1
     */
    private int executeSearchQuery(String sql,
				   int startRow,
				   int maxRows,
				   BoundParamArray params) throws Exception
    {
	
	int rc=-1;
		
	// Compile the statement and bind the parameters to it
	PreparedStatement dataquery = connection.prepareStatement(sql);

	dataquery = bindInputParameters(dataquery,params);

	// A maxRows of zero or less keeps the driver default. The cap counts from the first row, so
	// it takes in the rows skipped before startRow: startRow 5 with maxRows 10 returns rows 5 to 14.
	if(maxRows > 0)
	    dataquery.setMaxRows(maxRows + Math.max(startRow, 1) - 1);
		
	// execute the statement
	ResultSet r = dataquery.executeQuery();

	results = retrieveDataFromResultSet(r,startRow);

	// Close the resultset and statement
	r.close();
	dataquery.close();
		
	return rc;
    }

    /**
     * This is a update type of query (i.e. UPDATE,INSERT,etc.)
     * @param sql String containing an SQL UPDATE type statement
     * @param params vector containing the parameters to the prepared statement
     *
     * @return the number of records affected
     */
    private int executeUpdateQuery(String sql,
				   BoundParamArray params) throws Exception
    {
	int rc;

	// Replaced so that doFetchAllRows does not return rows from an earlier query.
	results = new ResultMeta();
		
	// Compile the statement and bind the parameters to it
	PreparedStatement updateStatement = connection.prepareStatement(sql);

	updateStatement = bindInputParameters(updateStatement,params);

	// execute the statement
	rc = updateStatement.executeUpdate();

	// Close the statement
	updateStatement.close();

	return rc;
    }

    /**
     * This is a direct call to the datasource.
     * @param sql String containing an SQL statement
     * @param startRow the the row to start retrieving data from
     * @param maxRows maximum number of rows to retrieve at a time
     * @param params vector containing the parameters to the prepared statement
     *
     * @return the update count, or -1 when a result set was returned
     */
    private int executeDirectQuery(String sql,
				   int startRow,
				   int maxRows,
				   BoundParamArray params) throws Exception
    {
	PreparedStatement directStatement;

	int rc=-1;

	// determine if a stored procedure or a regular SQL statement
	boolean proc= isProcedureCall(sql);

	// Procedure calls need a CallableStatement so output parameters can be registered and read
	// back.
	if(proc)
	    directStatement = connection.prepareCall(sql);
	else
	    directStatement = connection.prepareStatement(sql);

	// Both binding steps use the parameter's list position plus one as the placeholder index. The
	// list must therefore follow the placeholders in order, output-only ones included.
	directStatement = bindInputParameters(directStatement,params);

	if(proc)
	    directStatement = bindOutputParameters((CallableStatement)directStatement,
	    				   params);

	if(maxRows > 0)
	    directStatement.setMaxRows(maxRows + Math.max(startRow, 1) - 1);

	

	// execute the statement
	if(!directStatement.execute() )
	    rc = directStatement.getUpdateCount();
	else{
	    // Only the first result is read. When execute returns true the result is a result set, and
	    // rc stays -1.
	    ResultSet r = directStatement.getResultSet();

	    results = retrieveDataFromResultSet(r,startRow);

	    r.close();
	}

	// Output values are read after the result set is closed, and are written back into the same
	// params object.
	if(proc) 
	    paramsArray = getOutputParameters((CallableStatement)directStatement, params);
	else
	    paramsArray = params;

	// Close the statement
	directStatement.close();
		
	return rc;

    }

    /**
     * Recognises JDBC escape calls such as {call p} or {?= call p}, and EXEC-style statements.
     * matches() must cover the whole string, and DOTALL lets the tail span lines.
     */
    private boolean isProcedureCall(String sql)
    {
	boolean rc=false;

	String pattern1 = "[\\s]*\\{[\\s]*[\\?]?[\\s]*[=]?[\\s]*[cC][aA][lL][lL][\\s]+.+";
	// Each of U, T and E is optional on its own, so EXEC and EXECUTE both match. Whitespace and at
	// least one more character must follow the keyword.
	String pattern2 = "[\\s]*[eE][xX][eE][cC][uU]?[tT]?[eE]?[\\s]+.+";

	Pattern p;
	Matcher m;

	// test for escape procedure call {[?=] call PROC_NAME}
	p = Pattern.compile( pattern1, Pattern.DOTALL );
	m = p.matcher( sql );
	rc = m.matches();

	if(rc)
	    return rc;

	// test for execute call EXEC[U[TE]]
	p = Pattern.compile( pattern2, Pattern.DOTALL );
	m = p.matcher( sql );
	rc = m.matches();
	
	return rc;
    }

    /**
     * startRow is 1-based: 1 or less skips nothing, and startRow 3 discards two rows first. If the
     * set ends while skipping, the metadata is returned with no rows.
     */
    private ResultMeta retrieveDataFromResultSet(ResultSet r,
						 int startRow)
	throws Exception
    {
	ResultMeta rm;

	// get the meta data
	ResultSetMetaData rsm = r.getMetaData();

	int numColumns = rsm.getColumnCount();

	// initialize the result info
	rm = new ResultMeta();

	rm.prepareSetResults(numColumns);

	for(int i=0;i < numColumns;i++ ){
	    // Set up the column names, types and nullability
	    rm.setColumnName(i,rsm.getColumnName(i+1 ));
	    rm.setColumnType(i,rsm.getColumnType(i+1 ));
	    rm.setColumnNullable(i,rsm.isNullable(i+1 ));
	}

	// skip the rows before the start row
	int cnt=1;

	while(cnt < startRow){
	    // get a row each time through this loop
	    if(r.next()==false)
		return rm;

	    cnt++;
	}

	String row[];

	int dataType;

	while(r.next()==true){
	    // get a row each time through this loop
	    row = new String[numColumns];

	    // get a column each time through this loop
	    for(int i=0;i < numColumns;i++ ){

		// get the column's data type
		dataType =rsm.getColumnType(i+1 );
				
		// SQL NULL and an empty value both come back as the empty string. Only the column
		// nullability tells them apart.
		String value= NULLSTRING;

		// binary type calls getBytes()
		switch(dataType){
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:

		    // Binary values become text, with leading and trailing zero bytes dropped.
		    byte rawBytes[] = r.getBytes(i+1);

		    if(!r.wasNull() )
			value = convertFromBytes(rawBytes);

		    break;

		default:

		    value = r.getString(i+1);
					
		    if(r.wasNull())
			value = NULLSTRING;

		    break;
		}

		// add to the row
		row[i] = value;
	    }

	    // set the row
	    rm.setRowValue(row);
	}
		
	return rm;
    }
	
    /**
     * Bind types are 0 input, 1 output and 2 in/out. Data types without a case below are left
     * unbound.
     */
    private PreparedStatement bindInputParameters(PreparedStatement statement,
						  BoundParamArray params)
	throws Exception
    {
	if(params==null)
	    return statement;

	if(params.size()==0)
	    return statement;

	BoundParam currParm;
	int currentParmType ,dataType ;
	String parmValue;

	// Fill in parameters at the JDBC level.
		
	for(int i=0;i < params.size();i++ ){
	    currParm = params.getBoundParam(i);

	    dataType = currParm.getDataType();
	    currentParmType = currParm. getBindType();

	    parmValue =  currParm.getValue();

	    // only input and in/out parameters are bound here
	    if(currentParmType != Constant.BINDIN &&
	       currentParmType != Constant.BINDINOUT )
		continue;
				
	    switch(dataType){
	    case Types.DATE:
		// Date, time and timestamp values must carry quotes. Only the text between the first and
		// last single quote is parsed, and a value without quotes throws.
		statement.setDate(i+1,Date.valueOf(getJDBCDateRepresentation(parmValue)));
		break;

	    case Types.TIME:
		statement.setTime(i+1,Time.valueOf(getJDBCDateRepresentation(parmValue)));
		break;

	    case Types.TIMESTAMP:
		statement.setTimestamp(i+1,Timestamp.valueOf(getJDBCDateRepresentation(parmValue)));
		break;

	    case Types.CHAR:
	    case Types.VARCHAR:
	    case Types.LONGVARCHAR:
		statement.setString(i+1,parmValue);
		break;

	    // Binary parameters are encoded with the platform default charset.
	    case Types.BINARY:
	    case Types.VARBINARY:
	    case Types.LONGVARBINARY:
				
		// convert the pure character value to raw bytes
		statement.setBytes(i+1, parmValue.getBytes());

		break;

	    case Types.DOUBLE:
		statement.setDouble(i+1,Double.parseDouble(parmValue));
		break;
		
	    case Types.BIT:
		// "0" gives false and any other integer gives true. Non-numeric text throws
		// NumberFormatException.
		statement.setBoolean(i+1,(Integer.parseInt(parmValue) == 0)?false:true);
		break;

	    case Types.INTEGER:
		statement.setInt(i+1,Integer.parseInt(parmValue));
		break;

	    default:
		break;
	    }
	}

	return statement;
    }

    private CallableStatement bindOutputParameters(CallableStatement statement,
						   BoundParamArray params)
	throws Exception
    {
	if(params==null)
	    return statement;

	if(params.size()==0)
	    return statement;

	BoundParam currParm;
	int currentParmType;
	// Register the output parameters at the JDBC level.

	for(int i=0;i < params.size();i++ ){
	    currParm = params.getBoundParam(i);

	    int dataType = currParm.getDataType() ;
	    currentParmType =  currParm.getBindType();
	    currParm.getValue();

	    // only in/out and output parameters are registered
	    if(currentParmType != Constant.BINDINOUT &&
	       currentParmType != Constant.BINDOUT )
		continue;
			
	    statement.registerOutParameter(i+1, dataType);
	}

	return statement;
    }

    /** 
     * get a array of output parameters for the stored procedures
     */
    private BoundParamArray getOutputParameters(CallableStatement statement,
						BoundParamArray params)
	throws Exception
    {
	// The output values are written into params itself, so the caller's array receives them.
	if(params==null) 
	    return params;

	if(params.size()==0) 
	    return params;

	BoundParam currParm;
	int currentParmType;
	int dataType;
	String parmValue;

	// Read back the output parameters at the JDBC level.

	for(int i=0;i < params.size();i++ ){
	    currParm = params.getBoundParam(i);

	    dataType = currParm.getDataType();
	    currentParmType =  currParm.getBindType() ;


	    // only in/out and output parameters are read back
	    if(currentParmType != Constant.BINDINOUT &&
	       currentParmType != Constant.BINDOUT )
		continue;
		
	    switch(dataType){

	    case Types.BINARY:
	    case Types.VARBINARY:
	    case Types.LONGVARBINARY:
		// Binary output keeps at most the last precision bytes, then drops zero padding.
		parmValue = convertFromBytes(statement.getBytes(i+1), currParm.getPrecision());

		params.setBoundParamValue(i, parmValue);

		break;

	    case Types.CHAR:
	    case Types.VARCHAR:
	    case Types.LONGVARCHAR:

		// Character output is trimmed and then cut to precision characters.
		parmValue = trimToPrecision( statement.getString(i+1), currParm.getPrecision());

		params.setBoundParamValue(i, parmValue);

		break;

	    // SQL NULL gives the empty string.
	    case Types.DATE:
		params.setBoundParamValue(i, 
					   Objects.toString(statement.getDate(i+1), NULLSTRING));
		break;

	    case Types.TIME:
		params.setBoundParamValue(i, 
					   Objects.toString(statement.getTime(i+1), NULLSTRING));
		break;

	    case Types.TIMESTAMP:
		params.setBoundParamValue(i, 
					   Objects.toString(statement.getTimestamp(i+1), NULLSTRING));
		break;

	    case Types.DOUBLE:
		// Rounded half-even to the parameter's scale.
		params.setBoundParamValue(i, 
					   roundToScale( statement.getDouble(i+1), currParm.getScale()));
		break;
		
	    case Types.BOOLEAN:
		boolean value = statement.getBoolean(i+1);
				
		params.setBoundParamValue(i, value?"1":"0");
						
		break;

	    case Types.INTEGER:
		params.setBoundParamValue(i, ""+statement.getInt(i+1));
		break;

	    default:
		// get the value from the column
		parmValue = statement.getString(i+1);

		// set it in the param
		params.setBoundParamValue(i, parmValue);
		break;
	    }
	}
	
	return params;
    }

    private void setIsolationLevel(int isoLevel,
				   boolean reset) throws Exception
    {
	boolean set=true;

	// A reset is skipped when the connection already has the level saved at connect. A driver
	// whose default is TRANSACTION_NONE is never changed.
	if(DBMSIsolationLevel==Connection.TRANSACTION_NONE ){
	    // Cannot set any isolation level
	    set=false;
	}else if(reset && isoLevel==connection.getTransactionIsolation() )
	    // New iso level is equal to current iso level
	    set=false;

	if(set==false)
	    return;

	if(reset==true)
	    connection.setTransactionIsolation(isoLevel);
	else{
	    // Only options 1 and 2 change anything here. Other values leave the level as it is.
	    DatabaseMetaData dbmeta = connection.getMetaData();

	    // option 1 is uncommitted read, option 2 picks the strictest supported level
	    if(isoLevel==Constant.eIsolation_Read_UnCommitted )
		connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED );
	    else if(isoLevel==Constant.eIsolation_Read_WriteExclusive ){

		if(dbmeta.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE ) ==true)
		    connection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE );
		else if(dbmeta.supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ )==true )
		    connection.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ );
		else if(dbmeta.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED )==true )
		    connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED );
		else 
		    connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED );
	    }
	}
    }

    /**
     * Null, empty or all-zero input gives the empty string. Zero bytes inside the data are kept.
     * For {0,0,65,66,0}, start is 2 and len falls from 3 to 2, giving "AB".
     */
    private String convertFromBytes(byte[] rawBytes
				    ) throws Exception
    {
	String value=NULLSTRING;
		
	if(rawBytes==null)
	    return value;
		
	// Find the first non-zero byte
	int start;
	int len;
	int end;

	for(start=0;start < rawBytes.length;start++)
	    if(rawBytes[start]!=0)
		break;	

	if(start == rawBytes.length)
	    return value;

	// Pull out the non-zero data bytes
	len= rawBytes.length-start;

	// Set the ending index to the end of the string
	end = rawBytes.length-1;

	// Work backwards until you hit the
	// first non-zero byte
	while(end >= start)
	    if(rawBytes[end]==0){
		end--;
		len--;
	    }else
		break;

	// Decoded as US-ASCII, so bytes above 127 become replacement characters.
	value = new String(rawBytes,
			   start,
			   len,
			   "US-ASCII"
			   );

	return value;
    }

    /**
     * Keeps the trailing precision bytes: 8 bytes with precision 4 keeps bytes 4 to 7, counted
     * from 0.
     */
    private String convertFromBytes(byte rawBytes[], int precision) throws Exception
    {
	if(rawBytes==null)
	    return NULLSTRING;
	
	byte b[];
					
	// make sure we do not exceed the expected length
	if(rawBytes.length> precision ){
	    b = new byte[precision];
			
	    // build a new byte array with just the returned bytes
	    for(int j=0;j < precision;j++ )
		b[j] = rawBytes[rawBytes.length - precision + j];

	}else
	    b = rawBytes;
		
	return convertFromBytes(b);
    }
	
    private String trimToPrecision(String s,
				int precision)
    {
	// Trimming happens before the cut, so "  abc  " with precision 2 gives "ab". A null string
	// gives the empty string.
	if(s==null)
	    return NULLSTRING;

	String t = s.trim();

	if(t.length() <= precision )
	    return t;
	else
	    return t.substring(0, precision);
    }

    private String roundToScale(double d, int scale)
    {
	// new BigDecimal(double) uses the exact binary value. So 0.125 at scale 2 gives "0.12", while
	// 2.675, stored just below that value, gives "2.67".
	return new BigDecimal(d).setScale(scale, BigDecimal.ROUND_HALF_EVEN).toString();
    }

    private String getJDBCDateRepresentation(String s)
    {
	// Returns the text between the first and last single quote, so "{d 'yyyy-mm-dd'}" gives
	// yyyy-mm-dd.
	return s.substring(s.indexOf('\'')+1, s.lastIndexOf('\''));
    }
}
