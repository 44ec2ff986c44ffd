/*
 * Maps codes 1801 and 1802 to YES and NO with display labels.
 */
package kr.lantevo.lib.type;

public enum MRHST_RSRVMNEY_TR {
    YES(1801, "예"),
    NO(1802, "아니오");

    /**
     * After the zero check, a linear scan matches 1801 or 1802; any other nonzero code, negative
     * ones included, throws IllegalArgumentException, so only 0 gets a default.
     */
    public static MRHST_RSRVMNEY_TR valueOf(int code) {
        // an unset code (0) counts as NO
        if (code == 0) return MRHST_RSRVMNEY_TR.NO;

        for (MRHST_RSRVMNEY_TR value : values()) {
            if (value.code == code)
                return value;
        }

        throw new IllegalArgumentException("illegal code: " + code);
    }

    private int code;
    private String name;

    MRHST_RSRVMNEY_TR(int code, String name) {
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
