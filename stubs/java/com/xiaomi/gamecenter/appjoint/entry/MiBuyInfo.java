package com.xiaomi.gamecenter.appjoint.entry;

/**
 * Stand-in for the Xiaomi game-centre SDK's purchase info (com.xiaomi.gamecenter.appjoint), a
 * vendor SDK with no public artifact.
 */
public class MiBuyInfo {

    private String productCode;
    private int quantity;
    private String cpOrderId;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
}
