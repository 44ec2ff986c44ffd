/*
 * Maps fifteen non-contiguous codes from 1701 to 1741 to constants that carry no label.
 */
package kr.lantevo.lib.type;

public enum  MQTT_MESSAGE_TYPE
{
	로그인(1701),
	공지(1702),
	채팅(1703),
	기사위치(1704),
	기사위치요청(1705),
	시간설정(1706),
	기사상태(1707),
	적립금(1708),
	기타(1709),
	지연시간설정(1710),
    한줄공지(1720),
	가맹점접수시간(1727),
	운행콜취소요청(1731),
	음식준비완료(1740),
	기사도착알림(1741);

	/**
	 * An unknown code such as 1711 returns null instead of throwing, so callers must handle null.
	 */
	public static MQTT_MESSAGE_TYPE valueOf(int code) {
		for (MQTT_MESSAGE_TYPE value: values()) {
			if (value.code == code)
				return value;
		}

		return null;
	}

	private int code;

	MQTT_MESSAGE_TYPE(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
