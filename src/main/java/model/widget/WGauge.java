/*
 * Turns a JSON description of a gauge or line meter widget into C statements that configure it
 * through LVGL calls. parse reads scale, range, needle, critical-value and offset fields into this
 * object, derives the tick and label counts, and registers any needle image with imgCreate for
 * conversion. writeCodes later reads only those fields and emits one call per group of fields that
 * are set, so parse must run first. The widget type picks between the linemeter and gauge forms of
 * the scale and value calls.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.ImgCreate.imgCreate;
import model.UI;

public class WGauge extends Widget {

    /**
     * Both counts are derived in parse from the value range and scale steps; for a linemeter,
     * lineNum is instead taken directly from line_num.
     */
    private Integer labelCnt;
    private Integer lineNum;

    private String angle;
    private String needleCnt;
    /**
     * parse appends to these lists rather than replacing them, so their order follows the JSON
     * arrays.
     */
    private List<String> needleColor = new ArrayList<String>();
    private List<String> needleValue = new ArrayList<String>();
    private Integer valueMin;
    private Integer valueMax;
    private Integer minorScaleValue;
    private Integer majorScaleValue;
    private String value;
    private String criticalValue;
    private String offsetAngle;

    private String imgCName;
    private String imgRotateX;
    private String imgRotateY;

    @Override
    public void parse(JSONObject jsonWidget) {
        super.parse(jsonWidget);
        // Set after super.parse, so whatever the base parse left here is overridden.
        noStyleFont = false;
        String angle = jsonWidget.getString("angle");
        // The angle stays a string and is copied as is into the generated C call.
        if(angle != null) {
            setAngle(jsonWidget.getString("angle"));
        }
        String needleCnt = jsonWidget.getString("needle_cnt");
        if(needleCnt != null) {
            setNeedleCnt(jsonWidget.getString("needle_cnt"));
        }
        JSONArray jsonArray = jsonWidget.getJSONArray("needle_color");
        if(jsonArray != null){
            for(int i = 0 ;i < jsonArray.size() ; i++){
                needleColor.add(jsonArray.getString(i));
            }
        }
// 指针值,每个指针有各自的值
        jsonArray = jsonWidget.getJSONArray("needle_value");
        if(jsonArray != null){
            for(int i = 0 ;i < jsonArray.size() ; i++){
                needleValue.add(jsonArray.getString(i));
            }
        }

        valueMin = jsonWidget.getInteger("value_min");
        valueMax = jsonWidget.getInteger("value_max");
        minorScaleValue = jsonWidget.getInteger("minor_scale_value");
        majorScaleValue = jsonWidget.getInteger("major_scale_value");
        offsetAngle = jsonWidget.getString("offset_angle");
        // All four values are needed; integer division truncates. Example: min 0, max 100, minor
        // 10, major 20 gives lineNum 100/10+1 = 11 and labelCnt 100/20+1 = 6. A zero step throws
        // ArithmeticException.
        if(valueMin != null && valueMax != null && minorScaleValue != null && majorScaleValue != null ) {
            this.lineNum = (valueMax - valueMin) / minorScaleValue + 1;
            this.labelCnt = (valueMax - valueMin) / majorScaleValue + 1;
        }
        if("linemeter".equals(getType())){
            // Replaces the computed count; if line_num is absent, lineNum becomes null and no
            // scale call is emitted.
            this.lineNum = jsonWidget.getInteger("line_num");
        }
        this.value = jsonWidget.getString("value");
        String criticalValue = jsonWidget.getString("critical_value");
        if(criticalValue != null) {
            setCriticalValue(jsonWidget.getString("critical_value"));
        }
        parseNdlImg(jsonWidget);
    }


    // 指针图片
    public void parseNdlImg(JSONObject jsonWidget){
        // If needle_img is absent, imgCName stays null and writeCodes emits no needle image call.
        JSONObject needleImg = jsonWidget.getJSONObject("needle_img");
        if(needleImg != null) {
            String imgPath = needleImg.getString("img_path");
            String imgWidth = needleImg.getString("img_width");
            String imgHeight = needleImg.getString("img_height");
            this.imgRotateX = needleImg.getString("rotate_x");
            this.imgRotateY = needleImg.getString("rotate_y");
            // The returned C image name is recorded only when non-null, but the conversion command
            // below is queued either way.
            imgCName = imgCreate.CName(imgPath , imgWidth , imgHeight, "true-color-alpha");
            if(imgCName != null){
                imgCreate.imgCNameList.add(imgCName);
            }
            // Width and height are passed to the converter as -w and -h options, e.g. " -w 40 -h
            // 120".
            String compressStr = " -w " + imgWidth + " -h " + imgHeight;
            imgCreate.imgSrcFileList.add(imgCreate.imgCmd(imgPath ,  imgCName, compressStr, "true-color-alpha") );
        }
    }


    /**
     * @param pW              父类
     */
    @Override
    public int writeCodes(Widget pW, BufferedWriter bf, boolean isIngoreStatus) {
        int retStatus = 0;
        // The base class is called with true so its output nests inside this widget's single pair
        // of status markers.
        if (!isIngoreStatus) {
            UI.writeToBuffer(bf, UI.getBuildStatusStart(guibuilder));
        }
        super.writeCodes(pW, bf, true);

        StringBuilder code = new StringBuilder("");
        if("linemeter".equals(getType())) {
            // A linemeter needs only the tick count; the gauge branch also requires labelCnt.
            if (lineNum != null && angle != null) {
                // 外观，有几个刻度
                // 参数依次为：lv_obj_t * obj, uint32_t angle: 刻度的尺寸 0~360。 uint32_t line_cnt: 刻度数
                code.append(String.format("\tlv_linemeter_set_scale(%s, %s, %s);%s", nameInCode, angle, lineNum, UI.lNEND));
            }
        }else {
            if (labelCnt != null && lineNum != null && angle != null) {
                // 外观，有几个刻度。仅仪表盘有效
                // 参数依次为：lv_obj_t * obj, uint32_t angle: 刻度的尺寸 0~360。 uint32_t line_cnt: 刻度数 uint32_t label_cnt: 标签数
                code.append(String.format("\tlv_gauge_set_scale(ui->%s, %s, %s, %s);%s", getName(), angle, lineNum, labelCnt, UI.lNEND));
            }
        }
        // 设置线性表和仪表盘的第一个指针的范围
        if(valueMin != null && valueMax != null) {
            // The function name is built from the widget type, so a type of gauge yields
            // lv_gauge_set_range.
            code.append(String.format("\tlv_%s_set_range(%s, %s, %s);%s", getType(), nameInCode, valueMin, valueMax, UI.lNEND));
        }
        // 设置线性表和仪表盘的第一个指针的当前值
        if(value != null) {
            // The gauge form takes a needle index, so "0, " targets the first needle. Example:
            // value 50 gives lv_gauge_set_value(obj, 0, 50); a linemeter gets
            // lv_linemeter_set_value(obj, 50).
            code.append(String.format("\tlv_%s_set_value(%s, %s%s);%s", getType(), nameInCode, "linemeter".equals(getType()) ? "" : "0, ", value, UI.lNEND));
        }

        if(needleCnt != null){
            // 定义指针的颜色数组
            if(!this.needleColor.isEmpty()){
                // The array name includes the widget name, so several gauges in one file get
                // distinct static arrays.
                String colorsName = "needle_colors_"+ getName();
                // The array is sized by the larger of the number of colors and needleCnt.
                code.append(String.format("\tstatic lv_color_t %s[(%s) > (%s) ? (%s) : (%s)];%s", colorsName, needleCnt, needleColor.size(), needleCnt, needleColor.size(), UI.lNEND));
                // Only the listed colors are assigned; any extra slots when needleCnt is larger
                // keep C's zero initialisation for static storage.
                for(int i = 0 ;i < needleColor.size() ; i++){
                    code.append(String.format("\t%s[%s] = %s;%s", colorsName, i, getLvglColor(needleColor.get(i)), UI.lNEND));
                }
                // 设置指针个数
                code.append( String.format("\tlv_gauge_set_needle_count(ui->%s, %s, %s);%s", getName(), needleCnt, colorsName, UI.lNEND));
            }else {
                code.append( String.format("\tlv_gauge_set_needle_count(ui->%s, %s, NULL);%s", getName(), needleCnt, UI.lNEND));
            }
        }
        // 临界点
        if(criticalValue != null){
            code.append( String.format("\tlv_gauge_set_critical_value(ui->%s, %s);%s", getName(), criticalValue, UI.lNEND));
        }

        // These calls come after the single value above, so a needle_value entry at index 0
        // replaces that value in the generated code.
        if(!this.needleValue.isEmpty()){
            // 设置指针值
            for(int i = 0 ;i < needleValue.size() ; i++){
                code.append(String.format("\tlv_gauge_set_value(%s, %s, %s);%s", nameInCode, i, needleValue.get(i) , UI.lNEND));
            }

        }
        if(offsetAngle != null){
            code.append(String.format("\tlv_gauge_set_angle_offset(%s, %s);%s", nameInCode,offsetAngle, UI.lNEND));
        }
        if(imgCName != null){
            // 设置指针图片
            // lv_gauge_set_needle_img(lv_obj_t * obj, const void * img_src, lv_coord_t pivot_x, lv_coord_t pivot_y);
            // img_src: 指针图像. pivot_x: x坐标轴旋转中心. pivot_y: y坐标轴旋转中心.
            code.append(String.format("\tlv_gauge_set_needle_img(%s, &%s, %s, %s);%s", nameInCode, imgCName, this.imgRotateX , this.imgRotateY , UI.lNEND));
        }
        // A write failure is printed and dropped; the end marker is still attempted.
        try {
            bf.write(code.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isIngoreStatus) {
            UI.writeToBuffer(bf, UI.getBuildStatusEnd(guibuilder));
        }
        return retStatus;
    }

    @Override
    public String getStylePart(String jsonStylePart){
       // The style part name from JSON is used unchanged.
       return jsonStylePart;
    }

    @Override
    public String getStyleState(String jsonStyleState){
        // Every style state is mapped to the default state, whatever the JSON says.
        return "LV_STATE_DEFAULT";
    }
    public String getAngle(){
        return angle;
    }
    public void setAngle(String angle){
        this.angle = angle;
    }
    public String getNeedleCnt() {
        return needleCnt;
    }
    public void setNeedleCnt(String needleCnt) {
        this.needleCnt = needleCnt;
    }

    public List<String> getNeedleColor() {
        return needleColor;
    }
    public void setNeedleColor(List<String> needleColor) {
        this.needleColor = needleColor;
    }

    public String getCriticalValue() {
        return criticalValue;
    }
    public void setCriticalValue(String criticalValue) {
        this.criticalValue = criticalValue;
    }
}
