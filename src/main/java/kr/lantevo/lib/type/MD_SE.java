/*
 * Maps code 5901 to DAY and code 5902 to MONTH, each with a single-character display label.
 */
package kr.lantevo.lib.type;

public enum MD_SE {
   DAY(5901 , "일"),
   MONTH(5902, "월");

   /**
    * Matches by code and throws IllegalArgumentException for any other value.
    */
   public static MD_SE valueOf(int code) {
       for (MD_SE value : values())
           if (value.code == code)
               return value;

       throw new IllegalArgumentException("code [" + code + "] is not valid");
   }

   private int code;
   private String name;

   MD_SE(int code, String name) {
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
