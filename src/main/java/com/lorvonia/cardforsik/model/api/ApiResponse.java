/*
 * Extends BaseResponse with a Data block that carries the MAC2, the transaction date-time and the
 * terminal transaction number, all read through getData().
 */
package com.lorvonia.cardforsik.model.api;

import com.lorvonia.cardforsik.model.response.BaseResponse;

import java.io.Serializable;

/**
 * Answer of the card load calls (MAC request and write report): the MAC2 the card is credited
 * with and the terminal's transaction number and time.
 */
public class ApiResponse extends BaseResponse {

    private ApiData Data;

    public ApiData getData() {
        return Data;
    }

    public void setData(ApiData data) {
        Data = data;
    }

    public static class ApiData implements Serializable {

        /**
         * Kept as the received string; no hex or length check is made here.
         */
        private String mac2;
        /**
         * The date-time stays a string; nothing here parses it.
         */
        private String trans_date_time;
        /**
         * An int, unlike the string fields, so a missing value reads as 0 rather than null.
         */
        private int term_trans_no;

        public String getMac2() {
            return mac2;
        }

        public void setMac2(String mac2) {
            this.mac2 = mac2;
        }

        public String getTrans_date_time() {
            return trans_date_time;
        }

        public void setTrans_date_time(String trans_date_time) {
            this.trans_date_time = trans_date_time;
        }

        public int getTerm_trans_no() {
            return term_trans_no;
        }

        public void setTerm_trans_no(int term_trans_no) {
            this.term_trans_no = term_trans_no;
        }
    }
}
