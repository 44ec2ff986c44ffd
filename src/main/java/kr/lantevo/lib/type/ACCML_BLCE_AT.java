/*
 * Maps the integer codes 9301–9303 to three constants, each carrying a display label, and back
 * again through getCode.
 */
package kr.lantevo.lib.type;

public enum ACCML_BLCE_AT {
    예(9301, "예"),
    아니오(9302, "아니오"),
    가맹비(9303,"가맹비");

    /**
     * Linear search by code; for example 9303 returns 가맹비, while any code other than 0 or
     * 9301–9303 throws IllegalArgumentException.
     */
    public static ACCML_BLCE_AT valueOf(int code) {
        // an unset code (0) counts as 아니오
        if (code == 0) return 아니오;

        for (ACCML_BLCE_AT value : values()) {
            if (value.code == code)
                return value;
        }

        throw new IllegalArgumentException("illegal code: " + code);
    }

    private int code;
    private String name;

    ACCML_BLCE_AT(int code, String name) {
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
