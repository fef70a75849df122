/*
 * Defines the integer command codes, extra keys and broadcast action names exchanged as messages
 * between this app and another app. Command codes are not contiguous: they run from 0 to 40 with
 * gaps, and their order in the file does not follow their values. Each code is meant to be sent
 * together with a payload under the two extra keys.
 */
package com.tallanor.cpt_dialog;

/**
 * Holds only constants, so senders and receivers compare codes by value; a new command needs a
 * value not already taken, since a repeated value would make two commands indistinguishable.
 */
public class AppMessage {
	/**
	 * String key, unlike the int command codes around it, so it belongs in a key/value slot rather
	 * than a command slot.
	 */
	public static final String KEY_V3_ON_RESUME = "KEY_V3_ON_RESUME";

	/**
	 * 发送选货信息
	 * */
	public static final int CMD_SELECT_GOODS = 1;
	/**
	 * 发送取消选货信息
	 * */
	public static final int CMD_SELECT_GOODS_CANCEL = 2;
	/**
	 * 发送出货命令
	 * */
	public static final int CMD_SHIP = 3;
	/**
	 * 发送出货测试命令
	 * */
	public static final int CMD_TEST_SHIP = 30;
	/**
	 * 查询当前出货状态
	 * */
	public static final int CMD_QUERY_SHIP_STATUS = 4;
	/**
	 * 查询售货机状态
	 * */
	public static final int CMD_QUERY_MACHINE_STATUS = 5;

	/**
	 * 创建订单
	 * */
	public static final int CMD_PAY_ORDER_CREAT = 6;
	/**
	 * 显示提示文本
	 * */
	public static final int CMD_SHOW_PROMPT_TEXT = 7;

	/**
	 * 获取售货机信息
	 */
	public static final int CMD_GET_MACHINEINFO = 8;

	/**
	 * 读取卡编号
	 */
	public static final int CMD_READ_CARD_ID = 9;

	/**
	 * 发送启动支付
	 */
	public static final int CMD_START_PAY = 24;

	/**
	 * 发送更新机器编号保存成功消息
	 */
	public static final int CMD_UPDATE_MACHINE_ID = 23;
	/**
	 * 配置数据变化
	 */
	public static final int CMD_CONFIG_DATA = 22;

	/**
	 * 请求货道信息
	 */
	public static final int CMD_REQ_SLOTS_INFO = 18;
	/**
	 * 货道信息
	 */
	public static final int CMD_SLOTS_INFO = 19;
	/**
	 * 上报货道信息
	 */
	public static final int CMD_UPLOAD_SLOTS = 13;
	/**
	 * 上传日志
	 */
	public static final int CMD_UPLOAD_LOG = 28;
	/**
	 * 上传积压故障
	 */
	public static final int CMD_UPLOAD_FAULTS = 14;

	/**
	 * 处理支付结果
	 */
	public static final int CMD_PAY_RESULT = 25;

	/**
	 * 从字符创二维码
	 */
	public static final int CMD_REQRCODE_FROM_STR = 15;

	/**
	 * 重启设备
	 */
	public static final int CMD_REBOOT = 29;

	/**
	 * 查询所有主板初始参数
	 */
	public static final int CMD_QUERY_MACHINE_PARA = 26;

	/**
	 * 修改升级配置
	 */
	public static final int CMD_UPDATE_NETWORK = 27;
	/**
	 * 通用操作
	 */
	public static final int CMD_COMMON_CONTROL = 31;
	/**
	 * 主版本驱动升级
	 */
	public static final int CMD_DRIVER_UPGRADE = 32;
	/**
	 * 请求主板信息
	 */
	public static final int CMD_QUERY_DRIVER_INFO = 33;
	/**
	 * 请求主板信息
	 */
	public static final String KEY_DRIVER_INFO = "KEY_DRIVER_INFO";
	/**
	 * 测试
	 */
	public static final int CMD_REQ_CAR_QR_FROM_STR = 34;
	/**
	 * 修改SN
	 */
	public static final int CMD_SN_MODIFY = 35;
	/**
	 * 获取SN
	 */
	public static final int CMD_SN_READ = 36;
	/**
	 * 清楚故障
	 */
	public static final int CMD_CLEAR_FAULT_SUCCESS = 37;
	/**
	 * 设备信息
	 */
	public static final int CMD_REPORT_TEMP_INFO = 38;
	/**
	 * 开始更新
	 */
	public static final int CMD_V4_UPDATE_START = 39;
	/**
	 * MQTT2重连
	 */
	public static final int CMD_V4_MQTT_RECONNECT = 40;

	/** 发送到另一个应用的广播 **/
	public static final String ACTION_VENDING_SEND = "com.ys.vending.send";
	/** 应用接收广播 **/
	public static final String ACTION_VENDING_RECEIVER = "com.ys.vending.receiver";
	/**
	 * Extra key under which the int command code travels, for example CMD_SHIP (3) for a ship
	 * request.
	 */
	public static final String CMD_KEY = "CMD_KEY";
	/**
	 * Extra key for the payload that accompanies the command stored under CMD_KEY.
	 */
	public static final String MESSAGE_KEY = "MESSAGE_KEY";
	/**
	 * 主界面被唤起
	 */
	public static final int CMD_VENDING_APP_START = 0;
}
