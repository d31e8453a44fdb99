/*
 * Holds the values of an initialization response on top of whatever BasePostResponse carries: the
 * bugly_app_id and bugly_app_key pair, a debug flag, an h5_url, three game-update fields, a
 * language setting, ks_app_id and a ban flag. Every accessor is a plain getter or setter with no
 * checks, so a field never set stays null, or false for isBan. The nested InitNotice pairs a title
 * with content text.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.response;

public class InitResponse extends BasePostResponse {
    private String bugly_app_id;// bugly appid
    private String bugly_app_key; // bugly appkey
    /**
     * Stored as text, not a boolean; nothing here parses or checks it, so callers must interpret
     * the string themselves.
     */
    private String is_debug; // 是否调试模型
    private String h5_url;
    /**
     * The three update fields are independent strings and nothing ties them together, so a version
     * or content can be present while init_game_update is null.
     */
    private String init_game_update;// 游戏更新
    private String init_game_update_version;// 游戏更新版本
    private String init_game_update_content;// 游戏更新文案
    private String language; // 语言切换
    private String ks_app_id;
    /**
     * A primitive, so it reads false until setBan is called; its accessors are named isBan and
     * setBan rather than after the field.
     */
    private boolean isBan;

    public String getBugly_app_id() {
        return bugly_app_id;
    }

    public void setBugly_app_id(String bugly_app_id) {
        this.bugly_app_id = bugly_app_id;
    }

    public String getBugly_app_key() {
        return bugly_app_key;
    }

    public void setBugly_app_key(String bugly_app_key) {
        this.bugly_app_key = bugly_app_key;
    }

    public String getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(String is_debug) {
        this.is_debug = is_debug;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getInit_game_update() {
        return init_game_update;
    }

    public void setInit_game_update(String init_game_update) {
        this.init_game_update = init_game_update;
    }

    public String getInit_game_update_version() {
        return init_game_update_version;
    }

    public void setInit_game_update_version(String init_game_update_version) {
        this.init_game_update_version = init_game_update_version;
    }

    public String getInit_game_update_content() {
        return init_game_update_content;
    }

    public void setInit_game_update_content(String init_game_update_content) {
        this.init_game_update_content = init_game_update_content;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getKs_app_id() {
        return ks_app_id;
    }

    public void setKs_app_id(String ks_app_id) {
        this.ks_app_id = ks_app_id;
    }

    public boolean isBan() {
        return isBan;
    }

    public void setBan(boolean ban) {
        isBan = ban;
    }

    /**
     * Lists every field declared in this class in declaration order, with strings in single quotes
     * and null printed as null; fields held by BasePostResponse are not included.
     */
    @Override
    public String toString() {
        return "InitResponse{" +
                "bugly_app_id='" + bugly_app_id + '\'' +
                ", bugly_app_key='" + bugly_app_key + '\'' +
                ", is_debug='" + is_debug + '\'' +
                ", h5_url='" + h5_url + '\'' +
                ", init_game_update='" + init_game_update + '\'' +
                ", init_game_update_version='" + init_game_update_version + '\'' +
                ", init_game_update_content='" + init_game_update_content + '\'' +
                ", language='" + language + '\'' +
                ", ks_app_id='" + ks_app_id + '\'' +
                ", isBan=" + isBan +
                '}';
    }

    /**
     * Non-static inner class, so creating an InitNotice with new needs an enclosing InitResponse
     * instance, as in response.new InitNotice().
     */
    public class InitNotice {
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "InitNotice{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }


}
