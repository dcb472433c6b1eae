/*
 * Talks to a contactless card over IsoDep by sending ISO 7816 style APDU commands and turning the
 * replies into card, region, balance, transaction and discount objects. Every exchange goes
 * through transceive, which turns a transport failure into a one-byte reply, and isSuccess decides
 * each result from the last two bytes. The loading methods build hex command strings from amounts
 * and caller-supplied values. loadInit parses the card's balance, counter, random number and MAC1,
 * and antiTear keeps the TAC from a successful reply in proveTac for getProveTac. Only connect
 * opens the link and only close ends it.
 */
package com.lorvonia.cardforsik.utils.nfc;

import android.annotation.SuppressLint;
import android.nfc.tech.IsoDep;

import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.nfc.ByteResponse.StatusResponse;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class NfcCardReader extends BaseReader {

	/**
	 * Compared with getStatusWord's short, so 0x9000 is cast to short here to match its
	 * sign-extended value.
	 */
	private final short successStatus = (short) 0x9000;
	private final byte[] selectPseCmd = { 0x00, (byte) 0xA4, 0x04, 0x00, 0x0E,
			0x32, 0x50, 0x41, 0x59, 0x2E, 0x53, 0x59, 0x53, 0x2E, 0x44, 0x44,
			0x46, 0x30, 0x31 };
	private final byte[] aid = { (byte) 0xA0, 00, 00, 06, 50, 01, 01, 05 };

	private final byte[] readCardNoCmd = { 0x00, (byte) 0xB0, (byte) 0x95,
			0x00, 0x1E };
	private final byte[] readCardInfoCmd = { 0x00, (byte) 0xB0, (byte) 0x96,
			0x00, 0x37 };
	private final byte[] readRegionCmd = { 0x00, (byte) 0xB0, (byte) 0x97,
			0x00, 0x3C };

	private final byte[] verifyPinCmd = { 0x00, 0x20, 0x00, 0x00, 0x03, 0x12,
			0x34, 0x56 };

	private final byte[] balanceCmd = { (byte) 0x80, 0x5C, 0x00, 0x02,
			0x04 };

	private final IsoDep isoDep;
	/** The TAC in the answer to the last antiTear that the card answered with 9000. */
	private String proveTac;

	/**
	 * The IsoDep comes from the caller; connect must be called before any command is sent.
	 */
	public NfcCardReader(IsoDep isoDep) {
		this.isoDep = isoDep;
	}

	/**
	 * A failed connect is only logged and never thrown, so callers learn of it only through
	 * isConnected or failing replies.
	 */
	public void connect() {
		try {
			isoDep.connect();
		} catch (Exception e) {
			try {
				Logger.log("nfc_reader-resultString",
						e.getMessage());
			} catch (Exception logError) {
				logError.printStackTrace();
			}
		}
	}

	public void close() {
		try {
			isoDep.close();
		} catch (Exception e) {
			Logger.log("nfc_reader-resultString",
					e.getMessage());
		}
	}

	/**
	 * On any exception the reply is the single byte {0}. getStatusWord reads that as 0x8000, so
	 * isSuccess is false without a null check.
	 */
	public byte[] transceive(byte[] command) {
		byte[] result = null;
		try {
			result = isoDep.transceive(command);
		} catch (Exception e) {
			e.printStackTrace();
			result = new byte[] { 0 };
		}
		return result;
	}

	/**
	 * Returns false both when the link is down and when asking throws.
	 */
	public boolean isConnected() {
		boolean connected = false;
		try {
			connected = isoDep.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}

	public byte[] selectPse() {
		byte[] result = null;
		Logger.log("info", "MF命令：" + HexUtil.toHexString(selectPseCmd, 0, selectPseCmd.length));
		result = transceive(this.selectPseCmd);
		Logger.log("info", "MF结果：" + HexUtil.toHexString(result, 0, result.length));
		return result;
	}

	public byte[] selectApp() {
		byte[] result = null;
		// The SELECT command is the 4 header bytes, one length byte, then the AID, so 5 + 8 = 13
		// bytes.
		ByteBuffer buffer = ByteBuffer.allocate(5 + this.aid.length);
		buffer.put((byte) 0).put((byte) -92)
				.put((byte) 4).put((byte) 0);
		// The length byte comes from the array, so changing aid keeps the command consistent.
		buffer.put((byte) this.aid.length).put(this.aid);
		Logger.log("info",
				"AID命令：" + HexUtil.toHexString(buffer.array(), 0, buffer.array().length));
		result = transceive(buffer.array());
		Logger.log("info", "AID结果：" + HexUtil.toHexString(result, 0, result.length));
		return result;
	}

	/**
	 * Offsets are byte positions in the reply: 8-byte issuer code, type at 8, version at 9, a
	 * 10-byte card number at 10, then two 4-byte dates at 20 and 24. A non-success reply gives
	 * null.
	 */
	public CardInfo parseCardInfo(byte[] raw) {
		CardInfo cardInfo = null;
		if (isSuccess(raw)) {
			cardInfo = new CardInfo();
			cardInfo.setIssueCardCode(HexUtil.toHexString(raw, 0, 8));
			cardInfo.setAppType(HexUtil.toHexString(raw, 8, 1));
			cardInfo.setCardNo(HexUtil.toHexString(raw, 10, 10));
			cardInfo.setEffectiveDate(HexUtil.toHexString(raw, 20, 4));
			cardInfo.setExpiryDate(HexUtil.toHexString(raw, 24, 4));
			cardInfo.setVersion(HexUtil.toHexString(raw, 9, 1));
		}
		return cardInfo;
	}

	/**
	 * The amount is every byte but the trailing status word, read as one integer in hundredths. If
	 * toInt gives 1050 the result is "10.5", since "#.##" drops trailing zeros. A failed reply
	 * formats as "0".
	 */
	public String formatBalance(byte[] raw) {
		DecimalFormat format = new DecimalFormat("#.##");
		Double amount = Double.valueOf(0.0D);
		if (isSuccess(raw)) {
			int i = HexUtil.toInt(raw, 0, raw.length - 2);// 10进制的余额
			amount = Double.valueOf(i);
		}
		return format.format(amount.doubleValue() / 100.0D);
	}

	public CardInfo readCardInfo() {
		byte[] raw;
		CardInfo result = null;
		Logger.log("info",
				"15H：" + HexUtil.toHexString(readCardNoCmd, 0, readCardNoCmd.length));
		raw = transceive(this.readCardNoCmd);
		Logger.log("info", "15H结果：" + HexUtil.toHexString(raw, 0, raw.length));
		result = parseCardInfo(raw);
		return result;
	}

	/**
	 * The country takes bytes 0–3, the province 4–5 and the city 6–7, and the card type is byte
	 * 10. Bytes 8–9 are not read; a non-success reply gives null.
	 */
	public CardManageInfo readRegionInfo() {
		byte[] raw = null;
		CardManageInfo result = null;
		raw = transceive(this.readRegionCmd);
		HexUtil.toHexString(raw, 0, raw.length);
		if (isSuccess(raw)) {
			result = new CardManageInfo();
			result.setCountry(HexUtil.toHexString(raw, 0, 4));
			result.setProvince(HexUtil.toHexString(raw, 4, 2));
			result.setCity(HexUtil.toHexString(raw, 6, 2));
			result.setCardType(HexUtil.toHexString(raw, 10, 1));
			Logger.log("cardtype====", HexUtil.toHexString(raw, 10, 1));
		}
		return result;
	}

	public ShopRechargeResponse loadInit(int money, String terminalNo) {
		Logger.log("来看一看金额和手机号", money + "==//=="+ terminalNo);
		String hexmoney = null;
		// The amount becomes 8 hex digits, for example 100 gives "00000064".
		hexmoney = toHexPadded(money, 8);
		// The terminal number is placed into the command text unchanged, so it must already be hex
		// of the length the command expects.
		String load_cmd = "805000020B01" + hexmoney + terminalNo + "10";
		Logger.log("info", "圈存初始化：" + load_cmd);
		byte[] rawOrderCmd = HexUtil.hexToBytes(load_cmd);
		byte[] loadInitResult = transceive(rawOrderCmd);
		StatusResponse mStatusResponse = new StatusResponse(loadInitResult);
		return parseLoadInit(mStatusResponse);
	}

	/**
	 * Reads old balance (bytes 0–3), transaction number (4–5), random number (8–11) and MAC1
	 * (12–15). Bytes 6–7 are skipped, and algorithm id and key version are fixed values. It
	 * returns null unless the status is success and the reported length is at least 16.
	 */
	private ShopRechargeResponse parseLoadInit(StatusResponse resp) {
		ShopRechargeResponse rechargeResponse = null;
		if (resp.isSuccess()) {
			if (resp.getLength() >= 16) {
				rechargeResponse = new ShopRechargeResponse();
				byte[] mRaw = resp.getData();
				Logger.log("info", "圈存初始化结果：" + HexUtil.toHexString(mRaw, 0, mRaw.length));
				rechargeResponse.setOldBalance(HexUtil.toInt(mRaw, 0, 4));
				Logger.log("setOldBalance",
						HexUtil.toInt(mRaw, 0, 4) + "");
				rechargeResponse.setTransactionNo(HexUtil.toHexString(mRaw, 4, 2));
				Logger.log("setTransactionNo", HexUtil.toHexString(mRaw, 4, 2));
				rechargeResponse.setRandomNumber(HexUtil.toHexString(mRaw, 8, 4));
				Logger.log("setRandomNumber", HexUtil.toHexString(mRaw, 8, 4));
				rechargeResponse.setMAC1(HexUtil.toHexString(mRaw, 12, 4));
				Logger.log("mac1", HexUtil.toHexString(mRaw, 12, 4));
				rechargeResponse.setAlgorithmId("08");
				rechargeResponse.setKeyVersion("2.0.0");
			}

		}
		return rechargeResponse;
	}

	public byte[] readBalance() {
		byte[] raw = null;
		Logger.log("info",
				"余额指令：" + HexUtil.toHexString(balanceCmd, 0, balanceCmd.length));
		raw = transceive(this.balanceCmd);
		Logger.log("info", "余额结果：" + HexUtil.toHexString(raw, 0, raw.length));
		return raw;
	}

	public boolean isSuccess(byte[] raw) {
		Logger.log("raw__isOk", "--->" + getStatusWord(raw));
		return this.getStatusWord(raw) == successStatus;
	}

	/**
	 * With a reply ending 90 00, raw[length-2] sign-extends to 0xFFFFFF90. Shifting and OR-ing
	 * gives 0xFFFF9000, which the short cast turns into 0x9000. Replies shorter than two bytes
	 * give 0x8000, never a success.
	 */
	private short getStatusWord(byte[] raw) {
		int status = 0;
		int length = raw.length;
		Logger.log("raw___gwtSw", "___>" + length + "");

		// 0x8000 when the response is too short to carry SW1/SW2
		if (length < 2)
			status = 0x8000;
		else {
			status = (raw[length - 2] << 8) | (raw[length - 1] & 0xFF);
		}

		return (short) status;
	}

	/**
	 * Reads records 1 to 10 in order and stops at the first non-success reply, so the list holds
	 * at most 10 entries. A success reply under 23 bytes adds a null entry.
	 */
	public List<TradeRecord> readTransactions() {
		List<TradeRecord> list = new ArrayList<TradeRecord>();
		TradeRecord record = null;
		byte[] raw = null;
		for (byte i = 1; i <= 10; i++) {

			byte[] command = { 0x00, (byte) 0xB2, i, (byte) 0xC4, 0x00 };

			Logger.log("info", HexUtil.toHexString(command, 0, command.length));
			raw = transceive(command);
			Logger.log("info",
					"第" + i + "条交易记录:" + HexUtil.toHexString(raw, 0, raw.length));
			if (!isSuccess(raw)) {
				break;
			}
			record = parseTransaction(raw);
			list.add(record);
		}
		return list;
	}

	/**
	 * The amount is bytes 5–8 in hundredths, so 250 becomes "2.50". The type is byte 9, and the
	 * time is the 7 bytes from offset 16 as hex.
	 */
	private TradeRecord parseTransaction(byte[] raw) {
		TradeRecord record = null;
		if (raw.length >= 23) {
			record = new TradeRecord();
			record.setMoney(new DecimalFormat("#####0.00").format(HexUtil.toInt(raw,
					5, 4) / 100.00));
			record.setTradeType(HexUtil.toHexString(raw, 9, 1));
			record.setExchangeHour(HexUtil.toHexString(raw, 16, 7));
		}
		return record;
	}

	/**
	 * Left-pads Integer.toHexString output, in lowercase, with '0' up to len characters, so 100
	 * with len 4 gives "0064". Longer strings come back unchanged, and a negative number gives 8
	 * characters.
	 */
	private String toHexPadded(int number, int len) {
		String hexStr = Integer.toHexString(number);
		char[] hexArr = hexStr.toCharArray();
		if (hexArr.length < len) {
			char[] padded = new char[len];
			System.arraycopy(hexArr, 0, padded, len - hexArr.length,
					hexArr.length);
			for (int i = 0; i < len - hexArr.length; i++)
				padded[i] = '0';
			hexStr = new String(padded);
		}
		return hexStr;
	}

	/**
	 * Lc 0B is 11 bytes, so transDateTime and mac2 must add up to 22 hex digits and Le asks for 4
	 * bytes. It returns "SW_UNKNOWN" when the status matches StatusResponse.DEFAULT_RESPONSE. It
	 * returns the first 4 reply bytes as hex on success with length at least 4, and null
	 * otherwise.
	 */
	public String writeCardData(String transDateTime, String mac2) {
		String write_cmd = "805200000B" + transDateTime + mac2 + "04";
		Logger.log("写卡", "写卡指令:" + write_cmd);
		byte[] rawOrderCmd = HexUtil.hexToBytes(write_cmd);
		byte[] result = transceive(rawOrderCmd);
		// The logged command is the one already sent above, not a second exchange.
		Logger.log("写卡防拔指令", HexUtil.toHexString(rawOrderCmd, 0, rawOrderCmd.length));
		StatusResponse mStatusResponse = new StatusResponse(result);
		String resultStr = null;
		if (Arrays.equals(new byte[] { mStatusResponse.getSw1(),
				mStatusResponse.getSw2() }, StatusResponse.DEFAULT_RESPONSE)) {
			resultStr = "SW_UNKNOWN";
		} else if (mStatusResponse.isSuccess()) {
			int mlength = mStatusResponse.getLength();
			if (mlength >= 4) {
				Logger.log("info", "写卡指令结果:" + HexUtil.toHexString(result, 0, result.length));
				Logger.log("info", "raw的数据长度"+result.length);
				if (isSuccess(result)){
					resultStr = HexUtil.toHexString(result, 0, 4);
				}
				
				
				Logger.log("str", "最后的str"+resultStr);
			}
		}
		return resultStr;

	}

	public String getProveTac() {
		return proveTac;
	}

	public String antiTear(int money) {
		return antiTearCommand(money, "02");
	}

	/**
	 * Lc 02 means the amount must be 4 hex digits, so 100 gives "805A0002020064" then "08". It
	 * returns the status word as hex, or null if anything in the try throws. On failure proveTac
	 * keeps its earlier value.
	 */
	private String antiTearCommand(int money, String keyIndex) {
		String hexmoney = toHexPadded(money, 4);
		String command = "805A00" + keyIndex + "02" + hexmoney + "08";
		String statusWord = null;
		try {
			byte[] req = HexUtil.hexToBytes(command);
			Logger.log("防拔指令", HexUtil.toHexString(req, 0, req.length));
			byte[] responsemac = transceive(req);
			StatusResponse mStatusResponse = new StatusResponse(responsemac);
			byte[] sw12 = new byte[] { mStatusResponse.getSw1(),
					mStatusResponse.getSw2() };
			Logger.log("判断响应码，用于防拔", "判断响应码sw12:" + HexUtil.toHexString(sw12, 0, sw12.length));
			statusWord = HexUtil.toHexString(sw12, 0, sw12.length);
			// The answer is MAC2 (4 bytes), TAC (4 bytes) and the status word.
			if (mStatusResponse.isSuccess() && responsemac.length >= 10) {
				// Bytes 4–7 of a reply of at least 10 bytes are the TAC; bytes 0–3 are MAC2.
				proveTac = HexUtil.toHexString(responsemac, 4, 4);
			}

		} catch (Exception e) {
			Logger.log("e1111====", e.toString());
		}
		return statusWord;
	}

	/**
	 * Offsets here count hex characters, two per byte, so substring(12, 14) is byte 6. The
	 * "reserved" text from character 32 onward also includes the trailing "9000". Only type,
	 * start, end and count reach the result; any other reply gives null.
	 */
	public DiscountInfo readDiscount() {
		DiscountInfo result = null;
		byte[] command = HexUtil.hexToBytes("00B20DD400");
		byte[] resp = transceive(command);
		String str = HexUtil.toHexString(resp, 0, resp.length);
		Logger.log("read720d", str);
		if (str.endsWith("9000")) {
			result = new DiscountInfo();
			String infoStr = "原始数据：" + str + "\n";
			infoStr += "记录标识：" + str.substring(0, 4) + "\n";
			infoStr += "记录长度：" + str.substring(4, 6) + "\n";
			infoStr += "应用有效标识：" + str.substring(6, 8) + "\n";
			infoStr += "互联互通交易标识：" + str.substring(8, 10) + "\n";
			infoStr += "应用锁定标志：" + str.substring(10, 12) + "\n";
			infoStr += "优惠类型：" + str.substring(12, 14) + "\n";
			infoStr += "优惠开始时间：" + str.substring(14, 22) + "\n";
			infoStr += "优惠截止时间：" + str.substring(22, 30) + "\n";
			infoStr += "优惠计次：" + str.substring(30, 32) + "\n";
			infoStr += "本规范预留：" + str.substring(32) + "\n";
			Logger.log("优惠信息", infoStr);
			result.setDiscountType(str.substring(12, 14));
			result.setDiscountBeginTime(str.substring(14, 22));
			result.setDiscountEndTime(str.substring(22, 30));
			result.setDiscountNum(str.substring(30, 32));
		} else {
			Logger.log("read720-----else", "读卡错误");
		}
		return result;
	}

}
