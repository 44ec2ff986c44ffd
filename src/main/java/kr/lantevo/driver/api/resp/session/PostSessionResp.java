package kr.lantevo.driver.api.resp.session;

import kr.lantevo.lib.api.resp.HCallResp;

/**
 * Reply to a login; the session id itself comes in the "sessionId" response header.
 */
public class PostSessionResp extends HCallResp {
    private static final long serialVersionUID = -2364071290734615021L;
}
