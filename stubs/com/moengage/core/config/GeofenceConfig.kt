// Stand-in for the MoEngage SDK: whether geofences are on.
package com.moengage.core.config

class GeofenceConfig(val isGeofenceEnabled: Boolean)
