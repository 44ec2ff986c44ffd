/*
 * Maps fifteen codes from 3601 to 3615 to constants with labels; declaration order differs from
 * code order because SNOW (3611) is listed last, after NIGHT5.
 */
package kr.lantevo.lib.type;

public enum PRMIUM_CODE {
    SUN(3601 ,"일요일"),
    MON(3602 ,"월요일"),
    TUE(3603 ,"화요일"),
    WED(3604 ,"수요일"),
    THE(3605 ,"목요일"),
    FRI(3606 ,"금요일"),
    SAT(3607 ,"토요일"),
    FREE(3608 ,"공휴일"),
    RAIN(3609 ,"비"),
    NIGHT1(3610 ,"심야1"),
    NIGHT2(3612 ,"심야2"),
    NIGHT3(3613 ,"심야3"),
    NIGHT4(3614 ,"심야4"),
    NIGHT5(3615 ,"심야5"),
    SNOW(3611 ,"눈");

    /**
     * The linear scan ignores declaration order, so 3611 still returns SNOW; an unknown code
     * returns null rather than throwing.
     */
    public static PRMIUM_CODE valueOfCode(int code) {
        for (PRMIUM_CODE value : values()) {
            if (value.code == code)  {
                return value;
            }
        }
        return null;
    }

    private int code;
    private String name;

    PRMIUM_CODE(int code, String name) {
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
