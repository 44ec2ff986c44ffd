package kr.lantevo.lib.api.resp.call;

import com.bumdori.spring.annotation.Description;

import java.io.Serializable;

/**
 * A serializable bean describing an earlier call, with getters and setters for each field.
 * Equality and hashing depend only on callSn, so two instances with the same callSn count as the
 * same entry in sets and map keys even when every other field differs. toString lists all eleven
 * fields under a "Call [" prefix.
 */
public class PrevCall implements Serializable 
{
	private static final long serialVersionUID = -1582291650312437243L;

	@Description("콜번호")
	private Long callSn;
	
	@Description("요청 일시")
	private Long reqDt;
	
	@Description("결제 방법")
	private Integer setleSe;

	@Description("실제 결제 방법")
	private Integer realSetleSe;
	
	@Description("배달 상태")
	private Integer dlvrSttus;
	
	@Description("배달상태 변경 일시")
	private Long dlvrSttusDt;
	
	@Description("출발 정보")
	private String startInfo;
	
	@Description("도착 정보")
	private String alocInfo;
	
	@Description("기사명")
	private String drverNm;
	
	@Description("배달료")
	private Integer dlvrChrge;
	
	@Description("거리")
	private Integer dstnc;

	public Long getCallSn() {
		return callSn;
	}

	public void setCallSn(Long callSn) {
		this.callSn = callSn;
	}

	public Long getReqDt() {
		return reqDt;
	}

	public void setReqDt(Long reqDt) {
		this.reqDt = reqDt;
	}

	public Integer getSetleSe() {
		return setleSe;
	}

	public void setSetleSe(Integer setleSe) {
		this.setleSe = setleSe;
	}

	public Integer getRealSetleSe() {
		return realSetleSe;
	}

	public void setRealSetleSe(Integer realSetleSe) {
		this.realSetleSe = realSetleSe;
	}

	public Integer getDlvrSttus() {
		return dlvrSttus;
	}

	public void setDlvrSttus(Integer dlvrSttus) {
		this.dlvrSttus = dlvrSttus;
	}

	public Long getDlvrSttusDt() {
		return dlvrSttusDt;
	}

	public void setDlvrSttusDt(Long dlvrSttusDt) {
		this.dlvrSttusDt = dlvrSttusDt;
	}

	public String getStartInfo() {
		return startInfo;
	}

	public void setStartInfo(String startInfo) {
		this.startInfo = startInfo;
	}

	public String getAlocInfo() {
		return alocInfo;
	}

	public void setAlocInfo(String alocInfo) {
		this.alocInfo = alocInfo;
	}

	public String getDrverNm() {
		return drverNm;
	}

	public void setDrverNm(String drverNm) {
		this.drverNm = drverNm;
	}

	public Integer getDlvrChrge() {
		return dlvrChrge;
	}

	public void setDlvrChrge(Integer dlvrChrge) {
		this.dlvrChrge = dlvrChrge;
	}

	public Integer getDstnc() {
		return dstnc;
	}

	public void setDstnc(Integer dstnc) {
		this.dstnc = dstnc;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 * 1 plus the hash of callSn: a null callSn gives 31, and callSn 5 gives
		// 31 + 5 = 36.
		result = prime * result + ((callSn == null) ? 0 : callSn.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means a subclass instance never equals a PrevCall, even when both
		// have the same callSn.
		if (getClass() != obj.getClass())
			return false;
		PrevCall other = (PrevCall) obj;
		// Two instances whose callSn is null are equal, which matches hashCode giving both the
		// same value of 31.
		if (callSn == null) {
			if (other.callSn != null)
				return false;
		} else if (!callSn.equals(other.callSn))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Every field is concatenated directly, so a field that is unset prints as "null".
		return "Call [callSn=" + callSn + ", reqDt=" + reqDt + ", setleSe="
				+ setleSe + ", realSetleSe=" + realSetleSe + ", dlvrSttus="
				+ dlvrSttus + ", dlvrSttusDt=" + dlvrSttusDt + ", startInfo="
				+ startInfo + ", alocInfo=" + alocInfo + ", drverNm="
				+ drverNm + ", dlvrChrge=" + dlvrChrge + ", dstnc=" + dstnc
				+ "]";
	}

	
}
