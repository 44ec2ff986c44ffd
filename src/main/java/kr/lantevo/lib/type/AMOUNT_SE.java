/*
 * Maps codes 1301 and 1302 to two constants, labelled with a currency unit or a percent sign.
 */
package kr.lantevo.lib.type;

public enum AMOUNT_SE {
    WON(1301, "원"),
    PERCENTABE(1302, "%");

    /**
     * Uses the same codes as PRMIUM_SE, so a stored value decodes with either enum; an unmatched
     * code throws IllegalArgumentException.
     */
    public static AMOUNT_SE valueOfCode(int code) {
        for (AMOUNT_SE value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    AMOUNT_SE(int code, String name) {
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
