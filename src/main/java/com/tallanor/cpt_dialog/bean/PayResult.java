/*
 * Models a payment result as an order id, an amount, an integer status, extra text and a
 * description. It also nests PayStatus, which maps status codes 0 to 5 to named states. The status
 * stays a raw int in the object; PayStatus.valueOf(getStatus()) converts it and value() converts
 * back. For example, valueOf(2) returns PAY_STATUS_SUCCEED, whose value() is 2.
 */
package com.tallanor.cpt_dialog.bean;

/**
 * PayResult接口返回结果对象实体类
 */
public class PayResult {

    /**订单支付状态*/
    public enum PayStatus
    {
        /**无效初始值*/
        PAY_STATUS_NONE(0),
        /**正在支付*/
        PAY_STATUS_PROCESSING(1),
        /**支付成功*/
        PAY_STATUS_SUCCEED(2),
        /**支付失败*/
        PAY_STATUS_FAILED(3),
        /**支付取消*/
        PAY_STATUS_CANCELLED(4),
        PAY_STATUS_AMBIGUITY(5);

        /**
         * 构造函数-PayStatus
         * @param value 支付状态的类型
         */
        PayStatus(int value)
        {
            this.value = value;
        }

        /**
         * The initializer 0 runs first, and the constructor then replaces it for each constant, so
         * every constant ends up holding its own code.
         */
        private int value = 0;

        /**
         * 返回对应的类型值
         * @param value 支付状态的类型
         * @return PayStatus
         */
        public static PayStatus valueOf(int value)
        {
            // Overloads the enum's built-in valueOf(String). So valueOf(3) and
            // valueOf("PAY_STATUS_FAILED") both return the failed constant.
            switch (value)
            {
                case 0:
                    return PAY_STATUS_NONE;
                case 1:
                    return PAY_STATUS_PROCESSING;
                case 2:
                    return PAY_STATUS_SUCCEED;
                case 3:
                    return PAY_STATUS_FAILED;
                case 4:
                    return PAY_STATUS_CANCELLED;
                case 5:
                    return PAY_STATUS_AMBIGUITY;
            }
            // Any code outside 0 to 5, such as -1 or 6, returns null instead of throwing, so
            // callers must null-check the result.
            return null;
        }

        /**
         * 返回对应的value值
         * @return 对应value值
         */
        public int value()
        {
            return this.value;
        }
    }

    /** 机器生产的订单号 */
    private int             OrderId;
    /** 支付金额 */
    private double          Amount;
    /** 支付状态 */
    private int       Status;

    /** 扩展信息 */
    private  String Extra;

    private String Description;

    /** 获取机器生产的订单号*/
    public int getOrderId() {
        return OrderId;
    }
    /**
     * 设置机器生产的订单号
     * @param orderId 机器生产的订单号
     */
    public void setOrderId(int orderId) {
        OrderId = orderId;
    }
    /** 获取支付金额 */
    public double getAmount() {
        return Amount;
    }
    /**
     * 设置支付金额
     * @param Amount 支付金额
     */
    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    /**
     * Returns the raw code. Pass it to PayStatus.valueOf for the named state, which is null if the
     * code is unknown.
     */
    public int getStatus() {
        return Status;
    }
    public void setStatus(int status) {
        Status = status;
    }
    /** 获取扩展信息  */
    public String getExtra() {
        return Extra;
    }
    /**
     * 设置扩展信息
     * @param extra  扩展信息
     */
    public void setExtra(String extra) {
        Extra = extra;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDescription() {
        return Description;
    }

    @Override
    public String toString() {
        // Description is not included. Two results that differ only in description print the same
        // text.
        return "PayResult{" +
                "OrderId=" + OrderId +
                ", Amount=" + Amount +
                ", Status=" + Status +
                ", Extra='" + Extra + '\'' +
                '}';
    }
}
