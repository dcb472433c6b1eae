/*
 * Response wrappers for login, real-name and account-info calls, each with an int Retcode, a
 * String Message and a typed Data payload. Wrappers and payloads are static nested Serializable
 * classes, so each can be built and serialized on its own. The outer class has no members.
 * AcctInfoResponse nests one level deeper, with its fields under acct_info.
 */
package com.lorvonia.cardforsik.model;

import java.io.Serializable;

public class UserResponses implements Serializable {
    /**
     * 登录成功返回实体对象
     */
    public static class LoginResponse implements Serializable {

        /**
         * A primitive int, so an unset code reads 0.
         */
        private int Retcode;
        private String Message;
        private LoginData Data;

        public int getRetcode() {
            return Retcode;
        }

        public void setRetcode(int retcode) {
            Retcode = retcode;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public LoginData getData() {
            return Data;
        }

        public void setData(LoginData data) {
            Data = data;
        }

        /**
         * No serialVersionUID is declared, so changing the fields changes the computed one and
         * breaks older serialized copies.
         */
        public static class LoginData implements Serializable {

            /**
             * token, user_id and status are plain strings; this class does not validate them.
             */
            private String token;
            private String user_id;
            private String status;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }

    /**
     * 实名认证返回实体对象
     */
    public static class RealNameResponse implements Serializable {

        private int Retcode;
        private String Message;
        private RealNameData Data;

        public int getRetcode() {
            return Retcode;
        }

        public void setRetcode(int retcode) {
            Retcode = retcode;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public RealNameData getData() {
            return Data;
        }

        public void setData(RealNameData data) {
            Data = data;
        }

        public static class RealNameData implements Serializable {

            private String name;
            /**
             * id_type is a string code whose values are not interpreted here.
             */
            private String id_type;
            private String id_no;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId_type() {
                return id_type;
            }

            public void setId_type(String id_type) {
                this.id_type = id_type;
            }

            public String getId_no() {
                return id_no;
            }

            public void setId_no(String id_no) {
                this.id_no = id_no;
            }
        }
    }

    /**
     * 账户信息返回实体对象
     */
    public static class AcctInfoResponse implements Serializable {

        private int Retcode;
        private String Message;
        private AcctInfoData Data;

        public int getRetcode() {
            return Retcode;
        }

        public void setRetcode(int retcode) {
            Retcode = retcode;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public AcctInfoData getData() {
            return Data;
        }

        public void setData(AcctInfoData data) {
            Data = data;
        }

        public static class AcctInfoData implements Serializable {

            /**
             * Account fields sit one object deeper: callers go from Data to acct_info to the
             * field, and either level is null when never set.
             */
            private AcctInfo acct_info;

            public AcctInfo getAcct_info() {
                return acct_info;
            }

            public void setAcct_info(AcctInfo acct_info) {
                this.acct_info = acct_info;
            }

            public static class AcctInfo implements Serializable {

                /**
                 * enabled and small_pwd_free are Strings, not booleans, so callers compare their
                 * string values.
                 */
                private String enabled;
                /**
                 * No toString is defined, so printing this object gives only the default class
                 * name and hash code, not auth_secret or auth_key.
                 */
                private String auth_secret;
                private String small_pwd_free;
                private String auth_key;

                public String getEnabled() {
                    return enabled;
                }

                public void setEnabled(String enabled) {
                    this.enabled = enabled;
                }

                public String getAuth_secret() {
                    return auth_secret;
                }

                public void setAuth_secret(String auth_secret) {
                    this.auth_secret = auth_secret;
                }

                public String getAuth_key() {
                    return auth_key;
                }

                public void setAuth_key(String auth_key) {
                    this.auth_key = auth_key;
                }

                public String getSmall_pwd_free() {
                    return small_pwd_free;
                }

                public void setSmall_pwd_free(String small_pwd_free) {
                    this.small_pwd_free = small_pwd_free;
                }
            }
        }
    }
}
