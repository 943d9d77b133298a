/*
 * Gson-serialisable holder of a sequence number, a parameter map and a timestamp, stored under the
 * short JSON names BKF_1 to BKF_3.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class MetadataContainer implements Cloneable {

    /**
     * There is no setter for this field here, so in this class only deserialisation fills it.
     */
    @SerializedName("BKF_2")
    private int sequence;

    @SerializedName("BKF_1")
    protected Map<String, Object> params = new HashMap<>();

    @SerializedName("BKF_3")
    private long timestamp;

    public int getSequence() {
        return sequence;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same params map with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
