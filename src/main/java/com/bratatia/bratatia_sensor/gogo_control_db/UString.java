/*
 * Static string helpers. They cover digit-only checks with int and long parsing that falls back to
 * 0, comma-grouped number and won formatting, and phone validation and locale formatting. Also
 * included are URL extraction joined by "===", name masking, and distance text in meters or
 * kilometers. Nothing keeps state between calls.
 */
package com.bratatia.bratatia_sensor.gogo_control_db;

import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UString {

    private static final String TAG = UString.class.getSimpleName();

    /**
     * Null, empty, signed or non-digit input returns 0. A digit string past Integer.MAX_VALUE,
     * such as "2147483648", passes isNumber, but Integer.valueOf throws, and the catch turns that
     * into 0 as well.
     */
    public static int convertToInt(String str) {

        if (UString.isEmpty(str) || !isNumber(str)) {
            return 0;
        } else {
            try {
                return Integer.valueOf(str);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

    }

    /**
     * Accepts only ASCII '0' to '9', so "-5" and "1.0" are false. An empty string returns true
     * because the loop never runs, which is why the converters test emptiness first.
     */
    public static boolean isNumber(String s) {

        int size = s.length();
        for (int i = 0; i < size; i++) {
            int character = s.charAt(i) - '0';
            if ((character < 0) || (character > 9)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike convertToInt there is no catch, so a digit string beyond Long.MAX_VALUE, for example
     * 20 nines, throws NumberFormatException to the caller.
     */
    public static Long convertToLong(String str) {

        if (TextUtils.isEmpty(str) || !isNumber(str)) {
            return 0l;
        } else {
            return Long.valueOf(str);
        }

    }

    public static String changeNumberTerm(long input_num){
        String result_num;
        // "###,###" groups by thousands using the default locale's separator: 1234567 becomes
        // "1,234,567".
        DecimalFormat df = new DecimalFormat("###,###");
        result_num = df.format(input_num);
        return result_num;
    }

    public static String changeNumberWon(long input_num){
        String result_num;
        DecimalFormat df = new DecimalFormat("###,###");
        result_num = df.format(input_num);
        // Same grouping with a won suffix: 5000 becomes "5,000 원".
        return result_num+" 원";
    }


    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isNull(String str) {
        if(isEmpty(str)) return true;
        // Also treats the literal text "null" as absent, as produced when a null value is
        // serialized into a string.
        if("null".equals(str)) return true;
        return false;
    }

    public static String byteToHexString(byte[] buffer, int length) {
        String str = "";
        for (int c = 0; c < length; c++) {
            // Each byte becomes two uppercase hex digits plus a space, so {0x0A, 0xFF} with length
            // 2 gives "0A FF " with a trailing space. length must not exceed buffer.length.
            str += String.format("%02X ", buffer[c] & 0xff);
        }
        return str;
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && Patterns.PHONE.matcher(phoneNumber).matches();
    }

    public static boolean isValidCellPhoneNumber(String cellphoneNumber){
        boolean returnValue = false;
        // Mobile prefixes 010 to 019, then groups of 3–4 and 4 digits, optionally separated by
        // dashes, spaces or ")". Both "010-1234-5678" and "01012345678" match.
        String regex = "^\\s*(010|011|012|013|014|015|016|017|018|019)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(cellphoneNumber);
        if(m.matches()){
            returnValue = true;
        }
        return returnValue;
    }

    public static String getPhoneNumberFormat(String phone) {
        if( isEmpty(phone) ) return "";
        String phoneNumberFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            String countryCode;
            // API 21 and later formats using the device locale's country as the default region.
            countryCode = Locale.getDefault().getCountry();
            phoneNumberFormat = PhoneNumberUtils.formatNumber(phone, countryCode);


        } else {

            // < API Level 21
            phoneNumberFormat = PhoneNumberUtils.formatNumber(phone);
        }
        return phoneNumberFormat;
    }

    /**
     * 문자열에서 url 주소를 추출하여 "==="로 이어 붙여 리턴하는 함수
     * @param str
     * @returns 추출된 url 목록 문자열
     */
    public static String UrlHtml(String str){

        StringBuffer sb        = new StringBuffer();
        String regex = "(http|https|ftp)://[^\\s^\\.]+(\\.[^\\s^\\.^\"^']+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        while (m.find()) {
            //m.group(0)에 parsing url주소가 들어 있음..
            System.out.println("===" + m.group(0));
            // The separator goes only between matches: two URLs give "u1===u2", and no match gives
            // "".
            if( sb.length() == 0 ) sb.append(m.group(0));
            else sb.append("===" + m.group(0));
        }
        return sb.toString();
    }


    /**
     * "ab" becomes "a*", "abc" becomes "ab*", and longer strings keep two characters: "abcd"
     * becomes "ab**". With isReceiver, only the first three remain ("ab*"). Length 0 or 1 returns
     * "". A null target throws inside the try and is returned as is.
     */
    public static String mask(String target, boolean isReceiver) {
        String returnString = "";
            try {

                char[] charArray = target.toCharArray();

                if(charArray.length == 2) {
                    charArray[1] = '*';
                    returnString = new String(charArray);
                }

                if (charArray.length == 3) {
                    charArray[2] = '*';
                    returnString = new String(charArray);
                }

                if (charArray.length > 3) {
                    for (int i = 0; i < charArray.length; i++) {
                        if (i > 1) {
                            charArray[i] = '*';
                        }
                    }
                    returnString = new String(charArray);

                    if(isReceiver){
                        returnString = returnString.substring(0,3);

                    }

                }

            } catch (Exception e) {
                return target;
            }
            return returnString;
    }

    public static boolean containsHangul(String str){
        // True if any Hangul jamo or syllable appears anywhere in the string.
        if(Pattern.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*", str)) {
            return true;
        }
        return false;

    }

    public static String maskName(String target, boolean isReceiver) {
        return mask(target, isReceiver);
    }

    public static String formatDistance(double size)
    {
        float modify_size = (float) size;
        String unit = "m";
        // 500 and above switch to kilometers, so 500 is shown as "0.5 Km".
        if (size < 500) {
        } else {
            modify_size = modify_size / 1000;
            unit = "Km";
        }

        DecimalFormat format;
        if (unit.equals("Km")) {
            // Kilometers keep at most two decimals: 1234 becomes "1.23 Km".
            format = new DecimalFormat("##.##");
        } else {
            format = new DecimalFormat(" ");
        }

        String str = format.format(modify_size);

        StringBuilder resultBuffer = new StringBuilder(str);
        resultBuffer.append(" ");
        resultBuffer.append(unit);

        return resultBuffer.toString();
    }

    /**
     * Divides by 1000 and formats with no minimum integer digit, so 500 gives ".5" and 1234 gives
     * "1.23". Zero returns "0" directly, without formatting.
     */
    public static String formatKillo(double size)
    {
        if(size == 0) return "0";
        float modify_size = (float) size;
        modify_size = modify_size / 1000;

        DecimalFormat format;
        format = new DecimalFormat(".##");

        String str = format.format(modify_size);

        StringBuilder resultBuffer = new StringBuilder(str);

        return resultBuffer.toString();
    }

}
