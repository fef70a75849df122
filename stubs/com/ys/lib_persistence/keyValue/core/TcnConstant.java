// Stands in for the vendor persistence library's TcnConstant: the server choices of the
// "UseCustomerIP" key; [0] is the default server, [6] the customer's own IP.
package com.ys.lib_persistence.keyValue.core;

public class TcnConstant {
    public static final String[] USE_TCN_OR_CUSTOMER_IP = {"0", "1", "2", "3", "4", "5", "6"};
}
