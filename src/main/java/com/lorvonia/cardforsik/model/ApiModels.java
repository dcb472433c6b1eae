/*
 * Groups two response shapes as static nested classes. Each extends the common BaseResponse, so
 * the result code and message come with an added Data block, and the nested Serializable classes
 * follow the nesting of the response body. The nested BaseResponse has the same simple name as its
 * parent, so the parent is written with its full package name.
 */
package com.lorvonia.cardforsik.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the response models of the account and bill calls that have no class of their own.
 */
public class ApiModels {

    /**
     * Answer of the SMS-code check of the password reset: the common result plus
     * Data.auth_status.
     */
    public static class BaseResponse extends com.lorvonia.cardforsik.model.response.BaseResponse {

        /**
         * Capitalized like Retcode and Message in the parent; it is null until setData is called.
         */
        private AuthData Data;

        public AuthData getData() {
            return Data;
        }

        public void setData(AuthData data) {
            Data = data;
        }

        /**
         * Carries only auth_status. Its values are set by the server and are not checked here.
         */
        public static class AuthData implements Serializable {

            private String auth_status;

            public String getAuth_status() {
                return auth_status;
            }

            public void setAuth_status(String auth_status) {
                this.auth_status = auth_status;
            }
        }
    }

    /**
     * Answer of the bill list call: the bills of one card.
     */
    public static class BillQueryResponse
            extends com.lorvonia.cardforsik.model.response.BaseResponse {

        /**
         * Same capitalized Data as the other answers; it is null until set.
         */
        private BillQueryData Data;

        public BillQueryData getData() {
            return Data;
        }

        public void setData(BillQueryData data) {
            Data = data;
        }

        public static class BillQueryData implements Serializable {

            /**
             * Stays null until setBills is called, so getBills can return null rather than an
             * empty list.
             */
            private List<BillRecord> bills;

            public List<BillRecord> getBills() {
                return bills;
            }

            public void setBills(List<BillRecord> bills) {
                this.bills = bills;
            }

            /**
             * One bill; time_format and type_format are display texts made by the server.
             */
            public static class BillRecord implements Serializable {

                /**
                 * relate_id, type and amount are kept as received strings, and amount is never
                 * parsed into a number in this class.
                 */
                private String relate_id;
                private String type;
                private String amount;
                private String time_format;
                private String type_format;

                public String getRelate_id() {
                    return relate_id;
                }

                public void setRelate_id(String relate_id) {
                    this.relate_id = relate_id;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getAmount() {
                    return amount;
                }

                public void setAmount(String amount) {
                    this.amount = amount;
                }

                public String getTime_format() {
                    return time_format;
                }

                public void setTime_format(String time_format) {
                    this.time_format = time_format;
                }

                public String getType_format() {
                    return type_format;
                }

                public void setType_format(String type_format) {
                    this.type_format = type_format;
                }
            }
        }
    }
}
