/*
 * Maps codes 7501–7504 to four constants and their labels, and back again via getCode.
 */
package kr.lantevo.lib.type;

public enum DLVR_CHRGE_MTHD {
	DONG(7501, "동별"),
	BUILDING(7502, "건물별"),
	DISTANCE(7503, "거리별"),
	AREA(7504, "범위별");
	
	/**
	 * Matches by code only; for example 7503 gives DISTANCE, and an unlisted code throws with
	 * "illegal code: " plus the value.
	 */
	public static DLVR_CHRGE_MTHD valueOf(int code) {
		for (DLVR_CHRGE_MTHD value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("illegal code: " + code);
	}
	
	private int code;
	private String name;
	
	DLVR_CHRGE_MTHD(int code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
}
