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
    private var binding: FrameLayoutBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; calling it outside that window
     * throws.
     */
    private val b get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FrameLayoutBinding.inflate(inflater, container, false)

        val auth = FirebaseAuth.getInstance()
        // The choice is made again each time the view is created, so signing in or out takes
        // effect on the next view creation.
        if (auth.currentUser != null) {
            childFragmentManager.beginTransaction()
                .replace(b.layout.id, FavoritesFragment())
                .commit()
        } else {
            childFragmentManager.beginTransaction()
                .replace(b.layout.id, LoginFragment())
                .commit()
        }

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }
}
