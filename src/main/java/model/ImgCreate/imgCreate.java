/*
 * Collects image conversion jobs in shared static sets and then runs them. imgCmd builds each
 * converter argument string and records its output name, and ListItem.parse, for example, adds
 * those strings to imgSrcFileList. createImgList then runs every string on a fixed pool, waits for
 * all of them, and rewrites the license header of each generated .c file. imgCmd must therefore
 * run before createImgList for its job to be converted and patched, and CName builds the C image
 * name that ties a source file, its size and its color format together.
 */
package model.ImgCreate;

import controller.Uit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import model.UI;

public class imgCreate {
    /**
     * Holds full argument strings from imgCmd, not bare file names; a repeated string is stored
     * once, so an identical job runs once.
     */
    public static Set<String> imgSrcFileList = new HashSet<String>();
    public static Set<String> imgCNameList = new HashSet<String>();
    public static String DEFTOOL = "img-converter.exe";
    public static final String TRUECOLOR = "-f true-color-alpha";
    public static final int threadNum = 20;

    // 颜色深度为key，颜色后缀字符串为value
    public static Map<String, String> colorFormatMap = new HashMap<String, String>() {
        {
            put("true-color-alpha", "_alpha");
            put("true-color", "_");
            put("L8", "_l8_");
        }
    };

    public static int createImgList(String toolname) {
        int res = 0;
        String tool = toolname;

        if (tool == null)
            tool = "windows".equals(Uit.os) ? DEFTOOL : "img-converter";
        // 生成c文件 - 多线程
        ExecutorService executorService = Executors.newFixedThreadPool(threadNum);
        for (String filename : imgSrcFileList) {
            // The tool path is quoted so cmdThread keeps it as one argument even when it holds
            // spaces.
            String cmd = "\"" + tool + "\" " + filename;
            executorService.submit(new cmdThread(cmd));
        }
        executorService.shutdown();

        try {
            // Polls every 100 ms until each job ends; a failing job halts the JVM inside
            // cmdThread, so the rewrite below is reached only when every job exited with 0 or this
            // wait was interrupted.
            while (executorService.awaitTermination(100, TimeUnit.MILLISECONDS) == false) {
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // 修改.c文件中的许可证，修改为自己的版本
        for (String filename : imgCNameList) {
            String path = Uit.outdirbase.resolve("gui_images") + File.separator + filename + ".c";
            try {
                // available() sizes the buffer for the whole file, which is decoded and re-encoded
                // with the platform charset; a missing .c file throws IOException, which is
                // printed before the loop moves to the next name.
                FileInputStream fis = new FileInputStream(path);
                int l = fis.available();
                byte[] b = new byte[l];
                fis.read(b);
                fis.close();
                String newline = new String(b);
                // 修改.c文件中的版权信息
                String s1 = "/*\n * Copyright 2023 NXP\n * SPDX-License-Identifier: MIT\n * The auto-generated can only be used on NXP devices\n */";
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

        // res is never changed, so the result is 0.
        return res;
    }

    public static String CName(String ifileName) {
        String cname;
        cname = Uit.getFileRealname(ifileName);
        return cname;
    }

    public static String CName(String filePath, String imgWidth, String imgHeight, String imgColorDepth) {
        if (null == filePath || filePath.isEmpty()) {
            return null;
        }
        String colorFormat = colorFormatMap.getOrDefault(imgColorDepth, "_");
        // For depth true-color-alpha, width 64, height 32 and an import name of logo, this gives
        // _logo_alpha64x32.
        return "_" + Uit.getImageFileNameByImport(filePath) + colorFormat + imgWidth + "x" + imgHeight;

    }

    // 生成c file的指令
    public static String imgCmd(String inputfile, String ifileName, String sizeopt, String colorDepth) {
        imgCNameList.add(ifileName);

        String path = Uit.outdirbase.resolve("gui_images") + File.separator + ifileName;
        String cmd = "";
        if ("windows".equals(Uit.os)) {
            // Each OS branch builds the same form: with sizeopt " -w 64 -h 32" and depth
            // true-color-alpha the result is -p "in.png" -n "<out>/gui_images/_logo_alpha64x32"
            // -w 64 -h 32 -f true-color-alpha, and cmdThread's split ignores the doubled space.
            cmd = String.format("-p \"%s\" -n \"%s\" %s", inputfile, path, sizeopt);
        } else if ("darwin".equals(Uit.os)) {
            cmd = String.format("-p \"%s\" -n \"%s\" %s", inputfile, path, sizeopt);
        } else {
            cmd = String.format("-p \"%s\" -n \"%s\" %s", inputfile, path, sizeopt);
        }
        if (!"".equals(colorDepth) && colorDepth != null) {
            cmd += " -f " + colorDepth;
        }
        // When Uit.imgColorDepth is set, it is added as -d to every image command.
        if (Uit.imgColorDepth != null){
            cmd += " -d " + Uit.imgColorDepth;
        }
        return cmd;
    }
}
