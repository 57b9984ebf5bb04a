/*
 * Data holder that the parser fills field by field through setters; callers read back only age and
 * verify_status, the two fields with getters.
 */
package com.meizu.gamesdk.model.model;

/**
 * 用户实名认证信息，由 AuthenticationUtil 从服务端应答解析。
 */
public class MzAuthInfo {
    private int age;
    private String birthday;
    private String id;
    private int id_type;
    private boolean oversea;
    /**
     * Kept as the raw int from the answer; nothing here maps its values to states.
     */
    private int verify_status;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    public int getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(int verify_status) {
        this.verify_status = verify_status;
    }
}
