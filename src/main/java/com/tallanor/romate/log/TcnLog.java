/*
 * Logs by joining the tag and message with one space into a single string for ALog.aTag; "App" and
 * "x" become "App x".
 */
package com.tallanor.romate.log;

import com.tallanor.romate.ALog;

public class TcnLog{

    public static void LoggerInfo(String logTag, String mesg){

        ALog.aTag(
                "", logTag+" "+mesg);

    }

}
