/*
 * Holds the shared static data: app display names, owners and package names as three lists in the
 * same order, so index 0 to 3 names one app in each. It also holds the preference file name and
 * other fixed strings.
 */
package pritabex.notifybubble.whatschat.util;

import java.util.ArrayList;
import java.util.Arrays;

public class Constant {

    public static ArrayList<String> alapps= new ArrayList<String>(
            Arrays.asList("Whatsapp","Skype","Messenger","LINE"));

    public static ArrayList<String> alowner= new ArrayList<String>(
            Arrays.asList("Whatsapp Inc.","Skype","Facebook","LINE Corporation"));


    /**
     * AppAdapter reads this list by card position, so its order must match alapps and alowner.
     */
    public static ArrayList<String> alpackage= new ArrayList<String>(
            Arrays.asList("com.whatsapp","com.skype.raider","com.facebook.orca","jp.naver.line.android"));

    public static String prefname="flychat";

    public static String defaultGroup="-null_123";

    public static String openpackage="package";
}
