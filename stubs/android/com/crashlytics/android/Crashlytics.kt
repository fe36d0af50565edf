// Stand-in for Crashlytics (com.crashlytics.android): a kit that does nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

/**
 * Reports nothing, unlike Crashlytics.
 */
class Crashlytics : Kit()
