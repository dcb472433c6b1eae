/*
 * Extends BaseResponse with a Data block holding the server time and a list of card items. Callers
 * read getData().getCard_list() and iterate; the list and each level above it are null until set,
 * and an empty list is kept as given. Card flags are strings, so deciding whether a card is usable
 * means comparing text, card_status against "0" and gateway_status against "1", not numbers.
 */
package com.lorvonia.cardforsik.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the card list calls: the user's transport cards and the server time.
 */
public class CardListResponse extends BaseResponse {

    /**
     * Capitalized like the Data field of the other answers; it is null until set.
     */
    private CardData Data;

    public CardData getData() {
        return Data;
    }

    public void setData(CardData data) {
        Data = data;
    }

    public static class CardData implements Serializable {

        /**
         * Server clock in seconds since the epoch.
         */
        private int server_time;
        /**
         * Order is kept as received; nothing here sorts the cards or moves the default card first.
         */
        private List<CardItem> card_list;

        /**
         * As an int it holds at most 2147483647 seconds. Converting to milliseconds needs long
         * arithmetic, since for example 1700000000 * 1000 overflows an int.
         */
        public int getServer_time() {
            return server_time;
        }

        public void setServer_time(int server_time) {
            this.server_time = server_time;
        }

        public List<CardItem> getCard_list() {
            return card_list;
        }

        public void setCard_list(List<CardItem> card_list) {
            this.card_list = card_list;
        }

        /**
         * One card. Every flag stays a string as received: card_status "0" and
         * gateway_status "1" make a card usable for paying, is_default "1" marks the default
         * card.
         */
        public static class CardItem implements Serializable {

            /**
             * card_no, card_no_tail and card_no_format are stored independently. Nothing here
             * derives one from another, so they stay as separate values set by separate setters.
             */
            private String id;
            private String acct_id;
            private String card_name;
            private String card_no;
            private String card_no_tail;
            private String card_no_format;
            /**
             * Compare with "0".equals(card_status). A null status then is neither "0" nor "1", so
             * a card with a missing flag fails the usable test.
             */
            private String card_status;
            private String gateway;
            private String gateway_status;
            /**
             * Only "1" marks the default, so any other value, including null, means not default.
             * Nothing here ensures that only one card in the list carries it.
             */
            private String is_default;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAcct_id() {
                return acct_id;
            }

            public void setAcct_id(String acct_id) {
                this.acct_id = acct_id;
            }

            public String getCard_name() {
                return card_name;
            }

            public void setCard_name(String card_name) {
                this.card_name = card_name;
            }

            public String getCard_no() {
                return card_no;
            }

            public void setCard_no(String card_no) {
                this.card_no = card_no;
            }

            public String getCard_no_tail() {
                return card_no_tail;
            }

            public void setCard_no_tail(String card_no_tail) {
                this.card_no_tail = card_no_tail;
            }

            public String getCard_no_format() {
                return card_no_format;
            }

            public void setCard_no_format(String card_no_format) {
                this.card_no_format = card_no_format;
            }

            public String getCard_status() {
                return card_status;
            }

            public void setCard_status(String card_status) {
                this.card_status = card_status;
            }

            public String getGateway() {
                return gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }

            public String getGateway_status() {
                return gateway_status;
            }

            public void setGateway_status(String gateway_status) {
                this.gateway_status = gateway_status;
            }

            public String getIs_default() {
                return is_default;
            }

            public void setIs_default(String is_default) {
                this.is_default = is_default;
            }
        }
    }
}
