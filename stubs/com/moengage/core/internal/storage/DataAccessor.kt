// Stand-in for the MoEngage SDK: an instance's own storage, one preference file per instance.
package com.moengage.core.internal.storage

import android.content.SharedPreferences

class DataAccessor(val preference: SharedPreferences)
