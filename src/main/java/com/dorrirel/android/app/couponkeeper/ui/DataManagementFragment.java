/*
 * Runs the data-management settings screen, where coupons and history can be deleted, exported as
 * CSV or backup files, shared by email, and imported from zip files in the CouponKeeper folder.
 * Each button gets a listener object built with this fragment. The entry methods check the
 * import/export gate, coupon counts and storage, then either show an AlertDialog or start a
 * background task. Before a task starts, the loading flag is set and loadingView is shown; the
 * flag is saved with the instance state and reapplied in onResume, and hideLoading clears both.
 * Every dialog is kept in the one dialog field, so onPause can dismiss whichever one is open.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Fragment for the data-management screen; its fields link the inflated buttons, the loading
 * overlay and the open dialog across lifecycle callbacks.
 */
public class DataManagementFragment extends BaseFragment {

    /**
     * Bundle key under which onSaveInstanceState stores the loading flag and onActivityCreated
     * reads it back.
     */
    public static String LOADING_VIEW_VISIBLE = "LOADING_VIEW_VISIBLE";

    private static final String TAG = "SKS" + DataManagementFragment.class.getName();

    Button deleteAllButton;
    Button deleteCouponButton;
    Button deleteStatisticsButton;

    Button createCsvActiveButton;
    Button createCsvAllButton;

    Button exportEmailActiveNoImageButton;
    Button exportEmailActiveWithImageButton;
    Button exportEmailAllNoImageButton;
    Button exportEmailAllWithImageButton;

    Button exportUsbButton;
    Button importUsbButton;

    View loadingView;

    /**
     * Starts at -1; showImportComplete shows its dialog only when the value is above zero, so -1
     * and 0 both produce no dialog.
     */
    int importedCount = -1;

    /**
     * Holds only the most recently created dialog; each new builder result replaces the reference
     * without dismissing the dialog held before.
     */
    AlertDialog dialog;

    /**
     * True from the moment a background task is started until hideLoading runs; it outlives view
     * recreation through the saved-state bundle.
     */
    boolean loading;

    /**
     * Set back to null at the start of each startImport that passes the gate.
     */
    String pendingFileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_ attributes on the layout's root element
        // are not applied.
        View rootView = inflater.inflate(R.layout.setting_data_management,null);
        ImageView menuBtn = (ImageView) rootView.findViewById(R.id.settingDataMangementMenuBtn);
        menuBtn.setOnClickListener(new DataManagementMenuClickListener(this));

        // The button lookups assume every id exists in setting_data_management; a missing id would
        // give null and fail in setOnClickListener below.
        deleteAllButton = (Button) rootView.findViewById(R.id.setting_data_management_delete_all_btn);
        deleteCouponButton = (Button) rootView.findViewById(R.id.setting_data_management_delete_coupon_btn);
        deleteStatisticsButton = (Button) rootView.findViewById(R.id.setting_data_management_delete_statistics_btn);

        createCsvActiveButton = (Button) rootView.findViewById(R.id.setting_data_management_create_csv_active_btn);
        createCsvAllButton = (Button) rootView.findViewById(R.id.setting_data_management_create_csv_all_btn);

        exportEmailActiveNoImageButton = (Button) rootView.findViewById(R.id.setting_data_management_export_email_active_no_image_btn);
        exportEmailActiveWithImageButton = (Button) rootView.findViewById(R.id.setting_data_management_export_email_active_with_image_btn);
        exportEmailAllNoImageButton = (Button) rootView.findViewById(R.id.setting_data_management_export_email_all_no_image_btn);
        exportEmailAllWithImageButton = (Button) rootView.findViewById(R.id.setting_data_management_export_email_all_with_image_btn);

        exportUsbButton = (Button) rootView.findViewById(R.id.setting_data_management_export_usb_btn);
        importUsbButton = (Button) rootView.findViewById(R.id.setting_data_management_import_usb_btn);

