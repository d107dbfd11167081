package com.raldazo.sheng.model.bean;

/**
 * One row of the main drawer menu: its title, its icon drawable id, and the id that a click is
 * dispatched by.
 */
public class DrawerMenu {
    public String name;
    public int icon;
    public int menuId;

    public DrawerMenu(String name, int icon, int menuId) {
        this.name = name;
        this.icon = icon;
        this.menuId = menuId;
    }
}
