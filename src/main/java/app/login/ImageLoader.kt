package app.login

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.seltaria.easyrecipes.R
import com.seltaria.easyrecipes.RecipeRatings
import com.google.firebase.storage.FirebaseStorage
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

/**
 * Built on first use and shared; loadImage reuses it only for size 256 with no corner radius.
 */
object ImageLoader {
    private val defaultOptions by lazy { createDefaultOptions() }

    /** Preloads the image of the given code at the given size */
    private fun preloadImage(id: String, context: Context, size: Int, path: String) {

        // The code is formatted the same way here as in loadImage, so preloaded URLs match the
        // ones loaded later.
        val code = RecipeRatings.formatCode(id)

        val url: String =
            context.getString(R.string.url) + context.getString(R.string.stars) + path + code + ".webp"

        Glide.with(context).asDrawable()
            .apply(RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.ALL).override(size, size))
            .load(url).preload()
    }

    fun preloadSmallImage(id: String, context: Context) {
        preloadImage(id, context, 256, "imagesSmall/img")
    }

    /** Builds request options for the given size, with optional rounded corners */
    private fun createRequestOptions( context: Context, size: Int, cornerRadius: Int? ): RequestOptions {
        val baseOptions = RequestOptions()
            .placeholder(ContextCompat.getDrawable(context, R.drawable.img_loading))
            .centerInside()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .format(DecodeFormat.PREFER_RGB_565)
            .set(Downsampler.ALLOW_HARDWARE_CONFIG, true)
            .override(size, size)

        return baseOptions.dontAnimate().apply {
            if (cornerRadius != null) {
                transform(RoundedCorners(cornerRadius))
            }
        }

    }

    /** Main entry: load an image into the ImageView */
    fun loadImage(id: String, image: ImageView, context: Context, size: Int = 256, cornerRadius: Int? = null){

        val code = RecipeRatings.formatCode(id)

        // Any other size or a corner radius builds fresh options on each call.
        val options = if (size == 256 && cornerRadius == null) defaultOptions else createRequestOptions(context, size, cornerRadius)

        loadIntoView(
            imageView = image, imagePath = buildImagePath(context, code, size), fallbackView = image,
            options = options, code = code, size = size, context = context
        )

    }

    /** Builds the image URL depending on image size */
    private fun buildImagePath(context: Context, code: String, size: Int): String {
        val baseUrl = context.getString(R.string.url) + context.getString(R.string.stars)

        // The threshold is 512. For example, size 300 with code c gives baseUrl +
        // "imagesSmall/img" + c + ".webp".
        val folder = if (size >= 512) "images/img" else "imagesSmall/img"

        return baseUrl + folder + code + ".webp"
    }

    /** Checks if activity or context is still alive (prevents crash on destroyed context) */
    private fun isContextAlive(context: Context?): Boolean {
        // Only an Activity can be dead here. Any other non-null context, such as the application,
        // always counts as alive.
        return when (context) {
            is Activity -> {
                !context.isDestroyed && !context.isFinishing
            }
            null -> false
            else -> {
                true
            }
        }
    }

    /** Loads the full image into the view, showing a low-res thumbnail first */
    private fun loadIntoView( imageView: ImageView, imagePath: String, fallbackView: ImageView, options: RequestOptions, code: String, size: Int, context: Context) {

        // Glide is bound to the view here. loadUriIntoView binds to the context instead, so it
        // must check that the context is alive.
        val request = Glide.with(imageView).asBitmap().apply(options)

        // low-res thumbnail
        val lowResUrl =
            context.getString(R.string.url) + context.getString(R.string.stars) + "imagesSmall/thumbnails/tn_img" + code + ".webp"

        // thumbnail first
        val thumbRequest = request
            .thumbnail(request.clone().load(lowResUrl))
            .load(GlideUrl(imagePath))

        // then full image
        thumbRequest.listener( ImageLoadListener(context, size, code, fallbackView, options)).into(imageView)

    }

    /** Fetches image URL from Firebase Storage, then loads it if context is alive */
    private fun fetchStorageUrl(url: String, fallbackView: ImageView, context: Context, options: RequestOptions) {

        val firebaseStore = FirebaseStorage.getInstance()
        val storage = firebaseStore.reference
        val pathReference = storage.child(url)

        // The download URL arrives asynchronously and may come after the activity is gone, hence
        // the liveness check in loadUriIntoView.
        fun onSuccess(result: Any?){
            val imageUrl = result as Uri
            loadUriIntoView(context, options, fallbackView, imageUrl)
        }

        pathReference.downloadUrl
            .addOnSuccessListener{ onSuccess(it) }
            .addOnFailureListener { exception -> logStorageError(exception) }

    }

    private fun loadUriIntoView( context: Context, options: RequestOptions, fallbackView: ImageView, imageUri: Uri) {
        // Glide.with on a destroyed Activity throws, so the load is skipped instead.
        if (!isContextAlive(context)) return
        Glide.with(context)
            .asBitmap()
            .apply(options)
            .thumbnail(0.25f)
            .load(GlideUrl(imageUri.toString()))
            .into(fallbackView)
    }

    /** Logs a Firebase storage error */
    private fun logStorageError(exception: Exception) {
        Firebase.crashlytics.recordException(exception)
        // The key names the source, so storage failures can be told apart from the "FROM SITE"
        // failures. A null message is stored as "".
        Firebase.crashlytics.setCustomKey("message: (FROM FIREBASE)", (exception.message ?: ""))
    }


    private fun createDefaultOptions(): RequestOptions = RequestOptions()
        .placeholder(R.drawable.img_loading)
        .centerInside()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .format(DecodeFormat.PREFER_RGB_565)
        .set(Downsampler.ALLOW_HARDWARE_CONFIG, true)
        .override(256, 256)
        .dontAnimate()

    /**
     * Listener which handles fallback to another Firebase image
     * when the site image (GlideException) fails to load.
     */
    private class ImageLoadListener(
        private val context: Context,
        private val size: Int,
        private val code: String,
        private val fallbackView: ImageView,
        private val options: RequestOptions
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed( exception: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean ): Boolean {

            // The storage fallback runs only when Glide supplies an exception. A null exception ends
            // with Glide's own failure handling.
            exception?.let {
                Firebase.crashlytics.recordException(it.fillInStackTrace())
                Firebase.crashlytics.setCustomKey("message: (FROM SITE)", (it.message ?: ""))

                val baseUrl = context.getString(R.string.RecipesAdditionalPictureBU)
                // This uses the same size rule as buildImagePath, so the fallback fetches the same
                // resolution under the storage base path.
                val folder = if (size >= 512) "images/img" else "imagesSmall/img"
                val fallbackUrl = baseUrl + folder + code + ".webp"

                fetchStorageUrl(fallbackUrl, fallbackView, context, options)
            }
            // Returning false lets Glide still apply its failure handling while the fallback fetch
            // is pending.
            return false // Let Glide handle the fallback UI
        }

        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?,  dataSource: DataSource, isFirstResource: Boolean ): Boolean {
            // We don't need custom logic here; return false to allow Glide to show it
            return false
        }
    }

}
