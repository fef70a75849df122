/*
 * Stands in for the machine-info server (http://203.0.113.1/v2/postMachineInfo): takes the version
 * report, the machine id as order_no and versionList as a JSON string, and answers with the id.
 */
package com.tallanor.stubs.server;

import org.json.JSONObject;

public class MachineInfo implements Endpoint {

    @Override
    public String answer(Request request) throws Exception {
        JSONObject report = new JSONObject(request.body);
        new JSONObject(report.getString("versionList"));
        return new JSONObject().put("code", 200).put("order_no", report.getString("order_no")).toString();
    }
}
