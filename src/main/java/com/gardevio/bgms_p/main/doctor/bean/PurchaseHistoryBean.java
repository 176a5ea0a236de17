/*
 * Public-field holder for purchase history: an item string, payment records, service expiry
 * records and text for the fee and refund standards and the refund note.
 */
package com.gardevio.bgms_p.main.doctor.bean;

import java.util.ArrayList;

public class PurchaseHistoryBean {

    public String item;

    public ArrayList<PurchaseHistoryItemBean> paymentHistoryList;

    public ArrayList<ServiceExpireItemBean> serviceExpireList;
    public String feeStandard;
    public String refundStandard;
    public String refundNote;

    /**
     * Inner, not static, so every entry belongs to an outer PurchaseHistoryBean; amounts and times
     * are kept as strings.
     */
    public class PurchaseHistoryItemBean
    {
        public String payeeResultTime;
        public String payAmount;
        public String serverMount;
        public String payUnitName;
        public String serverUnitName;
    }

    public class ServiceExpireItemBean
    {
        public String serverName;
        public String restTime;
        public String endTime;
    }
}
