/*
 * Holds one text form field as a key and a string value. JSON objects and ints are turned into
 * strings when the field is built, and the pair can be written to and read from an Android Parcel.
 */
package hu.mivador.menedekes.connection;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RequestField implements Parcelable {

    String key, value;

    public static final Parcelable.Creator<RequestField> CREATOR = new Creator<RequestField>() {
        @Override
        public RequestField createFromParcel(Parcel in) {
            return new RequestField(in);
        }

        @Override
        public RequestField[] newArray(int size) {
            return new RequestField[size];
        }
    };

    public RequestField(String key, JSONObject jsonObject) {
        this.key = key;
        // A null jsonObject throws NullPointerException here.
        this.value = jsonObject.toString();
    }

    public RequestField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * For example, 42 is stored as "42".
     */
    public RequestField(String key, int value) {
        this.key = key;
        this.value = Integer.toString(value);
    }

    /**
     * Reads key and then value, the same order writeToParcel writes them. Changing one side alone
     * swaps the two fields.
     */
    protected RequestField(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public String toString() {
        // For example, key age with value 42 gives age=42; neither part is escaped.
        return this.key+"="+this.value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
