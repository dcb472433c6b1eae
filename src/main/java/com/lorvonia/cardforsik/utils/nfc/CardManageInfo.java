/*
 * Serializable holder for region and card-type codes kept as strings that start out empty. Two
 * getters turn codes into display labels, while getCardTypeCode and the setters work with the raw
 * code.
 */
package com.lorvonia.cardforsik.utils.nfc;

import java.io.Serializable;

public class CardManageInfo implements Serializable {
	private String Country = "";// 国家代码
	private String Province = "";// 省市代码
	private String City = "";// 城市代码
	private String CardType = "";// 卡类别代码

	public String getCountry() {
		return Country;
	}

	public void setCountry(String Country) {
		this.Country = Country;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String Province) {
		this.Province = Province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String City) {
		this.City = City;
	}
	
	/**
	 * Only a single city code is recognised, compared ignoring case. Any other value, including
	 * the empty default, gives an empty name.
	 */
	public String getCityName(){
		String cityName = "";
		if (this.City.equalsIgnoreCase("4540")) {
			cityName = "枣庄市";
		}
		return cityName;
	}

	/**
	 * Returns a label rather than the stored code. Matching ignores case, so "7d" and "7D" give
	 * the same label. Any code not listed, including the empty default, gives the fallback label
	 * set on the first line.
	 */
	public String getCardType() {
		String cardType = "未知";
		if (this.CardType.equalsIgnoreCase("01")) {
			cardType = "普通卡";
		} else if (this.CardType.equalsIgnoreCase("02")) {
			cardType = "学生卡";
		} else if (this.CardType.equalsIgnoreCase("03")) {
			cardType = "老人卡";
		} else if (this.CardType.equalsIgnoreCase("04")) {
			cardType = "测试卡";
		} else if (this.CardType.equalsIgnoreCase("05")) {
			cardType = "军人卡";
		} else if (this.CardType.equalsIgnoreCase("7D")) {
			cardType = "爱心卡";
		} else if (this.CardType.equalsIgnoreCase("7E")) {
			cardType = "福利卡";
		} else if (this.CardType.equalsIgnoreCase("96")) {
			cardType = "设置卡";
		} else if (this.CardType.equalsIgnoreCase("95")) {
			cardType = "司机卡";
		} else if (this.CardType.equalsIgnoreCase("94")) {
			cardType = "员工卡";
		}
		return cardType;
	}
	
	public String getCardTypeCode(){
		return this.CardType;
	}

	public void setCardType(String CardType) {
		this.CardType = CardType;
	}

	@Override
	public String toString() {
		// Prints getCardType, so it shows the label rather than the code. super.toString() here is
		// Object's class-and-hash string.
		return "CardManageInfo [Country=" + Country + ", Province=" + Province
				+ ", CardType=" + CardType + ", getCountry()=" + getCountry()
				+ ", getProvince()=" + getProvince() + ", getCardType()="
				+ getCardType() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
}
