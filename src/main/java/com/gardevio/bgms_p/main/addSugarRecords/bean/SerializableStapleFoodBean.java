/*
 * Wraps a WithEventBean list in a Serializable holder so the list can be serialized as one object.
 * It keeps the given list reference and does not copy it.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

import java.io.Serializable;
import java.util.List;

public class SerializableStapleFoodBean implements Serializable {
    private List<WithEventBean> mList;

    public SerializableStapleFoodBean(List<WithEventBean> mList) {
        this.mList = mList;
    }

    public List<WithEventBean> getmList() {
        return mList;
    }

    public void setmList(List<WithEventBean> mList) {
        this.mList = mList;
    }
}
