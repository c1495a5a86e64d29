/*
 * Shows a folder list and a picture grid from external storage, and passes the chosen picture to
 * the game engine as a LoadPicture message. The picture can come from a grid cell, from the
 * system's picker, or from another app's share that was flagged in default preferences. onCreate
 * builds the loader, notice, remote config, share helper and ads. It then loads the folders at
 * once, or asks for storage and lets onRequestPermissionsResult or onActivityResult load them
 * later. LoadFolders, AddFoldersWithPictures and OpenFolder share listOfFolders, whose positions
 * are the folder list's rows, and every engine message goes through SendToEngine.
 */
package com.syneno.freecameraeffects;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.helper.AboveFixedAd.AboveAdManager;
import com.helper.BottomFixedAd.BottomAdManager;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.share.ShareScreenHelper;
import com.helper.userpermissions.UserPermisionsHelper;
import com.helper.util.Utils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import customviews.LoaderView;
import customviews.dialogs.DialogForceUpdate;
import customviews.inappnotif.SdkChangedView;

/**
 * The app's start: picks the picture for the engine and joins the loader, notice, remote config,
 * share options, ads, storage permission and reminders.
 */
public class MainActivity extends Activity {

    /**
     * Public and static so code outside the activity can reach it; onCreate points it at each new
     * instance.
     */
    public static MainActivity mainActivityInstance;
    /**
     * Computed in onCreate before the layout is set, and also handed to the grid adapter.
     */
    public static int galleryElementAdWidth;

    private static final String ENGINE_GAME_OBJECT = "AndroidBridge";
    private static final String ENGINE_LOAD_PICTURE = "LoadPicture";
    /**
     * onActivityResult checks this code first, so a picker result is handled before the storage
     * branch is considered.
     */
    private static final int PICK_FROM_GALLERY_REQUEST = 1000;
    /**
     * Serves both as the permission request code and as the result code when the user returns from
     * the settings page.
     */
    private static final int STORAGE_REQUEST = UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST;

