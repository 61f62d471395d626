/*
 * Command-line entry point that turns a JSON UI project description into C source files. main
 * reads options into static fields, derives every output path under the output directory and hands
 * those paths to a UI object. parseUI then loads the JSON, fills the shared static configuration
 * models from proj_info and lets the UI parse the rest. Only if that returns 0 does writeUI emit
 * the header, then the C file, then run the image and lottie tools. The public static settings are
 * shared state that main and parseUI fill before writeUI runs, alongside helpers for naming and
 * tab-indented code lines.
 */
package controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

import model.ImgCreate.imgCreate;
import model.ImgCreate.lottieCreate;
import model.Items.LvConfModel;
import model.Items.view.CoreModel;
import model.Items.view.TemplateModel;
import model.UI;
import model.widget.Widget;

import utils.LogUtils;

public class Uit {
    public static final String MAJOR = "1";
    public static final String MINOR = "0";
    public static final String PATCH = "0";
    /**
     * Printed in the start banner and by the -v option.
     */
    public static final String VERSION = "20241225";

    /**
     * Overwritten by --os; stays windows when the option is absent.
     */
    public static String os = "windows";  // default windows
    /**
     * Set only by --colordepth, so it stays null otherwise.
     */
    public static String imgColorDepth;
    /**
     * Set by -t and passed to imgCreate.createImgList after the C files are written; null if -t is
     * not given.
     */
    static private String imgTool;  // path
    /**
     * Set by --lt and passed to lottieCreate.createLottieList; null if --lt is not given.
     */
    static private String lottieTool;

    /**
     * Set by --tab; stays an empty string when not given.
     */
    public static String tabSize = "";
    public static String inputPathDisk = "";

    public static boolean useI18n = false;
    public static String defaultLang = "";
    /**
     * Replaced by res_mode from projectSettings whenever that object is present in proj_info.
     */
    public static String resMode = "normal";     // 资源存放的模式
    /**
     * Set in main from -o, defaulting to generated; each output path below is resolved against it.
     */
    public static Path outdirbase;    // 输出路径
    /**
     * Created once in the static block and filled in place by parseUI, so these instances stay the
     * same for the whole run.
     */
    public static LvConfModel lvConf;
    public static CoreModel core;
    public static TemplateModel template;

    static {
        lvConf = new LvConfModel();
        core = new CoreModel();
        template = new TemplateModel();
    }

