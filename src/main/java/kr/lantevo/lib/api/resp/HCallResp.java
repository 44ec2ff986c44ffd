package kr.lantevo.lib.api.resp;

import com.bumdori.spring.annotation.Description;

import java.io.Serializable;

/**
 * Base of every control-server response: a result code (see Validation) and its message.
 */
public class HCallResp implements Serializable {
    private static final long serialVersionUID = 4511389702711738219L;

    @Description("결과 코드")
    private Integer cd;

    @Description("결과 메시지")
    private String msg;

    public Integer getCode() {
        return cd;
    }

    public void setCd(Integer cd) {
        this.cd = cd;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
