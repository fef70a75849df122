/*
 * Runs the system ping command for a host and fills a Ping object with its counts and round-trip
 * times. ping starts the process, waits for it to exit, and only on exit status 0 passes its
 * output to readToPing, which scans for the summary and rtt lines. Fields start at send = count
 * and loss = 100, so a run with no summary line reports full loss.
 */
package com.tallanor.cpt_dialog.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class Ping {
    public int send, receive, loss;
    public int min, avg, max;
    public String host;

    @Override
    public String toString() {
        // Example: host h, times 377/440/522, 5 sent, 5 received, 0 loss gives "Host:h",
        // "time:377/440/522", "send:5 receive:5 loss:0%", each line ending in a newline.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Host:" + host)
                .append("\n")
                .append("time:").append(min).append("/").append(avg).append("/").append(max)
                .append("\n")
                .append("send:").append(send)
                .append(" ").append("receive:").append(receive)
                .append(" ").append("loss:").append(loss).append("%")
                .append("\n");
        return buffer.toString();
    }

    public static Ping ping(String host, int count, int timeout) {

        Ping result = new Ping();
        try {
            result.host = host;
            result.loss = 100;
            result.send = count;

            //-c x, 指定次数
            //-w t, 指定可用的秒数，-W是等待每一次应答的秒数，系统版本不同，效果类似
            String cmd = String.format(Locale.getDefault(), "ping -c %d -w %d %s", count, timeout, host);
            Log.v("command:", cmd);

            // 以参数数组执行，主机名只作为单个参数传入
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count),
                    "-w", String.valueOf(timeout), String.valueOf(host)});
            int status = process.waitFor();
            Log.v("status:", status + "");
            if (status == 0) {
                Ping.readToPing(result, process.getInputStream());
            } else {
                process.destroy();
                // This RuntimeException is not caught by the handlers below, so a non-zero exit
                // reaches the caller; after IOException or InterruptedException the partly filled
                // result is returned instead.
                throw new RuntimeException("无网络!");
            }

            //序号  统计:传输总数/接收总数/延时/速度
            //从ping输出到此你仍然无法判断实际能通过多少次，在最后面你才可以看一下统计效果
            //--- ping 统计 ---  --- ping Statistics ---
            //5 包已传输，已接收 0%包丢失，时间4006毫秒 5 packets transmitted, 5 received, 0% packet loss, time 4006ms
            //rtt  最小/平均/最大/平均平差 = min/avg/max/mdev = 377.208/440.396/522.761/52.392 毫秒, 管道 5
            //rtt min/avg/max/mdev = 377.208/440.396/522.761/52.392 ms, pipe 5

            process.destroy();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ping", e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("ping", e.getMessage());
        }

        return result;
    }

    private static void readToPing(Ping result, InputStream in) {
        InputStreamReader r;
        try {
            r = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(r);
            String info = "";
            while ((info = reader.readLine()) != null) {
                Log.v("", info);
                // Example: "5 packets transmitted, 5 received, 0% packet loss, time 4006ms" splits
                // on commas into 5, 5 and 0 once words and spaces are stripped. With ", +1
                // duplicates," in third place, loss is read from the fourth part.
                if (info.contains("packets") && info.contains("received")) {
                    String[] infos = info.split(",");

                    //for packets sent
                    result.send = Integer.parseInt(infos[0].replace(" ", "").replace("packets", "").replace("transmitted", ""));

                    //for packets received
                    result.receive = Integer.parseInt(infos[1].replace(" ", "").replace("received", ""));
                    //for packets loss
                    String loss = infos[2];
                    //对于有重复的数据的情况处理
                    if (loss.contains("duplicates")) {
                        loss = infos[3];
                    }
                    result.loss = Integer.parseInt(loss.replace(" ", "").replace("packet", "").replace("loss", "").replace("%", ""));
                }
                // Example: "rtt min/avg/max/mdev = 377.208/440.396/522.761/52.392 ms, pipe 5"
                // loses spaces and "ms", keeps the text after "=" and splits on "/", giving min
                // 377, avg 440, max 522 by truncation.
                if (info.startsWith("rtt")) {
                    info = info.replace(" ", "").replace("ms", "");
                    info = info.substring(info.indexOf("="));
                    info = info.replace("=", "");
                    String[] times = info.split("/");
                    result.min = (int) Float.parseFloat(times[0]);
                    result.avg = (int) Float.parseFloat(times[1]);
                    result.max = (int) Float.parseFloat(times[2]);
                }
            }
        } catch (Exception e) {
            // A parse error ends the scan; fields set before it keep their values.
            e.printStackTrace();
        }
    }
}
