/*
 * Holds the values of a login response on top of BasePostResponse: user and device ids, an ext map
 * and a cp_ext string, a timestamp with new_sign, a guide object and a notice object,
 * remaining-time and next-login values for minors, age, user name, password, kn_user_id, and
 * registration and visitor flags. Every accessor is a plain getter or setter that stores or
 * returns the value as given, with no validation, conversion or copying.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.response;

import com.welrivel.os.qx_os_base_sdk.common.bean.GuideInfo;
import com.welrivel.os.qx_os_base_sdk.common.bean.InitNoticeInfo;

import java.util.Map;

public class LoginResponse extends BasePostResponse {
    private String user_id;// 用户id
    private String guid;// 设备 id
    /**
     * The getter returns this same map, not a copy, so changes made through it alter this
     * response; it stays null until set.
     */
    private Map<String,String> ext;// ext 个人信息
    private String cp_ext;
    /**
     * The timestamp is carried as a String alongside new_sign; nothing in this class parses or
     * checks either of them.
     */
    private String timestamp;
    private String new_sign;
    private GuideInfo init_act_guide;
    private InitNoticeInfo init_notice;
    /**
     * When the object is built with new, login_nonage and login_lave start at -1, so an unset
     * value reads as -1 rather than 0 and can be told apart from a real zero.
     */
    private int login_nonage = -1;
    private long login_lave = -1L; // 未成年人剩余时长
    private String login_next_allow; // 下次可登陆时间提示
    private int age; // 年龄
    private String user_name;// 用户名
    private String password;// 用户密码
    private String kn_user_id;
    /**
     * age, is_reg and visitor are primitive ints that default to 0, so a response where they were
     * never set reads as age 0, not registered and not a visitor.
     */
    private int is_reg;// 是否注册 1是0否
    private int visitor;// 是否游客 1是0否

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public void setCp_ext(String cp_ext) {
        this.cp_ext = cp_ext;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public void setNew_sign(String new_sign) {
        this.new_sign = new_sign;
    }

    public GuideInfo getInit_act_guide() {
        return init_act_guide;
    }

    public void setInit_act_guide(GuideInfo init_act_guide) {
        this.init_act_guide = init_act_guide;
    }

    public InitNoticeInfo getInit_notice() {
        return init_notice;
    }

    public void setInit_notice(InitNoticeInfo init_notice) {
        this.init_notice = init_notice;
    }

    public int getLogin_nonage() {
        return login_nonage;
    }

    public void setLogin_nonage(int login_nonage) {
        this.login_nonage = login_nonage;
    }

    public long getLogin_lave() {
        return login_lave;
    }

    public void setLogin_lave(long login_lave) {
        this.login_lave = login_lave;
    }

    public String getLogin_next_allow() {
        return login_next_allow;
    }

    public void setLogin_next_allow(String login_next_allow) {
        this.login_next_allow = login_next_allow;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKn_user_id() {
        return kn_user_id;
    }

    public void setKn_user_id(String kn_user_id) {
        this.kn_user_id = kn_user_id;
    }

    public int getIs_reg() {
        return is_reg;
    }

    public void setIs_reg(int is_reg) {
        this.is_reg = is_reg;
    }

    /**
     * Prints ext through the map's own toString, and init_act_guide and init_notice through
     * theirs, so the format of those parts depends on those classes.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "user_id='" + user_id + '\'' +
                ", guid='" + guid + '\'' +
                ", ext=" + ext +
                ", cp_ext='" + cp_ext + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", new_sign='" + new_sign + '\'' +
                ", init_act_guide=" + init_act_guide +
                ", init_notice=" + init_notice +
                ", login_nonage=" + login_nonage +
                ", login_lave=" + login_lave +
                ", login_next_allow='" + login_next_allow + '\'' +
                ", age=" + age +
                ", user_name='" + user_name + '\'' +
                ", password='" + password + '\'' +
                ", kn_user_id='" + kn_user_id + '\'' +
                ", is_reg=" + is_reg +
                ", visitor=" + visitor +
                '}';
    }
}
