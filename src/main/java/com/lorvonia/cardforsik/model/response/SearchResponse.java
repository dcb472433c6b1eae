/*
 * Carries one answer of the poll that runs while a pay code is shown, as a Data block of five text
 * fields. A reader checks type first, because which of the other fields mean anything depends on
 * it.
 */
package com.lorvonia.cardforsik.model.response;

import java.io.Serializable;

/**
 * Answer of the pay-code notification poll: what happened to the payment the shown code
 * started.
 */
public class SearchResponse extends BaseResponse {

    /**
     * Null until set, so check it before reading the fields.
     */
    private SearchData Data;

    public SearchData getData() {
        return Data;
    }

    public void setData(SearchData data) {
        Data = data;
    }

    /**
     * type "1" carries the result ("succ" or other, with errmsg), type "2" asks for the pay
     * password for pay_id.
     */
    public static class SearchData implements Serializable {

        /**
         * Compare as "1".equals(type), so a missing type matches neither case instead of throwing.
         */
        private String type;
        private String result;
        private String pay_id;
        private String amount;
        private String errmsg;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getPay_id() {
            return pay_id;
        }

        public void setPay_id(String pay_id) {
            this.pay_id = pay_id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }
    }
}
