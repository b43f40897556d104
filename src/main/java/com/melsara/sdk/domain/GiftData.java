/*
 * Bean for a gift reply: a GameBean for the game plus two raw lists. GiftlistBean and LoglistBean
 * are nested here, but the list fields are not typed with them, so whatever fills giftlist and
 * loglist decides what they hold. Every value is a string or a list, so parsing and checks are
 * left to the caller.
 */
package com.melsara.sdk.domain;

import java.util.List;

public class GiftData {
    private GameBean game;
    /**
     * Raw List: getGiftlist returns its elements as Object, so each one must be cast by the
     * reader, and nothing here checks what was stored.
     */
    private List giftlist;
    /**
     * Raw List as well; elements come back as Object.
     */
    private List loglist;

    public GameBean getGame() { return game; }
    public void setGame(GameBean game) { this.game = game; }
    public List getGiftlist() { return giftlist; }
    public void setGiftlist(List giftlist) { this.giftlist = giftlist; }
    public List getLoglist() { return loglist; }
    public void setLoglist(List loglist) { this.loglist = loglist; }

    /**
     * Game header of the reply: a name, a picture string and an id, all kept as text.
     */
    public static class GameBean {
        private String gamename;
        private String pic1;
        private String id;

        public String getGamename() { return gamename; }
        public void setGamename(String gamename) { this.gamename = gamename; }
        public String getPic1() { return pic1; }
        public void setPic1(String pic1) { this.pic1 = pic1; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
    }

    /**
     * One gift entry. card_num and remain_num are strings, so any arithmetic on them needs parsing
     * first.
     */
    public static class GiftlistBean {
        private String id;
        private String name;
        private String card_num;
        private String remain_num;
        private String excerpt;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getCard_num() { return card_num; }
        public void setCard_num(String card_num) { this.card_num = card_num; }
        public String getRemain_num() { return remain_num; }
        public void setRemain_num(String remain_num) { this.remain_num = remain_num; }
        public String getExcerpt() { return excerpt; }
        public void setExcerpt(String excerpt) { this.excerpt = excerpt; }
    }

    /**
     * One log entry holding name, card_info and card_id as strings.
     */
    public static class LoglistBean {
        private String name;
        private String card_info;
        private String card_id;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getCard_info() { return card_info; }
        public void setCard_info(String card_info) { this.card_info = card_info; }
        public String getCard_id() { return card_id; }
        public void setCard_id(String card_id) { this.card_id = card_id; }
    }
}
