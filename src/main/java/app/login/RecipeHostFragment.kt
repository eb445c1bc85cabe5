/*
 * Hosts a single child fragment in a frame layout. It shows the favorites screen when a Firebase
 * user is signed in and the login screen otherwise. onCreateView picks the first child from the
 * current user. An auth listener, registered from onStart until onStop, swaps the child through
 * showPart when the sign-in state changes.
 */
package app.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.binding.FrameLayoutBinding
import com.seltaria.easyrecipes.FavoritesFragment
import com.google.firebase.auth.FirebaseAuth

class RecipeHostFragment : Fragment() {
    private var _binding: FrameLayoutBinding? = null
    /**
     * Valid only from onCreateView until onDestroyView; the listener is removed in onStop, before
     * the view is destroyed, so showPart sees a set binding.
     */
    private val binding get() = _binding!!
    // While the tab shows, signing in or out switches it to the part that fits.
    private val authListener = FirebaseAuth.AuthStateListener { showPart(it.currentUser != null) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FrameLayoutBinding.inflate(inflater, container, false)

        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            childFragmentManager.beginTransaction()
                .replace(binding.layout.id, FavoritesFragment())
                .commit()
        } else {
            childFragmentManager.beginTransaction()
                .replace(binding.layout.id, LoginFragment())
                .commit()
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        FirebaseAuth.getInstance().addAuthStateListener(authListener)
    }

    override fun onStop() {
        FirebaseAuth.getInstance().removeAuthStateListener(authListener)
        super.onStop()
    }

    // Now, so that the sign-in screen is gone before its own listener closes its host.
    private fun showPart(signedIn: Boolean) {
        val shown = childFragmentManager.findFragmentById(binding.layout.id)
        // Replaces only when the shown child does not match the state, so callbacks repeating the
        // current state leave it in place.
        if (signedIn != (shown is FavoritesFragment)) {
            childFragmentManager.beginTransaction()
                .replace(binding.layout.id, if (signedIn) FavoritesFragment() else LoginFragment())
                .commitNow()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