        loadingView = rootView.findViewById(R.id.setting_data_management_loading);
        // Each listener is given this fragment so that a click can reach the package-visible
        // methods further down.
        deleteAllButton.setOnClickListener(new ConfirmDeleteAllClickListener(this));
        deleteCouponButton.setOnClickListener(new ConfirmDeleteCouponsClickListener(this));
        deleteStatisticsButton.setOnClickListener(new ConfirmDeleteHistoryClickListener(this));
        createCsvActiveButton.setOnClickListener(new ExportActiveCsvClickListener(this));
        createCsvAllButton.setOnClickListener(new ExportAllCouponsClickListener(this));
        exportEmailActiveNoImageButton.setOnClickListener(new ExportActiveNoImagesClickListener(this));
        exportEmailActiveWithImageButton.setOnClickListener(new ExportActiveWithImagesClickListener(this));
        exportEmailAllNoImageButton.setOnClickListener(new ExportAllNoImagesClickListener(this));
        exportEmailAllWithImageButton.setOnClickListener(new ExportAllWithImagesClickListener(this));
        exportUsbButton.setOnClickListener(new ExportToStorageClickListener(this));
        importUsbButton.setOnClickListener(new StartImportClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the fragment is first created there is no bundle and loading keeps its default of
        // false.
        if (savedInstanceState != null) {
            // Only the flag is restored here; the overlay's visibility is set from it in onResume,
            // which runs after this.
            loading = savedInstanceState.getBoolean(LOADING_VIEW_VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the flag before calling super, so a recreated fragment can show the overlay again
        // while work is still marked as running.
        outState.putBoolean(LOADING_VIEW_VISIBLE, loading);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses the stored dialog if it is showing, so that no dialog stays on screen while
        // the fragment is paused; dialogs created earlier and replaced in the field are not
        // covered.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the overlay from the flag in both directions, because after recreation the layout's
        // own default visibility may not match the saved state.
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        }
        else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackKey() {
        // Back goes to SettingsFragment, and returning true reports the key as handled.
        this.replaceFragment(new SettingsFragment());
        return true;
    }

    /**
     * Clears the flag together with the overlay, so the next save or resume does not bring the
     * overlay back.
     */
    final void hideLoading() {
        loading = false;
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Only asks for confirmation; the positive button's DeleteAllDataClickListener handles the
     * Delete press, and Cancel gets a NoOpClickListener.
     */
    final void confirmDeleteAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(com.dorrirel.android.app.couponkeeper.R.string.setting_data_management_delete_all_alert_title);
        builder.setMessage(com.dorrirel.android.app.couponkeeper.R.string.setting_data_management_delete_all_alert_message);
        builder.setPositiveButton(com.dorrirel.android.app.couponkeeper.R.string.delete, new DeleteAllDataClickListener(this));
        builder.setNegativeButton(com.dorrirel.android.app.couponkeeper.R.string.cancel, new NoOpClickListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same dialog pattern as confirmDeleteAll, with DeleteCouponsClickListener on the Delete
     * button.
     */
    final void confirmDeleteCoupons() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(com.dorrirel.android.app.couponkeeper.R.string.setting_data_management_delete_coupon_alert_title);
        builder.setMessage(com.dorrirel.android.app.couponkeeper.R.string.setting_data_management_delete_coupon_alert_message);
        builder.setPositiveButton(com.dorrirel.android.app.couponkeeper.R.string.delete, new DeleteCouponsClickListener(this));
        builder.setNegativeButton(com.dorrirel.android.app.couponkeeper.R.string.cancel, new NoOpClickListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same dialog pattern, with DeleteStatisticsClickListener on the Delete button.
     */
    final void confirmDeleteHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(com.dorrirel.android.app.couponkeeper.R.string.setting_data_management_delete_history_alert_title);
        builder.setMessage(com.dorrirel.android.app.couponkeeper.R.string.setting_data_management_delete_history_alert_message);
        builder.setPositiveButton(com.dorrirel.android.app.couponkeeper.R.string.delete, new DeleteStatisticsClickListener(this));
        builder.setNegativeButton(com.dorrirel.android.app.couponkeeper.R.string.cancel, new NoOpClickListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Picks a prompt by the number of zip files found: none or a null list shows an error naming
     * the folder, one shows a confirmation naming the file, and two or more show a single-choice
     * list. Nothing happens when the gate or the storage check fails, and the storage check shows
     * its own alert.
     */
    protected void startImport() {
        if (isImportExportSupported()) {
            pendingFileName = null;
            if (checkSdCardAvailable()) {
                // Lists the names of files in the CouponKeeper folder that end in .zip; the result
                // may be null, which the next line treats the same as an empty array.
                String[] impFiles = com.millennialmedia.a.a.StorageUtils.listFileNames("CouponKeeper", ".zip");
                if (impFiles != null && impFiles.length > 0) {
                    // With exactly one file, no list is needed, and its name goes straight into
                    // ImportFileClickListener for the OK button.
                    if (impFiles.length == 1) {
                        String fileName = impFiles[0];
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.setting_data_import_1_file_confirm_title);
                        String msg = getActivity().getString(R.string.setting_data_import_1_file_confirm_message);
                        // The message resource holds the placeholder [filename], which is replaced
                        // by the single file's name.
                        msg = msg.replace("[filename]", fileName);
                        builder.setMessage(msg);
                        builder.setPositiveButton(R.string.ok, new ImportFileClickListener(this, fileName));
                        builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
                        dialog = builder.create();
                        dialog.show();
                    }
                    else if (impFiles.length > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.setting_data_import_n_file_confirm_title);
                        // A checked index of -1 starts the list with nothing selected;
                        // ChoiceSelectListener is given the array so that a selected index can be
                        // matched to a name, and ApplyChoiceListener handles OK.
                        builder.setSingleChoiceItems(impFiles, -1, new ChoiceSelectListener(this, impFiles));
                        builder.setPositiveButton(R.string.ok, new ApplyChoiceListener(this));
                        builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
                        dialog = builder.create();
                        dialog.show();
                    }
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getString(R.string.setting_data_import_no_file_error_title));
                    String msg = getActivity().getString(R.string.setting_data_import_no_file_error_message);
                    // The error message holds the placeholder [impfold], which is filled with the
                    // folder that was searched.
                    msg = msg.replace("[impfold]", "CouponKeeper");
                    builder.setMessage(msg);
                    builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
                    dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Checks the coupon count before storage, so an empty database shows the no-coupon alert even
     * when no storage is mounted; the zip export starts only when both checks pass.
     */
    protected void exportToStorage() {
        if (isImportExportSupported()) {
            DatabaseHelper dbh = DatabaseHelper.getInstance(null);
            int cnt = dbh.getCouponCount();
            if (cnt == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getString(R.string.setting_data_alert_no_coupon_title));
                builder.setMessage(getActivity().getString(R.string.setting_data_alert_no_coupon_message));
                builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
                dialog = builder.create();
                dialog.show();
            }
            else if (checkSdCardAvailable()) {
                startStorageExport();
            }
        }
    }

    /**
     * With a saved list query, the user is asked whether to apply it; the message lists the
     * filter. Without one, the export uses the default query with the active list type.
     */
    protected void exportActiveCsv() {
        if (isImportExportSupported()) {
            CouponListQueryParameter queryParam = CouponAppManager.getInstance().getListQuery();
            if (queryParam != null) {
                // The keyword is cleared on the object that copy returns, so neither the exported
                // filter nor the description built from it includes search text.
                CouponListQueryParameter filter = queryParam.copy();
                filter.setQueryKeyword(null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.setting_data_confirm_csv_active_filter_title);
                String msg = getActivity().getString(R.string.setting_data_confirm_csv_active_filter_message);
                String filterDesc = this.buildFilterDescription(filter);
                msg = msg.replace("[filter]", filterDesc);
                builder.setMessage(msg);
                // Yes exports with the filter through ApplyQueryListener; No goes to
                // ResetQueryListener, which is given no filter.
                builder.setPositiveButton(R.string.yes, new ApplyQueryListener(this, filter));
                builder.setNegativeButton(R.string.no, new ResetQueryListener(this));
                dialog = builder.create();
                dialog.show();
            }
            else {
                // When no list query is saved, the export uses the default query limited to active
                // coupons, with no prompt.
                CouponListQueryParameter defaultQuery = CouponListQueryParameter.newDefault();
                defaultQuery.setListType(CouponListQueryParameter.LIST_TYPE_ACTIVE);
                this.exportFiltered(defaultQuery);
            }
        }
    }

    /**
     * Passes null, which makes exportFiltered read every coupon through getAllCoupons instead of a
     * filtered query.
     */
    protected void exportAllCoupons() {
        if (isImportExportSupported()) {
            this.exportFiltered(null);
        }
    }

    /**
     * Same flow as exportActiveCsv, for the backup export: "no" exports through the default-query
     * listener. withImage is passed through to whichever path runs.
     */
    protected void exportCoupons(boolean withImage) {
        if (isImportExportSupported()) {
            CouponListQueryParameter queryParam = CouponAppManager.getInstance().getListQuery();
            if (queryParam != null) {
                // Same copy-and-clear step as in exportActiveCsv, so the backup prompt describes
                // the filter without search text.
                CouponListQueryParameter filter = queryParam.copy();
                filter.setQueryKeyword(null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.setting_data_confirm_export_filter_title);
                String msg = getActivity().getString(R.string.setting_data_confirm_export_filter_message);
                String filterDesc = this.buildFilterDescription(filter);
                msg = msg.replace("[filter]", filterDesc);
                builder.setMessage(msg);
                // Both buttons pass withImage on; only Yes carries the filter.
                builder.setPositiveButton(R.string.yes, new ApplyQueryWithImageListener(this, withImage, filter));
                builder.setNegativeButton(R.string.no, new ApplyDefaultQueryListener(this, withImage));
                dialog = builder.create();
                dialog.show();
            }
            else {
                this.exportWithFilter(withImage, null);
            }
        }
    }

    /**
     * Loads the matching coupons only to check that there are any; the task receives the parameter
     * itself, which may be null for all coupons. A null or empty list shows the no-coupon alert,
     * and storage is checked only once the list has rows.
     */
    void exportFiltered(CouponListQueryParameter param) {
        ArrayList<CouponBO> couponList;
        if (param == null) {
            couponList = DatabaseHelper.getInstance(null).getAllCoupons();
        }
        else {
            couponList = DatabaseHelper.getInstance(null).getCouponList(param);
        }
        // The null check covers a DatabaseHelper that returns null instead of an empty list; both
        // cases lead to the alert.
        if (couponList != null && couponList.size() != 0) {
            if (this.checkSdCardAvailable()) {
                // Storage check comes second, so its alert is shown only when there is data to
                // export.
                startCsvExport(param);
            }
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.setting_data_alert_no_coupon_title));
            builder.setMessage(getActivity().getString(R.string.setting_data_alert_no_coupon_message));
            builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * A null parameter is replaced by the default query with the active list type. The hasFilter
     * flag passed on reflects the caller's argument, not useParam, so the default query counts as
     * unfiltered.
     */
    void exportWithFilter(boolean withImage, CouponListQueryParameter param) {
        CouponListQueryParameter useParam;
        if (param == null) {
            useParam = CouponListQueryParameter.newDefault();
            useParam.setListType(CouponListQueryParameter.LIST_TYPE_ACTIVE);
        }
        else {
            useParam = param;
        }

        // The list is read with useParam, the default active query when param is null, while the
        // flag sent to the task is still taken from param.
        ArrayList<CouponBO> couponList = DatabaseHelper.getInstance(null).getCouponList(useParam);
        if (couponList != null && couponList.size() != 0) {
            if (this.checkSdCardAvailable()) {
                // Counts coupons whose getImageOriginal value is not empty according to
                // isEmptyString; a coupon without a stored original image adds nothing.
                int imgCnt = 0;
                Iterator<CouponBO> cpItr = couponList.iterator();
                while(cpItr.hasNext()) {
                    CouponBO cp = cpItr.next();
                    if (!android.support.v4.a.CommonUtils.isEmptyString(cp.getImageOriginal())) {
                        imgCnt += 1;
                    }
                }
                // The image limit applies only when images are included: with 101 image coupons
                // and withImage true, the too-many-images alert is shown, while with withImage
                // false the same 101 go on to export.
                if (withImage && imgCnt > 100) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getString(R.string.setting_data_too_many_image_title));
                    builder.setMessage(getActivity().getString(R.string.setting_data_too_many_image_message));
                    builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
                    dialog = builder.create();
                    dialog.show();
                }
                else {
                    // Passes param != null, so a call from the no-saved-query path starts the task
                    // with hasFilter false.
                    this.startFilteredBackupExport(withImage, param != null);
                }
            }
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.setting_data_alert_no_coupon_title));
            builder.setMessage(getActivity().getString(R.string.setting_data_alert_no_coupon_message));
            builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Same count and storage checks as exportToStorage, followed by an image limit of 100 taken
     * from the database's count of coupons with images.
     */
    protected void exportAllWithImages() {
        if (isImportExportSupported()) {
            DatabaseHelper dbh = DatabaseHelper.getInstance(null);
            int cnt = dbh.getCouponCount();
            if (cnt == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getString(R.string.setting_data_alert_no_coupon_title));
                builder.setMessage(getActivity().getString(R.string.setting_data_alert_no_coupon_message));
                builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
                dialog = builder.create();
                dialog.show();
            }
            else if (checkSdCardAvailable()) {
                // Reuses cnt for the image count; the total coupon count is not needed after the
                // zero check.
                cnt = dbh.getCouponWithImageCount();
                if (cnt > 100) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getString(R.string.setting_data_too_many_image_title));
                    builder.setMessage(getActivity().getString(R.string.setting_data_too_many_image_message));
                    builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
                    dialog = builder.create();
                    dialog.show();
                }
                else {
                    // true asks the backup task to include images; the no-image variant below
                    // passes false and skips the image count.
                    startBackupExport(true);
                }
            }
        }
    }

    /**
     * Same checks as exportAllWithImages, with no image limit, since images are left out.
     */
    protected void exportAllNoImages() {
        if (isImportExportSupported()) {
            DatabaseHelper dbh = DatabaseHelper.getInstance(null);
            int cnt = dbh.getCouponCount();
            if (cnt == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getString(R.string.setting_data_alert_no_coupon_title));
                builder.setMessage(getActivity().getString(R.string.setting_data_alert_no_coupon_message));
                builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
                dialog = builder.create();
                dialog.show();
            }
            else if (checkSdCardAvailable()) {
                startBackupExport(false);
            }
        }
    }

