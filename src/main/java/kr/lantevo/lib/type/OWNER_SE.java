/*
 * Maps codes 1401–1407 to seven constants, HEDOFC through USER, each with a display label.
 */
package kr.lantevo.lib.type;

public enum OWNER_SE {
    HEDOFC(1401, "본사"),
    ECLL(1402, "총판"),
    BRFFC(1403, "지사"),
    BHF(1404, "지점"),
    MRHST(1405, "가맹점"),
    DRVER(1406, "기사"),
    USER(1407, "사용자");

    /**
     * Linear scan; 1405 returns MRHST, and anything outside 1401–1407 throws
     * IllegalArgumentException. Declaration order matches ascending code order.
     */
    public static OWNER_SE valueOf(int code) {
        for (OWNER_SE value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    OWNER_SE(int code, String name) {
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
