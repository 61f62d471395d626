/*
 * Runs one converter command line: run logs it and calls exeCmd, which splits the line into
 * arguments, starts the process with stderr merged into stdout, drains that output and waits for
 * the exit. A non-zero exit or any exception stops the whole JVM through Runtime.halt, so a
 * failure is never returned to the caller.
 */
package model.ImgCreate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.LogUtils;

public class cmdThread extends Thread{
    private String command = null;

    public cmdThread(String cmd) {
        command = cmd;
    }
    @Override
    public void run() {
        LogUtils.debug(command);
        exeCmd(command);
    }

    public void exeCmd(String cmd) {
        BufferedReader br = null;
        try {
            // A quoted path is one argument, spaces and all; the quotes are not part of it.
            List<String> cmdarray = new ArrayList<>();
            // Each match is a quoted run taken without its quotes or a run of non-space
            // characters, so "tool" -p "a b.png"  -w 64 gives tool, -p, a b.png, -w, 64, and
            // repeated spaces add no empty arguments.
            Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(cmd);
            while (m.find()) {
                cmdarray.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            Process p = new ProcessBuilder(cmdarray).redirectErrorStream(true).start();
            String runerrline = null;
            br = new BufferedReader(new InputStreamReader(p.getInputStream(), "utf-8"));
            StringBuilder sb = new StringBuilder();
            // Reading to end of stream keeps the child from blocking on a full output pipe;
            // readLine drops line ends, so each line gets a newline back.
            while ((runerrline = br.readLine()) != null) {
                if (runerrline != null && !runerrline.endsWith("\n")) {
                    runerrline = runerrline + "\n";
                }
                sb.append(runerrline);
            }
            p.waitFor();
            int cstatus = p.exitValue();
            if (cstatus != 0) {
                LogUtils.warn("Error: [" + cmd + "]" + "Run into trouble to generate picture C file");
                // halt ends the JVM with status -1 without running shutdown hooks, so the pool and
                // every other running conversion end with it.
                Runtime.getRuntime().halt(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn("Error: [" + cmd + "]" + "Run into trouble to generate picture C file");
            Runtime.getRuntime().halt(-1);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
}
