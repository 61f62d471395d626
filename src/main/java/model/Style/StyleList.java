/*
 * Holds the Style entries parsed for one widget and writes code for them. Each parse call adds one
 * Style, tagged with the widget name and type that the two-argument constructor cached, so on an
 * instance made by the no-argument constructor those tags stay null. writeCodes and getCodes
 * decide whether to emit in the same way: with an empty name they defer to the widget's
 * writeInSetup, and otherwise they emit only when name equals Obj.
 */
package model.Style;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

import model.widget.Widget;

public class StyleList
{
    public String Obj;
    public Widget widget;
    private String widgetType;
    private String widgetName;

    public StyleList(){}

    public StyleList(String Obj, Widget widget)
    {
        this.Obj = Obj;
        this.widget = widget;
        widgetType = widget.getType();
        widgetName = widget.getName();
    }

    /**
     * Public and replaceable through setStyleList; parse appends to whichever list is current.
     */
    public List<Style> StyleList = new ArrayList<>();

    public void parse(JSONObject json, Widget widget)
    {
        Style style = new Style();
        if(style != null) {
            style.setWidgetName(widgetName);
            style.setWidgetType(widgetType);
            style.parse(json, widget);
            StyleList.add(style);
        }
    }

    public int writeCodes(BufferedWriter bw, String name)
    {
        // -1 means nothing was written. Only state 0 leads to output, so a non-zero result from
        // writeInSetup suppresses every style.
        int state = -1;

        //print setup code if at surface
        if(name.isEmpty())
        {
            state = widget.writeInSetup(Obj); //print code on surface
        }
        else if(Obj.equals(name)) //or inside module/function
        {
            state = 0;
        }

        if (state == 0)
        {
            // Variables for all styles are written before any style's properties, giving two
            // separate passes over the list.
            for (Style style : StyleList)
            {
                style.modifyStyleVar(bw, true);
            }
            for (Style style : StyleList)
            {
                style.modifyStyleProperties(bw, true);
            }
        }

        return state;
    }

    /**
     * Returns the prefixed property text instead of writing style variables, and gives an empty
     * string when the state check fails.
     */
    public String getCodes(BufferedWriter bw, String name ,String prefix)
    {

        int state = -1;
        String text = "";
        //print setup code if at surface
        if(name.isEmpty())
        {
            state = widget.writeInSetup(Obj); //print code on surface
        }
        else if(Obj.equals(name)) //or inside module/function
        {
            state = 0;

        }
        if (state == 0)
        {
            for (Style style : StyleList)
            {
                text += style.modifyStylePropertiesPrefix(bw, false,prefix);
            }
        }


        return text;
    }


    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public List<Style> getStyleList() {
        return StyleList;
    }

    public void setStyleList(List<Style> styleList) {
        StyleList = styleList;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }
}
