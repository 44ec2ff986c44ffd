/*
 * Maps code 1201 to IN and code 1202 to OUT, each with a display label.
 */
package kr.lantevo.lib.type;

public enum IPP_SE {
	IN(1201, "입금"),
	OUT(1202, "출금");
	
	/**
	 * Any other code, including 0, throws IllegalArgumentException.
	 */
	public static IPP_SE valueOf(int code) {
		for (IPP_SE value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("illegal code: " + code);
	}
	
	private int code;
	private String name;
	
	IPP_SE(int code, String name) {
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
