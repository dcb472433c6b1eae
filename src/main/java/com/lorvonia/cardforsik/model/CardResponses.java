/*
 * Groups response wrappers for card calls. Each top-level class carries an int Retcode, a String
 * Message and a typed Data payload. CardQueryResponse splits accounts into succeeded and failed
 * lists, CardListResponse into normal and deleted lists, and SimpleResponse carries only a nested
 * message. Every class is a static nested type, so each can be created and serialized without a
 * CardResponses instance, which is itself not Serializable.
 */
package com.lorvonia.cardforsik.model;

import java.io.Serializable;
import java.util.List;

public class CardResponses {
    /**
     * 卡列表查询返回实体
     */
    public static class CardQueryResponse implements Serializable {

        /**
         * A primitive int, so a response whose code was never set reads 0 rather than null.
         */
        private int Retcode;
        /**
         * Capitalised field names stand as written. A mapper that binds by field name needs the
         * incoming keys spelled the same way.
         */
        private String Message;
        private CardQueryData Data;

        public int getRetcode() {
            return Retcode;
        }

        public void setRetcode(int Retcode) {
            this.Retcode = Retcode;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public CardQueryData getData() {
            return Data;
        }

        public void setData(CardQueryData Data) {
            this.Data = Data;
        }

        public static class CardQueryData implements Serializable {
            private List<SuccAccount> succ_accts;
            /**
             * Failed entries are untyped Objects, so callers must check and cast each element
             * themselves.
             */
            private List<Object> fail_accts;

            /**
             * Returns the stored list itself, which is null when never set.
             */
            public List<SuccAccount> getSucc_accts() {
                return succ_accts;
            }

            public void setSucc_accts(List<SuccAccount> succ_accts) {
                this.succ_accts = succ_accts;
            }

            public List<Object> getFail_accts() {
                return fail_accts;
            }

            public void setFail_accts(List<Object> fail_accts) {
                this.fail_accts = fail_accts;
            }

            /**
             * SuccAccount, NormalAccount and DeletedAccount have the same three fields but are
             * separate types, so one cannot be passed where another is expected.
             */
            public static class SuccAccount implements Serializable {

                private String id;
                private String card_no;
                /**
                 * Balance is kept as a String, so any arithmetic needs parsing first.
                 */
                private String balance;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCard_no() {
                    return card_no;
                }

                public void setCard_no(String card_no) {
                    this.card_no = card_no;
                }

                public String getBalance() {
                    return balance;
                }

                public void setBalance(String balance) {
                    this.balance = balance;
                }
            }
        }
    }

    /**
     * 卡列表查询返回实体
     */
    public static class CardListResponse implements Serializable {

        /**
         * Same layout as CardQueryResponse; only the Data type differs.
         */
        private int Retcode;
        private String Message;
        private CardListData Data;

        public int getRetcode() {
            return Retcode;
        }

        public void setRetcode(int Retcode) {
            this.Retcode = Retcode;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public CardListData getData() {
            return Data;
        }

        public void setData(CardListData Data) {
            this.Data = Data;
        }

        public static class CardListData implements Serializable {
            private List<NormalAccount> normal_accts;
            /**
             * Deleted accounts are kept in their own list rather than flagged inside normal_accts.
             */
            private List<DeletedAccount> del_accts;

            public List<NormalAccount> getNormal_accts() {
                return normal_accts;
            }

            public void setNormal_accts(List<NormalAccount> normal_accts) {
                this.normal_accts = normal_accts;
            }

            public List<DeletedAccount> getDel_accts() {
                return del_accts;
            }

            public void setDel_accts(List<DeletedAccount> del_accts) {
                this.del_accts = del_accts;
            }

            public static class NormalAccount implements Serializable {

                private String id;
                private String card_no;
                private String balance;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCard_no() {
                    return card_no;
                }

                public void setCard_no(String card_no) {
                    this.card_no = card_no;
                }

                public String getBalance() {
                    return balance;
                }

                public void setBalance(String balance) {
                    this.balance = balance;
                }
            }

            public static class DeletedAccount implements Serializable {

                private String id;
                private String card_no;
                private String balance;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCard_no() {
                    return card_no;
                }

                public void setCard_no(String card_no) {
                    this.card_no = card_no;
                }

                public String getBalance() {
                    return balance;
                }

                public void setBalance(String balance) {
                    this.balance = balance;
                }
            }
        }
    }

    public static class SimpleResponse implements Serializable {

        private int Retcode;
        private String Message;
        private SimpleData Data;

        public int getRetcode() {
            return Retcode;
        }

        public void setRetcode(int Retcode) {
            this.Retcode = Retcode;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public SimpleData getData() {
            return Data;
        }

        public void setData(SimpleData Data) {
            this.Data = Data;
        }

        public static class SimpleData implements Serializable {

            /**
             * This Message is separate from the top-level Message on SimpleResponse, so callers
             * must choose which one to show.
             */
            private String Message;

            public String getMessage() {
                return Message;
            }

            public void setMessage(String Message) {
                this.Message = Message;
            }
        }
    }
}
