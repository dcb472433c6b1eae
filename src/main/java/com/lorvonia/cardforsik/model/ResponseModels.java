/*
 * Nests the merchant lookup answer as MerchantResponse, which extends BaseResponse for the result
 * code and message and adds Data, whose info holds the merchant. A caller reads a field by walking
 * getData().getInfo() and then a getter. Data and info are each null until set, so either level
 * can be missing.
 */
package com.lorvonia.cardforsik.model;

import com.lorvonia.cardforsik.model.response.BaseResponse;

import java.io.Serializable;

/**
 * Holds the response models of the merchant calls that have no class of their own.
 */
public class ResponseModels {

    /**
     * Answer of the merchant lookup: the merchant a scanned pay code belongs to.
     */
    public static class MerchantResponse extends BaseResponse {

        /**
         * Capitalized like the Data field of the other answers.
         */
        private MerchantData Data;

        public MerchantData getData() {
            return Data;
        }

        public void setData(MerchantData data) {
            Data = data;
        }

        public static class MerchantData implements Serializable {

            /**
             * Null until setInfo is called, so a response without info leaves getInfo returning
             * null.
             */
            private MerchantInfo info;

            public MerchantInfo getInfo() {
                return info;
            }

            public void setInfo(MerchantInfo info) {
                this.info = info;
            }

            public static class MerchantInfo implements Serializable {

                private String id;
                private String short_name;
                /**
                 * rate stays a string; nothing here parses it or applies it to any amount.
                 */
                private String rate;
                /**
                 * gateway is kept as the received string, with no checked values.
                 */
                private String gateway;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getShort_name() {
                    return short_name;
                }

                public void setShort_name(String short_name) {
                    this.short_name = short_name;
                }

                public String getRate() {
                    return rate;
                }

                public void setRate(String rate) {
                    this.rate = rate;
                }

                public String getGateway() {
                    return gateway;
                }

                public void setGateway(String gateway) {
                    this.gateway = gateway;
                }
            }
        }
    }
}
