/*
 * Serializable record of one card transaction. It stores a compact timestamp string and formats it
 * on read. The trade type is stored as an already-resolved display string picked from a numeric
 * code at set time, so the raw code is not kept.
 */
package com.lorvonia.cardforsik.utils.nfc;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;

import java.io.Serializable;

public class TradeRecord implements Serializable{
	private long number;
	private String cardNumber;
	private String money;
	private String sign;
	private String exchangeDateTime;
	private String tradeType;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Needs at least 14 characters and ignores any beyond them. For example, "12345678901234"
	 * becomes "1234-56-78 90:12:34". Calling this before setExchangeHour throws
	 * NullPointerException because the field starts out null.
	 */
	public String getExchangeDateTime() {
		if(exchangeDateTime.length()<14) {
			return "";
		}
		return exchangeDateTime.substring(0, 4)
				+ "-" + exchangeDateTime.substring(4, 6)
				+ "-" + exchangeDateTime.substring(6,8)
				+ " " + exchangeDateTime.substring(8, 10)
				+ ":" + exchangeDateTime.substring(10, 12)
				+ ":" + exchangeDateTime.substring(12, 14);
	}

	/**
	 * Stores the full timestamp string that getExchangeDateTime slices, not just an hour.
	 */
	public void setExchangeHour(String exchangeHour) {
		this.exchangeDateTime = exchangeHour;
	}

	public String getTradeType() {
		return tradeType;
	}

	/**
	 * Parses the code as a decimal int, so null or non-numeric text throws NumberFormatException
	 * before anything is stored. Codes 6, 2 and 9 pick their own string resources, and every other
	 * number picks a general one. Resources are read through the application instance, so it must
	 * already exist.
	 */
	public void setTradeType(String tradeType) {
		Logger.log("trade_type", tradeType + "");
		int type = Integer.parseInt(tradeType);
		switch (type){
			case 6:
				this.tradeType = ResourceUtils.getString(NFCAssistantApplication.getInstance(), R.string.tx_xf);
				break;
			case 2:
				this.tradeType = ResourceUtils.getString(NFCAssistantApplication.getInstance(), R.string.recharge);
				break;
			case 9:
				this.tradeType = ResourceUtils.getString(NFCAssistantApplication.getInstance(), R.string.tx_fh);
				break;
			default:
				this.tradeType = ResourceUtils.getString(NFCAssistantApplication.getInstance(), R.string.tx_qt);
				break;
		}

	}
}