    /**
     * Shows the storage alert itself before returning false, so callers only need to stop; each
     * call that fails replaces the stored dialog.
     */
    private boolean checkSdCardAvailable() {
        boolean mounted = CouponAppManager.isStorageMounted();
        if (!mounted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.sd_card_required));
            builder.setMessage(getActivity().getString(R.string.no_sd_card_available));
            builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
            dialog = builder.create();
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Deletes all coupons and then clears the history; when storage is not mounted it does nothing
     * and shows no message.
     */
    protected void deleteAllCoupons() {
        if (CouponAppManager.isStorageMounted()) {
            DatabaseHelper dbh = DatabaseHelper.getInstance(null);
            dbh.deleteAllCoupons();
            dbh.clearHistory();
        }
    }

    /**
     * The flag and overlay are set before execute, so a state save during the task still records
     * that work is running; param may be null for an unfiltered export.
     */
    private void startCsvExport(CouponListQueryParameter param) {
        this.loading = true;
        loadingView.setVisibility(View.VISIBLE);
        (new ExportCsvTask(this)).execute(new CouponListQueryParameter[]{param});
    }

    /**
     * Sends both booleans in one array: index 0 is withImage and index 1 is hasFilter.
     */
    private void startFilteredBackupExport(boolean withImage, boolean hasFilter) {
        this.loading = true;
        loadingView.setVisibility(View.VISIBLE);
        (new ExportFilteredBackupTask(this)).execute(new Boolean[]{withImage, hasFilter});
    }

