/*
 * Runs a profile screen that shows a name, a round avatar, a teacher-status button, an offers
 * switch, and buttons for editing, transaction history and logout. Most taps go to an injected
 * presenter, which calls back through the ProfileView methods. The presenter is attached in
 * onCreate, asked to load the profile and detached in onDestroy. A new picture comes from the
 * picture dialog, a permission check, then the gallery picker or the camera. A background task
 * then decodes, prepares, orients and saves the bitmap before the presenter uploads the file.
 */
package com.syrafen.privaria.ui.screen.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.editprofile.EditProfileActivity;
import com.syrafen.privaria.ui.screen.transactionhistory.TransactionHistoryActivity;
import com.privaria.bff.mobile.client.model.Profile;

import contract.ProfileView;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ImageUtils;
import util.LocationPermissionHelper;
import util.ProfileUtils;
import base.BaseActivity;
import com.syrafen.privaria.util.StringUtils;
import transform.CircleTransform;

public class ProfileActivity extends BaseActivity implements ProfileView {

    // Views

    private TextView nameText;
    /**
     * Shares its slot with loadingProgress: showProgress hides the image and shows the spinner,
     * and hideProgress reverses both.
     */
    private ImageView profileImage;
    private ProgressBar loadingProgress;
    /**
     * applySplitTreatment shows or hides it, and updateTeacherStatus sets its margins and end
     * icon.
     */
    private TextView teacherStatusButton;
    /**
     * Gets its change listener only in setOffersChecked, after its checked state has been set.
     */
    private SwitchCompat offersSwitch;
    /**
     * Kept so onDestroy can dismiss a dialog still on screen, since a dialog left showing when the
     * activity is destroyed leaks its window.
     */
    private AlertDialog logoutDialog;

    // Presenter

    @Inject
    ProfilePresenter presenter;

    @Inject
    AppConfig appConfig;

    // State

    private File cameraFile;
    /**
     * Copies the teacher flag of the last profile shown. While it is true, taps on the
     * teacher-status button are ignored.
     */
    private boolean teacherMode = false;

    // Permission and Image launchers

