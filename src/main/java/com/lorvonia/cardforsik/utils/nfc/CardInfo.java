/*
 * Serializable holder for card identity fields, all stored as strings that start out empty. The
 * two date getters turn a stored run of digits into a dashed form, while toString prints the raw
 * stored values.
 */
package com.lorvonia.cardforsik.utils.nfc;

import java.io.Serializable;

public class CardInfo implements Serializable {
	private String IssueCardCode="";//发单城市代码
	private String CardNo="";//卡号
	private String EffectiveDate="";//有效日期
	private String ExpiryDate="";//过期日期
	private String AppType="";
	private String Version = "";
	
	public String getIssueCardCode() {
		return IssueCardCode;
	}
	public void setIssueCardCode(String issueCardCode) {
		IssueCardCode = issueCardCode;
	}
	public String getCardNo() {
		return CardNo;
	}
	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}
	public String getAppType() {
		return AppType;
	}
	public void setAppType(String appType) {
		AppType = appType;
	}
	/**
	 * Inserts dashes after the 4th and 6th characters. For example, "12345678" becomes
	 * "1234-56-78". A stored value shorter than 6 characters gives an empty string, and exactly 6
	 * characters ends with a bare dash.
	 */
	public String getEffectiveDate() {
		if(EffectiveDate.length()<6)
			return "";
		return EffectiveDate.substring(0,4) + "-" + EffectiveDate.substring(4,6) + "-" + EffectiveDate.substring(6);
	}
	public void setEffectiveDate(String effectiveDate) {
		EffectiveDate = effectiveDate;
	}
	public String getExpiryDate() {
		if(ExpiryDate.length()<6)
			return "";
		return ExpiryDate.substring(0,4)+ "-" + ExpiryDate.substring(4,6) + "-" + ExpiryDate.substring(6);
	}
	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	@Override
	public String toString() {
		return "CardInfo [CardNo=" + CardNo
				+ ", EffectiveDate=" + EffectiveDate + ", ExpiryDate="
				+ ExpiryDate + ", AppType=" + AppType + ", Version="
				+ Version + "]";
	}
}
