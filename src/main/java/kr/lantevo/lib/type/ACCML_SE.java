/*
 * Pairs the codes 6101 and 6102 with two constants and their display labels; getCode returns the
 * stored code.
 */
package kr.lantevo.lib.type;

public enum ACCML_SE {
    선입금(6101, "선입금"),
    지입제(6102, "지입제");

    /**
     * An unknown code throws IllegalArgumentException rather than returning null, and 0 gets no
     * default here.
     */
    public static ACCML_SE valueOfCode(int code) {
        for (ACCML_SE value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    ACCML_SE(int code, String name) {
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
