/*
 * Camera white-balance modes, each with an integer code. fromValue looks a mode up by its code and
 * returns null for an unknown code such as 7.
 */
package unnamed;

public enum WhiteBalance implements CameraControl {
	AUTO(0),
	INCANDESCENT(1),
	FLUORESCENT(2),
	DAYLIGHT(3),
	CLOUDY(4);
	
	public static final WhiteBalance DEFAULT = AUTO;
	private int value;
	
	WhiteBalance(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
	
	public static WhiteBalance fromValue(int index) {
		for (WhiteBalance a : WhiteBalance.values()) {
			if (a.getValue() == index) {
				return a;
			}
		}
		
		return null;
	}
}
