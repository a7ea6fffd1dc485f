/*
 * Open base for view models that need the Application context.
 */
package id.quadador.cariparkir.consumer.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class BaseViewModel(application: Application) : AndroidViewModel(application)
