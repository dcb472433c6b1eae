/*
 * Carries the answer to an order status query in three nested levels: the response, which adds a
 * Data block to what BaseResponse holds, then OrderData, which wraps one OrderDetail under
 * order_info. A caller walks getData().getOrder_info() and reads the fields from there, checking
 * each level for null first. Every detail field is kept as text, amount and status included, so
 * status is compared as a string. The nested classes are Serializable, so a read order can be put
 * into a Bundle or an Intent extra.
 */
package com.lorvonia.cardforsik.model.response;

import java.io.Serializable;

/**
 * Answer of the order status queries (recharge orders and pay orders): the order under
 * order_info.
 */
public class OrderInfoResponse extends BaseResponse {

    /**
     * Null until set, so check it before reaching order_info.
     */
    private OrderData Data;

    public OrderData getData() {
        return Data;
    }

    public void setData(OrderData data) {
        Data = data;
    }

    public static class OrderData implements Serializable {

        private OrderDetail order_info;

        public OrderDetail getOrder_info() {
            return order_info;
        }

        public void setOrder_info(OrderDetail order_info) {
            this.order_info = order_info;
        }

        /**
         * The order. status stays a string: "0" still waiting, "1" paid and ready to write to
         * the card, "2" done, "3" failed with msg as the reason.
         */
        public static class OrderDetail implements Serializable {

            private String id;
            private String type;
            /**
             * Compare as "1".equals(status), which is false when status is null;
             * status.equals("1") would throw instead.
             */
            private String status;
            /**
             * Text, so it must be parsed before any arithmetic.
             */
            private String amount;
            private String succ_time;
            private String card_no;
            private String msg;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getSucc_time() {
                return succ_time;
            }

            public void setSucc_time(String succ_time) {
                this.succ_time = succ_time;
            }

            public String getCard_no() {
                return card_no;
            }

            public void setCard_no(String card_no) {
                this.card_no = card_no;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }
}
