/*
 * A callback through which vending events are delivered: raw event strings, polled slot lists,
 * goods info, event details and the machine id.
 */
package com.tallanor.romate;

import java.util.List;

public interface TcnDataListener {
    void VendEvent(String event);
    /**
     * 轮询格子
     */
    void VendEventCoilInfo(List<Coil_info> coilInfoList);
    /**
     * 商品信息
     */
    void VendEventGoodsInfo(List<UIGoodsInfo> uiGoodsInfoList);
    // 信息
    void VendEventInfo(VendEventInfo vendEventInfo);
    /**
     * 机器id
     */
    void VendEventMachineId(String machineId);
}
