/*
 * Response payload carrying a list of ServerInfo entries plus an athorg string and an orgnzt_ty
 * int, each with a plain getter and setter. The list starts empty, but setServerInfoList can
 * replace it with any list, including null, which addServerInfo then handles.
 */
package kr.lantevo.lib.api.resp.etc;

import com.bumdori.spring.annotation.Description;

import java.util.ArrayList;
import java.util.List;

import kr.lantevo.lib.api.resp.HCallResp;

public class GetServerInfoResp extends HCallResp {
    private static final long serialVersionUID = -5801470782502473632L;

    @Description("서버 정보 리스트")
    private List<ServerInfo> serverInfoList = new ArrayList<>();

    private String athorg;
    @Description("사용자 타입")
    private int orgnzt_ty;

    public List<ServerInfo> getServerInfoList() {
        return serverInfoList;
    }

    public void setServerInfoList(List<ServerInfo> serverInfoList) {
        this.serverInfoList = serverInfoList;
    }

    public void addServerInfo(ServerInfo serverInfo)
    {
        // Needed because setServerInfoList may have stored null; a fresh list is created on demand
        // so appending does not throw NullPointerException.
        if(serverInfoList == null)
            serverInfoList = new ArrayList<ServerInfo>();

        this.serverInfoList.add(serverInfo);
    }

    public int getOrgnzt_ty() {
        return orgnzt_ty;
    }

    public void setOrgnzt_ty(int orgnzt_ty) {
        this.orgnzt_ty = orgnzt_ty;
    }

    public String getAthorg() {
        return athorg;
    }

    public void setAthorg(String athorg) {
        this.athorg = athorg;
    }
}
