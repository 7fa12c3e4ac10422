/*
 * Numbers the variables and bindable properties used by the design bindings, so bindings and their
 * callers refer to a property by int id. Each value here must equal the id paired with the same
 * name in DataBinderMapperImpl's InnerBrLookup, since that table turns ids back into these names.
 */
package com.github.kr328.clash.design;

/**
 * Property ids of the design bindings' variables and bindable properties.
 */
public class BR {
    /**
     * Id 0 is the data binding library's id for all properties at once, used when a change
     * notification covers every property.
     */
    public static final int _all = 0;
    /**
     * Ids are not consecutive; an id missing from this class has no name in the mapper's lookup
     * either.
     */
    public static final int accountEmail = 2;
    public static final int accountPlanname = 3;
    public static final int accountStatusBadge = 6;
    public static final int accountStatusBadgeVisible = 7;
    public static final int app = 8;
    public static final int clashRunning = 10;
    public static final int clicked = 11;
    public static final int configorderBaseAmount = 14;
    public static final int configorderFinalAmount = 15;
    public static final int configorderPlanname = 18;
    public static final int configorderPlantransfer = 20;
    public static final int configorderPlantype = 21;
    public static final int configorderTimer = 23;
    public static final int configorderTradeno = 24;
    public static final int currentTime = 28;
    public static final int insets = 33;
    public static final int inviteZhucenum = 34;
    public static final int menu = 36;
    public static final int message = 37;
    public static final int profile = 42;
    public static final int provider = 43;
    public static final int selected = 44;
    /**
     * Used as is; the same spelling appears in the mapper's name table.
     */
    public static final int selectnodeName = 47;
    public static final int self = 48;
    public static final int state = 49;
    public static final int surface = 51;
    public static final int update = 53;
    public static final int updating = 54;
    public static final int versionName = 55;
}
