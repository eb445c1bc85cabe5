/*
 * Checks by reflection each binding class named by a source file in src/main/java/app/binding. Its
 * static inflate must build the layout under a FrameLayout parent, and every public instance field
 * must hold a view. bind on the inflated root must return a binding over that same root.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import com.facebook.FacebookSdk
import com.seltaria.easyrecipes.AppTestRunner
import com.seltaria.easyrecipes.R
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.lang.reflect.Modifier

@RunWith(AppTestRunner::class)
class BindingsTest {

    /** Every binding inflates its own layout through inflate and bind, and finds each of its views. */
    @Test
    fun everyBindingInflatesAndBindsEachView() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(context) // as LoginFragment does before it inflates LoginScreenBinding
        // Class names are the file names without .java, read relative to the working directory;
        // list() returns null if that folder is absent.
        val names = File("src/main/java/app/binding").list()!!.map { it.removeSuffix(".java") }
        // The lower bound stops an empty or short listing from passing.
        assertTrue(names.size >= 46)
        for (name in names.sorted()) {
            val type = Class.forName("app.binding.$name")
            val inflate = type.getMethod("inflate", LayoutInflater::class.java,
                android.view.ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            val binding = inflate.invoke(null, LayoutInflater.from(context), FrameLayout(context), false) as ViewBinding
            // Static members are skipped, so the remaining fields are read from this binding
            // instance.
            val fields = type.fields.filter { !Modifier.isStatic(it.modifiers) }
            for (field in fields) {
                assertNotNull("$name.${field.name}", field.get(binding) as View?)
            }
            assertSame(name, binding.root, type.getMethod("bind", View::class.java).invoke(null, binding.root)
                .let { (it as ViewBinding).root })
        }
    }
}
