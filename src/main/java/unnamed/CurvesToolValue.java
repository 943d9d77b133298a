/*
 * Holds four tone curves as one Gson-serializable, cloneable value: luminance plus one each for
 * red, green and blue. Each field is written under its CTV_ key and is also read from a one-letter
 * alternate key. The value counts as default only when all four curves are default, and equality
 * compares the four curves pair by pair.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class CurvesToolValue implements Cloneable, Serializable {
	@SerializedName(alternate = "a", value = "CTV_0")
	public CurveValue luminanceCurve = new CurveValue();
	
	@SerializedName(alternate = "b", value = "CTV_1")
	public CurveValue redCurve = new CurveValue();
	
	@SerializedName(alternate = "c", value = "CTV_2")
	public CurveValue greenCurve = new CurveValue();
	
	@SerializedName(alternate = "d", value = "CTV_3")
	public CurveValue blueCurve = new CurveValue();
	
	public boolean isDefault() {
		return luminanceCurve.isDefault() && redCurve.isDefault() && greenCurve.isDefault() && blueCurve.isDefault();
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone copies only the field references, so each curve is replaced below by its own
		// clone to keep the copy apart from the original.
		CurvesToolValue v = (CurvesToolValue) super.clone();
		v.redCurve = redCurve.clone();
		v.greenCurve = greenCurve.clone();
		v.blueCurve = blueCurve.clone();
		v.luminanceCurve = luminanceCurve.clone();
		return v;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CurvesToolValue)) return false;
		return luminanceCurve.equals(((CurvesToolValue) obj).luminanceCurve) &&
				redCurve.equals(((CurvesToolValue) obj).redCurve) &&
				greenCurve.equals(((CurvesToolValue) obj).greenCurve) &&
				blueCurve.equals(((CurvesToolValue) obj).blueCurve);
	}
	
	@Override
	public String toString() {
		return "CurvesToolValue{" +
				"luminanceCurve=" + luminanceCurve +
				", redCurve=" + redCurve +
				", greenCurve=" + greenCurve +
				", blueCurve=" + blueCurve +
				'}';
	}
}
