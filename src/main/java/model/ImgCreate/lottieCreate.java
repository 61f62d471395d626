/*
 * Converts Lottie JSON animations to C files the same way images are converted. lotCmd builds the
 * argument string for one animation, and createLottieList prefixes the tool, runs every string in
 * lotJsonFileList on a 20-thread pool, and waits. It then swaps the converter's license header in
 * each generated .c file named in lotCNameList.
 */
package model.ImgCreate;

import controller.Uit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import model.UI;

public class lottieCreate {
    public static Set<String> lotJsonFileList = new HashSet<String>();
    public static Set<String> lotCNameList = new HashSet<String>();
    public static String DEFTOOL = "lottie-converter.exe";
    public static final int threadNum = 20;

    public static int createLottieList(String toolname){
        int res = 0;
        String tool = toolname;
        // The name set is checked rather than the command set, so no command runs unless at least
        // one output name was registered.
        if (lotCNameList.isEmpty()) {
            return res;
        }
        // With no tool given, Windows uses DEFTOOL and other systems the bare converter name.
        if (tool == null)  tool = "windows".equals(Uit.os)?DEFTOOL:"lottie-converter";
        // 生成c文件 - 多线程
        ExecutorService executorService = Executors.newFixedThreadPool(threadNum);
        for(String filename : lotJsonFileList) {
            String cmd = "\"" + tool + "\" " + filename;
            executorService.submit(new cmdThread(cmd));
        }
        executorService.shutdown();
        
        try {
            // A failed conversion halts the JVM in cmdThread, so the header rewrite runs only
            // after all jobs exit with 0 or the wait is interrupted.
            while(executorService.awaitTermination(100,TimeUnit.MILLISECONDS)==false) {
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // 修改.c文件中的许可证，修改为自己的版本
        for (String filename : lotCNameList) {
            String path = Uit.outdirbase.resolve("gui_images") + File.separator + filename + ".c";
            try {
                FileInputStream fis = new FileInputStream(path);
                int l = fis.available();
                byte[] b = new byte[l];
                fis.read(b);
                fis.close();
                String newline = new String(b);
                // 修改.c文件中的版权信息
                String s1 = "/*\n * Copyright 2023 NXP\n * SPDX-License-Identifier: MIT\n */";
                String s2 = UI.LICENSE;
                newline = newline.replace(s1, s2);
                // 修改.c文件中的NXP信息
                s1 = "NXP";
                s2 = "JL";
                newline = newline.replace(s1, s2);
                FileOutputStream fout = new FileOutputStream(path);
                fout.write((newline).getBytes());
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public static String CName(String jsonName) {
        String cname;
        // The prefix keeps animation names apart from image names built from the same file name.
        cname = "lottie_" + Uit.getFileRealname(jsonName);
        return cname;
    }

    // generate command of lottie C file
    public static String lotCmd(String jsonFile, String lotName) {
        String path = Uit.outdirbase.resolve("gui_images") + File.separator + lotName;
        String cmd = "";
        if ("windows".equals(Uit.os)) {
            // Unlike imgCmd, this adds no size or color option and records nothing in
            // lotCNameList.
            cmd = String.format("-p \"%s\" -n \"%s\"", jsonFile, path);
        } else if ("darwin".equals(Uit.os)) {
            cmd = String.format("-p \"%s\" -n \"%s\"", jsonFile, path);
        } else {
            cmd = String.format("-p \"%s\" -n \"%s\"", jsonFile, path);
        }
        return cmd;
    }
}
