/*
 * String constants naming the requests for the machine, a slot info query and a slot selection.
 */
package com.tallanor.romate;

public class TcnMsgType {
    public static final String GET_MACHINE = "get_machine";
    public static final String QUERY_SLOT_INFO = "query_slot_info";
    public static final String SELECT_SLOT = "select_slot";
}
