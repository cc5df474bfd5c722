package hu.mivador.menedekes;

/**
 * One entry of a code list: the code that is sent to the server and the label that is shown.
 * Two pairs are equal when their codes are equal, whatever their labels.
 */
public class KeyAndValuePair {

    private String code;
    private String name;

    public KeyAndValuePair(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public KeyAndValuePair(int code, String name) {
        this(Integer.toString(code), name);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyAndValuePair && code.equals(((KeyAndValuePair) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    /**
     * The dropdowns show this, and a picked entry puts it into its field.
     */
    @Override
    public String toString() {
        return name;
    }
}
