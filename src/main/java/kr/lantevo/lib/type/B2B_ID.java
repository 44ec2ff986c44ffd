/*
 * Single-constant enum that maps code 1101 to one constant and its label.
 */
package kr.lantevo.lib.type;

public enum B2B_ID {
    바나프레소(1101, "바나프레소");

    /**
     * Code 1101 is also USE_SE.YES, so the enum type, not the number, decides the meaning; any
     * other code throws.
     */
    public static B2B_ID valueOfCode(int code) {
        for (B2B_ID value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    B2B_ID(int code, String name) {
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