    private void startBackupExport(boolean withImage) {
        this.loading = true;
        this.loadingView.setVisibility(View.VISIBLE);
        // The array holds only withImage, the one argument this task is given.
        new ExportBackupTask(this).execute(new Boolean[]{withImage});
    }

    private void startStorageExport() {
        this.loading = true;
        this.loadingView.setVisibility(View.VISIBLE);
        // Always starts the zip task with the value true.
        new ExportCouponsZipTask(this).execute(new Boolean[]{true});
    }

    /**
     * An empty name, as judged by isEmptyString, starts nothing and leaves the overlay hidden;
     * otherwise the name is joined to the CouponKeeper folder before the task receives the full
     * path.
     */
    void startImportFile(String fileName) {
        if (!android.support.v4.a.CommonUtils.isEmptyString(fileName)) {
            String file = com.millennialmedia.a.a.StorageUtils.getAbsolutePath("CouponKeeper", fileName);
            this.loading = true;
            this.loadingView.setVisibility(View.VISIBLE);
            (new ImportFileTask(this)).execute(new String[]{file});
        }
    }

    /**
     * Sends only while the fragment is attached and visible and the CSV file exists; in any other
     * case it returns without a message.
     */
    final void sendExportCsvEmail() {
        if (!isDetached() && isVisible()) {
            // Passes a null folder and a name that already includes the folder, so the path
            // resolves to CouponKeeper/CouponExport.csv.
            File exportFile = new File(com.millennialmedia.a.a.StorageUtils.getAbsolutePath(null, "CouponKeeper/CouponExport.csv"));
            if (exportFile.exists()) {
                try {
                    String subject, msg;
                    // The message gets "[date]" filled in.
                    subject = getActivity().getString(R.string.setting_data_email_list_subject);
                    msg = getActivity().getString(R.string.setting_data_email_list_message);
                    // Fixed US-locale pattern, giving a two-digit month and day, a four-digit year
                    // and 24-hour time whatever the device language.
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                    String strDate = formatter.format(new Date());
                    msg = msg.replace("[date]", strDate);
                    // The file is attached as a file Uri through EXTRA_STREAM, with the subject
                    // and the dated message as text extras.
                    Uri uri = Uri.fromFile(exportFile);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The chooser lets the user pick the app that sends the message; if
                    // startActivity throws, the catch below handles it.
                    startActivity(Intent.createChooser(intent, "Sending email..."));
                }
                catch (Throwable throwable) {
                    // Any Throwable is caught, including errors; the stack trace is printed before
                    // a message is shown.
                    throwable.printStackTrace();
                    String msg = throwable.getLocalizedMessage();
                    // When the localized message is null or empty, toString supplies text that at
                    // least holds the class name.
                    if (android.support.v4.a.CommonUtils.isEmptyString(msg)) {
                        msg = throwable.toString();
                    }
                    showExportError(msg);
                }
            }
        }
    }

