/*
 * Response payload that gathers long ids one at a time through addMrhst and hands out the backing
 * list itself, so callers can change it.
 */
package kr.lantevo.lib.api.resp.etc;

import com.bumdori.spring.annotation.Description;

import java.util.ArrayList;
import java.util.List;

import kr.lantevo.lib.api.resp.HCallResp;

public class GetCaralcLimitMrhstListResp extends HCallResp {
    private static final long serialVersionUID = -5801470782502473632L;

    @Description("배차 제한 가맹점 리스트")
    private List<Long> caralcLimitMrhstList = new ArrayList<>();

    /**
     * Each call boxes the id to Long and appends it, keeping duplicates and insertion order.
     */
    public void addMrhst(long mrhst)
    {
        caralcLimitMrhstList.add(mrhst);
    }

    public List<Long> getCaralcLimitMrhstList() {
        return caralcLimitMrhstList;
    }
}
