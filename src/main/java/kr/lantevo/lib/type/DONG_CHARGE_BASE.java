/*
 * Maps codes 8501–8503 to UNSPECIFIED, HDONG and LDONG, each with a display label.
 */
package kr.lantevo.lib.type;

public enum DONG_CHARGE_BASE {
    UNSPECIFIED(8501, "일반"),
    HDONG(8502, "행정동"),
    LDONG(8503, "법정동");

    /**
     * Linear scan by code; 8502 yields HDONG, and no zero default applies, so an unset 0 throws
     * IllegalArgumentException.
     */
    public static DONG_CHARGE_BASE valueOf(int code) {
        for (DONG_CHARGE_BASE value : values())
            if (value.code == code)
                return value;

        throw new IllegalArgumentException("illegal code: " + code);
    }

    private int code;
    private String name;

    DONG_CHARGE_BASE(int code, String name) {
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
