/*
 * Holds one object's flex-layout sizing as plain strings and flags: a name pair, a grow value with
 * its enable flag, and a width and a height, each with a percentage value and a flag to enable it.
 * Fields are public and also have accessors, so both routes read and write the same value; nothing
 * is validated or converted from text.
 */
package model.Items;

public class FlexInfo {
    public String name;
    public String nameInCode;
    /**
     * The enable flags start false, so a new instance has grow and both percentages disabled until
     * they are set.
     */
    public boolean growEn;
    public String grow;
    public String width;
    public boolean widthPctEn;
    public String widthPct;
    public String height;
    public boolean heightPctEn;
    public String heightPct;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameInCode() {
        return nameInCode;
    }

    public void setNameInCode(String nameInCode) {
        this.nameInCode = nameInCode;
    }

    public boolean isGrowEn() {
        return growEn;
    }

    public void setGrowEn(boolean growEn) {
        this.growEn = growEn;
    }

    public String getGrow() {
        return grow;
    }

    public void setGrow(String grow) {
        this.grow = grow;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public boolean getWidthPctEn() {
        return widthPctEn;
    }

    public void setWidthPctEn(boolean pctEn) {
        this.widthPctEn = pctEn;
    }

    public String getWidthPct() {
        return widthPct;
    }

    public void setWidthPct(String widthPct) {
        this.widthPct = widthPct;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public boolean getHeightPctEn() {
        return heightPctEn;
    }

    public void setHeightPctEn(boolean pctEn) {
        this.heightPctEn = pctEn;
    }

    public String getHeightPct() {
        return heightPct;
    }

    public void setHeightPct(String heightPct) {
        this.heightPct = heightPct;
    }
}