    private final ActivityResultLauncher<String> storagePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onStoragePermissionResult
    );

    /**
     * All four launchers are created as field initialisers because registerForActivityResult must
     * be called before the activity reaches STARTED. This one opens a content picker for a MIME
     * type and hands onGalleryResult a null Uri when the user backs out.
     */
    private final ActivityResultLauncher<String> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            this::onGalleryResult
    );

    /**
     * Reports the system's grant decision for the camera permission to onCameraPermissionResult as
     * a Boolean.
     */
    private final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onCameraPermissionResult
    );

    /**
     * The photo is written to the file passed as EXTRA_OUTPUT (kept in cameraFile), so only the
     * result code of this launch is used.
     */
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onCameraResult
    );

    // Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills presenter and appConfig before super.onCreate runs, so both are set for everything
        // that follows.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        // If the activity was recreated while the camera was open, this restores the path the
        // camera was told to write to, so onCameraResult can still find the photo.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("cameraFile");
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
        setContentView(R.layout.activity_profile);
        // Matches the "MODAL" transition that start applies when opening this screen.
        transitionType = "MODAL";

        presenter.attachView(this);

        nameText = findViewById(R.id.profile_text_name);
        // Tapping the name does the same as the edit button and asks the presenter to open profile
        // editing.
        nameText.setOnClickListener(this::onNameClick);
        loadingProgress = findViewById(R.id.loadingProfilePicture);
        profileImage = findViewById(R.id.navigation_image_profile);
        profileImage.setOnClickListener(this::onPhotoClick);

        findViewById(R.id.profile_button_edit).setOnClickListener(this::onEditClick);
        (findViewById(R.id.profile_button_logout)).setOnClickListener(this::onLogoutClick);
        findViewById(R.id.profile_button_transaction_history).setOnClickListener(this::onTransactionHistoryClick);
        offersSwitch = findViewById(R.id.profile_switch_offers);
        teacherStatusButton = findViewById(R.id.profile_button_teacher_status);
        teacherStatusButton.setOnClickListener(this::onTeacherStatusClick);

        // Runs after every view is bound, because the presenter's callbacks, such as showProfile
        // and setOffersChecked, write straight into these fields.
        presenter.loadProfile();
    }

    @Override
    protected void onDestroy() {
        // Only a dialog still on screen needs dismissing; one already closed is left alone.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        super.onDestroy();
        // Paired with attachView in onCreate.
        presenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only once a capture has been launched; the "cameraFile" key is the one onCreate
        // reads back.
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With the CLEAR_TOP flag set in start, an existing instance can receive a new intent
        // here, and the presenter decides what to reload.
        presenter.onNewIntentReceived();
    }

    @Override
    protected void applySplitTreatment(SplitTreatment treatment) {
        // The button is visible only when ProfileUtils.isTeacherStatusVisible accepts the split
        // flag together with appConfig; otherwise it is GONE and takes no space.
        boolean showTeacherProfile = ProfileUtils.isTeacherStatusVisible(treatment.isTeacherProfileEnabled(), appConfig);
        teacherStatusButton.setVisibility(showTeacherProfile ? View.VISIBLE : View.GONE);
    }

    // ProfileView

    @Override
    public void showProfile(Profile profile) {
        // A null profile leaves the previously shown name in place.
        if (profile != null) {
            nameText.setText(profile.getAbbreviatedDisplayName());
        }

        // Profiles linked to Facebook show the Facebook picture
        String profileUrl;
        boolean isFacebookId;
        // Example: a facebookId of "42" gives the Graph picture URL for id 42 with isFacebookId
        // true. A null or empty id falls back to getProfilePictureUrl. A null profile gives a null
        // URL, which loadProfileImage turns into the default picture.
        if (profile != null && !StringUtils.isNullOrEmpty(profile.getFacebookId())) {
            isFacebookId = true;
            profileUrl = "https://graph.facebook.com/" + profile.getFacebookId() + "/picture?type=large";
        } else {
            profileUrl = profile != null ? profile.getProfilePictureUrl() : null;
            isFacebookId = false;
        }

        loadProfileImage(profileUrl, isFacebookId);
        // A null profile counts as not a teacher, so the button returns to its arrow layout.
        updateTeacherStatus(profile != null && Profile.isTeacher(profile));
    }

    @Override
    public void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
        profileImage.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
        profileImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadProfileImage(String imageUrl, boolean isFacebookId) {
        // A null or empty URL skips Glide entirely and shows the bundled default picture.
        if (imageUrl != null && !"".equals(imageUrl)) {
            // No memory or disk caching here, so every load fetches the picture from the network
            // again instead of reusing an earlier copy.
            if (isFacebookId) {
                // The Facebook chain differs from the other one only in the skipMemoryCache(true) call
                // and the disk cache strategy.
                Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.profile_default)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new CircleTransform())
                        .into(profileImage);
            } else {
                // DiskCacheStrategy.ALL keeps both the downloaded source and the transformed
                // result on disk, so later loads of the same URL can skip the network.
                Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.profile_default)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform())
                        .into(profileImage);
            }
        } else {
            profileImage.setImageResource(R.drawable.profile_default);
        }
    }

    @Override
    public void showLogoutDialog() {
        // Each call builds a fresh dialog and replaces logoutDialog. Both buttons only report the
        // choice to the presenter through confirmLogout or cancelLogout.
        logoutDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.edit_profile_dialog_title_logout)
                .setMessage(R.string.edit_profile_dialog_message_logout)
                .setPositiveButton(R.string.profile_button_sign_out, this::onLogoutConfirm)
                .setNegativeButton(R.string.edit_profile_dialog_button_negative_logout, this::onLogoutCancel)
                .create();
        logoutDialog.show();
    }

    @Override
    public void dismissLogoutDialog() {
        // logoutDialog is still null if showLogoutDialog has never run.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }

    @Override
    public void openEditProfile(Profile profile) {
        EditProfileActivity.start(this, profile);
    }

    @Override
    public void openTransactionHistory() {
        // Request code 2 is the value onActivityResult checks for the invalid-session return.
        TransactionHistoryActivity.start(this, 2);
    }

    @Override
    public void setOffersChecked(boolean offersEnabled) {
        // The listener is attached after the state is set, so on the first call the initial value
        // is not echoed back to presenter.setOffersEnabled.
        offersSwitch.setChecked(offersEnabled);
        offersSwitch.setOnCheckedChangeListener(this::onOffersToggled);
    }

    @Override
    public void applyEditedProfile(String profileImageFile, Profile profile) {
        // Hands the edited image file and profile to ProfileUtils together with appConfig and this
        // activity.
        ProfileUtils.applyProfile(profileImageFile, profile, appConfig, this);
    }

    @Override
    public void showPictureDialog(boolean isEnabled) {
        Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView, or Android throws when the feature is
        // requested after content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the dialog layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_picture_upload);

        // Each option dismisses the dialog before continuing, so the permission prompt or picker
        // does not open behind it.
        dialog.findViewById(R.id.profile_dialog_picture_button_gallery)
                .setOnClickListener(view -> onPictureGalleryClick(dialog, view));
        dialog.findViewById(R.id.profile_dialog_picture_button_camera)
                .setOnClickListener(view -> onPictureCameraClick(dialog, view));

        View removeButton = dialog.findViewById(R.id.profile_dialog_picture_button_remove);
        // The remove option is shown and wired only when isEnabled is true; otherwise it stays
        // GONE with no listener.
        removeButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        if (isEnabled) {
            removeButton.setOnClickListener(view -> onPictureRemoveClick(dialog, view));
        }

        dialog.show();
    }

    // Image Processing

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Transaction history may ask to return home after an invalid session
        if (requestCode == 2 &&
                resultCode == Activity.RESULT_OK &&
                intent != null &&
                intent.getExtras() != null) {

            boolean goHomeInvalidSession = intent.getExtras().getBoolean("goHomeInvalidSession");
            if (goHomeInvalidSession) {
                // Passes the same intent back as this screen's result and closes, so the activity
                // that called start receives the same flag.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void processPickedImage(Uri uri) {
        // Decoding and saving happen on a background thread through AsyncTask; onPostExecute then
        // returns to the main thread to report or upload.
        new AsyncTask<Uri, Void, File>() {
            @Override
            protected File doInBackground(Uri... params) {
                try {
                    Uri selectedImage = params[0];
                    // A null Uri ends as a null file, which onPostExecute reports as an error.
                    if (selectedImage == null) {
                        return null;
                    }
                    ImageUtils imageUtils = ImageUtils.instance;
                    Bitmap bitmap = imageUtils.loadBitmap(getContentResolver(), selectedImage);
                    // The decoded bitmap goes through presenter.prepareBitmap, and
                    // correctOrientation receives the source Uri along with the resulting bitmap.
                    Bitmap resizedBitmap = presenter.prepareBitmap(bitmap);
                    Bitmap orientedBitmap = imageUtils.correctOrientation(getApplicationContext(), resizedBitmap, selectedImage);
                    // Saved under the name "profile"; the returned File is what the presenter
                    // uploads.
                    return imageUtils.saveBitmap(ProfileActivity.this, orientedBitmap, "profile");
                } catch (Throwable e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                // A null file shows the generic error; otherwise the presenter uploads the saved
                // file.
                if (file == null) {
                    showError(null);
                } else {
                    presenter.uploadProfileImage(file);
                }
            }
        }.execute(uri);
    }

    // Permission Handling

    private void requestCameraPermission() {
        // The helper returns one of five states. GRANTED opens the camera at once and REQUEST asks
        // the system. RATIONALE explains first, and its OK button launches the request. DENIED and
        // NEVER only show a dialog and stop.
        switch (LocationPermissionHelper.instance.checkPermission(this, Manifest.permission.CAMERA)) {
            case GRANTED:
                launchCamera();
                break;
            case REQUEST:
                launchCameraPermission();
                break;
            case RATIONALE:
                showCameraRationale(this::launchCameraPermission);
                break;
            case DENIED:
                showCameraPermissionDeniedDialog();
                break;
            case NEVER:
                showCameraPermissionNeverAskDialog();
                break;
        }
    }

    private void launchCameraPermission() {
        // The system's answer comes back through onCameraPermissionResult.
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }


    private void requestStoragePermission() {
        // Storage permission is only needed up to Android 9
        if (Build.VERSION.SDK_INT > 28) {
            openGallery();
            return;
        }

        // The same five-way handling as the camera path, with the matching storage dialogs.
        switch (LocationPermissionHelper.instance.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            case GRANTED:
                openGallery();
                break;
            case REQUEST:
                launchStoragePermission();
                break;
            case RATIONALE:
                showStorageRationale(this::launchStoragePermission);
                break;
            case DENIED:
                showStoragePermissionDeniedDialog();
                break;
            case NEVER:
                showStoragePermissionNeverAskDialog();
                break;
        }
    }

    private void launchStoragePermission() {
        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Public Helpers

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        // If an instance already sits in the task, the activities above it are cleared instead of
        // stacking a second profile screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
        // Applied right after starting, so the opening uses the same MODAL transition that
        // onCreate sets.
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onRefreshData() {
        // The base class's refresh hook is forwarded to the presenter.
        presenter.refreshProfile();
    }

    // Private Helpers

    private void updateTeacherStatus(boolean isTeacher) {
        teacherMode = isTeacher;

        // Defaults for a non-teacher: equal horizontal margins on both sides and an arrow icon.
        int endMargin = R.dimen.activity_horizontal_margin;
        int startMargin = R.dimen.activity_horizontal_margin;
        int iconRes = R.drawable.ic_arrow_right;

        // For a teacher, the button gets the teacher-specific start and end margins and a green
        // check icon.
        if (isTeacher) {
            endMargin = R.dimen.teacher_button_horizontal_margin_end;
            startMargin = R.dimen.teacher_button_horizontal_margin_start;
            iconRes = R.drawable.ic_check_green;
        }

        // The cast requires the button's parent to be a LinearLayout. The dimension ids are
        // resolved to whole pixels before they are applied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) teacherStatusButton.getLayoutParams();
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(endMargin));
        layoutParams.setMarginStart(getResources().getDimensionPixelSize(startMargin));
        teacherStatusButton.setLayoutParams(layoutParams);

        Drawable arrowDrawable = ResourcesCompat.getDrawable(getResources(), iconRes, null);
        // The icon goes in the end slot at its intrinsic size; passing null for the other three
        // slots clears any icons there.
        teacherStatusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
    }

    // Click Handlers

    private void onNameClick(View view) {
        presenter.onEditProfileClicked();
    }

    private void onPhotoClick(View view) {
        presenter.onPhotoClicked();
    }

    private void onEditClick(View view) {
        presenter.onEditProfileClicked();
    }

    private void onLogoutClick(View view) {
        presenter.onLogoutClicked();
    }

    private void onTeacherStatusClick(View view) {
        // Teachers already have the status, so the tap is ignored while teacherMode is true.
        if (!teacherMode) {
            presenter.onTeacherStatusClicked();
        }
    }

    private void onTransactionHistoryClick(View view) {
        presenter.onTransactionHistoryClicked();
    }

    private void onOffersToggled(CompoundButton compoundButton, boolean isChecked) {
        // Fires only for changes made after setOffersChecked has attached this listener.
        presenter.setOffersEnabled(isChecked);
    }

    // Dialog Click Handlers

    private void onLogoutConfirm(DialogInterface dialogInterface, int i) {
        presenter.confirmLogout();
    }

    private void onLogoutCancel(DialogInterface dialogInterface, int i) {
        presenter.cancelLogout();
    }

    private void onPictureGalleryClick(Dialog dialog, View view) {
        // Gallery flow: the dialog closes, then the storage check decides whether to open the
        // picker.
        dialog.dismiss();
        requestStoragePermission();
    }

    private void onPictureCameraClick(Dialog dialog, View view) {
        dialog.dismiss();
        requestCameraPermission();
    }

    private void onPictureRemoveClick(Dialog dialog, View view) {
        // The presenter handles removal; this option exists only when showPictureDialog was called
        // with isEnabled true.
        dialog.dismiss();
        presenter.removeProfilePicture();
    }

    // Permission Result Handlers

    private void onStoragePermissionResult(Boolean isGranted) {
        // The launcher delivers the system's decision. A refusal shows the denied dialog rather
        // than asking again.
        if (isGranted) {
            openGallery();
        } else {
            showStoragePermissionDeniedDialog();
        }
    }

    private void onGalleryResult(Uri uri) {
        // The picker returns null when the user cancels, and that case also shows the generic
        // error.
        if (uri != null) {
            processPickedImage(uri);
        } else {
            showError(null);
        }
    }

    private void onCameraPermissionResult(Boolean isGranted) {
        // Once granted, capture starts straight away without checking the permission again.
        if (isGranted) {
            launchCamera();
        } else {
            showCameraPermissionDeniedDialog();
        }
    }

    private void onCameraResult(ActivityResult result) {
        // A cancelled capture does nothing. cameraFile was set in startCameraCapture or restored
        // in onCreate after recreation.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = Uri.fromFile(cameraFile);
            processPickedImage(uri);
        }
    }

    private void openGallery() {
        // Limits the picker to content of any image type.
        galleryLauncher.launch("image/*");
    }

    private void launchCamera() {
        // The app-specific pictures folder needs no storage permission. createTempFile inserts a
        // unique number between the prefix and suffix, giving names such as
        // camera_profile12345.jpg.
        File localMediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile;
        try {
            imageFile = File.createTempFile("camera_profile", ".jpg", localMediaStorageDir);
        } catch (IOException e) {
            // If the file cannot be created, an error is shown and the camera never starts.
            showError(null);
            return;
        }
        startCameraCapture(imageFile);
    }

    private void startCameraCapture(File imagePath) {
        Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The authority is the package name plus ".android.fileprovider" and must match a
            // FileProvider declared in the manifest. getUriForFile throws IllegalArgumentException
            // for a file outside that provider's configured paths.
            startCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".android.fileprovider", imagePath));
            // Recorded only after the Uri was built, just before launch, so onCameraResult and
            // onSaveInstanceState see the file the camera will write.
            cameraFile = imagePath;
            cameraLauncher.launch(startCamera);
        } catch (Exception e) {
            // Also catches ActivityNotFoundException from launch when no app can handle the
            // capture intent.
            showError(null);
        }
    }

    // Dialog/Rationale Helpers

    void showStoragePermissionNeverAskDialog() {
        // The storage and camera helpers all call App.showDialog with a title, message, OK label
        // and callback. In this one and the denied dialogs the OK button only dismisses.
        App.showDialog(this,
                true,
                getString(R.string.profile_storage_permission_dialog_title),
                getString(R.string.profile_storage_permission_denied_dialog_message),
                getString(R.string.ok),
        new App.DialogCallback() {
                    @Override

                    public void onButtonClick(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
    }

    void showStorageRationale(final Runnable runnable) {
        App.showDialog(this,
                true,
                getString(R.string.profile_storage_permission_dialog_title),
                getString(R.string.profile_storage_permission_rationale_dialog_message),
                getString(R.string.ok),
        new App.DialogCallback() {
                    @Override

                    public void onButtonClick(DialogInterface dialog) {
                        // OK runs the supplied Runnable, which here is launchStoragePermission, so
                        // the system prompt follows the explanation.
                        runnable.run();

                    }
                });
    }

    void showStoragePermissionDeniedDialog() {
        App.showDialog(this,
                true,
                getString(R.string.profile_storage_permission_dialog_title),
                getString(R.string.profile_storage_permission_denied_dialog_message),
                getString(R.string.ok),
        new App.DialogCallback() {
                    @Override

                    public void onButtonClick(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
    }

    void showCameraPermissionNeverAskDialog() {
        App.showDialog(this,
                true,
                getString(R.string.profile_camera_permission_dialog_title),
                getString(R.string.profile_camera_permission_denied_dialog_message),
                getString(R.string.ok),
        new App.DialogCallback() {
                    @Override

                    public void onButtonClick(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
    }

    void showCameraRationale(final Runnable runnable) {
        App.showDialog(this,
                true,
                getString(R.string.profile_camera_permission_dialog_title),
                getString(R.string.profile_camera_permission_rationale_dialog_message),
                getString(R.string.ok),
        new App.DialogCallback() {
                    @Override

                    public void onButtonClick(DialogInterface dialog) {
                        // OK runs the supplied Runnable, here launchCameraPermission, so the
                        // system camera prompt appears next.
                        runnable.run();

                    }
                });
    }

    void showCameraPermissionDeniedDialog() {
        App.showDialog(this,
                true,
                getString(R.string.profile_camera_permission_dialog_title),
                getString(R.string.profile_camera_permission_denied_dialog_message),
                getString(R.string.ok),
        new App.DialogCallback() {
                    @Override

                    public void onButtonClick(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
    }
}
