/*
 * Checks which installed packages ShareScreenHelper puts in the main share row and in the second
 * row, depending on the device language and the remote geo country, and that MainActivity passes
 * both rows on. Packages are installed into Robolectric's package manager, and each helper is
 * built after a RemoteConfigHelper has resumed with a geo-country file.
 */
package com.helper.share;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.syneno.freecameraeffects.MainActivity;
import com.syneno.freecameraeffects.MainActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenHelperTest {

    /**
     * Saved because Helper and the tests change the JVM-wide default locale; Restore puts it back.
     */
    private final Locale locale = Locale.getDefault();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void Restore() {
        Locale.setDefault(locale);
        System.clearProperty(FirebaseRemoteConfig.REMOTE_VALUES_FILE_SETTING);
    }

    /**
     * A bare PackageInfo whose applicationInfo carries the same package name is enough to make the
     * package count as installed.
     */
    private void Install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    /** A helper for that device language and remote geo country. */
    private ShareScreenHelper Helper(Locale language, String geoCountry) throws Exception {
        Locale.setDefault(language);
        File remote = new File(activity.getCacheDir(), "remote.properties");
        Files.write(remote.toPath(), ("geo_country=" + geoCountry + "\n").getBytes());
        System.setProperty(FirebaseRemoteConfig.REMOTE_VALUES_FILE_SETTING, remote.getPath());
        // The geo country is written and applied before ShareScreenHelper is built.
        new RemoteConfigHelper(activity).onResume();
        return new ShareScreenHelper(activity);
    }

    @Test
    public void resumeSendsBothRowsToTheEngine() {
        Install(StaticMembers.instagramPackage, StaticMembers.twitterPackage, "com.whatsapp", "com.viber.voip");
        MainActivityTest.Start();

        // Both rows use the count#package format; the main row has two packages, and two other
        // installed packages go to the second row.
        assertEquals("2#com.instagram.android#com.twitter.android", MainActivityTest.Sent("ShareOptionsMainRow"));
        assertEquals("2#com.viber.voip#com.whatsapp", MainActivityTest.Sent("ShareOptionsSecondRow"));
    }

    @Test
    public void defaultRowsTakeNoSubstitutesAndTheSecondRowStopsAt4OrIsZero() throws Exception {
        ShareScreenHelper helper = Helper(Locale.US, "en");
        // With no packages installed, both rows are empty, and the second row's string is "0".
        assertEquals(0, helper.ReturnMainShareOptionsPackages().size());
        assertEquals("0", helper.ReturnSecondRowOptionsAsString());

        Install(StaticMembers.wechatPackage, StaticMembers.vkPackage, StaticMembers.odnoklasnikiPackage,
                "com.skype.raider", "com.whatsapp", "com.tumblr", "jp.naver.line.android", "com.kakao.talk");
        assertEquals(0, helper.ReturnMainShareOptionsPackages().size());
        // The three installed StaticMembers packages stay out of the main row under this language
        // and country. The second row holds four of the other five, leaving out the last installed
        // one.
        assertEquals("4#com.skype.raider#com.whatsapp#com.tumblr#jp.naver.line.android", helper.ReturnSecondRowOptionsAsString());
    }

    @Test
    public void chinaPutsWeChatAndWeiboInTheMissingSlotsAndNeverInBothRows() throws Exception {
        ShareScreenHelper helper = Helper(Locale.CHINA, "en");
        Install(StaticMembers.wechatPackage, StaticMembers.sinaweiboPackage, "com.tencent.mobileqq", "com.whatsapp");
        // With only the first two installed, they fill the main row.
        assertEquals(Arrays.asList("com.tencent.mm", "com.sina.weibo"), helper.ReturnMainShareOptionsPackages());
        assertEquals("2#com.tencent.mobileqq#com.whatsapp", helper.ReturnSecondRowOptionsAsString());

        Install(StaticMembers.facebookPackage, StaticMembers.twitterPackage);
        assertEquals(Arrays.asList("com.facebook.katana", "com.twitter.android"), helper.ReturnMainShareOptionsPackages());
        // Once the other two constants are installed, they take the main row, and the earlier pair
        // moves to the second row, which then holds 4 entries.
        assertEquals("4#com.sina.weibo#com.tencent.mm#com.tencent.mobileqq#com.whatsapp", helper.ReturnSecondRowOptionsAsString());
    }

    @Test
    public void russianGeoCountryCountsOnlyForEnglish() throws Exception {
        Install(StaticMembers.facebookPackage, StaticMembers.vkPackage, StaticMembers.odnoklasnikiPackage);
        ShareScreenHelper helper = Helper(Locale.US, "ru");
        // English with geo country "ru" adds one constant to the main row and another to the
        // second row.
        assertEquals(Arrays.asList("com.facebook.katana", "ru.ok.android"), helper.ReturnMainShareOptionsPackages());
        assertEquals("1#com.vkontakte.android", helper.ReturnSecondRowOptionsAsString());

        Locale.setDefault(Locale.GERMANY);
        // Changing the locale after construction changes the result, so the language is read on
        // each call.
        assertEquals(Arrays.asList("com.facebook.katana"), helper.ReturnMainShareOptionsPackages());
        assertEquals("0", helper.ReturnSecondRowOptionsAsString());
    }
}
