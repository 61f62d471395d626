/*
 * Turns a scatter chart's JSON into LVGL C code: chart settings, axis ranges and ticks, one data
 * series with its points per chart_data entry, and optionally a shared callback that shows point
 * labels on click. parse fills the fields, using string defaults. The writers then emit into
 * separate outputs: writeStruct declares one series pointer per entry, writeCodes assigns and
 * fills those pointers, writeDefine emits the callback prototype and writeCommonApi emits its
 * body. Two static flags, cleared in parse, make the prototype and the body appear once across all
 * scatter charts, so every chart must be parsed before any of them writes.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.UI;

import utils.StringUtils;

public class WScatterChart extends WList {
    // 分割线数量
    private int[] lineCount;
    /**
     * These settings are kept as strings and pasted unchanged into the C calls; parse defaults
     * them to 10, 256, 256 and LV_CHART_UPDATE_MODE_SHIFT when the keys are missing.
     */
    private String pointCount;
    private String zoomX;
    private String zoomY;
    private String updateMode; // LV_CHART_UPDATE_MODE_SHIFT, LV_CHART_UPDATE_MODE_CIRCULAR
    /**
     * Compared against the exact string true; any other value, including the default false, leaves
     * the click-label callback out.
     */
    private String clickPointLabel;
    
    
    /**
     * 图表数据
     */
    private List<ScatterChartPoint> chartData = new ArrayList<>();
    /**
     * 轴刻度线
     */
    private List<ScatterChartAxisTick> axisTick = new ArrayList<>();
    

    private static String LV_CHART_AXIS_PRIMARY_X = "LV_CHART_AXIS_PRIMARY_X";
    private static String LV_CHART_AXIS_SECONDARY_X = "LV_CHART_AXIS_SECONDARY_X";

    /**
     * These are static, so every scatter chart in the process shares them. The callback body and
     * its prototype are written once, for the first chart that turns on click labels. Nothing in
     * parse resets them, so each run that parses the charts again writes them again.
     */
    private static boolean commonApi = false;
    private static boolean commonHeader = false;
    
    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        // Each parse clears both shared flags, so after parsing, the first click-label chart to
        // write emits the prototype and the callback body.
        commonApi = false;
        commonHeader = false;
        // 不同类型图表重写父类赋值
        type = "chart";
        // init 设置下默认值
        pointCount = StringUtils.getStringOrDefault(obj.getString("point_count"), "10");
        // Without div_line_count, lineCount stays null and writeCodes omits the div-line call;
        // when the key is present, only its first two entries are read.
        JSONArray lc = obj.getJSONArray("div_line_count");
        if (lc != null) {
            lineCount = new int[2];
            lineCount[0] = lc.getIntValue(0);
            lineCount[1] = lc.getIntValue(1);
        }
        zoomX = StringUtils.getStringOrDefault(obj.getString("zoom_x"), "256");
        zoomY = StringUtils.getStringOrDefault(obj.getString("zoom_y"), "256");
        updateMode = StringUtils.getStringOrDefault(obj.getString("update_mode"), "LV_CHART_UPDATE_MODE_SHIFT");
        clickPointLabel = StringUtils.getStringOrDefault(obj.getString("click_point_label"), "false");
        // chart data
        JSONArray chartDataArr = obj.getJSONArray("chart_data");
        if (chartDataArr != null) {
            for (int i=0; i<chartDataArr.size(); i++) {
                JSONObject data = chartDataArr.getJSONObject(i);
                // Each series defaults to black on the primary Y axis.
                String color = StringUtils.getStringOrDefault(data.getString("chart_color"), "#000000");
                String axis = StringUtils.getStringOrDefault(data.getString("chart_axis"), "LV_CHART_AXIS_PRIMARY_Y");
                List<String[]> points = new ArrayList<>();
                JSONArray chartPoints = data.getJSONArray("chart_points");
                ScatterChartPoint point = new ScatterChartPoint();
                List<String[]> chartPointsList = new ArrayList<>();
                for (int j=0; j<chartPoints.size(); j++) {
                    // Each point is stored as an x and y string pair in JSON order, which is also
                    // the order writeCodes pushes the points to the chart.
                    chartPointsList.add(new String[] {
                        chartPoints.getJSONObject(j).getString("x"), 
                        chartPoints.getJSONObject(j).getString("y")
                    });    
                }
                point.setChartPoints(chartPointsList);
                point.setChartColor(color);
                point.setChartAxis(axis);
                chartData.add(point);
            }
        }
        // tick
        JSONArray axisTicks = obj.getJSONArray("axis_tick");
        if (axisTicks != null) {
            for (int i=0; i<axisTicks.size(); i++) {
                JSONObject axis = axisTicks.getJSONObject(i);
                String axisName = StringUtils.getStringOrDefault(axis.getString("axis_name"), "LV_CHART_AXIS_PRIMARY_Y");
                String min = StringUtils.getStringOrDefault(axis.getString("min"), "0");
                String max = StringUtils.getStringOrDefault(axis.getString("max"), "0");
                // 长度
                String major_len = StringUtils.getStringOrDefault(axis.getString("major_len"), "0");
                String minor_len = StringUtils.getStringOrDefault(axis.getString("minor_len"), "0");
                // 数量
                String major_cnt = StringUtils.getStringOrDefault(axis.getString("major_cnt"), "0");
                String minor_cnt = StringUtils.getStringOrDefault(axis.getString("minor_cnt"), "0");
                // 刻度线开关， 文字开关
                String tick_en = StringUtils.getStringOrDefault(axis.getString("tick_en"), "0");
                String label_en = StringUtils.getStringOrDefault(axis.getString("label_en"), "0");
                // 空间
                String draw_size = StringUtils.getStringOrDefault(axis.getString("draw_size"), "0");
                // 刻度文字描述
                StringUtils.getListString(axis.getJSONArray("text"));

                ScatterChartAxisTick tick = new ScatterChartAxisTick();
                tick.setAxisName(axisName);
                tick.setMin(min);
                tick.setMax(max);
                tick.setMajorCnt(major_cnt);
                tick.setMajorLen(major_len);
                tick.setMinorCnt(minor_cnt);
                tick.setMinorLen(minor_len);
                tick.setTickEn(tick_en);
                tick.setLabelEn(label_en);
                tick.setDrawSize(draw_size);

                axisTick.add(tick);
            }
        }
    }

    @Override
    public int writeCodes(Widget widget, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        if (!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
        }
        // The parent writes first with its markers suppressed, and the chart config follows in the
        // same buffer.
        super.writeCodes(widget, bufferedWriter, true);
        String config = "";
        config += Uit.formatCode(1, "");
        config += Uit.formatCode(1, "// Chart Config");
        config += Uit.formatCode(1, "lv_chart_set_type(ui->%s, LV_CHART_TYPE_SCATTER);", getName());

        // 多少个分割区域，lv_chart_set_div_line_count
        if (lineCount != null && lineCount.length >= 2) {
            config += Uit.formatCode(1, "lv_chart_set_div_line_count(ui->%s, %s, %s);", 
                getName(), lineCount[0], lineCount[1]);
        }
        // 点的数量
        if (!StringUtils.isEmpty(pointCount)) {
            config += Uit.formatCode(1, "lv_chart_set_point_count(ui->%s, %s);", getName(), pointCount);
        }
        // x轴缩放
        if (!StringUtils.isEmpty(zoomX)) {
            config += Uit.formatCode(1, "lv_chart_set_zoom_x(ui->%s, %s);", getName(), zoomX);
        }
        // y轴缩放
        if (!StringUtils.isEmpty(zoomY)) {
            config += Uit.formatCode(1, "lv_chart_set_zoom_y(ui->%s, %s);", getName(), zoomY);
        }
        // 更新模式
        if (!StringUtils.isEmpty(updateMode)) {
            config += Uit.formatCode(1, "lv_chart_set_update_mode(ui->%s, %s);", getName(), updateMode);
        }

        // axis tick
        config += Uit.formatCode(1, "// Chart AxisTick");
        for(int i=0; i<axisTick.size(); i++) {
            ScatterChartAxisTick tick = axisTick.get(i);
            String tick_en = tick.getTickEn();
            // For example, a tick on LV_CHART_AXIS_PRIMARY_Y with min 0 and max 100 gives
            // lv_chart_set_range(ui->name, LV_CHART_AXIS_PRIMARY_Y, 0, 100). Since label_en
            // defaults to 0 rather than an empty string, the axis-tick call is written for every
            // enabled tick unless label_en is set to an empty string.
            if (tick_en.equals("true")) {
                if (!StringUtils.isEmpty(tick.getMin()) && !StringUtils.isEmpty(tick.getMax())) {
                    config += Uit.formatCode(1, "lv_chart_set_range(ui->%s, %s, %s, %s);", 
                        getName(), tick.getAxisName(), tick.getMin(), tick.getMax());                    
                }
                if (!StringUtils.isEmpty(tick.getLabelEn())) {
                    config += Uit.formatCode(1, "lv_chart_set_axis_tick(ui->%s, %s, %s, %s, %s, %s, %s, %s);", 
                    getName(), tick.getAxisName(), tick.getMajorLen(), tick.getMinorLen(), tick.getMajorCnt(), 
                    tick.getMinorCnt(), tick.getLabelEn(), tick.getDrawSize());
                }
                
            }
        }

        // 图表数据，可能存在多个
        config += Uit.formatCode(1, "// Chart Data");
        // The series index names the field: for a chart named c, the first series is ui->c_0,
        // which matches the pointer writeStruct declares for the same index.
        for (int i=0; i<chartData.size(); i++) {
            ScatterChartPoint chart = chartData.get(i);
            // 添加数据系列
            String color = chart.getChartColor();
            String lvglColor = Widget.getLvglColor(color);
            String axis = chart.getChartAxis();
            config += Uit.formatCode(1, "ui->%s_%s = lv_chart_add_series(ui->%s, %s, %s);", getName(), i, getName(), lvglColor , axis);
            // 点
            List<String[]> points = chart.getChartPoints();
            // Points are sent one at a time, each x and y string pasted verbatim in list order.
            for (int j=0; j<points.size(); j++) {
                String[] point = points.get(j);
                config += Uit.formatCode(1, "lv_chart_set_next_value2(ui->%s, ui->%s_%s, %s, %s);", 
                getName(), getName(), i, point[0], point[1]);
            }
        }
        
        // Every chart with click labels registers the shared callback on itself; only the
        // callback's definition is written once.
        if ("true".equals(clickPointLabel)) {
            config += Uit.formatCode(1, "lv_obj_add_event_cb(ui->%s, scatter_chart_point_label_cb, LV_EVENT_ALL, NULL);", 
            getName());   
        }

        try {
            bufferedWriter.write(config);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
        }
        return 0;
    }

    @Override
    public void writeStruct(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        if (!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
        }
        // The series pointers follow the parent's struct members, and their count and names must
        // agree with the series writeCodes assigns.
        super.writeStruct(bufferedWriter, true);
        String code = "";
        // chart_series_t
        for (int i=0; i<chartData.size(); i++) {
            code += Uit.formatCode(1, "lv_chart_series_t *%s_%s;", getName(), i);
        }
        try {
            bufferedWriter.write(code);
            if (!isIngoreBuildStatus) {
                bufferedWriter.write(UI.getBuildStatusEnd(guibuilder));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String writeDefine(boolean isIngoreBuildStatus) {
        String define = "";
        // The prototype is added only for the first click-label chart after parsing; once the flag
        // is set, later charts return only the parent's defines.
        if ("true".equals(clickPointLabel) && !commonHeader) {
            define += Uit.formatCode(0, "void scatter_chart_point_label_cb(lv_event_t * e);");
            commonHeader = true;
        }
        define += super.writeDefine(true);
        // Markers wrap the combined text only when something was produced, so a chart with nothing
        // to declare adds no empty marker pair.
        if (!define.isEmpty() && !isIngoreBuildStatus) {
            define = UI.getBuildStatusStart(guibuilder) + define + UI.getBuildStatusEnd(guibuilder);
        }
        return define;
    }

    @Override
    public void writeCommonApi(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        // The body has its own flag, separate from the prototype's, so it is written once however
        // many charts enable click labels.
        if ("true".equals(clickPointLabel) && !commonApi) {
            try {
                String cb = "";
                cb += Uit.formatCode(0, "//Chart Show Point Label");
                cb += Uit.formatCode(0, "void scatter_chart_point_label_cb(lv_event_t * e)");
                cb += Uit.formatCode(0, "{");
                cb += Uit.formatCode(1, "lv_event_code_t code = lv_event_get_code(e);");
                cb += Uit.formatCode(1, "lv_obj_t * chart = lv_event_get_target(e);");
                cb += UI.lNEND;

                // The generated handler redraws the chart when its value changes or a press is
                // released, so the label appears and disappears with the pressed point.
                cb += Uit.formatCode(1, "if(code == LV_EVENT_VALUE_CHANGED) {");
                cb += Uit.formatCode(2, "lv_obj_invalidate(chart);");
                cb += Uit.formatCode(1, "}");
                cb += Uit.formatCode(1, "if(code == LV_EVENT_REFR_EXT_DRAW_SIZE) {");
                cb += Uit.formatCode(2, "lv_coord_t * s = lv_event_get_param(e);");
                // Asks for at least 20 pixels of extra draw area around the chart, because the
                // label box drawn below reaches 30 pixels above a point and 20 pixels to each
                // side.
                cb += Uit.formatCode(2, "*s = LV_MAX(*s, 20);");
                cb += Uit.formatCode(1, "}else if(code == LV_EVENT_DRAW_POST_END) {");
                // After the chart finishes drawing, every series is walked and a label is drawn at
                // the pressed point id in each one.
                cb += Uit.formatCode(2, "int32_t id = lv_chart_get_pressed_point(chart);");
                cb += Uit.formatCode(2, "if(id == LV_CHART_POINT_NONE) return;");
                cb += UI.lNEND;

                cb += Uit.formatCode(2, "lv_chart_series_t * ser = lv_chart_get_series_next(chart, NULL);");
                cb += Uit.formatCode(2, "while(ser) {");
                cb += Uit.formatCode(3, "lv_point_t p;");
                cb += Uit.formatCode(3, "lv_chart_get_point_pos_by_id(chart, ser, id, &p);");
                cb += UI.lNEND;

                cb += Uit.formatCode(3, "lv_coord_t * y_array = lv_chart_get_y_array(chart, ser);");
                cb += Uit.formatCode(3, "lv_coord_t value = y_array[id];");
                cb += UI.lNEND;
                // show value
                cb += Uit.formatCode(3, "char buf[16];");
                // In a Java format string, a doubled percent sign is the escape for a single one,
                // so the emitted C reads "%d".
                cb += Uit.formatCode(3, "lv_snprintf(buf, sizeof(buf), LV_SYMBOL_DUMMY\"%%d\", value);");
                cb += UI.lNEND;

                cb += Uit.formatCode(3, "lv_draw_rect_dsc_t draw_rect_dsc;");
                cb += Uit.formatCode(3, "lv_draw_rect_dsc_init(&draw_rect_dsc);");
                cb += Uit.formatCode(3, "draw_rect_dsc.bg_color = lv_color_black();");
                cb += Uit.formatCode(3, "draw_rect_dsc.bg_opa = LV_OPA_50;");
                cb += Uit.formatCode(3, "draw_rect_dsc.radius = 3;");
                // Pointing bg_img_src at a text buffer that starts with LV_SYMBOL_DUMMY makes LVGL
                // draw the buffer as text on the rectangle, recoloured white.
                cb += Uit.formatCode(3, "draw_rect_dsc.bg_img_src = buf;");
                cb += Uit.formatCode(3, "draw_rect_dsc.bg_img_recolor = lv_color_white();");
                cb += UI.lNEND;

                cb += Uit.formatCode(3, "lv_area_t a;");
                // The box is 40 pixels wide, centred on the point, and spans from 30 to 10 pixels
                // above it; for a point at (50, 80) it covers x 30 to 70 and y 50 to 70, measured
                // from the chart's top-left corner.
                cb += Uit.formatCode(3, "a.x1 = chart->coords.x1 + p.x - 20;");
                cb += Uit.formatCode(3, "a.x2 = chart->coords.x1 + p.x + 20;");
                cb += Uit.formatCode(3, "a.y1 = chart->coords.y1 + p.y - 30;");
                cb += Uit.formatCode(3, "a.y2 = chart->coords.y1 + p.y - 10;");
                cb += UI.lNEND;
                // draw it
                cb += Uit.formatCode(3, "lv_draw_ctx_t * draw_ctx = lv_event_get_draw_ctx(e);");
                cb += Uit.formatCode(3, "lv_draw_rect(draw_ctx, &draw_rect_dsc, &a);");
                cb += UI.lNEND;
                cb += Uit.formatCode(3, "ser = lv_chart_get_series_next(chart, ser);");
                cb += Uit.formatCode(2, "}");
                cb += Uit.formatCode(1, "}else if(code == LV_EVENT_RELEASED) {");
                cb += Uit.formatCode(2, "lv_obj_invalidate(chart);");
                cb += Uit.formatCode(1, "}");

                cb += Uit.formatCode(0, "}");

                if (!cb.isEmpty() && !isIngoreBuildStatus) {
                    cb = UI.getBuildStatusStart(guibuilder) + cb + UI.getBuildStatusEnd(guibuilder);
                }

                bufferedWriter.write(cb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            commonApi = true;
        }

        // The parent's common API output follows whether or not the callback was written.
        super.writeCommonApi(bufferedWriter, isIngoreBuildStatus);
    }
    
    @Override
    public String writeDefineFunc(BufferedWriter writer, boolean isIngoreBuildStatus) {
        String func = "";
        for (int i=0; i<axisTick.size(); i++) {
            ScatterChartAxisTick tick = axisTick.get(i);
            String etCbName = "";
            if (!StringUtils.isEmpty(etCbName)) {
                func += Uit.formatCode(0, "static void %s_%s(lv_event_t * e)", getName(), etCbName);
                func += Uit.formatCode(0, "{");
                func += Uit.formatCode(1, "lv_obj_draw_part_dsc_t * dsc = lv_event_get_draw_part_dsc(e);");
                func += Uit.formatCode(1, "if(!lv_obj_draw_part_check_type(dsc, &lv_chart_class, LV_CHART_DRAW_PART_TICK_LABEL)) return;");
                func += Uit.formatCode(1, "");
                func += Uit.formatCode(1, "if(dsc->id == %s && dsc->text) {", tick.getAxisName());
                func += Uit.formatCode(2, "lv_snprintf(dsc->text, dsc->text_length, \"%%s\", text[dsc->value]);");
                func += Uit.formatCode(1, "}");

                func += Uit.formatCode(0, "}");
            }
        }
        // The parent's definitions are appended after any from this class. The whole string gets
        // markers only when it is not empty.
        func += super.writeDefineFunc(writer, true);
        if (!func.isEmpty() && !isIngoreBuildStatus) {
            func = UI.getBuildStatusStart(guibuilder) + func + UI.getBuildStatusEnd(guibuilder);
        }
        return func;
    }

    public int[] getLineCount() {
        return lineCount;
    }

    public void setLineCount(int[] lineCount) {
        this.lineCount = lineCount;
    }

    public String getPointCount() {
        return pointCount;
    }

    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }

    public String getZoomX() {
        return zoomX;
    }

    public void setZoomX(String zoomX) {
        this.zoomX = zoomX;
    }

    public String getZoomY() {
        return zoomY;
    }

    public void setZoomY(String zoomY) {
        this.zoomY = zoomY;
    }

    public String getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    public String getClickPointLabel() {
        return clickPointLabel;
    }

    public void setClickPointLabel(String clickPointLabel) {
        this.clickPointLabel = clickPointLabel;
    }

    public List<ScatterChartPoint> getChartData() {
        return chartData;
    }

    public void setChartData(List<ScatterChartPoint> chartData) {
        this.chartData = chartData;
    }

    public List<ScatterChartAxisTick> getAxisTick() {
        return axisTick;
    }

    public void setAxisTick(List<ScatterChartAxisTick> axisTick) {
        this.axisTick = axisTick;
    }

    public static String getLvChartAxisPrimaryX() {
        return LV_CHART_AXIS_PRIMARY_X;
    }

    public static String getLvChartAxisSecondaryX() {
        return LV_CHART_AXIS_SECONDARY_X;
    }

}
