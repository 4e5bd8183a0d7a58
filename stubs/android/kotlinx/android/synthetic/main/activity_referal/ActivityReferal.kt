// Stand-in for the views that the kotlin-android-extensions plugin (gone from Kotlin 2) generated for activity_referal.
package kotlinx.android.synthetic.main.activity_referal

import android.app.Activity
import android.view.View
import com.priviren.dishhome.R
import com.priviren.dishhome.widgets.CustomLightEditText

/**
 * Unlike the plugin, which caches found views per activity, each access here calls findViewById
 * again.
 */
val Activity.editTextName: CustomLightEditText get() = findViewById<CustomLightEditText>(R.id.editTextName)!!
val Activity.editTextEmail: CustomLightEditText get() = findViewById<CustomLightEditText>(R.id.editTextEmail)!!
val Activity.editTextPhoneNumber: CustomLightEditText get() = findViewById<CustomLightEditText>(R.id.editTextPhoneNumber)!!
val Activity.editTextAddress: CustomLightEditText get() = findViewById<CustomLightEditText>(R.id.editTextAddress)!!
val Activity.editTextDistrict: CustomLightEditText get() = findViewById<CustomLightEditText>(R.id.editTextDistrict)!!
val Activity.editTextZone: CustomLightEditText get() = findViewById<CustomLightEditText>(R.id.editTextZone)!!
val Activity.btnInvite: View get() = findViewById<View>(R.id.btnInvite)!!
