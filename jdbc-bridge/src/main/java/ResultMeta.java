import java.sql.ResultSetMetaData;
import java.util.Vector;

/**
 * This class is instantiated to hold information about the results returned
 */

public class ResultMeta
{
    // meta data for the results
    private int columnCount= 0;					// number of columns in results
    private int rowCount= 0;					// number of rows in results
    private int[]	columnType = null;				// array of column types
    private int[] columnNullState = null;		// array of column nullable states
    private String[]	columnName = null;				// array of column names
    private Vector results = null;					// actual results
		
    public ResultMeta()
    {
    }

    /**
     * Must run before any setColumn or setRowValue call, since those write into the arrays and
     * list made here.
     */
    public void prepareSetResults(int numColumns
				  )
    {
	// create the arrays required for the result (meta data)
	this.columnCount = numColumns;

	columnType = new int[numColumns];
	columnNullState = new int[numColumns];
	columnName = new String[numColumns];

	// used to hold the actual data
	results = new Vector();
    }

    public void setColumnType(int columnID,
			      int columnType
			      )
    {
	this.columnType[ columnID ] = columnType;
    }

    public void setColumnNullable( int colID, int nullable )
    {
	// Only columnNullable maps to 1. columnNoNulls and columnNullableUnknown both map to 0.
	if( nullable == ResultSetMetaData.columnNullable )
	    columnNullState[ colID ] = 1;
	else
	    columnNullState[ colID ] = 0;
    }

    public void setColumnName( int colID, String name )
    {
	columnName[ colID ] = name;
    }

    public void setRowValue(String row[]
			    )
    {
	// The array is stored as given, not copied, so later changes by the caller show in the
	// results.
	results.add(row);
		
	rowCount++;
    }

    public int getRowCount()
    {
	return rowCount;
    }

    public int getColumnCount()
    {
	return columnCount;
    }

    public int[] getColumnTypes()
    {
	// Returns the internal array itself, not a copy.
	return columnType;
    }

    public int getColumnType(int col)
    {
	return columnType[col];
    }

    public int getColumnNullState(int col)
    {
	return columnNullState[col];
    }

    public String getColumnName(int col)
    {
	return columnName[col];
    }

    /**
     * Row and column numbers are 0-based.
     */
    public String getResult(int rowNum,
			    int columnNum
			    )
    {
	// get the correct row
	String row[] = (String[])results.elementAt(rowNum);
		
	return row[columnNum];
    }
}
