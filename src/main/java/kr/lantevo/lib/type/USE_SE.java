/*
 * Maps codes 1101 and 1102 to YES and NO, each with a display label.
 */
package kr.lantevo.lib.type;

public enum USE_SE {
    YES(1101, "사용"),
    NO(1102, "미사용");

    /**
     * Code 1101 is also B2B_ID's only code, so callers must choose the enum by context; unmatched
     * codes throw.
     */
    public static USE_SE valueOfCode(int code) {
        for (USE_SE value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    USE_SE(int code, String name) {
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
