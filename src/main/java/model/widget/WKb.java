/*
 * Holds one screen's keyboard settings as plain fields with getters and setters and contains no
 * logic of its own. Sizes, modes and fonts are kept as strings. The two flags are Boolean objects,
 * so they read as null until set.
 */
package model.widget;

public class WKb {
    private String screenName;
    /**
     * Being a Boolean object, this is null until set, and unboxing it to boolean before then
     * throws a NullPointerException.
     */
    private Boolean display_kb;
    private String kb_mode;
    private String py_mode;
    private String kb_font_type;
    private String kb_font_size;
    private String kb_width_pct;
    private String kb_height_pct;
    /**
     * Like display_kb, this is null until set and must be null-checked before unboxing.
     */
    private Boolean chinese_input;
    private String chinese_library;
    public String getScreenName() {
        return screenName;
    }
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
    public Boolean getDisplay_kb() {
        return display_kb;
    }
    public void setDisplay_kb(Boolean display_kb) {
        this.display_kb = display_kb;
    }
    public String getKb_mode() {
        return kb_mode;
    }
    public void setKb_mode(String kb_mode) {
        this.kb_mode = kb_mode;
    }
    public String getPy_mode() {
        return py_mode;
    }
    public void setPy_mode(String py_mode) {
        this.py_mode = py_mode;
    }
    public String getKb_font_type() {
        return kb_font_type;
    }
    public void setKb_font_type(String kb_font_type) {
        this.kb_font_type = kb_font_type;
    }
    public String getKb_font_size() {
        return kb_font_size;
    }
    public void setKb_font_size(String kb_font_size) {
        this.kb_font_size = kb_font_size;
    }
    public String getKb_width_pct() {
        return kb_width_pct;
    }
    public void setKb_width_pct(String kb_width_pct) {
        this.kb_width_pct = kb_width_pct;
    }
    public String getKb_height_pct() {
        return kb_height_pct;
    }
    public void setKb_height_pct(String kb_height_pct) {
        this.kb_height_pct = kb_height_pct;
    }
    public Boolean getChinese_input() {
        return chinese_input;
    }
    public void setChinese_input(Boolean chinese_input) {
        this.chinese_input = chinese_input;
    }
    public String getChinese_library() {
        return chinese_library;
    }
    public void setChinese_library(String chinese_library) {
        this.chinese_library = chinese_library;
    }
    
}
