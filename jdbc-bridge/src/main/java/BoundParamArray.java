/*
 * Keeps an ordered, growable list of BoundParam entries addressed by zero-based index, with a
 * count that grows with each add and is reset along with the list.
 */
import java.util.Vector;

public class BoundParamArray {
    private Vector params = new Vector();
    public int size = 0;

    public int size() {
        return size;
    }

    public int addBoundParam(BoundParam bp) {
        params.add(bp);
        // Returns the index the new entry was stored at, then increments the count; for example,
        // the third add returns 2.
        return size++;
    }

    public int addBoundParam(String value, int dataType, int bindType,
                             int precision, int scale) {
        BoundParam bp = new BoundParam(value, dataType, bindType, precision, scale);
        return addBoundParam(bp);
    }

    public BoundParam getBoundParam(int i) {
        // Indexes outside 0 to size-1, negative ones included, give null rather than an exception.
        if (i < 0 || i >= size)
            return null;
        return (BoundParam)params.elementAt(i);
    }

    public void setBoundParamValue(int i, String data) {
        getBoundParam(i).setValue(data);
    }

    public String getBoundParamValue(int i) {
        return getBoundParam(i).getValue();
    }

    public int getBoundParamDataType(int i) {
        return getBoundParam(i).getDataType();
    }

    public int getBoundParamBindType(int i) {
        return getBoundParam(i).getBindType();
    }

    public void clearBoundParamArray() {
        params = new Vector();
        size=0;
    }
}
