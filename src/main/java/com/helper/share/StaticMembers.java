/*
 * Holds the package names, region constants and second-row settings that ShareScreenHelper reads
 * when it builds its share lists.
 */
package com.helper.share;

public class StaticMembers {

    public  static String instagramPackage = "com.instagram.android";
    public  static String facebookPackage = "com.facebook.katana";
    public  static String twitterPackage = "com.twitter.android";
    /**
     * Region constants are compared with equals, so only their text matters, not their identity.
     */
    public static String COUNTRY_FOR_SHARE_SCREEN_DEFAULT = "COUNTRY_FOR_SHARE_SCREEN_DEFAULT";
    public static String COUNTRY_FOR_SHARE_SCREEN_CHINA = "COUNTRY_FOR_SHARE_SCREEN_CHINA";
    public  static String COUNTRY_FOR_SHARE_SCREEN_RUSSIA = "COUNTRY_FOR_SHARE_SCREEN_RUSSIA";
    public  static String wechatPackage = "com.tencent.mm";
    public  static String sinaweiboPackage = "com.sina.weibo";
    public  static String vkPackage = "com.vkontakte.android";
    public static String odnoklasnikiPackage = "ru.ok.android";
    /**
     * Cap applied to the second row after the regional apps have been placed in front.
     */
    public static int maxNumberOfAppsForSecondRow = 4;


    /**
     * Order here is the priority order for the second row: installed entries that come earlier
     * survive the cap first. The WeChat entry is skipped in the China region, where WeChat is
     * placed at the front instead.
     */
    public static String[] listOfOptionalpackagesForSecondRow = {
            //facebook messenger
            "com.facebook.orca",
            //viber
            "com.viber.voip",
            //drop box
            "com.dropbox.android",
            //skype
            "com.skype.raider",
            //hangouts
            "com.google.android.talk",
            //whatsapp
            "com.whatsapp",
            //google plus
            "com.google.android.apps.plus",
            //tumbir
            "com.tumblr",
            //line
            "jp.naver.line.android",
            //Wechat
            "com.tencent.mm",
            //messages google
            "com.google.android.apps.messaging",
            //kakao talk
            "com.kakao.talk",
            //kik
            "kik.android",
            //snapchat
            "com.snapchat.android",
            //Line lite
            "com.linecorp.conference",
            //BBM
            "com.bbm",
            //Tango
            "com.sgiggle.production",
            //Chopchat
            "com.chopchat.mobile"

    };


}
