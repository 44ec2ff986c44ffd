/*
 * Maps codes 7101–7104 to four constants and can also decode by display label, which here equals
 * each constant's name.
 */
package kr.lantevo.lib.type;

public enum SETLE_SE {
	현금(7101, "현금"),
	카드(7102, "카드"),
    선결제(7103, "선결제"),
	신용(7104, "신용");
	
	public static SETLE_SE valueOf(int code) {
		for (SETLE_SE value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("code [" + code + "] is not valid");
	}
	
	/**
	 * Compares the stored label with equals, so a null or unmatched name throws
	 * IllegalArgumentException; "카드" returns 카드.
	 */
	public static SETLE_SE valueOfName(String name) {
		for (SETLE_SE value : values())
			if (value.name.equals(name))
				return value;
		
		throw new IllegalArgumentException("name [" + name + "] is not valid");
	}
	
	private int code;
	private String name;
	
	SETLE_SE(int code, String name) {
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