    /**
     * Same flow as sendExportCsvEmail for the backup file CouponKeeper/CouponExport.ck2s, with its
     * own subject and message resources.
     */
    final void sendExportBackupEmail() {
        if (!isDetached() && isVisible()) {
            File exportFile = new File(com.millennialmedia.a.a.StorageUtils.getAbsolutePath(null, "CouponKeeper/CouponExport.ck2s"));
            if (exportFile.exists()) {
                try {
                    String subject, msg;
                    subject = getActivity().getString(com.dorrirel.android.app.couponkeeper.R.string.setting_data_email_export_subject);
                    msg = getActivity().getString(com.dorrirel.android.app.couponkeeper.R.string.setting_data_email_export_message);
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                    String strDate = formatter.format(new Date());
                    msg = msg.replace("[date]", strDate);
                    Uri uri = Uri.fromFile(exportFile);
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    // The MIME type is set after the extras; the order does not matter, as the
                    // chooser is built from the finished intent.
                    intent.setType("application/couponkeeper2");
                    startActivity(Intent.createChooser(intent, "Sending email..."));
                }
                catch (Throwable throwable) {
                    throwable.printStackTrace();
                    String msg = throwable.getLocalizedMessage();
                    if (android.support.v4.a.CommonUtils.isEmptyString(msg)) {
                        msg = throwable.toString();
                    }
                    showExportError(msg);
                }
            }
        }
    }

