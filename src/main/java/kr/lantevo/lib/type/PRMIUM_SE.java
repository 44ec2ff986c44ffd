/*
 * Maps codes 1301 and 1302 to WON and PERCENTAGE, labelled with a currency unit or a percent sign.
 */
package kr.lantevo.lib.type;

public enum PRMIUM_SE {
    WON(1301, "원"),
    PERCENTAGE(1302, "%");

    /**
     * Uses the same codes as AMOUNT_SE; an unmatched code throws IllegalArgumentException.
     */
    public static PRMIUM_SE valueOfCode(int code) {
        for (PRMIUM_SE value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    PRMIUM_SE(int code, String name) {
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
