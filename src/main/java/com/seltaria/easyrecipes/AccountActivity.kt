/*
 * Runs the account screen where a signed-in Firebase user edits their display name, email and
 * profile photo, signs out, or deletes the account. onCreate fills the form from the current user,
 * reads the user's providers to hide the email and password fields for Google and Facebook
 * accounts, and wires the buttons to dialogs and sheets. A photo from the camera or gallery is
 * stored in selectedImage and marked through imageChanged and hasChanges. saveChanges reads those
 * flags: it uploads the photo to Firebase Storage before the name and email updates, or runs those
 * updates directly when no photo was picked. Account deletion first reauthenticates with a
 * password, a Facebook token or a stored Google token, depending on how the user signed in.
 */
package com.seltaria.easyrecipes

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.exifinterface.media.ExifInterface
import app.binding.ButtonBarBinding
import app.binding.ButtonLabelBinding
import app.binding.FormScreenBinding
import app.binding.InputFormBinding
import app.login.ColorRes
import app.login.DrawableRes
import app.login.StyleRes
import app.login.StringRes
import app.login.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.facebook.AccessToken
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Firebase
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.auth
import com.google.firebase.storage.FirebaseStorage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.floor

/**
 * Keeps the screen's state in fields shared by the listeners, result callbacks and saveChanges, so
 * the order in which they run decides what gets saved.
 */
class AccountActivity : AppCompatActivity() {

    private lateinit var binding : FormScreenBinding
    private lateinit var alertDialog : Dialog
    /**
     * Set to this activity at construction and again in onCreate. Used where a Context is needed
     * for drawables, colours and dialog builders.
     */
    private var activityContext: Context = this
    private lateinit var firebaseAuth : FirebaseAuth
    private lateinit var currentUser : FirebaseUser
    private lateinit var selectedImage : Uri
    private lateinit var cameraImage : Uri
    /**
     * Set only by the camera and gallery callbacks. It picks the upload branch in saveChanges.
     */
    private var imageChanged : Boolean = false
    private var pendingEmail : String = ""
    /**
     * True when any provider entry is google.com or facebook.com. It turns updateEmail into a
     * no-op and sends deletion down the token-based paths.
     */
    private var isSocialLogin : Boolean = false
    /**
     * Set by any edit to the name or email field and by a new photo. saveChanges does nothing
     * while this is false.
     */
    private var hasChanges : Boolean = false
    /**
     * Picks the Facebook branch over the Google branch when a social account is deleted.
     */
    private var isFacebookLogin : Boolean = false

    /**
     * Runs before onCreate, so the font scale applied here affects every view this activity
     * inflates.
     */
    override fun attachBaseContext(base: Context?) {
        // A stored scale above 0 replaces the system font scale in the configuration, and the
        // activity's base context is built from that configuration. A value of 0 or below, or a
        // missing configuration, leaves the system scale in place.
        if (ArrayStore.fontScale > 0) {
            val override = base?.resources?.configuration
            if (override != null) {
                override.fontScale = ArrayStore.fontScale
                super.attachBaseContext(base!!.createConfigurationContext(override))
            } else {
                super.attachBaseContext(base)
            }
        } else {
            super.attachBaseContext(base)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Enabled before super.onCreate so that the window is already edge-to-edge when the layout
        // is attached.
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        binding = FormScreenBinding.inflate(layoutInflater)
        val view = binding.root

        // The layout now draws under the system bars, so the two insets listeners below add the
        // padding back by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(view)

        activityContext = this

        // Pads the banner's top by the status-bar height. The insets are returned unconsumed, so
        // other listeners still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bannerLayout) { v, insets ->
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
            insets
        }

        // Pads only the bottom of the root by the navigation-bar height, which keeps its other
        // padding. This stops the content from sitting under the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { v, insets ->
            v.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }

        // Only older releases get an explicit status-bar colour here. On S and later the window
        // keeps its own colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            window.statusBarColor = ContextCompat.getColor(this, ColorRes.statusBar)

        // The span covers the whole title, from 0 to its length, so the Save menu item is drawn
        // with the menu text appearance and not the toolbar default.
        val menuText = SpannableString(getString(StringRes.save))
        menuText.setSpan(TextAppearanceSpan(this, StyleRes.menuTextAppearance), 0, menuText.length, 0)

