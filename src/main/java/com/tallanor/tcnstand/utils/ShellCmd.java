/*
 * Runs a shell command as root by starting the su binary, or the ubiot binary if su is absent, and
 * writing the command text to that process's standard input. If neither binary exists, nothing
 * runs.
 */
package com.tallanor.tcnstand.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * shell的命令集合
 *
 */

public class ShellCmd {

    /**
     * 执行shell指令
     * @param cmd
     */
    public static void execShellCmd(String cmd) {

        //优先使用su，其次使用ubiot，都不存在则不执行
        File su = new File("/system/xbin/su");
        File ubiot = new File("/system/xbin/ubiot");

        // Each binary path is checked in turn, so su wins when both exist; with neither present
        // the method returns before any process is started.
        String env = "";
        if (su.exists()) {
            env = "su";
        } else if (ubiot.exists()) {
            env = "ubiot";
        } else {
            return;
        }

        try {
            // The returned Process is never waited on, so this method returns while the command
            // may still be running, and its exit code and output are never read.
            Process process = Runtime.getRuntime().exec(env);
            OutputStream outputStream = process.getOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeBytes(cmd);
            dataOutputStream.flush();
            // Closing stdin signals end of input to the spawned shell, which then runs what it has
            // read and exits.
            dataOutputStream.close();
            outputStream.close();
        } catch (IOException e){
            e.printStackTrace();
        }
    }


}
