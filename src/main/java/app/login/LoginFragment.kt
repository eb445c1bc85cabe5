/*
 * Shows a login screen with Google, Facebook and email/password sign-in, and each of them ends in
 * a FirebaseAuth credential sign-in. onCreate builds the Google client, the activity-result
 * launcher and an auth-state listener, and onCreateView wires the cards and buttons to those
 * flows. onStart and onStop add and remove the listener, so a signed-in user is sent back through
 * the host activity's back dispatcher. The email flows run in a bottom-sheet dialog held in
 * formDialog, which the completion callbacks and the error helper dismiss.
 */
package app.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.binding.LoginFormBinding
import app.binding.LoginScreenBinding

import com.seltaria.easyrecipes.HomeActivity
import com.seltaria.easyrecipes.RegistrationActivity
import com.facebook.FacebookSdk
import com.facebook.FacebookException
import com.facebook.AccessToken
import com.facebook.login.LoginResult
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.auth
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.GoogleAuthProvider
import com.seltaria.easyrecipes.R

class LoginFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding accessor depends on this
     * window.
     */
    private var _binding: LoginScreenBinding? = null
    private lateinit var rootView: View
    /**
     * Set in onAttach and used for system services, snackbar anchoring, preferences and as the
     * lifecycle owner of task callbacks.
     */
    private lateinit var mActivity: FragmentActivity
    private lateinit var fragmentContext: Context
    private lateinit var auth: FirebaseAuth
    private lateinit var mAuthListener: FirebaseAuth.AuthStateListener
    private lateinit var formDialog: Dialog
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    private lateinit var mCallbackManager: CallbackManager
    /**
     * Assigned in the Facebook onSuccess callback just before signInWithFacebook reads it, so the
     * photo URI belongs to the login that started that sign-in.
     */
    private lateinit var imageForFacebook: Uri
    /**
     * Stays "" when there are no arguments or no "fromActivity" key; only the value "Recipe"
     * changes behaviour.
     */
    private var sourceScreen: String = ""

    /**
     * The !! throws NullPointerException if views are touched before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private fun hideKeyboard() {
        val inputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no window token, so there is no keyboard to hide.
        if (mActivity.getCurrentFocus()?.windowToken != null) {
            val currentFocus = mActivity.getCurrentFocus()
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    private fun hideDialogKeyboard() {
        // Works through the dialog's own window, because while the sheet is open the focused field
        // lives there and not in the activity; window!! throws if the dialog has no window.
        val inputMethodManager = this.formDialog.window!!
            .decorView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocus = this.formDialog.window!!.currentFocus
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mActivity = requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.fragmentContext = requireContext()
        // The default value and the elvis together make both a missing bundle and a missing key
        // give "".
        this.sourceScreen = arguments?.getString("fromActivity", "") ?: ""
        this.auth = Firebase.auth
        // requestIdToken makes the returned account carry the ID token that signInWithGoogle turns
        // into a Firebase credential.
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        this.googleSignInClient = GoogleSignIn.getClient(this.fragmentContext, signInOptions)
        // The Facebook SDK is initialized here, before onCreateView registers the login button
        // callback.
        FacebookSdk.sdkInitialize(this.fragmentContext)
        // Once a user is signed in, leave the login screen.
        this.mAuthListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            if (firebaseAuth.currentUser != null) {
                // The host must be a RegistrationActivity when sourceScreen is "Recipe" and a
                // HomeActivity otherwise, or the cast throws ClassCastException.
                if (sourceScreen == "Recipe") {
                    (this.getActivity() as RegistrationActivity).onBackPressedDispatcher.onBackPressed()
                } else {
                    (this.getActivity() as HomeActivity).onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        // Registering in onCreate satisfies the rule that result launchers be registered before
        // the fragment reaches STARTED.
        googleSignInLauncher = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                val signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
                try {
                    val googleSignInAccount: GoogleSignInAccount =
                        signedInAccountFromIntent.getResult(ApiException::class.java)!!
                    Log.d("", "firebaseAuthWithGoogle:" + googleSignInAccount.id)
                    signInWithGoogle(googleSignInAccount.getIdToken()!!)
                } catch (e: ApiException) {
                    Log.w("TAG", "Google sign in failed", e)
                    showSnackbar(e.getLocalizedMessage())
                }
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned view itself.
        this._binding = LoginScreenBinding.inflate(layoutInflater, viewGroup, false)
        this.rootView = binding.root
        binding.secondCard.setOnClickListener { view: View? -> launchGoogleSignIn() }
        this.mCallbackManager = CallbackManager.Factory.create()
        // The Facebook button asks for the email and public profile permissions.
        binding.loginButton.setPermissions("email", "public_profile")
        binding.loginButton.registerCallback(this.mCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
            }

            public override fun onSuccess(loginResult: LoginResult) {
                // Builds a large profile-picture URI from the Facebook user id, which
                // signInWithFacebook later sets as the Firebase photo.
                this@LoginFragment.imageForFacebook = Uri.parse(
                    "https://graph.facebook.com/" + loginResult.accessToken
                        .userId + "/picture?type=large"
                )
                signInWithFacebook(loginResult.accessToken)
            }

            override fun onError(error: FacebookException) {
            }
        })
        // The first card has no logic of its own and forwards its click to the Facebook button.
        binding.firstCard.setOnClickListener { view -> binding.loginButton.performClick() }
        binding.secondButton.setOnClickListener { view -> showCreateAccountDialog() }
        binding.firstButton.setOnClickListener { view -> showSignInDialog() }
        // Any value other than "Recipe" keeps the layout's default subtitle.
        if (sourceScreen == "Recipe") {
            binding.subtitleText.setText(getString(R.string.recipe_registration_screen_subtitle))
        }
        binding.headerText.setOnClickListener { view ->
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://privacy.example/fb-privacy-policy.html")
                )
            )
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold on to a destroyed view hierarchy.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The listener is live only between onStart and onStop, so it never navigates while the
        // fragment is stopped.
        this.auth.addAuthStateListener(this.mAuthListener)
    }

    override fun onStop() {
        // Removed before super.onStop, mirroring the add after super.onStart.
        this.auth.removeAuthStateListener(this.mAuthListener)
        super.onStop()
    }

    private fun launchGoogleSignIn() {
        googleSignInLauncher.launch(googleSignInClient.getSignInIntent())
    }

    private fun signInWithGoogle(idToken: String) {
        // The access-token argument is null, so the credential rests on the ID token alone.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // The activity-scoped listener is removed when the activity stops; the screen is left by
        // the auth-state listener, not by this callback.
        this.auth.signInWithCredential(credential).addOnCompleteListener(
            requireActivity()
        ) { task ->
            if (task.isSuccessful) {
                // The token is stored only after a successful result, under key "id" in the
                // private "googlesign" preferences.
                val sharedPreferences = mActivity.getSharedPreferences("googlesign", Context.MODE_PRIVATE)
                sharedPreferences.edit().putString("id", idToken).apply()
            }
        }
    }

    private fun signInWithFacebook(accessToken: AccessToken) {
        // On failure the exception message is shown as a snackbar; on success the auth-state
        // listener handles leaving the screen.
        this.auth.signInWithCredential(FacebookAuthProvider.getCredential(accessToken.token))
            .addOnCompleteListener(requireActivity()) { task ->
                if (task.isSuccessful) {
                    val currentUser = this.auth.currentUser
                    // The photo update's result is not checked, and the callback attached to it is
                    // empty.
                    val userProfileChangeRequest: UserProfileChangeRequest = UserProfileChangeRequest.Builder().setPhotoUri(
                        this.imageForFacebook
                    ).build()
                    if (currentUser != null) {
                        currentUser.updateProfile(userProfileChangeRequest).addOnCompleteListener { }
                    }
                } else {
                    showSnackbar(
                        task.exception!!.localizedMessage!!
                    )
                }
            }
    }

    private fun showCreateAccountDialog() {
        // Each dialog replaces formDialog. showErrorAndDismiss and the completion
        // callbacks always act on the most recently shown one.
        this.formDialog = BottomSheetDialog(this.fragmentContext)
        // Inflated with the fragment's inflater, then set as the sheet's content.
        val formBinding = LoginFormBinding.inflate(layoutInflater)
        this.formDialog.setContentView(formBinding.root)
        this.formDialog.setCancelable(true)
        // The lookup must come after setContentView, since the sheet container exists only once
        // content is set; !! throws if it is absent.
        val bottomSheet = this.formDialog.findViewById<FrameLayout>(
            ViewIds.bottom_sheet
        )!!
        // The form opens fully expanded instead of peeking.
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        // Pressing the keyboard's Done key on the password field submits the same way the button
        // does.
        formBinding.passwordInput.setOnEditorActionListener { textView: TextView?, actionId: Int, keyEvent: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The argument order is name, email, password, matching
                // validateAndCreateAccount's parameters.
                validateAndCreateAccount(
                    formBinding.confirmInput.text.toString(),
                    formBinding.emailInput.text.toString(),
                    formBinding.passwordInput.text.toString()
                )
                return@setOnEditorActionListener true
            }
            // Returning false leaves every other editor action to default handling.
            false
        }
        formBinding.button.setOnClickListener { view: View? ->
            validateAndCreateAccount(
                formBinding.confirmInput.text.toString(),
                formBinding.emailInput.text.toString(),
                formBinding.passwordInput.text.toString()
            )
        }
        // Hides the activity's keyboard before the sheet appears over it.
        hideKeyboard()
        // The background is applied once the sheet is shown and its container is laid out.
        this.formDialog.setOnShowListener { dialogInterface: DialogInterface? -> bottomSheet.setBackground(ContextCompat.getDrawable(this.fragmentContext, DrawableRes.sheet_background)) }
        this.formDialog.show()
    }

    /**
     * Reuses the create-account layout but relabels it and hides confirmInput, which leaves a
     * two-field email and password form.
     */
    private fun showSignInDialog() {
        this.formDialog = BottomSheetDialog(this.fragmentContext)
        val formBinding = LoginFormBinding.inflate(layoutInflater)
        this.formDialog.setContentView(formBinding.root)
        this.formDialog.setCancelable(true)
        val bottomSheet = this.formDialog.findViewById<FrameLayout>(
            ViewIds.bottom_sheet
        )!!
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        formBinding.button.setText(getString(R.string.sign_up))
        formBinding.label.setText(getString(R.string.sign_up))
        formBinding.confirmInput.setVisibility(View.GONE)
        formBinding.passwordInput.setOnEditorActionListener { textView: TextView?, actionId: Int, keyEvent: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Email is checked before password, and the first empty one shows its explanation
                // and closes the sheet. The email is trimmed of characters up to ' ', while the
                // password is passed exactly as typed.
                if (formBinding.emailInput.length() > 0) {
                    if (formBinding.passwordInput.length() > 0) {
                        signInWithEmail(
                            formBinding.emailInput.text.toString().trim { it <= ' ' },
                            formBinding.passwordInput.text.toString()
                        )
                    } else showErrorAndDismiss(getText(R.string.password_explanation) as String)
                } else showErrorAndDismiss(getText(R.string.email_explanation) as String)
                // Returning true consumes the Done action so the keyboard does not act on it
                // again.
                return@setOnEditorActionListener true
            }
            false
        }
        formBinding.button.setOnClickListener { view: View? ->
            if (formBinding.emailInput.length() > 0) {
                if (formBinding.passwordInput.length() > 0) {
                    signInWithEmail(
                        formBinding.emailInput.text.toString().trim { it <= ' ' },
                        formBinding.passwordInput.text.toString()
                    )
                } else showErrorAndDismiss(getText(R.string.password_explanation) as String)
            } else showErrorAndDismiss(getText(R.string.email_explanation) as String)
        }
        hideKeyboard()
        this.formDialog.setOnShowListener { dialogInterface: DialogInterface? -> bottomSheet.setBackground(ContextCompat.getDrawable(this.fragmentContext, DrawableRes.sheet_background)) }
        this.formDialog.show()
    }

    private fun showSnackbar(message: String) {
        // The snackbar is anchored to the activity content, not the dialog.
        Snackbar.make(this.mActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * formDialog is lateinit, so this may only run after one of the dialogs has been
     * shown.
     */
    private fun showErrorAndDismiss(message: String) {
        hideDialogKeyboard()
        this.formDialog.dismiss()
        // Shown after the dismiss and anchored to the activity content, so the message stays
        // visible once the sheet closes.
        Snackbar.make(this.mActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
    }

    private fun signInWithEmail(email: String, password: String) {
        // On success the sheet closes and the keyboard hides, and the auth-state listener then
        // leaves the screen.
        this.auth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(mActivity) { task ->
                if (!task.isSuccessful) {
                    // A failed task that has no exception does nothing, and the sheet stays open.
                    if (task.exception != null) {
                        showErrorAndDismiss(task.exception!!.localizedMessage!!)
                    }
                } else {
                    this.formDialog.dismiss()
                    hideKeyboard()
                }
            }
    }

    private fun validateAndCreateAccount(name: String, email: String, password: String) {
        // Fields are checked in the order email, password, name. The first empty one shows its
        // explanation and closes the dialog.
        if (email.length > 0) {
            if (password.length > 0) {
                if (name.length > 0) {
                    createAccountWithEmail(email, password, name)
                } else showErrorAndDismiss(this.getText(R.string.name_explanation) as String)
            } else showErrorAndDismiss(
                this.getText(R.string.password_explanation) as String
            )
        } else showErrorAndDismiss(
            this.getText(R.string.email_explanation) as String
        )
    }

    private fun createAccountWithEmail(email: String, password: String, name: String) {
        // After success the display name is set, but the sheet is dismissed at once without
        // waiting for the profile update, whose callback only logs.
        this.auth.createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener(mActivity) { task ->
                if (task.isSuccessful) {
                    val userProfileChangeRequest: UserProfileChangeRequest =
                        UserProfileChangeRequest.Builder().setDisplayName(name).build()
                    val currentUser = this.auth.currentUser
                    // After a successful createUserWithEmailAndPassword the new user is signed in,
                    // so currentUser is expected to be non-null here.
                    currentUser!!
                        .updateProfile(userProfileChangeRequest).addOnCompleteListener { profileTask ->
                            if (profileTask.isSuccessful) {
                                Log.d("", "User profile updated.")
                            }
                        }
                    this.formDialog.dismiss()
                    hideKeyboard()
                } else if (task.exception != null) {
                    showErrorAndDismiss(
                        task.exception!!.localizedMessage!!
                    )
                }
            }
    }
}
