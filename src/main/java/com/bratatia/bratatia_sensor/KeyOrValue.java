/*
 * Holds shared constants: preference keys and their defaults, server endpoints, column and table
 * names, colours, a request code, and matched string and int codes for each kind of database
 * access. Most members are static and public, so any class reads them directly. SESSION_ID,
 * DEVICE_NAME_VALUE and the other non-final fields can also be reassigned from anywhere, which
 * makes them process-wide shared state.
 */
package com.bratatia.bratatia_sensor;

public class KeyOrValue
{
    // 세션 아이디 ////
    public static String SESSION_ID = "";
    /**
     * Key under which the session id is stored or sent. SESSION_ID above is a mutable static
     * holding the current value.
     */
    public static String SESSION_ID_KEY = "sessionId";
    //////////////////

    // 기기 이름 /////
    public static String DEVICE_NAME_KEY = "Device Name Key";
    /**
     * Mutable and not final, so its value is whatever was last assigned anywhere in the process.
     * It starts as an empty string.
     */
    public static String DEVICE_NAME_VALUE = "";
    ////////////////

    // 이미 연결되어 있는가 ////
    public static String ALREADY_CONNECT_KEY = "Already Connect Key";
    /**
     * A boolean default, so this key is read as a boolean flag and not as text.
     */
    public static boolean ALREADY_CONNECT_DEFAULT = false;
    ///////////////////////

    // 로그아웃 인텐트 엑스트라 키 ///
    public static final String LOGOUT_INTENT_EXTRA_KEY = "Logout Intent Extra Key";
    /**
     * Fallback used when an intent carries no extra under the logout key.
     */
    public static final boolean LOGOUT_INTENT_EXTRA_DEFAULT = false;
    //////////////////////////////

    // 전화번호 키와 디폴트 값 /////
    public static final String PHONE_NUMBER_KEY = "Phone Number Key";
    /**
     * Empty-string default for reads of the phone number key.
     */
    public static final String PHONE_NUMBER_DEFAULT = "";
    ////////////////////////////

    // 로그인 데이터 키와 디폴트 값 ///
    public static final String LOGIN_DATA_KEY = "Login Data Key";
    /**
     * Empty-string default for reads of the login data key.
     */
    public static final String LOGIN_DATA_DEFAULT = "";
    ////////////////////////////

    // 자동로그인 체크 키와 디폴트 값 /////
    public static final String AUTO_LOGIN_CHECK_KEY = "Auto Login Check Key";
    /**
     * Auto-login stays off unless a true value has been stored under this key.
     */
    public static final boolean AUTO_LOGIN_CHECK_DEFAULT = false;
    ////////////////////////////////

    // 로그인 데이터 저장 체크박스 키와 디폴트 값 ////////
    public static final String LOGIN_DATA_SAVE_CHECK_BOX_KEY = "Login Data Save Check Box Key";
    /**
     * The save-login checkbox starts unchecked unless a stored value says otherwise.
     */
    public static final boolean LOGIN_DATA_SAVE_CHECK_BOX_DEFAULT = false;
    ////////////////////////////////////////

    // 내부저장소 ///////
    public static final String INTERNAL_DATA = "Internal Data";
    ///////////////////

    // 기기 UUID 키 /////
    public static String DEVICE_UUID_KEY = "Device UUID Key";
    /**
     * Like the device name, the key and its default are not final, so both can be reassigned at
     * run time.
     */
    public static String DEVICE_UUID_DEFAULT = "";
    ////////////////

    // 더이상 묻지 않음 키와 디폴트 값 ////
    public static final String DONT_SHOW_AGAIN_KEY = "Dont Show Again";
    /**
     * MainActivity reads this flag in the preferences file named by INTERNAL_DATA. With the
     * default false, the permission dialog is shown and permissions are checked again on each
     * launch.
     */
    public static final boolean DONT_SHOW_AGAIN_DEFAULT = false;
    ///////////////////////////

    // 서버 /////
    public static final String SERVER = "https://platform.api-host.example:18033/";
    /////////

