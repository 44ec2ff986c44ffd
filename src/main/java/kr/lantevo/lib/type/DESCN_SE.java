/*
 * Maps codes 2001–2004 to REQUEST, ACCEPT, REJECT and HOLD, each with a display label.
 */
package kr.lantevo.lib.type;

public enum DESCN_SE {
    REQUEST(2001, "요청"),
    ACCEPT(2002, "승인"),
    REJECT(2003, "거부"),
    HOLD(2004, "보류");

    /**
     * Overloads the compiler-generated valueOf(String), which still looks constants up by name;
     * this overload matches the numeric code and throws on a miss.
     */
    public static DESCN_SE valueOf(int code) {
        for (DESCN_SE value : values())
            if (value.code == code) return value;

        throw new IllegalArgumentException("code [" + code + "] is not valid");
    }

    private int code;
    private String name;

    DESCN_SE(int code, String name) {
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
