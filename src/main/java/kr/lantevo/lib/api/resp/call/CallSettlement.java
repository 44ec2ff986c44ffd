/*
 * A serializable bean for one settlement record of a call, with a getter and setter for each field
 * and no logic of its own. The integer type field selects a display type and is matched against
 * the TYPE_ constants. Every other field uses a boxed or String type, so any of them can be null
 * when a source leaves it unset.
 */
package kr.lantevo.lib.api.resp.call;

import com.bumdori.spring.annotation.Description;

import java.io.Serializable;

public class CallSettlement implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds, as long as the
	 * field set stays compatible.
	 */
	private static final long serialVersionUID = -3994683880886633722L;

	/**
	 * These are public static but not final, so any code can reassign them and change what a
	 * comparison against them means.
	 */
	public static int TYPE_NEW = 0;
	public static int TYPE_CARD = 1;
	public static int TYPE_CASH = 2;
	public static int TYPE_END = 3;

    @Description("App UI Display Type")
	private int type;
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	@Description("Settlement ID")
	private Long sn;

	@Description("콜 ID")
	private Long call_sn;
	
	@Description("카드사")
	private String card_cmpny;

	@Description("카드번호")
    private String card_no;

	@Description("결과코드")
	private String result_code;

	@Description("결과메시지")
	private String result_msg;

	@Description("승인번호D")
	private String confm_no;
	
	@Description("승인날짜")
	private String confm_de;
	
	@Description("성공여부")
	private String succes_at;
	
	@Description("등록일시")
    private Long regist_dt;
	
    @Description("결제대행사")
	private Integer van;
    
    @Description("할부개월수")
    private String instlmt_month;
    
    @Description("취소요청여부")
    private String cancl_at;
    
    @Description("실결제금액")
    private Integer setle_amount;
    
    @Description("배달결제구분")
    private Integer setle_se;
    
    @Description("취소확정여부")
    private String cancl_cnfirm_at;

	public Long getSn()
	{
		return sn;
	}

	public void setSn(Long sn)
	{
		this.sn = sn;
	}
	
	public Long getCall_sn()
	{
		return call_sn;
	}

	public void setCall_sn(Long call_sn)
	{
		this.call_sn = call_sn;
	}
	
	public String getCard_cmpny()
	{
		return card_cmpny;
	}

	public void setCard_cmpny(String card_cmpny)
	{
		this.card_cmpny = card_cmpny;
	}
	
	public String getCard_no()
	{
		return card_no;
	}

	public void setCard_no(String card_no)
	{
		this.card_no = card_no;
	}
	
	public String getResult_code()
	{
		return result_code;
	}

	public void setResult_code(String result_code)
	{
		this.result_code = result_code;
	}

	public String getResult_msg()
	{
		return result_msg;
	}

	public void setResult_msg(String result_msg)
	{
		this.result_msg = result_msg;
	}

	public String getConfm_no()
	{
		return confm_no;
	}

	public void setConfm_no(String confm_no)
	{
		this.confm_no = confm_no;
	}

	public String getConfm_de()
	{
		return confm_de;
	}

	public void setConfm_de(String confm_de)
	{
		this.confm_de = confm_de;
	}
	
	public String getSucces_at()
	{
		return succes_at;
	}

	public void setSucces_at(String succes_at)
	{
		this.succes_at = succes_at;
	}

	public Long getRegist_dt()
	{
		return regist_dt;
	}

	public void setRegist_dt(Long regist_dt)
	{
		this.regist_dt = regist_dt;
	}
	
	public Integer getVan()
	{
		return van;
	}

	public void setVan(Integer van)
	{
		this.van = van;
	}
	
	public String getInstlmt_month()
	{
		return instlmt_month;
	}

	public void setInstlmt_month(String instlmt_month)
	{
		this.instlmt_month = instlmt_month;
	}
	
	public String getCancl_at()
	{
		return cancl_at;
	}

	public void setCancl_at(String cancl_at)
	{
		this.cancl_at = cancl_at;
	}
	
	public Integer getSetle_amount()
	{
		return setle_amount;
	}

	public void setSetle_amount(Integer setle_amount)
	{
		this.setle_amount = setle_amount;
	}
	
	public Integer getSetle_se()
	{
		return setle_se;
	}

	public void setSetle_se(Integer setle_se)
	{
		this.setle_se = setle_se;
	}

	public String getCancl_cnfirm_at()
	{
		return cancl_cnfirm_at;
	}

	public void setCancl_cnfirm_at(String cancl_cnfirm_at)
	{
		this.cancl_cnfirm_at = cancl_cnfirm_at;
	}
}
