/**
 * Holds one parameter's value with its data type, bind type, precision and scale as mutable
 * fields, set by the constructor and changeable through package-private setters.
 */
public class BoundParam {
    private String value;
    private int dataType;
    private int bindType;
    private int precision;
    private int scale;

    public BoundParam(String value, int dataType, int bindType, int precision, int
               scale) {
        this.value = value;
        this.dataType = dataType;
        this.bindType = bindType;
        this.precision = precision;
        this.scale = scale;
    }

    String getValue() {
        // A null value is replaced by an empty string and stored, so later reads also get the
        // empty string.
        if (value == null)
            value = "";
        return value;
    }

    int getDataType() {
        return dataType;
    }

    int getBindType() {
        return bindType;
    }
    
    int getPrecision() {
        return precision;
    }

    int getScale() {
        return scale;
    }

    void setValue(String input_value) {
        value = input_value;
    }
    
    void setDataType(int data) {
        dataType = data;
    }

    void setBindType(int data) {
        bindType= data;
    }

    void setPrecision(int data) {
        precision = data;
    }
    
    void setScale(int data) {
        scale = data;
    }
}
