/*
 * Maps twelve non-contiguous codes from 7001 to 7080 to constants with display labels.
 */
package kr.lantevo.lib.type;

public enum DLVR_STTUS {
	대기(7001, "대기"),
    대기완료(7002, "대기완료"),
    대기취소(7003, "대기취소"),
	보류(7005 , "보류"),
	예약(7007, "예약"),
	접수대기(7009, "접수대기"),
	접수(7010, "접수"),
	배차(7015, "배차"),
	운행(7020, "운행"),
    픽업(7030, "픽업"),
	완료(7035, "완료"),
	취소(7080, "취소");
	
	/**
	 * Only exact matches succeed, so gaps such as 7004 or 7050 throw IllegalArgumentException;
	 * declaration order, and so ordinal and compareTo, follows ascending code order.
	 */
	public static DLVR_STTUS valueOf(int code) {
		for (DLVR_STTUS value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("code [" + code + "] is not valid");
	}
	
	private int code;
	private String name;
	
	DLVR_STTUS(int code, String name) {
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
