/*
 * Maps codes 5701, 5702 and 5709 to HOME, COMPANY and ETC with display labels.
 */
package kr.lantevo.lib.type;

public enum TEL_SE {
	HOME(5701, "집"),
	COMPANY(5702, "회사"),
	ETC(5709, "기타");
	
	/**
	 * Codes 5703–5708 are unassigned and throw IllegalArgumentException.
	 */
	public static TEL_SE valueOf(int code) {
		for (TEL_SE value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("code [" + code + "] is not valid");
	}
	
	private int code;
	private String name;
	
	TEL_SE(int code, String name) {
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
