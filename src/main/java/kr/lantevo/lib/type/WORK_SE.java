/*
 * Maps codes 4101–4103 to three constants whose labels equal their names.
 */
package kr.lantevo.lib.type;

public enum WORK_SE {
    재직(4101, "재직"),
    휴직(4102, "휴직"),
    퇴직(4103, "퇴직");

    /**
     * Shares all three codes with HFFC_SE, so both decode the same stored value; an unknown code
     * throws IllegalArgumentException with "illegal code: " and the value.
     */
    public static WORK_SE valueOf(int code) {
        for (WORK_SE value : values()) {
            if (value.code == code) {
                return value;
            }
        }

        throw new IllegalArgumentException("illegal code: " + code);
    }

    private int code;
    private String name;

    WORK_SE(int code, String name) {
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
