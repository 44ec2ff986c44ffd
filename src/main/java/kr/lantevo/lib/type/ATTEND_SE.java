/*
 * Maps the codes 7701–7706 to six constants that carry only a code and no display label.
 */
package kr.lantevo.lib.type;

public enum ATTEND_SE {
	출근(7701),
	퇴근(7702),
	식사중(7703),
	화장실(7704),
	휴식중(7705),
    수리중(7706);
	
	/**
	 * Returns null for an unknown code, so callers must check before use.
	 */
	public static ATTEND_SE valueOf(int code) {
		for (ATTEND_SE value: values()) {
			if (value.code == code)
				return value;
		}
		
		return null;
	}
	
	private int code;
	
	ATTEND_SE(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
