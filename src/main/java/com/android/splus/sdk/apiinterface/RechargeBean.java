/*
 * Plain holder that the game fills through setters and passes to PayManager.recharge, carrying
 * server, role, order, product and price, plus an InitBean.
 */
package com.android.splus.sdk.apiinterface;

/**
 * One recharge request of the game.
 */
public class RechargeBean {

    /**
     * Boxed, so an unset serverId is null, while the primitive productId and money default to 0.
     */
    private Integer serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String outOrderid;
    private int productId;
    private String productName;
    /**
     * A float: 0.1f prints as 0.1 but is stored as about 0.100000001, so amounts are not held
     * exactly.
     */
    private float money;
    private String pext;
    private String mPayway;
    /**
     * PayManager does not set this; whatever the caller stores travels with the request.
     */
    private InitBean initBean;

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getOutOrderid() {
        return outOrderid;
    }

    public void setOutOrderid(String outOrderid) {
        this.outOrderid = outOrderid;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getPext() {
        return pext;
    }

    public void setPext(String pext) {
        this.pext = pext;
    }

    public String getmPayway() {
        return mPayway;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
    }
}
