package kr.lantevo.lib.api.resp.etc;

import java.io.Serializable;

/**
 * One entry of GetServerInfoResp's server list.
 */
public class ServerInfo implements Serializable {
    private static final long serialVersionUID = 2816473095127648011L;
}
