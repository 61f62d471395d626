/*
 * Three build-status keys, each the constant's name in lowercase.
 */
package model.Enum;

public class BuildStatusEnum {
    public final static String ALL = "all";
    public final static String SIMULATOR = "simulator";
    public final static String EMBEDDED = "embedded";
}
