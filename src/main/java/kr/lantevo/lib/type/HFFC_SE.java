/*
 * Maps codes 4101–4103 to SERVE, LEAVE and RETIRE with display labels.
 */
package kr.lantevo.lib.type;

public enum HFFC_SE {
    SERVE(4101, "재직"),
    LEAVE(4102, "휴직"),
    RETIRE(4103, "퇴직");

    /**
     * WORK_SE uses the same three codes and labels, so a stored 4102 decodes as LEAVE here and as
     * 휴직 there; unknown codes throw.
     */
    public static HFFC_SE valueOf(int code) {
        for (HFFC_SE value : values())
            if (value.code == code)
                return value;

        throw new IllegalArgumentException("illegal code: " + code);
    }

    private int code;
    private String name;

    HFFC_SE(int code, String name) {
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
