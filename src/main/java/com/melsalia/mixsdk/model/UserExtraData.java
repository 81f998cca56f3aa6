/* The role data that the game submits. */
package com.melsalia.mixsdk.model;

/**
 * Plain holder of role data filled through setters. Only createRoleTime can be read back through a
 * method, and any field never set keeps null or 0.
 */
public class UserExtraData {
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * roleLevel is a String here, unlike the int roleLevel of PayParams, so callers pass text such
     * as "10".
     */
    private String roleLevel;
    /**
     * serverID is an int here, while PayParams holds its server id as a String.
     */
    private int serverID;
    private String serverName;
    private int moneyNum;
    /**
     * A long, so values past the int range fit; the unit of the number is whatever the caller
     * sets.
     */
    private long createRoleTime;
    private String roleLevelMTime;
    private int professionId;
    private String profession;
    private String gender;
    private int power;
    /**
     * partyid and partyroleid are ints kept alongside the String names partyname and
     * partyrolename, each set on its own.
     */
    private int partyid;
    private String partyname;
    private int partyroleid;
    private String partyrolename;
    private String friend;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    /**
     * The one getter in this class, returning the stored long unchanged.
     */
    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }
}
