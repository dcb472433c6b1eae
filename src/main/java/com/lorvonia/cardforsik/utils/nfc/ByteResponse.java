package com.lorvonia.cardforsik.utils.nfc;

import android.annotation.SuppressLint;

import java.util.Arrays;

/**
 * Common response class representing byte arrays
 */
public class ByteResponse {

	/**
	 * This placeholder holds one zero byte, so a null response reports length 1.
	 */
	public static final byte[] EMPTY = {0};

	protected byte[] data;

	protected ByteResponse(byte[] data) {
		this.data = (data == null ? EMPTY : data);
	}

	public int getLength() {
		return data.length;
	}

	/**
	 * Please note that this is usually a direct reference to the internal
	 * response array which must not get modified.
	 */
	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return HexUtil.toHexString(data, 0, data.length);
	}

	/**
	 * An APDU reply whose last two bytes are SW1 SW2. Input that is null or shorter than 2 bytes
	 * is replaced by 6F00, so the indexing below is always in bounds.
	 */
	public static final class StatusResponse extends ByteResponse {

		public static final byte[] EMPTY_DATA = new byte[0];
		public static final byte[] DEFAULT_RESPONSE = new byte[]{
				(byte) 0x6F, (byte) 0x00
		};

		public StatusResponse(byte[] data) {
			super(data == null || data.length < 2 ? DEFAULT_RESPONSE : data);
		}

		public byte getSw1() {
			return data[data.length - 2];
		}

		public byte getSw2() {
			return data[data.length - 1];
		}

		public short getStatusWord() {
			// Masking stops the sign extension of negative bytes. For example, 0x90 and 0x00 give
			// 0x9000.
			return (short) (((data[data.length - 2] << 8) & 0xFF00) | (data[data.length - 1] & 0xFF));
		}

		public boolean isSuccess() {
			return matchesStatus((short) 0x9000);
		}

		public boolean matchesStatus(short status) {
			return (getStatusWord() == status);
		}

		/**
		 * Returns the length of the data portion, that means the data portion
		 * without the status word on the end.
		 */
		@Override
		public int getLength() {
			return data.length - 2;
		}

		/**
		 * Returns the complete data portion of the answer if the status word
		 * is 0x9000. Otherwise an array with 0 length is returned.
		 */
		@Override
		@SuppressLint("NewApi")
		public byte[] getData() {
			return isSuccess() ? Arrays.copyOfRange(data, 0, getLength()) : EMPTY_DATA;
		}

	}


}