    ///////////////////// URL ///////////////////////
    public static final String DATA_INSERT_URL = "https://cf.backend-host.example/develop3/to_be_update/data_insert.php";
    /**
     * These endpoints share one base path, which differs from SERVER above. Each constant names
     * the script for a single operation.
     */
    public static final String RUN_STATUS_UPDATE_URL = "https://cf.backend-host.example/develop3/to_be_update/run_status_update.php";
    public static final String MAC_ADDRESS_UPDATE_URL = "https://cf.backend-host.example/develop3/to_be_update/mac_address_update.php";
    public static final String MAC_ADDRESS_SELECT_URL = "https://cf.backend-host.example/develop3/to_be_update/mac_address_select.php";
    public static final String RUN_DATE_UPDATE_URL = "https://cf.backend-host.example/develop3/to_be_update/run_date_update.php";
    public static final String TOTAL_MOVING_DISTANCE_SELECT_URL = "https://cf.backend-host.example/develop3/to_be_update/total_moving_distance_select.php";
    public static final String DB_ACCESS_URL = "https://cf.backend-host.example/develop3/to_be_update/db_access.php";
    ////////////////////////////////////////////////

    ///////////////////// COLUMN /////////////////////////
    public static final String COLUMN_PHONE_NUMBER = "rPhoneNumer";
    /**
     * Column names must match the server table exactly, spelling included, so copy them as they
     * stand.
     */
    public static final String COLUMN_SENSOR_MAC = "rSensorMac";
    ////////////////////////////////////////////////

    // 버전 ///
    public static final String VERSION = "22.01.19.1";
    ////////

    // 새버전 다운 //
    public static final String NEW_VERSION_DOWNLOAD_LINK = "https://www.download-host.example/files/gogosafe/%EA%B3%A0%EA%B3%A0%EC%84%B8%EC%9D%B4%ED%94%842.apk";
    public static final String APK_FILE_NAME = "고고세이프2.apk";
    ///////////////

    // 버전 확인 URL ///
    public static final String VERSION_CHECK_URL = "https://cf.backend-host.example/develop3/version/version.txt";
    ////////////////////////

    // 권한 코드 //
    public static final int REQUEST_PERMISSION_CODE = 132;
    //////////////

    // 상태 글자 색 //
    public static final int STATE_ON_TEXT_COLOR = 0xFFFF9B0C;
    /**
     * Colours are ARGB ints. The leading 0xFF makes them fully opaque, so they can go straight to
     * setTextColor.
     */
    public static final int STATE_OFF_TEXT_COLOR = 0xFF737373;
    //////////

    // 러닝 상태 //////
    public static final String RUN_STATUS_N = "N";
    /**
     * Run status is sent as a one-letter string, "Y" or "N", and not as a boolean.
     */
    public static final String RUN_STATUS_Y = "Y";
    ///////////////

    // 초록 색 값 ///
    public static final int GREEN = 0xFF009600;
    //////////////

    // 빨간 색 값 ///
    public static final int RED = 0xFFFF0000;
    //////////////

    // DB 구분 값 ///////
    public static final String DB_ACCESS_VERSION_UPDATE = "0";
    /**
     * Each access kind has a string code and an int code with the same number. Keep the two in
     * step when adding a kind. The defined numbers are 0, 1, 2, 3 and 5, and no pair takes 4.
     */
    public static final int DB_ACCESS_TYPE_CHECK_VERSION_UPDATE = 0;

    public static final String DB_ACCESS_RUN_STATUS_UPDATE = "1";
    /**
     * Same number as the string "1" above.
     */
    public static final int DB_ACCESS_TYPE_CHECK_RUN_STATUS_UPDATE = 1;

    public static final String DB_ACCESS_MAC_ADDRESS_UPDATE = "2";
    /**
     * Same number as the string "2" above.
     */
    public static final int DB_ACCESS_TYPE_CHECK_MAC_ADDRESS_UPDATE = 2;

    public static final String DB_ACCESS_SENSOR_DATA_INSERT = "3";
    /**
     * Same number as the string "3" above.
     */
    public static final int DB_ACCESS_TYPE_CHECK_SENSOR_DATA_INSERT = 3;

    public static final String DB_ACCESS_TOTAL_MOVING_DISTANCE_UPDATE = "5";
    /**
     * Same number as the string "5" above. A new kind needs a number that no pair uses yet.
     */
    public static final int DB_ACCESS_TYPE_TOTAL_MOVING_DISTANCE_UPDATE = 5;
    ////////////////////////

    /////////  테이블 /////////
    public static final String TABLE_RIDER_INFO = "tb_rider_info";
    ///////////////////////////
}
