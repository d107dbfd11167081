/*
 * Holds a mesh name and password, plus two static name strings.
 */
package com.raldazo.sheng.model.bean.light;

public class Mesh {
    public static String AURORA_NAME = "Aurora";
    public static String RADIANT_NAME = "Radiant";
    public String name;
    public String password;


}