        binding.toolbar.menu.findItem(ViewIds.save).title = menuText
        binding.toolbar.setTitleTextAppearance(this, StyleRes.toolbarTitle)
        binding.toolbar.title = getString(StringRes.account)

        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == ViewIds.save) {
                saveChanges()
                true
            } else false
        }

        // INVISIBLE, not GONE, keeps the header's space in the layout. saveChanges shows it only
        // while a photo upload runs.
        binding.headerLayout.visibility = View.INVISIBLE

        firebaseAuth = Firebase.auth
        // The screen requires a value here and throws at start if currentUser is null.
        currentUser = firebaseAuth.currentUser!!

        // The name is filled in before the watcher is attached, so this initial text does not set
        // hasChanges.
        binding.firstInput.setText(currentUser.getDisplayName())

        binding.firstInput.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                hasChanges = true
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun afterTextChanged(s: Editable) { }
        })

        binding.secondInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                hasChanges = true
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun afterTextChanged(s: Editable) { }
        })

        // Checks every linked provider. A single Google or Facebook entry is enough to hide the
        // email, password and their labels, because those accounts have no password to confirm an
        // email change.
        for (profile in currentUser.providerData){
            println(profile.providerId)

            // google.com and facebook.com are Firebase's provider IDs for Google and Facebook
            // sign-in.
            if(profile.providerId == "google.com" || profile.providerId == "facebook.com"){
                binding.secondInput.visibility = View.GONE
                binding.label2.visibility = View.GONE
                binding.thirdInput.visibility = View.GONE
                binding.label1.visibility = View.GONE

                isSocialLogin = true

                if(profile.providerId == "facebook.com") isFacebookLogin = true
            }
        }

        binding.label.text = currentUser.getEmail()

        // Both memory and disk caching are turned off, so the avatar is fetched again on each
        // visit and not served from an older cached copy. The placeholder is shown until the load
        // finishes.
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(this)
            .load(currentUser.getPhotoUrl().toString())
            .apply(RequestOptions()
                .placeholder(ContextCompat.getDrawable(activityContext, DrawableRes.avatarPlaceholder))
                .dontAnimate()
                .centerInside()
                .circleCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            )
        requestBuilder.into(binding.icon)

        binding.firstButton.setOnClickListener { showPhotoChoiceDialog() }
        binding.icon.setOnClickListener { showPhotoChoiceDialog() }
        binding.thirdButton.setOnClickListener { showLogoutSheet() }
        binding.secondButton.setOnClickListener { showDeleteAccountSheet() }
    }

    /**
     * Hides any open soft keyboard before the activity leaves the foreground.
     */
    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    /**
     * Registered as a property initializer, which runs during construction, before the activity
     * starts. Activity result launchers must be registered by that point.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            try {
                // cameraImage is the file Uri set in launchCamera, whose path points at the photo
                // the camera wrote.
                val bitmap = loadRotatedBitmap(cameraImage.path!!)
                val baos = ByteArrayOutputStream()
                // Re-encodes the upright bitmap as JPEG at quality 20, on a 0 to 100 scale. The
                // full-resolution bitmap from loadRotatedBitmap is not downscaled here; that
                // happens later in loadBitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos)

                val compressedFile = File.createTempFile("temppic", ".jpg", applicationContext.cacheDir)
                compressedFile.createNewFile()
                val fos = FileOutputStream(compressedFile)
                fos.write(baos.toByteArray())
                fos.close()

                // The rotated, quality-20 copy becomes the selected image, so saveChanges reads
                // the copy. Only now is the photo counted as a change.
                selectedImage = Uri.fromFile(compressedFile)
                imageChanged = true
                hasChanges = true

                val requestBuilder: RequestBuilder<Drawable> =
                    Glide.with(this)
                        .load(selectedImage)
                        .apply(RequestOptions()
                            .centerInside()
                            .circleCrop()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                        )
                requestBuilder.into(binding.icon)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The photo picker returns a content Uri, or null when the user backs out. On null nothing
     * changes and the earlier selection stays.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            if (uri != null) {
                imageChanged = true
                selectedImage = uri
                hasChanges = true
                // This Glide call uses DiskCacheStrategy.ALL, while the other avatar loads use
                // NONE.
                val requestBuilder: RequestBuilder<Drawable> =
                    Glide.with(this)
                        .load(selectedImage)
                        .apply(RequestOptions()
                            .centerInside()
                            .dontAnimate()
                            .circleCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                requestBuilder.into(binding.icon)
            }
        }

    /**
     * Decodes a file at full size and turns it upright from its EXIF orientation tag. Only the
     * rotate-90, rotate-180 and rotate-270 values change the angle; every other value, mirrored
     * ones included, keeps 0 degrees.
     */
    private fun loadRotatedBitmap(imagePath: String): Bitmap {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        // This bounds-only pass fills outWidth and outHeight without allocating pixels. The second
        // decode uses default options at sample size 1, so both passes see the same dimensions.
        BitmapFactory.decodeFile(imagePath, bounds)

        val opts = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(imagePath, opts)
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(imagePath)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The orientation attribute is read as a string and parsed to match the integer
        // ORIENTATION_ constants.
        val orientString = exif!!.getAttribute(ExifInterface.TAG_ORIENTATION)
        val orientation = Integer.parseInt(orientString!!)

        var rotationAngle = 0
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270

        val matrix = Matrix()
        // Rotating about the centre, with createBitmap working out the new bounds, means a 90- or
        // 270-degree turn swaps width and height. A 4000 by 3000 source comes back as 3000 by
        // 4000.
        matrix.setRotate(rotationAngle.toFloat(), bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2)
        return Bitmap.createBitmap(bitmap, 0, 0, bounds.outWidth, bounds.outHeight, matrix, true)
    }


    /**
     * Hides the keyboard first, then shows a short snackbar anchored to the root layout.
     */
    private fun showMessage(message: String) {
        hideKeyboard()
        Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_SHORT).show()
    }

    private fun signOutUser(){
        firebaseAuth.signOut()
    }

    /**
     * Opens a bottom sheet that asks for confirmation. Confirming signs out of Firebase, shows a
     * message and leaves the screen through the back dispatcher.
     */
    private fun showLogoutSheet(){

        val dialog = BottomSheetDialog(this)

        val bindingDialog = ButtonLabelBinding.inflate(layoutInflater)
        dialog.setContentView(bindingDialog.root)

        dialog.setCancelable(true)

        // Looks up Material's internal sheet container by its library id, so the sheet can be
        // forced open and restyled. The non-null assertion requires the layout to be set before
        // this lookup.
        val bottomSheet: FrameLayout =
            dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)!!

        // STATE_EXPANDED opens the sheet fully at once, not at its peek height.
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)

        bindingDialog.label.setText(StringRes.signOutQuestion)

        bindingDialog.button.setOnClickListener {
            signOutUser()

            showMessage(getText(StringRes.signedOut) as String)

            dialog.dismiss()
            onBackPressedDispatcher.onBackPressed()
        }

        // The background is swapped when the sheet is shown, after Material has applied its own
        // styling.
        dialog.setOnShowListener { bottomSheet.background = ContextCompat.getDrawable(activityContext, DrawableRes.bottomSheetBackground) }

        dialog.show()
    }

    /**
     * Sends the typed name as the new display name. An empty field skips the update and leaves
     * hasChanges as it was.
     */
    private fun updateDisplayName(){
        val firstName = binding.firstInput.text.toString()

        if(firstName.isNotEmpty()){
            // hasChanges is cleared when the request is sent, not when it succeeds. On failure
            // only the error message is shown.
            hasChanges = false

            val profileUpdates = UserProfileChangeRequest.Builder()
                .setDisplayName(firstName)
                .build()

            currentUser.updateProfile(profileUpdates)
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) showMessage(task.exception!!.localizedMessage!!)
                }
        }
    }

    /**
     * Email/password accounts only. The chain runs in order: reauthenticate with the old email,
     * update the email, then reauthenticate with the new email and the same password. Each step
     * starts only after the previous one succeeded, and each failure shows that step's exception
     * message.
     */
    private fun updateEmail(){
        if(!isSocialLogin) {
            pendingEmail = ""
            hasChanges = false

            pendingEmail = binding.secondInput.text.toString()
            val password = binding.thirdInput.text.toString()

            // An empty email field ends the method with no message. An email typed without a
            // password shows the password-required prompt.
            if (pendingEmail.isNotEmpty()) {
                if (password.isNotEmpty()) {

                    // Firebase needs a recent sign-in before it changes an email, so the current
                    // email and the typed password are checked first.
                    val authCredential = EmailAuthProvider.getCredential(currentUser.getEmail()!!, password )

                    val authResult = currentUser.reauthenticate(authCredential)

                    authResult.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // updateEmail is called only after reauthenticate succeeds with the current email and typed
                            // password.
                            val updateResult = currentUser.updateEmail(pendingEmail)

                            updateResult.addOnCompleteListener { subtask ->
                                if (subtask.isSuccessful) {
                                    // getEmail() is read after updateEmail succeeded, and the same password
                                    // is used again.
                                    val reAuthCredential = EmailAuthProvider.getCredential(currentUser.getEmail()!!, password)
                                    currentUser.reauthenticate(reAuthCredential).addOnCompleteListener { finalTask ->
                                        if (!finalTask.isSuccessful) showMessage(finalTask.exception!!.localizedMessage!!)
                                    }

                                } else showMessage(subtask.exception!!.localizedMessage!!)
                            }
                        } else showMessage(task.exception!!.localizedMessage!!)
                    }
                } else showMessage(getString(StringRes.passwordRequired))
            }
        }
    }

    /**
     * Called from the toolbar's Save item. With a new photo, the name and email updates run only
     * after the upload and the download-URL lookup succeed. Without one, they run at once.
     */
    fun saveChanges(){
        if(hasChanges) {

            // imageChanged is only set here, never cleared, so once a photo has been picked, every
            // later save with changes uploads selectedImage again.
            if (imageChanged) {

                val firebaseStorage = FirebaseStorage.getInstance()
                val storageRef = firebaseStorage.reference

                // Both path segments use currentUser.uid, so each user has a single photo object,
                // and every upload overwrites it.
                val storageImageRef =
                    storageRef.child(
                        "Users/" + currentUser.uid +
                                "/photo/" + currentUser.uid + ".jpg"
                    )

                var bitmap: Bitmap? = null

                try {
                    // Decodes the selected image at reduced size. If decoding fails, bitmap stays
                    // null and the branch below does nothing: no upload, no name or email update,
                    // no message.
                    bitmap = loadBitmap(selectedImage)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if (bitmap != null) {
                    val baos = ByteArrayOutputStream()
                    // Quality 20 is applied again to the bitmap downsampled by loadBitmap, so a
                    // camera photo is compressed twice before upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos)

                    // putBytes sends the JPEG bytes in memory to the fixed per-user path,
                    // replacing any earlier photo.
                    val uploadTask = storageImageRef.putBytes(baos.toByteArray())

                    binding.headerLayout.visibility = View.VISIBLE

                    // Rethrowing makes the chained task fail, so the listener below shows the
                    // upload error. On success, whatever storageImageRef.downloadUrl yields becomes
                    // task.result and is set as the photo URI.
                    uploadTask.continueWithTask { task ->
                        if (!task.isSuccessful) {
                            throw task.exception!!
                        }

                        storageImageRef.downloadUrl
                    }.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val downloadUri = task.result

                            val profileUpdates = UserProfileChangeRequest.Builder()
                                .setPhotoUri(downloadUri)
                                .build()

                            currentUser.updateProfile(profileUpdates)
                                .addOnCompleteListener { photoTask ->
                                    if (photoTask.isSuccessful) {
                                        hasChanges = false
                                    } else showMessage(photoTask.exception!!.localizedMessage!!)
                                }

                            // These are started right after the photo URI request is sent, without
                            // waiting for its result.
                            updateDisplayName()
                            updateEmail()

                            // The saved message appears once the updates have been started. Their
                            // errors arrive later as separate snackbars.
                            showMessage(getText(StringRes.changesSaved) as String)

                        } else showMessage(task.exception!!.localizedMessage!!)

                        // Runs for both outcomes, ending the progress header shown above.
                        binding.headerLayout.visibility = View.INVISIBLE
                    }
                }
            } else {
                updateDisplayName()
                updateEmail()

                showMessage(getText(StringRes.changesSaved) as String)
            }
        }
    }

    /**
     * Builds a new dialog on every call and keeps it in alertDialog, so the two button listeners
     * can cancel it after starting the camera or the gallery picker.
     */
    private fun showPhotoChoiceDialog(){

        val dialog = MaterialAlertDialogBuilder(activityContext)

        val bindingDialog = ButtonBarBinding.inflate(layoutInflater)
        dialog.setView(bindingDialog.root)
        dialog.setCancelable(true)
        alertDialog = dialog.create()

        bindingDialog.buttonFirst.setOnClickListener {
            launchCamera()

            alertDialog.cancel()
        }

        bindingDialog.buttonSecond.setOnClickListener {
            launchGallery()

            alertDialog.cancel()
        }

        alertDialog.show()
    }

    /**
     * The keyboard is tied to a window token, so a focused view is needed. With no focused view
     * this does nothing.
     */
    private fun hideKeyboard(){
        val view = currentFocus

        if (view != null) (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken,0)
    }

    /**
     * Reuses the logout sheet layout for deletion, with the button's text, icon and colour
     * changed. How the account is reauthenticated before delete() depends on how the user signed
     * in.
     */
    private fun showDeleteAccountSheet(){
        val dialogTitle =
            getString(StringRes.deleteAccount)
        val dialog = BottomSheetDialog(this)

        val bindingDialog = ButtonLabelBinding.inflate(layoutInflater)
        dialog.setContentView(bindingDialog.root)

        dialog.setCancelable(true)

        val bottomSheet: FrameLayout =
            dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)!!

        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)

        bindingDialog.button.text = dialogTitle
        bindingDialog.button.icon = ContextCompat.getDrawable(activityContext, DrawableRes.deleteIcon)
        bindingDialog.button.setTextColor(ContextCompat.getColor(activityContext, ColorRes.deleteColor))
        // SRC_ATOP paints the delete colour over the icon's opaque pixels and keeps its
        // transparent areas, so the icon takes the text colour.
        bindingDialog.button.icon.colorFilter =
            PorterDuffColorFilter(ContextCompat.getColor(activityContext, ColorRes.deleteColor), PorterDuff.Mode.SRC_ATOP)

        bindingDialog.label.setText(StringRes.deleteAccountQuestion)

        bindingDialog.button.setOnClickListener {
            // Email accounts leave the sheet and open a password dialog. Social accounts
            // reauthenticate straight from the sheet with a provider token.
            if(!isSocialLogin) {
                dialog.dismiss()

                val builder = MaterialAlertDialogBuilder(activityContext)
                val dialogFormBinding = InputFormBinding.inflate(layoutInflater)
                builder.setView(dialogFormBinding.root)
                builder.setCancelable(true)
                val alertDialog = builder.create()

                // The primary button only closes the dialog, so it works as cancel.
                dialogFormBinding.buttonPrimary.setOnClickListener {
                    alertDialog.dismiss()
                }

                dialogFormBinding.buttonSecondary.setOnClickListener {
                    // The credential pairs the current email with the typed text. delete() is called
                    // only after reauthenticate succeeds with it.
                    val authCredential = EmailAuthProvider.getCredential(currentUser.getEmail()!!,
                        dialogFormBinding.textInput.getText().toString())

                    currentUser.reauthenticate(authCredential)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                currentUser.delete()
                                    .addOnCompleteListener { subTask ->
                                        if (subTask.isSuccessful) {

                                            showMessage(getText(StringRes.accountDeleted) as String)

                                            alertDialog.dismiss()
                                            // Signs out only after delete() succeeds, then leaves the
                                            // screen.
                                            signOutUser()
                                            onBackPressedDispatcher.onBackPressed()
                                        } else {
                                            showMessage(subTask.exception!!.localizedMessage!!)
                                            alertDialog.dismiss()
                                        }
                                    }
                            } else {
                                // On a failed reauthentication the password dialog stays open, so
                                // the user can type the password again.
                                showMessage(task.exception!!.localizedMessage!!)
                            }
                        }
                }

                alertDialog.show()
            }
            else{
                // The social paths keep the sheet open when reauthentication fails and close it
                // only after delete() has finished, whether it succeeded or failed.
                if(isFacebookLogin){
                    // Needs AccessToken.getCurrentAccessToken() to be non-null and throws otherwise.
                    val facebookToken = AccessToken.getCurrentAccessToken()!!

                    // Builds the Firebase credential from the token string of the current Facebook
                    // SDK session.
                    val credential = FacebookAuthProvider.getCredential(facebookToken.token)

                    currentUser.reauthenticate(credential)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                currentUser.delete()
                                    .addOnCompleteListener { subTask ->
                                        if(subTask.isSuccessful){
                                            showMessage(getText(StringRes.accountDeleted) as String)
                                            dialog.dismiss()
                                            signOutUser()
                                            onBackPressedDispatcher.onBackPressed()
                                        } else{
                                            showMessage(subTask.exception!!.localizedMessage!!)
                                            dialog.dismiss()
                                        }
                                    }
                            } else showMessage(task.exception!!.localizedMessage!!)
                        }

                } else{
                    // The Google token is read from the private googlesign preferences under the
                    // key id. The code here only reads it; it is stored elsewhere.
                    val prefs = getSharedPreferences("googlesign", MODE_PRIVATE)
                    var gToken = ""

                    if(prefs.contains("id")) gToken = prefs.getString("id", "")!!

                    // Passing null as the second argument makes this an ID-token-only credential,
                    // with no access token.
                    val googleCredential = GoogleAuthProvider.getCredential(gToken, null)
                    currentUser.reauthenticate(googleCredential)
                        .addOnCompleteListener { task ->
                            if(task.isSuccessful){
                                currentUser.delete()
                                    .addOnCompleteListener { subTask ->
                                        if(subTask.isSuccessful){
                                            showMessage(getText(StringRes.accountDeleted) as String)
                                            dialog.dismiss()
                                            signOutUser()
                                            onBackPressedDispatcher.onBackPressed()
                                        } else{
                                            showMessage(subTask.exception!!.localizedMessage!!)
                                            dialog.dismiss()
                                        }
                                    }
                            } else{
                                showMessage(task.exception!!.localizedMessage!!)
                            }
                        }
                }
            }
        }

        dialog.setOnShowListener { bottomSheet.background = ContextCompat.getDrawable(activityContext, DrawableRes.bottomSheetBackground) }

        dialog.show()
    }

    // Largest power of two not above the given ratio, at least 1
    private fun calculateSampleSize( ratio:Double ):Int {
        // Example: ratio 6.2 floors to 6, and highestOneBit gives 4. Ratio 4.0 gives 4. Ratio 1.0
        // gives 1. A ratio below 1 floors to 0, highestOneBit gives 0, and the method returns 1.
        val floor = floor(ratio).toInt()
        val floorHighestOne = Integer.highestOneBit( floor )

        return if( floorHighestOne == 0 ) 1 else floorHighestOne
    }

    /**
     * Decodes an image Uri so its longer side is at most about 256 pixels times less than 2. It
     * returns null when the bounds pass cannot read the image, and throws IOException when the Uri
     * cannot be opened.
     */
    @Throws(IOException::class )
    fun loadBitmap( uri: Uri?):Bitmap? {

        var inputStream = contentResolver.openInputStream( uri!! )
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }

        // With inJustDecodeBounds set, only the dimensions are read. A stream that is not a
        // decodable image leaves outWidth and outHeight at -1, which is checked below.
        BitmapFactory.decodeStream( inputStream, null, options )
        inputStream!!.close()

        return if( options.outWidth == -1 || options.outHeight == -1 ) null
        else {
            val originalSize = if( options.outHeight > options.outWidth ) options.outHeight else options.outWidth
            // Example: a 3000 by 4000 image gives originalSize 4000 and ratio 15.625, which
            // becomes sample size 8. The decoded bitmap is then 375 by 500. Images with a longer
            // side of 256 or less use ratio 1 and are decoded at full size.
            val ratio = if( originalSize > 256 ) originalSize / 256.0 else 1.0
            val opts = BitmapFactory.Options()
            opts.inSampleSize = calculateSampleSize(ratio)
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888
            // The first stream was read by the bounds pass and then closed, so the Uri is opened
            // again for the real decode.
            inputStream = contentResolver.openInputStream(uri)

            val resultBitmap = BitmapFactory.decodeStream( inputStream, null, opts )
            inputStream!!.close()

            resultBitmap
        }
    }

    /**
     * Sends a camera intent that writes into a new temporary JPEG in the cache directory. If no
     * app can handle the intent, or the file cannot be created, nothing is launched and no message
     * is shown.
     */
    private fun launchCamera(){
        val cameraIntent = Intent (MediaStore.ACTION_IMAGE_CAPTURE)

        var photoFile: File

        try{
            photoFile = File.createTempFile("temppic", ".jpg", applicationContext.cacheDir)

            if (cameraIntent.resolveActivity(packageManager) != null ) {
                // The camera app gets a content Uri from FileProvider, which it can be given
                // permission to write. The authority must match a provider declared as the package
                // name followed by .provider.
                val fileUri: Uri? = FileProvider.getUriForFile(this, "${activityContext.packageName}.provider",photoFile)

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                // Keeps a file Uri to the same file, so the result callback can read its path
                // directly. The selected image stays until a photo is taken.
                cameraImage = Uri.fromFile(photoFile)

                cameraLauncher.launch(cameraIntent)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * ImageOnly limits the system photo picker to images, so videos cannot be picked as an avatar.
     */
    private fun launchGallery(){
        galleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }
}