    public static void main(String[] args) {
        LogUtils.info(Uit.formatCode(0, "Uit %s: Start to generate C code for UI", VERSION));

        String outPath = "generated";
        if (args.length < 0) {
            LogUtils.error("参数不完整");
            return;
        }
        String inFilename = null;
        // Each option except -v reads its value from args[i + 1]; the loop then also visits that
        // value as a command, where it matches nothing unless it spells an option.
        for (int i = 0; i < args.length; i++) {
            String cmd = args[i].trim();
            if (cmd.equals("-i")) {
                // Without -i, inFilename stays null, parseUI returns -1 and nothing is written.
                inFilename = args[i + 1].trim();
                inputPathDisk = (inFilename.length() > 1) ? inFilename.substring(0, 1) : "";
            } else if (cmd.equals("-o")) {
                outPath = args[i + 1].trim();
            } else if (cmd.equals("-t")) {
                imgTool = args[i + 1].trim();
            } else if (cmd.equals("-v")) {
                LogUtils.info("Uit Version: " + Uit.VERSION);
            } else if (cmd.equals("--os")) {
                os = args[i + 1].trim();
            } else if (cmd.equals("--colordepth")) {
                imgColorDepth = args[i + 1].trim();
                LogUtils.info("Uit Set Colordepth: " + imgColorDepth);
            } else if (cmd.equals("--lt")) {
                lottieTool = args[i + 1].trim();
            } else if (cmd.equals("--tab")) {
                tabSize = args[i + 1].trim();
            }
        }

        // Has to be set before the paths below are derived from it.
        outdirbase = Paths.get(outPath);

        //out dir set
        UI ui = new UI();
        // With the default output this is generated/gui_guider, and the .c and .h extensions are
        // appended when handed to the UI.
        String guiFilename = outdirbase.resolve("gui_guider").toString();

        String eventFilename = outdirbase.resolve("gui_events").toString();
        String modelFilePath = outdirbase.resolve("gui_models").toString();
        String msgFilePath = outdirbase.resolve("gui_msg").toString();
        String timelineFilePath = outdirbase.resolve("gui_timelines").toString();
        String debuggerFilePath = outdirbase.resolve("debugger").toString();
        String imgFilePath = outdirbase.resolve("gui_images").toString();
        // Event files sit inside the gui_events directory, e.g.
        // generated/gui_events/events_init.h, using the platform separator.
        String eventHFilePath = eventFilename + File.separator + "events_init.h";
        String eventCFilePath = eventFilename + File.separator + "events_init.c";
        String screenCbFilePath = eventFilename + File.separator + "screen_handler";
        String i18nCbFileName = eventFilename + File.separator + "i18n_handler";
        String monkeyFilePath = outdirbase.resolve("gui_monkey").toString();
        String groupFilePath = outdirbase.resolve("gui_group").toString();

        // Only the base name, kept apart from the full .c and .h paths.
        ui.setGuifilename("gui_guider");


        ui.setGuifilepathC(guiFilename + ".c");
        ui.setGuifilepathH(guiFilename + ".h");

        ui.setEventfileC(eventCFilePath);
        ui.setEventfileH(eventHFilePath);

        ui.setScreenHandlerFileH(screenCbFilePath + ".h");
        ui.setScreenHandlerFileC(screenCbFilePath + ".c");

        ui.setI18nHandlerFileH(i18nCbFileName + ".h");
        ui.setI18nHandlerFileC(i18nCbFileName + ".c");

        ui.setCallbackfileC(eventFilename + File.separator + "callback_handler.c");
        ui.setCallbackfileH(eventFilename + File.separator + "callback_handler.h");

        ui.setModelfilepath(modelFilePath);
        ui.setMsgfilepath(msgFilePath);
        ui.setTimelinefilepath(timelineFilePath);
        ui.setDebuggerfilepath(debuggerFilePath);
        ui.setGuiimagefileH(imgFilePath + File.separator + "gui_images.h");
        ui.setMonkeyfilepath(monkeyFilePath);
        ui.setGroupfilepath(groupFilePath);

        // A non-zero result skips writeUI, so no output file is opened after a parse failure.
        int ret = parseUI(ui, inFilename);
        if (ret != 0) {
            LogUtils.error("Uit: parse Error!");
            return;
        }
        writeUI(ui);
    }

