/*
 * Maps the codes 9101–9106 to six constants with display labels, including NONE at 9101.
 */
package kr.lantevo.lib.type;

public enum CARD_TRMNL_NO {
    NONE(9101, "사용하지않음"),
    PAYNOW(9102, "페이나우"),
    SMARTRO(9103, "스마트로"),
    KICC(9104, "KICC"),
    NICE(9105, "나이스"),
    KICCVAN(9106, "KICC VAN");

    /**
     * Linear scan over values(); for example 9104 returns KICC, and a code outside 9101–9106
     * throws IllegalArgumentException.
     */
    public static CARD_TRMNL_NO valueOfCode(int code) {
        for (CARD_TRMNL_NO value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    CARD_TRMNL_NO(int code, String name) {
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
