/*
 * Mutable holder of a game role's id, level, name, server id and server name. HC passes it to the
 * channel SDK for role creation, login, upgrade and payment.
 */
package com.ixtano.hc.m;

/**
 * 角色信息（由页面传来的JSON解析）
 */
public class RoleModel {
    /**
     * Every field is a String and stays null until its setter runs; nothing here checks or parses
     * the values.
     */
    private String roleid;
    private String rolelevel;
    private String rolename;
    private String serverid;
    private String servername;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }
}