    final void showExportComplete() {
        // The export may end after the fragment has left the screen; then there is no dialog.
        if (isDetached() || !isVisible()) {
            return;
        }
        // The count placed in the message is the whole database's coupon count, read when the
        // dialog is built.
        int couponCount = DatabaseHelper.getInstance(null).getCouponCount();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.setting_data_alert_export_complete_title));
        String msg = getActivity().getString(R.string.setting_data_alert_export_complete_message);
        // Fills the [99] and [path] placeholders; the path text is always the zip name, whichever
        // export finished.
        msg = msg.replace("[99]", String.valueOf(couponCount));
        msg = msg.replace("[path]", "CouponKeeper/CouponExport.zip");
        builder.setMessage(msg);
        builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Adds the given text below the resource message after a CRLF break; it does nothing when the
     * fragment is detached or not visible.
     */
    void showExportError(String msg) {
        if (isDetached() || !isVisible()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.setting_data_alert_export_error_title));
        String message = getActivity().getString(R.string.setting_data_alert_export_error_message);
        message = message + "\r\n" + msg;
        builder.setMessage(message);
        builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same pattern as showExportError, with the import error title and message.
     */
    void showImportError(String msg) {
        if (isDetached() || !isVisible()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.setting_data_alert_import_error_title));
        String message = getActivity().getString(R.string.setting_data_alert_import_error_message);
        message = message + "\r\n" + msg;
        builder.setMessage(message);
        builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
        dialog = builder.create();
        dialog.show();
    }

    final void showImportComplete() {
        // The alarm is rescheduled before the visibility check, so it runs even when no dialog can
        // be shown.
        CouponAppManager.getInstance().scheduleAlarm();
        if (!isDetached() && isVisible()) {
            if (importedCount > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getString(R.string.import_complete_alert_title));
                String msg = getActivity().getString(R.string.import_complete_alert_message);
                // The [99] placeholder receives importedCount, which is above zero on this path.
                msg = msg.replace("[99]", String.valueOf(importedCount));
                builder.setMessage(msg);
                builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
                dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Unlike the show* methods above, it does not check whether the fragment is attached or
     * visible before building the dialog.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(R.string.ok, new CancelDialogListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns false, after showing an alert, only when the column counts differ and the billing
     * state is not STATE_PURCHASED combined with isLicensed returning false. In every other
     * case it returns true.
     */
    private boolean isImportExportSupported() {
        // Compares the layout column count with the settings' inactive-delete count; when they are
        // equal the method returns true without reading billing state.
        boolean bLayout = CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount();
        // The billing state is only consulted when the layout check fails
        if (!bLayout) {
            boolean bVersion;
            // bVersion is false only when the purchase state is STATE_PURCHASED and isLicensed,
            // given the purchase time, returns false.
            if (BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED && !LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime())) {
                bVersion = false;
            }
            else {
                bVersion = true;
            }

            if (bVersion) {
                showAlert(getActivity().getString(com.dorrirel.android.app.couponkeeper.R.string.import_export_not_support_title), getActivity().getString(com.dorrirel.android.app.couponkeeper.R.string.import_export_not_support_message));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one line per active filter, each starting with CRLF, and always ends with a CRLF. For
     * example, favorite 3 and a category id mapped to "Food" give "\r\nFavorite: 3-star and
     * up\r\nCategory: Food\r\n"; with no filters the result is a lone CRLF.
     */
    private String buildFilterDescription(CouponListQueryParameter param) {
        String val;
        StringBuffer buffer = new StringBuffer();
        int filterValue = param.getFavoriteFilter();
        // A favorite filter of zero or below means no favorite filter and adds no line.
        if (filterValue > 0) {
            buffer.append("\r\nFavorite: " + filterValue + "-star and up");
        }

        filterValue = param.getCategoryFilter();
        // CATEGORY_FILTER_NONE means no filter. The id is looked up as a string key, and an id with
        // no name or an empty name is left out.
        if (filterValue != CouponListQueryParameter.CATEGORY_FILTER_NONE) {
            val = (String)CouponAppManager.getInstance().getCategoryNameMap().get(String.valueOf(filterValue));
            if (!android.support.v4.a.CommonUtils.isEmptyString(val)) {
                buffer.append("\r\nCategory: " + val);
            }
        }

        filterValue = param.getSourceFilter();
        // Same lookup as for category, using the source name map and SOURCE_FILTER_NONE.
        if (filterValue != CouponListQueryParameter.SOURCE_FILTER_NONE) {
            val = (String)CouponAppManager.getInstance().getSourceNameMap().get(String.valueOf(filterValue));
            if (!android.support.v4.a.CommonUtils.isEmptyString(val)) {
                buffer.append("\r\nSource: " + val);
            }
        }

        // A null source date adds nothing; a date that toDisplayDate turns into empty text is also
        // left out.
        String date = param.getSrcDate();
        if (date != null) {
            val = CouponUtils.toDisplayDate(date);
            if (!android.support.v4.a.CommonUtils.isEmptyString(val)) {
                buffer.append("\r\nSource Date: " + val);
            }
        }

        // The closing CRLF keeps the message text that follows the [filter] placeholder off the
        // last filter line.
        buffer.append("\r\n");
        return buffer.toString();
    }
}