    /**
     * Returns -1 when no input file was given or reading fails; otherwise returns ui.parse's
     * result, with the static settings already filled from proj_info when ui.parse runs.
     */
    public static int parseUI(UI ui, String inFilename) {
        String line = null;
        if (inFilename == null) {
            return -1;
        }

        try {
            // 根据json文件路劲读取整个json
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(inFilename), "utf-8"));
            // Lines are rejoined with \n, so the parsed text keeps line breaks whatever line
            // endings the file used.
            StringBuffer stringBuffer = new StringBuffer();
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line + "\n");
                }
            } finally {
                // 关闭流，防止内存泄露
                bufferedReader.close();
            }

            // 通过JSON.parseObject将json转换成JSONObject对象
            JSONObject json = JSON.parseObject(stringBuffer.toString());

            // 解析proj_info节点
            JSONObject projInfo = null;
            JSONObject projectSettings = null;
            JSONObject lvConfJson = null;
            JSONObject coreJson = null;
            JSONObject templateJson = null;

            // A missing proj_info or any missing sub-object is skipped, leaving the field
            // initializers and the static block's defaults.
            projInfo = json.getJSONObject("proj_info");
            if (projInfo != null) {
                projectSettings = projInfo.getJSONObject("projectSettings");
                if (projectSettings != null) {
                    // getBooleanValue yields false when use_i18n is absent.
                    Uit.useI18n = projectSettings.getBooleanValue("use_i18n");
                    Uit.defaultLang = projectSettings.getString("defaultLang");
                    Uit.resMode = projectSettings.getString("res_mode");
                }

                lvConfJson = projInfo.getJSONObject("lvConf");
                if (lvConfJson != null) {
                    lvConf.parse(lvConfJson);
                }

                coreJson = projInfo.getJSONObject("core");
                if (coreJson != null) {
                    core.parse(coreJson);
                }

                templateJson = projInfo.getJSONObject("template");
                if (templateJson != null) {
                    template.parse(templateJson);
                }
            }

            int ret = ui.parse(json);
            return ret;


        } catch (IOException e) {
            e.printStackTrace();
        }


        return -1;
    }

    /**
     * Writes the header first, then the C file; returns -1 on an IOException or writeCodesC's
     * non-zero code, and in both cases the image and lottie tools do not run.
     */
    public static int writeUI(UI ui) {
        try {
            String filename = ui.getGuifilepathH();
            BufferedWriter bufferedWriter = getBufferedWriter(filename);
            ui.writeCodesHead(bufferedWriter);

            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        try {
            String filename = ui.getGuifilepathC();
            BufferedWriter bufferedWriter = getBufferedWriter(filename);
            int result = ui.writeCodesC(bufferedWriter);
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
            // The writer is closed before the result is checked, so the partial C file is flushed
            // either way.
            if (result != 0) {
                LogUtils.error("UI: Write codes err!");
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }


        // Runs only after both files are written; either tool path may be null if its option was
        // not passed.
        imgCreate.createImgList(imgTool);
        lottieCreate.createLottieList(lottieTool);

        LogUtils.success("Succeed to generate C code for UI!");
        return 0;
    }

    /**
     * Strips the directory and the last extension: "a/b/logo.min.png" gives "logo.min", while
     * ".hidden" stays as is because its dot is at index 0.
     */
    public static String getFileRealname(String path) {
        File file = new File(path);
        String name = file.getName();
        int dotIndex = name.lastIndexOf(".");
        String realname = (dotIndex > 0) ? name.substring(0, dotIndex) : name;
        return realname;
    }

    public static String getImageFileNameByImport(String path) {
        // The regex matches import\image\ or import/image/, so "C:\p\import\image\icons\ok.png"
        // and "/p/import/image/icons/ok.png" yield "icons_ok". If the marker appears zero times or
        // more than once, this falls back to the plain base name.
        String[] parts = path.split("import[\\\\/]image[\\\\/]");
        if (parts.length != 2) {
            return getFileRealname(path);
        }
        // Only the last extension is cut, so "icons/a.b.png" becomes "icons_a.b".
        String target = parts[1].replace("\\", "_").replace("/", "_");
        int dotIndex = target.lastIndexOf(".");
        if (dotIndex != -1) {
            target = target.substring(0, dotIndex);
        }
        return target;
    }



    /**
     * Prefixes one tab per indent level and appends UI.lNEND; an indent of zero or less adds no
     * tabs.
     */
    public static String formatcodeln(String text, int indent) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            stringBuilder.append("\t");
        }
        stringBuilder.append(text + UI.lNEND);

        return stringBuilder.toString();
    }

    /**
     * Formats first, then indents: formatCode(1, "int %s;", "x") gives a tab, "int x;" and
     * UI.lNEND.
     */
    public static String formatCode(int indent, String format, Object... args) {
        return formatcodeln(String.format(format, args), indent);
    }


    public static String getOutfileByInfile(String infile) {
        // Only prefixes the string, so "main.c" gives "ui_main.c", but "src/a.c" gives
        // "ui_src/a.c".
        String outfile = "ui_" + infile;
        return outfile;
    }

    public static BufferedWriter getBufferedWriter(String filename) throws IOException {
        // Creates or truncates the file and encodes as UTF-8; the caller must close the writer,
        // and a missing parent directory makes FileOutputStream throw.
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "utf-8"));
        return bufferedWriter;
    }

    /**
     * Rebuilds UI.nameMapWidget from scratch, walking every top-level widget and its descendants
     * depth first.
     */
    public static void UpdateNameWidgetMap(UI ui) {
        UI.nameMapWidget.clear();
        for (Widget i : ui.widgetlist) {
            addNameWidgetMap(i);
        }
    }

    private static void addNameWidgetMap(Widget widget) {
        // Widgets sharing a name overwrite earlier entries, so the last one visited wins.
        UI.nameMapWidget.put(widget.getName(), widget);
        if (widget.widgetChildList.isEmpty()) {
            return;
        }
        for (Widget i : widget.widgetChildList) {
            addNameWidgetMap(i);
        }
    }


}
