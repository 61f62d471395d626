/*
 * Turns a JSON description of a chart widget into C source text that builds the chart with LVGL
 * chart calls. parse fills the scalar fields and the ChartData and AxisTick lists, filling absent
 * keys with string defaults. writeStruct declares one series pointer per data entry, and
 * writeCodes emits the setup calls that assign those pointers using the same name_index pattern.
 * writeDefine and writeCommonApi emit prototypes and bodies of callbacks that all charts share,
 * guarded by static flags so each is written only once per run. writeDefineFunc emits per-chart
 * tick-label callbacks whose names must match the ones writeCodes registers.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WChart extends Widget{
  private String chartType;  // LV_CHART_TYPE_NONE/LINE/BAR/SCATTER

  /**
   * Holds the two division-line counts passed to lv_chart_set_div_line_count. It stays null when
   * the JSON has no div_line_count, and writeCodes then skips the call.
   */
  private int[] lineCount;
  /**
   * pointCount, zoomX, zoomY and updateMode are kept as strings and pasted verbatim into the
   * generated C argument lists, so they must already be valid C expressions or LVGL constants.
   */
  private String pointCount;
  private String zoomX;
  private String zoomY;
  private String updateMode;

  private String clickPointLabel;      //点击图表点时是否显示数值标签
  /**
   * List order fixes each series' index suffix, so the struct member from writeStruct and the
   * assignment from writeCodes line up by position.
   */
  private List<ChartData> chartData = new ArrayList<>();
  private List<AxisTick> axisTick = new ArrayList<>();

  /**
   * Only these two axis names get a custom tick-label draw callback. Y-axis ticks with text get
   * none.
   */
  private static String LV_CHART_AXIS_PRIMARY_X = "LV_CHART_AXIS_PRIMARY_X";
  private static String LV_CHART_AXIS_SECONDARY_X = "LV_CHART_AXIS_SECONDARY_X";

  /**
   * These four flags are static and shared by every WChart instance. Once any chart emits a shared
   * prototype or body, later charts in the same run skip it. commonHeader and clickPointLabelCbApi
   * guard prototypes in writeDefine, while commonApi and clickPointLabelCbHeader guard bodies in
   * writeCommonApi.
   */
  private static boolean commonApi = false;
  private static boolean commonHeader = false;

  private static boolean clickPointLabelCbApi = false;
  private static boolean clickPointLabelCbHeader = false;

  @Override
  public void parse(JSONObject obj) {
    // Base widget fields are parsed first. The chart-specific keys below only add to them.
    super.parse(obj);
    String tmp;

    tmp = obj.getString("chart_type");
    if(null != tmp) setChartType(tmp);

    // A missing point_count falls back to "10", so writeCodes always emits
    // lv_chart_set_point_count after parse.
    pointCount = StringUtils.getStringOrDefault(obj.getString("point_count"), "10");

    // Only the first two array elements are read. For example, [3, 5] becomes
    // lv_chart_set_div_line_count(ui->name, 3, 5), and any further elements are ignored.
    JSONArray array = obj.getJSONArray("div_line_count");
    if(null != array) {
      this.lineCount = new int[2];
      this.lineCount[0] = array.getIntValue(0);
      this.lineCount[1] = array.getIntValue(1);
    }

    // The default "256" is the value LVGL treats as no zoom.
    zoomX = StringUtils.getStringOrDefault(obj.getString("zoom_x"), "256");
    zoomY = StringUtils.getStringOrDefault(obj.getString("zoom_y"), "256");
    updateMode = StringUtils.getStringOrDefault(obj.getString("update_mode"), "LV_CHART_UPDATE_MODE_SHIFT");

    clickPointLabel = StringUtils.getStringOrDefault(obj.getString("click_point_label"), "false");

    // Each chart_data item becomes one series. If its chart_points array is absent the series is
    // still created, just with no initial values, because the inner loop checks points for null.
    array = obj.getJSONArray("chart_data");
    if(null != array) {
      for(int i = 0; i < array.size(); i++) {
        JSONObject item = array.getJSONObject(i);
        String chartColor = StringUtils.getStringOrDefault(item.getString("chart_color"), "#000000");
        String chartAxis = StringUtils.getStringOrDefault(item.getString("chart_axis"), "LV_CHART_AXIS_PRIMARY_Y");
        List<String> chartPoint = new ArrayList<>();
        JSONArray points = item.getJSONArray("chart_points");
        for(int j = 0; null != points && j < points.size(); j++) {
          String point = points.getString(j);
          chartPoint.add(point);
        }
        ChartData data = new ChartData();
        data.setChartColor(chartColor);
        data.setChartAxis(chartAxis);
        data.setChartPoints(chartPoint);
        chartData.add(data);
      }
    }

    // Every axis_tick field falls back to a string default. tick_en defaults to "0", and
    // writeCodes and writeDefineFunc only act on a tick whose tick_en is exactly "true", so an
    // entry without it produces no code.
    array = obj.getJSONArray("axis_tick");
    if(null != array) {
      for(int i = 0; i < array.size(); i++) {
        JSONObject item = array.getJSONObject(i);
        String axisName = StringUtils.getStringOrDefault(item.getString("axis_name"), "LV_CHART_AXIS_PRIMARY_Y");
        String min = StringUtils.getStringOrDefault(item.getString("min"), "0");
        String max = StringUtils.getStringOrDefault(item.getString("max"), "0");
        String majorLen = StringUtils.getStringOrDefault(item.getString("major_len"), "0");
        String minorLen = StringUtils.getStringOrDefault(item.getString("minor_len"), "0");
        String majorCnt = StringUtils.getStringOrDefault(item.getString("major_cnt"), "0");
        String minorCnt = StringUtils.getStringOrDefault(item.getString("minor_cnt"), "0");
        String tickEn = StringUtils.getStringOrDefault(item.getString("tick_en"), "0");
        String labelEn = StringUtils.getStringOrDefault(item.getString("label_en"), "0");
        String drawSize = StringUtils.getStringOrDefault(item.getString("draw_size"), "0");

        List<String> text = StringUtils.getListString(item.getJSONArray("text"));

        AxisTick tick = new AxisTick();
        tick.setAxisName(axisName);
        tick.setMin(min);
        tick.setMax(max);
        tick.setMajorCnt(majorCnt);
        tick.setMajorLen(majorLen);
        tick.setMinorCnt(minorCnt);
        tick.setMinorLen(minorLen);
        tick.setTickEn(tickEn);
        tick.setLabelEn(labelEn);
        tick.setDrawSize(drawSize);
        tick.setText(text);

        axisTick.add(tick);
      }
    }
  }


  /**
   * Builds all setup lines into one string and writes them in a single call. A write failure is
   * only printed and the method still returns 0.
   */
  @Override
  public int writeCodes(Widget screen, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
    // The base writer is called with true so its own build-status markers are suppressed. Only
    // this method's start and end markers wrap the whole chart block.
    if(!isIngoreBuildStatus) UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));

    super.writeCodes(screen, bufferedWriter, true);

    String stringCode = "";
    stringCode += Uit.formatCode(1, "");
    stringCode += Uit.formatCode(1, "// Chart Config");

    if(!StringUtils.isEmpty(chartType)) {
      stringCode += Uit.formatCode(1, "lv_chart_set_type(ui->%s, %s);", getName(), getChartType());
    }

    // lineCount is only set by parse with exactly two entries, but a setter-supplied array shorter
    // than two is skipped here rather than indexed.
    if(null != lineCount && lineCount.length >= 2) {
      stringCode += Uit.formatCode(1, "lv_chart_set_div_line_count(ui->%s, %s, %s);", getName(), lineCount[0], lineCount[1]);
    }

    if(!StringUtils.isEmpty(pointCount)) {
      stringCode += Uit.formatCode(1, "lv_chart_set_point_count(ui->%s, %s);", getName(), pointCount);
    }

    if(!StringUtils.isEmpty(zoomX)) {
      stringCode += Uit.formatCode(1, "lv_chart_set_zoom_x(ui->%s, %s);", getName(), zoomX);
    }

    if(!StringUtils.isEmpty(zoomY)) {
      stringCode += Uit.formatCode(1, "lv_chart_set_zoom_y(ui->%s, %s);", getName(), zoomY);
    }

    if(!StringUtils.isEmpty(updateMode)) {
      stringCode += Uit.formatCode(1, "lv_chart_set_update_mode(ui->%s, %s);", getName(), updateMode);
    }

    stringCode += Uit.formatCode(1, "// Chart AxisTick");
    // For each enabled tick, the range is set first, then the tick layout. When label text exists
    // on an X axis, a draw callback is also registered. The callback name, such as
    // chart_1_draw_event_primary_x_cb for a chart named chart_1, must equal the function that
    // writeDefineFunc defines.
    for(int i = 0; i < axisTick.size(); i++) {
      AxisTick tick = axisTick.get(i);
      String tickEn = tick.getTickEn();
      // tickEn is never null after parse, because a default is always supplied. A tick added
      // through setAxisTick with a null tickEn would throw here.
      if(tickEn.equals("true")) {
        if(!StringUtils.isEmpty(tick.getMin()) && !StringUtils.isEmpty(tick.getMax())) {
          stringCode += Uit.formatCode(1, "lv_chart_set_range(ui->%s, %s, %s, %s);", getName(), tick.getAxisName(), tick.getMin(), tick.getMax());
        }
        if(!StringUtils.isEmpty(tick.getLabelEn())) {
          stringCode += Uit.formatCode(1, "lv_chart_set_axis_tick(ui->%s, %s, %s, %s, %s, %s, %s, %s);",
                  getName(), tick.getAxisName(), tick.getMajorLen(), tick.getMinorLen(), tick.getMajorCnt(), tick.getMinorCnt(), tick.getLabelEn(), tick.getDrawSize());

          if(!StringUtils.isEmpty(tick.getText())) {
            if(tick.getAxisName().equals(LV_CHART_AXIS_PRIMARY_X)) {
              stringCode += Uit.formatCode(1, "lv_obj_add_event_cb(ui->%s, %s, LV_EVENT_DRAW_PART_BEGIN, NULL);", getName(), getName() + "_draw_event_primary_x_cb");
            }else if(tick.getAxisName().equals(LV_CHART_AXIS_SECONDARY_X)){
              stringCode += Uit.formatCode(1, "lv_obj_add_event_cb(ui->%s, %s, LV_EVENT_DRAW_PART_BEGIN, NULL);", getName(), getName() + "_draw_event_secondary_x_cb");
            }
          }

        }

      }
    }

    stringCode += Uit.formatCode(1, "// Chart Data");
    // For a chart named chart_1 with two data entries, this emits ui->chart_1_0 and ui->chart_1_1
    // = lv_chart_add_series(...). Each series' points then follow as lv_chart_set_next_value calls
    // in JSON order. The color string is converted by getLvglColor before insertion.
    for(int i = 0; i < chartData.size(); i++) {
      ChartData data = chartData.get(i);
      String chartColor = data.getChartColor();
      String chartColorLvgl = getLvglColor(chartColor);
      String chartAxis = data.getChartAxis();
      List<String> chartPoints = data.getChartPoints();
      stringCode += Uit.formatCode(1, "ui->%s_%s = lv_chart_add_series(ui->%s, %s, %s);",
              getName(), i, getName(), chartColorLvgl, chartAxis);

      for(int j = 0; j < chartPoints.size(); j++) {
        stringCode += Uit.formatCode(1, "lv_chart_set_next_value(ui->%s, ui->%s_%s, %s);",
                getName(), getName(), i, chartPoints.get(j));
      }
    }

    // Only the literal string "true" enables the point label. Any other value, including the
    // default "false", leaves it off.
    if("true".equals(clickPointLabel)) {
      stringCode += Uit.formatCode(1, "lv_obj_add_event_cb(ui->%s, chart_point_label_cb, LV_EVENT_ALL, NULL);", getName());
    }

    // For line charts, the fill callback is registered only if some style on LV_PART_ITEMS in
    // LV_STATE_DEFAULT has a bgOpa other than null or "0". The inner break ends the scan of one
    // style list, and the outer check stops scanning further lists after the first match.
    if("LV_CHART_TYPE_LINE".equals(chartType)) {
      boolean isAddEvent = false;
      List<StyleList> styleLists = getStyleListL();
      for(StyleList sl : styleLists) {
        List<Style> styleList = sl.StyleList;
        for(Style s : styleList) {
          if(s.getPart().equals("LV_PART_ITEMS")
                  && s.getType().equals("LV_STATE_DEFAULT")) {
            if(s.getBgOpa() != null && !s.getBgOpa().equals("0")) {
              isAddEvent = true;
              break;
            }
          }
        }
        if(isAddEvent) break;
      }

      if(isAddEvent) {
        stringCode += Uit.formatCode(1, "lv_obj_add_event_cb(ui->%s, chart_draw_event_cb, LV_EVENT_DRAW_PART_BEGIN, NULL);", getName());
      }
    }

    try{
      bufferedWriter.write(stringCode);
    }catch(IOException e) {
      e.printStackTrace();
    }

    if(!isIngoreBuildStatus) UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
    return 0;
  }

  @Override
  public void writeStruct(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
    if(!isIngoreBuildStatus) UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));

    super.writeStruct(bufferedWriter, true);
    String stringCode = "";

    for(int i = 0; i < chartData.size(); i++) {
      stringCode += Uit.formatCode(1, "lv_chart_series_t *%s_%s;", getName(), i);
    }

    try{
      bufferedWriter.write(stringCode);
      // The end marker is written inside the same try block, so an IOException from the first
      // write also skips the marker.
      if(!isIngoreBuildStatus) bufferedWriter.write(UI.getBuildStatusEnd(guibuilder));
    }catch(IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public String writeDefine(boolean isIngoreBuildStatus) {
    String code = "";
    if("true".equals(this.clickPointLabel) && !clickPointLabelCbApi) {
      code += Uit.formatCode(0, "void chart_point_label_cb(lv_event_t * e);");
      clickPointLabelCbApi = true;
    }

    // The chart_draw_event_cb prototype is emitted for the first chart regardless of its type,
    // even though only line charts register that callback.
    if(!commonHeader) {
      code += Uit.formatCode(0, "void chart_draw_event_cb(lv_event_t * e);");
      commonHeader = true;
    }

    code += super.writeDefine(true);

    if(!code.isEmpty() && !isIngoreBuildStatus) {
      code = UI.getBuildStatusStart(guibuilder) + code + UI.getBuildStatusEnd(guibuilder);
    }
    return code;
  }

  @Override
  public void writeCommonApi(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
    String stringCode = "";
    if("true".equals(this.clickPointLabel) && !clickPointLabelCbHeader) {
      stringCode += Uit.formatCode(0 ,"//Chart Show Point Label");
      stringCode += Uit.formatCode(0, "void chart_point_label_cb(lv_event_t * e)");
      stringCode += Uit.formatCode(0, "{");
      // In the generated point-label callback, VALUE_CHANGED and RELEASED only invalidate the
      // chart so the label is redrawn or cleared. REFR_EXT_DRAW_SIZE raises the extra draw area to
      // at least 20 px, and DRAW_POST_END draws the labels.
      stringCode += Uit.formatCode(1, "lv_event_code_t code = lv_event_get_code(e);");
      stringCode += Uit.formatCode(1, "lv_obj_t * chart = lv_event_get_target(e);");
      stringCode += UI.lNEND;
      stringCode += Uit.formatCode(1, "if(code == LV_EVENT_VALUE_CHANGED) {");
      stringCode += Uit.formatCode(2, "lv_obj_invalidate(chart);");
      stringCode += Uit.formatCode(1, "}");

      stringCode += Uit.formatCode(1, "if(code == LV_EVENT_REFR_EXT_DRAW_SIZE) {");
      stringCode += Uit.formatCode(2, "lv_coord_t * s = lv_event_get_param(e);");
      stringCode += Uit.formatCode(2, "*s = LV_MAX(*s, 20);");
      stringCode += Uit.formatCode(1, "}else if(code == LV_EVENT_DRAW_POST_END) {");
      // When no point is pressed, the callback returns before drawing anything. Otherwise it
      // visits every series and labels its value at the pressed index.
      stringCode += Uit.formatCode(2, "int32_t id = lv_chart_get_pressed_point(chart);");
      stringCode += Uit.formatCode(2, "if(id == LV_CHART_POINT_NONE) return;");
      stringCode += UI.lNEND;
      stringCode += Uit.formatCode(2, "lv_chart_series_t * ser = lv_chart_get_series_next(chart, NULL);");
      stringCode += Uit.formatCode(2, "while(ser) {");
      stringCode += Uit.formatCode(3, "lv_point_t p;");
      stringCode += Uit.formatCode(3, "lv_chart_get_point_pos_by_id(chart, ser, id, &p);");
      stringCode += UI.lNEND;
      stringCode += Uit.formatCode(3, "lv_coord_t * y_array = lv_chart_get_y_array(chart, ser);");
      stringCode += Uit.formatCode(3, "lv_coord_t value = y_array[id];");
      stringCode += UI.lNEND;
      stringCode += Uit.formatCode(3, "char buf[16];");
      // formatCode expands %s-style placeholders, so the literal percent needed in the generated C
      // format is written doubled. The LV_SYMBOL_DUMMY prefix makes LVGL draw the buffer as text
      // when it is used as the rectangle's image source.
      stringCode += Uit.formatCode(3, "lv_snprintf(buf, sizeof(buf), LV_SYMBOL_DUMMY\"%%d\", value);");
      stringCode += UI.lNEND;
      stringCode += Uit.formatCode(3, "lv_draw_rect_dsc_t draw_rect_dsc;");
      stringCode += Uit.formatCode(3, "lv_draw_rect_dsc_init(&draw_rect_dsc);");
      stringCode += Uit.formatCode(3, "draw_rect_dsc.bg_color = lv_color_black();");
      stringCode += Uit.formatCode(3, "draw_rect_dsc.bg_opa = LV_OPA_50;");
      stringCode += Uit.formatCode(3, "draw_rect_dsc.radius = 3;");
      stringCode += Uit.formatCode(3, "draw_rect_dsc.bg_img_src = buf;");
      stringCode += Uit.formatCode(3, "draw_rect_dsc.bg_img_recolor = lv_color_white();");
      stringCode += UI.lNEND;
      stringCode += Uit.formatCode(3, "lv_area_t a;");
      // The label box is 40 px wide and 20 px tall, centred on the point horizontally and sitting
      // 10 to 30 px above it. For a point at p = (50, 80), it spans x from chart x1+30 to x1+70
      // and y from chart y1+50 to y1+70.
      stringCode += Uit.formatCode(3, "a.x1 = chart->coords.x1 + p.x - 20;");
      stringCode += Uit.formatCode(3, "a.x2 = chart->coords.x1 + p.x + 20;");
      stringCode += Uit.formatCode(3, "a.y1 = chart->coords.y1 + p.y - 30;");
      stringCode += Uit.formatCode(3, "a.y2 = chart->coords.y1 + p.y - 10;");
      stringCode += UI.lNEND;
      stringCode += Uit.formatCode(3, "lv_draw_ctx_t * draw_ctx = lv_event_get_draw_ctx(e);");
      stringCode += Uit.formatCode(3, "lv_draw_rect(draw_ctx, &draw_rect_dsc, &a);");
      stringCode += UI.lNEND;
      stringCode += Uit.formatCode(3, "ser = lv_chart_get_series_next(chart, ser);");
      stringCode += Uit.formatCode(2, "}");
      stringCode += Uit.formatCode(1, "}else if(code == LV_EVENT_RELEASED) {");
      stringCode += Uit.formatCode(2, "lv_obj_invalidate(chart);");
      stringCode += Uit.formatCode(1, "}");
      stringCode += Uit.formatCode(0, "}");

      clickPointLabelCbHeader = true;
    }

    if(!commonApi) {
      stringCode += Uit.formatCode(0, "void chart_draw_event_cb(lv_event_t * e)");
      stringCode += Uit.formatCode(0, "{");
      stringCode += Uit.formatCode(1, "lv_obj_t * obj = lv_event_get_target(e);");
      stringCode += Uit.formatCode(1, "lv_obj_draw_part_dsc_t * dsc = lv_event_get_draw_part_dsc(e);");
      // The fill callback only acts on line segments of the items part that have both end points,
      // and it stops when the items background is transparent.
      stringCode += Uit.formatCode(1, "if(dsc->part != LV_PART_ITEMS || !dsc->p1 || !dsc->p2) return;");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(1, "lv_opa_t bg_opa = lv_obj_get_style_bg_opa(obj, LV_PART_ITEMS | LV_STATE_DEFAULT);");
      stringCode += Uit.formatCode(1, "if(bg_opa == LV_OPA_TRANSP) return;");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(1, "lv_color_t grad_color = lv_obj_get_style_bg_grad_color(obj, LV_PART_ITEMS | LV_STATE_DEFAULT);");
      stringCode += Uit.formatCode(1, "lv_grad_dir_t grad_dir = lv_obj_get_style_bg_grad_dir(obj, LV_PART_ITEMS | LV_STATE_DEFAULT);");

      stringCode += Uit.formatCode(1, "if (grad_dir == LV_GRAD_DIR_NONE) {");

      // Without a gradient, a mask keeps only pixels below the segment line. The solid rectangle
      // is then clipped to the area under the segment, from the higher end point down to the
      // chart's bottom edge. The mask is freed and removed afterwards because active masks would
      // otherwise clip later drawing.
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_param_t line_mask_param;");
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_points_init(&line_mask_param, dsc->p1->x, dsc->p1->y, dsc->p2->x, dsc->p2->y, LV_DRAW_MASK_LINE_SIDE_BOTTOM);");
      stringCode += Uit.formatCode(2, "int16_t line_mask_id = lv_draw_mask_add(&line_mask_param, NULL);");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_draw_rect_dsc_t draw_rect_dsc;");
      stringCode += Uit.formatCode(2, "lv_draw_rect_dsc_init(&draw_rect_dsc);");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_color = dsc->line_dsc->color;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_opa = bg_opa;");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_area_t a;");
      stringCode += Uit.formatCode(2, "a.x1 = dsc->p1->x;");
      stringCode += Uit.formatCode(2, "a.x2 = dsc->p2->x - 1;");
      stringCode += Uit.formatCode(2, "a.y1 = LV_MIN(dsc->p1->y, dsc->p2->y);");
      stringCode += Uit.formatCode(2, "a.y2 = obj->coords.y2;");
      stringCode += Uit.formatCode(2, "lv_draw_rect(dsc->draw_ctx, &draw_rect_dsc, &a);");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_draw_mask_free_param(&line_mask_param);");
      stringCode += Uit.formatCode(2, "lv_draw_mask_remove_id(line_mask_id);");

      stringCode += Uit.formatCode(1, "} else if (grad_dir == LV_GRAD_DIR_HOR) {");

      // x1_ofs and x2_ofs bound the content area inside padding and border, adjusted by scroll.
      // The gradient rectangle spans this full width so the horizontal gradient stays continuous
      // across segments instead of restarting in each one.
      stringCode += Uit.formatCode(2, "lv_coord_t pad_left = lv_obj_get_style_pad_left(obj, LV_PART_MAIN) + lv_obj_get_style_border_width(obj, LV_PART_MAIN);");
      stringCode += Uit.formatCode(2, "lv_coord_t pad_right = lv_obj_get_style_pad_right(obj, LV_PART_MAIN) + lv_obj_get_style_border_width(obj, LV_PART_MAIN);");
      stringCode += Uit.formatCode(2, "lv_coord_t x1_ofs = obj->coords.x1 + pad_left - lv_obj_get_scroll_left(obj);");
      stringCode += Uit.formatCode(2, "lv_coord_t x2_ofs = obj->coords.x2 - pad_right - lv_obj_get_scroll_right(obj);");

      stringCode += Uit.formatCode(0, "");
      // Three masks together clip the wide rectangle to one column under one segment: below the
      // segment line, left of a vertical line at p2.x, and right of a vertical line at p1.x.
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_param_t line_mask_param1;");
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_points_init(&line_mask_param1, dsc->p1->x, dsc->p1->y, dsc->p2->x, dsc->p2->y, LV_DRAW_MASK_LINE_SIDE_BOTTOM);");
      stringCode += Uit.formatCode(2, "int16_t line_mask_id1 = lv_draw_mask_add(&line_mask_param1, NULL);");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_param_t line_mask_param2;");
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_points_init(&line_mask_param2, dsc->p2->x, LV_MIN(dsc->p1->y, dsc->p2->y), dsc->p2->x, obj->coords.y2, LV_DRAW_MASK_LINE_SIDE_LEFT);");
      stringCode += Uit.formatCode(2, "int16_t line_mask_id2 = lv_draw_mask_add(&line_mask_param2, NULL);");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_param_t line_mask_param3;");
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_points_init(&line_mask_param3, dsc->p1->x, LV_MIN(dsc->p1->y, dsc->p2->y), dsc->p1->x, obj->coords.y2, LV_DRAW_MASK_LINE_SIDE_RIGHT);");
      stringCode += Uit.formatCode(2, "int16_t line_mask_id3 = lv_draw_mask_add(&line_mask_param3, NULL);");

      stringCode += Uit.formatCode(0, "");
      // This line is emitted as a comment into the generated C and does not affect the Java logic.
      stringCode += Uit.formatCode(0, "// 当图表的数据超过两条时，这里渲染的颜色会有问题，所有数据的颜色都变成了第一条数据的颜色");

      stringCode += Uit.formatCode(2, "lv_draw_rect_dsc_t draw_rect_dsc;");
      stringCode += Uit.formatCode(2, "lv_draw_rect_dsc_init(&draw_rect_dsc);");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_opa = bg_opa;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.stops[0].color = dsc->line_dsc->color;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.stops[1].color = grad_color;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.stops[0].frac = 0;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.stops[1].frac = 255;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.dir = LV_GRAD_DIR_HOR;");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_area_t a;");
      stringCode += Uit.formatCode(2, "a.x1 = x1_ofs;");
      stringCode += Uit.formatCode(2, "a.x2 = x2_ofs + 1;");
      stringCode += Uit.formatCode(2, "a.y1 = LV_MIN(dsc->p1->y, dsc->p2->y);");
      stringCode += Uit.formatCode(2, "a.y2 = obj->coords.y2;");
      stringCode += Uit.formatCode(2, "lv_draw_rect(dsc->draw_ctx, &draw_rect_dsc, &a);");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_draw_mask_free_param(&line_mask_param1);");
      stringCode += Uit.formatCode(2, "lv_draw_mask_free_param(&line_mask_param2);");
      stringCode += Uit.formatCode(2, "lv_draw_mask_free_param(&line_mask_param3);");

      stringCode += Uit.formatCode(2, "lv_draw_mask_remove_id(line_mask_id1);");
      stringCode += Uit.formatCode(2, "lv_draw_mask_remove_id(line_mask_id2);");
      stringCode += Uit.formatCode(2, "lv_draw_mask_remove_id(line_mask_id3);");

      stringCode += Uit.formatCode(1, "} else if (grad_dir == LV_GRAD_DIR_VER) {");

      stringCode += Uit.formatCode(2, "lv_coord_t pad_top = lv_obj_get_style_pad_top(obj, LV_PART_MAIN) + lv_obj_get_style_border_width(obj, LV_PART_MAIN);");
      stringCode += Uit.formatCode(2, "lv_coord_t pad_bottom = lv_obj_get_style_pad_bottom(obj, LV_PART_MAIN) + lv_obj_get_style_border_width(obj, LV_PART_MAIN);");
      stringCode += Uit.formatCode(2, "lv_coord_t y1_ofs = obj->coords.y1 + pad_top - lv_obj_get_scroll_top(obj);");
      stringCode += Uit.formatCode(2, "lv_coord_t y2_ofs = obj->coords.y2 - pad_bottom - lv_obj_get_scroll_bottom(obj);");

      // The vertical gradient starts at the series' highest value so every segment shares the same
      // gradient span. max_point starts at 0, so a series with only negative or
      // LV_CHART_POINT_NONE values uses 0.
      stringCode += Uit.formatCode(2, "lv_chart_series_t * ser = (lv_chart_series_t *)dsc->sub_part_ptr;");
      stringCode += Uit.formatCode(2, "lv_chart_t * chart = (lv_chart_t *)obj;");
      stringCode += Uit.formatCode(2, "uint16_t point_cnt = chart->point_cnt;");
      stringCode += Uit.formatCode(2, "lv_coord_t max_point = 0;");
      stringCode += Uit.formatCode(2, "lv_coord_t max_point_y = 0;");
      stringCode += Uit.formatCode(2, "for (uint16_t i = 0; i < point_cnt; i++) {");
      stringCode += Uit.formatCode(3, "if (ser->y_points[i] == LV_CHART_POINT_NONE) continue;");
      stringCode += Uit.formatCode(3, "max_point = LV_MAX(max_point, ser->y_points[i]);");
      stringCode += Uit.formatCode(2, "}");
      // The axis range is picked by the series' y_axis_sec flag. For example, with y1_ofs = 10,
      // y2_ofs = 110, range 0 to 100 and max_point 40, max_point_y = 110 - 40*100/100 = 70.
      stringCode += Uit.formatCode(2, "if (ser->y_axis_sec == 0) {");
      stringCode += Uit.formatCode(3, "max_point_y = y2_ofs - (max_point - chart->ymin[0]) * (y2_ofs - y1_ofs) / (chart->ymax[0] - chart->ymin[0]);");
      stringCode += Uit.formatCode(2, "} else {");
      stringCode += Uit.formatCode(3, "max_point_y = y2_ofs - (max_point - chart->ymin[1]) * (y2_ofs - y1_ofs) / (chart->ymax[1] - chart->ymin[1]);");
      stringCode += Uit.formatCode(2, "}");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_param_t line_mask_param;");
      stringCode += Uit.formatCode(2, "lv_draw_mask_line_points_init(&line_mask_param, dsc->p1->x, dsc->p1->y, dsc->p2->x, dsc->p2->y, LV_DRAW_MASK_LINE_SIDE_BOTTOM);");
      stringCode += Uit.formatCode(2, "int16_t line_mask_id = lv_draw_mask_add(&line_mask_param, NULL);");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_draw_rect_dsc_t draw_rect_dsc;");
      stringCode += Uit.formatCode(2, "lv_draw_rect_dsc_init(&draw_rect_dsc);");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_opa = bg_opa;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.stops[0].color = dsc->line_dsc->color;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.stops[1].color = grad_color;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.stops[0].frac = 0;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.stops[1].frac = 255;");
      stringCode += Uit.formatCode(2, "draw_rect_dsc.bg_grad.dir = LV_GRAD_DIR_VER;");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_area_t a;");
      stringCode += Uit.formatCode(2, "a.x1 = dsc->p1->x;");
      stringCode += Uit.formatCode(2, "a.x2 = dsc->p2->x - 1;");
      stringCode += Uit.formatCode(2, "a.y1 = max_point_y;");
      stringCode += Uit.formatCode(2, "a.y2 = obj->coords.y2;");
      stringCode += Uit.formatCode(2, "lv_draw_rect(dsc->draw_ctx, &draw_rect_dsc, &a);");

      stringCode += Uit.formatCode(0, "");
      stringCode += Uit.formatCode(2, "lv_draw_mask_free_param(&line_mask_param);");
      stringCode += Uit.formatCode(2, "lv_draw_mask_remove_id(line_mask_id);");

      stringCode += Uit.formatCode(1, "}");

      stringCode += Uit.formatCode(0, "}");
      commonApi = true;
    }

    if(!stringCode.isEmpty()) {
      try{
        bufferedWriter.write(stringCode);
      }catch(IOException e) {
        e.printStackTrace();
      }
    }

    super.writeCommonApi(bufferedWriter, isIngoreBuildStatus);
  }

  @Override
  public String writeDefineFunc(BufferedWriter writer, boolean isIngoreBuildStatus) {
    String code = "";

    for(int i = 0; i < axisTick.size(); i++) {
      AxisTick tick = axisTick.get(i);
      String tickEn = tick.getTickEn();
      String cbName = "";

      if(tickEn.equals("true") && !StringUtils.isEmpty(tick.getLabelEn())) {
        if(!StringUtils.isEmpty(tick.getText())) {
          if(tick.getAxisName().equals(LV_CHART_AXIS_PRIMARY_X)) {
            cbName = "draw_event_primary_x_cb";
          }else if(tick.getAxisName().equalsIgnoreCase(LV_CHART_AXIS_SECONDARY_X)){
            cbName = "draw_event_secondary_x_cb";
          }
        }
      }

      if(!StringUtils.isEmpty(cbName)) {
        // Labels are joined into a C string array in JSON order, each wrapped in double quotes as
        // written.
        String text = "const char * text[] = {";
        for(int j = 0; j < tick.getText().size(); j++) {
          if(j != 0) text += ", ";
          text += "\"" + tick.getText().get(j) + "\"";
        }

        // pad missing labels with their index up to the major tick count
        int cnt = tick.getText().size();
        // major_cnt must parse as an integer, or parseInt throws NumberFormatException. For
        // example, text ["Mon", "Tue"] with major_cnt "4" gives {"Mon", "Tue", "2", "3"}. With
        // major_cnt at or below the text count, nothing is added.
        int maxCnt = Integer.parseInt(tick.getMajorCnt());
        while (cnt < maxCnt) {
          text += ", \"" + cnt + "\"";
          cnt++;
        }

        text += "};";
        code += Uit.formatCode(0, "static void %s_%s(lv_event_t * e)", getName(), cbName);
        code += Uit.formatCode(0, "{");
        code += Uit.formatCode(1, "lv_obj_draw_part_dsc_t * dsc = lv_event_get_draw_part_dsc(e);");
        code += Uit.formatCode(1, "if(!lv_obj_draw_part_check_type(dsc, &lv_chart_class, LV_CHART_DRAW_PART_TICK_LABEL)) return;");
        code += Uit.formatCode(1, "");
        // The generated code only replaces labels for this tick's own axis and only when LVGL
        // supplies a text buffer. It indexes the array by dsc->value, so the array needs an entry
        // for every tick value drawn.
        code += Uit.formatCode(1, "if(dsc->id == %s && dsc->text) {", tick.getAxisName());
        code += Uit.formatCode(2, "%s", text);
        code += Uit.formatCode(2, "lv_snprintf(dsc->text, dsc->text_length, \"%%s\", text[dsc->value]);");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0, "}");
      }
    }
    
    code += super.writeDefineFunc(writer, true);

    if(!code.isEmpty() && !isIngoreBuildStatus) {
      code = UI.getBuildStatusStart(guibuilder) + code + UI.getBuildStatusEnd(guibuilder);
    }
    return code;
  }

  public String getChartType() {
    return chartType;
  }

  public void setChartType(String chartType) {
    this.chartType = chartType;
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

  public List<ChartData> getChartData() {
    return chartData;
  }

  /**
   * The replacement list drives both the struct members and the series assignments, so changing it
   * between writeStruct and writeCodes would break their name_index pairing.
   */
  public void setChartData(List<ChartData> chartData) {
    this.chartData = chartData;
  }

  public List<AxisTick> getAxisTick() {
    return axisTick;
  }

  public void setAxisTick(List<AxisTick> axisTick) {
    this.axisTick = axisTick;
  }

  public String getClickPointLabel() {
    return clickPointLabel;
  }

  public void setClickPointLabel(String clickPointLabel) {
    this.clickPointLabel = clickPointLabel;
  }
}
