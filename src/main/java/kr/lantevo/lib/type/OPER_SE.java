/*
 * Maps codes 2101 and 2102 to YES and NO, each carrying a display label.
 */
package kr.lantevo.lib.type;

public enum OPER_SE {
    YES(2101, "운영"),
    NO(2102, "미운영");

    /**
     * Named valueOfCode rather than valueOf; an unmatched code throws IllegalArgumentException
     * instead of falling back to NO.
     */
    public static OPER_SE valueOfCode(int code) {
        for (OPER_SE value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    OPER_SE(int code, String name) {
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
