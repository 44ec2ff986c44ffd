/*
 * Maps codes 1901–1905 to five constants whose display labels equal their constant names.
 */
package kr.lantevo.lib.type;

public enum MRHST_SE {
	가맹점(1901, "가맹점"),
	고객(1902, "고객"),
	편의점(1903, "편의점"),
	대리점(1904, "대리점"),
	브랜드샵(1905, "브랜드샵");
	
	/**
	 * Because of that, getName and name() agree for every constant; an unlisted code throws
	 * IllegalArgumentException.
	 */
	public static MRHST_SE valueOf(int code) {
		for (MRHST_SE value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("code [" + code + "] is not valid");
	}
	
	private int code;
	private String name;
	
	MRHST_SE(int code, String name) {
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
