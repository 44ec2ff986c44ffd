/*
 * Result codes for API responses, each pairing an int code with a Korean message for the user.
 * Codes are grouped by range: 100s for success and server-side errors, 200s for file and format
 * problems, 300s for permission and input checks, 500s for login and account state, 600s for
 * delivery call and balance states, 700 and the 1000s for accounts and money limits. valueOf(int)
 * maps a numeric code back to its constant.
 */
package kr.lantevo.lib.api.validation;

public enum Validation {
    SUCCESS(100, "성공하였습니다."),
    NOT_ALLOWED_SERVER(101, "해당 서버에서는 사용할 수 없는 기능입니다."),

    UNTREATED_EXCEPTION(150, "관리자에게 문의하세요."),
    DATABSE_EXCEPTION(151, "관리자에게 문의하세요. Code = [XXXX]"),
    GENERAL_EXCEPTION(152, "관리자에게 문의하세요."),

    FAIL_SAVE_FILE(200, "파일을 저장할 수 없습니다."),
    INVALID_FILE_FORMAT(201, "지원하지 않는 형식의 파일입니다."),
    INVALID_FORMAT(202, "지원하지 않는 형식입니다."),
    INVALID_FORMAT_DATE(203, "yyyy-MM-dd 형식이 아닙니다."),
    UNSUPPORTED_BANK(204, "지원하지 않는 은행입니다."),

    NOT_ALLOWED(300, "권한이 없습니다."),
    NOT_SERVICE_TIME(301, "이용 시간이 아닙니다."),
    DUPLICATED(302, "중복입니다."),
    INVALID_VALUE(303, "잘못된 값입니다."),
    INVALID_ADDRESS(304, "잘못된 주소입니다."),
    INVALID_ORGNZT_REQUEST(305, "잘못된 조직정보를 사용한 요청입니다."),
    GPS_VALUE_REQUIRED(306, "GPS값이 필요합니다."),

    INVALID_LOGIN(500, "아이디 또는 비밀번호를 확인하세요."),
    INVALID_CID(501, "인증되지 않은 휴대폰입니다."),
    INVALID_STATE_HFFC_NOT_SERVE(510, "재직 중이 아닙니다."),
    INVALID_STATE_OPER_NOT_SERVE(511, "운영 중이 아닙니다."),
    INVALID_STATE_WORK_NOT_SERVE(512, "재직 중이 아닙니다."),
    NOT_EXIST_VIRTUAL_ACCOUNT(513, "가상 계좌 정보가 없습니다."),
    NOT_EXIST_ACCOUNT(514, "계좌 정보가 없습니다"),
    NOT_EXIST_SERVER_INFO(515, "서버 정보가 없습니다."),

    TOO_MUCH_DLVR_CHRGE(600, "배송료는 5만원을 넘을 수 없습니다."),
    MRHST_LOCK_AT(601, "가맹점의 적립금이 부족합니다."),
    TOO_MANY_CALL(602, "월 제한 건 수 초과입니다."),
    INVALID_STATE_RCEPT_IMPRTY(603, "접수 불가 상태입니다."),
    INVALID_DLVR_STTUS_FOR_CANCEL(604, "주문 취소할 수 없는 상태입니다."),
    INVALID_DLVR_STTUS_ALREADY_COMPELTE(605, "이미 완료된 콜입니다."),
    INVALID_DLVR_STTUS_ALREADY_ALLOCATE(606, "이미 배차된 콜입니다."),
    /**
     * Shares code 606 with the constant above, so the two differ only by name and message.
     */
    INVALID_DLVR_STTUS_ALREADY_ALLOCATE_OTHER(606, "이미 다른 기사에세 배차된 콜입니다."),
    INVALID_DLVR_STTUS_FOR_PICKUP(607, "픽업할 수 없는 상태입니다."),
    INVALID_DLVR_STTUS_FOR_COMPLETE(608, "완료할 수 없는 상태입니다."),
    INVALID_DLVR_STTUS_FOR_SETLE(609, "결제 방법을 변경할 수 없는 상태입니다."),
    INVALID_DLVR_STTUS_FOR_REVERT_COMPLETE(610, "결제 취소 할 수 없는 상태입니다."),
    FAIL_CANCLE_COMPLETE_CALL(611,"콜 결제 취소에 실패했습니다."),
    INVALID_DLVR_STTUS_FOR_ALLOCATE_CONFIRM(612, "강제 배차 확인 할 수 없는 상태입니다."),
    INVALID_DLVR_STTUS_FOR_ALLOCATE_CANCEL(613, "강제 배차 취소 할 수 없는 상태입니다."),
    INVALID_DLVR_STTUS_FOR_POINT_CONFIRM(614, "강제 운행 확인 할 수 없는 상태입니다"),
    INVALID_DLVR_STTUS_NOT_COMPLETE(615, "완료된 콜이 아닙니다."),
    INVALID_DLVR_STTUS_FOR_FOODCHRGE(616, "음식값을 변경할 수 없는 상태입니다."),
    ORGNZT_NOT_OPER(617, "지점의 적립금이 부족합니다."),
    FAIL_COMPLETE_CALL(617, "콜 결제 완료에 실패했습니다."),
    WAIT_COMPLETE_WITHDRAW(618, "출금 처리 중입니다."),
    FAIL_REQUEST_WITHDRAW(619,"출금 요청에 실패했습니다."),
    WAIT_REQUEST_WITHDRAW(620,"출금 요청이 지연되고 있습니다."),
    ON_GOING_MERGED_CARD_SETTLEMENT(621, "분할 결제 중입니다. 확인 후 다시 요청해주세요."),
    TOO_FAR(622,"거리가 너무 멉니다."),
    DRIVER_LOW_BALANCE(623,"기사의 적립금이 부족합니다."),
    INVALID_DLVR_STTUS_TO_OPEN(624,"재접수 할수 없는 상태입니다."),
    MRHST_LOW_BALANCE(625, "가맹점의 적립금이 부족합니다."),

    EMPTY_ACCOUNT(700, "계좌 정보가 없습니다."),

    MONEY_BIGGER_THAN_BHF_RESERVE_MONEY(1000, "처리 금액이 지점 잔액보다 많습니다."),
    MONEY_BIGGER_THAN_TARGET_RESERVE_MONEY(1001, "처리 금액이 잔액보다 많습니다."),
    MONEY_BIGGER_THAN_LIMIT(1002, "1회 출금 요청 한도를 초과했습니다."),

    ALREADY_EXIST_MRHST_CSTMR(1101, "이미 존재하는 고객 전화번호입니다.");

    /**
     * Only the constructor assigns these and no setters exist, so each constant's code and message
     * stay fixed.
     */
    private int code;
    private String message;

    /**
     * Overloads the compiler-generated valueOf(String) with a lookup by number, scanning values()
     * in declaration order and returning the first match, so valueOf(606) yields
     * INVALID_DLVR_STTUS_ALREADY_ALLOCATE and valueOf(617) yields ORGNZT_NOT_OPER.
     */
    public static Validation valueOf(int code) {
        for (Validation value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        // A code with no constant, such as 0 or 400, ends here with IllegalArgumentException
        // instead of a null result.
        throw new IllegalArgumentException("illegal code: " + code);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    Validation(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