    LoaderView loaderView;
    SdkChangedView sdkChangedView;
    RemoteConfigHelper remoteConfigHelper;
    ShareScreenHelper shareScreenHelper;
    BottomAdManager bottomAdManager;
    AboveAdManager aboveAdManager;
    UserPermisionsHelper userPermisionsHelper;
    GalleryElementsAdapter galleryElementsAdapter;
    /**
     * Index 0 is always the gallery entry; each later entry is one folder that directly holds
     * pictures, in the order AddFoldersWithPictures found it.
     */
    ArrayList<ObjectForFolderList> listOfFolders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivityInstance = this;
        // Grid cells read this while they are inflated.
        galleryElementAdWidth = GridItemsHelper.CalculateGalleryRequiredItemWidth(this);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_main);

        loaderView = findViewById(R.id.loader_view);
        loaderView.setOnContinueClickListener(new LoaderView.OnContinueClickListener() {
            @Override
            public void ContinueButtonClicked() {
                loaderView.CloseLoader();
            }
        });
        sdkChangedView = findViewById(R.id.sdk_changed_view);
        // The notice also gets the first chance at the back button in onBackPressed.
        sdkChangedView.ShowIfNeeded();

        // ShareScreenHelper reads the geo country, whose default RemoteConfigHelper sets.
        remoteConfigHelper = new RemoteConfigHelper(this);
        shareScreenHelper = new ShareScreenHelper(this);

        bottomAdManager = new BottomAdManager(this, findViewById(R.id.bottom_ad_holder), false);
        // Final because the anonymous callback below captures it.
        final ViewGroup aboveAdHolder = findViewById(R.id.above_ad_holder);
        aboveAdManager = new AboveAdManager(this, false);
        aboveAdManager.setAboveFixedAdManagerInterface(new AboveAdManager.AboveFixedAdManagerInterface() {
            @Override
            public void nativeAdStateChanged(boolean isLayoutToBeRefreshed) {
                // Each state change rebuilds the holder: it is emptied, and then the current ad
                // view, if there is one, is attached.
                View adView = aboveAdManager.ReturnViewForInflatingInExternalSDK();
                aboveAdHolder.removeAllViews();
                if (adView != null) {
                    // addView throws if the child still has a parent, so a view still attached
                    // elsewhere is detached first.
                    if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
                    aboveAdHolder.addView(adView);
                }
            }

            @Override
            public void OnNativeOpened() {
            }
        });
        // The above-ad listener is already set before loading starts.
        bottomAdManager.InitialyLoadAds();
        aboveAdManager.InitialyLoadAds();

        GridView galleryGrid = findViewById(R.id.gallery_grid);
        galleryGrid.setNumColumns(DesignConstants.NUMBER_OF_COLUMNS_GALLERY_GRIDVIEW);
        galleryGrid.setHorizontalSpacing(DpToPixels(DesignConstants.HORIZONTAL_SPASING_GRID_VIEW_GALLERY_DP));
        galleryGrid.setVerticalSpacing(DpToPixels(DesignConstants.VERTICAL_SPASING_GRID_VIEW_GALLERY_DP));
        // Starts empty; OpenFolder fills it.
        galleryElementsAdapter = new GalleryElementsAdapter(this, new ArrayList<ObjectForGalleryAdapter>(), galleryElementAdWidth);
        galleryElementsAdapter.setClickcallback(new GalleryElementsAdapter.gridAdapterCallback() {
            @Override
            public void ImageClicked(String path) {
                SendToEngine(ENGINE_LOAD_PICTURE, path);
            }
        });
        galleryGrid.setAdapter(galleryElementsAdapter);

        Utils.ScheduleNotifications(this);

        userPermisionsHelper = new UserPermisionsHelper(this);
        // If storage is already granted the folders load now; otherwise loading waits for
        // onRequestPermissionsResult.
        if (userPermisionsHelper.CheckIfUserPermmisionGranted(STORAGE_REQUEST)) {
            LoadFolders();
        } else {
            userPermisionsHelper.RequestUserPermission(STORAGE_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteConfigHelper.onResume();
        // The tag lookup keeps a second force-update dialog from stacking on one that an earlier
        // resume already showed.
        if (remoteConfigHelper.isForceUpdateRequired()
                && getFragmentManager().findFragmentByTag(DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG) == null) {
            DialogForceUpdate.newInstance("").show(getFragmentManager(), DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG);
        }
        shareScreenHelper.onResume();
        bottomAdManager.onResume();
        aboveAdManager.onResume();

        // Set by ShareActivity once it has stored a picture shared from another app.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is cleared before the message is sent, so each share reaches the engine once
        // and later resumes do not resend it.
        if (preferences.getBoolean("birao_iz_defaultnog_share_a", false)) {
            preferences.edit().putBoolean("birao_iz_defaultnog_share_a", false).apply();
            SendToEngine(ENGINE_LOAD_PICTURE, preferences.getString("uri_iz_defaultnog_share_a", ""));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bottomAdManager.onPause();
        aboveAdManager.onPause();
    }

    @Override
    protected void onDestroy() {
        bottomAdManager.onDestroy();
        aboveAdManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The notice returns true when it consumed back; only otherwise does the activity take the
        // default action.
        if (!sdkChangedView.onBackPressed()) super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is checked again through the helper instead of reading grantResults.
        if (requestCode == STORAGE_REQUEST && userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode)) {
            LoadFolders();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FROM_GALLERY_REQUEST && resultCode == RESULT_OK) {
            // The engine gets the picker's uri as a string, while grid clicks send the path given
            // by the adapter.
            SendToEngine(ENGINE_LOAD_PICTURE, data.getData().toString());
        } else if (requestCode == STORAGE_REQUEST && userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode)) {
            // Back from the app's settings page, where the user may have allowed storage.
            LoadFolders();
        }
    }

    public void GoToStoreToRate() {
        Utils.OpenHouseAdApp(this, getPackageName());
    }

    /**
     * Sends the engine the main share row as "count#pkg#pkg" ("0" when empty), then the second row.
     */
    public void PosaljiPorukuZaShare_1(ArrayList<String> packagesLists) {
        // Example: ["a", "b"] gives "2#a#b", and an empty list gives "0".
        String mainRow = Integer.toString(packagesLists.size());
        for (String packageName : packagesLists) {
            mainRow += "#" + packageName;
        }
        SendToEngine("ShareOptionsMainRow", mainRow);
        SendToEngine("ShareOptionsSecondRow", shareScreenHelper.ReturnSecondRowOptionsAsString());
    }

    private void SendToEngine(String methodName, String message) {
        UnityPlayer.UnitySendMessage(ENGINE_GAME_OBJECT, methodName, message);
    }

    /**
     * The gallery entry first, then every folder with pictures on each storage volume; the first
     * folder opens.
     */
    private void LoadFolders() {
        // Cleared so a second load, for example after returning from settings, does not duplicate
        // rows.
        listOfFolders.clear();
        listOfFolders.add(new ObjectForFolderList(false, null, true));
        ArrayList<File> volumes = new ArrayList<>();
        volumes.add(Environment.getExternalStorageDirectory());
        // The app's first files folder is on that primary storage, each further one on another
        // volume, under <volume>/Android/data.
        File[] appFolders = getExternalFilesDirs(null);
        // Starts at 1 because entry 0 lies on the primary storage already added above; null
        // entries are volumes that are not available.
        for (int i = 1; i < appFolders.length; i++) {
            if (appFolders[i] == null) continue;
            String path = appFolders[i].getAbsolutePath();
            // Example: "/storage/ABCD-1234/Android/data/<package>/files" gives the volume root
            // "/storage/ABCD-1234".
            volumes.add(new File(path.substring(0, path.indexOf("/Android/"))));
        }
        for (File volume : volumes) {
            // Each folder found is marked with whether its volume is removable.
            AddFoldersWithPictures(volume, Environment.isExternalStorageRemovable(volume));
        }

        ChooseFolderListAdapter folderListAdapter = new ChooseFolderListAdapter(this, listOfFolders, 1);
        folderListAdapter.setClickcallback(new ChooseFolderListAdapter.ChooseFolderCallback() {
            @Override
            public void ItemClicked(int position) {
                OpenFolder(position);
            }
        });
        ((ListView) findViewById(R.id.folder_list)).setAdapter(folderListAdapter);
        // Opens the first real folder when one exists; with only the gallery entry present,
        // nothing opens, so the picker is not launched unasked.
        if (listOfFolders.size() > 1) OpenFolder(1);
    }

    /**
     * Walks depth-first in sorted path order. A folder is added before its subfolders, and only
     * when it directly holds a picture; a null listing skips the folder.
     */
    private void AddFoldersWithPictures(File folder, boolean fromSdCard) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (IsPicture(file)) {
                listOfFolders.add(new ObjectForFolderList(fromSdCard, folder, false));
                // One entry per folder, however many pictures it has.
                break;
            }
        }
        for (File file : files) {
            if (file.isDirectory()) AddFoldersWithPictures(file, fromSdCard);
        }
    }

    /**
     * Not recursive: only the folder's direct pictures are listed, in sorted order, and an
     * unreadable folder gives an empty list.
     */
    private ArrayList<ObjectForGalleryAdapter> ReturnPicturesInFolder(File folder) {
        ArrayList<ObjectForGalleryAdapter> pictures = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) return pictures;
        Arrays.sort(files);
        for (File file : files) {
            if (IsPicture(file)) pictures.add(new ObjectForGalleryAdapter(file, null, false));
        }
        return pictures;
    }

    private static boolean IsPicture(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        // Lowercasing with Locale.ROOT lets "IMG.JPG" match under any device language, and isFile
        // rules out a directory named like a picture.
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
    }

    private void OpenFolder(int position) {
        ObjectForFolderList folder = listOfFolders.get(position);
        // The gallery row launches the system picker, whose choice comes back through
        // onActivityResult.
        if (folder.isLoadFromGalleryElement()) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, PICK_FROM_GALLERY_REQUEST);
        } else {
            galleryElementsAdapter.UpdateGalleryContent(ReturnPicturesInFolder(folder.getFile()));
        }
    }

    private int DpToPixels(int dp) {
        // Example: 8 dp at density 2.0 gives 16 px, rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
