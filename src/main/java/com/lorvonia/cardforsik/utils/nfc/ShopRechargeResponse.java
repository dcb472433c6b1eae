/*
 * Plain Serializable holder for six recharge values: an int balance and five strings. It has no
 * validation, and the strings stay null until set.
 */
package com.lorvonia.cardforsik.utils.nfc;

import java.io.Serializable;

public class ShopRechargeResponse implements Serializable {
	private int oldBalance;
	private String transactionNo;
	private String keyVersion;
	private String algorithmId;
	private String randomNumber;
	private String MAC1;

	public int getOldBalance() {
		return oldBalance;
	}

	public void setOldBalance(int oldBalance) {
		this.oldBalance = oldBalance;
	}

	public String getTransactionNo() {
		return transactionNo;
	}

	public void setTransactionNo(String transactionNo) {
		this.transactionNo = transactionNo;
	}

	public String getKeyVersion() {
		return keyVersion;
	}

	public void setKeyVersion(String keyVersion) {
		this.keyVersion = keyVersion;
	}

	public String getAlgorithmId() {
		return algorithmId;
	}

	public void setAlgorithmId(String algorithmId) {
		this.algorithmId = algorithmId;
	}

	public String getRandomNumber() {
		return randomNumber;
	}

	public void setRandomNumber(String randomNumber) {
		this.randomNumber = randomNumber;
	}

	public String getMAC1() {
		return MAC1;
	}

	public void setMAC1(String mAC1) {
		MAC1 = mAC1;
	}

	/**
	 * The printed label is not this class's name, so searching logs for the class name will not
	 * find these lines.
	 */
	@Override
	public String toString() {
		// Each string field is wrapped in single quotes, so an unset field prints as the bare word
		// null and an empty one as two quotes.
		return "CardInitShopRechargeResponse{" +
				"oldBalance=" + oldBalance +
				", transactionNo='" + transactionNo + '\'' +
				", keyVersion='" + keyVersion + '\'' +
				", algorithmId='" + algorithmId + '\'' +
				", randomNumber='" + randomNumber + '\'' +
				", MAC1='" + MAC1 + '\'' +
				'}';
	}
}
