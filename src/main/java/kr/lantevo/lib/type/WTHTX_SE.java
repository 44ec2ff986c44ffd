/*
 * Maps codes 6201–6203 to NONE, INCOME and TAX, with display labels.
 */
package kr.lantevo.lib.type;

public enum WTHTX_SE {
	NONE(6201, ""),
	INCOME(6202, "소득세"),
	TAX(6203, "부가세");
	
	/**
	 * Linear scan by code; 6202 returns INCOME, and any other code throws
	 * IllegalArgumentException.
	 */
	public static WTHTX_SE valueOfCode(int code) {
		for (WTHTX_SE value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("code [" + code + "] is not valid");
	}
	
	private int code;
	private String name;
	
	WTHTX_SE(int code, String name) {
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
