/*
 * Carries the answer to a recharge call: a Data block with the charge order's id, amount and
 * status, plus a PayParams block for WeChat payment. A caller reads getData(), keeps charge_id to
 * follow the order, and when pay_params is present hands its seven values to the WeChat pay
 * request unchanged. Only status and timestamp are numbers; every other value is text as the
 * server sent it. Both nested classes are Serializable, so the data can travel in a Bundle.
 */
package com.lorvonia.cardforsik.model.response;

import java.io.Serializable;

/**
 * Answer of the recharge calls: the charge order and, when the order is paid through WeChat,
 * the parameters the WeChat pay request is built from.
 */
public class RechargeResponse extends BaseResponse {

    /**
     * Null until set, so check it before reading charge_id or pay_params.
     */
    private RechargeData Data;

    public RechargeData getData() {
        return Data;
    }

    public void setData(RechargeData data) {
        Data = data;
    }

    public static class RechargeData implements Serializable {

        private String charge_id;
        private String amount;
        /**
         * An int here, while OrderDetail keeps its status as a string; it stays 0 if never set.
         */
        private int status;
        /**
         * Can be null, so test it before building the pay request.
         */
        private PayParams pay_params;

        public String getCharge_id() {
            return charge_id;
        }

        public void setCharge_id(String charge_id) {
            this.charge_id = charge_id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public PayParams getPay_params() {
            return pay_params;
        }

        public void setPay_params(PayParams pay_params) {
            this.pay_params = pay_params;
        }

        /**
         * WeChat pay parameters, passed on to the WeChat pay request as they are.
         */
        public static class PayParams implements Serializable {

            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * Named packages because package is a reserved word in Java and cannot name a field.
             */
            private String packages;
            private String noncestr;
            /**
             * The one number among the pay values, so it must be turned into text with
             * String.valueOf wherever the request takes strings.
             */
            private int timestamp;
            /**
             * Covers the values above, so none of them may be altered before they are passed on.
             */
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public String getPackages() {
                return packages;
            }

            public void setPackages(String packages) {
                this.packages = packages;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(int timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
