/*
 * This activity lets a signed-in user compose a recipe and upload it to Firebase Storage. The
 * recipe has a title, growing lists of ingredient and step rows, and a photo taken with the camera
 * or picked from the gallery. Row text is copied into the ingredients and steps lists by index
 * whenever a row loses focus, and buildRecipeText renders those lists as plain text. The photo
 * result handlers set imageUri and hasPhoto, which submitRecipe later reads. submitRecipe
 * validates the input, uploads the image, then the text, then writes a database value, and the
 * uploading flag blocks back navigation while this runs.
 */
package com.seltaria.easyrecipes

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.exifinterface.media.ExifInterface

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata

import app.binding.ButtonBarBinding as DialogImageSourceBinding

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter

class SendRecipeActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    /**
     * The image sent on submit: either the content Uri from the gallery picker or a file Uri
     * pointing at the re-encoded camera copy in the cache directory.
     */
    private var imageUri: Uri? = null
    /** The file the camera writes to; imageUri moves to its rotated copy only once a photo is taken. */
    private var cameraUri: Uri? = null
    private var previewImage: ImageView? = null
    private var ingredientsContainer: LinearLayout? = null
    private var stepsContainer: LinearLayout? = null
    /**
     * The list index for the next ingredient row. It only ever increases, so each row keeps its
     * own slot in ingredients even after other rows are removed.
     */
    private var ingredientCount = 0
    private var stepCount = 0
    /**
     * Set once any photo result has loaded an image. submitRecipe refuses to upload while it is
     * false.
     */
    private var hasPhoto = false
    /**
     * True from the start of the image upload until a failure handler or the final success handler
     * clears it. While it is set, the back callback does not finish the activity.
     */
    private var uploading = false
    private var titleInput: TextInputEditText? = null
    private var progressLayout: RelativeLayout? = null
    private var pickerDialog: Dialog? = null
    private var placeholderLayout: ConstraintLayout? = null
    /**
     * Starts as this and is set to this again in onCreate. It is used for inflating views,
     * building the dialog and checking the network.
     */
    private var context: Context = this
    /**
     * Holds one entry per ingredient row ever created, in creation order. A removed row leaves an
     * empty string, so the indices captured by later rows stay valid.
     */
    private var ingredients = ArrayList<String>()
    private var steps = ArrayList<String>()
    /**
     * Handles the camera result. It decodes the photo written to cameraUri, rotates it upright,
     * re-encodes it as JPEG at quality 100 into a fresh cache file and shows that file. Any
     * exception, including a failed EXIF read, is only printed, and the previous image and
     * hasPhoto are kept.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            try {
                val bitmap = readRotatedBitmap(cameraUri!!.getPath()!!)
                val bytes = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                val newFile = File.createTempFile("temppic", ".jpg", applicationContext.cacheDir)
                newFile.createNewFile()
                val fos = FileOutputStream(newFile)
                fos.write(bytes.toByteArray())
                fos.close()
                placeholderLayout!!.visibility = View.INVISIBLE
                imageUri = Uri.fromFile(newFile)
                hasPhoto = true
                // The memory cache is skipped and the disk cache is disabled, so the preview is
                // always decoded from the new Uri rather than from a cached image.
                Glide.with(this).load(imageUri)
                    .apply(RequestOptions().dontAnimate().skipMemoryCache(true).transform(RoundedCorners(resources.getDimension(R.dimen.preview_corner_radius).toInt())).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(previewImage!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null Uri means the picker closed without a choice. In that case the image, hasPhoto and
     * the placeholder are left unchanged.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        uri?.let {
            hasPhoto = true
            imageUri = it
            placeholderLayout!!.visibility = View.INVISIBLE
            Glide.with(this).load(imageUri)
                .apply(RequestOptions().dontAnimate().skipMemoryCache(true).transform(RoundedCorners(resources.getDimension(R.dimen.preview_corner_radius).toInt())).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(previewImage!!)
        }
    }

    /**
     * Hides the progress overlay and starts both lists empty. It then creates exactly one
     * ingredient row and one step row, so each list starts with index 0. Focus goes to the title
     * last, which also takes focus away from the newly created rows.
     */
    private fun bindViews() {
        progressLayout = findViewById(R.id.progressLayout)
        progressLayout!!.setVisibility(View.INVISIBLE)
        ingredients.clear()
        steps.clear()
        placeholderLayout = findViewById(R.id.placeholderLayout)
        previewImage = findViewById(R.id.previewImage)
        previewImage!!.setOnClickListener(View.OnClickListener { showPickerDialog() })
        ingredientsContainer = findViewById(R.id.ingredientsContainer)
        stepsContainer = findViewById(R.id.stepsContainer)
        createIngredientRow()
        createStepRow()
        titleInput = findViewById(R.id.titleInput)
        titleInput!!.requestFocus()
    }

    /**
     * A new dialog is built on each call and stored in pickerDialog so the button handlers can
     * close it. buttonFirst starts the camera and buttonSecond opens the gallery picker, and each
     * closes the dialog after launching.
     */
    private fun showPickerDialog() {
        val builder = MaterialAlertDialogBuilder(context)
        val binding = DialogImageSourceBinding.inflate(layoutInflater)
        builder.setView(binding.root)
        builder.setCancelable(true)
        pickerDialog = builder.create()
        binding.buttonFirst.setOnClickListener(View.OnClickListener {
            launchCamera()
            pickerDialog!!.cancel()
        })
        binding.buttonSecond.setOnClickListener(View.OnClickListener {
            launchGalleryPicker()
            pickerDialog!!.cancel()
        })
        pickerDialog!!.show()
    }

    /**
     * Inflates a row, reserves ingredients[index] for it and wires its remove icon and focus
     * listener before adding it to the container. For example, after three rows (indices 0, 1 and
     * 2), removing row 1 blanks ingredients[1], while row 2 still writes to ingredients[2].
     */
    private fun createIngredientRow() {
        val ingredientRow = inflateIngredientRow()
        val index = ingredientCount
        val textInputLayout = ingredientRow.findViewById<TextInputLayout>(R.id.rowInputLayout)
        ingredients.add("")
        textInputLayout.setEndIconOnClickListener(View.OnClickListener {
            // The last remaining row is never removed. Removing a row blanks its slot instead of
            // deleting it, so the list length and the other rows' indices do not change.
            if (ingredientsContainer!!.childCount > 1) {
                ingredientsContainer!!.removeView(ingredientRow)
                ingredients[index] = ""
            }
            // Once only one row is left, its remove icon is hidden, so the user cannot attempt to
            // delete the final row.
            if (ingredientsContainer!!.childCount == 1) ingredientsContainer!!.getChildAt(0)
                .findViewById<TextInputLayout>(R.id.rowInputLayout).setEndIconVisible(false)
        })
        val editText = ingredientRow.findViewById<TextInputEditText>(R.id.rowEditText)
        // Giving the new row focus takes focus from the previous row, which makes that row's
        // listener save its text.
        editText.requestFocus()
        // Text is saved only when focus leaves the row. Text typed into the row that still has
        // focus is not in ingredients until focus moves.
        editText.onFocusChangeListener = View.OnFocusChangeListener { focusedView, hasFocus: Boolean ->
            if (hasFocus) return@OnFocusChangeListener
            val textInputEditText = focusedView.findViewById<AppCompatEditText>(R.id.rowEditText)
            ingredients[index] = textInputEditText.text.toString()
        }
        ingredientsContainer!!.addView(ingredientRow)
        // Only the first child is updated: its remove icon is shown when two or more rows exist
        // and hidden when there is exactly one.
        ingredientsContainer!!.getChildAt(0)
            .findViewById<TextInputLayout>(R.id.rowInputLayout)
            .setEndIconVisible(ingredientsContainer!!.childCount != 1)
        ingredientCount++
    }

    private fun inflateIngredientRow(): View { return View.inflate(context, R.layout.item_ingredient, null) }

    /**
     * Works the same way as createIngredientRow, but uses stepsContainer, steps and stepCount.
     */
    private fun createStepRow() {
        val stepRow = inflateStepRow()
        val index = stepCount
        val textInputLayout = stepRow.findViewById<TextInputLayout>(R.id.rowInputLayout)
        steps.add("")
        textInputLayout.setEndIconOnClickListener(View.OnClickListener {
            if (stepsContainer!!.childCount > 1) {
                stepsContainer!!.removeView(stepRow)
                steps[index] = ""
            }
            if (stepsContainer!!.childCount == 1) stepsContainer!!.getChildAt(0)
                .findViewById<TextInputLayout>(R.id.rowInputLayout).setEndIconVisible(false)
        })
        val editText = stepRow.findViewById<TextInputEditText>(R.id.rowEditText)
        editText.requestFocus()
        editText.onFocusChangeListener = View.OnFocusChangeListener { focusedView, hasFocus: Boolean ->
            if (hasFocus) return@OnFocusChangeListener
            val textInputEditText = focusedView.findViewById<AppCompatEditText>(R.id.rowEditText)
            steps[index] = textInputEditText.text.toString()
        }
        stepsContainer!!.addView(stepRow)
        stepsContainer!!.getChildAt(0)
            .findViewById<TextInputLayout>(R.id.rowInputLayout)
            .setEndIconVisible(stepsContainer!!.childCount != 1)
        stepCount++
    }

    private fun inflateStepRow(): View { return View.inflate(context, R.layout.item_step, null) }

    /**
     * Builds the uploaded text. Example: for title Soup, ingredients [salt, empty, water] and
     * steps [boil, empty], the result is Soup, the ingredients header, a blank line, salt, water,
     * a blank line, the steps header, a blank line and 1. boil, with every line ending in CRLF.
     */
    private fun buildRecipeText(): String {
        var text = (titleInput!!.getText()).toString() + "\r\n" + getText(R.string.ingredients_header) + "\r\n\r\n"
        for (i in 0 until ingredients.size) {
            // Empty slots, whether left by removed rows or never filled, are skipped.
            if (ingredients[i].length > 0) text += ingredients[i] + "\r\n"
        }
        text += "\r\n" + getText(R.string.steps_header) + "\r\n\r\n"
        var stepNumber = 1
        for (i in 0 until steps.size) {
            if (steps[i].length > 0) {
                // stepNumber counts only the steps that are printed, so a blank slot leaves no gap
                // in the numbering.
                text += (stepNumber++).toString() + ". " + steps[i] + "\r\n"
            }
        }
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        // The author's display name and uid are added only when a user is signed in and has a
        // display name.
        if (firebaseUser != null && firebaseUser.displayName != null && firebaseUser.uid != null) {
            text += "\r\n" + firebaseUser.displayName + "\r\n" + firebaseUser.uid + "\r\n"
        }
        return text
    }

    /**
     * Returns null if the resolver throws, and submitRecipe treats null as having no photo.
     */
    private fun openImageStream(uri: Uri): InputStream? { return try { contentResolver.openInputStream(uri) } catch (e: Exception) { e.printStackTrace(); null } }

    /**
     * Decodes the file at path and returns it rotated as its EXIF orientation field says. A
     * missing EXIF reader or orientation tag throws, and both callers catch this.
     */
    private fun readRotatedBitmap(path: String): Bitmap {
        val opts = Options()
        // This bounds-only decode fills opts.outWidth and opts.outHeight without loading pixels.
        // Those sizes are used as the source rectangle below.
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        // The full-size pixels are decoded here with default options.
        val bitmap = BitmapFactory.decodeFile(path, Options())
        val exif = try { ExifInterface(path) } catch (e: IOException) { e.printStackTrace(); null }
        val orientation = exif!!.getAttribute(ExifInterface.TAG_ORIENTATION)
        val angle = when (Integer.parseInt(orientation!!)) {
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        val matrix = Matrix()
        // The rotation is about the image centre. createBitmap places the result at the bounds of
        // the transformed rectangle, so centring affects only the matrix and not the output size.
        matrix.setRotate(angle.toFloat(), bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2)
        // Example: a 4000 by 3000 photo tagged ROTATE_90 comes back as a 3000 by 4000 bitmap.
        // Orientations other than 90, 180 and 270, such as mirrored ones, use angle 0 and return
        // an unrotated copy.
        return Bitmap.createBitmap(bitmap, 0, 0, opts.outWidth, opts.outHeight, matrix, true)
    }

    private fun addStep() { createStepRow() }

    private fun addIngredient() { createIngredientRow() }

    /**
     * The checks run in this order: empty title, network, missing photo, unreadable image. Each
     * reports a message and stops. The uploads are then chained: the image first, then the text
     * file after the image succeeds, and the database write after the text upload has been
     * started.
     */
    private fun submitRecipe() {
        // Moving the focus makes a focused row store its text before the recipe is built
        titleInput!!.requestFocus()
        titleInput!!.clearFocus()
        titleInput!!.requestFocus()
        // The title is part of both storage object names, so an empty title would produce names of
        // just .jpg and .txt.
        if (titleInput!!.text!!.length <= 0) {
            RecipeRatings.showSnackbar(findViewById(R.id.rootLayout), getText(R.string.error_empty_title) as String)
            return
        }
        // The text is built before the network check because all row text has just been saved by
        // the focus moves above.
        val content = buildRecipeText()
        if (!RecipeRatings.isNetworkAvailable(context)) {
            RecipeRatings.showSnackbar(findViewById(R.id.rootLayout), getText(R.string.error_no_internet) as String)
        } else {
            // Objects are named after the user and the title, so two users' recipes with the same
            // title map to different image and text names.
            val imgRef = FirebaseStorage
                .getInstance().getReferenceFromUrl(getText(R.string.storage_url).toString())
                .child("NewRecipes/Image/" + FirebaseAuth.getInstance().currentUser!!.uid)
                .child((titleInput!!.getText()).toString() + ".jpg")
            if (!hasPhoto) {
                RecipeRatings.showSnackbar(findViewById(R.id.rootLayout), getText(R.string.error_no_photo) as String)
                return
            }
            var stream: InputStream? = null
            // The stream is opened here so an unreadable Uri can be reported before the progress
            // overlay appears.
            try { stream = openImageStream(imageUri!!) } catch (e: IOException) { e.printStackTrace() }
            val loadingAnimation = findViewById<LottieAnimationView>(R.id.loadingAnimation)
            if (stream == null) {
                RecipeRatings.showSnackbar(findViewById(R.id.rootLayout), getText(R.string.error_no_photo) as String)
                return
            }
            // The overlay and the uploading flag are set only after every check has passed, so
            // each early return leaves the screen usable.
            progressLayout!!.setVisibility(View.VISIBLE)
            loadingAnimation.playAnimation()
            uploading = true
            // This metadata is applied only to the text upload. The image is uploaded without
            // explicit metadata.
            val metadata = StorageMetadata.Builder().setContentType("application/octet-stream").build()
            imgRef.putStream(stream)
                .addOnFailureListener { exception ->
                    RecipeRatings.showSnackbar(findViewById(R.id.rootLayout), getText(R.string.upload_failed) as String)
                    progressLayout!!.setVisibility(View.INVISIBLE)
                    loadingAnimation.pauseAnimation()
                    uploading = false
                    // Each failure path closes its stream and resets the overlay, the animation
                    // and uploading.
                    stream!!.close()
                }
                .addOnSuccessListener {
                    stream!!.close()
                    val textFileName = (titleInput!!.getText()).toString() + ".txt"
                    val textRef = FirebaseStorage
                        .getInstance().getReferenceFromUrl(getText(R.string.storage_url).toString())
                        .child("NewRecipes/Text/" + FirebaseAuth.getInstance().currentUser!!.uid)
                        .child(textFileName)
                    // The text is written to an app-private file named after the title, so a
                    // second submit with the same title overwrites it.
                    try {
                        // The text is staged in app-private storage and streamed from there.
                        val fos = openFileOutput(textFileName, MODE_PRIVATE)
                        val osw = OutputStreamWriter(fos)
                        osw.write(content)
                        osw.close()
                    } catch (t: Throwable) {
                        RecipeRatings.showSnackbar(findViewById(R.id.rootLayout), "Exception: $t")
                        progressLayout!!.setVisibility(View.INVISIBLE)
                        loadingAnimation.pauseAnimation()
                        uploading = false
                        // Leaving here skips the text upload and the database write, and the
                        // uploaded image stays in storage.
                        return@addOnSuccessListener
                    }
                    var inputStream: InputStream? = null
                    try { inputStream = openFileInput(textFileName) }
                    catch (e: FileNotFoundException) { e.printStackTrace() }
                    // On this path the staged file is deleted only after a successful upload, and
                    // a failed upload leaves it in place.
                    textRef.putStream(inputStream!!, metadata)
                        .addOnFailureListener { e ->
                            RecipeRatings.showSnackbar(findViewById(R.id.rootLayout), getText(R.string.upload_failed) as String)
                            progressLayout!!.setVisibility(View.INVISIBLE)
                            loadingAnimation.pauseAnimation()
                            uploading = false
                            inputStream!!.close()
                        }
                        .addOnSuccessListener {
                            RecipeRatings.showSnackbar(findViewById(R.id.rootLayout), getText(R.string.upload_success) as String)
                            progressLayout!!.setVisibility(View.INVISIBLE)
                            loadingAnimation.pauseAnimation()
                            uploading = false
                            deleteFile(textFileName)
                            inputStream!!.close()
                        }
                    // This write is issued right after the text upload starts, without waiting for
                    // it to finish. It stores the user's photo Uri string under
                    // Users/uid/photoUrl.
                    val user = FirebaseAuth.getInstance().currentUser
                    FirebaseDatabase
                        .getInstance().reference
                        .child("Users").child(user!!.uid)
                        .child("photoUrl").setValue(user.photoUrl?.toString())
                }
        }
    }

    /**
     * This goes through the back dispatcher, so the toolbar's back arrow is also blocked while
     * uploading is true.
     */
    private fun onNavigateBack(activity: SendRecipeActivity, view: View) {
        activity.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Returns false, so the click is not reported as consumed once submitRecipe has started.
     */
    private fun onSubmitMenuClicked(activity: SendRecipeActivity, item: MenuItem?): Boolean { submitRecipe(); return false }

    /**
     * The temp file is created before checking for a camera app. If no app resolves the intent,
     * the empty file stays in the cache and nothing is launched.
     */
    private fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val photoFile = File.createTempFile("temppic", ".jpg", applicationContext.cacheDir)
            if (null != takePictureIntent.resolveActivity(packageManager)) {
                // The camera app gets a FileProvider content Uri with the authority
                // packageName.provider, because it writes through that Uri.
                val photoURI = FileProvider.getUriForFile(this, "${context.packageName}.provider", photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // The file Uri is kept separately because readRotatedBitmap needs a filesystem
                // path, which the content Uri does not give.
                cameraUri = Uri.fromFile(photoFile)
                cameraLauncher.launch(takePictureIntent)
            }
        } catch (ex: IOException) { ex.printStackTrace() }
    }

    private fun launchGalleryPicker() {
        galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    /**
     * This handles results delivered with request codes 1 and 0. The two branches do the same work
     * as galleryLauncher and cameraLauncher, except that the gallery branch here does not disable
     * animation.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 carries a picked image in data; request code 0 is a camera capture
        // written to cameraUri.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            hasPhoto = true
            // If the result has no data, this throws, because data is required here.
            imageUri = data!!.getData()
            placeholderLayout!!.visibility = View.INVISIBLE
            Glide.with(this).load(imageUri)
                .apply(RequestOptions().skipMemoryCache(true).transform(RoundedCorners(resources.getDimension(R.dimen.preview_corner_radius).toInt())).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(previewImage!!)
        }
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                val bitmap = readRotatedBitmap(cameraUri!!.getPath()!!)
                val bytes = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                val file = File.createTempFile("temppic", ".jpg", applicationContext.cacheDir)
                file.createNewFile()
                val fo = FileOutputStream(file)
                fo.write(bytes.toByteArray())
                fo.close()
                placeholderLayout!!.visibility = View.INVISIBLE
                imageUri = Uri.fromFile(file)
                hasPhoto = true
                Glide.with(this).load(imageUri)
                    .apply(RequestOptions().dontAnimate().skipMemoryCache(true).transform(RoundedCorners(resources.getDimension(R.dimen.preview_corner_radius).toInt())).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(previewImage!!)
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * enableEdgeToEdge runs before super.onCreate, and decor fitting is turned off so the insets
     * listeners below supply the padding. bindViews must run after setContentView because it looks
     * up the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden on entry even though bindViews gives the title focus.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        this.setContentView(R.layout.activity_send_recipe)
        context = this
        toolbar = findViewById(R.id.toolbar)
        val title = SpannableString(getString(R.string.send_recipe_menu))
        title.setSpan(TextAppearanceSpan(this, R.style.MenuTextAppearance), 0, title.length, 0)
        // The send item's title is restyled with MenuTextAppearance across its whole length.
        toolbar.menu.findItem(R.id.actionSend).setTitle(title)
        toolbar.setNavigationOnClickListener { v -> onNavigateBack(this, v) }
        toolbar.menu.getItem(0).setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener { item -> onSubmitMenuClicked(this, item) })
        // The app bar is padded at the top by the status bar height, so the toolbar sits below the
        // status bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.appBar)) { v: View, insets: WindowInsetsCompat ->
            v.setPadding(0,
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
            insets
        }
        // Only the bottom padding is replaced, using the navigation bar height. The padding on the
        // other sides comes from the layout.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout)) { v: View, insets: WindowInsetsCompat ->
            val bottomPadding = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight, bottomPadding)
            insets
        }
        // The status bar colour is set by code only below Android 12.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) this.window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar)
        bindViews()
        findViewById<TextView>(R.id.addStepButton).setOnClickListener { addStep() }
        findViewById<TextView>(R.id.addIngredientButton).setOnClickListener { addIngredient() }
        // The callback is always enabled and simply ignores back presses while uploading, so the
        // activity cannot finish mid-upload.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!uploading) finish()
            }
        })
    }

    /**
     * Applies the app-wide font scale held in ArrayStore before the activity's resources are
     * created.
     */
    override fun attachBaseContext(context: Context?) {
        // A value of zero or less keeps the system font scale. For example, 1.3 renders sp text at
        // 130 percent of its normal size.
        if (ArrayStore.fontScale > 0) {
            val config = context?.resources?.configuration
            if (config != null) {
                config.fontScale = ArrayStore.fontScale
                val scaledContext = context!!.createConfigurationContext(config)
                super.attachBaseContext(scaledContext)
            } else super.attachBaseContext(context)
        } else super.attachBaseContext(context)
    }
}
