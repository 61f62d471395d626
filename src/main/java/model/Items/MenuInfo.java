/*
 * Carries one menu entry's settings: its label, an optional page title with its enable flag, its
 * index, and three variable-name strings. Each is reachable both as a public field and through its
 * matching accessors. Nothing is derived or checked; every value is whatever a caller last set.
 */
package model.Items;

public class MenuInfo {
    public String menuLabel;//menu label
    public boolean pageTitleEnable;
    public String pageTitle;
    /**
     * The index starts at 0, so an entry whose index was never set reads as index 0.
     */
    public int menuIndex;
    public String subPageVar;
    public String menuContVar;
    public String menuLabelVar;

    public String getMenuLabel() {
        return menuLabel;
    }

    public void setMenuLabel(String menuLabel) {
        this.menuLabel = menuLabel;
    }

    public boolean isPageTitleEnable() {
        return pageTitleEnable;
    }

    public void setPageTitleEnable(boolean pageTitleEnable) {
        this.pageTitleEnable = pageTitleEnable;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public int getMenuIndex() {
        return menuIndex;
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public String getSubPageVar() {
        return subPageVar;
    }

    public void setSubPageVar(String subPageVar) {
        this.subPageVar = subPageVar;
    }

    public String getMenuContVar() {
        return menuContVar;
    }

    public void setMenuContVar(String menuContVar) {
        this.menuContVar = menuContVar;
    }

    public String getMenuLabelVar() {
        return menuLabelVar;
    }

    public void setMenuLabelVar(String menuLabelVar) {
        this.menuLabelVar = menuLabelVar;
    }
}
