/*
 * Extends BaseResponse with a Data block whose info carries the receipt of one paid order. Callers
 * reach a value through getData().getInfo() and then a getter. Data and info are null until set,
 * so each level can be missing. Every receipt value is a string, including the amounts and the
 * rate, so nothing here does arithmetic or formatting.
 */
package com.lorvonia.cardforsik.model.pay;

import com.lorvonia.cardforsik.model.response.BaseResponse;

import java.io.Serializable;

/**
 * Answer of the payment receipt calls: the paid order under info. Not the account information
 * answer, which is UserResponses.AcctInfoResponse.
 */
public class PayInfoResponse extends BaseResponse {

    /**
     * Capitalized like Retcode and Message in BaseResponse.
     */
    private PayData Data;

    public PayData getData() {
        return Data;
    }

    public void setData(PayData data) {
        Data = data;
    }

    public static class PayData implements Serializable {

        /**
         * A single order, not a list; it is null when setInfo was never called.
         */
        private PayOrderInfo info;

        public PayOrderInfo getInfo() {
            return info;
        }

        public void setInfo(PayOrderInfo info) {
            this.info = info;
        }

        /**
         * Receipt texts, already formatted by the server for display.
         */
        public static class PayOrderInfo implements Serializable {

            private String title;
            /**
             * Kept as a string, so leading zeros in the number survive.
             */
            private String trans_no;
            private String pay_time;
            /**
             * The _format fields are display texts, and this class holds no numeric amount.
             */
            private String amount_format;
            private String pay_info;
            /**
             * Kept as one string; no coordinates are parsed from it here.
             */
            private String geoinfo;
            /**
             * A string, like MerchantInfo.rate; nothing here applies it.
             */
            private String rate;
            private String discount_amount_format;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTrans_no() {
                return trans_no;
            }

            public void setTrans_no(String trans_no) {
                this.trans_no = trans_no;
            }

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }

            public String getAmount_format() {
                return amount_format;
            }

            public void setAmount_format(String amount_format) {
                this.amount_format = amount_format;
            }

            public String getPay_info() {
                return pay_info;
            }

            public void setPay_info(String pay_info) {
                this.pay_info = pay_info;
            }

            public String getGeoinfo() {
                return geoinfo;
            }

            public void setGeoinfo(String geoinfo) {
                this.geoinfo = geoinfo;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getDiscount_amount_format() {
                return discount_amount_format;
            }

            public void setDiscount_amount_format(String discount_amount_format) {
                this.discount_amount_format = discount_amount_format;
            }
        }
    }
}
