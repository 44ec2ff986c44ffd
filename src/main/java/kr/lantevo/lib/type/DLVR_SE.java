/*
 * Maps codes 7201–7204 and 7209 to five constants with display labels.
 */
package kr.lantevo.lib.type;

public enum DLVR_SE {
	FOOD(7201, "음식"),
	심부름(7202, "심부름"),
	광역(7203, "광역"),
	편의점(7204, "편의점"),
	기타(7209, "기타");
	
	/**
	 * The codes skip 7205–7208, so those throw IllegalArgumentException like any other unlisted
	 * value.
	 */
	public static DLVR_SE valueOf(int code) {
		for (DLVR_SE value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("code [" + code + "] is not valid");
	}
	
	private int code;
	private String name;
	
	DLVR_SE(int code, String name) {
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
