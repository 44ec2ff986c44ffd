/*
 * Maps codes 2201–2203 to three constants whose labels are longer strings than the constant names.
 */
package kr.lantevo.lib.type;

public enum MRHST_CANCL_SE
{
	취소가능(2201, "운행건취소가능"),
	취소불가(2202, "운행건취소불가능"),
	취소수정불가(2203,"운행건취소,수정불가능");
	/**
	 * Returns null, not an exception, when no constant has the code.
	 */
	public static MRHST_CANCL_SE valueOf(int code) {
		for (MRHST_CANCL_SE value: values()) {
			if (value.code == code) {
				return value;
			}
		}

		return null;
	}

	private int code;
	private String name;

	MRHST_CANCL_SE(int code, String name) {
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
