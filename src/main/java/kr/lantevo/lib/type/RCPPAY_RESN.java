/*
 * Maps seventeen codes from 1601 to 1618, skipping 1607, to constants with display labels; each
 * label equals its constant's name except for CASH.
 */
package kr.lantevo.lib.type;

public enum RCPPAY_RESN {
	CASH(1601, "현금"),
	충전금(1602, "충전금"),
	출금요청(1603, "출금요청"),
	일정액(1604, "일정액"),
	월정액(1605, "월정액"),
	출금취소(1606, "출금취소"),
	수수료(1608, "수수료"),
	프로그램사용료(1609, "프로그램사용료"),
	신용(1610, "신용"),
	소득세(1611, "소득세"),
	부가세(1612, "부가세"),
	추가금(1613, "추가금"),
	월관리추가금(1614, "월관리추가금"),
	봉사료(1615, "봉사료"),
	봉사료처리수수료(1616, "봉사료처리수수료"),
	소득세원천징수전체(1617, "소득세원천징수전체"),
	소득세원천징수일부(1618, "소득세원천징수일부");
	
	/**
	 * 1607 is unassigned, so it throws IllegalArgumentException like any other unlisted code; for
	 * example 1612 returns 부가세.
	 */
	public static RCPPAY_RESN valueOf(int code) {
		for (RCPPAY_RESN value : values())
			if (value.code == code)
				return value;
		
		throw new IllegalArgumentException("code [" + code + "] is not valid");
	}
	
	private int code;
	private String name;
	
	RCPPAY_RESN(int code, String name) {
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
