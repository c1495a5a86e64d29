/*
 * Builds the lists of share targets for a share screen, based on which apps from a fixed set are
 * installed and on a region constant. The constructor maps the country returned by
 * RemoteConfigHelper.ReturnGeoCountry into countryDetectedFromGeoLocation. Later,
 * VratiKonstantuZaZemlju picks the region from the device language and uses that geo value only
 * when the language is English. ReturnMainShareOptionsPackages refreshes the installed and used
 * flags and fills the first row. ReturnSecondRowOptionsAsString reads those same fields, so it
 * should run after a first-row build. onResume sends the first row to the owning MainActivity.
 */
package com.helper.share;

import android.app.Activity;

import com.helper.remoteconfig.RemoteConfigHelper;
import com.syneno.freecameraeffects.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ShareScreenHelper {

    /**
     * Owning activity, used for package lookups. It is cast to MainActivity when the first row is
     * sent, so it must be a MainActivity instance.
     */
    private Activity act;
    /**
     * Installed flags, refreshed by ResetVariables on each first-row build; all stay false until
     * the first build.
     */
    boolean instagramInstaled = false;
    boolean facebookInstaled = false;
    boolean twitterInstaled = false;
    boolean wechatInstaled = false;
    boolean sinaweiboInstaled = false;
    boolean vkInstaled = false;
    boolean odnoKlassnikiInstaled = false;

    /**
     * Set when a regional app takes the Facebook or Twitter slot in the first row, so that the
     * second row does not list the same app again.
     */
    boolean wechatUsedInMainShareOptions = false;
    boolean sinaweiboUsedInMainShareOptions = false;
    boolean vkUsedInMainShareOptions = false;
    boolean odnoKlassnikiUsedInMainShareOptions = false;
    /**
     * Region derived from the server-side country; it is consulted only when the device language
     * is English.
     */
    String countryDetectedFromGeoLocation =StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
    /**
     * Region chosen at the last first-row build; the second row branches on this value.
     */
    String countryforShareOptions =StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT; //current value of zemlja in default situvira

    public ShareScreenHelper(Activity activity) {
        act = activity;
        String zemljaKorisnikaKojaSeVuceSaServersideA = RemoteConfigHelper.ReturnGeoCountry();
        PodesiKonstantuZaZemlju(zemljaKorisnikaKojaSeVuceSaServersideA);
    }

    /**
     * The list is rebuilt on every resume, so it reflects apps installed or removed while the
     * activity was in the background.
     */
    public void onResume(){
        ReturnShareOptionsToUnity();
    }

    public void onDestroy(){}

    private void ReturnShareOptionsToUnity() {
        ArrayList<String> packagesLists = ReturnMainShareOptionsPackages();

        ((MainActivity)act).PosaljiPorukuZaShare_1(packagesLists);
    }

    /**
     * The Russia and China codes map to their region constants, and any other country maps to the
     * default region.
     */
    private void PodesiKonstantuZaZemlju(String country){
        if(country.equals(RemoteConfigHelper.COUNTRY_CODE_Russia)){
            countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA;
        }
        else if(country.equals(RemoteConfigHelper.COUNTRY_CODE_China)){
            countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA;
        }
        else{
            countryDetectedFromGeoLocation = StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
        }
    }

    /**
     * Builds at most three entries in slot order: Instagram, then a Facebook slot, then a Twitter
     * slot. In the China region, a missing Facebook is replaced by WeChat and a missing Twitter by
     * Sina Weibo. In the Russia region, the substitutes are VK and Odnoklassniki. Elsewhere, a
     * missing app simply leaves its slot out. Example: language ru, Instagram and Twitter
     * installed, Facebook missing, VK installed gives [instagram, vk, twitter] and marks VK as
     * used.
     */
    public  ArrayList<String> ReturnMainShareOptionsPackages(){
        ArrayList<String> listOfShareOptionsPackages = new ArrayList<String>();
        // Must run first, because it refreshes the installed flags and clears the used flags that
        // the branches below set.
        ResetVariables();
        countryforShareOptions = VratiKonstantuZaZemlju();
        if(instagramInstaled){
            listOfShareOptionsPackages.add(StaticMembers.instagramPackage);
        }

        if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA)){
            if(facebookInstaled){
                listOfShareOptionsPackages.add(StaticMembers.facebookPackage);
            }
            else {//ako nema facebooka stavimo na to mesto wechat
                if(wechatInstaled){
                    wechatUsedInMainShareOptions = true; // necu ga ispit u Svim opcijama
                    listOfShareOptionsPackages.add(StaticMembers.wechatPackage);
                }
                //ne prikazuj wechat nigden, ne postoji
            }
            //ako kina vec postoji dodaj fb i twitter
            // ako ne stavi me na to mesto

            if(twitterInstaled){
                listOfShareOptionsPackages.add(StaticMembers.twitterPackage);
            }
            else{
                if(sinaweiboInstaled){    //na twitteru je uvek Sina weibo
                    sinaweiboUsedInMainShareOptions= true;
                    listOfShareOptionsPackages.add(StaticMembers.sinaweiboPackage);
                }
                //ne prikazuj na dugmetu ako ne postoji
            }

        }
        else if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA)){
            //uvek je Vk na mestu gde bi bio obican facebook, ako facebooka nema instaliranog
            if(facebookInstaled){
                listOfShareOptionsPackages.add(StaticMembers.facebookPackage);
            }
            else{
                if(vkInstaled){
                    vkUsedInMainShareOptions = true;
                    listOfShareOptionsPackages.add(StaticMembers.vkPackage);
                }
                //else ne stavljaj ga nista vkontakte dok ne postoji na ekranu
            }
            //na mestu gde bi bio twitter imamo odnoklasniki
            if(twitterInstaled){
               listOfShareOptionsPackages.add(StaticMembers.twitterPackage);
            }
            else{
                if(odnoKlassnikiInstaled){
                    odnoKlassnikiUsedInMainShareOptions = true;
                    listOfShareOptionsPackages.add(StaticMembers.odnoklasnikiPackage);
                }
                //else ne stavljaj ga nigde sve dok ne budes prikazivao nigde dg
            }
        }
        else{
            //sve ostale zemlje facebook ide ako postoji i twitter ako postoji
            if(facebookInstaled){
                listOfShareOptionsPackages.add(StaticMembers.facebookPackage);
            }
            if(twitterInstaled){
                listOfShareOptionsPackages.add(StaticMembers.twitterPackage);
            }
        }
        return  listOfShareOptionsPackages;
    }



    /**
     * Returns a count followed by package names joined with '#'. For example, Viber and WhatsApp
     * installed outside China give "2#com.viber.voip#com.whatsapp", and no installed apps give
     * "0". Regional apps are pushed to the front, and the list is then cut to
     * maxNumberOfAppsForSecondRow.
     */
    public String ReturnSecondRowOptionsAsString(){

        ArrayList<String> tempList = new ArrayList<String>();

        // Array order sets the priority of the generic apps. In the China region WeChat is skipped
        // here so that it can be placed ahead of them below.
        for(int i =0; i<StaticMembers.listOfOptionalpackagesForSecondRow.length;i++){
            if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA)){
                //za kinu se wechat ne stavlja ovde, dodaje se na pocetak liste ispod ako nije u prvim opcijama
                if(StaticMembers.listOfOptionalpackagesForSecondRow[i].equals("com.tencent.mm")){
                    //wechat se dodaje ispod
                }
                else{
                    if(isAppInstaled(StaticMembers.listOfOptionalpackagesForSecondRow[i])){
                        tempList.add(StaticMembers.listOfOptionalpackagesForSecondRow[i]);
                    }
                }
            }
            else{
                if(isAppInstaled(StaticMembers.listOfOptionalpackagesForSecondRow[i])){
                    tempList.add(StaticMembers.listOfOptionalpackagesForSecondRow[i]);
                }
            }
        }

        // Each add at index 0 pushes earlier entries back, so the last insert ends up first. With
        // everything installed and nothing used in the first row, the front reads weibo, WeChat,
        // QQ, WBlog, renren, and the cap of 4 then drops renren and every generic app. WeChat and
        // weibo are skipped if the first row already holds them.
        if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA)){
                if(isAppInstaled("com.renren.xiaonei.android")){
                    tempList.add(0, "com.renren.xiaonei.android");
                }
                if(isAppInstaled("com.tencent.WBlog")){
                    tempList.add(0,"com.tencent.WBlog");
                }
                if(isAppInstaled("com.tencent.mobileqq")){
                    tempList.add(0,"com.tencent.mobileqq");
                }
                if(wechatInstaled){
                    if(!wechatUsedInMainShareOptions){
                        tempList.add(0,"com.tencent.mm");
                    }
                }
                if(sinaweiboInstaled){
                    if(!sinaweiboUsedInMainShareOptions){
                        tempList.add(0,"com.sina.weibo");
                    }
                }
        }
        else if(countryforShareOptions.equals(StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA)){
            // VK and Odnoklassniki go in front only if the first row did not already use them;
            // Odnoklassniki is inserted last, so it ends up first.
            if(vkInstaled){
                if(!vkUsedInMainShareOptions){
                    tempList.add(0,"com.vkontakte.android");
                }
            }
            if(odnoKlassnikiInstaled){
                if(!odnoKlassnikiUsedInMainShareOptions){
                    tempList.add(0,"ru.ok.android");
                }
            }
        }

        //samo prvih 4
        ArrayList<String> listOfMaxNUmberOfAppsForSecondRow = new ArrayList<String>();
        // Keeps only the first maxNumberOfAppsForSecondRow entries, preserving their order.
        for(int i =0; i<tempList.size();i++){
            if(i<StaticMembers.maxNumberOfAppsForSecondRow){
                listOfMaxNUmberOfAppsForSecondRow.add(tempList.get(i));
            }
        }

        //its not a array, its a string
        String retVal ="0";
        int sizeOfList = listOfMaxNUmberOfAppsForSecondRow.size();
        if(sizeOfList>0){ //ako postoji neka app
            retVal= Integer.toString(sizeOfList);
            for(int i =0; i<sizeOfList; i++){
                String currentPackageName = listOfMaxNUmberOfAppsForSecondRow.get(i);
                retVal+="#"+currentPackageName;
            }
        }

        return  retVal;
    }

    /**
     * getApplicationInfo throws when the package is not installed, and any exception is treated as
     * not installed.
     */
    private boolean isAppInstaled(String packageName){
        boolean retVal;
        try {
            act.getPackageManager().getApplicationInfo(packageName, 0);
            retVal = true;
        } catch (Exception e) {
            retVal =  false;
        }

        return retVal;
    }


    //zemlja na osnovu jezika uredjaja, za engleski se koristi zemlja sa servera

    public String VratiKonstantuZaZemlju(){
        String lang = Locale.getDefault().getLanguage();
        if(lang.equals("zh")){
            return StaticMembers.COUNTRY_FOR_SHARE_SCREEN_CHINA;
        }
        if(lang.equals("ru")){
            return StaticMembers.COUNTRY_FOR_SHARE_SCREEN_RUSSIA;
        }
        if(lang.equals("en")){
            return countryDetectedFromGeoLocation;
        }
        return StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT;
    }


    /**
     * Queries the package manager once per app, so the flags reflect the state at the moment of
     * the call.
     */
    private void ResetVariables(){
        instagramInstaled = isAppInstaled(StaticMembers.instagramPackage);
        facebookInstaled = isAppInstaled(StaticMembers.facebookPackage);
        twitterInstaled = isAppInstaled(StaticMembers.twitterPackage);
        wechatInstaled = isAppInstaled(StaticMembers.wechatPackage);
        sinaweiboInstaled = isAppInstaled(StaticMembers.sinaweiboPackage);
        vkInstaled = isAppInstaled(StaticMembers.vkPackage);
        odnoKlassnikiInstaled=isAppInstaled(StaticMembers.odnoklasnikiPackage);
        wechatUsedInMainShareOptions = false;  //reset used values
        sinaweiboUsedInMainShareOptions = false;
        vkUsedInMainShareOptions = false;
        odnoKlassnikiUsedInMainShareOptions = false;
        // The caller overwrites this right after with the language-based region.
        countryforShareOptions =StaticMembers.COUNTRY_FOR_SHARE_SCREEN_DEFAULT; //current value of zemlja in default situvira
    }




}
