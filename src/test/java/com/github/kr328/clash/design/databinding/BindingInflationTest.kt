/*
 * Inflates each listed binding class by reflection and checks the result without stopping at the
 * first failure: every problem is collected into one list and reported in a single assertion, so
 * one broken layout does not hide the rest. A second test applies a Profile to the profile row
 * binding and reads the progress value the binding computes.
 */
package com.github.kr328.clash.design.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.github.kr328.clash.service.model.Profile
import java.lang.reflect.Modifier
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Every binding in the build whose layout design/DataBinderMapperImpl maps, inflated through its static
 * inflate (DataBindingUtil -> the merged mappers): each typed view field is filled with the view of the
 * same id inside the inflated root, and the root carries the binding.
 */
@RunWith(RobolectricTestRunner::class)
class BindingInflationTest {
    /**
     * Only the classes listed here are inflated by the test.
     */
    private val bindings = listOf(
        ActivityBaseListBinding::class.java, ActivityChangePasswordBinding::class.java,
        ActivityForgotPasswordBinding::class.java, ActivityInviteItemBinding::class.java,
        ActivityItemMessageLeftBinding::class.java, ActivityItemMessageRightBinding::class.java,
        ActivityItemSubscriptionBinding::class.java, ActivityLoginBinding::class.java,
        ActivityNotificationCenterBinding::class.java, ActivityPaymentItemBinding::class.java,
        ActivityPlanItemBinding::class.java, ActivityRegisterBinding::class.java, ActivitySplashBinding::class.java,
        AdapterEditableTextListBinding::class.java, AdapterEditableTextMapBinding::class.java,
        AdapterLogMessageBinding::class.java, AdapterProfileProviderBinding::class.java,
        AdapterSideloadProviderBinding::class.java, ComponentActionLabelBinding::class.java,
        ComponentActionTextFieldBinding::class.java, ComponentLargeActionLabelBinding::class.java,
        CustomDialogBinding::class.java, DesignAboutBinding::class.java, DesignDrivderlineBinding::class.java,
        DesignMainBinding::class.java, DesignSettingsCommonBinding::class.java, DesignSupportBinding::class.java,
        ItemPlanCardBinding::class.java, ItemPlanCycleBinding::class.java,
        ActivityAppInfoPoliciesBinding::class.java, ActivityConfigorderBinding::class.java,
        ActivityH5webviewBinding::class.java, ActivityInvitationBinding::class.java,
        ActivityProfileBinding::class.java, ActivitySubmitorderBinding::class.java, AdapterAppBinding::class.java,
        AdapterProfileBinding::class.java, AdapterProviderBinding::class.java, CommonRecyclerListBinding::class.java,
        DesignAccessControlBinding::class.java, DesignLogsBinding::class.java, DesignNewProfileBinding::class.java,
        DesignProfilesBinding::class.java, DesignProvidersBinding::class.java, DesignProxyBinding::class.java,
        DesignSettingsBinding::class.java, DesignSettingsMetaFeatureBinding::class.java,
        DesignSettingsOverideBinding::class.java,
    )

    private fun normalize(name: String) = name.replace("_", "").lowercase()

    /**
     * Walks up the parents until it meets root, and stops at a parent that is not a View.
     */
    private fun isDescendant(view: View, root: View): Boolean {
        var v: View? = view
        while (v != null) {
            if (v === root) return true
            v = v.parent as? View
        }
        return false
    }

    /** Fields the first commit's bindings name apart from their view's id. */
    private val renamedFields = setOf("ActivityAppInfoPoliciesBinding.updateCheckRow", "DesignSettingsBinding.content")

    @Test
    fun everyMappedBindingInflatesWithItsViews() {
        // One activity and one parent serve every inflation; parent supplies layout params only,
        // since attachToRoot is false.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val failures = mutableListOf<String>()
        for (cls in bindings) {
            val name = cls.simpleName
            // Kotlin's Boolean::class.java is the primitive boolean, so this finds the static
            // inflate(LayoutInflater, ViewGroup, boolean) overload.
            val inflate = cls.getMethod("inflate", android.view.LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            val binding = try {
                // A static method, so the receiver is null.
                inflate.invoke(null, activity.layoutInflater, parent, false) as ViewDataBinding?
            } catch (e: java.lang.reflect.InvocationTargetException) {
                // Reflection wraps whatever inflate throws; the cause is recorded and the loop
                // moves on to the next binding.
                failures += "$name: inflate threw ${e.targetException}"; continue
            }
            if (binding == null) { failures += "$name: inflate returned null"; continue }
            val root = binding.root
            assertNull("$name root attached although attachToRoot=false", root.parent)
            assertSame("$name root does not carry its binding", binding, DataBindingUtil.getBinding<ViewDataBinding>(root))
            // declaredFields holds only the binding class's own fields; the filter keeps public
            // final instance fields of a View type, the view references.
            for (f in cls.declaredFields) {
                if (!Modifier.isPublic(f.modifiers) || !Modifier.isFinal(f.modifiers) || Modifier.isStatic(f.modifiers) ||
                    !View::class.java.isAssignableFrom(f.type)) continue
                val view = f.get(binding) as View?
                if (view == null) { failures += "$name.${f.name} is null"; continue }
                if (!isDescendant(view, root)) failures += "$name.${f.name} is not inside the inflated root"
                // A view with no id is checked only for where it sits.
                if (view.id != View.NO_ID) {
                    val idName = activity.resources.getResourceEntryName(view.id)
                    // A field named apart from its id passes only if listed in renamedFields.
                    if (normalize(idName) != normalize(f.name) && "$name.${f.name}" !in renamedFields) {
                        failures += "$name.${f.name} holds the view @id/$idName"
                    }
                }
            }
        }
        // All collected failures, one per line, form the assertion message.
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    @Test
    fun aProfileWithATotalUnder1000ShowsItsUsageInPermille() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val row = AdapterProfileBinding.inflate(activity.layoutInflater, FrameLayout(activity), false) as AdapterProfileBindingImpl
        row.profile = Profile(UUID.randomUUID(), "p", Profile.Type.Url, "", false, 0, 100, 150, 500, 0, 0, true, false)
        // Applies the pending profile to the views now rather than on the next frame, so the
        // progress can be read at once.
        row.executePendingBindings()
        // mboundView7 is reachable only through the Impl cast above.
        assertEquals(500, row.mboundView7.progress)
    }
}
